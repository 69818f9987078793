/*
 * Turns touches on board items and on the selection handles into moves, scales and rotations of
 * the selection and of the items auto-grouped with it. A gesture starts in beginGesture, which
 * snapshots the moved items into activeItems and, at the same indexes, into startStates, and fixes
 * the pivot at the selection centre. Each later event recomputes every item from its snapshot and
 * the finger's offset from touchStart, then calls updateSelectionFrame. On release the gesture
 * ends in commitTransform, a trash-bin delete or an AskEins drop. The same selection state drives
 * the sub-menu for copy, edit and paste, while manageErase and lassoSelectItems are entered from
 * outside with a finished stroke.
 */
package com.android.graphics;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.graphics.utils.DispUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Touch handler of every board item: selects, moves, scales and rotates the selection, shows the
 * selection frame with its handles and sub-menu, and handles lasso selection, the eraser, copy/
 * edit/paste, the trash bin and drops on the AskEins button. Every change is recorded as
 * TransformAction / AddRemoveAction inside an ActionGroup on the page history and broadcast.
 *
 * Coordinates: items live in the item container (scaled and panned), the selection container is
 * an unscaled overlay, and touches arrive as raw screen coordinates.
 */
public class TransformManager implements View.OnTouchListener {

    /**
     * Called by editSelection after the selection has been cleared, with the single editable item
     * that was selected.
     */
    public interface EditPressListener {
        void editItem(ITransformable item);
    }

    /**
     * Receives the JSON object that paste builds, whose "items" array holds the re-identified
     * copies.
     */
    public interface ItemPasteListener {
        void pastedItem(JSONObject item);
    }

    /**
     * Called with true at the end of select and with false at the end of deselect.
     */
    public interface ElementSelectedListener {
        void onElementSelected(boolean isSelected);
    }

    /**
     * Receives the text of the single selected TextElement when it is released over the AskEins
     * button.
     */
    public interface OnDropListener {
        void onDrop(String text);
    }

    /**
     * MOVE is set by a touch on an item, SCALE and ROTATE by their handles, and NONE between
     * gestures; each handler ignores move events unless mode matches its own gesture.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2, ROTATE = 3;
    /**
     * In raw screen pixels: an item drag does nothing until the finger is 8 px from rawStart, so a
     * 5 px jitter leaves hasMoved false and the release records nothing.
     */
    private static final float TOUCH_SLOP = 8;
    /**
     * Added as it stands to the "x" and "y" of each pasted item's "bounds", so each further paste
     * lands another step down and right.
     */
    private static final float PASTE_OFFSET_DP = 20;
    /**
     * Lower bound of the scale ratio: a finger 5 px from the pivot after starting 100 px away
     * gives 0.05, which is raised to 0.1.
     */
    private static final float MIN_SCALE_FACTOR = 0.1f;

    private View selectionContainer, selectionFrame, scaleBtn, rotateBtn, subMenuBtn, askEinsBtn;
    private TrashbinWidget trashbin;
    private IMainContainer container;
    private IPageListManager pageManager;
    private TextView infoText;
    private View copyBtn, editBtn, pasteBtn, loadingBackground, loadingContainer;
    private EditPressListener editListener;
    private ItemPasteListener pasteListener;
    private ElementSelectedListener selectedListener;
    private OnDropListener dropListener;

    /**
     * Replaced as a whole by select and cleared by deselect; while it is empty, the handles ignore
     * touches and updateSelectionFrame does nothing.
     */
    private ArrayList<ITransformable> selectedItems = new ArrayList<>();
    // Items moved by the running gesture (the selection plus its auto-grouped items) and their state
    // when it began.
    private ArrayList<ITransformable> activeItems = new ArrayList<>();
    /**
     * Parallel to activeItems: entry i is the state of activeItems.get(i) when the gesture began,
     * and both lists are rebuilt together so their indexes stay aligned.
     */
    private ArrayList<StartState> startStates = new ArrayList<>();
    private int mode = NONE;
    /**
     * rawStart is the down point in screen pixels, used for the slop test; touchStart is the same
     * point in item container space; pivot is the centre of the selection's bounds at gesture
     * start.
     */
    private PointF rawStart, touchStart, pivot;
    /**
     * False from beginGesture until the slop is passed (item drag) or the first move event arrives
     * (handles); a gesture that never sets it is not recorded.
     */
    private boolean hasMoved = false;
    /**
     * Toggled by the sub-menu button and reset to closed by both select and deselect.
     */
    private boolean isSubMenuOpen = false;
    /**
     * Null until the first copy, so the paste button stays hidden until then; paste replaces it
     * with its shifted copies.
     */
    private JSONArray copiedItems;

    private static class StartState {
        PointF pos, scale, center;
        double angle;

