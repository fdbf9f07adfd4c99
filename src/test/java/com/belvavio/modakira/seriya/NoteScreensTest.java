/*
 * Drives the notes screens under Robolectric through their buttons, date picker, pager and image
 * picker, then checks both what the screens show and the rows in the app's darNotesData. A test
 * either starts with an empty database and adds a note through the add screen, or seeds rows with
 * addNote and addImage before startApp, so the list loads them at launch. A screen one activity
 * asks for is built from that activity's intent with startedActivity. The looper is idled so
 * posted work has run before each check. Coming back to the list goes through returnToList, which
 * reloads the notes.
 */
package com.belvavio.modakira.seriya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.utils.darGlobal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

/**
 * Add, read, edit a note and view its images.
 */
public class NoteScreensTest extends NotesAppTest {

    /**
     * Reads the text of the view with this id under the given view, which must be a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The pager's page that shows the given description.
    private static View page(ViewPager pager, String description) {
        // Looks for the description among the pager's current children instead of trusting a
        // child's index to match a page position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (description.equals(text(pager.getChildAt(i), R.id.tv_notesDescription))) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no page now held as a child of the pager shows the description.
        throw new AssertionError("no page shows " + description);
    }

    /**
     * Taps whichever shown view reads the save string; clickText then idles the looper so the save
     * runs.
     */
    private static void save(Activity addScreen) {
        clickText(addScreen.getWindow().getDecorView(), addScreen.getString(R.string.save));
    }

