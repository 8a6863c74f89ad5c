/*
 * Drives the account flows (sign-up, password reset, sign-in, feedback and forced sign-out) by
 * building the app's real activities under Robolectric, typing into their fields and tapping their
 * views, then checks both the toasts and what StandIns.server has recorded. Replies come back on
 * other threads and post to the main looper, so each networked step goes through waitFor, which
 * sleeps and drains that looper until a condition holds. The helpers build on each other: tap
 * clears the double-tap guard, tapUntilToast waits for one given toast, throughCode walks from the
 * login screen through the SMS code screen, and setPassword and signIn finish the flow. The
 * session token and UiUtils.lastClickTime are static, so setUp and tearDown reset them around
 * every test.
 */
package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.bean.BaseHttpBean;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rx.Subscriber;

/**
 * The account jobs, each driven through the app's own screens against the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The token is cleared so every test starts signed out; tests that need a session set one
     * themselves, either through the login screen or from StandIns.server.openSession.
     */
    @Before
    public void setUp() {
        StandIns.start();
        UserSession.setToken("");
    }

    /** Leaves the session and the double-tap guard as a fresh start has them, for the tests that run next in this JVM. */
    @After
    public void tearDown() {
        UserSession.setToken("");
        UiUtils.lastClickTime = 0;
    }

    /**
     * Runs what is queued on Robolectric's main looper, so posted callbacks, finishes and toasts
     * take effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (a few seconds at most) for replies that arrive on OkHttp threads and post to main. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of a 50 ms sleep, about 10 s plus looper time. The condition is
        // checked before each sleep, so one that already holds costs nothing, and it is checked
        // once more for the final assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Taps a view the way a user would, seconds after the last tap: the app's 2 s double-tap guard
     * reads wall time, so its last-tap time is set back instead of waiting.
     */
    private static void tap(Activity activity, int id) {
        // Setting the last tap 3000 ms back puts every tap outside the 2 s window, so several taps
        // in the same test, made within milliseconds of each other, all reach their click
        // listeners.
        UiUtils.lastClickTime = System.currentTimeMillis() - 3000;
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * setText runs the field's text watchers at once, such as the password filter checked below.
     * Nothing is idled here, so posted work runs at the next tap or wait.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Resolves through the application context, so assertions compare against the same resource
     * strings the screens show.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps, then waits until the toast with this text shows. */
    private static void tapUntilToast(Activity activity, int id, int toast) {
        // Clearing the toast record first keeps an identical toast from an earlier tap from
        // satisfying the wait straight away.
        ShadowToast.reset();
        tap(activity, id);
        waitFor(() -> text(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's record, so each call consumes
     * one start. Two calls in a row expect two starts.
     */
    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * From the login screen's sign-up or retrieve link, through the SMS code (first a mistaken one:
     * the wrong code given, or none when wrongCode is empty), to the set-password screen.
     */
    private static SignUpSetPwdActivity throughCode(LogInActivity login, int link, String phone, int type, String wrongCode, int toast) {
        // Type 1 is the sign-up flow and type 2 the retrieve flow, as the tests pass them. The
        // same value must reach both the code screen and the password screen.
        tap(login, link);
        Intent codeIntent = nextStarted(login, SignUpVerificationCodeActivity.class);
        assertEquals(type, codeIntent.getIntExtra("type", 0));
        // Robolectric records the start but does not launch it, so the code screen is built from
        // the recorded intent.
        SignUpVerificationCodeActivity code = Robolectric.buildActivity(SignUpVerificationCodeActivity.class, codeIntent).setup().get();
        type(code, R.id.et_get_phone_number, phone);
        tapUntilToast(code, R.id.ll_is_resend_request, R.string.get_code_success);
        // The code the server issued for this phone, read back so the test can type it as a user
        // would after receiving the SMS.
        String sms = StandIns.server.codeFor(phone);
        assertNotNull(sms);
        // After a successful request, the resend control stays disabled, so the user cannot ask
        // again at once.
        assertFalse(code.findViewById(R.id.ll_is_resend_request).isEnabled());

        // If the chosen wrong code happens to equal the issued one, "111111" is typed instead, so
        // the first attempt is still a mistaken one. The reset test passes "", which leaves the
        // field empty.
        type(code, R.id.et_input_verify_code, wrongCode.equals(sms) ? "111111" : wrongCode);
        tapUntilToast(code, R.id.get_verify_code_next, toast);
        assertFalse(code.isFinishing());

        type(code, R.id.et_input_verify_code, sms);
        tap(code, R.id.get_verify_code_next);
        // A correct code finishes both the code screen and the login screen below it, and it
        // starts the password screen with the same type.
        waitFor(code::isFinishing);
        assertTrue(login.isFinishing());
        Intent pwdIntent = nextStarted(code, SignUpSetPwdActivity.class);
        assertEquals(type, pwdIntent.getIntExtra("type", 0));
        return Robolectric.buildActivity(SignUpSetPwdActivity.class, pwdIntent).setup().get();
    }

    /** Sets the password, first with a mistaken pair (the password and badAgain) that gives the toast. */
    private static void setPassword(SignUpSetPwdActivity setPwd, String password, String bad, String badAgain, int toast) {
        // The mistaken pair goes first and must leave the screen open. The real password is then
        // typed into both fields, and success finishes the screen.
        type(setPwd, R.id.et_set_pwd, bad);
        type(setPwd, R.id.et_set_pwd_again, badAgain);
        tapUntilToast(setPwd, R.id.sign_up_complete, toast);
        assertFalse(setPwd.isFinishing());
        type(setPwd, R.id.et_set_pwd, password);
        type(setPwd, R.id.et_set_pwd_again, password);
        tap(setPwd, R.id.sign_up_complete);
        waitFor(setPwd::isFinishing);
    }

    /** Types phone and password on the login screen and taps sign in until the main screen opens. */
    private static void signIn(LogInActivity login, String phone, String password) {
        // The phone number is typed again even when it is already filled, so the helper works on a
        // fresh login screen as well.
        type(login, R.id.et_get_phone_number, phone);
        type(login, R.id.et_getpwd, password);
        tap(login, R.id.tv_sign_in);
        waitFor(login::isFinishing);
        nextStarted(login, SpaceMainActivity.class);
    }

    @Test
    public void signUp_withSmsCode_setsPasswordAndReturnsToSignIn() {
        String phone = "13800000001";
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // Sign-up uses code "000000" as the mistaken entry, and the code screen answers it with
        // code_wrong.
        SignUpSetPwdActivity setPwd = throughCode(login, R.id.tv_sign_up, phone, 1, "000000", R.string.code_wrong);

        // "abc123" against "abc124" differs in one character and gets password_no_comon. After
        // that, both fields hold "abc123", the sign_success toast shows, and the server accepts
        // that password.
        setPassword(setPwd, "abc123", "abc123", "abc124", R.string.password_no_comon);
        assertEquals(text(R.string.sign_success), ShadowToast.getTextOfLatestToast());
        assertTrue(StandIns.server.checkPassword(phone, "abc123"));
        nextStarted(setPwd, LogInActivity.class);
    }

    /** Spaces and Chinese characters typed into the password are dropped, the cursor left after what remains. */
    @Test
    public void setPassword_typedWithSpaceAndChinese_keepsTheRest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpSetPwdActivity.class).putExtra("type", 1);
        SignUpSetPwdActivity setPwd = Robolectric.buildActivity(SignUpSetPwdActivity.class, intent).setup().get();
        // Of the 8 typed characters, the space and 中 are dropped, leaving "abc123". The cursor
        // therefore sits at 6, the end of what is left.
        type(setPwd, R.id.et_set_pwd, "ab 中c123");
        EditText pwd = setPwd.findViewById(R.id.et_set_pwd);
        assertEquals("abc123", pwd.getText().toString());
        assertEquals(6, pwd.getSelectionStart());
    }

    /** A phone check answered with neither "free" nor "registered" closes the sending dialog and says the code failed. */
    @Test
    public void signUpCode_phoneCheckFails_closesDialogWithToast() {
        String phone = "13800000006";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpVerificationCodeActivity.class).putExtra("type", 1);
        SignUpVerificationCodeActivity code = Robolectric.buildActivity(SignUpVerificationCodeActivity.class, intent).setup().get();
        type(code, R.id.et_get_phone_number, phone);
        // Only the next reply carries status 204. The sending dialog must close, the get_code_fail
        // toast must show, and no code is issued for the phone.
        StandIns.server.forceNextStatus(204);
        tapUntilToast(code, R.id.ll_is_resend_request, R.string.get_code_fail);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(StandIns.server.codeFor(phone));
    }

    @Test
    public void signIn_fetchesUserAndKeepsSession_thenOpensMainScreen() {
        String phone = "13800000002";
        String uid = StandIns.server.addUser(phone, "secret1");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();

        type(login, R.id.et_get_phone_number, phone);
        // An empty password is refused before any request. A wrong one ("secret2") is refused by
        // the server, and the screen stays open after both.
        tapUntilToast(login, R.id.tv_sign_in, R.string.please_input_login_pwd);
        type(login, R.id.et_getpwd, "secret2");
        tapUntilToast(login, R.id.tv_sign_in, R.string.account_or_pwd_wrong);
        assertFalse(login.isFinishing());

        signIn(login, phone, "secret1");
        // the session kept from the login reply's header is what user info and details were fetched with
        assertFalse(UserSession.getToken().isEmpty());
        assertEquals(uid, UserSession.getUserId());
        // The phone number ends up stored under both preference keys, "edit_data_tel" and
        // "user_id".
        assertEquals(phone, PreferenceUtils.getValue(login, "edit_data_tel", ""));
        assertEquals(phone, PreferenceUtils.getValue(login, "user_id", ""));
    }

    @Test
    public void resetPassword_bySmsCode_thenSignInWithTheNewOne() {
        String phone = "13800000003";
        StandIns.server.addUser(phone, "oldpass1");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The retrieve flow's mistaken entry is an empty code field, which the code screen answers
        // with retrive_input_verify_code.
        SignUpSetPwdActivity setPwd = throughCode(login, R.id.tv_retrieve_pwd, phone, 2, "", R.string.retrive_input_verify_code);

        // "new1" matches itself but is refused with please_input_616_pwd, so the check here is on
        // the password itself rather than on the pair.
        setPassword(setPwd, "newpass1", "new1", "new1", R.string.please_input_616_pwd);
        assertTrue(StandIns.server.checkPassword(phone, "newpass1"));
        Intent back = nextStarted(setPwd, LogInActivity.class);

        // The intent that reopens the login screen after the reset is used to build it, so the
        // sign-in runs on the screen the flow actually returns to.
        signIn(Robolectric.buildActivity(LogInActivity.class, back).setup().get(), phone, "newpass1");
    }

    @Test
    public void feedback_fromContactScreen_isStoredByServer() {
        String phone = "13800000004";
        StandIns.server.addUser(phone, "secret1");
        // The session comes straight from the server, so the contact screen sends its feedback as
        // this phone's user.
        UserSession.setToken(StandIns.server.openSession(phone));
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The count is taken beforehand because the server's comment list can already hold entries
        // from other tests.
        int before = StandIns.server.comments().size();

        type(contact, R.id.et_contact_name, "Ann");
        type(contact, R.id.et_contact_way, "ann@");
        type(contact, R.id.et_contact_content, "The show was great");
        tapUntilToast(contact, R.id.tv_send, R.string.input_contact_tip4);
        type(contact, R.id.et_contact_way, "ann@example.com");
        tapUntilToast(contact, R.id.tv_send, R.string.commit_succeess);

        assertTrue(contact.isFinishing());
        List<Map<String, String>> comments = StandIns.server.comments();
        assertEquals(before + 1, comments.size());
        Map<String, String> last = comments.get(comments.size() - 1);
        assertEquals(phone, last.get("phone"));
        assertEquals("Ann", last.get("name"));
        assertEquals("ann@example.com", last.get("contact"));
        assertEquals("The show was great", last.get("content"));
    }

    @Test
    public void forcedSignOut_loginErrorReply_signsOutToLoginScreen() {
        String phone = "13800000005";
        StandIns.server.addUser(phone, "secret1");
        UserSession.setToken(StandIns.server.openSession(phone));
        // A non-zero user status is set so the later reset to 0 is visible.
        UserSession.setUStatus(1);
        ActivityController<SpaceMainActivity> controller = Robolectric.buildActivity(SpaceMainActivity.class).setup();
        SpaceMainActivity main = controller.get();
        // One second of main-looper time lets the main screen finish its own start-up work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The loop body is empty because getNextStartedActivity itself removes each recorded
        // start. The loop drains every start the main screen made on its own, so the final
        // nextStarted can only see the login screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the main screen opened on its own
        }

        // 110 is one of the statuses that apiClient_loginErrorStatus_postsEvent7 expects to post
        // event 7.
        StandIns.server.forceNextStatus(110);
        ShadowToast.reset();
        // the network comes back: the main screen asks the server for the user's details
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(main::isFinishing);

        // The main screen answers that reply in several ways: it shows the str_login_out toast,
        // clears the token, writes user status 0 and opens the login screen.
        assertEquals(text(R.string.str_login_out), ShadowToast.getTextOfLatestToast());
        assertEquals("", UserSession.getToken());
        // The default of -1 is read back as 0, which shows a 0 was written to the status key
        // rather than the key being missing.
        assertEquals(0, PreferenceUtils.getValue(main, UserSession.USER_STATUS_KEY, -1));
        nextStarted(main, LogInActivity.class);
        controller.pause().stop().destroy();
    }

    /**
     * Subscribers in EventBus's default mode run on the posting thread, which here can be a
     * network thread. The test thread reads the list as well, so both sides lock the list.
     */
    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(EventCenter event) {
            synchronized (codes) {
                codes.add(event.getEventCode());
            }
        }
    }

    /** Any reply whose status is a login-error code posts event 7; other statuses post nothing. */
    @Test
    public void apiClient_loginErrorStatus_postsEvent7() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Each pair is {forced status, expected number of event 7 posts}. For example, {110,
            // 1} expects exactly one event 7, while {204, 0} and {211, 0} expect none.
            int[][] cases = {{110, 1}, {107, 1}, {106, 1}, {100000011, 1}, {0, 1}, {9999, 1}, {1, 0}, {204, 0}, {211, 0}};
            for (int[] c : cases) {
                synchronized (events.codes) {
                    // Cleared under the lock so that events left over from the previous case
                    // cannot be counted.
                    events.codes.clear();
                }
                StandIns.server.forceNextStatus(c[0]);
                // A one-element array, because the anonymous subscriber can only write through a
                // final reference. It starts at -1, which no case uses, so the wait cannot pass
                // early.
                final int[] status = {-1};
                // postComment serves here only as a request whose reply carries the forced status.
                new ApiClient().postComment("a", "b", "c", new Subscriber<BaseHttpBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseHttpBean bean) {
                        status[0] = bean.getStatus();
                    }
                });
                // Once onNext has seen this case's status, the reply has been handled, so any
                // event 7 it triggers has already been posted.
                waitFor(() -> status[0] == c[0]);
                synchronized (events.codes) {
                    assertEquals("status " + c[0], c[1], events.codes.stream().filter(code -> code == 7).count());
                }
            }
        } finally {
            // Unregistering in finally keeps a failing case from leaving the subscriber attached
            // for later tests.
            EventBus.getDefault().unregister(events);
        }
    }
}
