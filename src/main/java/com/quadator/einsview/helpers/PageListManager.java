/*
 * Keeps the pages of a multi-page canvas and every item placed on them, and serves as the
 * RecyclerView adapter for the strip of page numbers. Pages are an ordered list of integer ids
 * with a selected position. Items of all pages share one list and one identity map, and each page
 * id has its own undo/redo HistoryManager. Selecting a page empties the container and re-attaches
 * only that page's item views. Local page changes are reported to an IPageListener, while page
 * events applied from elsewhere set a flag for the duration of the call so those callbacks are
 * told the action was received rather than made here.
 */
package com.quadator.einsview.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.graphics.ActionGroup;
import com.android.graphics.AddRemoveAction;
import com.android.graphics.ClearAllAction;
import com.android.graphics.DrawElement;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.HistoryManager;
import com.android.graphics.IHistoryListener;
import com.android.graphics.IMainContainer;
import com.android.graphics.IPageListManager;
import com.android.graphics.ITransformable;
import com.android.graphics.IUndoRedoAction;
import com.android.graphics.ImageElement;
import com.android.graphics.StickyNoteElement;
import com.android.graphics.WebViewWidget;
import com.android.graphics.utils.DispUtils;
import com.quadator.einsview.R;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Each adapter row is one entry of pageIds. The IPageListManager side is how items, history and
 * page events reach this object.
 */
public class PageListManager extends RecyclerView.Adapter<PageListManager.PageIndexViewHolder> implements IPageListManager {
    /**
     * One more than the largest page id ever registered. addPage takes its value as the new id,
     * and addPageWithIdIfNonExisting raises it, so an id removed by removeSelectedPageWithItems is
     * not handed out again by addPage.
     */
    private int idCounter = 0;
    /**
     * A position in pageIds, not a page id. getSelectedPageId turns it into an id.
     */
    private int selectedPageIndex = 0;
    /**
     * Page ids in strip order. A page's adapter position is its index here.
     */
    private ArrayList<Integer> pageIds = new ArrayList<Integer>();
    private IMainContainer container;
    private LayoutInflater inflater;
    private LinearLayoutManager layoutManager;
    private int videoCount = 0;
    /**
     * Holds every item of every page in insertion order. Items deleted through delete(true) in
     * deleteStrokes or deleteItemById stay in this list, which is why the counters test isDeleted.
     */
    private ArrayList<ITransformable> items = new ArrayList<ITransformable>();
    /**
     * Identity lookup for the same items. It is overwritten, not cleared, when an item with a
     * known identity is added again.
     */
    private HashMap<String, ITransformable> itemMap = new HashMap<String, ITransformable>();
    /**
     * One history per page id, created when the page is registered and dropped when the page is
     * removed.
     */
    private SparseArray<HistoryManager> historyManagers = new  SparseArray<HistoryManager>();
    private IHistoryListener listener;
    private IPageListener pageListener;
    private IPollingInterface pollinglistener;
    /**
     * True only while a page action that came from elsewhere is being applied. Its negation is
     * passed to the pageListener callbacks, except that onPageAdded always gets true for page 0.
     */
    private boolean mIsBroadcastReceivedPageAction = false;
    private RecyclerView mRecyclerView;
    /**
     * Cleared by handlePageSelected just before its synthetic click so that onPageChange can tell
     * that click from a real tap. onPageChange sets it back to true.
     */
    private boolean isUserClick = true;

    private IRevisionPlaybackInterface revisionPlaybackListener;
    private IAudioRecording audioRecordingListener;
    private String uploadPortNumber;

    /**
     * flipPages reads this field and may run with it null, in which case no page is reported.
     */
    public IPrintMapperInterface mPrintMapper;

    public void setPrintMapper(IPrintMapperInterface printMapper) {
        this.mPrintMapper = printMapper;
    }

    /**
     * Callbacks used to end revision playback when the user adds pages, leaves or removes the
     * playing page, or runs out of undo steps.
     */
    public interface IRevisionPlaybackInterface {
        void stopRevisionPlayback();
        void updatePlaybackUI();
        void resetRevisionFlag();
        int getmRevisionPageId();
        boolean ismRevisionPlaying();
        boolean isRevisionInit();
        void stopRevision(boolean playNext);
    }

    /**
     * Callbacks that block page changes while audio is being recorded on another page, and that
     * abort the recording when its page is deleted.
     */
    public interface IAudioRecording {
        void showAlertMessage(int i);
        boolean isAudioRecording();
        int getmAudioRecordingPageId();
        void abortAudioRecording();
    }

