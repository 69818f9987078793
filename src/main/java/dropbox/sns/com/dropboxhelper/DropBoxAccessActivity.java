/*
 * Shows the files, not folders, of the Dropbox root in a list and downloads the one tapped.
 * entries and the adapter gain items together, so a list position indexes entries directly. The
 * Dropbox client comes from DropboxClientFactory, whose getClient throws until it has been
 * initialised with a token.
 */
package dropbox.sns.com.dropboxhelper;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.quadator.einsview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files of the user's Dropbox root folder and downloads a tapped one with DownloadFileTask.
 * Without a token it starts Dropbox's own sign-in, whose result DropboxActivity picks up on resume.
 */
public class DropBoxAccessActivity extends DropboxActivity {

    private final List<Metadata> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The position indexes entries because both lists are filled in the same order in
        // onPostExecute.
        listView.setOnItemClickListener((parent, view, position, id) -> download(entries.get(position)));
        setContentView(listView);
        // Without a saved token, Dropbox sign-in starts here and the list stays empty.
        if (!hasToken()) {
            Auth.startOAuth2Authentication(this, getString(R.string.dropbox_app_key));
        }
    }

    @Override
    protected void loadData() {
        // Runs the listing off the main thread; onPostExecute then updates the list on the main
        // thread.
        new AsyncTask<Void, Void, List<Metadata>>() {
            @Override
            protected List<Metadata> doInBackground(Void... voids) {
                try {
                    // The empty string names the root folder in Dropbox's API. Only the entries
                    // returned by this one call are listed.
                    return DropboxClientFactory.getClient().files().listFolder("").getEntries();
                } catch (DbxException e) {
                    // A failed request returns null, which onPostExecute reads as keeping the
                    // current list unchanged.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Metadata> result) {
                if (result == null) return;
                entries.clear();
                adapter.clear();
                for (Metadata metadata : result) {
                    // Folders and other kinds are skipped, which is what lets download cast every
                    // entry to FileMetadata.
                    if (metadata instanceof FileMetadata) {
                        entries.add(metadata);
                        adapter.add(metadata.getName());
                    }
                }
            }
        }.execute();
    }

    private void download(Metadata metadata) {
        // Each callback shows a long toast: the saved file's path on success, the exception's
        // message on error.
        new DownloadFileTask(this, DropboxClientFactory.getClient(), new DownloadFileTask.Callback() {
            @Override
            public void onDownloadComplete(File result) {
                Toast.makeText(DropBoxAccessActivity.this, result.getPath(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(DropBoxAccessActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }).execute((FileMetadata) metadata);
    }

    @Override
    protected void closeDropBoxFragment() {
        finish();
    }

    @Override
    public void showSignoutDialog() {
        new AlertDialog.Builder(this)
                .setMessage("Sign out of Dropbox?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    removeToken();
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
