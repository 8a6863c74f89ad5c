/*
 * Holds a context, an enabled flag that starts true and a type that starts at 1, with no behavior.
 */
package com.zennevio.space.dialog;

import android.content.Context;

public class LogDownLoadTypeDialog {

    Context context;
    boolean enabled = true;
    int type = 1;

    public LogDownLoadTypeDialog(Context context) {
        this.context = context;
    }
}
