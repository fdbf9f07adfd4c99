/*
 * Reads and writes app settings in one SharedPreferences file named after the app_name string
 * resource. The settings are the new-user flag, font size, PIN lock, date format, password, sort
 * choices and a JSON list of search history. Each save puts one key and commits at once, so the
 * value is written before the method returns.
 */
package com.belvavio.modakira.seriya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvavio.modakira.seriya.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class darSessionManager extends Activity {

    public static final String FONT_SIZE = "fontSize";
    public static final String PIN_LOCK = "pinLock";
    public static final String DATE_FORMAT = "dateFormat";
    public static final String MONTHLY_EXPAND = "monthly_expand";
    public static final String MONTHLY_COLLAPSE = "monthly_collapse";
    public static final String SEARCH_HISTORY = "searchHistory";
    public static final String SORT_BY_DATE = "sort_by_date";
    public static final String SORT_TYPE = "sort_type";
    public static final String DATE_CREATED = "dateCreated";
    public static final String DATE_UPDATED = "dateUpdated";
    public static final String PASSWORD = "password";
    public static final String NONE = "none";
    public static final String WEEK = "week";
    public static final String IS_NEW_USER = "isNewUser";
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Static and reassigned by every constructor call, so all instances share the latest pair. The
     * static history methods use them directly and throw a NullPointerException if no instance has
     * been built yet.
     */
    static SharedPreferences pref;
    public static SharedPreferences.Editor editor;
    Context context;

    public darSessionManager(Context context) {
        this.context = context;
        // Private mode limits the file to this app.
        pref = context.getSharedPreferences(context.getString(R.string.app_name),
                PRIVATE_MODE);
        editor = pref.edit();
    }

    public void saveIsNewUser(boolean value) {
        editor.putBoolean(IS_NEW_USER, value);
        editor.commit();
    }

    public boolean isNewUser() {
        // Defaults to true, so a fresh install counts as a new user until false is saved.
        return pref.getBoolean(IS_NEW_USER, true);
    }

    public void saveFontSize(int value) {
        editor.putInt(FONT_SIZE, value);
        editor.commit();
    }

    public int getFontSize() {
        return pref.getInt(FONT_SIZE, 20);
    }

    public void savePinLock(boolean value) {
        editor.putBoolean(PIN_LOCK, value);
        editor.commit();
    }

    public boolean getPinLock() {
        return pref.getBoolean(PIN_LOCK, false);
    }

    public void saveDateFormat(String value) {
        editor.putString(DATE_FORMAT, value);
        editor.commit();
    }

    public String getDateFormat() {
        // Falls back to darGlobal's "dd MMMM yyyy" pattern, so a usable pattern comes back before
        // any choice is saved.
        return pref.getString(DATE_FORMAT, darGlobal.displayformatDate);
    }

    public void savePassword(String value) {
        editor.putString(PASSWORD, value);
        editor.commit();
    }

    public String getPassword() {
        return pref.getString(PASSWORD, "");
    }

    public void saveSortByDate(int value) {
        editor.putInt(SORT_BY_DATE, value);
        editor.commit();
    }

    public int getSortByDate() {
        return pref.getInt(SORT_BY_DATE, 0);
    }

    public void saveSortType(int value) {
        editor.putInt(SORT_TYPE, value);
        editor.commit();
    }

    public int getSortType() {
        return pref.getInt(SORT_TYPE, 0);
    }

    public String getSortingType() {
        // Joins the two sort ints as text with no separator. For example, sort by date 1 and sort
        // type 0 give "10". With single-digit values, each code maps back to one pair.
        return pref.getInt(SORT_BY_DATE, 0) + "" + pref.getInt(SORT_TYPE, 0) + "";
    }

    public static void save_SearchedHistory(ArrayList<String> searchHistoryList) {
        Gson gson = new Gson();
        // Writes the whole list as one JSON array under a single key, replacing any earlier
        // history.
        String json = gson.toJson(searchHistoryList);
        editor.putString(SEARCH_HISTORY, json);
        editor.commit();
    }

    public static ArrayList<String> get_SearchedHistory(Context context) {
        Gson gson = new Gson();
        String json = pref.getString(SEARCH_HISTORY, "");
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // When nothing was saved the stored value is an empty string, for which Gson returns null,
        // so callers get null rather than an empty list.
        ArrayList<String> searchHistoryList = gson.fromJson(json, type);
        return searchHistoryList;
    }
}
