/*
 * Shows notes one per page in a swipeable pager, filling each page from a layout with the note's
 * created date, day and time, description, and a strip of image thumbnails. instantiateItem builds
 * a page, adds it to the container and returns that view as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the same view. The font size is
 * read from the session manager once, in the constructor, and applied to every page. Tapping a
 * thumbnail passes a decoded bitmap to darImagesDialog through its static field before starting
 * it.
 */
package com.belvavio.modakira.seriya.daradapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvavio.modakira.seriya.R;
import com.belvavio.modakira.seriya.darImagesDialog;
import com.belvavio.modakira.seriya.darlocaldatabase.darNotesData;
import com.belvavio.modakira.seriya.darmodel.darNotesMaster;
import com.belvavio.modakira.seriya.utils.darGlobal;
import com.belvavio.modakira.seriya.utils.darSessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class darDisplayNotesPagerAdapter extends PagerAdapter {

    private Context context;
    private darNotesData dbHelper;
    private LayoutInflater inflater;
    private darSessionManager sessionManager;
    /**
     * Static, so all instances share one list and each constructor replaces it; getCount and
     * instantiateItem read whichever list was set last.
     */
    public static ArrayList<darNotesMaster> arr_NotesMaster;

    /**
     * Passed to setTextSize(float), which takes scaled pixels; a size changed in the session shows
     * only in adapters built afterwards.
     */
    private int fontSize;

    public darDisplayNotesPagerAdapter(Context context, ArrayList<darNotesMaster> arr_NotesMaster) {
        this.context = context;
        this.arr_NotesMaster = arr_NotesMaster;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new darSessionManager(context);
        dbHelper = new darNotesData(context);

        fontSize = sessionManager.getFontSize();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arr_NotesMaster.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        // With a null root the layout's own root layout params are not applied; the view is
        // attached by container.addView at the end of this method.
        View view = inflater.inflate(R.layout.darrow_display_notes, null);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        TextView tv_dayTime = (TextView) view.findViewById(R.id.tv_dayTime);
        TextView tv_notesDescription = (TextView) view.findViewById(R.id.tv_notesDescription);
        TextView tv_notesImageCount = (TextView) view.findViewById(R.id.tv_notesImageCount);
        TextView tv_notesVideoCount = (TextView) view.findViewById(R.id.tv_notesVideoCount);
        LinearLayout lnr_image_list = (LinearLayout) view.findViewById(R.id.lnr_image_list);
        HorizontalScrollView hs_images = (HorizontalScrollView) view.findViewById(R.id.hs_images);


        tv_notesDescription.setTextSize(fontSize);
        tv_notesImageCount.setTextSize(fontSize);
        tv_notesVideoCount.setTextSize(fontSize);

        // The date line uses the user's chosen pattern from the session, built into a new
        // SimpleDateFormat for every page; the day/time line below uses one shared format from
        // darGlobal.
        tv_date.setText(darGlobal.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));

        tv_dayTime.setText(darGlobal.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(), darGlobal.sdf_day_time));

        tv_notesDescription.setText(arr_NotesMaster.get(position).getNotesDescription());

        // A note without images hides both the thumbnail strip and the count label, so no empty
        // strip or zero count is shown.
        if (arr_NotesMaster.get(position).getImageMasterArrayList().size() == 0) {
            hs_images.setVisibility(View.GONE);
            tv_notesImageCount.setVisibility(View.GONE);
        } else {
            // The label is the notes_images string, a space, then the count; for example, a note
            // with 3 images shows that string followed by " 3".
            tv_notesImageCount.setText(context.getString(R.string.notes_images) + " " + arr_NotesMaster.get(position).getImageMasterArrayList().size());
            hs_images.setVisibility(View.VISIBLE);
            tv_notesImageCount.setVisibility(View.VISIBLE);

            // Clears any children the freshly inflated layout holds before one thumbnail per image
            // is appended, in list order.
            lnr_image_list.removeAllViews();

            for (int i = 0; i < arr_NotesMaster.get(position).getImageMasterArrayList().size(); i++) {
                rowForImages(lnr_image_list, arr_NotesMaster.get(position).getImageMasterArrayList().get(i).getEventImage());
            }
        }

        // The pager knows only the returned object, so the page must be attached here; destroyItem
        // later removes this same view.
        container.addView(view);

        return view;
    }

    /**
     * Inflates one thumbnail, decodes the image bytes into its ImageView and appends it to the
     * strip; if decoding throws, the trace is printed and the thumbnail is still added, with no
     * picture.
     */
    private void rowForImages(LinearLayout lnr_image_list, final byte[] notesImage) {


        View view = inflater.inflate(R.layout.darrow_image_thumbnail, null);

        try {
            ImageView iv_notesImage = (ImageView) view.findViewById(R.id.iv_notesImage);

            iv_notesImage.setImageBitmap(darGlobal.convertByteToImage(notesImage));

            // On tap the bytes are decoded again rather than reusing the shown bitmap, and the
            // static field must be set before startActivity so the dialog finds it.
            iv_notesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, darImagesDialog.class);
                    darImagesDialog.bitmap = darGlobal.convertByteToImage(notesImage);
                    context.startActivity(intent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        lnr_image_list.addView(view);
    }

    /**
     * Uses the same thumbnail layout, but the picture is a frame taken from the video at the
     * parsed path; failures are printed and the empty thumbnail is still added.
     */
    private void rowForVideos(LinearLayout lnr_video_list, String filePath) {
        View view = inflater.inflate(R.layout.darrow_image_thumbnail, null);

        try {
            ImageView iv_notesImage = (ImageView) view.findViewById(R.id.iv_notesImage);
            iv_notesImage.setImageBitmap(darGlobal.createVideoThumbnail(context, Uri.parse(filePath)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        lnr_video_list.addView(view);

    }

}
