/*
 * Builds a note card from an inflated layout that holds a drawing layer, an editable text field
 * and a background image view, and converts the card to and from JSON. Each drawing is added both
 * to the drawing layer and to mListNoteDrawing, so toJson can write them in order as "sketches".
 * toJson reads the text style from the typeface or from the text's spans, and also writes the
 * background color and the stored image ids. fromJson builds a fresh note, reapplies those keys
 * and starts a Glide download of the background image. loadImageFromJson instead fetches the image
 * bytes through FileDownloader. The image ids stored by either path are what toJson writes back
 * and what hasImageId compares against.
 */
package com.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.graphics.utils.DispUtils;
import com.android.graphics.utils.FileDownloader;
import com.android.graphics.utils.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StickyNoteElement extends TransformableBase {

    /**
     * Drawings in the order they were added, kept in step with the child views of
     * mDrawingContainer by addDrawing and serialized by toJson.
     */
    ArrayList<DrawElement> mListNoteDrawing = new ArrayList<>();
    ImageView mNoteBgImageView = null;
    EditText mNoteTextContent = null;
    private FrameLayout mDrawingContainer;
    private int windowWidth;
    private int windowHeight;
    private IMainContainer container = null;
    /**
     * Ids of the background image, set by fromJson or downloadImage. toJson writes them under
     * noteImage only while the image view holds a BitmapDrawable.
     */
    private String noteImageId;
    private String noteImageBytesId;
    /**
     * Static, so all notes share it; each download path overwrites it just before building its
     * URL.
     */
    private static String downloadPortNumber;

    public StickyNoteElement(IMainContainer container) {
        super();
        type = "card";
        this.container = container;
        // If the inflater service is missing, view and the three child view fields stay null.
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // The content view only supplies layout parameters; the last argument false leaves the
            // inflated card unattached.
            View inflatedView = inflater
                    .inflate(R.layout.layout_note_element,
                            (ViewGroup) container.getWindow().getDecorView().findViewById(android.R.id.content), false);
            inflatedView.setVisibility(View.VISIBLE);
            view = inflatedView;

            mDrawingContainer = (FrameLayout) inflatedView.findViewById(R.id.noteDrawingContainer);
            mNoteTextContent = (EditText) inflatedView.findViewById(R.id.noteTextContent);
            mNoteBgImageView = (ImageView) inflatedView.findViewById(R.id.noteBgImage);

            // Passing this means the element is itself a View.OnTouchListener, which
            // StickyNoteElement gets through TransformableBase since it declares no interface of
            // its own.
            inflatedView.setOnTouchListener(this);
        }
    }

    public int getWidth() {
        return windowWidth;
    }

    public int getHeight() {
        return windowHeight;
    }

    /**
     * Both the view and the list receive the drawing, so toJson serializes exactly the drawings
     * that are shown. A null drawElement, for example from DrawElement.fromJson in fromJson, is
     * simply skipped.
     */
    public void addDrawing(DrawElement drawElement) {
        if (mDrawingContainer == null)
            return;

        if (drawElement == null)
            return;

        mDrawingContainer.addView(drawElement.getView());
        mListNoteDrawing.add(drawElement);
    }

    @Override
    public void delete(Boolean broadcastChanges) {
        super.delete(broadcastChanges);
        Timber.d("StickyNoteElement is deleted, sending to server");
    }

    @Override
    public JSONObject toJson() {
        try {
            // A null from the base class means the whole note is not serialized.
            JSONObject jobj = super.toJson();
            if (jobj == null)
                return null;


            jobj.put("pageId", getPageId());
            JSONArray jsonDrawingArray = new JSONArray();

            //convert all drawings to json
            for (DrawElement el : mListNoteDrawing) {
                jsonDrawingArray.put(el.toJson());
            }

            jobj.put("sketches", jsonDrawingArray);

            //sync note's style which comes from the typeface
            if (mNoteTextContent.getTypeface() != null) {
                // Masking keeps the low 24 bits and drops alpha, so an opaque red 0xFFFF0000 is
                // written as "#FF0000".
                jobj.put("textColor", String.format("#%06X", (0xFFFFFF & mNoteTextContent.getCurrentTextColor())));
                // Size is stored in dp, which matches fromJson reading it back with
                // COMPLEX_UNIT_DIP.
                jobj.put("textSize", String.valueOf(DispUtils.dpFromPx(mNoteTextContent.getTextSize())));

                jobj.put("fontweight", mNoteTextContent.getTypeface().isBold() ? "bold" : "normal");
                jobj.put("fontstyle", mNoteTextContent.getTypeface().isItalic() ? "italic" : "normal");
                // In this branch underline comes from the paint flag and not from spans.
                jobj.put("fontunderline", (mNoteTextContent.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG);
                jobj.put("title", mNoteTextContent.getText());
            } else {
                jobj.put("textColor", String.format("#%06X", (0xFFFFFF & mNoteTextContent.getCurrentTextColor())));
                jobj.put("textSize", String.valueOf(DispUtils.dpFromPx(mNoteTextContent.getTextSize())));

                //sync note's style which come from spannable text
                StyleSpan[] spans = mNoteTextContent.getEditableText().getSpans(0, mNoteTextContent.length(), StyleSpan.class);
                // One span anywhere in the text with the BOLD or ITALIC bit marks the whole note
                // bold or italic. A BOLD_ITALIC span sets both, because that style carries both
                // bits.
                if (spans.length > 0) {
                    boolean isBold = false, isItalic = false;
                    for (int i = 0; i < spans.length; i++) {
                        if ((spans[i].getStyle() & Typeface.BOLD) != 0) {
                            isBold = true;
                        }

                        if ((spans[i].getStyle() & Typeface.ITALIC) != 0) {
                            isItalic = true;
                        }
                    }
                    jobj.put("fontweight", isBold ? "bold" : "normal");
                    jobj.put("fontstyle", isItalic ? "italic" : "normal");
                } else {
                    jobj.put("fontweight", "normal");
                    jobj.put("fontstyle", "normal");
                }
                // Any UnderlineSpan, however short, marks the whole note as underlined.
                UnderlineSpan[] underlineSpans = mNoteTextContent.getEditableText().getSpans(0,
                        mNoteTextContent.length(), UnderlineSpan.class);
                jobj.put("fontunderline", underlineSpans.length > 0 ? true : false);
                jobj.put("title", mNoteTextContent.getText());
            }


            // Color and image are read separately: the color from the view's background drawable,
            // the image from its foreground drawable.
            if (mNoteBgImageView != null) {
                Drawable background = mNoteBgImageView.getBackground();
                if (background != null) {
                    // Only a plain color background is written; any other kind of background
                    // leaves noteColor out.
                    if (background instanceof ColorDrawable) {
                        ColorDrawable cd = (ColorDrawable) background;
                        Timber.d("note background drawable is color:" + Integer.toHexString(cd.getColor()));
                        jobj.put("noteColor", String.format("#%06X", (0xFFFFFF & cd.getColor())));
                    } else {
                        Timber.d("note background drawable is not color");
                    }
                } else Timber.d("note background is null");

                Drawable drawable = mNoteBgImageView.getDrawable();
                if (drawable != null) {
                    // Only the stored ids are written, never the pixels, so fromJson on the
                    // receiving side downloads the image again using those ids.
                    if (drawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

                        Timber.d("note background image is set");

                        // generate notebg image json
                        JSONObject noteImageJson = new JSONObject();
                        noteImageJson.put("id", noteImageId);
                        noteImageJson.put("bytesId", noteImageBytesId);
                        jobj.put("noteImage", noteImageJson);
                    } else Timber.d("note background image is not set");
                } else Timber.d("note background bitmapdrawable is null");
            }

            return jobj;
        } catch (JSONException e) {
            Timber.d("error " + e.getMessage());
            return null;
        }
    }

    private void setStyle(CharacterStyle style) {
        TextUtil.setStyle(mNoteTextContent, style);
    }

    /**
     * Runs in this order: base attributes, sketches, text, color, size, style, background color,
     * then the image download. The download finishes asynchronously after the note is returned.
     * Any exception, such as a color string that Color.parseColor rejects, returns null instead of
     * a partly built note.
     */
    public static StickyNoteElement fromJson(JSONObject obj, IMainContainer context) {
        try {
            StickyNoteElement noteElement = new StickyNoteElement(context);

            applyJsonAttributesTo(obj, noteElement);

            if (obj.has("sketches")) {
                JSONArray jsonDrawingArray = obj.getJSONArray("sketches");
                for (int i = 0; i < jsonDrawingArray.length(); i++) {
                    JSONObject drawObj = jsonDrawingArray.getJSONObject(i);
                    DrawElement drawElement = DrawElement.fromJson(drawObj, context.getContext());
                    noteElement.addDrawing(drawElement);
                }
            }

            // add title if has
            if (obj.has("title"))
                noteElement.mNoteTextContent.setText(obj.getString("title"));

            //set note's text color
            if (obj.has("textColor")) {
                String textColor = obj.getString("textColor");
                if (!textColor.isEmpty() && !textColor.equals(""))
                    noteElement.mNoteTextContent.setTextColor(Color.parseColor(textColor));
            }

            //set text size
            if (obj.has("textSize")) {
                noteElement.mNoteTextContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        (float) obj.getDouble("textSize"));
            }

            //set note's text style
            //apply style by json field
            boolean isBold = noteElement.mNoteTextContent.getTypeface() != null && noteElement.mNoteTextContent.getTypeface().isBold() ? true : false;
            if (obj.has("fontweight")) {
                isBold = obj.getString("fontweight").equals("bold") ? true : false;
            }
            if (isBold) {
                StyleSpan style = new StyleSpan(Typeface.BOLD); //Span to make text bold
                noteElement.setStyle(style);
            }
            boolean isItalic = noteElement.mNoteTextContent.getTypeface() != null && noteElement.mNoteTextContent.getTypeface().isItalic();
            if (obj.has("fontstyle")) {
                isItalic = obj.getString("fontstyle").equals("italic");
            }
            if (isItalic) {
                noteElement.setStyle(new StyleSpan(Typeface.ITALIC));
            }
            // A missing fontunderline counts as false.
            if (obj.optBoolean("fontunderline", false)) {
                noteElement.setStyle(new UnderlineSpan());
            }

            if(obj.has("noteColor")) {
                String noteColor = obj.getString("noteColor");
                if(!noteColor.isEmpty() && !noteColor.equals("")) {
                    Timber.d("set imageview note color:" + noteColor);
                    // Color.parseColor accepts the "#RRGGBB" form that toJson writes; for example
                    // "#FFEE88" becomes the opaque color 0xFFFFEE88.
                    noteElement.mNoteBgImageView.setBackgroundColor(Color.parseColor(noteColor));
                    noteElement.mNoteBgImageView.invalidate();
                    Drawable background = noteElement.mNoteBgImageView.getBackground();
                    if (background != null) {
                        if (background instanceof ColorDrawable) {
                            ColorDrawable cd = (ColorDrawable) background;
                            Timber.d("sticky note background drawable is color:" + Integer.toHexString(cd.getColor()).toUpperCase());
                        } else {
                            Timber.d("sticky note background drawable is not color");
                        }
                    } else Timber.d("sticky note background drawable is null");
                }
            }
            // The image is fetched only when both id and bytesId are present. With id alone,
            // noteImageId is kept but no image is shown.
            if (obj.has("noteImage")) {
                JSONObject imageobj = obj.getJSONObject("noteImage");
                if (imageobj.has("id")) {
                    noteElement.noteImageId = imageobj.getString("id");

                    if (imageobj.has("bytesId")) {
                        noteElement.noteImageBytesId = imageobj.getString("bytesId");
                        Timber.d("note image have bytes id:" + noteElement.noteImageBytesId);
                        Timber.d("got note image:" + imageobj.getString("id"));

                        // The port is 9000 only for a FLOW_CLIENT app in a remote class; every
                        // other case uses 8080.
                        downloadPortNumber = "8080";

                        if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")) {
                            if (GlobalSharedData.getInstance().isRemoteClass()) {
                                downloadPortNumber = "9000";
                            }
                        }
                        Timber.d("Downloading image from port: " + downloadPortNumber);

                        String url = "http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + downloadPortNumber
                                + "/file/" + noteElement.noteImageId + "/" + noteElement.noteImageBytesId;
                        // remote classes address the file with the public client id
                        String downloadUrl = GlobalSharedData.getInstance().isRemoteClass()
                                ? url + "/" + GlobalSharedData.getInstance().getPublicClientId() : url;

                        Glide.with(context.getContext()).load(downloadUrl)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                        Toast.makeText(context.getContext(), "Image download failed", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                        return false;
                                    }
                                })
                                .apply(RequestOptions.centerInsideTransform())
                                .into(noteElement.mNoteBgImageView);
                    } else {
                        Timber.d("note image does not have bytes id, not downloading");
                    }
                }
            }
            return noteElement;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike fromJson, this fetches raw bytes and decodes them here. Null data counts as a failure
     * and shows a toast, while bytes that do not decode to a bitmap are silently ignored.
     */
    public void loadImageFromJson(JSONObject backgroundImageObj) {
        FileDownloader.FileDownloadListener downloadListener = new FileDownloader.FileDownloadListener() {
            @Override
            public void onFinishDownload(byte[] data, boolean isCached) {
                if(data == null) {
                    Toast.makeText(StickyNoteElement.this.container.getContext(),
                            "Image download failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null && mNoteBgImageView != null) {
                    mNoteBgImageView.setImageBitmap(bitmap);
                }
            }
        };
        downloadImage(backgroundImageObj, downloadListener);
    }

    /**
     * A server image needs both bytesId and id and uses the same port and URL rules as fromJson.
     * Otherwise a "local" entry is handed to FileDownloader unchanged. With none of these keys
     * nothing is fetched and the listener is never called; a JSONException is only logged.
     */
    private void downloadImage(JSONObject backgroundImageObj, FileDownloader.FileDownloadListener downloadListener) {
        try {
            if (backgroundImageObj.has("bytesId") && backgroundImageObj.has("id")) {
                String bytesId = backgroundImageObj.getString("bytesId");
                // The ids are stored before the download starts, whether or not it succeeds.
                // toJson writes them only once the view holds a bitmap.
                noteImageId = backgroundImageObj.getString("id");
                noteImageBytesId = bytesId;

                downloadPortNumber = "8080";

                if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT")) {
                    if (GlobalSharedData.getInstance().isRemoteClass()) {
                        downloadPortNumber = "9000";
                    }
                }
                Timber.d("Downloading note image from port: " + downloadPortNumber);

                FileDownloader downloader = new FileDownloader(downloadListener);
                String url = "http://" + GlobalSharedData.getInstance().getCurrentClientIp() + ":" + downloadPortNumber + "/file/" +
                        noteImageId + "/" + bytesId;

                downloader.execute(GlobalSharedData.getInstance().isRemoteClass() ?
                        url + "/" + GlobalSharedData.getInstance().getPublicClientId() : url, true);

            } else if (backgroundImageObj.has("local")) {
                String url = backgroundImageObj.getString("local");
                Timber.d("downloading data from local storage:" + url);

                FileDownloader downloader = new FileDownloader(downloadListener);
                downloader.execute(url, false);
            }
        } catch (JSONException e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Returns false whenever no image id has been stored, even when imageId is null.
     */
    public boolean hasImageId(String imageId) {
        if (noteImageId != null && noteImageId.equals(imageId))
            return true;

        return false;
    }
}
