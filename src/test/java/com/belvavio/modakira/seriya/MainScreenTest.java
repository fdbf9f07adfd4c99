package com.belvavio.modakira.seriya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.utils.darGlobal;
import com.belvavio.modakira.seriya.utils.darSessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * What the launcher does: sort, group, search, share and delete.
 */
public class MainScreenTest extends NotesAppTest {

    private static void chooseInDrawer(darSlidingDrawerActivity activity, int row) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        RecyclerView drawerList = (RecyclerView) activity.findViewById(R.id.drawerList);
        drawerList.scrollToPosition(row);
        idle();
        drawerList.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    private static String countShown(darSlidingDrawerActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_notesCount)).getText().toString();
    }

    @Test
    public void sortByDateCreatedOrUpdated() {
        addNote("a", "Buy milk", "at the shop", 1000, 5000);
        addNote("b", "Call bob", "about the trip", 2000, 3000);
        darSlidingDrawerActivity activity = startApp();
        assertEquals(Arrays.asList("Call bob", "Buy milk"), listedTitles(activity));

        chooseInDrawer(activity, 7);
        waitFor(() -> listedTitles(activity).equals(Arrays.asList("Buy milk", "Call bob")));
        assertEquals(1, new darSessionManager(activity).getSortByDate());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        chooseInDrawer(activity, 6);
        waitFor(() -> listedTitles(activity).equals(Arrays.asList("Call bob", "Buy milk")));
    }

    @Test
    public void groupByWeekMonthAndYearExpandedOrCollapsed() {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        addNote("b", "Call bob", "about the trip", 2000, 2000);
        darSlidingDrawerActivity activity = startApp();

        chooseInDrawer(activity, 1);
        waitFor(() -> groupsShown(activity).equals("week b 1 -, week a 1 -, "));
        chooseInDrawer(activity, 2);
        waitFor(() -> groupsShown(activity).equals("month b 1 +, month a 1 +, "));
        chooseInDrawer(activity, 4);
        waitFor(() -> groupsShown(activity).equals("2025 2 +, "));
        chooseInDrawer(activity, 5);
        waitFor(() -> groupsShown(activity).equals("2025 2 -, ") && new darSessionManager(activity).getSortType() == 5);

        chooseInDrawer(activity, 0);
        waitFor(() -> activity.findViewById(R.id.lv_notes).getVisibility() == View.VISIBLE && listedTitles(activity).size() == 2);
    }

    // Each group's title, the count it shows and whether it is expanded, once the list has loaded.
    private static String groupsShown(darSlidingDrawerActivity activity) {
        ExpandableListView view = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        StringBuilder shown = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE || ShadowDialog.getLatestDialog().isShowing()) {
            return "loading";
        }
        for (int i = 0; i < view.getExpandableListAdapter().getGroupCount(); i++) {
            View row = view.getExpandableListAdapter().getGroupView(i, false, null, view);
            shown.append(((TextView) row.findViewById(R.id.tv_title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_count)).getText())
                    .append(view.isGroupExpanded(i) ? " +, " : " -, ");
        }
        return shown.toString();
    }

    @Test
    public void searchFiltersKeepsHistoryAndCloses() {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        addNote("b", "Call bob", "about the trip", 2000, 2000);
        darSlidingDrawerActivity activity = startApp();

        search(activity, "milk");
        waitFor(() -> listedTitles(activity).equals(Arrays.asList("Buy milk")));
        assertEquals("milk", activity.getSupportActionBar().getTitle());
        assertEquals("1", countShown(activity));

        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQuery("mi", false);
        assertEquals(1, searchView.getSuggestionsAdapter().getCount());
        assertTrue(searchView.getSuggestionsAdapter().getCursor().moveToFirst());
        assertEquals("milk", searchView.getSuggestionsAdapter().getCursor().getString(1));

        searchView.findViewById(R.id.search_close_btn).performClick();
        waitFor(() -> listedTitles(activity).size() == 2);

        search(activity, "bob");
        waitFor(() -> listedTitles(activity).equals(Arrays.asList("Call bob")));

        search(activity, "nothing like it");
        waitFor(() -> activity.findViewById(R.id.tv_noNotesMsg).getVisibility() == View.VISIBLE);
        assertEquals("0", countShown(activity));
    }

    @Test
    public void searchInGroupsKeepsTheGroupsWhole() {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        addNote("b", "Call bob", "about the trip", 2000, 2000);
        new darSessionManager(RuntimeEnvironment.getApplication()).saveSortType(4);
        darSlidingDrawerActivity activity = startApp();
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.expandableListView);

        search(activity, "milk");
        waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals("Buy milk", title(groups.getExpandableListAdapter()));
        assertEquals("1", countShown(activity));

        search(activity, "bob");
        waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 1
                && "Call bob".equals(title(groups.getExpandableListAdapter())));

        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("b", false);
        item.getActionView().findViewById(R.id.search_close_btn).performClick();
        waitFor(() -> ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter().getChildrenCount(0) == 2);
    }

    private static String title(ExpandableListAdapter adapter) {
        return ((com.belvavio.modakira.seriya.darmodel.darNotesMaster) adapter.getChild(0, 0)).getNotesTitle();
    }

    @Test
    public void shareSelectedNotesWithTheirImages() {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        addNote("b", "Call bob", "about the trip", 2000, 2000);
        addImage("img1", "a");
        darSlidingDrawerActivity activity = startApp();
        ListView list = (ListView) activity.findViewById(R.id.lv_notes);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        String date = new SimpleDateFormat(darGlobal.displayformatDate).format(new Date(1000));
        assertTrue(text, text.contains(date + "\nCall bob\nabout the trip") && text.contains(date + "\nBuy milk\nat the shop"));
        ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, images.size());
    }

    @Test
    public void deleteAsksThenRemovesTheNoteAndItsImages() {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        addNote("b", "Call bob", "about the trip", 2000, 2000);
        addImage("img1", "a");
        new darSessionManager(RuntimeEnvironment.getApplication()).saveSortType(4);
        darSlidingDrawerActivity activity = startApp();
        darNotesData data = new darNotesData(activity);

        // Cancel with "Call bob" selected (flat position 1), then Delete with "Buy milk" (position 2).
        for (int position = 1; position <= 2; position++) {
            String button = activity.getString(position == 1 ? R.string.cancel_normal : R.string.delete);
            ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.expandableListView);
            groups.getOnItemLongClickListener().onItemLongClick(groups, null, 0, 0);
            idle();
            groups.performItemClick(null, position, 0);
            waitFor(() -> com.belvavio.modakira.seriya.fragment.darMyNotesFragment.temp_selected_notesMasterArrayList.size() == 1);
            clickText(activity.getWindow().getDecorView(), activity.getString(R.string.delete));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(activity.getString(R.string.warning_for_delete), ((TextView) dialog.findViewById(R.id.tv_Message)).getText().toString());
            clickText(dialog, button);
        }
        waitFor(() -> ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals(1, data.getNotesCount());
        assertEquals(0, data.getDataCount(darNotesData.IMAGE_MASTER, darNotesData.KEY_NOTES_ID, "a").getCount());
    }

    // Reads of the data layer that no screen makes yet: sorted rows, and rows matching a column.
    @Test
    public void sortedAndMatchingRowsAreRead() {
        addNote("a", "Buy milk", "at the shop", 1000, 1000);
        addNote("b", "Call bob", "about the trip", 2000, 2000);
        darNotesData data = new darNotesData(RuntimeEnvironment.getApplication());
        assertEquals("b", data.getGraphData(darNotesData.NOTES_MASTER, "notes_created_date DESC", true).getString(0));
        Cursor matching = data.getEventData(darNotesData.NOTES_MASTER, darNotesData.KEY_NOTES_ID, "a", false);
        assertTrue(matching.moveToFirst());
        assertEquals("Buy milk", matching.getString(matching.getColumnIndex(darNotesData.KEY_NOTES_TITLE)));
        assertEquals(1, data.getEventSortRowData(darNotesData.NOTES_MASTER, darNotesData.KEY_NOTES_WEEK, "week a", darNotesData.KEY_NOTES_ID, "ASC").getCount());
    }
}
