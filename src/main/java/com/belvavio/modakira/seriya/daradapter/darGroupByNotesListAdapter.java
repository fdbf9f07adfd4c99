/*
 * Feeds an expandable list of notes grouped under headers, with a checked state per child and a
 * text filter over titles and descriptions. Every view and count reads filtered_groupByArrayList,
 * which starts as the same list as groupByArrayList and is swapped by the filter's publishResults,
 * while groupByArrayList stays the source each search starts from. Checked state lives in
 * checkedPositions, keyed by group position and then child position; setClicked and setChoiceMode
 * change it and getChildView reads it. When a child is drawn, a checked note is added to the
 * static selection lists on darMyNotesFragment and an unchecked one is removed from them. During a
 * search, drawing a header also pushes the total visible note count to the sliding drawer
 * activity.
 */
package com.belvavio.modakira.seriya.daradapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belvavio.modakira.seriya.R;
import com.belvavio.modakira.seriya.darSlidingDrawerActivity;
import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.darmodel.darGroupByData;
import com.belvavio.modakira.seriya.darmodel.darNotesMaster;
import com.belvavio.modakira.seriya.fragment.darMyNotesFragment;
import com.belvavio.modakira.seriya.utils.darGlobal;
import com.belvavio.modakira.seriya.utils.darSessionManager;

import java.util.ArrayList;

