/*
 * Drives AskEinsActivity under Robolectric on a landscape 1280x800 dp screen, against a
 * SearchServers and a DeckStore started fresh before each test. The einsview.servers property
 * points the app's outside origins at those two servers. The app answers on other threads, so each
 * step polls the main looper with short real sleeps (run, await) until a view shows the expected
 * state. The tests cover building a deck from a typed topic, a spoken topic and a bot response,
 * loading a deck by typed code or from the saved list onto a joined board, and the messages for
 * empty input. Teardown stops ClassHostSupport, drains the main looper, restores the property and
 * stops both servers.
 */
package com.quadator.einsview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.lex.interactionkit.InteractionClient;
import com.amazonaws.mobileconnectors.lex.interactionkit.Response;
import com.amazonaws.mobileconnectors.lex.interactionkit.continuations.LexServiceContinuation;
import com.amazonaws.mobileconnectors.lex.interactionkit.listeners.InteractionListener;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.ImageElement;
import com.google.gson.JsonObject;
import com.quadator.einsview.ClassHostSupport;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.adapters.CloudMediaActivityAdapter;
import com.quadator.einsview.data_manager.SharedPrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import outsideservers.DeckStore;
import outsideservers.SearchServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AskEins against the stand-ins of its outside servers (stubs/outsideservers) on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AskEinsTest {
    /**
     * Served as the Solar system topic's text; the first test waits for it in the text tab and
     * selects "the Sun" inside it.
     */
    private static final String SUN = "The Solar system is the Sun and the planets that orbit it.";
    private SearchServers search;
    private DeckStore store;
    /**
     * The property's value before the test; stopServers puts it back so one test's pairs never
     * reach the next.
     */
    private String setting;

    @Before
    public void startServers() throws Exception {
        // A new temporary folder per test holds the topics' pictures.
        File dir = Files.createTempDirectory("askeins").toFile();
        // The first test expects Solar system's picture at "/files/0", and the Volcano deck posted
        // in the third test refers to "/files/1".
        search = new SearchServers(Arrays.asList(new SearchServers.Topic("Solar system", SUN, picture(dir, "sun")),
                new SearchServers.Topic("Volcano", "A volcano is an opening in a planet's crust.", picture(dir, "volcano"))));
        store = new DeckStore();
        setting = System.getProperty("einsview.servers", "");
        String s = search.origin();
        // A comma list of origin=replacement pairs: three origins go to the search server and one
        // to the deck store, with the earlier value appended after them.
        System.setProperty("einsview.servers", "http://203.0.113.11:8080=" + s + ",https://www.googleapis.com=" + s
                + ",https://en.wikipedia.org=" + s + ",http://203.0.113.10:3333=" + store.origin() + "," + setting);
        GlobalSharedData.getInstance().setCurrentAppType("FLOW_CLIENT");
    }

    @After
    public void stopServers() {
        ClassHostSupport.stop();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's taps are enabled again
        System.setProperty("einsview.servers", setting);
        search.stop();
        store.stop();
    }

    /**
     * Stores a deck in the deck store with a POST to /botitems, typed as AskEinsActivity.JSON; the
     * response is closed unread.
     */
    private void post(String deck) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(store.origin() + "/botitems")
                .post(RequestBody.create(AskEinsActivity.JSON, deck)).build()).execute().close();
    }

    /**
     * Writes an all-black 64x48 PNG; the deck posted in the third test gives the same width and
     * height for its picture.
     */
    private static File picture(File dir, String name) throws Exception {
        File file = new File(dir, name + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Lets the main thread (and its clock) run while the servers answer. */
    private static void run() throws InterruptedException {
        // Advances the main looper's clock 100 ms, running the tasks that come due, and the real
        // sleep gives the server threads time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, so about 10 s of looper time and 2 s of real sleep, before the last
        // check fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) run();
        assertTrue(done.getAsBoolean());
    }

    private static AskEinsActivity open() {
        return Robolectric.buildActivity(AskEinsActivity.class).setup().windowFocusChanged(true).get();
    }

    /** Taps a view and lets the main thread run (ButterKnife ignores a second tap before that). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.inputText)).setText(text);
        // The typed text replaces whatever the input held before the send button is tapped.
        click(a, R.id.sendMsgBtn);
    }

    /** Waits until a media list shows results on the title, and the later search of its tab is in too. */
    private static void await(Activity a, int list, String title) throws InterruptedException {
        RecyclerView view = a.findViewById(list);
        // The title is read from the adapter's first data item, while the child count only proves
        // that a row has been laid out.
        await(() -> view.getChildCount() > 0
                && title.equals(((CloudMediaActivityAdapter) view.getAdapter()).getData().get(0).getTitle()));
        // Five more rounds, 500 ms of looper time, with no check of their own.
        for (int i = 0; i < 5; i++) run();
    }

    /**
     * Clicks a view inside the first laid-out row; unlike click, this leaves the main looper
     * unrun.
     */
    private static void tapFirst(Activity a, int list, int id) {
        ((RecyclerView) a.findViewById(list)).getChildAt(0).findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String preview(Activity a) throws InterruptedException {
        await(() -> a.findViewById(R.id.rlContentPreview).getVisibility() == View.VISIBLE);
        // Heading and text are joined by "|" so one assertEquals checks both; an empty side stays
        // empty, as in "Content Deck on  is loaded.|".
        return text(a, R.id.tvContentHeading) + "|" + text(a, R.id.tvWikiPreview);
    }

    private static String code(Activity a) throws InterruptedException {
        // Finishing is the sign that the activity has set its result, whose EINSCODE extra is
        // returned.
        await(a::isFinishing);
        return shadowOf(a).getResultIntent().getStringExtra("EINSCODE");
    }

    @Test
    public void typedTopicShowsResultsAndDoneTwicePostsTheDeck() throws Exception {
        AskEinsActivity a = open();
        send(a, "Solar system");
        await(a, R.id.imageThumbsRecyclerview, "Solar system");
        // Checking the first image and pressing Done moves on to the video tab, which is awaited
        // for the same topic.
        tapFirst(a, R.id.imageThumbsRecyclerview, R.id.mediaCheckbox);
        click(a, R.id.imageDoneBtn);
        await(a, R.id.videoThumbsRecyclerview, "Solar system");
        tapFirst(a, R.id.videoThumbsRecyclerview, R.id.mediaCheckbox);
        click(a, R.id.videoDoneBtn);
        await(() -> text(a, R.id.textSelectorPreview).contains(SUN));
        Spannable wiki = (Spannable) ((TextView) a.findViewById(R.id.textSelectorPreview)).getText();
        // Selects "the Sun": from its index up to just before " and"; the popup's copy button then
        // adds it as the deck's text item, as item_text shows below.
        Selection.setSelection(wiki, wiki.toString().indexOf("the Sun"), wiki.toString().indexOf(" and"));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.view_action_mode_popup_copy_btn).performClick();

        // The first Done only shows a five-character code of capitals and digits, and the store
        // has no deck under it yet; the second Done stores the deck and finishes with that same
        // code.
        click(a, R.id.wikitextDoneBtn);
        String shown = text(a, R.id.tvContentCode);
        assertTrue(shown.matches("[A-Z0-9]{5}"));
        assertNull(store.deck(shown));
        click(a, R.id.wikitextDoneBtn);
        assertEquals(shown, code(a));
        JsonObject deck = store.deck(shown);
        String image = search.origin() + "/files/0";
        assertEquals("Solar system", deck.get("item_name").getAsString());
        assertEquals(image, deck.getAsJsonArray("item_images").get(0).getAsJsonObject().get("url").getAsString());
        assertEquals("https://www.youtube-nocookie.com/embed/topic0",
                deck.getAsJsonArray("item_videos").get(0).getAsJsonObject().get("url").getAsString());
        assertEquals("the Sun", deck.getAsJsonArray("item_text").get(0).getAsJsonObject().get("text").getAsString());
        // A saved entry takes the form "<first image url>,<topic>,<code>".
        assertTrue(SharedPrefHelper.getInstance().getEinsCodeList().contains(image + ",Solar system," + shown));
    }

    @Test
    public void spokenTopicShowsResults() throws Exception {
        AskEinsActivity a = open();
        click(a, R.id.micBtn);
        // The microphone button opens the voice view, whose speak button starts the speech
        // recognizer for a result.
        click(a, R.id.btnSpeak);
        Intent recognizer = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        // The recognizer's first result, "Volcano", is searched like typed text.
        shadowOf(a).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("Volcano"))));
        await(a, R.id.imageThumbsRecyclerview, "Volcano");
        assertEquals("Select images you want to add in the content deck and press Done.",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // The voice view hands the activity the bot's answer to what it heard.
        Response[] heard = new Response[1];
        InteractionClient bot = new InteractionClient(a, null, null, null, null);
        bot.setInteractionListener(new InteractionListener() {
            public void onReadyForFulfillment(Response response) {
            }

            public void promptUserToRespond(Response response, LexServiceContinuation continuation) {
                heard[0] = response;
            }

            public void onInteractionError(Response response, Exception e) {
            }
        });
        // The listener keeps the response that asks the user to answer, and the main looper is
        // idled before heard[0] is handed to the activity.
        bot.textInForTextOut("Add topic Solar system", null);
        shadowOf(Looper.getMainLooper()).idle();
        a.onResponse(heard[0]);
        await(a, R.id.imageThumbsRecyclerview, "Solar system");
    }

    @Test
    public void deckLoadsByTypedCodeOntoAJoinedBoardAndByTappedSavedDeck() throws Exception {
        // A deck under code VOLC4 with one picture, no videos and the one text item "Lava".
        post("{item_name:'Volcano',item_id:'VOLC4',item_images:[{url:'" + search.origin() + "/files/1',width:64,"
                + "height:48}],item_videos:[],item_text:[{text:'Lava'}]}");
        HomeMainActivity home = ClassHostSupport.joinBoard();
        click(home, R.id.askEinsBtn);
        // AskEins is built from the very intent home started for a result, so it carries home's
        // extras.
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        AskEinsActivity typed = Robolectric.buildActivity(AskEinsActivity.class, ask).setup().get();
        // "Pre-" followed by a code loads the deck stored under that code instead of searching a
        // topic.
        send(typed, "Pre-VOLC4");
        assertEquals("Content Deck on VOLCANO is loaded.|Lava", preview(typed));
        click(typed, R.id.btnPreviewDone);
        assertEquals("VOLC4", code(typed));
        // Home gets the typed activity's result as the answer to its request; the deck's text and
        // picture then show on the board.
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, shadowOf(typed).getResultIntent());
        await(() -> ClassHostSupport.shows(home.getWindow().getDecorView(), "Lava"));
        assertTrue(home.mPageList.getCurrentItems().stream().anyMatch(item -> item instanceof ImageElement));

        // A saved entry with an empty image URL, in the same three-field form.
        SharedPrefHelper.getInstance().setEinsCodeList(Collections.singletonList(",Volcano,VOLC4"));
        AskEinsActivity tapped = open();
        click(tapped, R.id.llSavedContent);
        await(() -> ((RecyclerView) tapped.findViewById(R.id.rvSavedContent)).getChildCount() == 1);
        tapFirst(tapped, R.id.rvSavedContent, R.id.llSavedDeckList);
        click(tapped, R.id.btnPreview);
        assertEquals("Content Deck on VOLCANO is loaded.|Lava", preview(tapped));
        click(tapped, R.id.btnPreviewDone);
        assertEquals("VOLC4", code(tapped));
    }

    @Test
    public void emptyInputsAndUnknownCodeGiveTheCodesMessages() throws Exception {
        SharedPrefHelper.getInstance().setEinsCodeList(new ArrayList<>());
        AskEinsActivity a = open();
        RecyclerView chat = a.findViewById(R.id.chatRecyclerView);
        // The chat's item count before a blank message; sending "  " and a second of looper time
        // add nothing to it.
        int said = chat.getAdapter().getItemCount();
        send(a, "  ");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(said, chat.getAdapter().getItemCount());
        click(a, R.id.llSavedContent);
        assertEquals("You don't have any content deck on this device", ShadowToast.getTextOfLatestToast());
        // Done on the empty saved list, with nothing chosen.
        click(a, R.id.btnListDone);
        assertEquals("Please select a Content Deck to load", ShadowToast.getTextOfLatestToast());

        send(a, "Volcano");
        await(a, R.id.imageThumbsRecyclerview, "Volcano");
        // Going straight to the text tab with nothing selected or copied leaves the deck empty, so
        // Done only warns.
        click(a, R.id.eins_textBtn);
        click(a, R.id.wikitextDoneBtn);
        assertEquals("You haven't added any item to content deck", ShadowToast.getTextOfLatestToast());

        // The store has no deck under the code: the preview names no topic and shows nothing.
        send(a, "Pre-ZZZZZ");
        assertEquals("Content Deck on  is loaded.|", preview(a));
    }
}
