package com.quadator.einsview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.android.graphics.ITransformable;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import droidninja.filepicker.PickerActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.quadator.einsview.ClassHostSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Media on a joined board: a second client of the class, pictures, screenshots, the host's files. */
final class MediaSupport {
    static final OkHttpClient http = new OkHttpClient();

    /**
     * MediaStore.Images.Media.getBitmap as Android does it (decodes the picture at the URI), in place
     * of Robolectric's, which gives a blank 100x100 bitmap whatever the picture.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** The device's media scanner, which reports each file it is given as scanned (Robolectric's only records it). */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener done) {
            for (String path : paths) done.onScanCompleted(path, Uri.fromFile(new File(path)));
        }
    }

    /** The first item of this class on the current page, waiting up to 10 s for one; or null. */
    static <T extends ITransformable> T await(HomeMainActivity home, Class<T> type) throws InterruptedException {
        idleUntil(10, () -> home.mPageList.getCurrentItems().stream().anyMatch(type::isInstance));
        return type.cast(home.mPageList.getCurrentItems().stream().filter(type::isInstance).findFirst().orElse(null));
    }

    /** Taps the button, answers the chooser its picker opens with this file, hands the pick to the board. */
    static void pick(HomeMainActivity home, int button, File file) throws Exception {
        home.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(idleUntil(5, picker::isFinishing));
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The first item of this class on the board, or null. */
    static <T extends ITransformable> T onBoard(HomeMainActivity home, Class<T> type) {
        for (ITransformable item : home.mPageList.getAllItems()) if (type.isInstance(item)) return type.cast(item);
        return null;
    }

    /** The first view of this class in the tree, or null. */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The bytes the host serves at /file/<id>/<bytesId>, or null (404). */
    static byte[] hostFile(String id, String bytesId) throws Exception {
        try (Response response = http.newCall(new Request.Builder()
                .url("http://127.0.0.1:8080/file/" + id + "/" + bytesId).build()).execute()) {
            return response.isSuccessful() ? response.body().bytes() : null;
        }
    }

    /** A w x h PNG: red, with a blue band over its top quarter so that its orientation shows. */
    static File picture(File file, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(0, 0, w, h / 4f, blue);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Draws the window into a PNG in the build folder (screens/); returns the bitmap. */
    static Bitmap shot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getenv().getOrDefault("ANDROID_DATA", "/tmp"), "screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