    /**
     * Builds a new list on every call by scanning all items for the selected page id. It is empty
     * when that page has no items.
     */
    public ArrayList<ITransformable> getCurrentItems() {
        ArrayList<ITransformable> currentItems = new ArrayList<ITransformable>();

        for(ITransformable item : items) {
            if(item.getPageId() == getSelectedPageId()) {
                currentItems.add(item);
            }
        }

        return currentItems;
    }

    /**
     * Hands out the live list, so callers that change it change this manager's state.
     */
    public ArrayList<ITransformable> getAllItems() {
        return items;
    }

    /**
     * Matches by view reference, not by equality, and returns the first item in insertion order.
     */
    public ITransformable findItemByView(View view) {
        for(ITransformable item : items) {
            if(item.getView() == view) {
                return item;
            }
        }

        return null;
    }

    public ITransformable findItemById(String identity) {
        return itemMap.get(identity);
    }

    /**
     * Returns the first sticky note, in insertion order, that reports holding the given image id,
     * or null if none does.
     */
    public ITransformable findNoteImageItemById(String identity) {
        for(ITransformable item : items) {
            if(item instanceof StickyNoteElement && ((StickyNoteElement)item).hasImageId(identity)) {
                return item;
            }
        }

        return null;
    }

    /**
     * The stored RecyclerView is what handlePageSelected scrolls and clicks, so the adapter must
     * be attached before remote page selections arrive.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void handleHostExit() {
        container.onHostExit();
    }

    @Override
    public void showServerActiveEvaluationView(String evaluationList) {
        pollinglistener.showServerActiveEvaluation(evaluationList);
    }

    @Override
    public void showActiveEvaluationView(String data) {
        pollinglistener.showActiveEvaluation(data);
    }

    @Override
    public void onPollinhUserResponse(String mJsonObj) {
        pollinglistener.onPollingUserResponse(mJsonObj);
    }

    /**
     * The poll id is not passed on, because IPollingInterface.onPollCancel takes no arguments.
     */
    @Override
    public void onPollCancel(String pollId) {
        pollinglistener.onPollCancel();
    }

    /**
     * The identity must name a WebViewWidget: an unknown id yields null from the map and any other
     * item type fails the cast.
     */
    @Override
    public void performJavaScriptAction(String actionData, String actionIdentity) {
        ((WebViewWidget)findItemById(actionIdentity)).performAction(actionData);
    }

    /**
     * Runs over the images on the active page that have auto-grouping enabled. It ungroups the
     * given polyline from each image whose bounds contain none of the four corners of the
     * polyline's bounds. For example, an image at (0,0,100,100) and a polyline at (120,10,180,60):
     * no corner lies inside, so the polyline leaves that image's group. The identity must resolve
     * to an item, because its bounds are read for every image tested.
     */
    @Override
    public void removeFromAutoGroup(String autoGroupedItem) {
        for(ITransformable item : items) {
            ITransformable autoGroupedView  = findItemById(autoGroupedItem);
            if(item.getPageId() == getActivePageId()) {    // if item is on active page

                if(item.isAutoGroupingEnabled()) {
                    if (!item.getBounds().contains(autoGroupedView.getBounds().left, autoGroupedView.getBounds().top)
                            && !item.getBounds().contains(autoGroupedView.getBounds().right, autoGroupedView.getBounds().bottom)
                            && !item.getBounds().contains(autoGroupedView.getBounds().left, autoGroupedView.getBounds().bottom)
                            && !item.getBounds().contains(autoGroupedView.getBounds().right, autoGroupedView.getBounds().top)
                            && autoGroupedView.getType().equals("polyline")
                            && item.getType().equals("image") && item.isAutoGroupingEnabled()) {
                        item.removeFromAutoGroup(autoGroupedView.getIdentity());
                    }
                }
            }
        }
    }

