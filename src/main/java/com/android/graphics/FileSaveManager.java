package com.android.graphics;

import android.content.Context;
import android.os.Environment;

import com.android.graphics.widget.AudioWidget;
import com.android.graphics.widget.FileWidget;
import com.android.graphics.widget.pptwidget;

import io.reactivex.Completable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Reads and writes board files and rebuilds board items from their JSON.
 *
 * A board file (.ecls) is one JSON object: {"name": board name, "items": [each item's copyJson,
 * i.e. its toJson plus file references], "pageCollection": [page ids in display order],
 * "selPageId": selected page id}. The same "items"/"pageCollection" pair arrives from a flow
 * server as "flowItems".
 */
public class FileSaveManager {
    public static String classesDir = Environment.getExternalStorageDirectory() + "/CNX/Classes";
    private static final String EXTENSION = ".ecls";

    private IMainContainer container;
    private IPageListManager pageManager;

    public interface ISaveCallback {
        void onSaveDone(boolean success, String outputPath);
    }

    public FileSaveManager() {
    }

    public FileSaveManager(IMainContainer container, IPageListManager pageManager) {
        this.container = container;
        this.pageManager = pageManager;
    }

    //region Saving
    /**
     * Saves under the classes directory as "<opened board name>.ecls", or EC_yyyyMMdd_HHmmss.ecls
     * when no board name is known.
     */
    public void saveEcls(ISaveCallback callback) {
        String name = GlobalSharedData.getInstance().getOpenedBoardName();
        if (name == null || name.isEmpty()) {
            name = "EC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        }
        saveEclsAs(classesDir + "/" + name + EXTENSION, callback);
    }

    /**
     * The board is serialised on the calling thread and written on the io scheduler, where the
     * callback runs. The board takes the file's base name.
     */
    public void saveEclsAs(final String fullPath, final ISaveCallback callback) {
        final String content;
        try {
            content = boardToJson(baseName(fullPath)).toString();
        } catch (JSONException e) {
            Timber.e(e, "could not serialise the board");
            callback.onSaveDone(false, fullPath);
            return;
        }
        Completable.fromAction(() -> writeFile(new File(fullPath), content))
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .subscribe(() -> callback.onSaveDone(true, fullPath), e -> {
                    Timber.e(e, "could not write %s", fullPath);
                    callback.onSaveDone(false, fullPath);
                });
    }

    private JSONObject boardToJson(String name) throws JSONException {
        JSONArray items = new JSONArray();
        for (ITransformable item : pageManager.getAllItems()) {
            if (!item.isDeleted()) {
                JSONObject json = item.copyJson();
                if (json != null) {
                    items.put(json);
                }
            }
        }
        JSONObject board = new JSONObject();
        board.put("name", name);
        board.put("items", items);
        board.put("pageCollection", new JSONArray(pageManager.getPageIndices()));
        board.put("selPageId", pageManager.getActivePageId());
        return board;
    }

    /**
     * Writes an empty one-page board named after the file.
     */
    public void createEmptyFile(String path) throws IOException, JSONException {
        JSONObject board = new JSONObject();
        board.put("name", baseName(path));
        board.put("items", new JSONArray());
        board.put("pageCollection", new JSONArray().put(0));
        board.put("selPageId", 0);
        writeFile(new File(path), board.toString());
    }

    private static void writeFile(File file, String content) throws IOException {
        FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
    }

    private static String baseName(String path) {
        String name = new File(path).getName();
        return name.endsWith(EXTENSION) ? name.substring(0, name.length() - EXTENSION.length()) : name;
    }
    //endregion

    //region Files
    /**
     * Returns the board JSON in the file, or null when the file is absent or not JSON.
     */
    public static JSONObject readLocalFile(String path, Context context) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Timber.e(e, "could not read %s", path);
            return null;
        }
    }

    /**
     * Names (without extension, sorted) of the board files in dir.
     */
    public ArrayList<String> listClasses(String dir) {
        ArrayList<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(EXTENSION)) {
                    names.add(baseName(file.getPath()));
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    public static void deleteDirectoryOrFile(File file) {
        if (file.exists() && !FileUtils.deleteQuietly(file)) {
            Timber.d("could not delete %s", file);
        }
    }
    //endregion

    //region Parsing
    /**
     * Adds a whole board: its pages (page 0 when none are listed), then its items on their own
     * pages without undo entries, then selects the saved page.
     */
    public void parseAndAddItemsWithPages(JSONObject json, boolean skipBroadcast) {
        JSONArray pages = json.optJSONArray("pageCollection");
        if (pages == null || pages.length() == 0) {
            pages = new JSONArray().put(0);
        }
        for (int i = 0; i < pages.length(); i++) {
            pageManager.addBlankPages(pages.optInt(i), skipBroadcast);
        }
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            ITransformable item = createItem(items.optJSONObject(i));
            if (item != null) {
                pageManager.addItemWithPage(item, skipBroadcast, true);
            }
        }
        if (json.has("selPageId") && json.optInt("selPageId") != pageManager.getActivePageId()) {
            pageManager.handlePageSelected(json.optInt("selPageId"));
        }
    }

    /**
     * Adds one item, or every item of {"items": [...]}, to the current page as one undoable group
     * (used for paste).
     */
    public void parseAndAddItems(JSONObject json, boolean skipBroadcast) {
        JSONArray items = json.optJSONArray("items");
        if (items == null) {
            items = new JSONArray().put(json);
        }
        ActionGroup group = new ActionGroup();
        for (int i = 0; i < items.length(); i++) {
            ITransformable item = createItem(items.optJSONObject(i));
            if (item != null) {
                group.addAction(pageManager.addItem(item, skipBroadcast, true));
            }
        }
        if (group.size() > 0) {
            pageManager.addUndo(group);
        }
    }

    /**
     * A stroke another device is still drawing.
     */
    public void parseAndAddDrawing(JSONObject json, boolean skipBroadcast) {
        container.addContinuousDrawing(json);
    }

    /**
     * An item another device added; without a page id it goes to the current page.
     */
    public void parseAndAddItemFromOthers(JSONObject json, boolean skipBroadcast) {
        ITransformable item = createItem(json);
        if (item == null) {
            return;
        }
        if (!json.has("pageId")) {
            item.setPageId(pageManager.getActivePageId());
        }
        pageManager.addItemWithPage(item, skipBroadcast);
        container.onAddedItemFromOthers(item);
    }

    private ITransformable createItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        Context context = container.getContext();
        String type = json.optString("type");
        switch (type) {
            case "polyline":
                return DrawElement.fromJson(json, context);
            case "text":
                return TextElement.fromJson(json, context);
            case "image":
                return ImageElement.fromJson(json, container);
            case "mathText":
                return MathViewElement.fromJson(json, context);
            case "card":
                return StickyNoteElement.fromJson(json, container);
            case "webview":
                return WebViewWidget.fromJson(json, container);
            case "youtube":
                return YouTubePlayerElement.fromJson(json, container);
            case "audioWidget":
                return AudioWidget.fromJson(json, container);
            case "pptwidget":
                return pptwidget.fromJson(json, container);
            case "document":
                return createDocument(json);
            default:
                Timber.d("item type not restorable: %s", type);
                return null;
        }
    }

    /**
     * Videos write "fileType", other documents "filetype". The file itself is then looked up
     * locally or downloaded; a path saved by this device is read directly when it still exists.
     */
    private ITransformable createDocument(JSONObject json) {
        if (json.has("fileType")) {
            VideoElement video = VideoElement.Companion.fromJson(json, container, (data, id, name, path) -> {
            });
            if (video != null && !json.optBoolean("onlineVideo", false)) {
                video.loadVideoPath(withLocalPath(json, "filePath"));
            }
            return video;
        }
        FileWidget document = FileWidget.fromJson(json, container, null);
        if (document != null) {
            document.loadDocPath(withLocalPath(json, "filepath"));
        }
        return document;
    }

    private static JSONObject withLocalPath(JSONObject json, String pathKey) {
        String path = json.optString(pathKey);
        if (!json.has("local") && !path.isEmpty() && new File(path).isFile()) {
            try {
                json.put("local", path);
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
        return json;
    }
    //endregion
}
