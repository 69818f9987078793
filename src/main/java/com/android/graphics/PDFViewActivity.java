/*
 * Opens the PDF named by the "pdfPath" extra with PdfBox-Android and shows one rendered page at a
 * time in a layout built in code. onCreate builds the page image above a button bar, loads the
 * document and shows page 0; when opening fails it shows a toast and finishes. The buttons call
 * showPage with the current index minus or plus one, and showPage changes the index, label and
 * buttons only after a render succeeds. onDestroy closes the document.
 */
package com.android.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Shows the PDF file at the "pdfPath" extra one page at a time, with previous/next buttons.
 */
public class PDFViewActivity extends Activity {
    /**
     * Stays null when loading fails, which onDestroy checks before closing.
     */
    private PDDocument mDocument;
    private PDFRenderer mRenderer;
    private ImageView mPageImage;
    private TextView mPageLabel;
    private Button mPrevBtn, mNextBtn;
    /**
     * Zero-based index of the page on screen.
     */
    private int mPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPageImage = new ImageView(this);
        mPageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 gives the image all the height the button bar leaves.
        root.addView(mPageImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        mPrevBtn = new Button(this);
        mPrevBtn.setText("<");
        mPrevBtn.setOnClickListener(v -> showPage(mPageIndex - 1));
        mPageLabel = new TextView(this);
        mPageLabel.setPadding(32, 0, 32, 0);
        mNextBtn = new Button(this);
        mNextBtn.setText(">");
        mNextBtn.setOnClickListener(v -> showPage(mPageIndex + 1));
        bar.addView(mPrevBtn);
        bar.addView(mPageLabel);
        bar.addView(mNextBtn);
        root.addView(bar);
        setContentView(root);

        String path = getIntent().getStringExtra("pdfPath");
        try {
            // PdfBox-Android needs its resource loader initialised before any document is loaded.
            PDFBoxResourceLoader.init(getApplicationContext());
            mDocument = PDDocument.load(new File(path));
            mRenderer = new PDFRenderer(mDocument);
        } catch (IOException | SecurityException e) {
            Timber.d(e, "cannot open pdf %s", path);
            Toast.makeText(this, "The PDF could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps showPage from running against a null document.
            return;
        }
        showPage(0);
    }

    /**
     * Renders the page at screen width on white; indexes outside the document are ignored.
     */
    private void showPage(int index) {
        int count = mDocument.getNumberOfPages();
        if (index < 0 || index >= count) {
            return;
        }
        PDRectangle box = mDocument.getPage(index).getCropBox();
        // Scale makes the page as wide as the screen, e.g. a 1080 px screen and a crop box 540
        // points wide give 2, so the bitmap is 1080 px wide.
        float scale = getResources().getDisplayMetrics().widthPixels / box.getWidth();
        Bitmap bitmap;
        try {
            bitmap = mRenderer.renderImage(index, scale);
        } catch (IOException e) {
            Timber.d(e, "cannot render page %d", index);
            Toast.makeText(this, "The page could not be shown", Toast.LENGTH_SHORT).show();
            // On failure the previous page, index, label and buttons stay unchanged.
            return;
        }
        mPageImage.setImageBitmap(bitmap);
        mPageIndex = index;
        mPageLabel.setText((index + 1) + " / " + count);
        mPrevBtn.setEnabled(index > 0);
        // With 3 pages, index 2 disables next and index 0 disables previous; a one-page document
        // disables both.
        mNextBtn.setEnabled(index < count - 1);
    }

    @Override
    protected void onDestroy() {
        try {
            if (mDocument != null) mDocument.close();
        } catch (IOException e) {
            Timber.d(e, "closing pdf failed");
        }
        super.onDestroy();
    }
}
