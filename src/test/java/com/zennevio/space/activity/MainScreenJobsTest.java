package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.Locale;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private static long nextPhone = 13900000100L;
    private String phone;

    @Before
    public void signIn() {
        StandIns.start();
        // a tap left pending by an earlier test (its re-arming post dropped) would swallow this test's first tap
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the 2-second double-tap guard runs on real time, shared with earlier tests
        com.zennevio.space.util.UiUtils.lastClickTime = 0;
        phone = String.valueOf(nextPhone++);
        StandIns.signIn(phone);
        StandIns.server.setLatestApp("1", "1.0", null, 0, "");
    }

    /** A tap as the user makes it: ButterKnife's debounce is re-armed by the posted work it leaves. */
    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String startedClass(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mainScreen_showsDroneType_andEndDrawerChangesIt() throws Exception {
        UserSession.setDroneType(3);
        SpaceMainActivity main = Robolectric.buildActivity(SpaceMainActivity.class).setup().get();
        TextView type = main.findViewById(R.id.tv_drone_type);
        assertEquals("Edu", type.getText().toString());
        tap(main, R.id.ll_dengqiu);
        assertEquals(2, UserSession.getDroneType());
        assertEquals("Leddie", type.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> !"".equals(PreferenceUtils.getValue(main, "firmware_version_info_ball", "")));
    }

    /** Firmware info holding only the drone firmware offers that one file for download. */
    @Test
    public void firmwareInfo_withOnlyFirm_offersItsDownload() {
        Robolectric.buildActivity(SpaceMainActivity.class).setup();
        FirmwareInfos.DataBean data = new FirmwareInfos.DataBean();
        data.firm = new FirmwareInfos.DataBean.FirmBean();
        data.firm.filename = "firm-3.1.0.0.bin";
        data.firm.md5 = "0";
        ShadowDialog.reset();
        EventBus.getDefault().post(new EventCenter<>(11, data));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_download)).getMax());
    }

    @Test
    public void startDrawer_showsUserAndLevel_opensPages_andSignsOut() throws Exception {
        StandIns.server.setUserAuth(phone, 1);
        SpaceMainActivity main = Robolectric.buildActivity(SpaceMainActivity.class).setup().get();
        // a network connection makes the main screen fetch the user's details
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView name = main.findViewById(R.id.tv_user_name);
        TextView level = main.findViewById(R.id.tv_is_auth);
        waitFor(() -> phone.equals(name.getText().toString()));
        assertEquals(main.getString(R.string.user_svip), level.getText().toString());
        // the badge's text stays readable: its background is not filled with the text's colour
        ColorStateList fill = ((GradientDrawable) level.getBackground().getCurrent()).getColor();
        assertTrue(fill == null || fill.getDefaultColor() != level.getCurrentTextColor());

        tap(main, R.id.iv_persion);
        tap(main, R.id.ll_about);
        assertEquals(GeneralSettingsActivity.class.getName(), startedClass(main));
        tap(main, R.id.ll_contact);
        assertEquals(ContactActivity.class.getName(), startedClass(main));
        tap(main, R.id.ll_dance);
        assertEquals(DanceLibarayActivity.class.getName(), startedClass(main));
        level.performClick();
        assertEquals(UserClassificationActivity.class.getName(), startedClass(main));

        tap(main, R.id.tv_exit_app);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LogInActivity.class.getName(), startedClass(main));
        assertTrue(main.isFinishing());
        assertEquals(0, UserSession.getUStatus());
        assertEquals("", UserSession.getToken());
    }

    @Test
    public void howToConnect_opensHelpPage() throws Exception {
        SpaceMainActivity main = Robolectric.buildActivity(SpaceMainActivity.class).setup().get();
        tap(main, R.id.how_to_connect);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/B02_html/B02_en.html", url);
        web.getAssets().open(url.substring("file:///android_asset/".length())).close();
        assertEquals(View.VISIBLE, web.findViewById(R.id.rl_title_layout).getVisibility());
    }

    @Test
    public void appVersionCheck_atMainStartAndInAbout_saysWhetherNewerExists() throws Exception {
        StandIns.server.setLatestApp("2", "1.1", null, 0, "");
        Robolectric.buildActivity(SpaceMainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));

        StandIns.server.setLatestApp("1", "1.0", null, 0, "");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tap(about, R.id.tv_text_update);
        String latest = about.getString(R.string.update_is_latest);
        waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void languageSetting_picksLanguage_andAppRestartsInIt() throws Exception {
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        tap(screen, R.id.ll_traditional);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_traditional).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.v_system).getVisibility());
        tap(screen, R.id.tv_dance_update);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Locale before = Locale.getDefault();
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) throw new SecurityException("exit blocked");
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
                checkPermission(perm);
            }
        };
        // the restart ends with System.exit, which must not end the test JVM
        System.setSecurityManager(noExit);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            fail("the restart did not end the process");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        try {
            assertEquals(2, LocaleManager.getInstance().getLanguageSetting(screen));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(screen.isFinishing());
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            Intent restart = shadowOf(screen).getNextStartedActivity();
            assertEquals(SpaceMainActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
            SpaceMainActivity main = Robolectric.buildActivity(SpaceMainActivity.class, restart).setup().get();
            assertEquals("開始", ((TextView) main.findViewById(R.id.tv_show)).getText().toString());
        } finally {
            LocaleManager.getInstance().setLanguage(screen, 0);
            Locale.setDefault(before);
        }
    }

    @Test
    public void generalSettings_showsAndClearsLogSize_andAboutShowsVersion() throws Exception {
        // earlier screens may have left logs there: the folder holds just this file
        com.zennevio.space.util.FileUtils.deleteFile(AppPaths.logPath);
        File log = new File(AppPaths.logPath, "flight.log");
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(new byte[2048]);
        }
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_size);
        assertEquals("2.00KB", size.getText().toString());
        tap(settings, R.id.ll_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();
        assertEquals("0B", size.getText().toString());
        assertFalse(log.exists());

        tap(settings, R.id.ll_about);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals(about.getString(R.string.app_name) + "   V1.0",
                ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
    }

    @Test
    public void startDrawer_namesEmailWithoutPhone_orDefault_andMemberLevel() {
        UserSession.logout();
        PreferenceUtils.saveValue(RuntimeEnvironment.getApplication(), "edit_data_email", "pilot@example.com");
        SpaceMainActivity main = Robolectric.buildActivity(SpaceMainActivity.class).setup().get();
        assertEquals("pilot@example.com", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(main.getString(R.string.user_vip), ((TextView) main.findViewById(R.id.tv_is_auth)).getText().toString());

        UserSession.logout();
        main = Robolectric.buildActivity(SpaceMainActivity.class).setup().get();
        assertEquals("HGuser", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void appVersionCheck_failedManualCheck_saysSo() throws Exception {
        StandIns.server.forceNextStatus(204);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tap(about, R.id.tv_text_update);
        String fail = about.getString(R.string.update_check_fail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
    }
}
