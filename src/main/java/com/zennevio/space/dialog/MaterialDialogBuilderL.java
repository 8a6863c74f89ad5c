package com.zennevio.space.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The material dialog builder the app's dialogs are made with.
 */
public class MaterialDialogBuilderL extends MaterialDialog.Builder {

    public MaterialDialogBuilderL(Context context) {
        super(context);
    }
}