    /**
     * revisionListener must be non-null, since the click handlers, undo, page changes and page
     * removal call it without a check. The buttons are wired only when the container's layout
     * contains them.
     */
    public PageListManager(IMainContainer container, LinearLayoutManager layoutManager,
                           IPollingInterface pollingListener, IRevisionPlaybackInterface revisionListener) {
        this.container = container;
        this.inflater = LayoutInflater.from(container.getContext());
        this.layoutManager = layoutManager;
        this.pollinglistener = pollingListener;
        this.revisionPlaybackListener = revisionListener;

        final ImageButton addPageBtn = (ImageButton) container.findById(R.id.addPageBtn);
        if(addPageBtn != null) {
            addPageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time, so a listener set later through
                    // setAudioRecordingListener still blocks adding pages during a recording.
                    // showAlertMessage gets -1 here instead of a page position.
                    if(audioRecordingListener != null){
                       if(audioRecordingListener.isAudioRecording()){
                           audioRecordingListener.showAlertMessage(-1);
                           return;
                       }
                    }
                    if(!GlobalSharedData.getInstance().getCanContribute()) {
                        GlobalSharedData.getInstance().showRequestWritePermissionDialogue(container.getContext());
                    } else {
                        addPage();

                        // Checked after addPage, so a page is added first and any running revision
                        // playback is then stopped.
                        if(revisionPlaybackListener.ismRevisionPlaying()) {
                            abortRevisionPlayback();
                        }
                    }
                }
            });
        }

        final ImageButton removePageBtn = (ImageButton) container.findById(R.id.removePageBtn);
        if(removePageBtn != null) {
            removePageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!GlobalSharedData.getInstance().getCanContribute()) {
                        GlobalSharedData.getInstance().showRequestWritePermissionDialogue(container.getContext());
                    } else {
                        removePage();
                    }
                }
            });
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PageIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = inflater.inflate(R.layout.pagelistitem, parent, false);
        PageIndexViewHolder vh = new PageIndexViewHolder(view, this);

        return vh;
    }

    /**
     * Attaches the views of all pages at once and waits until they are laid out. It then makes one
     * page's items visible at a time and reports that page to the print mapper. Visibility changes
     * on the next loop pass, so the mapper sees each page only during its own pageItemChanged
     * call. Afterwards only the page that was selected on entry is re-attached, and done is called
     * last.
     */
    public void flipPages(IPrintManagerDone done) {
        try
        {
            // backup selected page id
            int selectedPage = getSelectedPageId();

            // temporarily add the items of all pages
            container.removeAll();
            for(ITransformable item : items) {
                container.addNewItemView(item.getView());
                item.setVisible(true);
            }

            // Waiting for wholeview to load
            container.waitForWholeViewToInflate(() -> {
                for (int j = 0; j < pageIds.size(); j++) {
                    int pageId = pageIds.get(j);

                    // show only the views of this page
                    for (ITransformable item : items) {
                        item.setVisible((item.getPageId() == pageId));
                    }

                    if (mPrintMapper != null) {
                        mPrintMapper.pageItemChanged(pageId, IPrintMapperInterface.ITEM_UPDATE);
                    }
                }

                // removing temp active page items
                container.removeAll();

                // reviver back the active page items
                for (ITransformable item : items) {
                    // show only the views of the selected page
                    item.setVisible((item.getPageId() == selectedPage));
                    // The line above hides every item of other pages. This step puts the selected
                    // page's views back into the container that removeAll just emptied.
                    if (item.getPageId() == selectedPage) {
                        container.addNewItemView(item.getView());
                        item.setVisible(true);
                    }
                }

                // pdf write completed
                done.onPdfWriteComplete();
            });
        }
        catch (Exception e)
        {
            Timber.d(e);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PageIndexViewHolder holder, int position) {
        // The same position drives both the label, shown 1-based, and the highlight, so a row
        // looks selected only when it equals selectedPageIndex.
        holder.setIndex(position);
        holder.setSelected(position == selectedPageIndex);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return pageIds.size();
    }

    public ArrayList<Integer> getPageIndices() {
        return pageIds;
    }

    /**
     * Any id below idCounter counts as existing, even one removed earlier. With pages 0 to 2 and
     * idCounter 3, id 5 is appended and idCounter becomes 6 (ids 3 and 4 never appear), while id 1
     * is ignored. The selection is not changed.
     */
    public void addPageWithIdIfNonExisting(int pageId) {
        if(idCounter <= pageId) {
            idCounter = pageId + 1;

            pageIds.add(pageId);
            historyManagers.append(pageId, new HistoryManager());

            if(pageListener != null) {
                pageListener.onPageAdded(pageId, !mIsBroadcastReceivedPageAction || (pageId == 0));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Appends the next free id, selects it and scrolls to it. onItemSelected then empties the
     * container, because the new page has no items yet.
     */
    public void addPage() {
        int pageId = idCounter;
        ++idCounter;

        pageIds.add(pageId);
        historyManagers.append(pageId, new HistoryManager());
        selectedPageIndex = pageIds.size() - 1;

        layoutManager.scrollToPosition(pageIds.size() - 1);
        if(pageListener != null) {
            // Same value as in addPageWithIdIfNonExisting: false only for a received action on a
            // page other than 0.
            pageListener.onPageAdded(pageId, mIsBroadcastReceivedPageAction && (pageId != 0) ? false : true);
        }

        onItemSelected(selectedPageIndex);
        notifyDataSetChanged();
    }


    /**
     * Nothing is removed until the user confirms. Cancel just closes the dialog.
     */
    public void removePage() {
        // Raise AlertDialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(container.getContext(), R.style.AlertDialogCustom);
        builder.setMessage("You will lose the content of this page.").setTitle("Delete the current page?");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeSelectedPageWithItems();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Looks up the platform's title divider by resource name and tints it only on themes where
        // such a view exists.
        int dividerId =  dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if(divider != null) {
            divider.setBackgroundColor(container.getContext().getResources().getColor(R.color.bgLightGreen));
        }
    }


    /**
     * Deletes, detaches and drops every item of the selected page and collects one removal action
     * per item. The page id itself goes only when more than one page is left, so the last page
     * survives with its content cleared. No undo entry is added, and the page's history is
     * discarded along with the page.
     */
    private void removeSelectedPageWithItems() {
        ArrayList<ITransformable> currentPageItems = getCurrentItems();

        // Remove all drawn items related to current page
        ActionGroup actions = new ActionGroup();
        for(ITransformable currentPageItem : currentPageItems) {
            currentPageItem.delete(true);
            items.remove(currentPageItem);
            itemMap.remove(currentPageItem.getIdentity());
            container.removeItemView(currentPageItem.getView());

            // A removal record for each item. They are sent together as one ActionGroup, and only
            // when the page held at least one item.
            actions.addAction(new AddRemoveAction(currentPageItem, false));
        }

        if(this.revisionPlaybackListener.ismRevisionPlaying() && this.revisionPlaybackListener.getmRevisionPageId() == this.selectedPageIndex) {
            abortRevisionPlayback();
        }

        if(this.audioRecordingListener != null && this.audioRecordingListener.isAudioRecording()  && this.audioRecordingListener.getmAudioRecordingPageId() == this.selectedPageIndex) {
            this.audioRecordingListener.abortAudioRecording();
        }

        // Broadcast all the delete actions
        if(actions.size() > 0) {
            GlobalSharedData.getInstance().broadcastActions(actions);
        }

        // The bounds test stops a stale position from removing the wrong id.
        if (pageIds.size() > 1) {
            if(selectedPageIndex >= 0 && selectedPageIndex < pageIds.size()) {
                int selectedPageId = pageIds.get(selectedPageIndex);

                pageIds.remove(selectedPageIndex);
                historyManagers.remove(selectedPageId);
                if(pageListener != null) {
                    pageListener.onPageDeleted(selectedPageId, !mIsBroadcastReceivedPageAction);
                }
            }

            // if last page
            if(selectedPageIndex >= pageIds.size()) {
                selectedPageIndex = selectedPageIndex - 1;
            }

            onItemSelected(selectedPageIndex);
            notifyDataSetChanged();
        }
    }

    /**
     * Stamps the item with the selected page, attaches its view and records an add in that page's
     * history. The item is not put into items or itemMap here, which populatePlaceHolder does
     * later.
     */
    @Override
    public void createPlaceHolder(ITransformable item, boolean broadcast) {
        item.setPageId(getSelectedPageId());
        if(!item.isWidget()) {
            item.getView().setOnTouchListener(container.getTransformManager());
        }

        container.addNewItemView(item.getView());
        addUndo(new AddRemoveAction(item, true));
    }

    /**
     * Pushes new transformable item to selected page and broadcasts it to shared users (if skipBroadcast = false)
     */
    @Override
    public void populatePlaceHolder(final ITransformable item, boolean skipBroadcast) {
        // Registers the placeholder item, creates its page if the id is new, and shows it only if
        // that page is selected.
        items.add(item);
        itemMap.put(item.getIdentity(), item);
        addPageWithIdIfNonExisting(item.getPageId());

        // Update view visibility
        item.setVisible(item.getPageId() == getSelectedPageId());

        // Broadcast new item
        if(skipBroadcast == false) {
            GlobalSharedData.getInstance().broadcastNewItem(item);
        }

        // Upload port is 3000 by default and 9001 for a FLOW_CLIENT app in a remote class. It is
        // kept in a field that the upload thread reads when it runs.
        uploadPortNumber ="3000";
        if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT") && GlobalSharedData.getInstance().isRemoteClass()) {
            uploadPortNumber = "9001";
        }

        Timber.d("Uploading placeholder on port: "+uploadPortNumber);

        new Thread(){
            public void run(){
                // Runs off the calling thread and casts the item to ImageElement, so only image
                // items can pass through this method. The outcome is only logged or shown as a
                // short toast.
                GlobalSharedData.getInstance().uploadData("http://"+GlobalSharedData.getInstance().getCurrentClientIp() + ":"+uploadPortNumber+"/upload/", ((ImageElement)item).getData(),item.getIdentity(),"<empty>", "image", new GlobalSharedData.FileUploadListener() {
                    @Override public void onFinishUpload(String result) { Timber.i("file upload result:%s", result); }
                    @Override public void onUploadFailed(String error) { Toast.makeText(container.getContext(),error, Toast.LENGTH_SHORT).show();  }
                });
            }
        }.start();

    }

    /**
     * Adds new transformable item to current page and broadcasts it (if skipBroadcast = false)
     *
     * @param skipBroadcast
     */
    @Override
    public IUndoRedoAction addItem(ITransformable item, boolean skipBroadcast) {
        // Same as the three-argument form with undo recording on.
        return addItem(item, skipBroadcast, false);
    }

    /**
     * Adds new transformable items (with its own page ID) and broadcasts it (if skipBroadcast = false)
     *
     * @param skipBroadcast
     */
    @Override
    public IUndoRedoAction addItemWithPage(ITransformable item, boolean skipBroadcast) {
        return addItemWithPage(item, skipBroadcast, false);
    }

    /**
     * Adds new transformable item to current page and broadcasts it (if skipBroadcast = false)
     * In case of undo/redo, undo/redo action will not be registered.
     *
     * @param skipBroadcast
     * @param skipUndo
     */
    @Override
    public IUndoRedoAction addItem(ITransformable item, boolean skipBroadcast, boolean skipUndo) {
        // Whatever page id the caller set is replaced by the selected page's id.
        item.setPageId(getSelectedPageId());

        return addItemWithPage(item, skipBroadcast, skipUndo);
    }

    /**
     * Adds new transformable item to items and broadcasts it (if skipBroadcast = false)
     * In case of undo/redo, undo/redo action will not be registered.
     *
     * @param skipBroadcast
     * @param skipUndo
     */
    @Override
    public IUndoRedoAction addItemWithPage(ITransformable item, boolean skipBroadcast, boolean skipUndo) {
        // An item with the same identity is taken out of the list and the container first, so a
        // re-sent item replaces the old one instead of showing twice.
        ITransformable existingItem = findItemById(item.getIdentity());
        if(existingItem != null) {
            items.remove(existingItem);
            container.removeItemView(existingItem.getView());
        }

        // Widgets keep their own touch handling. All other views are routed to the container's
        // transform manager.
        if(!item.isWidget()) {
            item.getView().setOnTouchListener(container.getTransformManager());
        }

        // Items for other pages are stored but not attached. onItemSelected attaches them when
        // their page is chosen.
        if(item.getPageId() == getSelectedPageId()) {
            container.addNewItemView(item.getView());
            item.setVisible(true);
        }

        // Pushing addItem to history
        AddRemoveAction addAction = new AddRemoveAction(item, true);
        if(skipUndo == false) {
            addUndo(addAction);
        }

        // Scans newest first over items on the selected page, whatever page the new item carries.
        // A new polyline joins the first auto-grouping image whose bounds contain any corner of
        // the polyline's bounds, and the break limits it to one image. Image (0,0,100,100) with
        // polyline (90,90,150,150): corner (90,90) is inside, so it joins. Polyline
        // (110,0,200,50): no corner is inside, so it does not join.
        for(int i = items.size()-1 ; i >= 0; i--) {
            ITransformable existingAutoGroupItem = items.get(i);

            if(existingAutoGroupItem.getPageId() == getSelectedPageId() ) {    // if item is on active page

                if(existingAutoGroupItem.isAutoGroupingEnabled()) {

                    if (existingAutoGroupItem.getBounds().contains(item.getBounds().left, item.getBounds().top) || existingAutoGroupItem.getBounds().contains(item.getBounds().right, item.getBounds().bottom) || existingAutoGroupItem.getBounds().contains(item.getBounds().left, item.getBounds().bottom) || existingAutoGroupItem.getBounds().contains(item.getBounds().right, item.getBounds().top)) {

                        if (item.getType().equals("polyline") && existingAutoGroupItem.getType().equals("image")) {
                            if (existingAutoGroupItem.isAutoGroupingEnabled()) {

                                existingAutoGroupItem.addToAutoGroup(item.getIdentity());
                                break;
                            }
                        }
                    }
                }
            }

        }

        // Adding new item
        items.add(item);
        // addPageWithIdIfNonExisting creates the page when the item carries an id not yet
        // registered.
        itemMap.put(item.getIdentity(), item);
        addPageWithIdIfNonExisting(item.getPageId());

        // Broadcast new item
        if(skipBroadcast == false) {
            GlobalSharedData.getInstance().broadcastNewItem(item);
        }

        return addAction;
    }

    /**
     * Counts "youtube" items on the selected page that are not flagged deleted. Each
     * getCurrentItems call rebuilds the filtered list.
     */
    public int getVideoCounter() {

        int videoItemsCount = 0;

        for (int i=0;i<getCurrentItems().size(); i++) {

            if (getCurrentItems().get(i).getType().equals("youtube")) {

                if (!getCurrentItems().get(i).isDeleted())
                    videoItemsCount++;
            }

        }

        return videoItemsCount;

    }

    /**
     * Counts "image" items on the selected page that are not flagged deleted, in the same way as
     * getVideoCounter.
     */
    public int getImgCounter() {

        int videoItemsCount = 0;

        for (int i=0;i<getCurrentItems().size(); i++) {

            if (getCurrentItems().get(i).getType().equals("image")) {

                if (!getCurrentItems().get(i).isDeleted())
                    videoItemsCount++;
            }

        }

        return videoItemsCount;
    }

    /**
     * Goes to the selected page's history. The action is dropped silently when that page has no
     * manager.
     */
    public void addUndo(IUndoRedoAction action) {
        HistoryManager manager = historyManagers.get(getSelectedPageId());

        if(manager != null) {
            manager.addUndo(action);
        }
    }

    public void addClearAll(IUndoRedoAction action) {
        HistoryManager manager = historyManagers.get(getSelectedPageId());

        if(manager != null) {
            manager.addClearAll(action);
        }
    }

    /**
     * A successful undo is broadcast with the extra true argument. When nothing is left to undo
     * during an initialised revision and the manager's action index is -1 or positive, revision
     * stops with playNext true. The history listener is notified in every case.
     */
    public void undo() {
        HistoryManager manager = historyManagers.get(getSelectedPageId());
        if(manager != null) {
            IUndoRedoAction action = manager.undo();
            if(action != null) {
                GlobalSharedData.getInstance().broadcastAction(action, true);
            } else {
                if(this.revisionPlaybackListener.isRevisionInit() && ((manager.getActionIndex() == -1 )|| (manager.getActionIndex() > 0 ))) {
                    this.revisionPlaybackListener.stopRevision(true);
                }
            }
        }

        if(listener != null) {
            listener.onHistoryChanged();
        }
    }

    /**
     * Unlike undo, the redone action is broadcast without the extra argument, and an empty redo
     * does nothing beyond notifying the history listener.
     */
    public void redo() {
        HistoryManager manager = historyManagers.get(getSelectedPageId());
        if(manager != null) {
            IUndoRedoAction action = manager.redo();
            if(action != null) {
                GlobalSharedData.getInstance().broadcastAction(action);
            }
        }

        if(listener != null) {
            listener.onHistoryChanged();
        }
    }

    public void setHistoryListener(IHistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the highlight and tells the pageListener whether the change is local. It then
     * rebuilds the container from scratch: every view is removed, the selected page's views are
     * re-added, and each item's visibility is set from its page.
     */
    public void onItemSelected(int selectIndex) {
        this.selectedPageIndex = selectIndex;

        notifyDataSetChanged();

        if(pageListener != null) {
            pageListener.onPageSelected(getSelectedPageId(), mIsBroadcastReceivedPageAction == false);
        }

        container.removeAll();
        for(ITransformable item : items) {
            if(item.getPageId() == getSelectedPageId()) {
                container.addExistingItemView(item.getView());
            }

            // Update view visibility
            item.setVisible(item.getPageId() == getSelectedPageId());
        }
    }

    public void setPageListener(IPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Only visible, not-yet-deleted DrawElements on the selected page are removed. They are
     * flagged deleted but stay in items so the clear-all can restore them. A ClearAllAction is
     * pushed even when no stroke matched, and the removals are broadcast with false.
     */
    public void deleteStrokes() {
        ActionGroup actionList = new ActionGroup();
        ArrayList<ITransformable> currentPageItems = getCurrentItems();
        ArrayList<ITransformable> undoItems = new ArrayList<ITransformable>();
        for (ITransformable tr : currentPageItems) {
            if (tr instanceof DrawElement) {
                if(!tr.isDeleted() && tr.getView().getVisibility() ==View.VISIBLE) {
                    actionList.addAction(new AddRemoveAction(tr, false));
                    tr.delete(true);
                    undoItems.add(tr);
                }
            }
        }

        // Pushing clear-all to history
        this.addClearAll(new ClearAllAction(undoItems, true));

        GlobalSharedData.getInstance().broadcastActions(actionList,false);
    }


    /**
     * Returns 0 when there are no pages or the position is out of range. So the first item added
     * before any page exists lands on page 0, and page 0 is then created while idCounter is still
     * 0.
     */
    public int getSelectedPageId() {
        if(selectedPageIndex >= 0 && selectedPageIndex < pageIds.size()) {
            return pageIds.get(selectedPageIndex);
        }

        return 0;
    }

    /**
     * Only flags the item as deleted. It stays in items and itemMap, and unknown ids are ignored.
     */
    @Override
    public void deleteItemById(String identity) {
        ITransformable item = findItemById(identity);
        if(item != null) {
            item.delete(true);
        }
    }

    @Override
    public void onPropertyChanged(String identity, String strokeColor, String value) {
        ITransformable item = findItemById(identity);
        if(item != null) {
            item.onPropertyChanged(strokeColor, value);
        }
    }

    @Override
    public void handlePageAdded(int index) {
        createBlankPage(index, true);
    }

    @Override
    public void handlePageDeleted(int index) {
        // The flag makes the deletion report as received. The index argument is the id of the
        // page to remove; the previous selection is kept when it still exists.
        mIsBroadcastReceivedPageAction = true;
        Timber.d("handlePageDeleted %s", index);

        // pageIds holds Integers, so indexOf boxes the id and searches by value, returning its
        // position or -1 when the id is unknown.
        int pageIndex = pageIds.indexOf(index);
        if(pageIndex != -1) {
            int previousSelectedPageId = getSelectedPageId();
            selectedPageIndex = pageIndex;
            removeSelectedPageWithItems();
            int previousIndex = pageIds.indexOf(previousSelectedPageId);
            // Example: pages [0,1,2] with id 2 selected, and id 0 deleted. The list becomes [1,2],
            // the selection is left at position 0 (id 1), and id 2 now sits at position 1, so it
            // is selected again. If the deleted page was the selected one, its id is gone and the
            // removal's own choice stands.
            if(previousIndex != -1 && previousIndex != selectedPageIndex) {
                onItemSelected(previousIndex);
            }
        }
        mIsBroadcastReceivedPageAction = false;
    }

    @Override
    public void handlePageSelected(int index) {
        // Translates the received page id into a strip position. Unknown ids and the page already
        // selected are ignored.
        final int pageIndex = pageIds.indexOf(index);
        if(pageIndex != -1 && selectedPageIndex != pageIndex) {
            mRecyclerView.scrollToPosition(pageIndex);
            // After 50 ms the row is clicked as if by the user, with both flags set so
            // onPageChange treats the click as received. If the row has no bound view holder by
            // then, the selection is not applied.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mRecyclerView.findViewHolderForAdapterPosition(pageIndex) != null) {
                        mIsBroadcastReceivedPageAction = true;
                        isUserClick = false;

                        Timber.d("handlePageSelected clicking on:"+pageIndex+" isUserClick: "+isUserClick);
                        mRecyclerView.findViewHolderForAdapterPosition(pageIndex).itemView.performClick();
                        mIsBroadcastReceivedPageAction = false;
                    }
                }
            }, 50);
        }
    }

    @Override
    public void addBlankPages(Integer pageIndex, boolean broadcast) {
        // The broadcast argument becomes the received-action flag, so true makes onPageAdded
        // report false for any id other than 0.
        createBlankPage(pageIndex, broadcast);
    }

    @Override
    public int getActivePageId() {
        return getSelectedPageId();
    }


    private void createBlankPage(int index, boolean broadcast) {
        mIsBroadcastReceivedPageAction = broadcast;
        addPageWithIdIfNonExisting(index);

        mIsBroadcastReceivedPageAction = false;
    }

    /**
     * Stops playback, refreshes its UI and then clears its flag, in that order.
     */
    private void abortRevisionPlayback() {
        this.revisionPlaybackListener.stopRevisionPlayback();
        this.revisionPlaybackListener.updatePlaybackUI();
        this.revisionPlaybackListener.resetRevisionFlag();

    }

    public void setAudioRecordingListener(IAudioRecording listener) {
        this.audioRecordingListener = listener;
    }

    /**
     * A click on a row goes to the enclosing manager's onPageChange with the row's current adapter
     * position.
     */
    class PageIndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView pageNumber;
        private int index = 0;
        private PageListManager adapter;


        public PageIndexViewHolder(View view, PageListManager adapter) {
            super(view);
            pageNumber = view.findViewById(R.id.pagelistitem);
            this.adapter = adapter;
            view.setOnClickListener(this);
        }

        public void setIndex(int index) {
            this.index = index;
            // Shows the 1-based page number: position 0 reads "1".
            pageNumber.setText("" + (1+index));
        }

        public void setSelected(boolean selected) {
            View container = itemView.findViewById(R.id.pagelistitemContainer);
            if(container != null) {
                // Both expressions resolve to the same value, giving a square box: a selected row
                // is 50dp by 50dp and any other row is 40dp by 40dp.
                int width = (int)DispUtils.pxFromDp(50);
                int height = (int)DispUtils.pxFromDp(40);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(selected ? width : height, !selected ? height :  width);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                container.setLayoutParams(layoutParams);

                container.setBackgroundResource(selected ? R.drawable.pageitemborder_selected
                        : R.drawable.pageitemborder);
            }
        }

        // user page click
        @Override
        public void onClick(View v) {
            onPageChange(getAdapterPosition());
        }
    }

    /**
     * While audio is recording, moving to a position other than the recording page only shows an
     * alert and leaves the selection unchanged. A real tap by a user without contribute rights
     * sets the received flag, so the selection is reported as not local, and the flag is cleared
     * afterwards. Synthetic clicks arrive with the flag already set by handlePageSelected.
     * Revision playback stops when the new position differs from its page.
     */
    public void onPageChange(int position) {

        if(this.audioRecordingListener != null && this.audioRecordingListener.isAudioRecording()){
            if(position != this.audioRecordingListener.getmAudioRecordingPageId()) {
                this.audioRecordingListener.showAlertMessage(position);
                isUserClick = true;
                return;
            }
        }
        if(isUserClick == true && !(GlobalSharedData.getInstance().getCanContribute())){
            mIsBroadcastReceivedPageAction = true;
        }
        // Must be reset before onItemSelected, so the check after it sees true and clears a flag
        // set for a viewer's tap.
        isUserClick = true;

        onItemSelected(position);
        if(isUserClick == true && !(GlobalSharedData.getInstance().getCanContribute())){
            mIsBroadcastReceivedPageAction = false;
        }
        if(this.revisionPlaybackListener.ismRevisionPlaying()) {
            if(position != this.revisionPlaybackListener.getmRevisionPageId()) {
                abortRevisionPlayback();
            }
        }
    }

    public interface IPrintManagerDone {
        void onPdfWriteComplete();
    }

    public interface IPollingInterface {
        void onPollingUserResponse(String mJsonObj);
        void onPollCancel();
        void showActiveEvaluation(String data);
        void showServerActiveEvaluation(String evaluationList);
    }

    /**
     * Hands out the live per-page histories keyed by page id.
     */
    public SparseArray<HistoryManager> getHistoryManagers() {
        return historyManagers;
    }

    /**
     * flipPages sends ITEM_UPDATE once for each page while that page alone is visible.
     */
    public interface IPrintMapperInterface {
        int ITEM_DELETE = -1;
        int ITEM_UPDATE = 1;

        void pageItemChanged(int pageId, int updateType);
    }

}
