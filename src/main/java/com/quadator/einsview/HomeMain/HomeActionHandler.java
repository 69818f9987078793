/*
 * Handles the home screen's actions on the activity passed to the constructor: deleting, renaming,
 * saving, sending and closing the open board, inviting by email, and turning a query result into
 * page elements. Board state lives in the GlobalSharedData singleton, and delete and rename act by
 * name when the open board is local and by id otherwise. Saves go through the activity's page
 * print manager or file save manager, and their callbacks are posted with runOnUiThread before
 * toasts or the progress dialog are touched. PDF output first calls the page list's flipPages and
 * saves only inside its callback. HandleEinsResult runs a query on the computation scheduler,
 * observes it on the main scheduler and adds image, video and text elements to the page list.
 */
package com.quadator.einsview.HomeMain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.graphics.AppRxSchedulers;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.IMainContainer;
import com.android.graphics.ImageElement;
import com.android.graphics.TextElement;
import com.android.graphics.utils.DispUtils;
import com.quadator.einsview.AskEinsViewModel;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.data_manager.objects.AskEinsResult;
import com.quadator.einsview.data_manager.objects.MediaModel;
import com.quadator.einsview.data_manager.objects.WikiText;
import com.quadator.einsview.fragments.DirectoryChooserFragment;
import com.quadator.einsview.helpers.PagePrintManager;

