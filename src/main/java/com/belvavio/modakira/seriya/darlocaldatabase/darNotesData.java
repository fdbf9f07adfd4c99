package com.belvavio.modakira.seriya.darlocaldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * darNotesData.java class is used to create and manage database tables for storing data.
 * You can store data into database or fetch data from database.
 */

public class darNotesData {
  /**
   * All the column names can be accessed over here.
   */
  public static final String NOTES_MASTER = "notes_Master", KEY_NOTES_ID = "notes_id", KEY_NOTES_WEEK = "notes_week", KEY_NOTES_MONTH = "notes_month", KEY_NOTES_YEAR = "notes_year", KEY_NOTES_TITLE = "notes_title", KEY_NOTES_DESCRIPTION = "notes_description", KEY_NOTES_CREATED_DATE = "notes_created_date", KEY_NOTES_UPDATED_DATE = "notes_updated_date" ;
  public static final String IMAGE_MASTER = "image_Master", KEY_IMAGE_ID = "image_id", KEY_IMAGE = "notes_image";
  public static final String DATABASE_NAME = "MyNotes.db", COPIED_DATABASE_NAME = "MyNotesDairy.db", IMPORTED_DATABASE_NAME = "ImportedMyNotesDairy.db";
  public static final String APP_FOLDER = "MyNotesDairy";

  /**
   * Declaring notes_id UNIQUE with ON CONFLICT REPLACE means a second insert with an existing id
   * replaces the old row instead of failing, so insertData and replaceData behave alike for this
   * table.
   */
  private static final String CREATE_TABLE_NOTES_MASTER = "CREATE TABLE IF NOT EXISTS " + NOTES_MASTER + " ("
      + KEY_NOTES_ID + " TEXT PRIMARY KEY NOT NULL, "
      + KEY_NOTES_WEEK + " TEXT, "
      + KEY_NOTES_MONTH + " TEXT, "
      + KEY_NOTES_YEAR + " TEXT, "
      + KEY_NOTES_TITLE + " TEXT, "
      + KEY_NOTES_DESCRIPTION + " TEXT, "
      + KEY_NOTES_CREATED_DATE + " DATE, "
      + KEY_NOTES_UPDATED_DATE + " DATE, "
      + "UNIQUE(" + KEY_NOTES_ID + ") ON CONFLICT REPLACE" + ");";

  private static final String CREATE_TABLE_IMAGE_MASTER = "CREATE TABLE IF NOT EXISTS " + IMAGE_MASTER + " ("
      + KEY_IMAGE_ID + " TEXT PRIMARY KEY NOT NULL, "
      + KEY_NOTES_ID + " TEXT REFERENCES " + NOTES_MASTER + "(" + KEY_NOTES_ID + ") ON DELETE CASCADE, "
      + KEY_IMAGE + " BLOB, "
      + "UNIQUE(" + KEY_IMAGE_ID + ") ON CONFLICT REPLACE" + ");";

  private SQLiteDatabase sqLiteDb;
  private SQLiteDatabase import_sqLiteDb;
  private final Context context;
  private String importDBFilePath = "";

  /**
   * Version of the local database schema.
   */
  private static final int DATABASE_VERSION = 1;

  public darNotesData(Context context) {
    this.context = context;
  }

  public darNotesData(Context context, String apContentPath)
  {
    this.context = context;
    // This path is what openImportDB hands to the import helper. With the one-argument constructor
    // it stays an empty string.
    importDBFilePath = apContentPath;
  }

  /**
   * This class is used to manage database tables.
   */
  public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
      super(context, darNotesData.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL(CREATE_TABLE_NOTES_MASTER);
      db.execSQL(CREATE_TABLE_IMAGE_MASTER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDb, int oldVersion, int newVersion) {
      sqLiteDb.execSQL("DROP table IF EXISTS " + darNotesData.DATABASE_NAME);
      onCreate(sqLiteDb);
    }
  }

  /**
   * This class is used to manage imported database tables.
   */
  public class ImportDatabaseHelper extends SQLiteOpenHelper {
    String dbPath;
    Context myContext;

