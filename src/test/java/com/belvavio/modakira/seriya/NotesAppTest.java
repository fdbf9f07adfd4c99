/*
 * Shared base for these Robolectric tests: it writes rows straight into the app's tables, starts
 * darSlidingDrawerActivity, and supplies helpers to build the activities a screen asks for, find
 * or click a shown view by its text, and wait for background work. startApp stores its controller
 * in the static launcher, which returnToList pauses and resumes, so returnToList needs a startApp
 * earlier in the same test. idle advances the main looper a fixed step; waitFor keeps advancing it
 * and sleeping in real time until its condition holds or about 300 rounds pass. Static selection
 * and search state in darMyNotesFragment is reset before each test.
 */
package com.belvavio.modakira.seriya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.darmodel.darNotesMaster;
import com.belvavio.modakira.seriya.fragment.darMyNotesFragment;
import com.belvavio.modakira.seriya.utils.darGlobal;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app the way Android does and waits for its background work; notes are written with
 * the app's own darNotesData.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NotesAppTest {

    /**
     * darMyNotesFragment's static lists and flag outlive a single test in the same JVM; they are
     * emptied here so a selection or search left by one test cannot change what the next one
     * lists.
     */
    @Before
    public void setUpDevice() {
        // A device has an android id (the ad request hashes it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        darMyNotesFragment.selected_notesMasterArrayList.clear();
        darMyNotesFragment.temp_selected_notesMasterArrayList.clear();
        darMyNotesFragment.isSearchedNotes = false;
    }

    /**
     * Writes one notes row directly; week and month get "week " and "month " plus the id, and both
     * dates are stored as decimal strings of epoch millis.
     */
    static void addNote(String id, String title, String description, long created, long updated) {
        ContentValues values = new ContentValues();
        values.put(darNotesData.KEY_NOTES_ID, id);
        values.put(darNotesData.KEY_NOTES_TITLE, title);
        values.put(darNotesData.KEY_NOTES_DESCRIPTION, description);
        values.put(darNotesData.KEY_NOTES_WEEK, "week " + id);
        values.put(darNotesData.KEY_NOTES_MONTH, "month " + id);
        values.put(darNotesData.KEY_NOTES_YEAR, "2025");
        values.put(darNotesData.KEY_NOTES_CREATED_DATE, String.valueOf(created));
        values.put(darNotesData.KEY_NOTES_UPDATED_DATE, String.valueOf(updated));
        new darNotesData(RuntimeEnvironment.getApplication()).insertData(darNotesData.NOTES_MASTER, values);
    }

    /**
     * Stores the bytes of an 8x8 ARGB bitmap as the image for the given note id.
     */
    static void addImage(String imageId, String notesId) {
        ContentValues values = new ContentValues();
        values.put(darNotesData.KEY_IMAGE_ID, imageId);
        values.put(darNotesData.KEY_NOTES_ID, notesId);
        values.put(darNotesData.KEY_IMAGE, darGlobal.convertBitmapToByte(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        new darNotesData(RuntimeEnvironment.getApplication()).insertData(darNotesData.IMAGE_MASTER, values);
    }

    /**
     * Set by startApp and used by returnToList, so it always refers to the last app started.
     */
    static ActivityController<darSlidingDrawerActivity> launcher;

    static darSlidingDrawerActivity startApp() {
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        launcher = Robolectric.buildActivity(darSlidingDrawerActivity.class).setup();
        darSlidingDrawerActivity activity = launcher.get();
        waitForTheNotes();
        return activity;
    }

    // Back on the list from another screen: the list loads again.
    static void returnToList() {
        // Pausing and resuming the same activity acts as coming back to it from another screen.
        launcher.pause().resume();
        waitForTheNotes();
    }

    // The list shows a progress dialog while its notes load.
    static void waitForTheNotes() {
        // Polls until the most recent dialog, the list's progress dialog, is dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // Starts the activity that the given one asked for, checking which it is.
    static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each requested activity can be
        // started once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the same intent, so its extras reach the new activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    // The titles the flat list shows, top first.
    static List<String> listedTitles(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_notes);
        List<String> titles = new ArrayList<>();
        // The adapter is checked on each pass, so a list with no adapter yet gives an empty list;
        // items are read as darNotesMaster.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((darNotesMaster) list.getAdapter().getItem(i)).getNotesTitle());
        }
        return titles;
    }

    // Types the query into the toolbar's search and submits it.
    static void search(darSlidingDrawerActivity activity, String query) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the item first brings up the SearchView; setQuery with true also submits the
        // query.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        idle();
    }

    // Clicks the shown view whose text is the given one, as a finger would.
    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }

    // Waits until a shown view has the given text, such as a message in a snackbar.
    static void waitForText(View root, String text) {
        waitFor(() -> findText(root, text) != null);
    }

    static View findText(View view, String text) {
        // Views that are not VISIBLE are skipped together with their children, so hidden text
        // never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled text matches plain text with the same
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first, returning the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Each round advances the looper 20 ms and sleeps 10 ms so background threads can progress;
     * after 300 rounds the condition is checked one last time and the test ends with "timed out".
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait ends the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