        /**
         * beginGesture calls updateBounds just before this, so the centre is taken from current
         * bounds.
         */
        StartState(ITransformable item) {
            pos = item.getPos();
            scale = item.getScale();
            angle = item.getAngle();
            center = new PointF(item.getBounds().centerX(), item.getBounds().centerY());
        }
    }

    /**
     * The bounded type parameter makes one listener object fill all four listener roles.
     */
    public <L extends EditPressListener & ItemPasteListener & ElementSelectedListener & OnDropListener> TransformManager(
            View selectionContainer, View selectionFrame, View scaleBtn, View rotateBtn, View subMenuBtn,
            TrashbinWidget trashbin, View askEinsBtn, IMainContainer container, IPageListManager pageManager,
            TextView infoText, View copyBtnLayout, View editBtnLayout, View pasteBtnLayout, L listener,
            View loadingBackground, View loadingContainer) {
        this.selectionContainer = selectionContainer;
        this.selectionFrame = selectionFrame;
        this.scaleBtn = scaleBtn;
        this.rotateBtn = rotateBtn;
        this.subMenuBtn = subMenuBtn;
        this.trashbin = trashbin;
        this.askEinsBtn = askEinsBtn;
        this.container = container;
        this.pageManager = pageManager;
        this.infoText = infoText;
        this.copyBtn = copyBtnLayout;
        this.editBtn = editBtnLayout;
        this.pasteBtn = pasteBtnLayout;
        this.editListener = listener;
        this.pasteListener = listener;
        this.selectedListener = listener;
        this.dropListener = listener;
        this.loadingBackground = loadingBackground;
        this.loadingContainer = loadingContainer;

        // Each handle passes its own fixed mode, so a touch on the rotate handle can never drive a
        // scale.
        scaleBtn.setOnTouchListener((v, e) -> onHandleTouch(SCALE, e));
        rotateBtn.setOnTouchListener((v, e) -> onHandleTouch(ROTATE, e));
        subMenuBtn.setOnClickListener(v -> {
            isSubMenuOpen = !isSubMenuOpen;
            updateSubMenu();
        });
        copyBtn.setOnClickListener(v -> copySelection());
        editBtn.setOnClickListener(v -> editSelection());
        pasteBtn.setOnClickListener(v -> paste());
    }

