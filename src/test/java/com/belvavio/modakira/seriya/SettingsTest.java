/*
 * Opens darSettingActivity from the toolbar's settings item and works its two spinners and three
 * buttons, then checks the display screen, the note and image counts, and the backup file. Backup
 * writes MyNotesDairy/MyNotesDairy.db under the app's external files directory and restore reads
 * it back. A missing backup file, or a file with no tables, leaves the notes as they were and
 * shows the no_backup message.
 */
package com.belvavio.modakira.seriya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.utils.darGlobal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/**
 * Font size, date format, backup and restore, and deleting every note, from the Settings item.
 */
public class SettingsTest extends NotesAppTest {

    /**
     * Runs the settings item's handler as a tap would, then builds the settings activity from the
     * intent it sends.
     */
    private static darSettingActivity openSettings(darSlidingDrawerActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        return startedActivity(activity, darSettingActivity.class);
    }

    @Test
    public void fontSizeAndDateFormatShowOnTheDisplayScreen() {
        // The calendar is not cleared, so the time of day is now's; only the date is checked.
        Calendar cal = Calendar.getInstance();
        cal.set(2025, 2, 3);
        addNote("a", "Buy milk", "at the shop", cal.getTimeInMillis(), 1000);
        darSlidingDrawerActivity activity = startApp();
        darSettingActivity settings = openSettings(activity);

        Spinner dateFormat = (Spinner) settings.findViewById(R.id.sp_dateFormat);
        // The date format spinner offers 15 formats; item 5 is today's date in custom_sdf5.
        assertEquals(15, dateFormat.getAdapter().getCount());
        Calendar today = Calendar.getInstance();
        assertEquals(darGlobal.displayformatDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                darGlobal.custom_sdf5), dateFormat.getAdapter().getItem(5));
        // Chooses date format 5 and font size position 8; idle lets the selection callbacks run
        // before settings closes.
        dateFormat.setSelection(5);
        ((Spinner) settings.findViewById(R.id.sp_fontSize)).setSelection(8);
        idle();
        settings.finish();

        shadowOf((ListView) activity.findViewById(R.id.lv_notes)).performItemClick(0);
        darDisplayNotesActivity display = startedActivity(activity, darDisplayNotesActivity.class);
        View page = ((ViewPager) display.findViewById(R.id.vp_notes)).getChildAt(0);
        // Date format 5 shows 3 March 2025 as "03 Mar 2025".
        assertEquals("03 Mar 2025", ((TextView) page.findViewById(R.id.tv_date)).getText().toString());
        // getTextSize is in pixels, so 30 sp, expected from font position 8, is converted with the
        // display metrics.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, display.getResources().getDisplayMetrics());
        assertEquals(size, ((TextView) page.findViewById(R.id.tv_notesDescription)).getTextSize(), 0.01);
    }

    @Test
    public void backupDeleteAllAndRestore() {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        addNote("b", "Call bob", "about the trip", 2000, 2000);
        addImage("img1", "a");
        darSlidingDrawerActivity activity = startApp();
        darSettingActivity settings = openSettings(activity);
        darNotesData data = new darNotesData(activity);

        // The backup file exists right after the button's work is idled through.
        settings.findViewById(R.id.btn_backup).performClick();
        idle();
        assertTrue(new File(settings.getExternalFilesDir(null), "MyNotesDairy/MyNotesDairy.db").isFile());

        // Delete all asks for confirmation; the positive button confirms.
        settings.findViewById(R.id.btn_deleteAll).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, data.getNotesCount());
        returnToList();
        // After the reload the empty list shows the no-notes message.
        waitFor(() -> activity.findViewById(R.id.tv_noNotesMsg).getVisibility() == View.VISIBLE);

        settings.findViewById(R.id.btn_restore).performClick();
        idle();
        // Restore reports through the restore_done message, after which both notes and the image
        // row are back.
        waitForText(settings.getWindow().getDecorView(), settings.getString(R.string.restore_done));
        assertEquals(2, data.getNotesCount());
        assertEquals(1, data.getDataCount(darNotesData.IMAGE_MASTER, darNotesData.KEY_NOTES_ID, "a").getCount());
        returnToList();
        // The reloaded list again shows both notes.
        waitFor(() -> listedTitles(activity).size() == 2);
    }

    @Test
    public void restoreWithoutABackupChangesNothing() throws Exception {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        darSettingActivity settings = openSettings(startApp());
        darNotesData data = new darNotesData(settings);

        settings.findViewById(R.id.btn_restore).performClick();
        idle();
        waitForText(settings.getWindow().getDecorView(), settings.getString(R.string.no_backup));
        assertEquals(1, data.getNotesCount());

        // Waits for the first message to go, so the next check sees a new message rather than the
        // old one.
        waitFor(() -> findText(settings.getWindow().getDecorView(), settings.getString(R.string.no_backup)) == null);

        // a backup file with no tables in it
        File backup = new File(settings.getExternalFilesDir(null), "MyNotesDairy/MyNotesDairy.db");
        // mkdirs returns true only when it makes the folder, so no backup existed; createNewFile
        // makes a zero-length file.
        assertTrue(backup.getParentFile().mkdirs() && backup.createNewFile());
        settings.findViewById(R.id.btn_restore).performClick();
        idle();
        waitForText(settings.getWindow().getDecorView(), settings.getString(R.string.no_backup));
        assertEquals(1, data.getNotesCount());
    }
}
