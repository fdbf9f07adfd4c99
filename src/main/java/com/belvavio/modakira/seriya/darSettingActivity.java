package com.belvavio.modakira.seriya;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.utils.darGlobal;
import com.belvavio.modakira.seriya.utils.darSessionManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Font size and date format of the notes, backup and restore of the database, and deleting every
 * note.
 */
public class darSettingActivity extends AppCompatActivity {

    private static final String[] DATE_FORMATS = {darGlobal.displayformatDate, darGlobal.custom_sdf1,
            darGlobal.custom_sdf2, darGlobal.custom_sdf3, darGlobal.custom_sdf4, darGlobal.custom_sdf5,
            darGlobal.custom_sdf6, darGlobal.custom_sdf7, darGlobal.custom_sdf8, darGlobal.custom_sdf9,
            darGlobal.custom_sdf10, darGlobal.custom_sdf11, darGlobal.custom_sdf12, darGlobal.custom_sdf13,
            darGlobal.custom_sdf14};
    private darSessionManager sessionManager;
    private darNotesData dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_setting);
        sessionManager = new darSessionManager(this);
        dbHelper = new darNotesData(this);

        final String[] fontSizes = getResources().getStringArray(R.array.font_sizes);
        Spinner sp_fontSize = (Spinner) findViewById(R.id.sp_fontSize);
        sp_fontSize.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, fontSizes));
        sp_fontSize.setSelection(Arrays.asList(fontSizes).indexOf(String.valueOf(sessionManager.getFontSize())));
        sp_fontSize.setOnItemSelectedListener(new SelectionListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sessionManager.saveFontSize(Integer.parseInt(fontSizes[position]));
            }
        });

        // Each format is shown on today's date.
        Calendar cal = Calendar.getInstance();
        String[] sampleDates = new String[DATE_FORMATS.length];
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            sampleDates[i] = darGlobal.displayformatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), DATE_FORMATS[i]);
        }
        Spinner sp_dateFormat = (Spinner) findViewById(R.id.sp_dateFormat);
        sp_dateFormat.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sampleDates));
        sp_dateFormat.setSelection(Arrays.asList(DATE_FORMATS).indexOf(sessionManager.getDateFormat()));
        sp_dateFormat.setOnItemSelectedListener(new SelectionListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sessionManager.saveDateFormat(DATE_FORMATS[position]);
            }
        });

        findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDatabase();
            }
        });
        findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreDatabase();
            }
        });
        findViewById(R.id.btn_deleteAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(darSettingActivity.this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.warning_for_delete_all)
                        .setNegativeButton(R.string.cancel_normal, null)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dbHelper.resetDatabase();
                                darGlobal.showSnackBarMessage(darSettingActivity.this, getString(R.string.notes_deleted));
                            }
                        }).show();
            }
        });
    }

    private File getBackupFile() {
        return new File(new File(getExternalFilesDir(null), darNotesData.APP_FOLDER), darNotesData.COPIED_DATABASE_NAME);
    }

    // Copies the notes database to the backup file on the app's external storage.
    private void backupDatabase() {
        File backupFile = getBackupFile();
        backupFile.getParentFile().mkdirs();
        try {
            Files.copy(getDatabasePath(darNotesData.DATABASE_NAME).toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            darGlobal.showSnackBarMessage(this, getString(R.string.backup_done));
        } catch (IOException e) {
            darGlobal.snackErrorMessage(this, e.getMessage());
        }
    }

    // Copies the backup file beside the database, then writes its notes and images into the notes
    // database, replacing the rows with the same ids.
    private void restoreDatabase() {
        File importFile = getDatabasePath(darNotesData.IMPORTED_DATABASE_NAME);
        try {
            Files.copy(getBackupFile().toPath(), importFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            darGlobal.snackErrorMessage(this, getString(R.string.no_backup));
            return;
        }
        darNotesData importData = new darNotesData(this, importFile.getPath());
        importData.openImportDB();
        if (!importData.isTableExists(darNotesData.NOTES_MASTER) || !importData.isTableExists(darNotesData.IMAGE_MASTER)) {
            importData.closeImportDB();
            darGlobal.snackErrorMessage(this, getString(R.string.no_backup));
            return;
        }
        for (String table : new String[]{darNotesData.NOTES_MASTER, darNotesData.IMAGE_MASTER}) {
            Cursor cursor = importData.importNotestData(table);
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                dbHelper.replaceData(table, contentValues);
            }
            cursor.close();
        }
        importData.closeImportDB();
        darGlobal.showSnackBarMessage(this, getString(R.string.restore_done));
    }

    // Only a chosen item matters to the spinners.
    private abstract static class SelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