    public ImportDatabaseHelper(Context context, String db_path) {
      // The imported database is opened under a fixed file name, and the path given to the
      // constructor is stored alongside it.
      super(context, darNotesData.IMPORTED_DATABASE_NAME, null, DATABASE_VERSION);
      this.myContext = context;
      this.dbPath = db_path;

      File dbfile = null;
      try {
        dbfile = new File(db_path);
        dbfile.exists();
      }
      catch (SQLiteException e) {
        // database doesn't exist yet.
        System.out.println("Database doesn't exist");
      }
    }

    /**
     * Nothing is created here, so a newly created import file has no tables, and isTableExists
     * reports false for them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDb, int oldVersion, int newVersion) {
    }
  }

  /**
   * This function is used to open the database.
   * If you want to store or fetch data,
   * you can use this function.
   */
  public darNotesData open() throws SQLException {
    // A new helper is built on every open. onCreate runs only when the database file does not
    // exist yet, so existing tables are kept.
    DatabaseHelper dbHelper = new DatabaseHelper(context);
    sqLiteDb = dbHelper.getWritableDatabase();
    sqLiteDb = dbHelper.getReadableDatabase();
    if (!sqLiteDb.isReadOnly()) {
      // SQLite turns foreign key enforcement off for every new connection, so it must be switched
      // on again on each open for the cascade from notes to images to happen.
      sqLiteDb.execSQL("PRAGMA foreign_keys = ON;");
    }
    return this;
  }

  /**
   * This function is used to open the import database.
   * If you want to fetch imported data,
   * you can use this function.
   */
  public darNotesData openImportDB() throws SQLException {
    ImportDatabaseHelper importDbHelper = new ImportDatabaseHelper(context, importDBFilePath);
    import_sqLiteDb = importDbHelper.getWritableDatabase();
    import_sqLiteDb = importDbHelper.getReadableDatabase();
    if (!import_sqLiteDb.isReadOnly()) {
      import_sqLiteDb.execSQL("PRAGMA foreign_keys = ON;");
    }
    return this;
  }

  /**
   * This function is used to close the database.
   * If you want to close the database, Just use this function.
   */
  public void close() {
    // The null and isOpen checks make close() harmless to call twice or before any open.
    if (sqLiteDb != null && sqLiteDb.isOpen()) {
      sqLiteDb.close();
    }
  }

  /**
   * This function is used to close the import database.
   * If you want to close the import database, Just use this function.
   */
  public void closeImportDB() {
    if (import_sqLiteDb != null && import_sqLiteDb.isOpen()) {
      import_sqLiteDb.close();
    }
  }

  /**
   * This function is used to insert the data into database.
   * If you want to insert any data into the database,
   * just use this function.
   */
  public boolean insertData(String table_name, ContentValues contentValues) {
    // Each write opens and closes its own connection. The method returns true whatever insert
    // reports.
    this.open();
    sqLiteDb.insert(table_name, null, contentValues);
    this.close();
    return true;
  }

  /**
   * This function is used to replace any data into database.
   * If you want to update or replace any data into the database,
   * just use this function.
   */
  public boolean replaceData(String table_name, ContentValues contentValues) {
    this.open();
    sqLiteDb.replace(table_name, null, contentValues);
    this.close();
    return true;
  }

  /**
   * This function is used to update an existing row in the database.
   */
  public boolean updateRowData(String table_name, ContentValues contentValues, String searchColumn, String searchValue[]) {
    this.open();
    sqLiteDb.update(table_name,contentValues, searchColumn, searchValue);
    this.close();
    return true;
  }

  /**
   * This function is used to delete an existing row in the database.
   */
  public boolean deleteRowData(String table_name, String searchColumn, String searchValue[]) {
    this.open();
    sqLiteDb.delete(table_name,searchColumn, searchValue);
    this.close();
    return true;
  }

  /**
   * This function is used to get data from database for graph in row format.
   */
  public Cursor getGraphData(String table_name, String order_by, boolean is_all_data) {
    String select_query = "SELECT * FROM " + table_name + " ORDER BY " + order_by;
    this.open();
    Cursor graphCursor = sqLiteDb.rawQuery(select_query, null);
    if (graphCursor != null)
      graphCursor.moveToFirst();
    this.close();
    return graphCursor;
  }

