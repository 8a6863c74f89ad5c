/*
 * Drives the settings and prepare-to-fly screens against the station to check flight-control
 * preferences, changing the station's Wi-Fi name and password, the firmware pages and their
 * downloads, the station Wi-Fi module update wizard and the drone firmware update. setUp puts a
 * four-drone dance in the library and sets each of the four drones' firmware to 2100; openSettings
 * and updateFromLowFirmwareDialog open the prepare screen, which connects to the station and must
 * see its heartbeat first. tearDown destroys whichever screens a test opened, runs the main looper
 * until the station reports no clients, and restores the port and firmware versions. Results are
 * read from preferences, toasts, dialogs and the lines the station received.
 */
package com.zennevio.space.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.suke.widget.SwitchButton;
import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.activity.PrepareFlyActivity;
import com.zennevio.space.activity.SettingActivity;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.HeartAliveModel;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.util.ChineseLengthFilter;
import com.zennevio.space.util.FileMd5Util;
import com.zennevio.space.util.FirmwareUpdater;
import com.zennevio.space.util.PasswordUtils;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;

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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import me.usb.serial.UsbSerial;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Held so tearDown can destroy whichever screens the test opened; each stays null when a test
     * does not open it.
     */
    private ActivityController<PrepareFlyActivity> prepare;
    private ActivityController<SettingActivity> settings;

    @Before
    public void setUp() {
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared so that received() only sees lines sent during this test.
        StandIns.station.clearReceived();
        // The station is reached over Wi-Fi (TcpClient): no USB device is attached.
        UsbSerial.standInPort = 0;
        // Both flags start false, so waiting on mIsAlive waits for a heartbeat from this test's
        // link rather than one left from an earlier test.
        DeviceState.usbConnected = false;
        HeartAliveModel.mIsAlive = false;
        // The prepare-to-fly screen is opened with a dance in the library (as the home screen requires).
        UserSession.setDroneType(1);
        DanceDbEntity dance = new DanceDbEntity();
        dance.fileId = "1001";
        dance.name = "Sample Circle";
        dance.danceType = 1;
        // Four drones, matching the four firmware slots set below and checked after an update.
        dance.dronenum = 4;
        dance.duration = 30000;
        // insertOrReplace rather than insert, so a row already stored under "1001" does not make
        // setup fail.
        daoSession().getDanceDbEntityDao().insertOrReplace(dance);
        UserSession.setDanceId("1001");
        for (int id = 0; id < 4; id++) {
            // Every drone starts at 2100, below the 2200 the drone update tests expect afterwards.
            StandIns.station.setFirmwareVersion(id, 2100);
        }
    }

    /** MyApplication opens the database on a background thread at start; wait for it rather than race it. */
    private static com.zennevio.greendao.DaoSession daoSession() {
        // Up to 31 attempts 100 ms apart, about 3 s, while opening the database throws
        // SQLiteException; after the last attempt, or if the sleep is interrupted, the original
        // exception is thrown.
        for (int i = 0; ; i++) {
            try {
                return MyApplication.getInstance().getDaoSession();
            } catch (android.database.sqlite.SQLiteException e) {
                if (i == 30) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                    throw e;
                }
            }
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs pending work before destroying, so the screens are not torn down with callbacks
        // still queued.
        shadowOf(Looper.getMainLooper()).idle();
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        if (prepare != null) {
            prepare.pause().stop().destroy();
        }
        // Let the closed link's last events through, so EventBus's main-thread poster ends idle
        // (a poster message dropped with the looper queue would stall it for the next test).
        for (int i = 0; i < 10 || (StandIns.station.getClientCount() > 0 && i < 60); i++) {
            // At least 10 rounds, and up to 60 while the station still counts a client, 50 ms
            // each, so at most about 3 s.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the link is still open, since a link left behind would carry over into
        // the next test.
        assertEquals("station link closed", 0, StandIns.station.getClientCount());
        // setUp sets the port to 0 for Wi-Fi; it is set back here to the station's TCP port.
        UsbSerial.standInPort = StandIns.station.getTcpPort();
        for (int id = 0; id < 4; id++) {
            StandIns.station.setFirmwareVersion(id, 2100);
        }
    }

    private static boolean waitFor(BooleanSupplier condition, long ms) {
        // The deadline is in real milliseconds; each round advances the looper 50 ms and sleeps 50
        // ms, and an interrupt ends the wait as false.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    private static boolean received(String prefix) {
        // True if any line the station has received so far begins with the prefix.
        for (String line : StandIns.station.getReceived()) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the prepare-to-fly screen (which opens the station link) and from it the settings screen. */
    private SettingActivity openSettings() {
        prepare = Robolectric.buildActivity(PrepareFlyActivity.class).setup();
        // The settings icon is only tapped after a heartbeat, once the link is up.
        assertTrue("station heartbeat", waitFor(() -> HeartAliveModel.mIsAlive, 5000));
        prepare.get().findViewById(R.id.iv_setting).performClick();
        Intent next = shadowOf(prepare.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen is built from the intent the prepare screen started, so any extras
        // it set reach the activity.
        settings = Robolectric.buildActivity(SettingActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return settings.get();
    }

    private static <T> T fragment(SettingActivity activity, Class<T> type) {
        // Returns the first attached fragment of the given type and fails when there is none.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks, then runs the posted work (ButterKnife re-enables its clicks from a posted runnable). */
    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flyControlSettings_savedAndAlertSentToStation() {
        SettingActivity activity = openSettings();
        EditText delay = activity.findViewById(R.id.et_delay);
        delay.setText("10");
        // The value is only stored when the editor action fires, not while typing.
        delay.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(10, PreferenceUtils.getInt2(activity, "take_off_delay", 3));

        EditText alert = activity.findViewById(R.id.et_battery_alert);
        alert.setText("30");
        alert.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(30, PreferenceUtils.getInt2(activity, "low_battery_alert", 5));
        // Waits for a line starting with "cmd 9 " and for target=30 anywhere in the received
        // lines, the alert that was just saved.
        assertTrue("alert sent", waitFor(() -> received("cmd 9 ") && StandIns.station.getReceived().toString().contains("target=30"), 3000));

        SwitchButton magnet = activity.findViewById(R.id.switch_magnetism);
        boolean was = magnet.isChecked();
        // Toggling the switch flips the stored preference right away.
        magnet.toggle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!was, PreferenceUtils.getBoolean2(activity, "magnetic_switch", true));

        SwitchButton landing = activity.findViewById(R.id.switch_landing);
        // The preference is set to true first, so the touch turns landing off, which asks for
        // confirmation; the stored value stays true until the positive button is pressed.
        PreferenceUtils.putBoolean(activity, "low_power_landing", true);
        landing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtils.getBoolean2(activity, "low_power_landing", false));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceUtils.getBoolean2(activity, "low_power_landing", true));
        assertFalse(landing.isChecked());

        TextView yaw = activity.findViewById(R.id.tv_yaw_value);
        click(activity, R.id.tv_yaw_value);
        // The popup is read from the fragment's field, since it does not show in the activity's
        // views.
        PopupWindow popup = fragment(activity, FlyControlFragment.class).popupWindow;
        popup.getContentView().findViewById(R.id.tv_low).performClick();
        // Choosing low stores 90 and shows the low-sensitivity label.
        assertEquals(90, PreferenceUtils.getInt2(activity, "yaw_setting", 70));
        assertEquals(activity.getString(R.string.low_sentitivity), yaw.getText().toString());
    }

    @Test
    public void stationWifi_setNameAndPassword_okOrRefused() {
        SettingActivity activity = openSettings();
        activity.findViewById(R.id.rl_wifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText ssid = activity.findViewById(R.id.et_wifissid);
        EditText password = activity.findViewById(R.id.et_password);

        // A name with a space is refused with the name-pattern toast before the password is
        // checked.
        ssid.setText("my show");
        password.setText("secret123");
        click(activity, R.id.tv_ensure);
        assertEquals(activity.getString(R.string.wifi_ssid_regex_wrong_tips), ShadowToast.getTextOfLatestToast());
        ssid.setText("myshow");
        // A valid name with a spaced password gets the password-pattern toast.
        password.setText("secret 123");
        click(activity, R.id.tv_ensure);
        assertEquals(activity.getString(R.string.wifi_pwd_regex_wrong_tips), ShadowToast.getTextOfLatestToast());
        // "secret1" passes the pattern but gets the wrong-password toast.
        password.setText("secret1");
        click(activity, R.id.tv_ensure);
        assertEquals(activity.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        // None of the three refusals sent anything to the station.
        assertFalse(received("wifi"));

        // The station rejects the change; the failure toast shows and the screen stays open, and
        // the finally block turns the rejection off whatever happens.
        StandIns.station.setRefuseWifi(true);
        try {
            password.setText("secret123");
            click(activity, R.id.tv_ensure);
            String fail = activity.getString(R.string.text_modify_fail);
            assertTrue("EE answer " + StandIns.station.getReceived() + " " + ShadowToast.getTextOfLatestToast(), waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 3000));
            assertFalse(activity.isFinishing());
        } finally {
            StandIns.station.setRefuseWifi(false);
        }

        // The password is still "secret123" from the refused attempt, so this retry sends the same
        // valid pair.
        click(activity, R.id.tv_ensure);
        String ok = activity.getString(R.string.text_modify_success);
        assertTrue("OK answer", waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(activity.isFinishing());
        // The station stores the name with the app's prefix in front of what was typed.
        assertEquals("FYLO-myshow", StandIns.station.getWifiSsid());
        assertEquals("secret123", StandIns.station.getWifiPassword());
    }

    @Test
    public void firmwarePages_latestVersionsAndWifiDownload() throws Exception {
        UserSession.setDroneType(1);
        // An older Wi-Fi firmware file of three bytes, which a new download must remove.
        File old = new File(AppPaths.wifiPath, "wifi-1.0.0.0.bin");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        // The home screen stores the server's firmware info; the list shows it.
        FirmwareUpdater.checkFirmware(RuntimeEnvironment.getApplication());
        // Waits until the firmware info preference is no longer empty, i.e. the server's answer
        // has been stored.
        assertTrue(waitFor(() -> !"".equals(PreferenceUtils.getValue(RuntimeEnvironment.getApplication(), "firmware_version_info", "")), 5000));
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = settings.get();
        click(activity, R.id.rl_more);
        assertEquals("2.2.0.0", ((TextView) activity.findViewById(R.id.tv_fly_version)).getText().toString());
        assertEquals("1.0.2", ((TextView) activity.findViewById(R.id.tv_uwb_version)).getText().toString());
        assertEquals("1.1.5.0", ((TextView) activity.findViewById(R.id.tv_wifi_version)).getText().toString());
        // Each pair is a page's view id name and the version its page must show; ids are found by
        // name through the resources.
        String[][] pages = {{"ll_fly", "2.2.0.0"}, {"ll_uwb", "1.0.2"}, {"ll_wifi", "1.1.5.0"}};
        for (String[] page : pages) {
            click(activity, activity.getResources().getIdentifier(page[0], "id", activity.getPackageName()));
            View shown = visiblePage(activity);
            TextView code = shown.findViewById(R.id.tv_code);
            assertTrue(page[0] + " version", waitFor(() -> page[1].equals(code.getText().toString()), 5000));
            assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_download).getVisibility());
            // Every page but the Wi-Fi page is left with its back button, so the Wi-Fi page stays
            // shown for the download below.
            if (!page[0].equals("ll_wifi")) {
                clickIn(shown, R.id.ic_back);
            }
        }
        View wifiPage = visiblePage(activity);
        clickIn(wifiPage, R.id.tv_download);
        // Waits up to 10 s for the finished view on the same page.
        assertTrue("download finished", waitFor(() -> wifiPage.findViewById(R.id.tv_download_finish).getVisibility() == View.VISIBLE, 10000));
        assertEquals("100%", ((TextView) wifiPage.findViewById(R.id.tv_progress)).getText().toString());
        File got = new File(AppPaths.wifiPath, "wifi-1.1.5.0.bin");
        byte[] expected = Files.readAllBytes(new File("stubs/hosts/data/firmware/wifi-1.1.5.0.bin").toPath());
        // The downloaded file matches the served file by MD5 and by length.
        assertEquals(FileMd5Util.computeFileMd5(new File("stubs/hosts/data/firmware/wifi-1.1.5.0.bin")), FileMd5Util.computeFileMd5(got));
        assertEquals(expected.length, got.length());
        assertFalse("old file cleared", old.exists());
    }

    private static View visiblePage(SettingActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Several firmware fragments can be attached, so the page is the one not hidden whose
            // type equals SettingActivity.CURRENT_FIRMWARE.
            if (f instanceof FirmwareFragment && !f.isHidden() && SettingActivity.CURRENT_FIRMWARE == ((FirmwareFragment) f).firmwareType) {
                return f.getView();
            }
        }
        throw new AssertionError("no firmware page shown");
    }

    private static void clickIn(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stationWifiModuleUpdate_wizardSendsFramesAndStationReportsNewVersion() throws Exception {
        UserSession.setDroneType(1);
        StandIns.station.setWifiVersion(1, 1, 4, 0);
        try {
            // The home screen stores the server's firmware info; the Wi-Fi page downloads the file.
            FirmwareUpdater.checkFirmware(RuntimeEnvironment.getApplication());
            assertTrue(waitFor(() -> !"".equals(PreferenceUtils.getValue(RuntimeEnvironment.getApplication(), "wifi_uwb_version_info", "")), 5000));
            File file = new File(AppPaths.wifiPath, "wifi-1.1.5.0.bin");
            file.getParentFile().mkdirs();
            // The firmware file is copied into place, so the wizard has a file to send without a
            // download.
            Files.copy(new File("stubs/hosts/data/firmware/wifi-1.1.5.0.bin").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

            prepare = Robolectric.buildActivity(PrepareFlyActivity.class).setup();
            PrepareFlyActivity activity = prepare.get();
            assertTrue("station heartbeat", waitFor(() -> HeartAliveModel.mIsAlive, 5000));
            TextView check = activity.findViewById(R.id.txt_fly_check);
            assertTrue("drones on the ground", waitFor(() -> {
                // Clicks again each round until the wizard dialog shows its first step, for up to
                // 5 s.
                check.performClick();
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.ll_step1) != null;
            }, 5000));
            android.app.Dialog wizard = ShadowDialog.getLatestDialog();
            View root = wizard.findViewById(R.id.ll_step1).getRootView();
            assertEquals(View.VISIBLE, root.findViewById(R.id.ll_step1).getVisibility());
            // Each tap moves the wizard on one step: update leads to step 2 and continue to step
            // 3.
            clickIn(root, R.id.tv_click_update);
            assertEquals(View.VISIBLE, root.findViewById(R.id.ll_step2).getVisibility());
            clickIn(root, R.id.tv_continue);
            assertEquals(View.VISIBLE, root.findViewById(R.id.ll_step3).getVisibility());

            String done = activity.getString(R.string.upgrade_success);
            // Up to 30 s for the upgrade success toast, after which the wizard is closed.
            assertTrue("update finished", waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 30000));
            assertFalse(wizard.isShowing());
            assertEquals("1.1.5.0", StandIns.station.getWifiVersion());
            // The station logs the installed version, which confirms the frames arrived.
            assertTrue(received("wifi firmware installed 1.1.5.0"));
        } finally {
            StandIns.station.setWifiVersion(1, 1, 5, 0);
        }
    }

    @Test
    public void droneFirmwareUpdate_fromLowFirmwareDialog_streamsFileAndDroneReportsNewVersion() throws Exception {
        File file = updateFromLowFirmwareDialog();
        PrepareFlyActivity activity = prepare.get();
        String done = activity.getString(R.string.update_complete);
        assertTrue("update finished " + StandIns.station.getReceived(), waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 30000));
        // The header line carries the file's byte length and the version as [2, 2, 0, 0].
        assertTrue(received("firmware_heads size=" + file.length() + " version=[2, 2, 0, 0]"));
        for (int id = 0; id < 4; id++) {
            // All four drones report 2200 after the update.
            assertEquals(2200, StandIns.station.getFirmwareVersion(id));
        }
        // The updated drones stay in the prepare-to-fly slots.
        RecyclerView grid = activity.findViewById(R.id.content_recyclerview);
        assertTrue("drones shown after the update", waitFor(() -> {
            // Waits until slot 0 is laid out showing 95% battery and the telemetry for drone 0
            // reports firmware 2200.
            RecyclerView.ViewHolder slot = grid.findViewHolderForAdapterPosition(0);
            FlyData d = TelemetryReceiver.flyDatas == null ? null : TelemetryReceiver.flyDatas.get(0);
            return d != null && d.firmware_version == 2200 && slot != null
                    && "95%".equals(((TextView) slot.itemView.findViewById(R.id.tv_battery)).getText().toString());
        }, 8000));
    }

    @Test
    public void droneFirmwareUpdate_fileGoneOnceTheDronesAck_dialogClosesWithToastAndTelemetryReturns() throws Exception {
        File file = updateFromLowFirmwareDialog();
        PrepareFlyActivity activity = prepare.get();
        android.app.Dialog upload = ShadowDialog.getLatestDialog();
        // The file is deleted only after the header was sent, so the transfer finds it missing
        // mid-update.
        assertTrue(waitFor(() -> received("firmware_heads"), 5000));
        assertTrue(file.delete());

        String noFile = activity.getString(R.string.firm_update_no_file);
        // The no-file toast shows and the upload dialog closes.
        assertTrue("transfer refused", waitFor(() -> noFile.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(upload.isShowing());
        RecyclerView grid = activity.findViewById(R.id.content_recyclerview);
        // Telemetry comes back, shown by slot 0's battery reading 95% again.
        assertTrue("drones shown again", waitFor(() -> {
            RecyclerView.ViewHolder slot = grid.findViewHolderForAdapterPosition(0);
            return slot != null && "95%".equals(((TextView) slot.itemView.findViewById(R.id.tv_battery)).getText().toString());
        }, 8000));
    }

    /** Opens prepare-to-fly with drone firmware newer than the drones' and taps update in its low-firmware dialog. */
    private File updateFromLowFirmwareDialog() throws Exception {
        FirmwareUpdater.checkFirmware(RuntimeEnvironment.getApplication());
        // Waits until the served drone firmware is stored as 2200, above the drones' 2100 from
        // setUp, so the prepare screen finds them out of date.
        assertTrue(waitFor(() -> PreferenceUtils.getInt2(RuntimeEnvironment.getApplication(), "firmware_version_service", 0) == 2200, 5000));
        // The file goes into firmwarePathB02 under the served version's name, so the update needs
        // no download.
        File file = new File(AppPaths.firmwarePathB02, "firm-2.2.0.0.bin");
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/hosts/data/firmware/firm-2.2.0.0.bin").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

        prepare = Robolectric.buildActivity(PrepareFlyActivity.class).setup();
        PrepareFlyActivity activity = prepare.get();
        // The low-firmware dialog is recognised by its update button, waiting up to 8 s.
        assertTrue("low firmware dialog", waitFor(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_update) != null;
        }, 8000));
        android.app.Dialog low = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.local_firmware_version_differs), ((TextView) low.findViewById(R.id.tv_content)).getText().toString());
        clickIn(low.findViewById(R.id.tv_update).getRootView(), R.id.tv_update);
        // Tapping update closes this dialog before the upload starts.
        assertFalse(low.isShowing());
        return file;
    }

    @Test
    public void wifiRules_nameAndPasswordPatterns_nameFieldCappedAt15WithCjkCountingTwo() {
        assertTrue(PasswordUtils.isValidSsid("show_1-A"));
        // 27 characters are accepted and 28 are refused; the empty name, a space and non-ASCII
        // letters are refused too.
        assertTrue(PasswordUtils.isValidSsid("abcdefghijklmnopqrstuvwxyz0"));
        assertFalse(PasswordUtils.isValidSsid("abcdefghijklmnopqrstuvwxyz01"));
        assertFalse(PasswordUtils.isValidSsid(""));
        assertFalse(PasswordUtils.isValidSsid("my show"));
        assertFalse(PasswordUtils.isValidSsid("\u8868\u6f14"));
        assertTrue(PasswordUtils.isValidPassword("secret12"));
        // These 16 symbols pass, while adding "=" to them fails; a space or a non-ASCII letter
        // also fails.
        assertTrue(PasswordUtils.isValidPassword("!#$%&()*+,-./:;<"));
        assertFalse(PasswordUtils.isValidPassword("!#$%&()*+,-./:;<="));
        assertFalse(PasswordUtils.isValidPassword("secret 12"));
        assertFalse(PasswordUtils.isValidPassword("p\u00e4sswort"));

        EditText name = new EditText(RuntimeEnvironment.getApplication());
        name.setFilters(new android.text.InputFilter[]{new ChineseLengthFilter(15)});
        name.setText("abcdefghijklmnopq");
        // Seventeen ASCII letters are cut to the first 15.
        assertEquals("abcdefghijklmno", name.getText().toString());
        // Seven CJK characters count 2 each, 14 in all; one more ASCII letter makes 15 and fits,
        // while one more CJK character would make 16 and is dropped.
        String cjk = "\u8868\u6f14\u8868\u6f14\u8868\u6f14\u8868";
        name.setText(cjk + "x");
        assertEquals(cjk + "x", name.getText().toString());
        name.setText(cjk + "\u6f14");
        assertEquals(cjk, name.getText().toString());
    }

    @Test
    public void flyControlRules_outOfRangeRollsBack_landingOnNeedsNoConfirm() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = settings.get();
        EditText delay = activity.findViewById(R.id.et_delay);
        EditText alert = activity.findViewById(R.id.et_battery_alert);
        // The fields start at the defaults 3 and 5.
        assertEquals("3", delay.getText().toString());
        assertEquals("5", alert.getText().toString());
        delay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        delay.setText("21");
        delay.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 21 is out of range, so the field rolls back to 3 and nothing is stored; 91 likewise
        // rolls back to 5.
        assertEquals("3", delay.getText().toString());
        alert.setText("91");
        alert.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("5", alert.getText().toString());
        assertEquals(3, PreferenceUtils.getInt2(activity, "take_off_delay", 3));
        assertEquals(5, PreferenceUtils.getInt2(activity, "low_battery_alert", 5));
        delay.setText("20");
        delay.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 20 is accepted and stored.
        assertEquals(20, PreferenceUtils.getInt2(activity, "take_off_delay", 3));

        // With landing off, turning it on takes effect at once and opens no dialog.
        PreferenceUtils.putBoolean(activity, "low_power_landing", false);
        SwitchButton landing = activity.findViewById(R.id.switch_landing);
        landing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(landing.isChecked());
        assertTrue(PreferenceUtils.getBoolean2(activity, "low_power_landing", false));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void firmwarePage_localFileKeptWhenMd5MatchesElseDeletedAndOffered() throws Exception {
        File local = new File(AppPaths.wifiPath, "wifi-1.1.5.0.bin");
        local.getParentFile().mkdirs();
        // An exact copy of the served file, so its MD5 matches.
        Files.copy(new File("stubs/hosts/data/firmware/wifi-1.1.5.0.bin").toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent updateWifi = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("update_wifi", true);
        settings = Robolectric.buildActivity(SettingActivity.class, updateWifi).setup();
        View page = visiblePage(settings.get());
        // A matching file makes the page show the newest state and keep the file.
        assertTrue("shown as current", waitFor(() -> page.findViewById(R.id.rl_newest).getVisibility() == View.VISIBLE, 5000));
        assertTrue(((TextView) page.findViewById(R.id.tv_current_version)).getText().toString().contains("1.1.5.0"));
        assertTrue(local.exists());
        // The screen is destroyed before being opened again with the changed file.
        settings.pause().stop().destroy();

        // Three bytes no longer match the MD5, so reopening deletes the file and offers the
        // download of 1.1.5.0.
        Files.write(local.toPath(), new byte[]{9, 9, 9});
        settings = Robolectric.buildActivity(SettingActivity.class, updateWifi).setup();
        View again = visiblePage(settings.get());
        assertTrue("download offered", waitFor(() -> again.findViewById(R.id.tv_download).getVisibility() == View.VISIBLE, 5000));
        assertEquals("1.1.5.0", ((TextView) again.findViewById(R.id.tv_code)).getText().toString());
        assertFalse(local.exists());
    }

    /** Taps "fly check" until the station Wi-Fi update wizard shows; returns its root view. */
    private View openWifiWizard(PrepareFlyActivity activity) {
        TextView check = activity.findViewById(R.id.txt_fly_check);
        assertTrue("wizard", waitFor(() -> {
            check.performClick();
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ll_step1) != null;
        }, 5000));
        View root = ShadowDialog.getLatestDialog().findViewById(R.id.ll_step1).getRootView();
        // Update then continue, the same two steps the full wizard test taps.
        clickIn(root, R.id.tv_click_update);
        clickIn(root, R.id.tv_continue);
        return root;
    }

    @Test
    public void stationWifiWizard_missingFileOpensDownloadPage_lowStationBatteryStops() throws Exception {
        // Both settings are restored in the finally block.
        StandIns.station.setWifiVersion(1, 1, 4, 0);
        // One station battery is low; the missing file is reported first all the same.
        StandIns.station.setStationBatteries(100, 100, 10, 100);
        try {
            FirmwareUpdater.checkFirmware(RuntimeEnvironment.getApplication());
            assertTrue(waitFor(() -> !"".equals(PreferenceUtils.getValue(RuntimeEnvironment.getApplication(), "wifi_uwb_version_info", "")), 5000));
            File file = new File(AppPaths.wifiPath, "wifi-1.1.5.0.bin");
            // With no firmware file, the wizard reports the missing file at step 5.
            file.delete();
            prepare = Robolectric.buildActivity(PrepareFlyActivity.class).setup();
            PrepareFlyActivity activity = prepare.get();
            assertTrue(waitFor(() -> HeartAliveModel.mIsAlive, 5000));

            View root = openWifiWizard(activity);
            assertEquals(View.VISIBLE, root.findViewById(R.id.ll_step5).getVisibility());
            // The download button opens the settings screen with update_wifi set, which opens the
            // Wi-Fi firmware page.
            clickIn(root, R.id.tv_click_down);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("update_wifi", false));

            file.getParentFile().mkdirs();
            Files.copy(new File("stubs/hosts/data/firmware/wifi-1.1.5.0.bin").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            root = openWifiWizard(activity);
            // With the file present, the low station battery stops the wizard at step 4.
            assertEquals(View.VISIBLE, root.findViewById(R.id.ll_step4).getVisibility());
            clickIn(root, R.id.tv_know);
            // The condition is never true, so this just runs the looper for 500 ms before checking
            // that no header was sent.
            waitFor(() -> false, 500);
            assertFalse(received("wifi firmware header"));
        } finally {
            // Restores the station's Wi-Fi version and full batteries for later tests.
            StandIns.station.setWifiVersion(1, 1, 5, 0);
            StandIns.station.setStationBatteries(100, 100, 100, 100);
        }
    }
}
