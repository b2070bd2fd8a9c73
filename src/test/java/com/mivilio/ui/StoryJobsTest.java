/*
 * Drives MainActivity and DayBookDetailsActivity end to end under Robolectric and checks what
 * lands in StoryDatabase. The list starts details screens for a result. The helpers capture that
 * request, build the details activity from its intent, and feed the finished screen's result code
 * and intent back to the list in place of the platform. openRequestedDetails must run before
 * returnToList, since it records the request intent the result is matched against. Tests cover
 * creating, editing, deleting from either screen, sharing by mail, and the saves on back, up,
 * pause and the save prompt.
 */
package com.mivilio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Story;
import app.storage.StoryDatabase;
import app.ui.UiHelpers;

import com.mivilio.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The story jobs, driven through the two screens as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {
    private MainActivity main;
    private StoryDatabase database;
    /**
     * Intent of the last details request, set by openRequestedDetails and reused by returnToList
     * to route the result.
     */
    private Intent detailsRequest;

    @Before
    public void startList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second database object on the activity's context, used only to read what the screens
        // stored.
        database = new StoryDatabase(main);
    }

    /** Starts the details screen that the list asked for last, as the platform does. */
    private ActivityController<DayBookDetailsActivity> openRequestedDetails() {
        // Takes the next start-for-result the list recorded and checks that it used the list's
        // request code.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(main.detailsRequestCode, request.requestCode);
        detailsRequest = request.intent;
        // setup runs the details screen through create, start and resume, so its fields and menu
        // exist before the test touches them.
        return Robolectric.buildActivity(DayBookDetailsActivity.class, detailsRequest).setup();
    }

    /** Hands the finished details screen's result back to the list. */
    private void returnToList(DayBookDetailsActivity details) {
        // Only a finished screen has a final result; a screen still open means the action under
        // test did not end it.
        assertTrue(details.isFinishing());
        shadowOf(main).receiveResult(detailsRequest, shadowOf(details).getResultCode(),
                shadowOf(details).getResultIntent());
    }

    /** Writes a story through the list's FAB and the details screen; returns its id. */
    private long newStory(String header, String details) {
        main.findViewById(R.id.fab).performClick();
        DayBookDetailsActivity screen = openRequestedDetails().get();
        screen.headerField.setText(header);
        screen.detailsField.setText(details);
        screen.findViewById(R.id.fab).performClick();
        returnToList(screen);
        // Moves Robolectric's clock a minute on, so each later save gets a later modified time and
        // the list order is fixed.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // The saved id comes back in the RESULT_KEY extra; 0 would mean no id was sent.
        return shadowOf(screen).getResultIntent().getLongExtra(MainActivity.RESULT_KEY, 0);
    }

    private DayBookDetailsActivity openCard(int position) {
        card(position).performClick();
        return openRequestedDetails().get();
    }

    /** Opens the details screen on a stored story, as the list does for a tapped card. */
    private ActivityController<DayBookDetailsActivity> stored(long id) {
        // Uses the same StoryId extra the list puts on its request, as editedStoryComesBackFirst
        // checks.
        Intent edit = new Intent(main, DayBookDetailsActivity.class).putExtra("StoryId", id);
        return Robolectric.buildActivity(DayBookDetailsActivity.class, edit).setup();
    }

    private View card(int position) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Robolectric lays nothing out on its own, so the list is measured and laid out at 480 by
        // 800 first; without that no card is bound and findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        // The toast uses a custom view, so its text is read from that view's customToastText
        // field.
        return text(ShadowToast.getLatestToast().getView(), R.id.customToastText);
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs whatever the button's click posted to the main looper before the test checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean select(Activity activity, int itemId) {
        // Idles first so any posted menu update is applied before the item is fired; the return
        // value says whether the item was handled.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    private static boolean visible(Activity activity, int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId).isVisible();
    }

    @Test
    public void newStoryIsSavedAndListed() {
        main.findViewById(R.id.fab).performClick();
        DayBookDetailsActivity details = openRequestedDetails().get();
        // A new story opens with focus in the header and no delete action, since nothing is stored
        // yet.
        assertTrue(details.headerField.isFocused());
        assertFalse(visible(details, R.id.action_delete));
        // Spaces are entered around the header; the card title below shows Zoo without them.
        details.headerField.setText("  Zoo ");
        details.detailsField.setText("Saw a lion.");
        details.findViewById(R.id.fab).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        long id = shadowOf(details).getResultIntent().getLongExtra(MainActivity.RESULT_KEY, 0);
        assertTrue(id > 0);
        assertEquals("Story saved", lastToast());
        returnToList(details);

        Story stored = database.findStory(id);
        View card = card(0);
        // The card title joins id and header with a colon, e.g. 12:Zoo for id 12.
        assertEquals(id + ":Zoo", text(card, R.id.card_title));
        assertEquals("Saw a lion.", text(card, R.id.card_text));
        // Builds the expected line from the stored creation time with UiHelpers' date and time
        // formats.
        assertEquals("Created " + UiHelpers.formatDate(stored.dateCreated) + " "
                + UiHelpers.formatTime(stored.dateCreated), text(card, R.id.card_created));
        // With one story listed, the empty-list info text is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.textViewMainInfo).getVisibility());
    }

    @Test
    public void editedStoryComesBackFirst() {
        long first = newStory("First", "one");
        newStory("Second", "two");
        // Second was saved a minute later, so it sits at the top.
        assertEquals("two", text(card(0), R.id.card_text));

        // Position 1 holds the older First story, and the request must carry its id.
        DayBookDetailsActivity details = openCard(1);
        assertEquals(first, detailsRequest.getLongExtra("StoryId", 0));
        assertEquals("First", details.headerField.getText().toString());
        assertEquals("one", details.detailsField.getText().toString());
        details.detailsField.setText("one, edited");
        assertTrue(select(details, R.id.action_save));
        returnToList(details);

        // Saving from the toolbar gives First the newest modified time, moving it back above
        // Second.
        assertEquals(first + ":First", text(card(0), R.id.card_title));
        assertEquals("one, edited", text(card(0), R.id.card_text));
        assertEquals("two", text(card(1), R.id.card_text));
    }

    @Test
    public void deleteFromDetailsAsksFirst() {
        long id = newStory("Gone", "soon");
        DayBookDetailsActivity details = openCard(0);
        assertEquals(id, details.getIntent().getLongExtra("StoryId", 0));
        assertTrue(visible(details, R.id.action_delete));

        select(details, R.id.action_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining leaves the screen open and the story unchanged.
        assertFalse(details.isFinishing());
        assertEquals("soon", database.findStory(id).details);

        select(details, R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(database.findStory(id));
        assertEquals("Story deleted", lastToast());
        // The list gets RESULT_DELETED with the id under StoryId, and afterwards has no cards and
        // shows the info text again.
        assertEquals(MainActivity.RESULT_DELETED, shadowOf(details).getResultCode());
        assertEquals(id, shadowOf(details).getResultIntent().getLongExtra("StoryId", 0));
        returnToList(details);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewMainInfo).getVisibility());
    }

    @Test
    public void deleteFromListAsksFirst() {
        newStory("Kept", "for now");
        RecyclerView list = main.findViewById(R.id.recycler_view);

        // The long press must report that it was handled; it raises the same confirm dialog as the
        // delete on the details screen.
        assertTrue(card(0).performLongClick());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, database.listStories().size());

        card(0).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes both the row and the card while staying on the list screen.
        assertTrue(database.listStories().isEmpty());
        assertEquals("Story deleted", lastToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Unwraps the chooser the screen started and checks the mail subject, which carries the
     * current date formatted by UiHelpers.formatDate.
     */
    private static Intent sentMail(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Day book " + UiHelpers.formatDate(System.currentTimeMillis()),
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void shareAllSendsEveryStory() {
        newStory("Alpha", "a details");
        newStory("Beta", "b details");

        assertTrue(select(main, R.id.action_share));
        // The body must hold every story's header and details; it doubles as the assert message on
        // failure.
        String body = sentMail(main).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Alpha") && body.contains("a details"));
        assertTrue(body, body.contains("Beta") && body.contains("b details"));
    }

    @Test
    public void shareOneSavesThenSendsThatStory() {
        long id = newStory("Solo", "first words");
        DayBookDetailsActivity details = openCard(0);
        details.detailsField.setText("last words");

        assertTrue(select(details, R.id.action_share));
        // The unsaved edit is stored before the share goes out.
        assertEquals("last words", database.findStory(id).details);
        String body = sentMail(details).getStringExtra(Intent.EXTRA_TEXT);
        // A one-story body starts with id, header and details on separate lines, e.g. 7, Solo,
        // last words.
        assertTrue(body, body.startsWith(id + System.lineSeparator() + "Solo" + System.lineSeparator() + "last words"));
    }

    @Test
    public void laterSavesInOneScreenUpdateTheNewStory() {
        main.findViewById(R.id.fab).performClick();
        DayBookDetailsActivity details = openRequestedDetails().get();
        details.headerField.setText("Draft");
        // Share is hidden until the story is stored; it is the save that keeps the screen open.
        select(details, R.id.action_share);
        // This later edit must go into the row the share created; a second insert would leave two
        // stories.
        details.detailsField.setText("more");
        details.onBackPressed();
        assertEquals(1, database.listStories().size());
        assertEquals("more", database.listStories().get(0).details);
    }

    @Test
    public void leavingSavesUnsavedEditsOnly() {
        long id = newStory("Story", "v1");

        DayBookDetailsActivity untouched = stored(id).get();
        // Recorded so the test can show that backing out of an unchanged screen does not touch the
        // row.
        long modified = database.findStory(id).dateModified;
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        assertEquals(modified, database.findStory(id).dateModified);

        DayBookDetailsActivity back = stored(id).get();
        back.detailsField.setText("v2");
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals("v2", database.findStory(id).details);

        // Keeping the controller lets the test pause the screen without finishing it; the pause
        // alone must save.
        ActivityController<DayBookDetailsActivity> paused = stored(id);
        paused.get().detailsField.setText("v3");
        paused.pause();
        assertEquals("v3", database.findStory(id).details);

        DayBookDetailsActivity up = stored(id).get();
        up.detailsField.setText("v4");
        Toolbar toolbar = up.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's ImageButton child; clicking it must save and finish, just
        // like back.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(up.isFinishing());
        assertEquals("v4", database.findStory(id).details);
    }

    @Test
    public void promptSaveAndExitAsksFirst() {
        long id = newStory("Asked", "before");

        ActivityController<DayBookDetailsActivity> no = stored(id);
        no.get().detailsField.setText("dropped");
        no.get().promptSaveAndExit(true);
        // Declining finishes without saving; the full pause, stop and destroy then shows that
        // leaving does not save the dropped edit either.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(no.get().isFinishing());
        no.pause().stop().destroy();
        assertEquals("before", database.findStory(id).details);

        DayBookDetailsActivity yes = stored(id).get();
        yes.detailsField.setText("kept");
        yes.promptSaveAndExit(true);
        // Accepting stores the edit and sets RESULT_OK with the id under RESULT_KEY, as the FAB
        // save does.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("kept", database.findStory(id).details);
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        assertEquals(id, shadowOf(yes).getResultIntent().getLongExtra(MainActivity.RESULT_KEY, 0));
    }
}
