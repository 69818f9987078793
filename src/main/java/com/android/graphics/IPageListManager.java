/*
 * Manages ITransformable items across pages. It adds, finds and deletes items, routes undo and
 * redo, handles page add, delete and select events and host exit, applies property changes by id,
 * builds placeholders, and handles auto-groups, evaluation views and poll responses.
 */
package com.android.graphics;

import android.view.View;

import java.util.ArrayList;

/**
 * Manages the items of the pages, in the form of ITransformables
 */
public interface IPageListManager {
    /**
     * The add variants return an IUndoRedoAction, the same type addUndo accepts. The WithPage
     * variants differ by name only, so their page handling is up to the implementation.
     */
    public IUndoRedoAction addItem(ITransformable item, boolean addToMain);
    public IUndoRedoAction addItem(ITransformable item, boolean addToMain, boolean animate);
    public IUndoRedoAction addItemWithPage(ITransformable item, boolean addToMain);
    public IUndoRedoAction addItemWithPage(ITransformable item, boolean addToMain, boolean animate);

    public void addUndo(IUndoRedoAction action);

    public void deleteItemById(String identity);

    public ITransformable findItemByView(View view);

    /**
     * Look-ups by view or by identity string return the ITransformable that matches.
     */
    public ITransformable findItemById(String identity);

    public ITransformable findNoteImageItemById(String identity);

    public void performJavaScriptAction(final String identity, String action);

    public void undo();

    public void redo();
    public ArrayList<Integer> getPageIndices();
    public ArrayList<ITransformable> getAllItems();
    public ArrayList<ITransformable> getCurrentItems();

    public int getActivePageId();


    public void handlePageAdded(int pageId);
    public void handlePageDeleted(int pageId);
    public void handleHostExit();

    void addBlankPages(Integer pageId, boolean isChildAddition);

    void handlePageSelected(int parseInt);

    void onPropertyChanged(String identity, String property, String value);

    /**
     * Placeholder creation and population are separate steps, each with its own animate flag.
     */
    void createPlaceHolder(ITransformable item, boolean animate);

    void populatePlaceHolder(ITransformable item, boolean animate);

    void removeFromAutoGroup(String identity);

    public void showServerActiveEvaluationView(final String draweElementId);
    public void showActiveEvaluationView(final String draweElementId);

    void onPollCancel(String pollId);
    void onPollinhUserResponse(String option);
}
