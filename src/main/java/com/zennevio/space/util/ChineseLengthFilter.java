package com.zennevio.space.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the length of an input, where each Chinese (CJK) character counts as 2 and any other
 * character as 1. Input that would pass the cap is cut at the last character that still fits.
 */
public class ChineseLengthFilter implements InputFilter {

    private final int maxLength;

    public ChineseLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Length of what stays of the current text once the replaced range is removed.
        int kept = weight(dest, 0, dstart) + weight(dest, dend, dest.length());
        int room = maxLength - kept;
        if (room <= 0) {
            return "";
        }
        int used = 0;
        for (int i = start; i < end; i++) {
            used += weight(source.charAt(i));
            if (used > room) {
                return source.subSequence(start, i);
            }
        }
        // Everything fits: keep the input unchanged.
        return null;
    }

    private static int weight(CharSequence text, int from, int to) {
        int total = 0;
        for (int i = from; i < to; i++) {
            total += weight(text.charAt(i));
        }
        return total;
    }

    private static int weight(char c) {
        return isChinese(c) ? 2 : 1;
    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }
}