    //region Item touch: select and move
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Attached to item views; an unknown or deleted item returns false so the event is not
        // consumed.
        ITransformable item = pageManager.findItemByView(view);
        if (item == null || item.isDeleted()) {
            return false;
        }
        PointF raw = new PointF(event.getRawX(), event.getRawY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching an item that is already selected keeps the whole selection, so dragging
                // any member of a lasso selection moves all of it.
                if (!selectedItems.contains(item)) {
                    ArrayList<ITransformable> items = new ArrayList<>();
                    items.add(item);
                    select(items);
                }
                beginGesture(MOVE, raw);
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is tested only until the first real move; after that every move event
                // is applied.
                if (mode != MOVE || (!hasMoved && distance(raw, rawStart) < TOUCH_SLOP)) {
                    break;
                }
                hasMoved = true;
                // New position is the start position plus the finger's offset in item space: start
                // (100,50), touchStart (10,10) and finger (30,15) give (120,55); working from the
                // snapshot keeps rounding from piling up.
                PointF p = toItemSpace(raw);
                for (int i = 0; i < activeItems.size(); i++) {
                    PointF start = startStates.get(i).pos;
                    activeItems.get(i).moveTo(start.x + p.x - touchStart.x, start.y + p.y - touchStart.y);
                }
                // Hover feedback only; the returned group is ignored here and deletion happens on
                // release.
                trashbin.deleteMouseOver(toTrashSpace(raw), MotionEvent.ACTION_MOVE, activeItems, false);
                askEinsBtn.setPressed(getDropText(raw) != null);
                updateSelectionFrame();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == MOVE) {
                    // Only ACTION_UP counts as a release; a cancelled drag skips the trash and
                    // drop checks and is committed where it stands.
                    endMove(raw, event.getActionMasked() == MotionEvent.ACTION_UP);
                }
                break;
        }
        return true;
    }

    private void endMove(PointF raw, boolean released) {
        mode = NONE;
        askEinsBtn.setPressed(false);
        // A tap that never passed the slop just leaves the item selected, with nothing recorded.
        if (!hasMoved) {
            return;
        }
        if (released) {
            // With ACTION_UP the trash bin returns the items it deleted, an empty group when the
            // finger is not over it.
            ActionGroup deleted = trashbin.deleteMouseOver(toTrashSpace(raw), MotionEvent.ACTION_UP, activeItems, false);
            if (deleted.size() > 0) {
                // Put the deleted items back where they were, so undo shows them there.
                restoreStartPositions();
                // The deletion, not the move, becomes the undo entry, and the selection is then
                // cleared.
                pageManager.addUndo(deleted);
                GlobalSharedData.getInstance().broadcastActions(deleted);
                deselect();
                return;
            }
            String text = getDropText(raw);
            if (text != null) {
                // A drop on the AskEins button puts the items back and records no transform.
                restoreStartPositions();
                dropListener.onDrop(text);
                return;
            }
        }
        // The transform is recorded first, since it reads activeItems; afterwards each selected
        // item is taken out of its auto group.
        commitTransform();
        for (ITransformable item : selectedItems) {
            pageManager.removeFromAutoGroup(item.getIdentity());
        }
    }

    /**
     * Text of the single selected text item when the touch is over the AskEins button, else null.
     */
    private String getDropText(PointF raw) {
        // isOver is false while the button is hidden, so no drop text is found then.
        if (selectedItems.size() == 1 && selectedItems.get(0) instanceof TextElement && isOver(askEinsBtn, raw)) {
            return ((TextElement) selectedItems.get(0)).getText();
        }
        return null;
    }

    /**
     * Resets positions only; a move gesture changes nothing else.
     */
    private void restoreStartPositions() {
        for (int i = 0; i < activeItems.size(); i++) {
            activeItems.get(i).moveTo(startStates.get(i).pos.x, startStates.get(i).pos.y);
        }
    }
    //endregion

    //region Scale and rotate handles
    private boolean onHandleTouch(int handleMode, MotionEvent event) {
        // Returning false leaves the handle touch unconsumed while nothing is selected.
        if (selectedItems.isEmpty()) {
            return false;
        }
        PointF raw = new PointF(event.getRawX(), event.getRawY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(handleMode, raw);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != handleMode) {
                    break;
                }
                // Handles have no slop, so any move event marks the gesture as changed.
                hasMoved = true;
                PointF p = toItemSpace(raw);
                if (mode == SCALE) {
                    applyScale(p);
                } else {
                    applyRotation(p);
                }
                updateSelectionFrame();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == handleMode) {
                    mode = NONE;
                    // The scale or angle readout is shown only while a handle is dragged.
                    infoText.setVisibility(View.GONE);
                    if (hasMoved) {
                        commitTransform();
                    }
                    updateSelectionFrame();
                }
                break;
        }
        return true;
    }

    /**
     * Scales every active item about the selection centre by the ratio of the finger's distance
     * from it now and at the start.
     */
    private void applyScale(PointF p) {
        // A start under 1 px from the pivot gives no usable ratio, so the gesture leaves the items
        // as they are.
        double startDist = distance(touchStart, pivot);
        if (startDist < 1) {
            return;
        }
        // Start distance 100 and current distance 150 give 1.5, so an item that started at scale
        // (2,2) becomes (3,3).
        float factor = Math.max((float) (distance(p, pivot) / startDist), MIN_SCALE_FACTOR);
        for (int i = 0; i < activeItems.size(); i++) {
            PointF start = startStates.get(i).scale;
            // Bounds are refreshed at once so the frame drawn afterwards fits the new size.
            activeItems.get(i).scaleTo(start.x * factor, start.y * factor, pivot);
            activeItems.get(i).updateBounds();
        }
        // Shows the first selected item's horizontal scale as a percentage, e.g. 1.5 gives "150%".
        showInfo(String.format(Locale.US, "%d%%", Math.round(selectedItems.get(0).getScale().x * 100)));
    }

    /**
     * Rotates every active item by the angle the finger has turned around the selection centre.
     * Each item turns about its own centre, and that centre is carried round the selection centre.
     */
    private void applyRotation(PointF p) {
        // Angle the finger has swept around the pivot: starting straight right of it and now
        // straight below gives 90°.
        double delta = Math.toDegrees(Math.atan2(p.y - pivot.y, p.x - pivot.x)
                - Math.atan2(touchStart.y - pivot.y, touchStart.x - pivot.x));
        for (int i = 0; i < activeItems.size(); i++) {
            ITransformable item = activeItems.get(i);
            StartState start = startStates.get(i);
            // A rotate-disabled item neither turns nor circles the pivot; it stays where it is.
            if (item.isRotateDisabled()) {
                continue;
            }
            // Brings the angle into 0–360: 350 + 30 gives 20, and 10 − 30 gives −20, then 340.
            item.rotateTo(((start.angle + delta) % 360 + 360) % 360, null);
            item.updateBounds();
            // The item's start centre turned by the same angle around the pivot is where its
            // centre must end up.
            Vector2D center = rotateVector(new Vector2D(start.center.x, start.center.y), delta, pivot);
            float dx = (float) center.dX - item.getBounds().centerX();
            float dy = (float) center.dY - item.getBounds().centerY();
            // The position is shifted by the gap between the current centre and that target,
            // ignoring gaps of half a pixel or less.
            if (Math.abs(dx) > 0.5f || Math.abs(dy) > 0.5f) {
                PointF pos = item.getPos();
                item.moveTo(pos.x + dx, pos.y + dy);
            }
        }
        // The modulo makes an angle such as 359.6, rounded to 360, show as 0°.
        showInfo(String.format(Locale.US, "%d\u00B0", Math.round(selectedItems.get(0).getAngle()) % 360));
    }

    private void showInfo(String text) {
        infoText.setText(text);
        infoText.setVisibility(View.VISIBLE);
    }
    //endregion

    //region Gesture bookkeeping
    private void beginGesture(int gestureMode, PointF raw) {
        mode = gestureMode;
        hasMoved = false;
        rawStart = raw;
        touchStart = toItemSpace(raw);

        // The selection comes first in the list and the auto-grouped items follow, and startStates
        // is built in the same order.
        activeItems = new ArrayList<>(selectedItems);
        for (ITransformable item : selectedItems) {
            // Ids that are not found, deleted items, and items already listed through another
            // selected item are skipped.
            for (String id : item.getAutoGroupedItems()) {
                ITransformable grouped = pageManager.findItemById(id);
                if (grouped != null && !grouped.isDeleted() && !activeItems.contains(grouped)) {
                    activeItems.add(grouped);
                }
            }
        }
        startStates = new ArrayList<>();
        for (ITransformable item : activeItems) {
            // Bounds are refreshed and buffered before the snapshot is taken.
            item.updateBounds();
            item.bufferBounds();
            startStates.add(new StartState(item));
        }
        // The pivot comes from the selected items alone; auto-grouped items do not shift it.
        RectF union = selectionBounds();
        pivot = new PointF(union.centerX(), union.centerY());
    }

    /**
     * Records the finished gesture as one undoable group and broadcasts it.
     */
    private void commitTransform() {
        // One TransformAction per active item, unchanged ones included, so the group is empty only
        // when activeItems is.
        ActionGroup group = new ActionGroup();
        for (int i = 0; i < activeItems.size(); i++) {
            ITransformable item = activeItems.get(i);
            StartState start = startStates.get(i);
            TransformAction action = new TransformAction(item);
            action.setTranslation(start.pos, item.getPos());
            action.setScale(start.scale, item.getScale());
            action.setAngle(start.angle, item.getAngle());
            group.addAction(action);
        }
        if (group.size() > 0) {
            pageManager.addUndo(group);
            GlobalSharedData.getInstance().broadcastActions(group);
        }
    }
    //endregion

    //region Selection
    private void select(ArrayList<ITransformable> items) {
        // Taking a copy keeps later changes to the caller's list out of the selection.
        selectedItems = new ArrayList<>(items);
        isSubMenuOpen = false;
        boolean scalable = false, rotatable = false;
        for (ITransformable item : selectedItems) {
            // A handle is shown when at least one selected item allows that change.
            scalable |= !item.isScaleDisabled();
            rotatable |= !item.isRotateDisabled();
        }
        selectionContainer.setVisibility(View.VISIBLE);
        selectionFrame.setVisibility(View.VISIBLE);
        subMenuBtn.setVisibility(View.VISIBLE);
        scaleBtn.setVisibility(scalable ? View.VISIBLE : View.GONE);
        rotateBtn.setVisibility(rotatable ? View.VISIBLE : View.GONE);
        infoText.setVisibility(View.GONE);
        updateSubMenu();
        selectedListener.onElementSelected(true);
    }

    /**
     * Setting mode to NONE here makes any later events of a running gesture do nothing.
     */
    public void deselect() {
        selectedItems.clear();
        activeItems.clear();
        mode = NONE;
        isSubMenuOpen = false;
        selectionFrame.setVisibility(View.GONE);
        scaleBtn.setVisibility(View.GONE);
        rotateBtn.setVisibility(View.GONE);
        subMenuBtn.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        copyBtn.setVisibility(View.GONE);
        editBtn.setVisibility(View.GONE);
        pasteBtn.setVisibility(View.GONE);
        selectionContainer.setVisibility(View.GONE);
        selectedListener.onElementSelected(false);
    }

    /**
     * Selects the visible items of the current page that the lasso encloses (see hitTest); a lasso
     * that selects nothing, or a tap, clears the selection.
     */
    public void lassoSelectItems(IPageListManager pages, DrawElement lasso) {
        // The lasso's points with its offset applied serve as the polygon.
        ArrayList<PointF> polygon = lasso.getPointsWithOffset();
        ArrayList<ITransformable> found = new ArrayList<>();
        // A lasso with fewer than three points, such as a tap, finds nothing and so clears the
        // selection.
        if (polygon.size() >= 3) {
            for (ITransformable item : pages.getCurrentItems()) {
                // Hidden and deleted items are never lasso-selected.
                if (!item.isDeleted() && item.getView().getVisibility() == View.VISIBLE && item.hitTest(polygon)) {
                    found.add(item);
                }
            }
        }
        if (found.isEmpty()) {
            deselect();
        } else {
            select(found);
        }
    }

    private void updateSubMenu() {
        // Edit needs exactly one editable item; paste needs something copied.
        boolean single = selectedItems.size() == 1;
        copyBtn.setVisibility(isSubMenuOpen ? View.VISIBLE : View.GONE);
        editBtn.setVisibility(isSubMenuOpen && single && selectedItems.get(0).isEditable() ? View.VISIBLE : View.GONE);
        pasteBtn.setVisibility(isSubMenuOpen && copiedItems != null ? View.VISIBLE : View.GONE);
        // The frame is laid out again because the sub-menu entries are placed beside it.
        updateSelectionFrame();
    }

    /**
     * Union of the selected items' bounds, in item container coordinates.
     */
    private RectF selectionBounds() {
        // Seeding with the first item's bounds starts the union from a real rectangle; the
        // selection must not be empty, or get(0) throws.
        RectF union = new RectF(selectedItems.get(0).getBounds());
        for (ITransformable item : selectedItems) {
            union.union(item.getBounds());
        }
        return union;
    }

    /**
     * Lays the frame over the selection (turned with a single item) and puts the sub-menu, rotate
     * and scale handles on its top-left, top-right and bottom-right corners.
     */
    private void updateSelectionFrame() {
        if (selectedItems.isEmpty()) {
            return;
        }
        // Zoom and container location convert item space to screen space, and subtracting the
        // overlay's own screen origin brings it into overlay coordinates.
        float zoom = container.getItemContainerScale();
        Rect itemsLoc = container.getItemContainerLocation();
        int[] selLoc = new int[2];
        selectionContainer.getLocationOnScreen(selLoc);

        float width, height;
        double angle = 0;
        RectF union = selectionBounds();
        // A single item's frame uses the view's unrotated size times its scale and the zoom,
        // turned by the item's angle: width 200, scaleX 1.5 and zoom 0.5 give 150.
        if (selectedItems.size() == 1 && selectedItems.get(0).getView().getLayoutParams() != null) {
            View view = selectedItems.get(0).getView();
            width = view.getLayoutParams().width * view.getScaleX() * zoom;
            height = view.getLayoutParams().height * view.getScaleY() * zoom;
            angle = selectedItems.get(0).getAngle();
        } else {
            width = union.width() * zoom;
            height = union.height() * zoom;
        }
        // Centre in overlay space: container left 100, overlay left 40, union centre x 300 and
        // zoom 0.5 give 100 − 40 + 150 = 210.
        PointF center = new PointF(itemsLoc.left - selLoc[0] + union.centerX() * zoom,
                itemsLoc.top - selLoc[1] + union.centerY() * zoom);

        ViewGroup.LayoutParams lp = selectionFrame.getLayoutParams();
        // A frame without layout params gets new ones at the computed size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams((int) width, (int) height);
        }
        lp.width = (int) width;
        lp.height = (int) height;
        selectionFrame.setLayoutParams(lp);
        selectionFrame.setX(center.x - width / 2);
        selectionFrame.setY(center.y - height / 2);
        // A centred pivot makes setRotation turn the frame about the same point the corners are
        // turned about below.
        selectionFrame.setPivotX(width / 2);
        selectionFrame.setPivotY(height / 2);
        selectionFrame.setRotation((float) angle);

        // Corners are turned by the frame's angle around its centre, so the handles sit on the
        // turned corners.
        Vector2D topLeft = rotateVector(new Vector2D(center.x - width / 2, center.y - height / 2), angle, center);
        Vector2D topRight = rotateVector(new Vector2D(center.x + width / 2, center.y - height / 2), angle, center);
        Vector2D bottomRight = rotateVector(new Vector2D(center.x + width / 2, center.y + height / 2), angle, center);
        placeCentered(subMenuBtn, topLeft.dX, topLeft.dY);
        placeCentered(rotateBtn, topRight.dX, topRight.dY);
        placeCentered(scaleBtn, bottomRight.dX, bottomRight.dY);

        // The sub-menu entries stack below the sub-menu button.
        double y = topLeft.dY + sizeOf(subMenuBtn, false);
        for (View btn : new View[]{copyBtn, editBtn, pasteBtn}) {
            if (btn.getVisibility() == View.VISIBLE) {
                placeCentered(btn, topLeft.dX, y);
                y += sizeOf(btn, false);
            }
        }
        // The readout is centred under the frame, half the frame's longer side plus half a
        // scale-handle height below its centre.
        infoText.setX(center.x - sizeOf(infoText, true) / 2f);
        infoText.setY(center.y + (float) Math.max(height, width) / 2 + sizeOf(scaleBtn, false) / 2f);
    }

    /**
     * The larger of the laid-out size and the layout-param size; a negative param such as
     * MATCH_PARENT or WRAP_CONTENT loses to the measured size.
     */
    private static int sizeOf(View view, boolean horizontal) {
        int measured = horizontal ? view.getWidth() : view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int fromParams = lp == null ? 0 : (horizontal ? lp.width : lp.height);
        if (measured == 0 && fromParams <= 0) {
            // Not laid out yet (just made visible): its own measure gives the size.
            view.measure(0, 0);
            measured = horizontal ? view.getMeasuredWidth() : view.getMeasuredHeight();
        }
        return Math.max(measured, fromParams);
    }

    private static void placeCentered(View view, double x, double y) {
        // Positions the view so that its middle lands on (x, y).
        view.setX((float) x - sizeOf(view, true) / 2f);
        view.setY((float) y - sizeOf(view, false) / 2f);
    }
    //endregion

    //region Copy, edit, paste
    private void copySelection() {
        // Each copy replaces what was copied before; an item whose copyJson is null is left out.
        copiedItems = new JSONArray();
        for (ITransformable item : selectedItems) {
            JSONObject json = item.copyJson();
            if (json != null) {
                copiedItems.put(json);
            }
        }
        // The sub-menu is refreshed so the paste button appears.
        updateSubMenu();
    }

    private void editSelection() {
        if (selectedItems.size() == 1 && selectedItems.get(0).isEditable()) {
            ITransformable item = selectedItems.get(0);
            // The selection is cleared before the listener takes over the item.
            deselect();
            editListener.editItem(item);
        }
    }

    /**
     * Hands the copied items to the paste listener as {"items":[...]}, each with a new id, no
     * auto-group and moved 20 dp down-right; the next paste cascades from these copies.
     */
    private void paste() {
        if (copiedItems == null) {
            return;
        }
        try {
            JSONArray items = new JSONArray();
            for (int i = 0; i < copiedItems.length(); i++) {
                // Copying through a string gives an independent object, so the changes below leave
                // the stored entry untouched.
                JSONObject copy = new JSONObject(copiedItems.getJSONObject(i).toString());
                // A new random id keeps the pasted item apart from the one it was copied from.
                copy.put("id", UUID.randomUUID().toString());
                copy.put("group", "");
                JSONObject bounds = copy.optJSONObject("bounds");
                if (bounds != null) {
                    // The offset is added to the stored value: x 100 becomes 120, and a second
                    // paste gives 140.
                    bounds.put("x", bounds.optDouble("x") + PASTE_OFFSET_DP);
                    bounds.put("y", bounds.optDouble("y") + PASTE_OFFSET_DP);
                }
                items.put(copy);
            }
            copiedItems = items;
            // The loading view is shown before the listener runs and hidden by the post below,
            // which runs even after a JSON failure.
            showLoading(true);
            pasteListener.pastedItem(new JSONObject().put("items", items));
        } catch (JSONException e) {
            Timber.e(e, "paste failed");
        }
        // post defers the hiding until the current UI-thread work, including the listener call,
        // has finished.
        loadingContainer.post(() -> showLoading(false));
    }

    private void showLoading(boolean show) {
        loadingBackground.setVisibility(show ? View.VISIBLE : View.GONE);
        loadingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    //endregion

    //region Eraser
    /**
     * Cuts the visible strokes of the current page where the eraser stroke passes over them. A cut
     * stroke is removed and its remaining runs (two points or more) are added as new strokes; the
     * whole erase is one undoable group.
     */
    public void manageErase(IPageListManager pages, DrawElement eraser) {
        ArrayList<PointF> eraserPoints = eraser.getPointsWithOffset();
        if (eraserPoints.isEmpty()) {
            return;
        }
        // Half the eraser's stroke width is the reach of the eraser line itself.
        float radius = eraser.getPaint().getStrokeWidth() / 2;
        RectF eraserBounds = new RectF(eraser.getBounds());
        ActionGroup group = new ActionGroup();

        for (ITransformable item : pages.getCurrentItems()) {
            if (!(item instanceof DrawElement) || item.isDeleted() || item.getView().getVisibility() != View.VISIBLE) {
                continue;
            }
            DrawElement stroke = (DrawElement) item;
            if (stroke.getPoints() == null || stroke.getPaint() == null) {
                continue;
            }
            // The view's average scale turns the stroke's own width into canvas pixels: eraser
            // width 20 and stroke width 4 at scale 1.5 give reach 10 + 3 = 13.
            float scale = (stroke.getView().getScaleX() + stroke.getView().getScaleY()) / 2;
            float reach = radius + stroke.getPaint().getStrokeWidth() * scale / 2;
            RectF strokeBounds = new RectF(stroke.getBounds());
            // The stroke's bounds, widened by the reach, give a quick rejection of strokes the
            // eraser cannot touch.
            strokeBounds.inset(-reach, -reach);
            if (!RectF.intersects(strokeBounds, eraserBounds)) {
                continue;
            }

            // Points at most reach/2 apart (at least 1 px) mean a cut cannot fall between two
            // sparse points: reach 13 gives a 6.5 px step.
            ArrayList<PointF> points = densify(strokePointsOnCanvas(stroke), Math.max(1f, reach / 2));
            ArrayList<ErasedPathsWithIndex> pieces = new ArrayList<>();
            ArrayList<PointF> run = new ArrayList<>();
            boolean erased = false;
            // The loop runs one step past the end with keep false, which stores the last run
            // without counting it as erased.
            for (int i = 0; i <= points.size(); i++) {
                // A point survives only when it is farther than the reach from every eraser
                // segment.
                boolean keep = i < points.size() && distanceToPolyline(points.get(i), eraserPoints) > reach;
                if (keep) {
                    run.add(points.get(i));
                    continue;
                }
                erased |= i < points.size();
                if (run.size() >= 2) {
                    // Each run of two points or more is stored with its start index in the
                    // densified list: with points 0–9 and 4–5 erased, runs start at 0 and 6;
                    // single points are dropped.
                    pieces.add(new ErasedPathsWithIndex(run, i - run.size()));
                }
                run = new ArrayList<>();
            }
            if (!erased) {
                continue;
            }

            // The cut stroke is deleted and recorded as removed, and its surviving runs are added
            // as new strokes.
            stroke.delete(true);
            group.addAction(new AddRemoveAction(stroke, false));
            for (ErasedPathsWithIndex piece : pieces) {
                DrawElement part = new DrawElement(stroke.getView().getContext());
                Paint paint = new Paint(stroke.getPaint());
                // The pieces' points already include the view's scale, so the width is scaled too
                // to keep the same thickness: 4 at scale 1.5 becomes 6.
                paint.setStrokeWidth(paint.getStrokeWidth() * scale);
                part.setStroke(DrawElement.pointsToPath(piece.getErasedPath()), paint, piece.getErasedPath());
                part.setDrawer(stroke.getDrawer());
                part.setPageId(stroke.getPageId());
                // addItemWithPage returns the add action, which joins the same group as the
                // removal.
                group.addAction(pages.addItemWithPage(part, true, true));
            }
        }

        // One undo entry and one broadcast cover everything a single eraser stroke cut.
        if (group.size() > 0) {
            pages.addUndo(group);
            GlobalSharedData.getInstance().broadcastActions(group);
        }
    }

    /**
     * A stroke's points in item container coordinates, with its scale and rotation (both about the
     * view centre) applied.
     */
    private static ArrayList<PointF> strokePointsOnCanvas(DrawElement stroke) {
        View view = stroke.getView();
        // Without layout params the half-size is 0, so points are scaled and turned about the
        // view's top-left instead.
        float halfW = view.getLayoutParams() != null ? view.getLayoutParams().width / 2f : 0;
        float halfH = view.getLayoutParams() != null ? view.getLayoutParams().height / 2f : 0;
        ArrayList<PointF> result = new ArrayList<>();
        for (PointF p : stroke.getPoints()) {
            // Layout 100×50, point (60,25) and scaleX 2 give local (20,0); 90° turns that to
            // (0,20); a view at (10,5) then gives (10+50+0, 5+25+20) = (60,50).
            Vector2D local = new Vector2D((p.x - halfW) * view.getScaleX(), (p.y - halfH) * view.getScaleY());
            Vector2D rotated = rotateVector(local, stroke.getAngle(), null);
            result.add(new PointF((float) (view.getX() + halfW + rotated.dX), (float) (view.getY() + halfH + rotated.dY)));
        }
        return result;
    }

    /**
     * Inserts points so that no two neighbours are further apart than step.
     */
    private static ArrayList<PointF> densify(ArrayList<PointF> points, float step) {
        ArrayList<PointF> result = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PointF a = points.get(i);
            if (i > 0) {
                PointF prev = points.get(i - 1);
                // Distance 10 and step 4 give n = 3, inserting points at 1/3 and 2/3; a repeated
                // point gives n = 0 and nothing is inserted.
                int n = (int) Math.ceil(distance(prev, a) / step);
                for (int k = 1; k < n; k++) {
                    result.add(new PointF(prev.x + (a.x - prev.x) * k / n, prev.y + (a.y - prev.y) * k / n));
                }
            }
            result.add(new PointF(a.x, a.y));
        }
        return result;
    }

    /**
     * The line must hold at least one point; with exactly one, this is the distance to that point.
     */
    private static double distanceToPolyline(PointF p, ArrayList<PointF> line) {
        double best = distance(p, line.get(0));
        for (int i = 1; i < line.size(); i++) {
            PointF a = line.get(i - 1), b = line.get(i);
            double dx = b.x - a.x, dy = b.y - a.y;
            double lengthSq = dx * dx + dy * dy;
            // t is the projection onto the segment clamped to 0–1: for a (0,0), b (10,0) and p
            // (5,3), t = 0.5 and the distance is 3; for p (15,3), t is clamped to 1 and the
            // distance is hypot(5,3).
            double t = lengthSq == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSq));
            best = Math.min(best, Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy)));
        }
        return best;
    }
    //endregion

    //region Remote manipulation
    /**
     * Applies a "manipulation" message of another device: ids with the end position (dp), scale
     * and angle of each item, as FlowClient.broadcastActions writes them.
     */
    public void parseJsonManipulation(JSONObject json) {
        // The four arrays are read in parallel by index; a missing key or value throws and stops
        // the loop, leaving items already handled in their new state.
        try {
            JSONArray ids = json.getJSONArray("ids");
            JSONArray positions = json.getJSONArray("endPos");
            JSONArray scales = json.getJSONArray("endScales");
            JSONArray angles = json.getJSONArray("endAngles");
            for (int i = 0; i < ids.length(); i++) {
                ITransformable item = pageManager.findItemById(ids.getString(i));
                // Ids with no matching item on this device are skipped.
                if (item == null) {
                    continue;
                }
                item.updateBounds();
                JSONObject pos = positions.getJSONObject(i);
                JSONObject scale = scales.getJSONObject(i);
                TransformAction action = new TransformAction(item);
                // Positions arrive in dp and are converted to pixels; scales and angles are used
                // as they arrive.
                action.setTranslation(item.getPos(), new PointF(DispUtils.pxFromDp((float) pos.getDouble("x")),
                        DispUtils.pxFromDp((float) pos.getDouble("y"))));
                action.setScale(item.getScale(), new PointF((float) scale.getDouble("x"), (float) scale.getDouble("y")));
                action.setAngle(item.getAngle(), angles.getDouble(i));
                // The end state is applied directly; nothing is added to the undo history or
                // broadcast here.
                action.executeRedo();
            }
            // The frame is laid out again, since selected items may have moved.
            updateSelectionFrame();
        } catch (JSONException e) {
            Timber.e(e, "could not apply manipulation");
        }
    }
    //endregion

    //region Geometry
    /**
     * Rotates the vector by angle degrees (clockwise on screen, as View.setRotation) around pivot,
     * or around the origin when pivot is null.
     */
    public static Vector2D rotateVector(Vector2D vector, double angle, PointF pivot) {
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        double px = pivot != null ? pivot.x : 0, py = pivot != null ? pivot.y : 0;
        double dx = vector.dX - px, dy = vector.dY - py;
        // At 90°, (1,0) becomes (0,1), which with y pointing down on screen is a clockwise turn.
        return new Vector2D(px + dx * cos - dy * sin, py + dx * sin + dy * cos);
    }

    /**
     * True when any of the points, shifted by offset, lies inside the polygon (even-odd rule). A
     * polygon of fewer than three points contains nothing.
     */
    public static Boolean hitTestInPolygon(ArrayList<PointF> points, ArrayList<PointF> polygon, PointF offset) {
        if (polygon.size() < 3) {
            return false;
        }
        for (PointF point : points) {
            float x = point.x + offset.x, y = point.y + offset.y;
            boolean inside = false;
            // j trails i, so each pass covers one edge, ending with the closing edge from the last
            // point back to the first.
            for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
                PointF a = polygon.get(i), b = polygon.get(j);
                // The edge must span the point's height, which also keeps a.y and b.y apart for
                // the division, and it must cross to the right of the point; each such crossing
                // flips inside.
                if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                    inside = !inside;
                }
            }
            if (inside) {
                return true;
            }
        }
        return false;
    }

    private static double distance(PointF a, PointF b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private PointF toItemSpace(PointF raw) {
        Rect loc = container.getItemContainerLocation();
        float zoom = container.getItemContainerScale();
        // Container left 100, zoom 2 and raw x 300 give item x 100.
        return new PointF((raw.x - loc.left) / zoom, (raw.y - loc.top) / zoom);
    }

    /**
     * The trash bin compares with its own X/Y, i.e. coordinates in its parent.
     */
    private PointF toTrashSpace(PointF raw) {
        int[] loc = new int[2];
        // When the parent is not a View, the offset stays (0,0) and the raw point is used
        // unchanged.
        if (trashbin.element.getParent() instanceof View) {
            ((View) trashbin.element.getParent()).getLocationOnScreen(loc);
        }
        return new PointF(raw.x - loc[0], raw.y - loc[1]);
    }

    private static boolean isOver(View view, PointF raw) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Left and top edges count as over the view; right and bottom edges do not.
        return raw.x >= loc[0] && raw.x < loc[0] + view.getWidth() && raw.y >= loc[1] && raw.y < loc[1] + view.getHeight();
    }
    //endregion
}
