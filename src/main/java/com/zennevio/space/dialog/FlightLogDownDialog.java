/*
 * Holds only a context and a cancelable flag set to false; it builds and shows no dialog.
 */
package com.zennevio.space.dialog;

import android.content.Context;

public class FlightLogDownDialog {
    Context context;
    boolean cancelable = false;

    public FlightLogDownDialog(Context context) {
        this.context = context;
    }
}
