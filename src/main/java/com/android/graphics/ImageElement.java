/*
 * Wraps an ImageView as a transformable board element whose picture can come from a Glide-loaded
 * URI, a base64 string, raw bytes, or a file fetched through FileDownloader. loadUri sizes the
 * view from the loaded drawable, broadcasts the element through GlobalSharedData, swaps in a
 * bitmap shrunk to about two million bytes when it is larger, and, on boards that are not local,
 * uploads PNG bytes from a background thread. fromJson picks the image source by which key the
 * JSON holds: "bytes" first, then "isCopyOf", then download info. adjustSize caps the longer side
 * at 60% of the container and refreshes the bounds.
 */
package com.android.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.graphics.utils.FileDownloader;
import com.android.graphics.utils.FileStoreManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ImageElement extends TransformableBase {

    /**
     * Holds the subscription of the latest downscale in setImageBitmap; it is disposed when that
     * downscale completes.
     */
    private Disposable disposable;
    private static String TAG = "ImageElement";
    private IMainContainer context;
    private ImageView imageView;
    /**
     * Both ports are static, so every instance shares them; each download or upload rewrites its
     * port before building the URL.
     */
    private static String downloadPortNumber;
    private static String uploadPortNumber;

    @Override
    public RectF getBounds() {
        // Bounds are computed lazily: when the base class has none yet, updateBounds fills them
        // from the current view.
        if (super.getBounds() == null) {
            updateBounds();
        }
        return super.getBounds();
    }

    /**
     * loadUri reports true once the final bitmap is in the view, and false when Glide fails or the
     * ready handler throws.
     */
    public interface IImageLoadedListener {
        void isLoaded(boolean isLoaded);
    }

    /**
     * Makes the ImageView the element's view; it gets no layout size or position until adjustSize
     * runs.
     */
    public ImageElement(IMainContainer context) {
        super();
        this.type = "image";
        this.context = context;
        this.imageView = new ImageView(context.getContext());
        view = imageView;
    }

    /**
     * The location point is read by adjustSize as the container's width (x) and height (y), not as
     * a position.
     */
    public ImageElement(IMainContainer context, Point location, Point size, Point dragLocation) {
        this(context);
        adjustSize(location, size, dragLocation);
    }

    /**
     * p is the container size, a null size means the image's own pixel size is used, and a null
     * dragLocation centers the view. When view is null nothing loads and the callback is never
     * called.
     */
    public void loadUri(String uri, Point p, Point size, Point dragLocation, IImageLoadedListener callback) {
        Timber.d("image loadUri :" + "" + uri);
        Log.e(TAG, " image loadUri " + uri +" pos" + p + " size " + size);
        if (view != null) {
            final String uriFinal = uri;
            final Point size2 = size;
            final ImageElement that = this;
            // Fits the image to the view's center, caches the decoded resource on disk, shows a
            // placeholder until ready and skips the fade animation.
            Glide.with(context.getContext())
                    .load(uri)
                    .apply(RequestOptions.fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.placeholder_glide).dontAnimate())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG, " image loading failed " + e.getMessage());
                            e.printStackTrace();
                            e.logRootCauses(TAG);
                            if (callback != null) {
                                callback.isLoaded(false);
                            }
                            // Returning false lets Glide go on with its default failure handling
                            // on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {

                                // A drawable that is not a BitmapDrawable throws here and lands in
                                // the catch, which reports false.
                                int width = ((BitmapDrawable)resource).getBitmap().getWidth();
                                int height = ((BitmapDrawable)resource).getBitmap().getHeight();
                                // Example: a 1200x800 bitmap with no requested size is sized as
                                // (1200, 800) before adjustSize caps it.
                                Point newImageSize = size2 != null ? size2 : new Point(width , height);
                                // Bounds are updated before the element is broadcast, so the
                                // broadcast carries a sized element.
                                that.adjustSize(p, newImageSize, dragLocation);

                                GlobalSharedData.getInstance().broadcastNewItem(that);
                                that.setImageBitmap(resource, width, height,()-> {
                                    // Runs again after the possibly downscaled bitmap is set,
                                    // using the drawable's intrinsic size when no size was
                                    // requested, so the layout matches what is actually shown.
                                    that.adjustSize(p, size2==null ? new Point(imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight()): size2, dragLocation);


                                    if (callback != null) {
                                        callback.isLoaded(true);
                                    }
                                    // Reset on every load, then switched to the other port only
                                    // when the app type is FLOW_CLIENT and the class is remote.
                                    uploadPortNumber = "3000";
                                    if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT") && GlobalSharedData.getInstance().isRemoteClass()) {
                                        uploadPortNumber = "9001";
                                    }
                                    Log.d(TAG, "Uploading image on port: " + uploadPortNumber + " local board " + GlobalSharedData.getInstance().isOpenBoardLocal());
                                    if (!GlobalSharedData.getInstance().isOpenBoardLocal()) {
                                        // The network upload runs off the main thread. An upload
                                        // failure is shown as a toast. The bytes are read here:
                                        // Glide's own setImageDrawable, which follows, empties the
                                        // drawable that setImageBitmap put in.
                                        final byte[] data = that.getData();
                                        new Thread() {
                                            public void run() {
                                                // The upload names the file by the last path segment
                                                // of the loaded URI and tags it with this element's
                                                // identity.
                                                GlobalSharedData.getInstance().uploadData("http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + uploadPortNumber +
                                                                "/upload/",
                                                        data, that.getIdentity(), Uri.parse(uriFinal).getLastPathSegment(), "image",
                                                        new GlobalSharedData.FileUploadListener() {
                                                            @Override
                                                            public void onFinishUpload(String fileId) {
                                                            }

                                                            @Override
                                                            public void onUploadFailed(String error) {
                                                                Toast.makeText(context.getContext(), error, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                );
                                            }
                                        }.start();
                                    }
                                });
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.isLoaded(false);
                                }
                                e.printStackTrace();
                            }
                            // Returning false also lets Glide put the resource into imageView
                            // after this handler.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Example: container 1000x800 and image 900x300; width is larger, aspect 1/3, and 900 exceeds
     * 600, so the view becomes 600x200. With no drag point it sits at x=(1000-600)/2=200,
     * y=(800-200)/2=300; with a drag point (500,400) it is centered on that point, giving the same
     * x=200, y=300. A square image takes the height branch.
     */
    public void adjustSize(Point p, Point size2, Point dragLocation) {
        float width = size2.x;
        float height = size2.y;
        float containerHeight = p.y;
        float containerWidth = p.x;
        if (width > height) {
            /* is scale width or height */
            float aspect = height / width;
            float maxPercentageOfContainer = 0.6f;
            if (width > containerWidth * 0.6) {
                width = containerWidth * maxPercentageOfContainer;
                height = width * aspect;
            }
        } else {
            float aspect = width /height;
            float maxPercentageOfContainer = 0.6f;
            if (height > containerHeight * 0.6) {
                height = containerHeight * maxPercentageOfContainer;
                width =  height * aspect;
            }
        }
        // Layout and position are applied only while the element has no bounds; after that only
        // the scale type and the bounds are refreshed.
        if (!getHasBounds()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(new FrameLayout.LayoutParams((int)width, (int)height));
            view.setLayoutParams(params);
            view.setX(dragLocation == null ? ((containerWidth - width) / 2) : (float) dragLocation.x - (width / 2));
            view.setY(dragLocation == null ? ((containerHeight - height) / 2) : (float) dragLocation.y - (height / 2));
        }
        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_CENTER);

        view.invalidate();

        updateBounds();
    }

    /**
     * Saves the current bitmap through FileStoreManager and records the returned URI under
     * "isCopyOf", which fromJson later reloads with loadUri. Any exception, such as a drawable
     * that is not a bitmap, yields null.
     */
    @Override
    public JSONObject copyJson() {
        try {
            JSONObject json = super.copyJson();
            if (json == null) {
                return null;
            }
            String uri = FileStoreManager.getInstance().copyBitmapToStore(context.getContext(), ((BitmapDrawable)imageView.getDrawable()).getBitmap());
            if (uri != null && !(uri.isEmpty())) {
                json.put("isCopyOf", uri);
            }
            return json;
        } catch (Exception e) {
            Timber.d("error "+e.getMessage());
            return null;
        }
    }

    /**
     * Signalled once the new bitmap is in the view.
     */
    private interface ICallback {
        void done();
    }

    /**
     * Bitmaps over 2,000,000 bytes are downscaled on the computation scheduler and set on the main
     * scheduler; smaller ones are set at once on the caller's thread. A null resource does nothing
     * and done is never called.
     */
    public void setImageBitmap(Drawable resource, int width, int height, ICallback done) {
        if (resource != null) {
            final BitmapDrawable drawable = ((BitmapDrawable) resource);
            if (drawable.getBitmap().getByteCount() > 2000000) {
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        Bitmap bitmap = drawable.getBitmap();
                        // Byte count scales with area, so both sides are scaled by the square root
                        // of the ratio. Example: 2000x1000 at 4 bytes per pixel is 8,000,000
                        // bytes; ratio 0.25, sqrt 0.5, giving 1000x500 and 2,000,000 bytes.
                        double ratio = 2000000 / (double) bitmap.getByteCount();
                        double sqrt = Math.sqrt(ratio);
                        int nWidth2 = (int) (bitmap.getWidth() * sqrt);
                        int nHeight2 = (int) (bitmap.getHeight() * sqrt);
                        // The false flag turns off filtering, so scaling picks nearest pixels.
                        bitmap = Bitmap.createScaledBitmap(bitmap, nWidth2, nHeight2, false);
                        if (bitmap == null) {
                            emitter.onError(new Exception("Bitmap is null"));
                        }
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onComplete can dispose it; a second downscale started before the
                        // first completes overwrites it.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Runs on the main scheduler because of observeOn, so touching the view
                        // here is allowed.
                        setBitmap(bitmap, width, height);
                        if (done != null) {
                            done.done();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; done is not called, so a loadUri callback
                        // waiting on this step hears nothing.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                 });
            } else {
                setBitmap(drawable.getBitmap(), width, height);
                if (done != null) {
                    done.done();
                }
            }
       }
    }

    /**
     * The view gets the bitmap first, then updateBounds measures from it.
     */
    private void setBitmap(Bitmap bitmap, int width, int height)
    {
        imageView.setImageBitmap(bitmap);
        updateBounds();
    }

    /**
     * Encodes the shown bitmap as PNG (lossless, so the quality value has no effect) into
     * single-line base64; returns an empty string when the view holds no BitmapDrawable.
     */
    public String getBase64Image() {
        Drawable current = imageView.getDrawable();
        BitmapDrawable drawable = current instanceof BitmapDrawable ? (BitmapDrawable) current : null;
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();

            return Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
        }
        return "";
    }

    /**
     * Null or empty input gives null, as does data BitmapFactory cannot decode.
     */
    public static Bitmap getBitmapFromBytes(byte [] bytes) {
        if (bytes != null && bytes.length > 0) {
            try {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                Timber.d("Exception thrown " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Invalid base64 throws inside the try and ends as null, as does an empty string.
     */
    public static Bitmap getBitmapFromBase64(String base64string) {
        if (base64string.length()>0) {
            try {
                byte[] decodedBytes = Base64.decode(base64string, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            } catch (Exception e) {
                Timber.d("Exception thrown " + e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Only a JSONException returns null; attributes are applied before the image source is chosen.
     */
    public static ImageElement fromJson(JSONObject json, IMainContainer context) {
        try {
            ImageElement gg = new ImageElement(context);
            applyJsonAttributesTo(json, gg);
            if (json.has("bytes")) {
                String data = json.getString("bytes");
                gg.loadImageFromBase64(data);
            } else if (json.has("isCopyOf")) {
                // Uses the window size as the container, the image's own size, centered placement
                // and no callback.
                gg.loadUri(json.getString("isCopyOf"), new Point(context.getWindowWidth(), context.getWindowHeight()),
                        null, null, null);
            } else {
                // A progress drawable fills the view while the download runs.
                Drawable background = context.getContext().getResources().getDrawable(android.R.drawable.progress_horizontal);
                ((ImageView) gg.getView()).setImageDrawable(background);
                downloadImage(json, (data, isDownloadFromOrigin) -> {
                    if (data == null) {
                        Toast.makeText(context.getContext(), "Image download failed", Toast.LENGTH_SHORT).show();
                    }
                    gg.loadImageFromBytes(data);
                    // When the bytes did not come from their origin, they are uploaded again to
                    // port 3000 of the current client under this element's identity.
                    if (!isDownloadFromOrigin) {
                        new Thread() {
                            public void run() {
                                GlobalSharedData.getInstance().uploadData("http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":3000/upload/", data,
                                        gg.getIdentity(), "<empty>", "image",new GlobalSharedData.FileUploadListener() {
                                    @Override
                                    public void onFinishUpload(String fileId) {
                                        Timber.i("file upload result:" + fileId);
                                    }
                                    public void onUploadFailed(String error) {
                                        Toast.makeText(context.getContext(), error, Toast.LENGTH_SHORT).show();
                                    }


                                });
                            }
                        }.start();
                    }

                });
            }
            return gg;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same download as fromJson's last branch, but it only sets the decoded bitmap and never
     * uploads.
     */
    public void loadImageFromJsonDownloadInfo(JSONObject json) {
        downloadImage(json, (data, isDownloadFromOrigin) -> {
            if (data == null) {
                Toast.makeText(context.getContext(), "Image download failed", Toast.LENGTH_SHORT).show();
            }
            Bitmap bm = getBitmapFromBytes(data);
            if (bm != null && imageView != null) {
                imageView.setImageBitmap(bm);
            }
        });
    }


    /**
     * When decoding fails the current image stays in place.
     */
    public void loadImageFromBase64(String data) {
        Bitmap bm = getBitmapFromBase64(data);
        if (bm != null && imageView != null) {
            imageView.setImageBitmap(bm);
        }
    }

    /**
     * When decoding fails the current image stays in place.
     */
    public void loadImageFromBytes(byte[] data) {
        Bitmap bm = getBitmapFromBytes(data);
        if (bm != null && imageView != null) {
            imageView.setImageBitmap(bm);
        }
    }

    /**
     * Encodes the shown bitmap as PNG; returns null when there is no drawable or when it is not a
     * BitmapDrawable, since the cast failure is caught.
     */
    public byte[] getData() {
        byte[] byteArray = null;
        try {
            BitmapDrawable drawable = ((BitmapDrawable) imageView.getDrawable());
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
                byteArray = baos.toByteArray();
                return byteArray;
            }
        } catch (Throwable r) {

        }
        return byteArray;
    }

    /**
     * Same PNG encoding as getData(), applied to the given bitmap instead of the view's.
     */
    public byte[] getData(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] byteArrayImage = baos.toByteArray();
        return byteArrayImage;
    }


    public static void downloadImage(JSONObject json, FileDownloader.FileDownloadListener callback) {
        try {
            if (json.has("bytesId") && json.has("id")) {
                String fileName = json.getString("bytesId");
                String id = json.getString("id");
                FileDownloader downloadFile = new FileDownloader(callback);
                // Reset on every call, then switched to the other port only when the app type is
                // FLOW_CLIENT and the class is remote.
                downloadPortNumber = "8080";
                if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT") && GlobalSharedData.getInstance().isRemoteClass()) {
                    downloadPortNumber = "9000";
                }
                Timber.d("Downloading image from port: " + downloadPortNumber);
                String url = "http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + downloadPortNumber + "/file/" + id + "/" + fileName;
                if (GlobalSharedData.getInstance().isRemoteClass()) {
                    url = url + "/" + GlobalSharedData.getInstance().getPublicClientId();
                }
                Log.e(TAG, "downloadImage: url " + url);
                downloadFile.execute(url, true);
            } else if (json.has("local")) {
                String fileName = json.getString("local");
                Log.d("ImageElem", "downloading data from local storage:" + fileName);
                FileDownloader downloadFile = new FileDownloader(callback);
                downloadFile.execute(fileName, false);
            }
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Returns the base class field directly, with no computation.
     */
    @Override
    public Boolean getHasBounds() {
        return hasBounds;
    }

}
