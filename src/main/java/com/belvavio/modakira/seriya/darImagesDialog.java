package com.belvavio.modakira.seriya;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows one note image large; the caller sets bitmap before it starts this activity.
 */
public class darImagesDialog extends AppCompatActivity {

    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_images_dialog);
        ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(bitmap);
    }
}
