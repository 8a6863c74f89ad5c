/*
 * Checks the PasswordUtils input rules with boundary inputs: password length and characters, phone
 * digits with an optional leading plus, and email shape. It also checks the toast that
 * isPhoneValid shows for a wrong number.
 */
package com.zennevio.space.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennevio.space.R;
import com.zennevio.space.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The input rules the account screens check before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordUtilsTest {

    @Before
    public void setUp() {
        StandIns.start();
    }

    @Test
    public void password_is6To16PrintableCharactersWithoutSpaces() {
        // abc123 has the minimum six characters and the next line the maximum sixteen; one fewer
        // or one more fails.
        assertTrue(PasswordUtils.isValidPassword("abc123"));
        assertTrue(PasswordUtils.isValidPassword("Ab1!Ab1!Ab1!Ab1!"));
        assertFalse(PasswordUtils.isValidPassword("abc12"));
        assertFalse(PasswordUtils.isValidPassword("Ab1!Ab1!Ab1!Ab1!x"));
        // A space or non-ASCII characters fail even at a valid length, and null gives false
        // instead of throwing.
        assertFalse(PasswordUtils.isValidPassword("abc 123"));
        assertFalse(PasswordUtils.isValidPassword("密码密码密码"));
        assertFalse(PasswordUtils.isValidPassword(null));
        // the login check is the rule the password was set with
        assertTrue(PasswordUtils.isPasswordValid("abc123"));
        assertFalse(PasswordUtils.isPasswordValid("abc12"));
    }

    @Test
    public void phone_isDigitsWithOptionalPlus_andAWrongOneIsToldToTheUser() {
        // Eleven digits pass, as do twelve after a plus, while five digits, dashes and an empty
        // string fail.
        assertTrue(PasswordUtils.isPhone("13800138000"));
        assertTrue(PasswordUtils.isPhone("+821012345678"));
        assertFalse(PasswordUtils.isPhone("12345"));
        assertFalse(PasswordUtils.isPhone("138-0013-8000"));
        assertFalse(PasswordUtils.isPhone(""));

        // Clears earlier toasts, so the null check shows that a valid number raises none.
        ShadowToast.reset();
        assertTrue(PasswordUtils.isPhoneValid("13800138000"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(PasswordUtils.isPhoneValid("1380013800a"));
        // A letter in the number makes isPhoneValid return false and show the phone_number_wrong
        // text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_number_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackContact_isAnEmailOrAPhone() {
        // An email needs text before the @, a domain with a dot and no space. Dots and a plus in
        // the local part and a two-letter ending are accepted.
        assertTrue(PasswordUtils.isEmail("ann@example.com"));
        assertTrue(PasswordUtils.isEmail("a.b+c@mail.example.co"));
        assertFalse(PasswordUtils.isEmail("ann@"));
        assertFalse(PasswordUtils.isEmail("ann@example"));
        assertFalse(PasswordUtils.isEmail("ann example.com"));
    }
}
