package com.belvavio.modakira.seriya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.belvavio.modakira.seriya.daradapter.darDisplayNotesPagerAdapter;
import com.belvavio.modakira.seriya.fragment.darMyNotesFragment;

/**
 * Shows the listed notes one page each, opened at the "arrayPosition" extra.
 */
public class darDisplayNotesActivity extends AppCompatActivity {

    private ViewPager vp_notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_display_notes);
        vp_notes = (ViewPager) findViewById(R.id.vp_notes);
        vp_notes.setAdapter(new darDisplayNotesPagerAdapter(this, darMyNotesFragment.notesMasterArrayList));
        vp_notes.setCurrentItem(getIntent().getIntExtra("arrayPosition", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.darmenu_display_notes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // The list reloads when the edit is saved, so the edited note is shown from there.
            Intent intent = new Intent(this, darAddNewNotesActivity.class);
            intent.putExtra("NOTES_ID", darMyNotesFragment.notesMasterArrayList.get(vp_notes.getCurrentItem()).getNotesID());
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
