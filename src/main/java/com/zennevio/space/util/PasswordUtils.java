package com.zennevio.space.util;

import com.zennevio.space.R;

import java.util.regex.Pattern;

/**
 * Input rules for the account screens and the base station's Wi-Fi form: passwords, phone
 * numbers, e-mail addresses, Wi-Fi names and plain numbers.
 */
public class PasswordUtils {

    /**
     * 6 to 16 printable ASCII characters, no spaces (the set-password screen strips spaces and
     * CJK characters as they are typed).
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    /**
     * Digits only, with an optional leading '+', 6 to 15 digits long (E.164 has at most 15).
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * The part of the station's Wi-Fi name after the fixed "FYLO-" prefix: letters, digits, '-'
     * and '_', at most 27 characters so the whole name stays within the 32 bytes of an SSID.
     */
    private static final Pattern SSID = Pattern.compile("^[A-Za-z0-9_-]{1,27}$");

    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }

    /**
     * The password a new account or a reset may set, also used for the station's Wi-Fi password.
     */
    public static boolean isValidPassword(String password) {
        return matches(PASSWORD, password);
    }

    /**
     * The login password check: the same rule as the one a password was set with.
     */
    public static boolean isPasswordValid(String password) {
        return isValidPassword(password);
    }

    public static boolean isPhone(String phone) {
        return matches(PHONE, phone);
    }

    /**
     * Like isPhone, but tells the user when the number is not valid; callers just return on false.
     */
    public static boolean isPhoneValid(String phone) {
        if (isPhone(phone)) {
            return true;
        }
        UiUtils.showToast(R.string.phone_number_wrong);
        return false;
    }

    public static boolean isEmail(String email) {
        return matches(EMAIL, email);
    }

    public static boolean isValidSsid(String ssid) {
        return matches(SSID, ssid);
    }

    /**
     * All digits, e.g. the per-drone log folder names.
     */
    public static boolean isNumber(String text) {
        return matches(NUMBER, text);
    }
}
