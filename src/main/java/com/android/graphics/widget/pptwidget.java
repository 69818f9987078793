/*
 * Shows a presentation, loaded from a URI, in a movable widget with a close button. The
 * constructor inflates the layout, sets the viewer's navigation and zoom icons, loads the URI when
 * one is given, and places the widget at the origin. toJson stores the URI under "url", and
 * fromJson rebuilds the widget from that key, then applies the base attributes.
 */
package com.android.graphics.widget;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.graphics.IMainContainer;
import com.android.graphics.R;
import com.android.graphics.TransformableBase;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class pptwidget extends TransformableBase {

    private static String TAG = "FileWidget";

    private IMainContainer container = null;

    private LinearLayout widgetLayout;

    private int windowHeight, windowWidth;
    private String mFileType;
    private String mFileName;
    private String mFilePath;

    /**
     * Returns the container window size taken in the constructor, not the widget's own size; it
     * stays 0 if no inflater was found.
     */
    public int getWidth() {
        return windowWidth;
    }

    public int getHeight() {
        return windowHeight;
    }

    PPTviewer pptViewer;
    String uri;
    String pdfFileName;
    private ImageView close;
    public pptwidget(IMainContainer container,String uri) {
        type = "pptwidget";
        this.container = container;
        LayoutInflater inflater = (LayoutInflater) container
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {

            ViewGroup rootView = (ViewGroup) container.getWindow().getDecorView().findViewById(android.R.id.content);
            View view = inflater.inflate(R.layout.ppt_widget, rootView, false);

            this.uri = uri;
            pptViewer = (PPTviewer) view.findViewById(R.id.pptviewer);
            close = (ImageView) view.findViewById(R.id.close);

            // Each setter returns the viewer, which lets the icon setup be chained.
            pptViewer.setNext_img(R.drawable.ic_next).setPrev_img(R.drawable.ic_priv).setSettings_img(R.drawable.ic_set).setZoomin_img(R.drawable.iczoomin).setZoomout_img(R.drawable.iczoomout);
            // With a null URI the viewer stays empty.
            if (uri != null) {
                displayFromUri(uri);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes true as localOperation to delete.
                    delete(true);
                }

            });
            view.setVisibility(View.VISIBLE);

            this.view = view;
            // The widget itself is the touch listener for its root view.
            this.view.setOnTouchListener(this);
            windowHeight = container.getWindowHeight();
            windowWidth = container.getWindowWidth();
            // Bounds are recomputed after the move so they match the new position.
            moveTo(0, 0);
            updateBounds();
        }
    }

    public String getFilePath() {
        return mFilePath;
    }
    public String getSrcFileName() {
        return mFileName;
    }

    @Override
    public void delete(Boolean localOperation) {
        super.delete(localOperation);
        Timber.d("FileWidget is deleted, sending to server");
    }

    @Override
    public RectF getBounds() {
        // Bounds are computed on demand if the base class has none yet.
        if (super.getBounds() != null) {
            return super.getBounds();
        } else {
            updateBounds();
            return super.getBounds();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // If put fails, the exception is logged and the base JSON is returned without "url".
            json.put("url", this.uri);

        } catch (JSONException e) {
            Timber.d("Document unable to convert to json");
        }

        return json;
    }

    /**
     * Returns null when "url" is absent or cannot be read. The base attributes are applied after
     * the constructor has run, so they act on the fully built widget.
     */
    public static pptwidget fromJson(JSONObject json, IMainContainer container) {
        try {
            if (json.has("url")) {
                pptwidget d = new pptwidget(container, json.getString("url"));
                TransformableBase.applyJsonAttributesTo(json, d);
                return d;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void displayFromUri(String uri) {
        pptViewer.loadPPT(container.getContext(), uri);

    }


}
