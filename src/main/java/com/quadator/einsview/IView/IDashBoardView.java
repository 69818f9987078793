/*
 * Callbacks a dashboard view receives, one for each button or item tap; none takes arguments or
 * returns anything.
 */
package com.quadator.einsview.IView;

public interface IDashBoardView {


    void onImportButtonClick();

    void onRemoteClassButtonClick();

    void onSearchClassButtonClick();

    void onAskEinsButtonClick();

    void onSignUpButtonClick();

    void onJoinClassButtonClick();

    void onBulkExportButtonClick();

    void onAddUserClick();

    void onNewClassClick();
}
