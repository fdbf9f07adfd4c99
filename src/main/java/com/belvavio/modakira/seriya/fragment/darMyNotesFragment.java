/*
 * Shows the user's notes from the local database, either as one flat list or as an expandable list
 * grouped by week, month or year, and supports search, multi-select share and delete, and a banner
 * ad. onResume calls getDataFromDatabse, which picks one of eight AsyncTasks from the session
 * manager's sort settings. Each task refills the static lists notesMasterArrayList and
 * groupByArrayList off the main thread, and its onPostExecute calls setNotesDataInListView to show
 * the matching view. A search is applied when the search action view collapses, and past queries
 * return as suggestions built from a MatrixCursor. A long press starts an ActionMode, and its
 * callback fills the static selection lists that share and delete consume.
 */
package com.belvavio.modakira.seriya.fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belvavio.modakira.seriya.R;
import com.belvavio.modakira.seriya.darAddNewNotesActivity;
import com.belvavio.modakira.seriya.darDisplayNotesActivity;
import com.belvavio.modakira.seriya.darSettingActivity;
import com.belvavio.modakira.seriya.darSlidingDrawerActivity;
import com.belvavio.modakira.seriya.daradapter.darGroupByNotesListAdapter;
import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.darmodel.darGroupByData;
import com.belvavio.modakira.seriya.darmodel.darImageMaster;
import com.belvavio.modakira.seriya.darmodel.darNotesMaster;
import com.belvavio.modakira.seriya.utils.darDialogUtils;
import com.belvavio.modakira.seriya.utils.darGlobal;
import com.belvavio.modakira.seriya.utils.darSessionManager;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class darMyNotesFragment extends Fragment {

    public static boolean isFromSlidingDrawerActivity = false;
    /**
     * Read only in the collapse handler of the search item: when it is true and no search is
     * pending, collapsing the search view redraws the list from the data already loaded.
     */
    public static boolean needToRefreshData = false;
    /**
     * One entry per group row, each holding that group's notes. Every grouped task replaces it
     * with a new list in onPreExecute, so the group adapter built in setContent keeps pointing at
     * the old list until setNotesDataInListView builds a new adapter over the new one.
     */
    public static ArrayList<darGroupByData> groupByArrayList = new ArrayList<darGroupByData>();
    /**
     * Filled in step with groupByChildNotesArraylist by the grouped tasks: index i holds a group's
     * key here and that group's note list there.
     */
    public static ArrayList<String> groupByNameArraylist = new ArrayList<String>();
    public static ArrayList<Object> groupByChildNotesArraylist = new ArrayList<Object>();
    public static ArrayList<Object> filterd_groupByChildNotesArraylist = new ArrayList<Object>();
    /**
     * Every loaded note, in display order; in grouped modes the notes are appended group after
     * group. Indexes into this list are what the click handlers send to darDisplayNotesActivity as
     * "arrayPosition".
     */
    public static ArrayList<darNotesMaster> notesMasterArrayList = new ArrayList<darNotesMaster>();
    /**
     * Notes picked in the flat list; the share action builds its text from this list. It is
     * cleared when the action mode is destroyed.
     */
    public static ArrayList<darNotesMaster> selected_notesMasterArrayList = new ArrayList<darNotesMaster>();
    public static ArrayList<? extends darNotesMaster> m_selected_notesMasterArrayList = new ArrayList<darNotesMaster>();
    /**
     * Same notes as selected_notesMasterArrayList, but kept after the action mode ends so that the
     * delete dialog and the share sender can still read them.
     */
    public static ArrayList<darNotesMaster> temp_selected_notesMasterArrayList = new ArrayList<darNotesMaster>();
    /**
     * Set when a query is submitted or a suggestion is picked; it tells the collapse handler of
     * the search item to apply a filter instead of just redrawing.
     */
    public static boolean isSearchedNotes;
    private darNotesData dbHelper;
    private ListView lv_notes;
    private NotesMasterAdapter adapterNotesMaster;
    private EditText searchEditText;
    private darGroupByNotesListAdapter groupByNotesListAdapter;
    private SearchView searchView;
    private TextView tv_noNotesMsg;
    private darSessionManager sessionManager;
    private SimpleCursorAdapter mSearchHistoryAdapter;
    /**
     * Set to the row count of the main query by every loading task.
     */
    private int notesCounter;
    private ExpandableListView expandableListView;
    /**
     * Records which list started the current action mode, so that onDestroyActionMode clears the
     * selection of the right adapter.
     */
    private boolean isActionModeFromExpandableList = false;
    /**
     * All saved queries, reloaded from the session manager in setContent and onResume; the code
     * treats it as possibly null.
     */
    private ArrayList<String> arr_searchHistory = new ArrayList<>();
    /**
     * The subset of arr_searchHistory that matches the current text, in the same order as the rows
     * of the suggestion cursor, so a suggestion position indexes it directly.
     */
    private ArrayList<String> temp_arr_searchHistory = new ArrayList<>();
    private String searchQuery;
    private AdView mAdView;
    private darSlidingDrawerActivity slidingDrawerActivity;
    /**
     * Non-null while an action mode is showing; the long-press handlers test it so that a second
     * mode is not started on top of the first.
     */
    private android.view.ActionMode actionMode;
    /**
     * One of "OnlyNotes", "Image" or "Video", passed to shareMultipleImagesOrVideo to choose the
     * intent type.
     */
    private String whatToShare = "";
    /**
     * Plain text of the selected notes, built in onActionItemClicked before any share intent is
     * sent.
     */
    private String textToShare = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each column in the cursor for the activity, in order of the columns displayed
        final String[] from = new String[] {"notes"};
        // Each row in the list stores notes data
        final int[] to = new int[] {android.R.id.text1};
        // The adapter starts with no cursor; populateAdapter swaps in a new MatrixCursor whenever
        // the search text changes, and its "notes" column fills text1 of each suggestion row.
        mSearchHistoryAdapter = new SimpleCursorAdapter(getActivity(), R.layout.darrow_search_item, null, from, to,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search view and its listeners
        // are never set up.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.darfragment_my_notes, container, false);

        //initialize database helper
        dbHelper = new darNotesData(getActivity());
        // The drawer activity is fetched through its static getInstance and used for the toolbar
        // title and note counts; getDataFromDatabse calls it unconditionally, so it must be set
        // before onResume runs.
        slidingDrawerActivity = darSlidingDrawerActivity.getInstance();
        //Find all controls from current view
        setContent(rootView);
        return rootView;
    }

    /**
     * Binds the views, starts the ad load and installs every list and button listener. It runs
     * from onCreateView, before onResume loads any data, so both lists start over whatever the
     * static lists hold at that time.
     */
    private void setContent(View rootView) {
        mAdView = (AdView) rootView.findViewById(R.id.adView);
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        CommonUtils.md5(android_id).toUpperCase();
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The ad view is hidden when the ad is closed or fails to load, and shown only once an ad
        // has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        //get session manager instance
        sessionManager = new darSessionManager(getContext());
        // Saved queries are read once here and again on each onResume, so queries saved during
        // this visit stay in the in-memory list.
        arr_searchHistory = sessionManager.get_SearchedHistory(getContext());

        lv_notes = (ListView) rootView.findViewById(R.id.lv_notes);
        //initialize expandable layout from view
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        //initialize no notes message layout
        tv_noNotesMsg = (TextView) rootView.findViewById(R.id.tv_noNotesMsg);
        lv_notes.setTextFilterEnabled(true);
        expandableListView.setTextFilterEnabled(true);
        // Built over the current static group list; setNotesDataInListView replaces this adapter
        // after each grouped load.
        groupByNotesListAdapter = new darGroupByNotesListAdapter(getActivity(), groupByArrayList);
        expandableListView.setAdapter(groupByNotesListAdapter);

        lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Outside multi-select a tap opens the note. In multi-select it toggles the note's
                // selection instead.
                if(lv_notes.getChoiceMode()!=ListView.CHOICE_MODE_MULTIPLE) {
                    // The clicked item comes from the adapter, which after a search may hold fewer
                    // notes than notesMasterArrayList, so the loop remaps the position to the
                    // note's index in the full list by matching ids. Example: a filter leaves two
                    // notes, and the tap at position 1 is a note stored at full index 5, so
                    // "arrayPosition" becomes 5. If no id matches, the adapter position is used
                    // unchanged.
                    darNotesMaster notesMasterObject = (darNotesMaster) adapterView.getItemAtPosition(position);
                    for(int mPosition = 0; mPosition < notesMasterArrayList.size(); mPosition++){
                        if(notesMasterArrayList.get(mPosition).getNotesID() == notesMasterObject.getNotesID()){
                            position = mPosition;
                            break;
                        }
                    }
                    Intent intent = new Intent(getActivity(), darDisplayNotesActivity.class);
                    intent.putExtra("arrayPosition", position);
                    String notesId = String.valueOf(notesMasterArrayList.get(position).getNotesID());
                    intent.putExtra("NOTES_ID", notesId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // The selection is toggled at the adapter position, and the new count either
                    // retitles the action mode or ends it at zero.
                    adapterNotesMaster.toggleSelection(position);
                    updateDataForActionMode(adapterNotesMaster.getSelectedCount());
                }
                // Every tap, in either mode, empties the search box and drops keyboard focus from
                // it.
                searchView.setQuery("", true);
                searchView.clearFocus();
            }
        });

        lv_notes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    // Long press only switches the list to multi-select and starts the action
                    // mode; it does not select the pressed note, so selection begins with the next
                    // tap. The mode is started only when none is active.
                    lv_notes.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    if (actionMode == null && lv_notes.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                        isActionModeFromExpandableList = false;
                        actionMode = getActivity().startActionMode(new ActionModeCallback());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The group adapter keeps its own choice mode, and the child click handler tests
                // that value, not the ExpandableListView's.
                groupByNotesListAdapter.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
                if (actionMode == null) {
                    isActionModeFromExpandableList = true;
                    actionMode = getActivity().startActionMode(new ActionModeCallback());
                }
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Outside multi-select, a child tap opens the note. Its index in the full list is
                // found by a case-insensitive id match and defaults to 0 when no id matches.
                if(groupByNotesListAdapter.getChoiceMode() != ExpandableListView.CHOICE_MODE_MULTIPLE) {
                    darNotesMaster notesMaster = (darNotesMaster) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    int selectedNotesPosition = 0;
                    for(int mPosition = 0; mPosition < notesMasterArrayList.size(); mPosition++){
                        if(notesMasterArrayList.get(mPosition).getNotesID().equalsIgnoreCase(notesMaster.getNotesID())){
                            selectedNotesPosition = mPosition;
                            break;
                        }
                    }
                    Intent intent = new Intent(getActivity(), darDisplayNotesActivity.class);
                    intent.putExtra("arrayPosition", selectedNotesPosition);
                    String notesId = String.valueOf(notesMasterArrayList.get(selectedNotesPosition).getNotesID());
                    intent.putExtra("NOTES_ID", notesId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // In multi-select the adapter's setClicked marks the child, and its checked
                    // count drives the action mode title or ends the mode at zero.
                    groupByNotesListAdapter.setClicked(groupPosition, childPosition);
                    updateDataForActionMode(groupByNotesListAdapter.getCheckedItemCount());
                }

                searchView.setQuery("", true);
                searchView.clearFocus();
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        //initialize and set FloatingActionButton from current view
        final FloatingActionButton fab_add = (FloatingActionButton) rootView.findViewById(R.id.fab_add);
        // The button tint is set from colorPrimary at run time instead of from the layout.
        fab_add.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        //set onclick listener for add notes button
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-note screen is opened on top of this one; returning to it triggers
                // onResume, which reloads the lists.
                startActivity(new Intent(getContext(), darAddNewNotesActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    /**
     * Nothing is deleted until the positive button is pressed; cancelling or dismissing the dialog
     * leaves temp_selected_notesMasterArrayList as it is.
     */
    private void showDeleteAlertDialog() {
        String title = this.getResources().getString(R.string.warning);
        String message = this.getResources().getString(R.string.warning_for_delete);
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);

        dialog.setContentView(R.layout.darcustom_dialog);
        dialog.setCancelable(true);

        TextView sub_message = (TextView) dialog.findViewById(R.id.tv_Message);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.tv_Title);
        Button btn_Negative = (Button) dialog.findViewById(R.id.btn_Negative);
        Button btn_Positive = (Button) dialog.findViewById(R.id.btn_Positive);

        btn_Negative.setText(this.getResources().getString(R.string.cancel_normal));
        btn_Positive.setText(this.getResources().getString(R.string.delete));
        sub_message.setText(message);
        dialogTitle.setText(title);

        btn_Positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedNotesFromDataBase();
                dialog.dismiss();
            }
        });

        btn_Negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Resizes the window after show() so the dialog wraps its content.
        doKeepDialog(dialog);
    }

    /**
     * For each selected note, rows are removed from notes_Master and image_Master that match its
     * id through the LIKE selection. The selection list is emptied before the reload, so notes
     * already deleted are not deleted again.
     */
    private void deleteSelectedNotesFromDataBase() {
        for (int i = 0; i < temp_selected_notesMasterArrayList.size(); i++) {

            String[] selectionArgs = {temp_selected_notesMasterArrayList.get(i).getNotesID()};
            dbHelper.deleteRowData("notes_Master", "notes_id LIKE ?", selectionArgs);
            dbHelper.deleteRowData("image_Master", "notes_id LIKE ?", selectionArgs);

        }
        temp_selected_notesMasterArrayList.clear();
        // The reload runs one of the loading tasks again, which rebuilds the static lists and
        // redraws whichever view the current sort type uses.
        getDataFromDatabse();
    }

    private void showShareOptionDialog() {
        // Reset to "Image" each time the dialog opens, so sharing without touching the radio group
        // shares images.
        whatToShare = "Image";
        final Dialog shareOptionAlert = new Dialog(getContext());
        shareOptionAlert.setContentView(R.layout.daralert_share_option);
        shareOptionAlert.setCanceledOnTouchOutside(true);
        shareOptionAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView tv_cancel = (TextView) shareOptionAlert.findViewById(R.id.tv_cancel);
        final TextView tv_share = (TextView) shareOptionAlert.findViewById(R.id.tv_share);
        RadioGroup radioGroup = (RadioGroup) shareOptionAlert.findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two radio ids change the value; any other checked id keeps the last
                // choice.
                if (checkedId == R.id.rb_image) {
                    whatToShare = "Image";
                } else if (checkedId == R.id.rb_video) {
                    whatToShare = "Video";
                }
            }
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOptionAlert.dismiss();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed after the share intent has been started, and the sender
                // clears the selection list.
                shareMultipleImagesOrVideo(whatToShare);
                shareOptionAlert.dismiss();
            }
        });
        shareOptionAlert.show();
        doKeepDialog(shareOptionAlert);
    }

    /**
     * Copies the dialog window's current attributes and overrides only the width and height with
     * WRAP_CONTENT, so theme settings in the other attributes are kept. Both callers run it after
     * show().
     */
    private static void doKeepDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * "OnlyNotes" builds a single ACTION_SEND of plain text. "Image" builds ACTION_SEND_MULTIPLE
     * with one content Uri per stored image of every selected note; for example, two notes holding
     * 2 and 1 images give three Uris. The text and subject are then added to the intent, and the
     * selection is cleared once the chooser has been started.
     */
    private void shareMultipleImagesOrVideo(String whatToShare) {
        Intent intent = null;
        if (whatToShare.equalsIgnoreCase("OnlyNotes")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        } else if (whatToShare.equalsIgnoreCase("Image")) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ArrayList<Uri> arr_imageUri = new ArrayList<Uri>();
            for (int i = 0; i < temp_selected_notesMasterArrayList.size(); i++) {
                darNotesMaster notesMaster = temp_selected_notesMasterArrayList.get(i);
                for (int j = 0; j < notesMaster.getImageMasterArrayList().size(); j++) {
                    // Each stored byte array is decoded to a Bitmap and written into the media
                    // store by getImageUri, so the receiving app gets a media store Uri.
                    arr_imageUri.add(getImageUri(darGlobal.convertByteToImage(notesMaster.getImageMasterArrayList().get(j).getEventImage())));
                }
            }
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arr_imageUri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, textToShare);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, getString(R.string.choose_any)));
        temp_selected_notesMasterArrayList.clear();
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into a memory buffer, then inserts the bitmap into
     * MediaStore with the app name as its title and parses the returned string into a Uri.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), inImage, getResources().getString(R.string.app_name), null);
        return Uri.parse(path);
    }

    /**
     * "GroupBy" selects the expandable list and any other value selects the flat list. Each branch
     * sets all three views, so exactly one of the flat list, the expandable list or the empty
     * message ends up visible. The empty message is chosen from the backing static list, not from
     * a filter result.
     */
    private void setNotesDataInListView(String groupBy) {
        if (groupBy.equalsIgnoreCase("GroupBy")) {
            if (groupByArrayList.isEmpty()) {
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tv_noNotesMsg.setVisibility(View.VISIBLE);
            } else {
                tv_noNotesMsg.setVisibility(View.GONE);
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                if (groupByNotesListAdapter != null)
                    groupByNotesListAdapter.notifyDataSetChanged();
                // A fresh adapter is needed because the loading task replaced groupByArrayList
                // with a new list object that the old adapter never saw.
                groupByNotesListAdapter = new darGroupByNotesListAdapter(getActivity(), groupByArrayList);
                expandableListView.setAdapter(groupByNotesListAdapter);
                // Each redraw resets the group adapter to single choice, so no multi-select state
                // from an earlier action mode carries over.
                groupByNotesListAdapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                groupByNotesListAdapter.notifyDataSetChanged();
                expandableListView.invalidateViews();
                // Sort types 2 and 4 open every group, while types 1, 3 and 5 leave the groups
                // collapsed.
                if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 4) {
                    int count = groupByNotesListAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        expandableListView.expandGroup(i);
                    }
                }
            }
        } else {
            if (notesMasterArrayList.isEmpty()) {
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tv_noNotesMsg.setVisibility(View.VISIBLE);
            } else {
                tv_noNotesMsg.setVisibility(View.GONE);
                lv_notes.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                // The flat adapter is rebuilt each time, which also drops any filter and any
                // selected positions held by the old one.
                adapterNotesMaster = new NotesMasterAdapter(getActivity(), notesMasterArrayList);
                lv_notes.setAdapter(adapterNotesMaster);
                adapterNotesMaster.notifyDataSetChanged();
                lv_notes.invalidateViews();
            }
        }
    }

    /**
     * Colours the query text and hint white and swaps the search button icon. It then builds a
     * hint that starts with three spaces and puts the search icon over the middle one. It returns
     * the same SearchView it was given.
     */
    public SearchView customizeWhiteSearchView(SearchView sv, Context context, String hintText) {
        // Changing the styles like text and hint colors programatically.
        searchEditText = (EditText) sv.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(context.getResources().getColor(R.color.white));

        ImageView imgViewSearchView = (ImageView) sv.findViewById(R.id.search_button);
        imgViewSearchView.setImageDrawable(context.getResources().getDrawable(R.drawable.daric_search_white));

        //Use of SpannableStringBuilder to have more control over hint of SearchView
        SpannableStringBuilder ssb = new SpannableStringBuilder("   "); //Have used 3 spaces before actual hint
        if (hintText != null) {
            ssb.append(hintText);
        }

        //Changed Search icon image to Magnifying glass
        //Size of Icon will be according to Text Size you set
        Drawable searchIcon = context.getResources().getDrawable(R.drawable.daric_search_white);
        // The icon is drawn as a square 1.25 times the text size; for example, a 40px text size
        // gives a 50px icon.
        final int textSize = (int) (searchEditText.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, textSize, textSize);

        // The span covers index 1 to 2, the second of the three leading spaces, so the icon has
        // one space before it and one between it and the hint text.
        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Setting hint using SpannableStringBuilder
        searchEditText.setHint(ssb);

        return sv;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is cleared first so items the host activity already added do not appear twice.
        menu.clear();
        inflater.inflate(R.menu.darmenu_search_syncronize, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Links the search view to the activity's searchable configuration taken from
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        customizeWhiteSearchView(searchView, getContext(), getContext().getString(R.string.search_your_notes));
        // With COLLAPSE_ACTION_VIEW the search view can be collapsed, and the collapse listener
        // below is where searches are applied.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, searchView);

        // Getting selected (clicked) item suggestion
        searchView.setSuggestionsAdapter(mSearchHistoryAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // position indexes temp_arr_searchHistory because populateAdapter built the cursor
                // rows and that list in the same order; the size check keeps a stale position from
                // throwing. Collapsing the item triggers the collapse listener, which runs the
                // filter.
                isSearchedNotes = true;
                if (temp_arr_searchHistory.size() > position)
                    searchQuery = temp_arr_searchHistory.get(position).trim();
                item.collapseActionView();
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Returning true marks the click as handled, so the SearchView does not act on the
                // suggestion itself; the query comes only from the stored history entry.
                isSearchedNotes = true;
                if (temp_arr_searchHistory.size() > position)
                    searchQuery = temp_arr_searchHistory.get(position).trim();
                item.collapseActionView();
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Each submitted query is appended trimmed, with no check for repeats, so the same
                // query entered twice is listed twice among the suggestions. The whole list is
                // then saved through the session manager.
                if (arr_searchHistory == null) {
                    arr_searchHistory = new ArrayList<>();
                    arr_searchHistory.add(s.trim());
                } else {
                    arr_searchHistory.add(s.trim());
                }
                sessionManager.save_SearchedHistory(arr_searchHistory);

                isSearchedNotes = true;
                searchQuery = s.trim();
                // Collapsing applies the search; submitting does not filter on its own.
                item.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke updates searchQuery and, when a history exists, refreshes the
                // suggestions by prefix.
                searchQuery = s.trim();

                if (arr_searchHistory != null) {
                    populateAdapter(s.trim());
                }
                return false;
            }
        });

        ImageView close = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // The close icon is tinted white with a MULTIPLY filter on its own drawable.
        close.getDrawable().setColorFilter(getContext().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        // Replaces the close button's default behaviour: it collapses the search item and rebuilds
        // the current view with a fresh, unfiltered adapter, choosing flat or grouped by sort type
        // 0.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.collapseActionView();
                if (sessionManager.getSortType() == 0) {
                    setNotesDataInListView("");
                } else {
                    setNotesDataInListView("GroupBy");
                }
            }
        });
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                if (isSearchedNotes) {
                    slidingDrawerActivity.setToolbarTitle(searchQuery);
                    if (sessionManager.getSortType() == 0) {
                        setNotesDataInListView("");
                    } else {
                        setNotesDataInListView("GroupBy");
                    }

                    if (sessionManager.getSortType() == 0) {
                        isSearchedNotes = false;
                        if (adapterNotesMaster != null) {
                            // Filtering runs off the main thread; the listener runs after
                            // publishResults, so visibility follows the real count. With 0 matches
                            // the list is hidden and the empty message is shown.
                            adapterNotesMaster.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                @Override
                                public void onFilterComplete(int i) {
                                    expandableListView.setVisibility(View.GONE);
                                    slidingDrawerActivity.setSearchNotesCount(i);
                                    if (i == 0) {
                                        lv_notes.setVisibility(View.GONE);
                                        tv_noNotesMsg.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_notes.setVisibility(View.VISIBLE);
                                        tv_noNotesMsg.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } else {
                        try {
                            if (groupByNotesListAdapter != null) {
                                // The group adapter's own filter runs here; the count i it reports
                                // is what the drawer shows as the search count.
                                groupByNotesListAdapter.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                    @Override
                                    public void onFilterComplete(int i) {
                                        lv_notes.setVisibility(View.GONE);
                                        slidingDrawerActivity.setSearchNotesCount(i);
                                        if (i == 0) {
                                            expandableListView.setVisibility(View.GONE);
                                            tv_noNotesMsg.setVisibility(View.VISIBLE);
                                        } else {
                                            expandableListView.setVisibility(View.VISIBLE);
                                            tv_noNotesMsg.setVisibility(View.GONE);
                                        }
                                        isSearchedNotes = false;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (needToRefreshData) {
                    if (sessionManager.getSortType() == 0) {
                        setNotesDataInListView("");
                    } else {
                        setNotesDataInListView("GroupBy");
                    }
                }
                return true;
            }
        });
        // Starts the menu with the search item collapsed.
        item.collapseActionView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent settingIntent = new Intent(getContext(), darSettingActivity.class);
                startActivity(settingIntent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                flag = true;
                break;
            // The home button ends the action mode.
            case android.R.id.home:
                actionMode.finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Keeps history entries that begin with the query, ignoring case, and stores each entry's
     * index in the full history as the row _ID. Example: history ["Trip", "trial", "Work"] with
     * query "tr" gives rows (0, "Trip") and (1, "trial"), and temp_arr_searchHistory holds the
     * same two. An empty query matches every entry.
     */
    private void populateAdapter(String query) {
        temp_arr_searchHistory.clear();
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "notes"});
        for (int i = 0; i < arr_searchHistory.size(); i++) {
            boolean doFilter = arr_searchHistory.get(i).toLowerCase().startsWith(query.toLowerCase());
            if (doFilter) {
                c.addRow(new Object[]{i, arr_searchHistory.get(i)});
                temp_arr_searchHistory.add(arr_searchHistory.get(i));
            }
        }
        // changeCursor closes the previous suggestion cursor before showing the new one.
        mSearchHistoryAdapter.changeCursor(c);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open action mode is finished when the fragment pauses, which clears the selection
        // lists through onDestroyActionMode.
        if (actionMode != null) {
            actionMode.finish();
        }
        dbHelper.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so notes added, edited or deleted in other screens
        // show up when the user returns.
        getDataFromDatabse();
        arr_searchHistory = sessionManager.get_SearchedHistory(getContext());
    }

    private void updateDataForActionMode(int selectionCount) {
        // A count of zero ends the action mode and puts the group adapter back in single choice.
        // Any other count retitles the mode, for example "3 selected".
        if (selectionCount == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
            if (groupByNotesListAdapter != null) {
                groupByNotesListAdapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        } else {
            if (actionMode != null) {
                actionMode.setTitle(String.valueOf(selectionCount) + " selected");
            }
        }
    }


    /**
     * Updates the drawer's note count and sets the toolbar title, falling back to a fixed string
     * if reading the resource throws. It then starts one task chosen by two settings: sortByDate 0
     * orders by created date and any other value by updated date, and sort type 0 gives the flat
     * list, 1 week groups, 2 or 3 month groups, 4 or 5 year groups. Any other sort type starts no
     * task.
     */
    private void getDataFromDatabse() {
        slidingDrawerActivity.setNotesCount();
        try {
            slidingDrawerActivity.setToolbarTitle(getContext().getString(R.string.app_name));
        } catch (Exception e) {
            slidingDrawerActivity.setToolbarTitle("My Diary");
            e.printStackTrace();
        }
        if (sessionManager.getSortByDate() == 0) {
            // if you want to see data sort by date created
            if (sessionManager.getSortType() == 0) {
                new GetNotesByCreatedDate().execute("");
            } else if (sessionManager.getSortType() == 1) {
                new GetNotesByGroupOfWeeksDateCreated().execute("");
            } else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                new GetNotesByGroupOfMonthDateCreated().execute("");
            } else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                new GetNotesByGroupOfYearDateCreated().execute("");
            }
        } else {
            // if you want to see data sort by date updated
            if (sessionManager.getSortType() == 0) {
                new GetNotesByUpdatedDate().execute("");
            } else if (sessionManager.getSortType() == 1) {
                new GetNotesByGroupOfWeeksDateUpdated().execute("");
            } else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                new GetNotesByGroupOfMonthDateUpdated().execute("");
            } else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                new GetNotesByGroupOfYearDateUpdated().execute("");
            }
        }
    }
    /**
     * Flat list adapter that keeps two lists: array_notesMasterAdapter, the full list it was built
     * with, and filterd_array_notesMasterAdapter, the list it shows. Both start as the same
     * object, and the filter replaces only the shown one. Selections are stored by position in the
     * shown list, so a new filter result changes which notes those positions refer to.
     */
    public class NotesMasterAdapter extends BaseAdapter implements Filterable {
        public ArrayList<darNotesMaster> array_notesMasterAdapter;
        public ArrayList<darNotesMaster> filterd_array_notesMasterAdapter;
        private Context context;
        private LayoutInflater inflater = null;
        private darNotesMaster item;
        /**
         * Maps a shown position to true while that row is selected; deselected positions are
         * deleted, not set to false.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public NotesMasterAdapter(Context context, ArrayList<darNotesMaster> array_notesMasterAdapter) {
            mSelectedItemsIds = new SparseBooleanArray();
            this.context = context;
            this.array_notesMasterAdapter = array_notesMasterAdapter;
            this.filterd_array_notesMasterAdapter = array_notesMasterAdapter;
        }

        @Override
        public int getCount() {
            return filterd_array_notesMasterAdapter.size();
        }

        @Override
        public Object getItem(int i) {
            return filterd_array_notesMasterAdapter.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is its position, since the notes carry string ids.
            return i;
        }

        /**
         * Clears only the highlighted positions; the static selection lists are cleared by
         * onDestroyActionMode.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }

        /**
         * Selecting adds the note to both static selection lists, and the contains check keeps a
         * note from being added twice. Deselecting removes it from both. Either way the list is
         * redrawn so the highlight follows.
         */
        public void selectView(int position, boolean value) {
            if (value) {
                mSelectedItemsIds.put(position, value);
                if (!selected_notesMasterArrayList.contains(filterd_array_notesMasterAdapter.get(position))) {
                    selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                    temp_selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                }
            } else {
                mSelectedItemsIds.delete(position);
                selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
                temp_selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
            }
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            // Equals the number of selected rows because deselected keys are deleted rather than
            // stored as false.
            return mSelectedItemsIds.size();
        }


        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.darrow_notes_view, null);
                holder.ll_RowNotes = (LinearLayout) convertView.findViewById(R.id.ll_RowNotes);
                holder.tv_notesTitle = (TextView) convertView.findViewById(R.id.tv_notesTitle);
                holder.tv_notesDescription = (TextView) convertView.findViewById(R.id.tv_notesDescription);
                holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                holder.tv_notesCreateTime = (TextView) convertView.findViewById(R.id.tv_notesCreateTime);
                holder.tv_imageCount = (TextView) convertView.findViewById(R.id.tv_imageCount);
                holder.tv_videoCount = (TextView) convertView.findViewById(R.id.tv_videoCount);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            item = filterd_array_notesMasterAdapter.get(i);

            holder.tv_notesTitle.setText(item.getNotesTitle());
            holder.tv_notesDescription.setText(item.getNotesDescription());
            if (sessionManager.getSortByDate() == 0) {
                holder.tv_year.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_year));
                holder.tv_date.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_date));
                holder.tv_month.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_month));
                holder.tv_notesCreateTime.setText(darGlobal.longToCustomDate(item.getNotesCreatedDate(), darGlobal.sdf_time));
            } else {
                holder.tv_year.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_year));
                holder.tv_date.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_date));
                holder.tv_month.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_month));
                holder.tv_notesCreateTime.setText(darGlobal.longToCustomDate(item.getNotesUpdatedDate(), darGlobal.sdf_time));
            }
            Cursor cursor = null;
            try {
                // The count is the number of image_Master rows for this note; the finally block
                // closes the cursor even when setting the text throws.
                cursor = dbHelper.getDataCount("image_Master", "notes_id", item.getNotesID());
                holder.tv_imageCount.setText(String.valueOf(cursor.getCount()));
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }

            // Selected rows get white text, with an accent background from API 21 up and a
            // drawable background below it. Other rows are reset to a white background and normal
            // colours, which matters because recycled views may still carry a highlight.
            if (mSelectedItemsIds.get(i)) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.white));
                            holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.white));
                            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.white));
                        holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.white));
                        convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.darbg_pin));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                convertView.setBackgroundColor(Color.WHITE);
                holder.tv_notesTitle.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                holder.tv_notesDescription.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            }
            notifyDataSetChanged();
            return convertView;
        }

        // Filter Class
        @Override
        public Filter getFilter() {
            // Builds a new Filter on each call. Filtering works from the full list, so narrowing a
            // search never starts from an already filtered result.
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Swaps the shown list for the result, so getCount and getView follow the
                    // match from here on.
                    filterd_array_notesMasterAdapter = (ArrayList<darNotesMaster>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<darNotesMaster> FilteredArray = new ArrayList<>();

                    // keep notes whose title or description contains the lower-cased constraint
                    constraint = constraint.toString().toLowerCase();
                    // A non-empty constraint keeps notes whose title or description contains it,
                    // with null text treated as empty; for example "ca" matches the title "Cat" or
                    // the description "vacation". An empty constraint returns the full list
                    // itself.
                    if (constraint != null && constraint.length() != 0) {
                        for (int i = 0; i < array_notesMasterAdapter.size(); i++) {
                            String dataNames = array_notesMasterAdapter.get(i).getNotesDescription();
                            String titleNames = array_notesMasterAdapter.get(i).getNotesTitle();
                            if (dataNames == null)
                                dataNames = "";
                            if (titleNames == null)
                                titleNames = "";
                            try {
                                if (dataNames.toLowerCase().contains(constraint.toString()) || titleNames.toLowerCase().contains(constraint.toString())) {
                                    darNotesMaster item = array_notesMasterAdapter.get(i);
                                    FilteredArray.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        results.count = FilteredArray.size();
                        results.values = FilteredArray;
                    } else {
                        results.values = array_notesMasterAdapter;
                        results.count = array_notesMasterAdapter.size();
                    }

                    return results;
                }
            };
            return filter;
        }

        private class ViewHolder {
            private LinearLayout ll_RowNotes;
            private TextView tv_notesTitle, tv_notesDescription, tv_year, tv_date, tv_month,
                    tv_notesCreateTime, tv_imageCount, tv_videoCount;
        }
    }

    /**
     * Drives the action mode of both lists: it holds the mode, supplies the share and delete menu,
     * and on exit resets whichever list started the mode.
     */
    private final class ActionModeCallback implements android.view.ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            // A new selection starts empty, so notes left from a cancelled delete or an ended
            // selection are not deleted or shared with it.
            temp_selected_notesMasterArrayList.clear();
            try {
                // Keeps the mode so the fragment can retitle or finish it from elsewhere.
                actionMode = mode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            try {
                // The share and delete items are inflated when the mode is prepared; returning
                // false reports that the menu was not updated.
                mode.getMenuInflater().inflate(R.menu.darmenu_share_delete, menu);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    // Sums the images of every selected note and builds textToShare as, per note,
                    // the date in the user's date format, the title unless it equals the untitled
                    // label, and the description followed by a blank line. Example: two notes with
                    // 0 and 2 images give imageCount 2, so the image branch shares two Uris along
                    // with the text; with no images anywhere, text alone is sent.
                    int imageCount = 0, videoCount = 0;
                    textToShare = "";

                    for (int i = 0; i < selected_notesMasterArrayList.size(); i++) {
                        imageCount = imageCount + selected_notesMasterArrayList.get(i).getImageMasterArrayList().size();
                        textToShare = textToShare + darGlobal.longToCustomDate(selected_notesMasterArrayList.get(i).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())) + "\n";
                        textToShare = textToShare + (selected_notesMasterArrayList.get(i).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? "" : selected_notesMasterArrayList.get(i).getNotesTitle() + "\n");
                        textToShare = textToShare + selected_notesMasterArrayList.get(i).getNotesDescription() + "\n\n";
                    }
                    if (imageCount == 0 && videoCount == 0) {
                        darGlobal.printLog("images & video", "not available");
                        shareMultipleImagesOrVideo("OnlyNotes");
                    } else if (imageCount != 0 && videoCount != 0) {
                        darGlobal.printLog("images & video", "both available");
                        showShareOptionDialog();
                    } else if (imageCount != 0) {
                        shareMultipleImagesOrVideo("Image");
                        darGlobal.printLog("images ", "only available");
                    } else if (videoCount != 0) {
                        shareMultipleImagesOrVideo("Video");
                        darGlobal.printLog("video", "only available");
                    }
                    // The mode is torn down after starting the share;
                    // temp_selected_notesMasterArrayList survives this, and the share sender
                    // empties it itself.
                    onDestroyActionMode(mode);
                    return true;
                case R.id.action_delete:
                    // The dialog only waits for confirmation, and the mode ends at once; the
                    // delete still finds the selected notes because
                    // temp_selected_notesMasterArrayList is not cleared here.
                    showDeleteAlertDialog();
                    onDestroyActionMode(mode);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            // Only the display selection list is cleared here. temp_selected_notesMasterArrayList
            // is emptied later, by the share or delete that consumes it, or when the next
            // selection starts.
            selected_notesMasterArrayList.clear();
            // For the expandable list, the adapter's marks are cleared, the pressed state of every
            // visible row background is reset, and the list returns to single choice. For the flat
            // list, the positions are cleared and choice mode goes back to none, so taps open
            // notes again.
            if(isActionModeFromExpandableList){
                groupByNotesListAdapter.removeSelection();
                for (int count = 0; count < expandableListView.getChildCount(); count++)
                {
                    View view = expandableListView.getChildAt(count);
                    view.getBackground().setState(new int[] { 0 }); // View is not pressed
                }
                expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (adapterNotesMaster != null) {
                adapterNotesMaster.removeSelection();
                lv_notes.setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
            isActionModeFromExpandableList = false;
            // The field is nulled so the next long press can start a new mode.
            if(actionMode!=null) {
                actionMode.finish();
                actionMode = null;
            }
        }
    }



    // fetch notes grouped by week, sorted by created date descending
    private class GetNotesByGroupOfWeeksDateCreated extends AsyncTask<String, Void, String> {
        /**
         * Progress dialog shown during loading; each loading task holds its own.
         */
        Dialog mDialog;

        /**
         * Runs on the main thread before the query: it replaces the group and note lists with new
         * objects, empties the name and child lists, and shows the progress dialog.
         */
        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<darGroupByData>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<darNotesMaster>();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            String msg = "";
            // One row per distinct week key, newest created date first. For each key, addNotesData
            // loads that week's notes, so after the loop the group, name and child lists line up
            // index by index and notesMasterArrayList holds every note in group order.
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_created_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        darGroupByData groupByData = new darGroupByData();
                        groupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_week")));
                        groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_week")));
                        addNotesData(groupByData, "notes_week", cursor.getString(cursor.getColumnIndex("notes_week")),"notes_created_date");
                        groupByArrayList.add(groupByData);
                        cursor.moveToNext();
                    }
                }
            }
            dbHelper.close();
            cursor.close();
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed only if it is still showing, then the grouped view is
            // rebuilt from the new lists.
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("GroupBy");
        }
    }

    // fetch notes grouped by week, sorted by updated date descending
    private class GetNotesByGroupOfWeeksDateUpdated extends AsyncTask<String, Void, String> {
        /**
         * Same flow as the created-date week task, but with groups and notes ordered by updated
         * date.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<darGroupByData>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<darNotesMaster>();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            String msg = "";
            // The query groups by notes_week and orders by notes_updated_date, and the same column
            // is passed on for ordering each week's notes.
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master",
                    "notes_week", "notes_updated_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        darGroupByData groupByData = new darGroupByData();
                        groupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_week")));
                        groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_week")));
                        addNotesData(groupByData, "notes_week", cursor.getString(cursor.getColumnIndex("notes_week")),"notes_updated_date");
                        groupByArrayList.add(groupByData);
                        cursor.moveToNext();
                    }
                }
            }
            dbHelper.close();
            cursor.close();
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("GroupBy");
        }
    }

    // fetch notes grouped by month, sorted by created date descending
    private class GetNotesByGroupOfMonthDateCreated extends AsyncTask<String, Void, String> {
        /**
         * Month version of the grouped load, ordered by created date.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<darGroupByData>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<darNotesMaster>();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            // Groups are distinct notes_month values, newest created date first; each month's
            // notes are loaded in the loop through addNotesData.
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master",
                    "notes_month", "notes_created_date", "DESC");
            String msg = "";
            notesCounter = cursor.getCount();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        darGroupByData groupByData = new darGroupByData();
                        groupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_month")));
                        groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_month")));
                        addNotesData(groupByData, "notes_month", cursor.getString(cursor.getColumnIndex("notes_month")),"notes_created_date");
                        groupByArrayList.add(groupByData);
                        cursor.moveToNext();
                    }
                }
            }
            dbHelper.close();
            cursor.close();
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("GroupBy");
        }
    }

    // fetch notes grouped by month, sorted by updated date descending
    private class GetNotesByGroupOfMonthDateUpdated extends AsyncTask<String, Void, String> {
        /**
         * Month version of the grouped load, ordered by updated date.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<darGroupByData>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<darNotesMaster>();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            // Groups are distinct notes_month values ordered by notes_updated_date, and each
            // group's notes use the same ordering.
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master",
                    "notes_month", "notes_updated_date", "DESC");
            String msg = "";
            notesCounter = cursor.getCount();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        darGroupByData groupByData = new darGroupByData();
                        groupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_month")));
                        groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_month")));
                        addNotesData(groupByData, "notes_month", cursor.getString(cursor.getColumnIndex("notes_month")),"notes_updated_date");
                        groupByArrayList.add(groupByData);
                        cursor.moveToNext();
                    }
                }
            }
            dbHelper.close();
            cursor.close();
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            // Sort type 2 expands every month group in setNotesDataInListView, while sort type 3
            // leaves them collapsed.
            setNotesDataInListView("GroupBy");
        }
    }

    // fetch notes grouped by year, sorted by created date descending
    private class GetNotesByGroupOfYearDateCreated extends AsyncTask<String, Void, String> {
        /**
         * Year version of the grouped load, ordered by created date.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<darGroupByData>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<darNotesMaster>();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            // Groups are distinct notes_year values, newest created date first; each year's notes
            // are fetched by addNotesData.
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_created_date", "DESC");
            String msg = "";
            notesCounter = cursor.getCount();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        darGroupByData groupByData = new darGroupByData();
                        groupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_year")));
                        groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_year")));
                        addNotesData(groupByData, "notes_year", cursor.getString(cursor.getColumnIndex("notes_year")),"notes_created_date");
                        groupByArrayList.add(groupByData);
                        cursor.moveToNext();
                    }
                }
            }
            dbHelper.close();
            cursor.close();
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("GroupBy");
        }
    }

    // fetch notes grouped by year, sorted by updated date descending
    private class GetNotesByGroupOfYearDateUpdated extends AsyncTask<String, Void, String> {
        /**
         * Year version of the grouped load, ordered by updated date.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<darGroupByData>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<darNotesMaster>();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            // Groups are distinct notes_year values ordered by notes_updated_date descending.
            Cursor cursor = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_updated_date", "DESC");
            String msg = "";
            notesCounter = cursor.getCount();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        darGroupByData groupByData = new darGroupByData();
                        groupByData.setGroupByValue(cursor.getString(cursor.getColumnIndex("notes_year")));
                        groupByNameArraylist.add(cursor.getString(cursor.getColumnIndex("notes_year")));
                        addNotesData(groupByData, "notes_year", cursor.getString(cursor.getColumnIndex("notes_year")),"notes_updated_date");
                        groupByArrayList.add(groupByData);
                        cursor.moveToNext();
                    }
                }
            }
            dbHelper.close();
            cursor.close();
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            // Sort type 4 expands every year group in setNotesDataInListView, while sort type 5
            // leaves them collapsed.
            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Called from the grouped tasks' doInBackground. It loads the notes whose groupByColumn equals
     * groupByKey, ordered by sortByColumnId, and fills each note with its images. Each note goes
     * both into the group's own list and onto the end of notesMasterArrayList. The group list is
     * then attached to groupByData and appended to groupByChildNotesArraylist, keeping that list
     * aligned with groupByNameArraylist. A group with no rows still gets an empty list.
     */
    public void addNotesData(darGroupByData groupByData, String groupByColumn, String groupByKey, String sortByColumnId) {
        ArrayList<darNotesMaster> notesMaster_ArrayList = new ArrayList<>();
        darNotesMaster notesMaster;
        Cursor cursor = dbHelper.getNotesRowData("notes_Master", groupByColumn, groupByKey, sortByColumnId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    notesMaster = new darNotesMaster();
                    notesMaster.setNotesID(cursor.getString(cursor.getColumnIndex("notes_id")));
                    notesMaster.setNotesTitle(cursor.getString(cursor.getColumnIndex("notes_title")));
                    notesMaster.setNotesWeek(cursor.getString(cursor.getColumnIndex("notes_week")));
                    notesMaster.setNotesMonth(cursor.getString(cursor.getColumnIndex("notes_month")));
                    notesMaster.setNotesYear(cursor.getString(cursor.getColumnIndex("notes_year")));
                    notesMaster.setNotesDescription(cursor.getString(cursor.getColumnIndex("notes_description")));
                    notesMaster.setNotesCreatedDate(cursor.getString(cursor.getColumnIndex("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cursor.getString(cursor.getColumnIndex("notes_updated_date")));
                    addNotesImage(notesMaster, cursor.getString(cursor.getColumnIndex("notes_id")));
                    notesMaster_ArrayList.add(notesMaster);
                    notesMasterArrayList.add(notesMaster);
                    cursor.moveToNext();
                }
            }
        }
        groupByData.setNotesMasterArrayList(notesMaster_ArrayList);
        groupByChildNotesArraylist.add(notesMaster_ArrayList);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reads the image ids of one note, then fetches each image's bytes with a separate query by
     * image id. The note gets a non-null list even when it has no images, which the share code
     * relies on when it sums image counts. Exceptions are caught and printed, so a failed lookup
     * leaves the note without images instead of stopping the load.
     */
    public void addNotesImage(darNotesMaster notesMaster, String notesId) {
        ArrayList<darImageMaster> imageMasterArrayList = new ArrayList<>();
        darImageMaster imageMaster;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getRowData("image_Master", "notes_id", notesId);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    imageMaster = new darImageMaster();
                    imageMaster.setNotesId(notesId);
                    imageMaster.setImageId(cursor.getString(cursor.getColumnIndex("image_id")));
                    byte[] byteImage = dbHelper.getNotesImage("image_Master", cursor.getString(cursor.getColumnIndex("image_id")));
                    imageMaster.setEventImage(byteImage);
                    imageMasterArrayList.add(imageMaster);
                    // The same list object is set on every pass, so the note ends up holding all
                    // images collected.
                    notesMaster.setImageMasterArrayList(imageMasterArrayList);
                    cursor.moveToNext();
                }
            } else {
                notesMaster.setImageMasterArrayList(imageMasterArrayList);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fetch notes sorted by updated date descending
    private class GetNotesByUpdatedDate extends AsyncTask<String, Void, String> {
        /**
         * Flat list loader ordered by updated date; it resets only notesMasterArrayList and leaves
         * the group lists as they were.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            notesMasterArrayList = new ArrayList<darNotesMaster>();
            mDialog = darDialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... strings) {
            String msg = "";
            // Every note row, newest updated date first, each with its images loaded through
            // addNotesImage.
            Cursor cursor = dbHelper.getNotesSortData("notes_Master", "notes_updated_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        darNotesMaster notesMaster = new darNotesMaster();
                        notesMaster.setNotesID(cursor.getString(cursor.getColumnIndex("notes_id")));
                        notesMaster.setNotesTitle(cursor.getString(cursor.getColumnIndex("notes_title")));
                        notesMaster.setNotesWeek(cursor.getString(cursor.getColumnIndex("notes_week")));
                        notesMaster.setNotesMonth(cursor.getString(cursor.getColumnIndex("notes_month")));
                        notesMaster.setNotesYear(cursor.getString(cursor.getColumnIndex("notes_year")));
                        notesMaster.setNotesDescription(cursor.getString(cursor.getColumnIndex("notes_description")));
                        notesMaster.setNotesCreatedDate(cursor.getString(cursor.getColumnIndex("notes_created_date")));
                        notesMaster.setNotesUpdatedDate(cursor.getString(cursor.getColumnIndex("notes_updated_date")));
                        addNotesImage(notesMaster, cursor.getString(cursor.getColumnIndex("notes_id")));
                        notesMasterArrayList.add(notesMaster);
                        cursor.moveToNext();
                    }
                }
            }
            dbHelper.close();
            cursor.close();
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            // An empty string selects the flat list in setNotesDataInListView.
            setNotesDataInListView("");
        }
    }

    // fetch notes sorted by created date descending
    private class GetNotesByCreatedDate extends AsyncTask<String, Void, String> {
        /**
         * Flat list loader ordered by created date; it is used when sort type is 0 and sortByDate
         * is 0.
         */
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            notesMasterArrayList = new ArrayList<darNotesMaster>();
            // Unlike the other tasks, the progress dialog here is created with getActivity instead
            // of getContext.
            mDialog = darDialogUtils.displayProgressDialog(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            String msg = "";

            // Every note row, newest created date first; the resulting order is the order of the
            // flat list and of the "arrayPosition" values sent on tap.
            Cursor cursor = dbHelper.getNotesSortData("notes_Master", "notes_created_date", "DESC");
            notesCounter = cursor.getCount();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        darNotesMaster notesMaster = new darNotesMaster();
                        notesMaster.setNotesID(cursor.getString(cursor.getColumnIndex("notes_id")));
                        notesMaster.setNotesTitle(cursor.getString(cursor.getColumnIndex("notes_title")));
                        notesMaster.setNotesWeek(cursor.getString(cursor.getColumnIndex("notes_week")));
                        notesMaster.setNotesMonth(cursor.getString(cursor.getColumnIndex("notes_month")));
                        notesMaster.setNotesYear(cursor.getString(cursor.getColumnIndex("notes_year")));
                        notesMaster.setNotesDescription(cursor.getString(cursor.getColumnIndex("notes_description")));
                        notesMaster.setNotesCreatedDate(cursor.getString(cursor.getColumnIndex("notes_created_date")));
                        notesMaster.setNotesUpdatedDate(cursor.getString(cursor.getColumnIndex("notes_updated_date")));
                        addNotesImage(notesMaster, cursor.getString(cursor.getColumnIndex("notes_id")));
                        notesMasterArrayList.add(notesMaster);
                        cursor.moveToNext();
                    }

                }
            }
            dbHelper.close();
            cursor.close();
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null && mDialog.isShowing())
                darDialogUtils.dismissDialog(mDialog);
            setNotesDataInListView("");
        }

    }
}