  /**
   * This function is used to get the notes count from database.
   */
  public int getNotesCount()
  {
    // The count is taken by fetching every row, so an empty table gives 0.
    String countQuery = "SELECT  * FROM " + NOTES_MASTER;
    this.open();

    Cursor cursor = sqLiteDb.rawQuery(countQuery, null);

    int cnt = cursor.getCount();

    cursor.close();
    sqLiteDb.close();

    return cnt;
  }

  /**
   * This function is used to get all rows of a table sorted by a column.
   */
  public Cursor getNotesSortData(String table_name, String where_order_column, String order_by) {
    this.open();
    // Table name, column and sort direction are joined straight into the SQL text. Callers must
    // pass only known names and "ASC" or "DESC" here.
    String selectQuery = "SELECT * FROM " + table_name + " ORDER BY " + where_order_column + " " + order_by;
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);
    if (cursor != null)
      cursor.moveToFirst();
    this.close();
    return cursor;
  }

  /**
   * This function is used to get the rows of a table grouped by one column and sorted by another.
   */
  public Cursor getNotesGroupBySortData(String table_name, String where_group_by, String where_order_by, String order_by) {
    this.open();
    // With SELECT * and GROUP BY, SQLite returns one row per group, taking the other columns from
    // one row of that group.
    String selectQuery = "SELECT * FROM " + table_name + " GROUP BY " + where_group_by + " ORDER BY " + where_order_by + " " + order_by;
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);
    if (cursor != null)
      cursor.moveToFirst();
    this.close();
    return cursor;
  }

  /**
   * This function is used to get all data of particular character from database for graph in row format.
   */
  public Cursor getGraphSyncCount(String order_by) {
    this.open();
    String selectGraphDataQuery = "";
    Cursor graphDataCursor = sqLiteDb.rawQuery(selectGraphDataQuery, null);
    if (graphDataCursor != null)
      graphDataCursor.moveToFirst();
    this.close();
    return graphDataCursor;
  }

  /**
   * This function is used to get the rows whose column matches the given value.
   */
  public Cursor getRowData(String table_name, String search_column, String search_value) {
    this.open();
    String selectQuery  = "SELECT * FROM "+table_name+" WHERE "+ search_column +" = ?";
    // Only the search value is bound through "?". String.valueOf turns a null value into the text
    // "null", so a null search matches rows holding the word "null", not rows whose column is
    // NULL.
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(search_value)});
    if (cursor != null && cursor.getCount() > 0) {
      for (cursor.moveToFirst(); cursor.moveToNext(); ) {
      }
    }
    this.close();
    return cursor;
  }

  public Cursor getNotesRowData(String table_name, String search_column, String search_value, String order_by_column) {
    this.open();
    String selectQuery  = "SELECT * FROM "+table_name+" WHERE "+ search_column +" = ? ORDER BY " + order_by_column + " DESC";
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(search_value)});
    if (cursor != null && cursor.getCount() > 0) {
      for (cursor.moveToFirst(); cursor.moveToNext(); ) {
      }
    }
    this.close();
    return cursor;
  }

  /**
   * This function is used to get one column of every row of a table.
   */
  public Cursor getUniqueKeyId(String table_name, String select_column) {
    this.open();
    String selectQuery  = "SELECT "+select_column+" FROM " + table_name;
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);
    if (cursor != null && cursor.getCount() > 0) {
      for (cursor.moveToFirst(); cursor.moveToNext(); ) {
      }
    }
    this.close();
    return cursor;
  }

  /**
   * This function is used to get the event rows whose column matches the given value.
   * The database is left open for the returned cursor.
   */
  public Cursor getEventData(String table_name, String search_column, String search_value, boolean is_single_row_data) {
    this.open();
    String selectQuery = "SELECT * FROM "+table_name+" WHERE "+ search_column +" = ?";
    if(is_single_row_data) {
      selectQuery  = "SELECT event_id, graph_id, event_title, objectId, event_date, event_created_date, isGrayed, isDeleted FROM "+table_name+" WHERE "+ search_column +" = ?";
    }
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(search_value)});
    if (cursor != null && cursor.getCount() > 0) {
      for (cursor.moveToFirst(); cursor.moveToNext(); ) {
      }
    }
    return cursor;
  }

  /**
   * This function is used to get the rows whose column matches the given value.
   */
  public Cursor getDataCount(String table_name, String search_column, String search_value) {
    Cursor cursor = null;
    try
    {
      this.open();
      String selectQuery  = "SELECT * FROM "+ table_name + " WHERE "+ search_column +" = ?";
      cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(search_value)});
      if (cursor != null && cursor.getCount() > 0) {
        for (cursor.moveToFirst(); cursor.moveToNext(); ) {
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    this.close();
    return cursor;
  }

  /**
   * This function is used to get the rows whose column matches the given value.
   * The database is left open for the returned cursor.
   */
  public Cursor getNotesData(String table_name, String search_column, String search_value) {
    this.open();
    String selectQuery = "SELECT * FROM " + table_name + " WHERE " + search_column + " = ?";
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(search_value)});
    if (cursor != null && cursor.getCount() > 0) {
      for (cursor.moveToFirst(); cursor.moveToNext(); ) {
      }
    }
    return cursor;
  }

  /**
   * This function is used to get the image bytes stored for a particular image id.
   */
  public byte[] getNotesImage(String table_name, String dataSourceID) {
    this.open();
    // The lookup is by image_id, which is unique, so at most one blob is found. The method returns
    // null when there is no match.
    String selectQuery  = "SELECT " + KEY_IMAGE + " FROM " + table_name + " WHERE " + KEY_IMAGE_ID + "=?";
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(dataSourceID)});
    byte[] bm = null;
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        bm = cursor.getBlob(0);
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    this.close();
    return bm;
  }

  /**
   * This function is used to get data from database in sorted data format.
   */
  public Cursor getEventSortRowData(String table_name, String search_column, String search_value, String order_by_column, String order_by_sort) {
    this.open();
    String selectQuery  = "SELECT * FROM "+table_name+" WHERE "+ search_column +" = ? ORDER BY " + order_by_column + " " + order_by_sort;
    Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(search_value)});
    if (cursor != null && cursor.getCount() > 0) {
      for (cursor.moveToFirst(); cursor.moveToNext(); ) {
      }
    }
    this.close();
    return cursor;
  }

  /**
   * This function is used to check whether a table exists in the imported database.
   */
  public boolean isTableExists(String tableName) {
    // This reads from the import connection, so openImportDB must have been called first.
    // Otherwise the method returns false.
    SQLiteDatabase db = import_sqLiteDb;

    if (tableName == null || db == null || !db.isOpen()) {
      return false;
    }

    // COUNT(*) always yields exactly one row, which is 0 when no table with that name exists.
    Cursor cursor = db.rawQuery(
        "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
        new String[] {"table", tableName});

    if (!cursor.moveToFirst()) {
      cursor.close();
      return false;
    }

    int count = cursor.getInt(0);
    cursor.close();

    return count > 0;
  }

  /**
   * This function is used to read all rows of a table from the imported database.
   */
  public Cursor importNotestData(String table_name) {
    this.openImportDB();
    String selectQuery = "SELECT * FROM " + table_name;
    Cursor cursor = import_sqLiteDb.rawQuery(selectQuery, null);
    if (cursor != null)
      cursor.moveToFirst();
    this.close();
    return cursor;
  }

  /**
   * This function is used to delete and recreate a new empty table in database.
   */
  public void resetDatabase()
  {
     this.open();

     // Both tables are dropped and recreated, so every note and image is lost. The drops run
     // before the creates so the CREATE IF NOT EXISTS statements really build new, empty tables.
     sqLiteDb.execSQL("DROP TABLE IF EXISTS " + darNotesData.NOTES_MASTER);
     sqLiteDb.execSQL("DROP TABLE IF EXISTS " + darNotesData.IMAGE_MASTER);

     sqLiteDb.execSQL(CREATE_TABLE_NOTES_MASTER);
     sqLiteDb.execSQL(CREATE_TABLE_IMAGE_MASTER);

     this.close();
  }
}
