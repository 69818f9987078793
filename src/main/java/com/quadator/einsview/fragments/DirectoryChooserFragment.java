/*
 * A dialog lists the subdirectories of one directory, sorted by name, and lets the user tap into
 * one or go up a level. OK reports the directory shown at that moment to the listener, and Cancel
 * reports a cancel. mSelectedDir tracks the directory shown. changeDirectory is the only place
 * that moves it and refreshes the list, except for the fallback at creation. The listener must be
 * set through setDirectoryChooserListener; without one, both buttons only close the dialog.
 */
package com.quadator.einsview.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadator.einsview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog that browses directories (the subdirectories of the current one, and up) and reports the
 * one the user selects, or that the user cancelled, to its OnFragmentInteractionListener.
 */
public class DirectoryChooserFragment extends DialogFragment {

    /**
     * The config is passed as a Parcelable in the arguments Bundle, so it survives when the
     * fragment is recreated.
     */
    private static final String ARG_CONFIG = "CONFIG";

    private OnFragmentInteractionListener mListener;
    /**
     * Null until the first listing in onCreateDialog; after that it is never null.
     */
    private File mSelectedDir;
    /**
     * Holds only names, not paths. A tap resolves the name against mSelectedDir, so this list must
     * always match that directory.
     */
    private final List<String> mFilenames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static DirectoryChooserFragment newInstance(@NonNull DirectoryChooserConfig config) {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    /** The directory shown, or before any was shown the configured one (external storage if none). */
    public String getCurrentDirectory() {
        if (mSelectedDir != null) return mSelectedDir.getAbsolutePath();
        // Needs the arguments set by newInstance; a fragment built any other way has none to read.
        DirectoryChooserConfig config = getArguments().getParcelable(ARG_CONFIG);
        return TextUtils.isEmpty(config.initialDirectory())
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : config.initialDirectory();
    }

    public void setDirectoryChooserListener(@Nullable OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.backup_directory_chooser, null);
        ListView list = view.findViewById(R.id.directoryList);
        mAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_directory_layout, mFilenames);
        list.setAdapter(mAdapter);
        // The position indexes mFilenames, which the adapter shows in the same order.
        list.setOnItemClickListener((parent, v, position, id) ->
                changeDirectory(new File(mSelectedDir, mFilenames.get(position))));
        view.findViewById(R.id.btnNavUp).setOnClickListener(v -> {
            // getParentFile is null at the filesystem root, so the button does nothing there.
            if (mSelectedDir.getParentFile() != null) changeDirectory(mSelectedDir.getParentFile());
        });
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getCurrentDirectory())
                .setView(view)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Reports the directory on screen, not one the user tapped in the list.
                    if (mListener != null) mListener.onSelectDirectory(mSelectedDir.getAbsolutePath());
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (mListener != null) mListener.onCancelChooser();
                })
                .create();
        // changeDirectory ignores a directory it cannot list. The title was set on the builder
        // because no dialog is attached to the fragment yet.
        changeDirectory(new File(getCurrentDirectory()));
        // If the start directory could not be listed, it still becomes mSelectedDir so that OK and
        // Up have a directory to work from; the list stays empty.
        if (mSelectedDir == null) mSelectedDir = new File(getCurrentDirectory());
        return dialog;
    }

    private void changeDirectory(File dir) {
        File[] contents = dir.listFiles();
        // listFiles returns null for unreadable paths or non-directories. The view then stays on
        // the current directory.
        if (contents == null) return;
        mSelectedDir = dir;
        mFilenames.clear();
        for (File f : contents) {
            if (f.isDirectory()) mFilenames.add(f.getName());
        }
        // Uses natural String order, which is case-sensitive: "Zeta" sorts before "alpha".
        Collections.sort(mFilenames);
        mAdapter.notifyDataSetChanged();
        if (getDialog() != null) getDialog().setTitle(dir.getAbsolutePath());
    }

    public interface OnFragmentInteractionListener {

        void onSelectDirectory(@NonNull String path);

        void onCancelChooser();
    }
}
