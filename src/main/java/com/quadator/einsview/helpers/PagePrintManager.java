/*
 * Keeps one bitmap snapshot per page id and exports them all as a PDF. pageItemChanged captures
 * the main container view when action is 1 and frees the snapshot when action is -1. savePdf and
 * savePdfAs start a background thread that runs savePdfBox, which writes one PDFBox page per
 * snapshot, saves the file, has the media scanner index it and then reports through
 * IPrintCallback. pageItemChanged and savePdfBox are both synchronized on this object, so a
 * snapshot can't be added or recycled while a PDF is being written.
 */
package com.quadator.einsview.helpers;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;

import com.android.graphics.FileSaveManager;
import com.android.graphics.IMainContainer;
import com.quadator.einsview.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class PagePrintManager implements PageListManager.IPrintMapperInterface {
    /**
     * A LinkedHashMap keeps insertion order, which becomes the PDF page order. Putting an existing
     * id again replaces its bitmap but keeps its position.
     */
    HashMap<Integer, Bitmap> mPagePrintMap = new LinkedHashMap<>();
    private IMainContainer mContainer;

    public PagePrintManager(IMainContainer mContainer) {
        this.mContainer = mContainer;
    }

    @Override
    public synchronized void pageItemChanged(int pageId, int action) {
        Timber.d("pageItemChanged id:"+pageId+" state:"+action);
        switch (action){
            case 1:{
                // Page added: snapshot the main container
                if (mPagePrintMap != null){
                    View v1 = mContainer.findById(R.id.mainContainer);
                    v1.setDrawingCacheEnabled(true);
                    v1.buildDrawingCache();
                    // The bitmap is copied from the drawing cache so that the snapshot survives
                    // destroyDrawingCache on the next lines.
                    Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);
                    v1.destroyDrawingCache();
                    Timber.d("pageItemChanged id:"+pageId+" pageprintmap bitmap w::"+bitmap.getWidth() + " h::"+bitmap.getHeight());
                    mPagePrintMap.put(pageId,bitmap);
                }
                break;
            }

            case -1:{
                // Page deleted: release its snapshot
                if (mPagePrintMap != null) {
                    if (mPagePrintMap.get(pageId) != null){
                        // The bitmap is recycled to free its pixels, then removed from the map so
                        // that savePdfBox never draws a recycled bitmap.
                        mPagePrintMap.get(pageId).recycle();
                    }
                    mPagePrintMap.remove(pageId);
                }
                break;
            }

        }

    }


    /**
     * Builds a name of the form EC_yyyyMMdd_HHmmss.pdf in FileSaveManager.classesDir from the
     * device's current time and locale.
     */
    public void savePdf(IPrintCallback printCallback) {
        Timber.d("savePdf ");
        String strSdCard = "/EC_";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String strSuffix = ".pdf";
        String dateStr = simpleDateFormat.format(new Date());
        strSdCard+=dateStr+strSuffix;
        savePdfAs(FileSaveManager.classesDir+"/"+strSdCard,printCallback);
    }

    public void savePdfAs(String strPdfFileName, IPrintCallback printCallback) {
        Runnable r = new Runnable() {
            public void run() {
                if (mPagePrintMap == null) {
                    return;
                }

                String strPdfFileName_ = strPdfFileName;
                // A name without the extension gets one: "lesson" becomes "lesson.pdf".
                if (!strPdfFileName_.endsWith(".pdf")) {
                    strPdfFileName_ += ".pdf";
                }
                savePdfBox( strPdfFileName_,printCallback);
            }

        };

        // Runs on a new thread, so the caller returns before the PDF exists, and the callback does
        // not fire on the caller's thread.
        new Thread(r).start();
    }

    private synchronized void savePdfBox(String strPdfFileName, IPrintCallback printCallback){
        PDDocument document = new PDDocument();
        try {
            Iterator itr = mPagePrintMap.entrySet().iterator();

            while (itr.hasNext()) {
                Integer page=0;
                Map.Entry pair = (Map.Entry)itr.next();
                page = (Integer) pair.getKey();
                Bitmap bitmap = (Bitmap)pair.getValue();
                // Each page is sized to its bitmap, one PDF point per pixel, and the image is
                // drawn at the origin so it fills the page.
                PDPage pageBox = new PDPage(new PDRectangle(bitmap.getWidth(),bitmap.getHeight()));
                document.addPage(pageBox);
                PDPageContentStream contentStream = new PDPageContentStream(document, pageBox);
                try {
                    // JPEG quality 0.75 at 72 dpi
                    PDImageXObject ximage2 = JPEGFactory.createFromImage(document, bitmap, 0.75f, 72);

                    contentStream.drawImage(ximage2, 0, 0);
                } finally {
                    // The stream is closed even if JPEG encoding throws, before the next page is
                    // added.
                    contentStream.close();
                }
            }
            File f =new File(strPdfFileName);
            document.save(f);

            String[] pathList=new String[1];
            pathList[0]=f.toString();

            // Success is reported only after the scanner finishes, and with the path as the
            // scanner returned it.
            MediaScannerConnection.scanFile(mContainer.getContext(),pathList, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Timber.i("Scanned " + path + ":");
                    Timber.i("-> uri=" + uri);
                    if (printCallback != null) {
                        printCallback.onPrintDone(true,path);
                    }
                }
            });

        }catch (IOException e){
            e.printStackTrace();
            if (printCallback != null) {
                // On an IOException the callback gets false and a null path.
                printCallback.onPrintDone(false,null);
            }
        }finally {
            try {
                // The document is closed whether or not saving succeeded.
                document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives whether the PDF was saved, and its path when it was.
     */
    public interface IPrintCallback{
        public void onPrintDone(Boolean saved,String filePath);
    }
}