    /**
     * clear() drops the current time down to the millisecond, so two calls with the same day give
     * the same value, as the edit test's created-date check needs; createdAt(2025, 2, 3) is noon
     * on 3 March 2025, local time.
     */
    private static long createdAt(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, 12, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Adds a note with a title, description, picked date and one picked image, then checks the
     * stored row and the list row.
     */
    @Test
    public void addANoteWithADateAndAnImage() {
        darSlidingDrawerActivity activity = startApp();
        activity.findViewById(R.id.fab_add).performClick();
        darAddNewNotesActivity addScreen = startedActivity(activity, darAddNewNotesActivity.class);

        ((EditText) addScreen.findViewById(R.id.et_notesTitle)).setText("Trip");
        ((EditText) addScreen.findViewById(R.id.et_notesDescription)).setText("Went to the lake");
        // Tapping the date view opens a DatePickerDialog, taken as the latest dialog.
        addScreen.findViewById(R.id.tv_notesDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2 is March.
        picker.updateDate(2025, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's date-set callback reach the date text before it is read.
        idle();
        assertEquals("03 March 2025", text(addScreen.getWindow().getDecorView(), R.id.tv_notesDate));

        // Add image sends a content request, which the test answers itself instead of a picker
        // app.
        addScreen.findViewById(R.id.btn_addImage).performClick();
        Intent pick = shadowOf(addScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Puts the bytes of an 8x8 bitmap behind the uri, so the add screen can read an image when
        // it receives the result.
        shadowOf(addScreen.getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream(darGlobal.convertBitmapToByte(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
        // Hands the uri back as if the user had picked it.
        shadowOf(addScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        save(addScreen);
        // A successful save finishes the add screen.
        assertTrue(addScreen.isFinishing());

        // Looked up by title, since the app makes the note's id.
        Cursor note = new darNotesData(activity).getRowData(darNotesData.NOTES_MASTER, darNotesData.KEY_NOTES_TITLE, "Trip");
        assertTrue(note.moveToFirst());
        // weeks start on Sunday here (en-US)
        assertEquals("Mar 02, 2025 - Mar 08, 2025", note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_WEEK)));
        assertEquals("March 2025", note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_MONTH)));
        assertEquals("2025", note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_YEAR)));
        // The created date is stored as a string of epoch milliseconds; formatting it back gives
        // the picked day.
        assertEquals("03 March 2025", darGlobal.longToCustomDate(note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_CREATED_DATE)),
                new java.text.SimpleDateFormat(darGlobal.displayformatDate)));
        String id = note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_ID));
        // One image row points at the new note's id.
        assertEquals(1, new darNotesData(activity).getDataCount(darNotesData.IMAGE_MASTER, darNotesData.KEY_NOTES_ID, id).getCount());

        // The reload runs in the background, so the title is polled for.
        returnToList();
        waitFor(() -> listedTitles(activity).contains("Trip"));
        ListView list = (ListView) activity.findViewById(R.id.lv_notes);
        // The only note is row 0, built straight from the adapter.
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the image count and splits the date into day "03" and month "March".
        assertEquals("1", text(row, R.id.tv_imageCount));
        assertEquals("03", text(row, R.id.tv_date));
        assertEquals("March", text(row, R.id.tv_month));
    }

    /**
     * Saving with no description shows the enter_description message and writes nothing; with a
     * description but no title, the note is saved under the untitled_note string.
     */
    @Test
    public void saveNeedsADescriptionAndNamesAnUntitledNote() {
        darSlidingDrawerActivity activity = startApp();
        activity.findViewById(R.id.fab_add).performClick();
        darAddNewNotesActivity addScreen = startedActivity(activity, darAddNewNotesActivity.class);

        save(addScreen);
        // The message may appear after posted work runs, so it is polled for.
        waitForText(addScreen.getWindow().getDecorView(), addScreen.getString(R.string.enter_description));
        // The add screen stays open so the user can fill in the description.
        assertFalse(addScreen.isFinishing());
        assertEquals(0, new darNotesData(activity).getNotesCount());

        ((EditText) addScreen.findViewById(R.id.et_notesDescription)).setText("no title");
        save(addScreen);
        assertTrue(addScreen.isFinishing());
        Cursor note = new darNotesData(activity).getRowData(darNotesData.NOTES_MASTER, darNotesData.KEY_NOTES_DESCRIPTION, "no title");
        assertTrue(note.moveToFirst());
        // The empty title was replaced with the untitled_note text.
        assertEquals(activity.getString(R.string.untitled_note), note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_TITLE)));
    }

    /**
     * Seeds note a (3 March, one image) and note b (4 March, no images), opens list row 1 and
     * walks the display pager.
     */
    @Test
    public void readNotesPageByPageAndViewAnImage() {
        addNote("a", "Buy milk", "at the shop", createdAt(2025, 2, 3), 1000);
        addNote("b", "Call bob", "about the trip", createdAt(2025, 2, 4), 2000);
        addImage("img1", "a");
        darSlidingDrawerActivity activity = startApp();
        // The list puts note b above note a, so row 1 is note a.
        shadowOf((ListView) activity.findViewById(R.id.lv_notes)).performItemClick(1);
        darDisplayNotesActivity display = startedActivity(activity, darDisplayNotesActivity.class);

        ViewPager pager = (ViewPager) display.findViewById(R.id.vp_notes);
        // The pager opens on the same index as the tapped row.
        assertEquals(1, pager.getCurrentItem());
        View shown = page(pager, "at the shop");
        assertEquals("03 March 2025", text(shown, R.id.tv_date));
        // The day-and-time line formats the created millis with sdf_day_time.
        assertEquals(darGlobal.sdf_day_time.format(createdAt(2025, 2, 3)), text(shown, R.id.tv_dayTime));
        // The image count reads the notes_images string, a space, then the count.
        assertEquals(display.getString(R.string.notes_images) + " 1", text(shown, R.id.tv_notesImageCount));
        LinearLayout thumbnails = (LinearLayout) shown.findViewById(R.id.lnr_image_list);
        assertEquals(1, thumbnails.getChildCount());

        // Page 0 is note b, which has no image.
        pager.setCurrentItem(0);
        idle();
        assertEquals("04 March 2025", text(page(pager, "about the trip"), R.id.tv_date));
        // With no images the image strip is GONE.
        assertEquals(View.GONE, page(pager, "about the trip").findViewById(R.id.hs_images).getVisibility());

        // thumbnails still refers to note a's page after the pager moved; tapping its image starts
        // darImagesDialog.
        thumbnails.getChildAt(0).findViewById(R.id.iv_notesImage).performClick();
        darImagesDialog dialog = startedActivity(display, darImagesDialog.class);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_image)).getDrawable();
        // The dialog shows the bitmap held in darImagesDialog's static field, 8 pixels wide like
        // the seeded image.
        assertSame(darImagesDialog.bitmap, image.getBitmap());
        assertEquals(8, image.getBitmap().getWidth());
    }

    /**
     * Edits a seeded note through the display screen's edit button and checks the stored row and
     * the list.
     */
    @Test
    public void editANoteUpdatesItsRow() {
        addNote("a", "Buy milk", "at the shop", createdAt(2025, 2, 3), 1000);
        addImage("img1", "a");
        darSlidingDrawerActivity activity = startApp();
        shadowOf((ListView) activity.findViewById(R.id.lv_notes)).performItemClick(0);
        darDisplayNotesActivity display = startedActivity(activity, darDisplayNotesActivity.class);
        clickText(display.getWindow().getDecorView(), display.getString(R.string.edit));
        darAddNewNotesActivity addScreen = startedActivity(display, darAddNewNotesActivity.class);

        // The add screen opens filled with the note's title, description and one thumbnail.
        assertEquals("Buy milk", ((EditText) addScreen.findViewById(R.id.et_notesTitle)).getText().toString());
        EditText description = (EditText) addScreen.findViewById(R.id.et_notesDescription);
        assertEquals("at the shop", description.getText().toString());
        assertEquals(1, ((ViewGroup) addScreen.findViewById(R.id.lnr_image_list)).getChildCount());
        description.setText("at the market");
        save(addScreen);

        darNotesData data = new darNotesData(activity);
        // Saving an edit updates the same row instead of adding one.
        assertEquals(1, data.getNotesCount());
        Cursor note = data.getRowData(darNotesData.NOTES_MASTER, darNotesData.KEY_NOTES_ID, "a");
        assertTrue(note.moveToFirst());
        assertEquals("at the market", note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_DESCRIPTION)));
        // The created date stays; only the updated date moves away from the seeded 1000.
        assertEquals(String.valueOf(createdAt(2025, 2, 3)), note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_CREATED_DATE)));
        assertNotEquals("1000", note.getString(note.getColumnIndex(darNotesData.KEY_NOTES_UPDATED_DATE)));
        // The image row is kept, not copied.
        assertEquals(1, data.getDataCount(darNotesData.IMAGE_MASTER, darNotesData.KEY_NOTES_ID, "a").getCount());

        returnToList();
        ListView list = (ListView) activity.findViewById(R.id.lv_notes);
        // Polls until the reloaded list shows the single note with its new description.
        waitFor(() -> list.getAdapter().getCount() == 1
                && "at the market".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_notesDescription)));
    }
}
