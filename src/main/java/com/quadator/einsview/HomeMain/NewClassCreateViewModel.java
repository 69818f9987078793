/*
 * View model for the dashboard's buttons. Each click handler logs the click, writes a fresh random
 * string into its matching @Bindable field, then forwards the click to the IDashBoardView supplied
 * in the constructor. Text changes to the class name are passed to a NewClassCreateModel owned by
 * this object, so the view model is the only path by which that model receives a name.
 */
package com.quadator.einsview.HomeMain;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.quadator.einsview.IView.IDashBoardView;
import com.quadator.einsview.models.NewClassCreateModel;

import timber.log.Timber;

//viewModel for dashboard click events, util for class create model

public class NewClassCreateViewModel extends BaseObservable {

    /**
     * Each field holds the string last written by its matching click handler. Nothing in this
     * class reads the values back except the getters.
     */
    @Bindable
    public String newClass = null;
    @Bindable
    public String joinClass = null;
    @Bindable
    public String remoteClass = null;
    @Bindable
    public String askClass = null;
    @Bindable
    public String importClass = null;
    @Bindable
    public String bulkExportClass = null;
    @Bindable
    public String searchClass = null;
    @Bindable
    public String signupClass = null;

    /**
     * Created in the constructor and written only by afterClassNameTextChange.
     */
    private NewClassCreateModel classCreateModel;
    /**
     * Receives every button click after the matching field has been updated.
     */
    private IDashBoardView mDashBoardView;

    public NewClassCreateViewModel(IDashBoardView iDashBoardView) {
        this.mDashBoardView = iDashBoardView;
        this.classCreateModel = new NewClassCreateModel();
    }

    public String getNewClass() {
        return newClass;
    }

    public void setNewClass(String newClass) {
        this.newClass = newClass;
    }

    public String getJoinClass() {
        return joinClass;
    }

    public void setJoinClass(String joinClass) {
        this.joinClass = joinClass;
    }

    public String getRemoteClass() {
        return remoteClass;
    }

    public void setRemoteClass(String remoteClass) {
        this.remoteClass = remoteClass;
    }

    public String getAskClass() {
        return askClass;
    }

    public void setAskClass(String askClass) {
        this.askClass = askClass;
    }

    public String getImportClass() {
        return importClass;
    }

    public void setImportClass(String importClass) {
        this.importClass = importClass;
    }

    public String getBulkExportClass() {
        return bulkExportClass;
    }

    public void setBulkExportClass(String bulkExportClass) {
        this.bulkExportClass = bulkExportClass;
    }

    public String getSearchClass() {
        return searchClass;
    }

    public void setSearchClass(String searchClass) {
        this.searchClass = searchClass;
    }

    public String getSignupClass() {
        return signupClass;
    }

    public void setSignupClass(String signupClass) {
        this.signupClass = signupClass;
    }

    public void onNewClassButtonClick() {
        Timber.e("snson NewClassButtonClick");
        // Math.random() concatenated with "" gives a decimal string such as "0.7312...", so each
        // click almost certainly stores a value different from the last.
        setNewClass(Math.random() + "");
        // The field is set before the view is notified, so the view sees the updated value.
        mDashBoardView.onNewClassClick();
    }

    public void onJoinClassButtonClick() {
        Timber.e("sns onJoinClassButtonClick");
        setJoinClass(Math.random() + "");
        // Follows the same order as the other handlers: log, set a new random value, then notify
        // the view.
        mDashBoardView.onJoinClassButtonClick();
    }

    public void onRemoteClassButtonClick() {
        Timber.e("sns onRemoteClassButtonClick");
        setRemoteClass(Math.random() + "");
        mDashBoardView.onRemoteClassButtonClick();
    }

    public void onAskEinsButtonClick() {
        Timber.e("sns onAskEinsButtonClick");
        setAskClass(Math.random() + "");
        mDashBoardView.onAskEinsButtonClick();
    }

    public void onImportButtonClick() {
        Timber.e("sns onImportButtonClick");
        setImportClass(Math.random() + "");
        mDashBoardView.onImportButtonClick();
    }

    public void onSearchClassButtonClick() {
        Timber.e("sns onSearchClassButtonClick");
        setSearchClass(Math.random() + "");
        mDashBoardView.onSearchClassButtonClick();
    }

    public void onSignUpButtonClick() {
        Timber.e("sns onSignUpButtonClick");
        setSignupClass(Math.random() + "");
        mDashBoardView.onSignUpButtonClick();
    }

    public void onBulkExportButtonClick() {
        Timber.e("sns onBulkExportButtonClick");
        // The bulk-export field is updated before the dashboard view handles the click.
        setBulkExportClass(Math.random() + "");
        mDashBoardView.onBulkExportButtonClick();
    }

    /**
     * Each text change overwrites the model's class name with the full current text, not just the
     * change.
     */
    public void afterClassNameTextChange(CharSequence s) {
        classCreateModel.setClassName(s.toString());
    }

}
