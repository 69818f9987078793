// Stand-in for com.artifex.sonui.editor.NUIView of the SmartOffice document SDK (commercial, not
// served by any registry): a plain document viewer. A PDF's first page is drawn by pdfbox-android
// (a file named "*.PDF" comes here); any other file (or a PDF that cannot be read) shows its name
// and size as text.
package com.artifex.sonui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

public class NUIView extends FrameLayout {

    public interface OnDoneListener {
        void done();
    }

    public NUIView(Context context) {
        super(context);
    }

    public NUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in has no done button, so the listener is never called. */
    public void setOnDoneListener(OnDoneListener listener) {
    }

    /**
     * Shows the document at uri (a file: URI). The other arguments choose SDK modes that this
     * stand-in does not have.
     */
    public void start(Uri uri, boolean template, int mode, String customDocType) {
        removeAllViews();
        File file = new File(uri.getPath());
        if (file.getName().toLowerCase().endsWith(".pdf")) {
            try {
                Bitmap page = renderFirstPage(file);
                if (page != null) {
                    ImageView image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setImageBitmap(page);
                    addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    return;
                }
            } catch (IOException | RuntimeException e) {
                // unreadable PDF: fall through to the name and size
            }
        }
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(file.getName() + "\n" + Formatter.formatShortFileSize(getContext(), file.length()));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private Bitmap renderFirstPage(File file) throws IOException {
        try (PDDocument document = PDDocument.load(file)) {
            if (document.getNumberOfPages() == 0) {
                return null;
            }
            // page sizes are in points (1/72 inch); draw at the screen's density
            return new PDFRenderer(document).renderImage(0, getResources().getDisplayMetrics().density);
        }
    }

    /** Nothing to refresh: the page is drawn once in start. */
    public void onResume() {
    }
}
