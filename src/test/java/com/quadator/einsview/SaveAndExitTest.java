/*
 * Tests the class detail panel on a joined board: saving as .ecls into a chosen folder and reading
 * it back, saving every page as a PDF, sending the class file through a mail chooser, and
 * confirming exit, which tells the peer and ends on the join screen. Two further tests cover
 * renaming a local class file and the start folder of the backup folder chooser. board() builds
 * the shared two-item fixture and opens the panel, and save() then drives the save dialog and its
 * folder chooser.
 */
package com.quadator.einsview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.graphics.FileSaveManager;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.ITransformable;
import com.android.graphics.TransformAction;
import com.quadator.einsview.activity.QrJoinClassActivity;
import com.quadator.einsview.fragments.BackupDirectoryChooserFragment;
import com.quadator.einsview.fragments.DirectoryChooserConfig;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.quadator.einsview.BoardSupport.*;
import static com.quadator.einsview.ClassHostSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The class detail panel's save (.ecls and PDF) and send, and leaving the class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SaveAndExitTest {

    @Before
    public void storage() {
        // The host gives each test its own storage; the class keeps the path of the first.
        FileSaveManager.classesDir = Environment.getExternalStorageDirectory() + "/CNX/Classes";
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so the host is stopped after every test.
        ClassHostSupport.stop();
    }

    /** A board with a text item, and a second one moved, doubled and turned. */
    private static HomeMainActivity board() throws Exception {
        // t1 keeps its place; t2 is given a transform so the save tests can check that position,
        // scale and angle survive.
        HomeMainActivity home = joinBoard(textItem("t1", "Hello class", 80, 80), textItem("t2", "Second", 400, 300));
        ITransformable t2 = home.mPageList.findItemById("t2");
        TransformAction turn = new TransformAction(t2);
        turn.setTranslation(t2.getPos(), new PointF(300, 250));
        turn.setScale(t2.getScale(), new PointF(2, 2));
        turn.setAngle(0, 30);
        // The action goes from t2's current position and scale to the new ones and from angle 0 to
        // 30; executeRedo applies the end values.
        turn.executeRedo();
        // Opens the panel, so save() and the send test can tap its buttons directly.
        tap(home.findViewById(R.id.classDetailBtn));
        return home;
    }

    /** Opens the panel's save dialog, picks the folder in the chooser, the name and the file type. */
    private static AlertDialog save(HomeMainActivity home, File folder, String name, int type) {
        tap(home.findViewById(R.id.saveClassBtn));
        // The folder chooser is a second dialog, so the save dialog is held here before the latest
        // dialog changes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.findViewById(R.id.saveWsDirChooserBtn));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = chooser.findViewById(R.id.directoryList);
        // Clicks each list entry whose name matches the folder; if none matches, nothing is
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (folder.getName().equals(list.getAdapter().getItem(i))) shadowOf(list).performItemClick(i);
        }
        // The chooser is confirmed before the name and type are filled in; the tests below use
        // type 0 for .ecls and type 1 for PDF, matching the file names they expect.
        tap(chooser.getButton(DialogInterface.BUTTON_POSITIVE));
        ((TextView) dialog.findViewById(R.id.saveWsTextInput)).setText(name);
        ((Spinner) dialog.findViewById(R.id.saveWsFileExtSpinner)).setSelection(type);
        tap(dialog.findViewById(R.id.saveWsOkBtn));
        return dialog;
    }

    @Test
    public void savesEclsIntoTheChosenFolderAndReadsItBackTheSame() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Exports");
        // mkdirs returns false when the folder already exists, so the test must start with it
        // absent.
        assertTrue(folder.mkdirs());
        HomeMainActivity home = board();
        save(home, folder, "lesson", 0);
        File file = new File(folder, "lesson.ecls");
        // Waits for the file instead of expecting it right after OK.
        assertTrue(idleUntil(5, file::isFile));
        shot(home, "save-ecls");

        JSONObject saved = FileSaveManager.readLocalFile(file.getPath(), home);
        assertEquals("lesson", saved.getString("name"));
        // The saved board carries the typed name and a page collection holding only page 0.
        assertEquals("[0]", saved.getJSONArray("pageCollection").toString());
        JSONArray items = saved.getJSONArray("items");
        assertEquals(2, items.length());
        // Adds the saved items back to the board, and idling the main looper lets posted work
        // finish before the comparison.
        home.mFileSaveMgr.parseAndAddItemsWithPages(saved, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < items.length(); i++) {
            ITransformable back = home.mPageList.findItemById(items.getJSONObject(i).getString("id"));
            // Each item found by its id must serialize exactly as it was saved.
            assertEquals(items.getJSONObject(i).toString(), back.copyJson().toString());
        }
        ITransformable t2 = home.mPageList.findItemById("t2");
        assertEquals(new PointF(300, 250), t2.getPos());
        assertEquals(2, t2.getScale().x, 0);
        assertEquals(30, t2.getAngle(), 0);
        shot(home, "save-ecls-read-back");
    }

    @Test
    @Config(shadows = MediaSupport.MediaScanner.class)
    public void savesThePagesAsPdf() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Prints");
        assertTrue(folder.mkdirs());
        HomeMainActivity home = board();
        // A second page is added, so the PDF should hold two pages.
        tap(home.findViewById(R.id.addPageBtn));
        save(home, folder, "lesson", 1);
        File file = new File(folder, "lesson.pdf");
        assertTrue(idleUntil(10, () -> file.length() > 0));
        try (PDDocument pdf = PDDocument.load(file)) {
            assertEquals(2, pdf.getNumberOfPages());
            // the page is the whole board as the screen shows it: no black band at the bottom
            Bitmap page = new PDFRenderer(pdf).renderImage(1);
            assertFalse(BoardSupport.dark(page, page.getWidth() / 2, page.getHeight() - 10));
        }
        // Success is reported by a toast naming the file path, and the dialog then closes.
        assertTrue(idleUntil(5, () -> ("File saved:" + file).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(home.dialog.isShowing());
    }

    @Test
    public void sendsTheClassFileByEmail() throws Exception {
        // Registers one activity for ACTION_SEND_MULTIPLE with type message/rfc822, so the package
        // manager reports a mail app for the send.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822"), mail);
        HomeMainActivity home = board();
        tap(home.findViewById(R.id.sendClassBtn));
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sendWsEmailBtn));
        // A one-slot array is used because the lambda can only assign through an effectively final
        // reference.
        Intent[] chooser = new Intent[1];
        assertTrue(idleUntil(5, () -> (chooser[0] = shadowOf(home).getNextStartedActivity()) != null));
        // The started activity is a chooser, and the send intent it wraps is read from
        // EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("EinsClass " + NAME, send.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI from the app's file provider whose path ends in the
        // classes folder, and sending has written that .ecls file.
        assertEquals("com.quadator.einsview.companion.provider", files.get(0).getAuthority());
        assertTrue(files.get(0).getPath().endsWith("/CNX/Classes/" + NAME + ".ecls"));
        assertTrue(new File(FileSaveManager.classesDir, NAME + ".ecls").isFile());
    }

    @Test
    public void renamingALocalClassKeepsItsBoard() throws Exception {
        // Creates the local class folder and a file with known bytes, then renames it through
        // LocalFlow; the bytes must move to the new name and the old file must be gone.
        File dir = new File(GlobalSharedData.getInstance().getLocalClassDir());
        dir.mkdirs();
        Files.write(new File(dir, "Maths.ecls").toPath(), "board".getBytes());
        new LocalFlow(null).renameBoard("Maths", "Algebra");
        assertArrayEquals("board".getBytes(), Files.readAllBytes(new File(dir, "Algebra.ecls").toPath()));
        assertFalse(new File(dir, "Maths.ecls").exists());
    }

    @Test
    public void backupFolderChooserOpensInTheFolderItIsGiven() throws Exception {
        // A fresh temporary folder, given to the chooser as its initial directory.
        File folder = Files.createTempDirectory("backups").toFile();
        BackupDirectoryChooserFragment chooser = BackupDirectoryChooserFragment.newInstance(DirectoryChooserConfig.builder()
                .newDirectoryName("Temp").initialDirectory(folder.getPath()).allowNewDirectoryNameModification(true)
                .allowReadOnlyDirectory(false).build());
        openJoinScreen();
        // The fragment needs a host activity, so it is added to the join screen; commitNow
        // attaches it at once, before the directory is read.
        dashboard.get().getFragmentManager().beginTransaction().add(android.R.id.content, chooser).commitNow();
        assertEquals(folder.getAbsolutePath(), chooser.getCurrentDirectory());
    }

    @Test
    public void exitClosesTheSessionAndGoesBackToTheJoinScreen() throws Exception {
        HomeMainActivity home = joinBoard(textItem("t1", "Hello class", 80, 80));
        Peer peer = new Peer();
        // Exit, once confirmed in its dialog, finishes the board activity.
        tap(home.findViewById(R.id.classExitBtn));
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exitOkBtn));
        assertTrue(home.isFinishing());
        // The peer must be told that this board, companion1, has left, and the socket must close.
        assertNotNull(peer.await(m -> m.optString("type").equals("userExited") && m.optString("id").equals("companion1")));
        assertTrue(idleUntil(5, () -> !GlobalSharedData.getInstance().isWebSocketOpen()));
        assertFalse(new File(FileSaveManager.classesDir, NAME + ".ecls").exists());   // a joined class is the host's
        // Pausing and resuming the dashboard makes it start the QR join screen.
        dashboard.pause().resume();
        Intent next = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(QrJoinClassActivity.class.getName(), next.getComponent().getClassName());
        peer.close();
    }
}
