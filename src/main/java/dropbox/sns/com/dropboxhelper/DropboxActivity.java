/*
 * An activity base that, on each resume, restores or completes Dropbox sign-in and then has the
 * subclass load its data. The access token comes from the "dropbox-pref" preferences. If none is
 * stored, the token from Auth is saved there. In either case DropboxClientFactory and
 * PicassoClient are set up before loadData runs. Subclasses supply loading, closing and sign-out
 * UI.
 */
package dropbox.sns.com.dropboxhelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.artifex.sonui.editor.BaseActivity;
import com.dropbox.core.android.Auth;

public abstract class DropboxActivity extends BaseActivity {
    @Override
    protected void onResume() {
        super.onResume();
        onAttachSetData();
    }

    /**
     * PicassoClient receives the client that DropboxClientFactory holds after init, so init must
     * come first.
     */
    private  void initAndLoadData(String accesToken) {
        DropboxClientFactory.init(accesToken);
        PicassoClient.init(getApplicationContext(), DropboxClientFactory.getClient());
        loadData();
    }

    protected void onAttachSetData() {
        Auth.getOAuth2Token();

        SharedPreferences prefs = getSharedPreferences("dropbox-pref", Context.MODE_PRIVATE);
        String accesToken = prefs.getString("access-token", null);
        // With neither a stored token nor one from Auth, nothing is set up and loadData is not
        // called.
        if (accesToken == null) {
            accesToken = Auth.getOAuth2Token();
            if (accesToken != null) {
                prefs.edit().putString("access-token", accesToken).apply();
                initAndLoadData(accesToken);
            }
        } else {
            initAndLoadData(accesToken);
        }

        // The user id is saved whenever Auth reports one that differs from the stored one.
        String uid  = Auth.getUid();
        String storedUid = prefs.getString("user-id", null);
        if (uid != null && !uid.equals(storedUid)) {
            prefs.edit().putString("user-id", uid).apply();
        }
    }

    protected boolean hasToken() {
        SharedPreferences prefs = getSharedPreferences("dropbox-pref", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);
        return (accessToken != null);
    }

    /**
     * Clears the whole preference file, token and user id alike, so hasToken returns false
     * afterwards.
     */
    protected void removeToken() {
        SharedPreferences prefs = getSharedPreferences("dropbox-pref", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    protected abstract void loadData();

    protected abstract void closeDropBoxFragment();

    public abstract void showSignoutDialog();
}
