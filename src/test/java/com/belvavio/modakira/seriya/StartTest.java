/*
 * Checks the list screen at launch: an empty database shows the no-notes message, a count of "0"
 * and the app name as title; two seeded notes fill the list and the count. It also checks the add
 * button's place below the rows, and that on coming back the list keeps its rows until the reload
 * ends.
 */
package com.belvavio.modakira.seriya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends NotesAppTest {

    @Test
    public void emptyDatabaseShowsTheNoNotesMessage() {
        darSlidingDrawerActivity activity = startApp();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noNotesMsg).getVisibility());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_notesCount)).getText().toString());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void twoNotesAreListed() {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        addNote("b", "Call bob", "about the trip", 2000, 2000);
        darSlidingDrawerActivity activity = startApp();
        ListView list = (ListView) activity.findViewById(R.id.lv_notes);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_notesCount)).getText().toString());
        // The ad view is gone (no ad): the add button still sits at the bottom right, below the rows.
        View fab = activity.findViewById(R.id.fab_add);
        View fragment = (View) fab.getParent();
        // Bottom right means the button's bottom edge is past half the fragment's height and its
        // right edge past half its width.
        assertTrue(fab.getBottom() > fragment.getHeight() / 2 && fab.getRight() > fragment.getWidth() / 2);
        // The button's top lies below the last row's bottom, so no row is hidden under it.
        assertTrue(fab.getTop() > list.getChildAt(list.getChildCount() - 1).getBottom());

        // Back on the list the notes load again; until the load ends the list keeps showing its own.
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask bodies go into loads instead of running, so the reload is held while the list
        // is checked.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        launcher.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        // The default executor returns before the held loads run, then the progress dialog is
        // waited out.
        ShadowPausedAsyncTask.overrideExecutor(null);
        loads.forEach(Runnable::run);
        waitForTheNotes();
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_notes)).getAdapter().getCount());
    }
}
