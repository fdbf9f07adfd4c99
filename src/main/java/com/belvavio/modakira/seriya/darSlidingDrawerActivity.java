package com.belvavio.modakira.seriya;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belvavio.modakira.seriya.daradapter.darNavigationDrawerAdapter;
import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.darmodel.darNavDrawerItem;
import com.belvavio.modakira.seriya.fragment.darMyNotesFragment;
import com.belvavio.modakira.seriya.utils.darSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a toolbar with the notes count, a drawer of group-by and sort-by choices, and
 * darMyNotesFragment in the body.
 */
public class darSlidingDrawerActivity extends AppCompatActivity {

    private static darSlidingDrawerActivity instance;
    private DrawerLayout drawerLayout;
    private TextView tv_notesCount;
    private darSessionManager sessionManager;

    public static darSlidingDrawerActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.daractivity_sliding_drawer);
        sessionManager = new darSessionManager(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tv_notesCount = (TextView) findViewById(R.id.tv_notesCount);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        List<darNavDrawerItem> data = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.nav_drawer_labels)) {
            data.add(new darNavDrawerItem(title));
        }
        final RecyclerView drawerList = (RecyclerView) findViewById(R.id.drawerList);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new darNavigationDrawerAdapter(this, data));
        drawerList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDrawerItemSelected(drawerList.getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        displayNotes();
    }

    // Rows 0 to 5 choose the grouping, rows 6 and 7 the date the notes are sorted by.
    private void onDrawerItemSelected(int position) {
        if (position < 6) {
            sessionManager.saveSortType(position);
        } else {
            sessionManager.saveSortByDate(position - 6);
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        displayNotes();
    }

    // A new fragment loads the notes again in the saved order when it resumes.
    private void displayNotes() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new darMyNotesFragment()).commit();
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setNotesCount() {
        setSearchNotesCount(new darNotesData(this).getNotesCount());
    }

    public void setSearchNotesCount(int notesCount) {
        tv_notesCount.setText(String.valueOf(notesCount));
    }
}
