/*
 * Wraps a document viewer as a transformable widget on the main container. The constructor
 * inflates the office_view layout, centres it, wires the delete icon and starts the viewer on the
 * file path held in uri. Serialisation keeps only that path under "url", so fromJson rebuilds the
 * widget from it and then reapplies the base attributes. A static SODocSession set through
 * setSession is shared by every instance. Together with the activity's SESSION extra, it decides
 * whether the viewer starts or the activity finishes. Deletion records an undoable removal and
 * broadcasts it.
 */
package com.quadator.einsview.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.graphics.ActionGroup;
import com.android.graphics.AddRemoveAction;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.IMainContainer;
import com.android.graphics.TransformableBase;
import com.artifex.solib.ConfigOptions;
import com.artifex.sonui.editor.NUIView;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.Utilities;
import com.quadator.einsview.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OfficeWidget extends TransformableBase {

	private static String TAG = "FileWidget";

	private IMainContainer container = null;
	private int windowWidth;
	private int windowHeight;
	private String mFilePath;
	private String mFileName;
	private String mFileType;
	private ImageView close;

	/**
	 * Shared by all instances. It must be set before construction when the launching intent
	 * carries SESSION true, otherwise initialise finishes the activity.
	 */
	private static SODocSession useSession;

	protected NUIView mNUIView;

	Activity activity;
	String uri;

	public int getWidth() {
		return this.windowWidth;
	}

	public int getHeight() {
		return this.windowHeight;
	}

	public OfficeWidget(final IMainContainer container,  String uri){
		super();
		this.type = "OfficeWidget";
		this.container = container;

		activity = container.getContext();

		LayoutInflater mLayoutInflater = (LayoutInflater) container
				.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		// When no inflater is returned, the widget gets no view and the viewer is never started.
		if (mLayoutInflater != null) {
			// inflate the basic viewer
			final View v = mLayoutInflater.inflate(
					R.layout.office_view,
					(ViewGroup) container.getWindow().getDecorView()
							.findViewById(android.R.id.content), false);

			this.uri = uri;
			v.setVisibility(View.VISIBLE);
			// Assigned before moveToCenter, updateBounds and initialise run, since start later
			// looks up the document view inside this layout.
			view = v;


			this.moveToCenter();
			this.updateBounds();

			final View iv = view.findViewById(R.id.ivDelete);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(true);
				}
			});

			initialise();


		}
	}

	public String getFilePath() {
		return this.uri;
	}

	public String getSrcFileName() {
		return mFileName;
	}

	@Override
	public void delete(Boolean notify) {
		super.delete(notify);

		Timber.d("Office Widget is deleted, sending to server");
		ActionGroup group = new ActionGroup();
		AddRemoveAction a = new AddRemoveAction(this, false);
		group.addAction(a);

		container.getPageManager().addUndo(group);
		GlobalSharedData.getInstance().broadcastAction(group);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {

			// Only the path is added here; the remaining attributes come from the base JSON.
			json.put("url", this.uri );

		} catch (JSONException e) {
			Timber.d("Document unable to convert to json");
		}
		return json;
	}

	/**
	 * Returns null when the "url" key is absent or reading it throws, so callers must handle a
	 * null widget.
	 */
	public static OfficeWidget fromJson(JSONObject json, IMainContainer container){
		try {
            if (json.has("url")) {
                OfficeWidget doc = new OfficeWidget(container, json.getString("url"));
                applyJsonAttributesTo(json, doc);
                return doc;
            }
        }catch (JSONException e) {
	        e.printStackTrace();
        }
        return null;
	}

	public static void setSession(SODocSession session)
	{
		useSession = session;
	}

	private void setSaveConfiguration() {
		final ConfigOptions cfgOpt = ConfigOptions.getInstance();
		// Changes the singleton options, so hiding the UI and disabling editing outlive this
		// widget.
		cfgOpt.setShowUI(false);
		cfgOpt.setEditingEnabled(false);
	}

	// starts the viewer, or finishes the activity if a shared session was requested but none is set
	private void initialise() {
		boolean gotSession = false;


		// check the activity intent for a shared document session request
		Intent ii = activity.getIntent();
		Bundle extras = ii.getExtras();
		if (extras != null) {
			gotSession = extras.getBoolean("SESSION", false);

			// Applied whenever any extras exist, even when SESSION is false or missing.
			setSaveConfiguration();
		}


		// no shared session requested, or one is available
		if (!gotSession || useSession != null) {
			start();
		}
		// a shared session was requested but none is available, so we're done.
		else {
			activity.finish();
		}

	}

	private void start() {

		SODocSession session = useSession;

		mNUIView = (NUIView)view.findViewById(R.id.doc_view);

		mNUIView.setOnDoneListener(new NUIView.OnDoneListener() {
			public void done()
			{
				activity.finish();
			}
		});

		// Clears any earlier load listener before the viewer starts loading.
		Utilities.setSessionLoadListener((SODocSession.SODocSessionLoadListenerCustom) null);
		// The uri is treated as a local filesystem path and wrapped into a file Uri.
		mNUIView.start(Uri.fromFile(new File(this.uri)), true, 1, null);
	}

	public void finish() {
		Utilities.dismissCurrentAlert();
	}


	/**
	 * Does nothing until start has created mNUIView, for example when inflation failed or the
	 * activity was finished instead.
	 */
	protected void doResumeActions() {

		if (mNUIView != null)
			mNUIView.onResume();

	}

}
