package com.synorio.lp.synorio.synorioView.UploadPhotos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog helper for choosing among a few items, such as camera or album.
 */
public class AndroidUtil {

    /**
     * Returns the builder unshown, so callers can add buttons before show(). The listener receives
     * the index of the tapped entry in items.
     */
    public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
                                                           DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
    }
}
