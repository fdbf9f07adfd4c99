package com.belvavio.modakira.seriya.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class darDialogUtils {

    //Display a progress dialog while the notes load
    public static Dialog displayProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    //Dismiss the progress dialog
    public static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
