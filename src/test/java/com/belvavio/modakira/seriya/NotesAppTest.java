package com.belvavio.modakira.seriya;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.fragment.darMyNotesFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app the way Android does and waits for its background work; notes are written with
 * the app's own darNotesData.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NotesAppTest {

    @Before
    public void setUpDevice() {
        // A device has an android id (the ad request hashes it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        darMyNotesFragment.selected_notesMasterArrayList.clear();
        darMyNotesFragment.temp_selected_notesMasterArrayList.clear();
        darMyNotesFragment.isSearchedNotes = false;
    }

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

    static darSlidingDrawerActivity startApp() {
        darSlidingDrawerActivity activity = Robolectric.buildActivity(darSlidingDrawerActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.tv_noNotesMsg).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.lv_notes).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.expandableListView).getVisibility() == View.VISIBLE);
        return activity;
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
