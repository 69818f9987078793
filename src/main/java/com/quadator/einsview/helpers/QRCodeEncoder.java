package com.quadator.einsview.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/***
 * This class encodes text into a QR code bitmap.
 */
public final class QRCodeEncoder {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int QR_BLACK_COLOR= 0xFF34495E;
    private static final int BLACK = 0xFF000000;

    public static final String QR_CODE_TYPE_TEXT="TEXT_TYPE";

    /**
     * This is only a placeholder; the constructor always overwrites it.
     */
    private int dimension = Integer.MIN_VALUE;

    private String contents = null;
    private String displayContents = null;
    private String title = null;
    private BarcodeFormat format = null;

    private boolean encoded = false;

    /***
     * @param msData       Text to encode.
     * @param type         The content type; only QR_CODE_TYPE_TEXT is handled.
     * @param format       Name of a BarcodeFormat; QR_CODE is used if null or unknown.
     * @param dimension    Size of resulting QR image. Assumes a square space.
     */
    public QRCodeEncoder(String msData, Bundle bundle, String type,
                         String format, int dimension) {
        // Encoding happens once here. Its result decides whether encodeAsBitmap produces anything.
        this.dimension = dimension;
        this.encoded = encodeContents(msData,bundle, type, format);
    }

    /***
     * Handles encoding for strings. Should always be called from
     * the constructor and populates class variables with data.
     *
     * @returns boolean indicating if the encoding was successful or not.
     */
    private boolean encodeContents(String msData,Bundle bundle, String type,
                                   String formatString) {

        // Default to QR_CODE if no format given.
        format = null;
        // An unknown format name leaves format null, which then falls back to QR_CODE.
        if (formatString != null) {
            try {
                format = BarcodeFormat.valueOf(formatString);
            } catch (IllegalArgumentException iae) {
                // Ignore it then
            }
        }
        if (format == null || format == BarcodeFormat.QR_CODE) {
            this.format = BarcodeFormat.QR_CODE;
            encodeQRCodeContents(msData,bundle, type);
        } else {
            // For non-QR formats the text is used whatever the type is.
            if (msData != null && msData.length() > 0) {
                this.contents = msData;
                this.displayContents = msData;
                this.title = "Text";
            }
        }

        // Make sure we actually encoded something
        if (contents == null || contents.length() == 0) {
            return false;
        }

        return true;
    }

    // Handles QR codes
    private void encodeQRCodeContents(String msData,Bundle bundle, String type) {
        // For QR codes the text is taken only when type equals QR_CODE_TYPE_TEXT. A null type
        // throws.
        if(type.equals(QR_CODE_TYPE_TEXT)){
            if(msData!=null && msData.length() > 0){
                this.contents = msData;
                this.displayContents = msData;
                this.title = "Text";
            }
        }



    }

    /**
     * Returns null when construction did not encode any text.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (!encoded) return null;
        Map<EncodeHintType,Object> hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
        String encoding = guessAppropriateEncoding(contents);

        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        // Set QR Code margin of 2 cells.
        hints.put(EncodeHintType.MARGIN, 2);


        MultiFormatWriter writer = new MultiFormatWriter();
        // Width and height both use dimension, which gives a square request.
        BitMatrix result = writer.encode(contents, format, dimension,
                dimension, hints);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK: WHITE;
            }
        }


        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // The code is drawn inset by 20 pixels, and the destination keeps its size, so it is not
        // scaled.
        RectF dest =new RectF( 20,20,
                20 + width, 20+height);

        // The output gains a 20-pixel black border on each side, e.g. a 300x300 code becomes
        // 340x340.
        width=width+20+20;
        height=height+20+20;


        Bitmap bmOut = Bitmap.createBitmap(width, height, bitmap.getConfig());

        Canvas canvas = new Canvas(bmOut);
        canvas.drawColor(BLACK);
        canvas.drawBitmap(bitmap, null, dest, null);
        return bmOut;
    }


    /**
     * Returns "UTF-8" only if some character is above 0xFF. Otherwise no charset hint is set and
     * the writer uses its default.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }



}
