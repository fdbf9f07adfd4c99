package com.belvavio.modakira.seriya.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvavio.modakira.seriya.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class darGlobal {

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must be used from one thread
     * at a time. They also use the default locale, so a stored month name parses only under the
     * same locale.
     */
    public static SimpleDateFormat insertInDatabase_DateFormate = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSS");
    public static SimpleDateFormat sdf_date = new SimpleDateFormat("dd");
    public static SimpleDateFormat sdf_month = new SimpleDateFormat("MMMM");
    public static SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm aa");
    public static SimpleDateFormat sdf_full_date = new SimpleDateFormat("MMMM dd, yyyy");
    public static SimpleDateFormat sdf_day_time = new SimpleDateFormat("EEE, hh:mm aa");
    public static String share_FormatDate = "dd MMMM yyyy HH:mm:ss aa";
    public static String displayformatDate = "dd MMMM yyyy";
    public static String custom_sdf1 = "MMM dd, yyyy.";
    public static String custom_sdf2 = "yyyy: MMMM dd";
    public static String custom_sdf3 = "dd, MMM yyyy";
    public static String custom_sdf4 = "MMM dd, yyyy";
    public static String custom_sdf5 = "dd MMM yyyy";
    public static String custom_sdf6 = "MMM yyyy";
    public static String custom_sdf7 = "MMMM yyyy";
    public static String custom_sdf8 = "MMMM dd, yy";
    public static String custom_sdf9 = "MMMM dd - yy";
    public static String custom_sdf10 = "MMM, yy";
    public static String custom_sdf11 = "MMM - yy";
    public static String custom_sdf12 = "yyyy: MMM dd";
    public static String custom_sdf13 = "yy: MMMM dd";
    public static String custom_sdf14 = "yy: MMM dd";

    // format the given year, month and day with the given pattern
    public static String displayformatDate(int year, int month, int day,
            String displayformatDate) {
        Calendar cal = Calendar.getInstance();
        // Starting from the epoch keeps the time-of-day fields fixed, so the result doesn't depend
        // on the current clock. Month is zero-based: (2020, 0, 15) means 15 January 2020.
        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        Date date = cal.getTime();

        SimpleDateFormat mDateFormat = new SimpleDateFormat(displayformatDate);
        String formattedDate = mDateFormat.format(date);
        return formattedDate;
    }

    // format the current date with the given pattern
    public static String getCurrentDate(String dateFormat) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat mDateFormat = new SimpleDateFormat(dateFormat);
        String formattedDate = mDateFormat.format(c.getTime());
        return formattedDate;
    }

    // format the current date in this "MMM dd, yyyy HH:mm:ss.SSS" and get the date and
    // time
    public static String getCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        String formattedDate = insertInDatabase_DateFormate
                .format(c.getTime());
        return formattedDate;
    }

    // get the String Date then convert it to the milliseconds for further work.
    public static double stringToDate(String Date1) {
        long timeInMilliseconds = 0;
        try {
            Date date = insertInDatabase_DateFormate.parse(Date1);
            timeInMilliseconds = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }


    //get the Start And End Date of the week containing the given date
    public static String getWeekStartEndDate(String formattedDate){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis((long) stringToDate(formattedDate));
        Calendar first = (Calendar) cal.clone();
        // Steps back to the locale's first day of the same week. With Sunday first (1) and a
        // Wednesday (4), this adds -3.
        first.add(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek() - first.get(Calendar.DAY_OF_WEEK));

        Calendar last = (Calendar) first.clone();
        // The week ends six days after its first day, e.g. Sunday through Saturday.
        last.add(Calendar.DAY_OF_YEAR, 6);

        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        printLog(df.format(first.getTime()), " - " + df.format(last.getTime()));
        return df.format(first.getTime()) + " - " + df.format(last.getTime());
    }

    //get the month from date format
    public static String getMonth(String formattedDate){
        DateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
        // DateFormat.format accepts a Number as epoch milliseconds, so the double from
        // stringToDate can be passed directly.
        return monthFormat.format(stringToDate(formattedDate));
    }

    //get the year from date format
    public static String getYear(String formattedDate){
        DateFormat yearFormat = new SimpleDateFormat("yyyy");
        return yearFormat.format(stringToDate(formattedDate));
    }
    //convert the image to the byte array so we can Store it in the database
    public static byte[] convertBitmapToByte(Bitmap imageBitmap) {
        byte[] target;
        if (imageBitmap == null) {
            target = null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Saves as JPEG at quality 60: lossy, and any transparency is lost. A null bitmap
            // gives null bytes.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            target = baos.toByteArray();
        }
        return target;
    }

    //get the String Date in MMM dd, yyyy HH:mm:ss.SSS format
    public static String getformatDateTime(int year, int month, int day) {
        // Keep the current time and set the given date on it.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        Date date = cal.getTime();
        // Uses the same pattern that stringToDate parses, milliseconds included, so the value
        // round-trips.
        String formattedDate = insertInDatabase_DateFormate.format(date);
        return formattedDate;
    }

    //get the String Date in Milliseconds format
    public static String getformatDateTimeInMilliseconds(int year, int month, int day) {
        // Keep the current time and set the given date on it.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        // Epoch milliseconds as a decimal string, the form longToCustomDate parses.
        return String.valueOf(cal.getTimeInMillis());
    }

    //Get the custom Date from unix time
    public static String longToCustomDate(String long_Date, SimpleDateFormat sdf_format) {
        // A non-numeric string throws NumberFormatException.
        long date = Long.parseLong(long_Date);
        Date notes_date = new Date(date);
        String formated_Notes_date = sdf_format.format(notes_date);
        return formated_Notes_date;
    }

    //convert the stored byte array back to a bitmap
    public static Bitmap convertByteToImage(byte[] img) {
        // img must not be null. decodeStream returns null when the bytes aren't a decodable image.
        ByteArrayInputStream imageStream = new ByteArrayInputStream(img);
        Bitmap theImage = BitmapFactory.decodeStream(imageStream);
        return theImage;
    }

    //create a 200x200 thumbnail from a frame of the video, or null on failure
    public static Bitmap createVideoThumbnail(Context context, Uri selectedImageUri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediametadataretriever = new MediaMetadataRetriever();
        try {
            mediametadataretriever.setDataSource(context, selectedImageUri);
            // A negative time asks for any representative frame rather than one at a set position.
            bitmap = mediametadataretriever.getFrameAtTime(-1);
            if (bitmap != null) {
                // Center-crops to 200x200 and recycles the full frame, so the earlier bitmap must
                // not be used after this.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        } catch (Throwable throwable) {
            bitmap = null;
        } finally {
            try {
                // Release runs on every path so the retriever is freed even after a failure; an
                // error from release itself is ignored.
                mediametadataretriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }


    //Display the snack bar error message
    public static void snackErrorMessage(Activity activity, String message){
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        // snackbar_text is the design library's id for the message view; the cast assumes it is a
        // TextView.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    //Display the snack bar message
    public static void showSnackBarMessage(Activity activity, String message){
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    //Print log
    public static void printLog(String key, String value) {
        // Everything logs at error level, with "=====" added to the tag and "====" in front of the
        // value.
        Log.e(key + "=====", "====" + value);
    }

    //Display Toast message
    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