public class darGroupByNotesListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Absolute single choice.
     */
    public static final int CHOICE_MODE_SINGLE_ABSOLUTE = 10001;
    /**
     * Single choice per Parent
     */
    public static final int CHOICE_MODE_SINGLE_PER_GROUP = 1;

    /**
     * Multiple choice set by default
     */
    public static final int CHOICE_MODE_MULTIPLE = 2;
    /**
     * Both setChoiceMode and setClicked throw a RuntimeException for this mode.
     */
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;

    public static final int CHOICE_MODE_NONE = 0;

    /**
     * Starts in CHOICE_MODE_MULTIPLE.
     */
    private int choiceMode = CHOICE_MODE_MULTIPLE;
    /**
     * Holds the last result of getCheckedItemCount; removeSelection resets it to zero.
     */
    private int totalCheckedCount = 0;
    /**
     * The outer key is the group position and the inner key the child position, both in the shown
     * list; a group with no entry has nothing checked. Positions are not remapped when the filter
     * changes the shown list.
     */
    private SparseArray<SparseBooleanArray> checkedPositions = new SparseArray<>();

    private Context context;
    private ArrayList<darGroupByData> groupByArrayList;
    /**
     * This is what the list displays: it is the same list as groupByArrayList until a filter
     * publishes, and becomes that list again after an empty query.
     */
    private ArrayList<darGroupByData> filtered_groupByArrayList;
    private LayoutInflater inflater;
    private darNotesData dbHelper;
    private darSessionManager sessionManager;
    /**
     * Static total of children across all shown groups, recomputed in getGroupView while a search
     * is active.
     */
    public static int searchNotesCount = 0;

    public darGroupByNotesListAdapter(Context context, ArrayList<darGroupByData> groupByArrayList) {
        this.context = context;
        this.dbHelper = new darNotesData(context);

        this.sessionManager = new darSessionManager(context);

        this.inflater = LayoutInflater.from(context);
        this.groupByArrayList = groupByArrayList;
        // Both references point at one list, meaning no filter has run yet.
        this.filtered_groupByArrayList = groupByArrayList;
        checkedPositions = new SparseArray<>();
    }

    /**
     * Drops every checked position and the cached count, then redraws; the fragment's selection
     * lists are not changed by this method.
     */
    public void removeSelection() {

        totalCheckedCount = 0;
        checkedPositions = new SparseArray<>();
        notifyDataSetChanged();

    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        Object object = null;
        try {
            object = filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList().get(expandedListPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On an out-of-range child, returns the last child if the index equals the size, and
            // otherwise the Integer 0. For example, with 4 children, index 4 returns child 3 and
            // index 7 returns 0.
            object = 0;
            if (!filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList().isEmpty()) {
                if (expandedListPosition == filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList().size()) {
                    object = filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList().get(expandedListPosition - 1);
                }
            }
        }
        return object;
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The child id is its position inside its group, so the same ids repeat in every group.
        return expandedListPosition;
    }

    @Override
    public View getChildView(final int listPosition, final int expandedListPosition,
                             final boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for layout params but not attached; a recycled view
            // skips this step, and every field is refilled below.
            convertView = inflater.inflate(R.layout.darsub_row_expandable_my_notes, parent, false);
        }

        final darNotesMaster notesMaster = (darNotesMaster) getChild(listPosition, expandedListPosition);
        TextView tv_notesTitle = (TextView) convertView.findViewById(R.id.tv_notesTitle);
        TextView tv_notesDescription = (TextView) convertView.findViewById(R.id.tv_notesDescription);
        TextView tv_year = (TextView) convertView.findViewById(R.id.tv_year);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_month = (TextView) convertView.findViewById(R.id.tv_month);
        TextView tv_notesCreateTime = (TextView) convertView.findViewById(R.id.tv_notesCreateTime);
        TextView tv_imageCount = (TextView) convertView.findViewById(R.id.tv_imageCount);
        TextView tv_videoCount = (TextView) convertView.findViewById(R.id.tv_videoCount);

        tv_notesTitle.setText(notesMaster.getNotesTitle());
        tv_notesDescription.setText(notesMaster.getNotesDescription());

        // A sort setting of 0 shows the creation time; any other value shows the last update time,
        // split into year, day, month and time fields.
        if (sessionManager.getSortByDate() == 0) {
            tv_year.setText(darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), darGlobal.sdf_year));
            tv_date.setText(darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), darGlobal.sdf_date));
            tv_month.setText(darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), darGlobal.sdf_month));
            tv_notesCreateTime.setText(darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), darGlobal.sdf_time));
        } else {
            tv_year.setText(darGlobal.longToCustomDate(notesMaster.getNotesUpdatedDate(), darGlobal.sdf_year));
            tv_date.setText(darGlobal.longToCustomDate(notesMaster.getNotesUpdatedDate(), darGlobal.sdf_date));
            tv_month.setText(darGlobal.longToCustomDate(notesMaster.getNotesUpdatedDate(), darGlobal.sdf_month));
            tv_notesCreateTime.setText(darGlobal.longToCustomDate(notesMaster.getNotesUpdatedDate(), darGlobal.sdf_time));
        }

        // The image count comes from a database query on every bind rather than from the note's
        // own list; the cursor is closed as soon as its row count is read.
        Cursor cursor = dbHelper.getDataCount("image_Master", "notes_id", notesMaster.getNotesID());
        tv_imageCount.setText(String.valueOf(cursor.getCount()));
        cursor.close();

        final int groupPosition = listPosition;
        final int childPosition = expandedListPosition;
        // A group with no entry is drawn unchecked, and the selection lists are left untouched.
        if (checkedPositions.get(groupPosition) != null) {
            boolean isChecked = checkedPositions.get(groupPosition).get(childPosition);
            if (isChecked) {

                // The contains check stops repeated binds of the same checked row from adding the
                // note twice; both static lists receive it together.
                if (!darMyNotesFragment.selected_notesMasterArrayList.contains(notesMaster)) {
                    darMyNotesFragment.selected_notesMasterArrayList.add(notesMaster);
                    darMyNotesFragment.temp_selected_notesMasterArrayList.add(notesMaster);
                }

                try {
                    // On Lollipop and later the row gets the accent colour, and on older versions
                    // a drawable background; any error is printed and the row keeps its previous
                    // background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.darbg_pin));
                        } catch (NoSuchMethodError ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (NoSuchMethodError ex) {
                    ex.printStackTrace();
                }
            } else {

                // Unchecked rows are removed from both selection lists on every bind, so
                // unchecking a note takes effect on the next redraw.
                darMyNotesFragment.selected_notesMasterArrayList.remove(notesMaster);
                darMyNotesFragment.temp_selected_notesMasterArrayList.remove(notesMaster);

                try {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // A group position that does not exist counts as having zero children instead of throwing.
        int count = 0;
        try {
            count = filtered_groupByArrayList.get(listPosition).getNotesMasterArrayList().size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getGroup(int listPosition) {
        Object object = null;
        try {
            object = filtered_groupByArrayList.get(listPosition);
        } catch (Exception ex) {
            // A missing group yields the Integer 0; getGroupView's cast then lands in its catch
            // and leaves the title empty.
            object = 0;
        }
        return object;
    }

    @Override
    public int getGroupCount() {
        return filtered_groupByArrayList.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.darrow_expandable_my_notes, parent, false);
        }
        String listTitle = "";

        try {
            listTitle = ((darGroupByData) getGroup(listPosition)).getGroupByValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        convertView.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);

        tv_title.setTypeface(null, Typeface.BOLD);
        tv_title.setText(listTitle);
        // The count is the number of children in the shown group, which can be a filtered subset.
        tv_count.setText("" + this.getChildrenCount(listPosition));

        // While searching, the activity shows the number of notes in all the groups shown.
        if (darMyNotesFragment.isSearchedNotes) {
            // Reset and summed on every header draw; for example, shown groups with 2 and 3 notes
            // always give 5, however many headers are drawn.
            searchNotesCount = 0;
            for (int i = 0; i < getGroupCount(); i++) {
                searchNotesCount += this.getChildrenCount(i);
            }
            // Reaches the activity through its static getInstance and pushes the count on every
            // header bind during a search.
            darSlidingDrawerActivity slidingDrawerActivity = darSlidingDrawerActivity.getInstance();
            slidingDrawerActivity.setSearchNotesCount(searchNotesCount);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces only the shown list; groupByArrayList keeps the full data for the next
                // query.
                filtered_groupByArrayList = (ArrayList<darGroupByData>) results.values;
                notifyDataSetChanged();
            }

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<darGroupByData> FilteredArray = new ArrayList<>();
                int notesFound = 0;

                // The query is lower-cased once, and each field is lower-cased before contains, so
                // matching ignores case.
                constraint = constraint.toString().toLowerCase();
                if (constraint != null && constraint.length() != 0) {

                    // Each group keeps only its matching notes, and a group with no match is left
                    // out of the result.
                    for (int i = 0; i < groupByArrayList.size(); i++) {
                        ArrayList<darNotesMaster> filtered_arr_notesMaster = new ArrayList<>();
                        ArrayList<darNotesMaster> arr_notesMaster = groupByArrayList.get(i).getNotesMasterArrayList();
                        String dataNames = "";
                        String titleNames = "";
                        boolean isNotesFound = false;
                        for (int j = 0; j < arr_notesMaster.size(); j++) {
                            dataNames = arr_notesMaster.get(j).getNotesDescription();
                            titleNames = arr_notesMaster.get(j).getNotesTitle();
                            if (dataNames == null) {
                                dataNames = "";
                            }
                            if (titleNames == null) {
                                titleNames = "";
                            }
                            // A note matches when the query appears anywhere in its title or
                            // description; for example, the query "milk" matches the title "Buy
                            // Milk". A null title or description is treated as empty.
                            if (titleNames.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                    dataNames.toLowerCase().contains(constraint.toString().toLowerCase())) {

                                isNotesFound = true;
                                filtered_arr_notesMaster.add(groupByArrayList.get(i).getNotesMasterArrayList().get(j));
                            }
                        }

                        try {
                            if (dataNames.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                    titleNames.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                    isNotesFound) {

                                if (isNotesFound) {
                                    // A new group holds the filtered children, so the source list
                                    // keeps every note for the next search.
                                    darGroupByData groupByData = new darGroupByData();
                                    groupByData.setGroupByValue(groupByArrayList.get(i).getGroupByValue());
                                    groupByData.setNotesMasterArrayList(filtered_arr_notesMaster);
                                    // notesFound sums matching notes, not groups, so results.count
                                    // can differ from the number of groups in values.
                                    notesFound += filtered_arr_notesMaster.size();
                                    FilteredArray.add(groupByData);
                                } else {
                                    darGroupByData groupByData = groupByArrayList.get(i);
                                    FilteredArray.add(groupByData);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // set the Filtered result to return; the count is the number of notes found
                    results.count = notesFound;
                    results.values = FilteredArray;
                } else {
                    // Here count is the number of groups, whereas the filtering branch counts
                    // notes.
                    results.values = groupByArrayList;
                    results.count = groupByArrayList.size();
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * Toggles the checked state of a child item according to the choice mode
     */
    public void setClicked(int groupPosition, int childPosition) {
        switch (choiceMode) {
            case CHOICE_MODE_NONE:
                // With no choice mode, any click clears every check.
                checkedPositions.clear();
                break;

            // Exactly one child across all groups stays checked, and clicking the checked child
            // again keeps it checked.
            case CHOICE_MODE_SINGLE_ABSOLUTE:
                checkedPositions.clear(); // Clear all
                SparseBooleanArray checkedChildPositionsSingleAbsolute = new SparseBooleanArray();
                checkedChildPositionsSingleAbsolute.put(childPosition, true);
                checkedPositions.put(groupPosition, checkedChildPositionsSingleAbsolute);

                break;

            // Each group holds at most one checked child: clicking an unchecked child moves the
            // check to it, and clicking the checked child leaves it checked.
            case CHOICE_MODE_SINGLE_PER_GROUP:
                SparseBooleanArray checkedChildPositionsSingle = checkedPositions.get(groupPosition);
                if (checkedChildPositionsSingle == null) {
                    checkedChildPositionsSingle = new SparseBooleanArray();
                    checkedChildPositionsSingle.put(childPosition, true);
                    checkedPositions.put(groupPosition, checkedChildPositionsSingle);
                } else {
                    boolean oldState = checkedChildPositionsSingle.get(childPosition);
                    if (!oldState) {
                        checkedChildPositionsSingle.clear(); // Clear checked items per parent
                        checkedChildPositionsSingle.put(childPosition, !oldState);
                    }
                }
                break;

            // Each click flips that child's state; for example, two clicks on child 2 of group 1
            // check it and then uncheck it, leaving a false entry in the map.
            case CHOICE_MODE_MULTIPLE:
                SparseBooleanArray checkedChildPositionsMultiple = checkedPositions.get(groupPosition);
                if (checkedChildPositionsMultiple == null) {
                    checkedChildPositionsMultiple = new SparseBooleanArray();
                    checkedChildPositionsMultiple.put(childPosition, true);
                    checkedPositions.put(groupPosition, checkedChildPositionsMultiple);
                } else {
                    boolean oldState = checkedChildPositionsMultiple.get(childPosition);
                    checkedChildPositionsMultiple.put(childPosition, !oldState);
                }
                break;

            case CHOICE_MODE_MULTIPLE_MODAL:
                throw new RuntimeException("The choice mode " + "CHOICE_MODE_MULTIPLE_MODAL" + " has not implemented yet");

            default:
                break;

        }
        // The redraw lets getChildView apply backgrounds and sync the selection lists with the new
        // state.
        notifyDataSetChanged();
    }

    /**
     * Returns current choice mode.
     */
    public int getChoiceMode() {
        return this.choiceMode;
    }

    /**
     * Sets the choice mode and clears the checked items
     */
    public void setChoiceMode(int choiceMode) {
        // The mode is stored before the check, so a rejected modal mode stays set after the
        // exception.
        this.choiceMode = choiceMode;
        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            throw new RuntimeException("The choice mode " + "CHOICE_MODE_MULTIPLE_MODAL" + " has not implemented yet");
        } else {
            // Sets default state of checked items list
            checkedPositions.clear();
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller affect what the
     * adapter draws.
     */
    public SparseArray<SparseBooleanArray> getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * Counts true entries only at positions that exist in the shown list; for example, a check
     * stored at child 5 of a group now holding 3 children is not counted. The total is also kept
     * in totalCheckedCount.
     */
    public int getCheckedItemCount() {
        try {
            totalCheckedCount = 0;
            if (checkedPositions != null) {

                for (int i = 0; i < filtered_groupByArrayList.size(); i++) {
                    int size = filtered_groupByArrayList.get(i).getNotesMasterArrayList().size();
                    for (int j = 0; j < size; j++) {
                        if (checkedPositions.get(i) != null && checkedPositions.get(i).get(j)) {
                            totalCheckedCount++;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return totalCheckedCount;
    }
}
