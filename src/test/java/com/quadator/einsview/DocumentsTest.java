package com.quadator.einsview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.ITransformable;
import com.android.graphics.MathView;
import com.android.graphics.PDFViewActivity;
import com.android.graphics.WebViewWidget;
import com.android.graphics.widget.FileWidget;
import com.android.graphics.widget.PPTviewer;
import com.quadator.einsview.office.OfficeWidget;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import classhost.ClassHost;

import static com.quadator.einsview.ClassHostSupport.*;
import static com.quadator.einsview.MediaSupport.*;
import static com.quadator.einsview.BoardSupport.Peer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents on a joined board: picked, opened, uploaded to the host and fetched by the class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DocumentsTest {
    private Peer peer;

    @After
    public void tearDown() {
        if (peer != null) peer.close();
        ClassHostSupport.stop();
    }

    /** A two-page PDF with a red square on its first page. */
    private static File pdf(File file) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            doc.addPage(new PDPage());
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.setNonStrokingColor(255, 0, 0);
                content.addRect(100, 400, 300, 300);
                content.fill();
            }
            doc.save(file);
        }
        return file;
    }

    /** Taps the document widget twice, as a user opens it. */
    private static void open(ITransformable document) {
        View widget = document.getView();
        widget.performClick();
        widget.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPdfGoesOnTheBoardOpensAndReachesTheClass() throws Exception {
        HomeMainActivity home = joinBoard();
        peer = new Peer();
        File file = pdf(new File(home.getCacheDir(), "notes.pdf"));
        pick(home, R.id.docPickerBtn, file);

        ITransformable document = onBoard(home, FileWidget.class);
        assertNotNull(document);
        assertTrue(shows(document.getView(), "notes.pdf"));
        assertTrue(idleUntil(10, () -> peer.last("document-changed", document.getIdentity()) != null));
        JSONObject changed = peer.last("document-changed", document.getIdentity());
        assertArrayEquals(Files.readAllBytes(file.toPath()), hostFile(document.getIdentity(), changed.getString("bytesId")));
        assertEquals("pdf", peer.last("document", document.getIdentity()).getString("filetype"));

        // a PDF opens in the PDF viewer, which shows its page (the red square)
        open(document);
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("pdfPath").endsWith("notes.pdf"));
        PDFViewActivity pdfView = Robolectric.buildActivity(PDFViewActivity.class, viewer).setup().get();
        View pages = pdfView.getWindow().getDecorView();
        ImageView shown = find(pages, ImageView.class);
        Bitmap page = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(Color.RED, page.getPixel(page.getWidth() * 250 / 612, page.getHeight() * 242 / 792));
        assertTrue(shows(pages, "1 / 2"));
        shot(pages, "pdf");
        ((View) ReflectionHelpers.getField(pdfView, "mNextBtn")).performClick();
        assertTrue(shows(pages, "2 / 2"));
        assertNotEquals(page, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void officeFileOfAnotherClientIsDownloadedAndOpens() throws Exception {
        HomeMainActivity home = joinBoard();
        peer = new Peer();
        byte[] docx = "PK\u0003\u0004 plan".getBytes("UTF-8");
        // a name that would lead out of the documents folder is not written
        peer.add(new JSONObject().put("type", "document").put("id", "doc0").put("pageId", 0).put("filetype", "docx")
                .put("srcfilename", "../escape.docx"), docx, "document/docx", "../escape.docx");
        peer.add(new JSONObject().put("type", "document").put("id", "doc1").put("pageId", 0).put("filetype", "docx")
                .put("filepath", "/peer/plan.docx").put("srcfilename", "plan.docx").put("bounds",
                        new JSONObject().put("x", 120).put("y", 120).put("width", 140).put("height", 140)),
                docx, "document/docx", "plan.docx");
        File saved = new File(GlobalSharedData.getInstance().getLocalDocsDir(), "plan.docx");
        assertTrue(idleUntil(10, () -> saved.length() == docx.length));
        assertFalse(new File(GlobalSharedData.getInstance().getLocalDocsDir(), "../escape.docx").exists());
        ITransformable document = home.mPageList.findItemById("doc1");
        assertTrue(shows(document.getView(), "plan.docx"));

        open(document);
        ITransformable viewer = onBoard(home, OfficeWidget.class);
        assertTrue(shows(viewer.getView(), "plan.docx\n" + docx.length + " B"));
        shot(home.getWindow().getDecorView(), "office");
    }

    @Test
    public void webMathAndPptItemsFromTheHostShow() throws Exception {
        File slides = new File(Environment.getExternalStorageDirectory(), "lesson.pptx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(slides))) {
            for (String name : new String[]{"ppt/slides/slide1.xml", "ppt/slides/slide2.xml"}) zip.putNextEntry(new ZipEntry(name));
        }
        JSONObject at = new JSONObject().put("x", 80).put("y", 80).put("width", 640).put("height", 440);
        HomeMainActivity home = joinBoard(new JSONObject().put("type", "pptwidget").put("id", "ppt1").put("pageId", 0)
                .put("url", slides.getPath()).put("bounds", at));
        assertNotNull(find(home.mPageList.findItemById("ppt1").getView(), PPTviewer.class));

        peer = new Peer();
        peer.send(new JSONObject().put("type", "webview").put("id", "web1").put("pageId", 0).put("what", "pdf")
                .put("url", "http://127.0.0.1:8080/notes.pdf").put("clientId", "peer1").put("isNew", true).toString());
        peer.send(new JSONObject().put("type", "mathText").put("id", "math1").put("pageId", 0).put("mathText", "$x^2+1$")
                .put("elementSize", 32).put("elementColor", "#0000FF").put("clientId", "peer1").put("isNew", true).toString());
        assertTrue(idleUntil(10, () -> home.mPageList.findItemById("math1") != null
                && home.mPageList.findItemById("web1") != null));
        WebView web = find(home.mPageList.findItemById("web1").getView(), WebView.class);
        assertTrue(idleUntil(5, () -> String.valueOf(shadowOf(web).getLastLoadedUrl())
                .startsWith(WebViewWidget.PDF_INDEX_FILE + "http://127.0.0.1:8080/notes.pdf,")));
        MathView math = (MathView) home.mPageList.findItemById("math1").getView();
        assertTrue(shadowOf(math).getLastLoadDataWithBaseURL().data.contains("x^2+1"));
        assertEquals(3, ClassHost.board(FLOW_ID).toJson().getJSONArray("items").length());
        shot(home.getWindow().getDecorView(), "web-math-ppt");
    }
}
