package com.zennevio.space.util;

/**
 * Short toasts on the application context.
 */
public class ToastHelper {

    public static void showToast(String msg) {
        UiUtils.showToast(msg);
    }
}