import io.reactivex.Completable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class HomeActionHandler {

    /**
     * Created on first use by getRandomPointOnCanvas and reused after that.
     */
    private Random mRandom;
    /**
     * Set in onSubscribe of each HandleEinsResult query, so it refers to the most recent query's
     * subscription; the observer also keeps its own copy for disposal in onComplete.
     */
    private Disposable disposable;
    /**
     * Package-private back reference through which every action reaches the activity's views,
     * managers, window size and resources; nothing here checks it for null.
     */
    HomeMainActivity homeMainActivity;

    public HomeActionHandler(HomeMainActivity homeMainActivity) {
        this.homeMainActivity = homeMainActivity;
    }
    /**
     * Asks for confirmation before deleting the open board; only Yes deletes, by name for a local
     * board and by id otherwise, and Cancel changes nothing.
     */
    public void handleClassDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(homeMainActivity,R.style.AlertDialogCustom);
        // The title joins the resource text, the open board name and the trailing "'?" with no
        // separator added between them.
        builder.setMessage(homeMainActivity.getResources().getString(R.string.loose_content_class))
                .setTitle(homeMainActivity.getResources().getString(R.string.really_delete_class) + GlobalSharedData.getInstance().getOpenedBoardName() + "'?");

        builder.setPositiveButton("Yes", (dialog, id) -> {
            if (GlobalSharedData.getInstance().isOpenBoardLocal())
                GlobalSharedData.getInstance().deleteBoardByName(GlobalSharedData.getInstance().getOpenedBoardName());
            else {
                GlobalSharedData.getInstance().deleteBoard(GlobalSharedData.getInstance().getOpenedBoardId());
            }
            dialog.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());

        AlertDialog dialog = builder.create();
        dialog.show();
        // The divider is looked up by platform resource name only after show(), when the dialog's
        // views exist; getIdentifier returns 0 for an unknown name, findViewById then yields null,
        // and the null check skips the recoloring.
        View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier(
                "android:id/titleDivider", null, null));
        if(divider!=null)
        {
            divider.setBackgroundColor(homeMainActivity.getResources().getColor(R.color.bgLightGreen));
        }
    }

    /**
     * Renames the open board only when the current app type equals "FLOW_SERVER"; any other type
     * shows an error toast. className must not be null, since isEmpty is called on it directly,
     * and an empty name stops with a toast before anything changes.
     */
    public void handleRenameClass(String className) {
        if (className.isEmpty()) {
            Toast.makeText(homeMainActivity, homeMainActivity.getResources().getString(R.string.input_valid_class_name), Toast.LENGTH_SHORT).show();
        } else {
            if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
                if (GlobalSharedData.getInstance().isOpenBoardLocal())
                    GlobalSharedData.getInstance().renameBoardByName(GlobalSharedData.getInstance().getOpenedBoardName(), className);
                else
                    GlobalSharedData.getInstance().renameBoard(GlobalSharedData.getInstance().getOpenedBoardId(), className);
                // The header is refreshed from the shared data's opened board name, read after the
                // rename call, not from the className argument.
                updateClassName(GlobalSharedData.getInstance().getOpenedBoardName());
            } else {
                Toast.makeText(homeMainActivity, homeMainActivity.getResources().getString(R.string.change_class_name_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing while the activity's class name view is null.
     */
    public void updateClassName(String className) {
        if (homeMainActivity.mClassNameText != null) {
            homeMainActivity.mClassNameText.setText(className);
        }
    }

    /**
     * Shows a dialog whose spinner picks the export format; Send writes the workspace as PDF or
     * .ecls and then opens an email with that single file attached, while Cancel only closes the
     * dialog.
     */
    public void handleSendWorkspace() {

        AlertDialog.Builder builder = new AlertDialog.Builder(homeMainActivity);
        View customView = homeMainActivity.getLayoutInflater().inflate(R.layout.send_workspace_dialog, null);
        builder.setView(customView);
        AlertDialog sendDialog = builder.show();

        Spinner spinner = (Spinner) customView.findViewById(R.id.sendWsFileExtSpinner);
        Button btnSendEmail = (Button) customView.findViewById(R.id.sendWsEmailBtn);
        btnSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the ending of the selected spinner text matters: entries ending in ".pdf"
                // or ".ecls" start an export, and anything else just closes the dialog.
                String selectedFileExt = spinner.getSelectedItem().toString();
                if (selectedFileExt.endsWith(".pdf")) {
                    homeMainActivity.homeContainer.showHideProgressDialog(true, "Sending pdf");
                    if (homeMainActivity.mPageList != null) {
                        // The save runs only in the flipPages callback, so the PDF is written
                        // after the page list has flipped; the print result is posted with
                        // runOnUiThread before any toast or dialog change.
                        homeMainActivity.mPageList.flipPages(() -> {
                            if (homeMainActivity.mPagePrintManager != null) {
                                homeMainActivity.mPagePrintManager.savePdf(new PagePrintManager.IPrintCallback() {
                                    @Override
                                    public void onPrintDone(Boolean success, String pdfName) {
                                        homeMainActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    homeMainActivity.homeContainer.showHideProgressDialog(false, "Save PDF done");
                                                    // The email starts with no recipients; only the
                                                    // attached file path and the class name in the
                                                    // subject vary.
                                                    sendEmail("", pdfName);
                                                } else {
                                                    Toast.makeText(homeMainActivity, "send pdf failed!", Toast.LENGTH_LONG).show();
                                                    homeMainActivity.homeContainer.showHideProgressDialog(false, "Send PDF failed");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                } else if (selectedFileExt.endsWith(".ecls")) {
                    homeMainActivity.homeContainer.showHideProgressDialog(true, "Saving class");
                    if (homeMainActivity.mFileSaveMgr != null) {
                        homeMainActivity.mFileSaveMgr.saveEcls((success, outputPath) -> {
                            homeMainActivity.runOnUiThread(() -> {
                                if (success) {
                                    homeMainActivity.homeContainer.showHideProgressDialog(false,
                                            homeMainActivity.getResources().getString(R.string.save_class_done));
                                    sendEmail("", outputPath);
                                } else {
                                    Toast.makeText(homeMainActivity, homeMainActivity.getResources().getString(R.string.send_class_failed), Toast.LENGTH_LONG).show();
                                    homeMainActivity.homeContainer.showHideProgressDialog(false, homeMainActivity.getResources().getString(R.string.send_class_failed));
                                }
                            });
                        });
                    }
                }
                // Dismissal happens right away, before the asynchronous save reports back; later
                // progress and results appear through the activity's progress dialog and toasts.
                sendDialog.dismiss();
            }
        });
        Button btnCancel = (Button) customView.findViewById(R.id.sendWsCancelBtn);
        btnCancel.setOnClickListener(view -> sendDialog.dismiss());
    }


    /**
     * Wraps the one file path in a list for HelperUtility.sendEmailMultipleFiles and builds the
     * subject from the text in the class name view, e.g. "EinsClass Physics" for a view showing
     * "Physics". Any exception, including one from a null class name view, is logged through
     * Timber and otherwise swallowed.
     */
    private void sendEmail(String recipients, String filePath) {

        try {
            ArrayList<String> urisPath = new ArrayList<>();
            urisPath.add(filePath);

            String classname = homeMainActivity.mClassNameText.getText().toString();
            HelperUtility.sendEmailMultipleFiles(homeMainActivity, recipients,
                    "EinsClass " + classname, "Attached class file.", urisPath);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Shows a save dialog with a target directory, file name and format; OK writes the workspace
     * to directory + "/" + name with the chosen extension, and the directory chooser fragment can
     * change the shown directory.
     */
    public void handleSaveWorkspace() {
        AlertDialog.Builder builder = new AlertDialog.Builder(homeMainActivity);
        View customView = homeMainActivity.getLayoutInflater().inflate(R.layout.save_workspace_dialog, null);
        builder.setView(customView);
        AlertDialog dialog = builder.show();

        final TextView dirPath = (TextView) customView.findViewById(R.id.saveWsDirChooserPathText);
        // Starts from the chooser's current directory; the listener set at the end of this method
        // replaces the text whenever a directory is picked.
        dirPath.setText(homeMainActivity.mDirChooserDialog.getCurrentDirectory());
        final TextInputEditText text = (TextInputEditText) customView.findViewById(R.id.saveWsTextInput);
        final Spinner spinner = (Spinner) customView.findViewById(R.id.saveWsFileExtSpinner);

        Button btnDirChooser = (Button) customView.findViewById(R.id.saveWsDirChooserBtn);
        btnDirChooser.setOnClickListener(view -> {
            if (homeMainActivity.mDirChooserDialog != null) {
                homeMainActivity.mDirChooserDialog.show(homeMainActivity.getFragmentManager(), null);
            }
        });

        Button dialogBtnDone = (Button) customView.findViewById(R.id.saveWsOkBtn);
        dialogBtnDone.setOnClickListener(view -> {
            // An empty name keeps the dialog open and returns early; a null Editable passes this
            // check.
            if (text.getText() != null && text.getText().toString().isEmpty()) {
                Toast.makeText(homeMainActivity, "Input valid file name.", Toast.LENGTH_SHORT).show();
                return;
            }

            String selectedFileExt = spinner.getSelectedItem().toString();
            if (selectedFileExt.endsWith(".pdf")) {
                HelperUtility.setKeyboardHidden(homeMainActivity, true, text);
                // After the keyboard is hidden, the named method runs on the main scheduler 200 ms
                // later and shows the "Saving pdf" progress dialog, unless the PDF is saved by then.
                Disposable showProgress = Completable.timer(200, TimeUnit.MILLISECONDS, AppRxSchedulers.getAppRxSchedulers().getMain())
                        .subscribe(this::hideProgressDialog);
                if (homeMainActivity.mPageList != null) {
                    homeMainActivity.mPageList.flipPages(() -> {
                        if (homeMainActivity.mPagePrintManager != null) {
                            // Example: directory "/sdcard/Eins" and name "notes" give
                            // "/sdcard/Eins/notes.pdf", while "notes.pdf" is kept as is; the
                            // ".ecls" branch builds its path the same way.
                            String fullPath = dirPath.getText() + "/" + text.getText().toString();
                            if (!fullPath.endsWith(".pdf"))
                                fullPath += ".pdf";
                            homeMainActivity.mPagePrintManager.savePdfAs(fullPath, (success, outputPath)-> homeMainActivity.runOnUiThread(() -> {
                                // Disposing the timer here cancels the pending progress dialog
                                // when the save answers within 200 ms; if it already fired, the
                                // showHideProgressDialog(false, ...) calls below close it.
                                showProgress.dispose();
                                if (success) {
                                    Toast.makeText(homeMainActivity, "File saved:" + outputPath, Toast.LENGTH_LONG).show();
                                    homeMainActivity.homeContainer.showHideProgressDialog(false, "Save PDF done");
                                } else {
                                    Toast.makeText(homeMainActivity, "File save failed!", Toast.LENGTH_LONG).show();
                                    homeMainActivity.homeContainer.showHideProgressDialog(false, "Save PDF failed");
                                }
                            }));
                        }
                    });
                }
            } else if (selectedFileExt.endsWith(".ecls")) {
                // Unlike the PDF branch, the progress dialog is shown at once, without a delayed
                // timer.
                homeMainActivity.homeContainer.showHideProgressDialog(true, "Saving class");
                if (homeMainActivity.mFileSaveMgr != null) {
                    String fullPath = dirPath.getText() + "/" + text.getText().toString();
                    if (!fullPath.endsWith(".ecls"))
                        fullPath += ".ecls";
                    homeMainActivity.mFileSaveMgr.saveEclsAs(fullPath, (success, outputPath)->{
                        homeMainActivity.runOnUiThread(() -> {
                            if (success) {
                                Toast.makeText(homeMainActivity, "File saved:" + outputPath, Toast.LENGTH_LONG).show();
                                homeMainActivity.homeContainer.showHideProgressDialog(false,
                                        homeMainActivity.getResources().getString(R.string.save_class_done));
                            } else {
                                Toast.makeText(homeMainActivity, "File save failed!", Toast.LENGTH_LONG).show();
                                homeMainActivity.homeContainer.showHideProgressDialog(false,
                                        homeMainActivity.getResources().getString(R.string.save_class_failed));
                            }
                        });
                    });
                }
            }

            // As with sending, the dialog closes as soon as the save is started; results arrive
            // later as toasts.
            dialog.dismiss();
        });

        Button dialogBtnCancel = (Button) customView.findViewById(R.id.saveWsCancelBtn);
        dialogBtnCancel.setOnClickListener(v -> dialog.dismiss());

        // The listener writes the picked path into this dialog's directory text, so the next OK
        // uses it, and dismisses the chooser on both select and cancel.
        homeMainActivity.mDirChooserDialog.setDirectoryChooserListener(new DirectoryChooserFragment.OnFragmentInteractionListener() {
            @Override
            public void onSelectDirectory(@NonNull String path) {
                dirPath.setText(path);
                homeMainActivity.mDirChooserDialog.dismiss();
            }

            @Override
            public void onCancelChooser() {
                homeMainActivity.mDirChooserDialog.dismiss();
            }
        });
    }

    /**
     * Passes true to showHideProgressDialog, so running it shows the "Saving pdf" progress dialog;
     * the delayed timer in handleSaveWorkspace is its only caller.
     */
    private void hideProgressDialog() {
        homeMainActivity.homeContainer.showHideProgressDialog(true, "Saving pdf");
    }
    /**
     * Rejects only a null or empty address, with no format check; the outcome of
     * GlobalSharedData.sendInvite is reported as a short toast.
     */
    public void handleInviteEmail(String emailId) {
        if (emailId == null || emailId.isEmpty()) {
            Toast.makeText(homeMainActivity, "Please check email provided.", Toast.LENGTH_SHORT).show();
            return;
        }
        GlobalSharedData.getInstance().sendInvite(emailId, inviteSucess -> {
            if (inviteSucess) {
                Toast.makeText(homeMainActivity, "Invite sent success.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(homeMainActivity, "Invite sent failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirms exit with a custom dialog; OK may first offer sign-out, then dismisses and calls
     * exitClass, which saves or disconnects before finishing the activity.
     */
    public void handleAppExit() {

        AlertDialog.Builder builder = new AlertDialog.Builder(homeMainActivity);
        View customView = homeMainActivity.getLayoutInflater().inflate(R.layout.app_exit_dialog, null);
        builder.setView(customView);
        final AlertDialog dialog = builder.show();

        Button exitOkBtn = (Button) customView.findViewById(R.id.exitOkBtn);
        exitOkBtn.setOnClickListener(view -> {
            SharedPreferences preferences = homeMainActivity.getSharedPreferences("dropbox-pref", Context.MODE_PRIVATE);
            // A missing key yields the default "", so only a stored non-empty token triggers
            // showSignoutDialog; exitClass runs right after either way, without waiting on that
            // dialog.
            String access_token = preferences.getString("access-token", "");
            if (!access_token.isEmpty()) {
                homeMainActivity.showSignoutDialog();
            }

            dialog.dismiss();
            exitClass();
        });
        Button exitCancelBtn = (Button) customView.findViewById(R.id.exitCancelBtn);
        exitCancelBtn.setOnClickListener(view -> dialog.dismiss());

        // Requests garbage collection right after showing the dialog; this is only a hint to the
        // runtime and does not wait for the user's choice.
        System.gc();
    }

    /**
     * For a local board it saves the class as an .ecls file and finishes the activity only in the
     * save callback, whether saving succeeded or failed; for a remote board it closes the web
     * socket and finishes at once.
     */
    public void exitClass() {
        if (GlobalSharedData.getInstance().isOpenBoardLocal()) {
            homeMainActivity.homeContainer.showHideProgressDialog(true, "Saving class");
            if (homeMainActivity.mFileSaveMgr != null) {
                // Example: local class dir "/data/classes" and board "Physics" give
                // "/data/classes/Physics.ecls".
                String classFilePath = GlobalSharedData.getInstance().getLocalClassDir() + "/" + GlobalSharedData.getInstance().getOpenedBoardName() + ".ecls";
                homeMainActivity.mFileSaveMgr.saveEclsAs(classFilePath, (success, outputPath)->{
                    homeMainActivity.runOnUiThread(() -> {
                        if (success) {
                            Toast.makeText(homeMainActivity, "File saved:" + outputPath, Toast.LENGTH_LONG).show();
                            homeMainActivity.homeContainer.showHideProgressDialog(false,
                                    homeMainActivity.getResources().getString(R.string.save_class_done));
                        } else {
                            Toast.makeText(homeMainActivity, "File save failed!", Toast.LENGTH_LONG).show();
                            homeMainActivity.homeContainer.showHideProgressDialog(false,
                                    homeMainActivity.getResources().getString(R.string.save_class_failed));
                        }
                        homeMainActivity.finish();
                    });
                });
            }
        } else {
            GlobalSharedData.getInstance().closeWebSocket();
            homeMainActivity.finish();
        }
    }
               /**
                * Fetches a result for the query from AskEinsViewModel and places each returned
                * image, video link and text snippet on the page list; results arrive through the
                * anonymous observer below.
                */
               public void HandleEinsResult(String query)
                          {
                IMainContainer mainContainer = homeMainActivity.homeContainer;
                new AskEinsViewModel().getAskEinsResult(query)
                    .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getComputation())
                    .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
                    .subscribe(new Observer<AskEinsResult>()
                    {
                        private Disposable mQueryDisposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Both the outer field and the observer's own field keep the
                            // subscription; only the observer's copy is disposed, in onComplete.
                            disposable = d;
                            mQueryDisposable = d;
                       }

                       @Override
                       public void onNext(AskEinsResult einsResult) {
                                int windowWidth = homeMainActivity.windowWidth;
                                int windowHeight = homeMainActivity.windowHeight;

                              // Defaults for images without a size; because these live outside the
                              // loop, the log after it prints the last image's size, or 500 and
                              // 500 when there are no images.
                              float xpos = 500;
                              float ypos = 500;

                                if(einsResult.getItemImages() == null || einsResult.getItemImages().isEmpty()) {

                                }

                                else
                                {
                          List<MediaModel> images_list = einsResult.getItemImages();

                                for (int i = 0; i < images_list.size(); i++) {

                                 // A width or height of 0 falls back to 500, so an image of
                                 // unknown size is laid out as 500 by 500 before scaling.
                                 if(images_list.get(i).getWidth() == 0) {

                                        xpos = 500;

                                    }
                                    else {

                                            xpos = images_list.get(i).getWidth();
                                    }

                                    if(images_list.get(i).getHeight() == 0) {
                                        ypos = 500;

                                    }
                                   else{
                                        ypos = images_list.get(i).getHeight();
                                }

                                // Scale down to at most 60% of the window, keeping the aspect ratio
                                if (xpos > ypos){
                                        // Only the longer side is compared with its window
                                        // dimension: landscape images are capped by width, all
                                        // others by height. Example: 2000×1000 in a 1280 wide
                                        // window gives factor 0.5, xpos 768 and ypos 384, while a
                                        // 600×400 image stays unchanged because 600 is not above
                                        // 768.
                                        float factor = (float)ypos / (float)xpos;
                                        if (xpos > windowWidth * 0.6) {
                                        xpos = 0.6f * windowWidth;
                                        ypos = factor * xpos;
                                    }
                                    } else{
                               // Squares take this branch: 1000×1000 in a 720 high window give
                               // factor 1, so both sides become 432.
                               float factor = (float)xpos / (float)ypos;
                                   if (ypos > windowHeight * 0.6) {
                                ypos = 0.6f * windowHeight;
                                xpos = factor * ypos;
                                 }
                                    }
                                                 // index starts at 1, so even the first image is
                                                 // shifted by 20 before conversion.
                                                 final int index = i + 1;

                                            // Each offset is 20 per image plus 55% of the scaled
                                            // size, converted by DispUtils.dpFromPx; the first
                                            // 768×384 image gives 20 + 422.4 = 442.4 and 20 +
                                            // 211.2 = 231.2 before conversion.
                                            int xOffset = (int) DispUtils.dpFromPx((index * 20.0f) + (xpos * 0.55f));
                                           int yOffset = (int) DispUtils.dpFromPx((index * 20.0f) + (ypos * 0.55f));

                               ImageElement imageContainer = new ImageElement(mainContainer,
                                        new Point(homeMainActivity.windowWidth, homeMainActivity.windowHeight),
                                        new Point((int)xpos, (int)ypos),
                                        new Point(xOffset, yOffset));

                                // The element joins the page list before its image is loaded, and
                                // both calls get the same window size, scaled size and offset
                                // points.
                                homeMainActivity.mPageList.addItem(imageContainer,false);

                                Timber.d("Original Width and height of image: %d, %d", images_list.get(i).getWidth(), images_list.get(i).getHeight());
                              imageContainer.loadUri(images_list.get(i).getUrl(), new Point(homeMainActivity.windowWidth,homeMainActivity.windowHeight),
                                      new Point((int)xpos, (int)ypos), new Point(xOffset, yOffset), null);
                                }

                                }

                            Log.d("HMA", "onNext: eins width , height "+xpos+"  height"+ypos);

                    if(einsResult.getItemVideos() == null || einsResult.getItemVideos().isEmpty()){

                    }

                    else{

                          List<MediaModel> videos_list = einsResult.getItemVideos();

                                for(int i=0; i < videos_list.size(); i++)
                                {
                                     // Empty URLs are skipped. For the others, x is
                                     // pxFromDp(50*(i+1) + windowWidth/2) and y is
                                     // pxFromDp(50*(i+1)); e.g. the second video (i = 1) with a
                                     // 1280 window gets pxFromDp(740) and pxFromDp(100).
                                     String youtube_ref = videos_list.get(i).getUrl();

                                    if(!youtube_ref.isEmpty()){
                           homeMainActivity.homeWidgetCreator.createYoutubeWidget(youtube_ref,new Point((int)DispUtils.pxFromDp((50.0f*(i+1)) + homeMainActivity.windowWidth/2), (int)DispUtils.pxFromDp(50.0f*(i+1))));
                             }
                             }
                    }

                       if(einsResult.getItemText() == null || einsResult.getItemText().isEmpty()){

                    }
                           else{
                                   List<WikiText> wiki_text = einsResult.getItemText();

                                   for(int i=0; i<wiki_text.size(); i++)
                                    {
                                            String wikiTextString = wiki_text.get(i).getWikiText();
                                    // Empty snippets are skipped; others are wrapped at about 80
                                    // characters, drawn at size 30 in the canvas's current stroke
                                    // color, then sized to their content and centered.
                                    if(!wikiTextString.isEmpty()){
                                         TextElement textElement = new TextElement(homeMainActivity);

                                 String newlineaddedString = calcNewlineAddedString(wikiTextString, 80);
                               Timber.d("newlinestr:%s", newlineaddedString);

                               textElement.setText(newlineaddedString);
                            textElement.setTextSize(30.0f);
                            textElement.setTextColor(homeMainActivity.mDrawingCanvas.getPaintStrokeColor());

                            homeMainActivity.mPageList.addItem(textElement, false);
                                   // measure(0, 0) passes unspecified specs, so the view reports
                                   // its natural size; that size is written into its layout
                                   // params, which are read only after addItem.
                                   textElement.getView().measure(0, 0);

                               textElement.getView().getLayoutParams().width = textElement.getView().getMeasuredWidth();
                              textElement.getView().getLayoutParams().height = textElement.getView().getMeasuredHeight();
                              textElement.moveToCenter();
                               }
                               }

                           }

                        }

                               @Override
                               public void onError(Throwable e) {
                            // Only a stack trace is printed; elements already placed stay on the
                            // page and no message is shown.
                            e.printStackTrace();
                       }

                                @Override
                                public void onComplete() {
                            // Disposes the finished subscription, skipping one that is missing or
                            // already disposed.
                            if (mQueryDisposable != null && !mQueryDisposable.isDisposed()) {
                                mQueryDisposable.dispose();
                            }
                        }
                    });

               }
             // Breaks the text at the first space found at least charsPerLine characters after each line start.
             private String calcNewlineAddedString(String inputStr, int charsPerLine){

        String outputStr = null;

        StringBuffer strBuffer = new StringBuffer();

        // Input no longer than charsPerLine leaves the buffer empty, and the final check then
        // returns the input unchanged; an empty string comes back as itself.
        if(inputStr.length() > charsPerLine){
            int i=0;
            for(i=0; i < inputStr.length() && i > -1; ){
               int lineStart = i;
               // The search starts charsPerLine characters past the line start, so each line is at
               // least that long and stops before the found space, which begins the next line.
               // Example: 100 characters with charsPerLine 80 and spaces at 85 and 95 give
               // characters 0 to 84 as line one and the rest, from the space at 85, as line two.
               i = inputStr.indexOf(" ", lineStart + charsPerLine);
                if(i < inputStr.length() && i > -1){
                    strBuffer.append(inputStr.substring(lineStart, i) + "\n");
                }
                else{
                    // With no further space the remainder is appended whole and i stays -1, which
                    // ends the loop; a text with no space after its first charsPerLine characters
                    // comes back as one line.
                    strBuffer.append(inputStr, lineStart, inputStr.length());
                }
            }
        }

        outputStr = strBuffer.toString();
        outputStr = outputStr.isEmpty() ? inputStr : outputStr;

        return outputStr;
    }
    /**
     * Returns a random int from 0 up to but not including 0.75 × max, truncated, e.g. 0 to 749 for
     * max 1000. Random.nextInt throws IllegalArgumentException when that bound is 0 or less, which
     * happens for max of 1 or below.
     */
    private int getRandomPointOnCanvas(int max){

        if(mRandom == null){
            mRandom = new Random();
        }

        double fraction = 0.75;
        int maxLoc = (int) (fraction * max);
        int rand = mRandom.nextInt(maxLoc);

        return rand;
    }

}
