/*
 * Lets the user browse folders on the device and pick one, listing the subdirectories of the
 * current folder with an up button. onCreate takes a parcelable config from the arguments, or
 * keeps the built-in default, and picks the start folder; after recreation, a path saved by
 * onSaveInstanceState replaces it. Every move (list tap, up button, first load, file-system
 * change) goes through changeDirectory. That method rebuilds the parallel mFilesInDir and
 * mFilenames, writes the path into the host DashBoardActivity's backup dialog and swaps in a
 * FileObserver for the new folder. Choices reach an OnFragmentInteractionListener taken from the
 * activity or the target fragment.
 */
package com.quadator.einsview.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quadator.einsview.DashBoardActivity;
import com.quadator.einsview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BackupDirectoryChooserFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the DirectoryChooserConfig that onCreate reads
     * back.
     */
    private static final String ARG_CONFIG = "CONFIG";

    /**
     * Key for the absolute path of the shown folder in saved state; onCreate uses it in place of
     * the config's initial directory.
     */
    public static final String KEY_CURRENT_DIRECTORY = "CURRENT_DIRECTORY";

    private OnFragmentInteractionListener mListener = null;

    /**
     * Watches only the folder now shown: changeDirectory stops the old observer before creating
     * the next, and onPause/onResume stop and restart it.
     */
    private FileObserver mFileObserver;

    private ImageButton mBtnNavUp, mBtnCreateFolder;
    private TextView mTxtvSelectedFolder;

    /**
     * Folder currently listed; null until changeDirectory first succeeds, and left unchanged when
     * a change fails.
     */
    private File mSelectedDir;
    /**
     * Subdirectories of mSelectedDir, index-aligned with mFilenames so that a list position maps
     * straight to a File.
     */
    private File[] mFilesInDir;
    private List<String> mFilenames;
    /**
     * Start folder; null when saved state exists but holds no path, in which case onCreateView
     * falls back to external storage.
     */
    private String mInitialDirectory;
    private String mNewDirectoryName;

    private ArrayAdapter<String> mListDirectoriesAdapter;

    /**
     * Used when the fragment has no arguments, as when a layout creates it; newInstance's config
     * replaces it in onCreate. allowNewDirectoryNameModification is true here. As a result,
     * isValidFile accepts any readable directory without checking canWrite, and the empty-name
     * check in onCreate cannot throw.
     */
    DirectoryChooserConfig mConfig = DirectoryChooserConfig.builder()
            .newDirectoryName("Temp")
            .allowNewDirectoryNameModification(true)
            .allowReadOnlyDirectory(false)
            .build();

    /**
     * @param config Configuration object. Cannot be null.
     */
    public static BackupDirectoryChooserFragment newInstance(@NonNull DirectoryChooserConfig config) {
        BackupDirectoryChooserFragment fragment = new BackupDirectoryChooserFragment();
        Bundle args = new Bundle();
        // The config travels as a Parcelable inside the arguments bundle, which the framework
        // restores when it recreates the fragment.
        args.putParcelable(ARG_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    public DirectoryChooserConfig getConfig() {
        return mConfig;
    }

    public String getCurrentDirectory() {
        // Falls back to the external storage root, as a string, when no folder has been entered
        // yet.
        return mSelectedDir != null ? mSelectedDir.getAbsolutePath()
                : String.valueOf(Environment.getExternalStorageDirectory());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before a folder is shown, so onCreate then reads a null path.
        if (null != mSelectedDir) {
            outState.putString(KEY_CURRENT_DIRECTORY, mSelectedDir.getAbsolutePath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // An arguments bundle without the config key yields null here, which the next check
            // rejects; with no arguments at all the field keeps its default.
            mConfig = getArguments().getParcelable(ARG_CONFIG);
        }
        if (null == mConfig) {
            throw new NullPointerException("No ARG_CONFIG provided for"
                    + " BackupDirectoryChooserFragment creation.");

        }
        mNewDirectoryName = mConfig.newDirectoryName();
        mInitialDirectory = mConfig.initialDirectory();
        if (null != savedInstanceState) {
            // After recreation the saved folder wins over the configured one, even when it is
            // null.
            mInitialDirectory = savedInstanceState.getString(KEY_CURRENT_DIRECTORY);
        }

        setHasOptionsMenu(true);

        // A fixed, uneditable new-folder name must be non-empty.
        if (!mConfig.allowNewDirectoryNameModification() && TextUtils.isEmpty(mNewDirectoryName)) {
            throw new IllegalArgumentException("New directory name must have a strictly positive"
                    + " length (not zero) when user is not allowed to modify it.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View fragmentView = layoutInflater.inflate(R.layout.backup_directory_chooser, viewGroup, false);
        mBtnNavUp = (ImageButton) fragmentView.findViewById(R.id.btnNavUp);

        // Set up ListView for directory selection
        final ListView listViewDirectories = (ListView) fragmentView.findViewById(R.id.directoryList);
        // On item click: go to the clicked directory
        listViewDirectories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                debug("Selected index: %d", position);
                // The position indexes mFilesInDir directly, which works because that array is
                // sorted the same way as the adapter's names; the bounds check guards against a
                // click arriving before a list is built.
                if (mFilesInDir != null && position >= 0 && position < mFilesInDir.length)
                    changeDirectory(mFilesInDir[position]);
            }
        });

        // Navigate to parent directory
        mBtnNavUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the root, getParentFile returns null, so the button does nothing there.
                if (mSelectedDir != null) {
                    File parentDir = mSelectedDir.getParentFile();
                    if (parentDir != null) {
                        changeDirectory(parentDir);
                    }
                }
            }
        });

        // Runs after mBtnNavUp is found, since it may swap that button's icon.
        adjustResourceLightness();

        // The adapter holds this same list, so changeDirectory refills it in place and calls
        // notifyDataSetChanged instead of making a new adapter.
        mFilenames = new ArrayList<>();

        mListDirectoriesAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.item_directory_layout, mFilenames);
        listViewDirectories.setAdapter(mListDirectoriesAdapter);

        // The start folder is used only if it is non-empty and accepted by isValidFile; otherwise
        // the external storage root is shown.
        changeDirectory(!TextUtils.isEmpty(mInitialDirectory) && isValidFile(new File(mInitialDirectory))
                ? new File(mInitialDirectory)
                : Environment.getExternalStorageDirectory());


        return fragmentView;
    }

    @SuppressWarnings("deprecation")
    private void adjustResourceLightness() {
        Resources.Theme appTheme = getActivity().getTheme();
        // This default has no alpha byte, while a color read as opaque has alpha 0xFF and so
        // differs from it; the lightness test below runs only in that case.
        int colorBackgroundDefaultValue = 0xFFFFFF;
        if (appTheme != null) {
            TypedArray colorAttributeArray = appTheme.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            if (colorAttributeArray != null) {
                colorBackgroundDefaultValue = colorAttributeArray.getColor(0, colorBackgroundDefaultValue);
                colorAttributeArray.recycle();
            }
        }
        if (colorBackgroundDefaultValue != 0xFFFFFF) {
            // Weighted brightness of the background on a 0 to 255 scale. Black 0xFF000000 gives 0,
            // which is below 128, so the light up icon is used; white gives
            // 0.21*255+0.72*255+0.07*255 = 255 and keeps the default icon.
            final double colorBackgroundDarkness = (0.21 * Color.red(colorBackgroundDefaultValue))
                    + (0.72 * Color.green(colorBackgroundDefaultValue))
                    + (0.07 * Color.blue(colorBackgroundDefaultValue));
            final double darknessThresholdDefault = 128;
            if (colorBackgroundDarkness < darknessThresholdDefault) {
                mBtnNavUp.setImageResource(R.drawable.navigation_up_light);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity takes precedence, then the target fragment; if neither implements the
        // interface, any listener set earlier stays.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            final Fragment fragment = getTargetFragment();
            if (fragment instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) fragment;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no callback reaches a detached host.
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused no events arrive, so folder changes made meanwhile show only at the next
        // event or navigation.
        if (mFileObserver != null) {
            mFileObserver.stopWatching();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFileObserver != null) {
            mFileObserver.startWatching();
        }
    }

    /**
     * Sets the current directory and updates the UI
     *
     * @param newDir The new directory
     */
    private void changeDirectory(File newDir) {
        if (newDir == null) {
            debug("Could not change folder: dir was null");
        } else if (!newDir.isDirectory()){
            debug("Could not change folder: dir is no directory");
        } else {
            // listFiles returns null on an I/O error; that case is logged and leaves the previous
            // folder and listing in place.
            final File[] contents = newDir.listFiles();
            if (contents != null) {
                // The first pass counts subdirectories so that mFilesInDir can be sized exactly.
                int numDirectories = 0;
                for (final File f : contents) {
                    if (f.isDirectory()) {
                        ++numDirectories;
                    }
                }
                mFilesInDir = new File[numDirectories];
                mFilenames.clear();
                // i counts stored directories and j scans contents, stopping once all are found.
                // Example: [a.txt, docs, b.png, pics] counts 2; j=1 stores docs at 0, j=3 stores
                // pics at 1, and the loop ends.
                for (int i = 0, j = 0; i < numDirectories; ++j) {
                    if (contents[j].isDirectory()) {
                        mFilesInDir[i] = contents[j];
                        mFilenames.add(contents[j].getName());
                        ++i;
                    }
                }
                // Both are sorted so they stay aligned: every entry shares the same parent path,
                // so File order by path matches String order by name.
                Arrays.sort(mFilesInDir);
                Collections.sort(mFilenames);
                mSelectedDir = newDir;
                // The host must be a DashBoardActivity, or the cast throws; when present, its
                // backup dialog's etLocation field shows the new path.
                DashBoardActivity activity = (DashBoardActivity)getActivity();
                View view = null;
                EditText editText = null;
                if(activity != null){
                    view = activity.getBackupDialogView();
                }
                if(view != null){
                    editText = (EditText)view.findViewById(R.id.etLocation);
                }
                if(editText != null){
                    editText.setText(newDir.getAbsolutePath());
                }
                mListDirectoriesAdapter.notifyDataSetChanged();

                //start file observer
                if (mFileObserver != null) {
                    mFileObserver.stopWatching();
                }
                // A new observer is needed per folder because a FileObserver's path is fixed at
                // construction.
                mFileObserver = createFileObserver(mSelectedDir.getAbsolutePath());
                mFileObserver.startWatching();

                debug("Changed directory to %s", newDir.getAbsolutePath());
            }
            else {
                debug("Could not change folder: contents of dir were null");
            }
        }
        // Runs even when the change failed, so once a folder is set the options menu is rebuilt
        // either way.
        refreshButtonState();
    }

    private void refreshButtonState() {
        Activity activity = getActivity();
        if (null != activity && mSelectedDir != null) {
            // Forces the options menu to be recreated for the current folder.
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Refresh the contents of the directory that is currently shown.
     */
    private void refreshDirectory() {
        if (mSelectedDir != null) {
            // Reloads the same folder through changeDirectory, which also replaces the observer.
            changeDirectory(mSelectedDir);
        }
    }

    private FileObserver createFileObserver(String path) {
        // Only entries created, deleted, or moved in or out trigger a reload; edits inside files
        // do not.
        return new FileObserver(path, FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String path) {
                debug("FileObserver received event %d", event);

                // onEvent runs on the observer's own thread, so the reload is posted to the UI
                // thread; events after the fragment leaves its activity are dropped.
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshDirectory();
                        }
                    });
                }
            }
        };
    }

    /**
     * Reports the chosen selection to the callback listener if one is present.
     */
    private void returnSelectedFolder() {
        if (null != mSelectedDir) {
            debug("Returning %s as result", mSelectedDir.getAbsolutePath());
            if (null != mListener) {
                mListener.onSelectDirectory(mSelectedDir.getAbsolutePath());
            }
        } else if (null != mListener) {
            mListener.onCancelChooser();
        }
    }

    private boolean isValidFile(File file) {
        // The folder must be a readable directory; writability is required only when the user may
        // not edit the new-folder name.
        return file != null && file.isDirectory() && file.canRead()
                && (mConfig.allowNewDirectoryNameModification() || file.canWrite());
    }

    @Nullable
    public OnFragmentInteractionListener getDirectoryChooserListener() {
        return mListener;
    }

    /**
     * The next onAttach may replace this value, and onDetach clears it.
     */
    public void setDirectoryChooserListener(@Nullable OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        void onSelectDirectory(@NonNull String path);

        void onCancelChooser();
    }

    private static void debug(String message, Object... args) {
    }
}
