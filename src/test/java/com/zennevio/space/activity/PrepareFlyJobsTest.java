/*
 * Drives the prepare-to-fly screen through five user jobs (connecting, station batteries, music,
 * choosing and previewing a dance, importing a shared dance file) and two slot rules. Every test
 * starts from setUp, which resets the session values, the station batteries, the USB port and the
 * dance table, then stores dance 1001 with two drones. Most jobs reach PrepareFlyActivity by
 * clicking through SpaceMainActivity in openFromMainScreen. Each activity built by start is
 * recorded so tearDown can destroy it. Asynchronous results are read by polling waitFor. The rule
 * tests instead post telemetry maps on EventBus and inspect the activity's datas list directly.
 */
package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.model.BatteryInfo;
import com.zennevio.space.receiver.MusicService;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.ZipUtils;

import me.usb.serial.UsbSerial;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrepareFlyJobsTest {

    /**
     * Granted in setUp so that screens checking storage and location permissions go ahead without
     * asking for them.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Holds every controller built by start or added by a test, so tearDown can destroy the ones
     * still alive, newest first.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws IOException {
        // StandIns.start runs first because later steps use StandIns.station and StandIns.server.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        // Drone type 1, with an empty dance id and an empty outside-dance path, gives every test
        // the same session; job5 checks that the path is empty again after an import.
        UserSession.setDroneType(1);
        UserSession.setDanceId("");
        UserSession.setOutSideDance("");
        StandIns.station.setStationBatteries(100, 100, 100, 100);
        // Every MediaPlayer data source gets media info with a 1000 ms duration and no preparation
        // delay, so music playback can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UsbSerial.standInPort = 0; // the phone reaches the station over Wi-Fi: no USB device
        DeviceState.usbConnected = false;
        // deleteAll needs the DAO session, so this waits for it first. Afterwards the table holds
        // only dance 1001.
        awaitDatabase();
        dances().deleteAll();
        // Dance 1001 "Sample Circle" has 2 drones, danceId 1, bookType 1 and max height 2.3. Its
        // slot grid has three items: two drones plus a spare.
        storeDance("1001", "Sample Circle", 2, 1, 1, 2.3);
    }

    @After
    public void tearDown() {
        // Puts back the port that setUp set to 0, using the station's TCP port.
        UsbSerial.standInPort = StandIns.station.getTcpPort();
        // Walks the controllers in reverse so that screens started later are torn down before the
        // ones that started them. It skips activities that are already destroyed.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Runs main-looper tasks posted during destruction so they don't spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_connectsAndFillsOneSlotPerDanceDrone() {
        // The fourth battery at 40 is the one whose low level makes the station icon switch to its
        // warning drawable.
        StandIns.station.setStationBatteries(100, 100, 100, 40);
        PrepareFlyActivity prepare = openFromMainScreen();
        TextView status = prepare.findViewById(R.id.tv_fly_status);
        RecyclerView grid = prepare.findViewById(R.id.content_recyclerview);
        // Two drone slots plus the spare make three items.
        assertEquals(3, grid.getAdapter().getItemCount());
        // The status text, the first slot's battery and the station icon all arrive asynchronously
        // from the station connection, so they are polled together for up to 10 s.
        waitFor(() -> prepare.getString(R.string.fly_ready).equals(status.getText().toString())
                && slotText(grid, 0, R.id.tv_battery).equals("95%")
                && drawableId(prepare.findViewById(R.id.img_calibration)) == R.drawable.selector_station_warning);
        assertEquals("95%", slotText(grid, 1, R.id.tv_battery));
        assertEquals(prepare.getString(R.string.slot_no_dance), slotText(grid, 0, R.id.tv_state));
        assertEquals("Sample Circle", ((TextView) prepare.findViewById(R.id.tv_dance_name)).getText().toString());
        // The Wi-Fi icon is resolved by resource id through drawableId.
        assertEquals(R.drawable.wifi_level1, drawableId(prepare.findViewById(R.id.img_wifi)));
        // one station battery at 25 % makes the station icon warn (waited for above); its version is stored
        assertEquals("1.1.5.0", PreferenceUtils.getValue(prepare, "wifi_version_fylo", ""));
    }

    @Test
    public void job2_stationBatteryPopupShowsTheFourBatteries() {
        // Four distinct levels let each bv_ view be matched to its own battery: 100, 60, 40 and 20
        // show as 100%, 50%, 25% and 0%.
        StandIns.station.setStationBatteries(100, 60, 40, 20);
        PrepareFlyActivity prepare = openFromMainScreen();
        RecyclerView grid = prepare.findViewById(R.id.content_recyclerview);
        // A battery value in slot 0 shows the connection is live before the station menu is
        // opened.
        waitFor(() -> slotText(grid, 0, R.id.tv_battery).equals("95%"));
        prepare.findViewById(R.id.img_calibration).performClick();
        // img_calibration opens a menu popup. Its ll_station_battery entry opens a second popup,
        // which latestPopup then returns.
        View menu = latestPopup().getContentView();
        menu.findViewById(R.id.ll_station_battery).performClick();
        View batteries = latestPopup().getContentView();
        // The battery views draw their percentage on a canvas instead of holding TextView text, so
        // drawnText renders each view and reads the canvas text history.
        waitFor(() -> drawnText(batteries.findViewById(R.id.bv_first)).equals("100%"));
        assertEquals("50%", drawnText(batteries.findViewById(R.id.bv_second)));
        assertEquals("25%", drawnText(batteries.findViewById(R.id.bv_three)));
        assertEquals("0%", drawnText(batteries.findViewById(R.id.bv_four)));
        assertEquals("1.1.5.0", ((TextView) batteries.findViewById(R.id.tv_wifi0)).getText().toString());

        // The base-station page's Info panel shows the same four levels.
        latestPopup().dismiss();
        // The menu is reopened because the battery popup was dismissed. ll_station_locate starts
        // BaseStationActivity, which is built from that started intent.
        prepare.findViewById(R.id.img_calibration).performClick();
        latestPopup().getContentView().findViewById(R.id.ll_station_locate).performClick();
        ActivityController<BaseStationActivity> station = Robolectric.buildActivity(BaseStationActivity.class, shadowOf(prepare).getNextStartedActivity()).setup();
        // It is registered so that tearDown destroys it along with the others.
        controllers.add(station);
        station.get().findViewById(R.id.tv_info).performClick();
        View info = latestPopup().getContentView();
        // Concatenating the four views lets one assert check all of them in order.
        assertEquals("100%50%25%0%", drawnText(info.findViewById(R.id.bv_first)) + drawnText(info.findViewById(R.id.bv_second))
                + drawnText(info.findViewById(R.id.bv_three)) + drawnText(info.findViewById(R.id.bv_four)));
    }

    @Test
    public void job3_musicPopupListsDanceTrackAndSavedSongs_chosenOneIsUsed() throws IOException {
        // An empty file is enough: only its path is stored and played.
        File song = new File(AppPaths.musicPath, "my-song.mp3");
        song.getParentFile().mkdirs();
        new FileOutputStream(song).close();
        // A BatteryInfo row inserted through getSongsModelDao is listed as a saved song. serialNo
        // supplies the name shown in the row and label supplies the file path that is played.
        BatteryInfo saved = new BatteryInfo();
        saved.setSerialNo("My Song");
        saved.setLabel(song.getAbsolutePath());
        saved.setEnabled(true);
        MyApplication.getInstance().getDaoSession().getSongsModelDao().insert(saved);
        // The bind is wired to this service instance's binder, so service.currentPath can be read
        // after playing.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));

        PrepareFlyActivity prepare = openFromMainScreen();
        prepare.findViewById(R.id.iv_music).performClick();
        // Idling lets the service binding and the music popup finish before the popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        View pop = latestPopup().getContentView();
        ListView danceList = pop.findViewById(R.id.list_music_dance);
        ListView localList = pop.findViewById(R.id.list_music_local);
        assertEquals(1, danceList.getAdapter().getCount());
        assertEquals("Sample Circle", rowText(danceList, 0, R.id.tv_name));
        assertEquals(1, localList.getAdapter().getCount());
        assertEquals("My Song", rowText(localList, 0, R.id.tv_name));

        // Clicking tv_use on a freshly built row picks that song. Rebuilding the row then shows
        // current_music in place of the use label.
        localList.getAdapter().getView(0, null, localList).findViewById(R.id.tv_use).performClick();
        assertEquals(prepare.getString(R.string.current_music), rowText(localList, 0, R.id.tv_use));
        latestPopup().dismiss();
        // playMusic is called directly after the popup closes, and the bound service should
        // receive the chosen song's path.
        prepare.playMusic();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(song.getAbsolutePath(), service.currentPath);
    }

    @Test
    public void job4_choosesAnotherDanceAndPreviewsIt() throws IOException {
        // Dance 2001 has one drone, so choosing it shrinks the grid to two items.
        storeDance("2001", "Sample Line", 1, 2, 2, 1.5);
        PrepareFlyActivity prepare = openFromMainScreen();
        prepare.findViewById(R.id.img_dance).performClick();
        Intent choose = shadowOf(prepare).getNextStartedActivity();
        assertEquals(DanceChooseDialogActivity.class.getName(), choose.getComponent().getClassName());
        DanceChooseDialogActivity chooser = start(DanceChooseDialogActivity.class, choose);
        ListView list = chooser.findViewById(R.id.dance_choose_list_view);
        // Scans the chooser rows for "Sample Line". Rows whose view has no tv_drone_name are
        // passed over, and row stays -1 if no row matches.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_drone_name);
            if (name != null && "Sample Line".equals(name.getText().toString())) row = i;
        }
        shadowOf(list).performItemClick(row);
        // Clicking the row shows a confirm dialog. dialog_ensure accepts it, which finishes the
        // chooser.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ensure).performClick();
        assertTrue(chooser.isFinishing());
        // Advances the main-looper clock by 1.1 s, so tasks posted with delays up to that long run
        // before the prepare screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals("Sample Line", ((TextView) prepare.findViewById(R.id.tv_dance_name)).getText().toString());
        assertEquals("1", ((TextView) prepare.findViewById(R.id.tv_drone_num)).getText().toString());
        assertEquals(2, ((RecyclerView) prepare.findViewById(R.id.content_recyclerview)).getAdapter().getItemCount());
        assertEquals("2001", UserSession.getDanceId());

        // rl_dance opens the preview of the current dance, which is now 2001.
        prepare.findViewById(R.id.rl_dance).performClick();
        Intent preview = shadowOf(prepare).getNextStartedActivity();
        assertEquals(DanceImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        DanceImagePreviewActivity shown = start(DanceImagePreviewActivity.class, preview);
        assertTrue(!shown.isFinishing());
        // The stored max height of 1.5 plus 0.5 is formatted as "2.00" inside text_max_height.
        assertEquals(String.format(shown.getString(R.string.text_max_height), String.format("%.2f", 1.5 + 0.5)),
                ((TextView) shown.findViewById(R.id.tv_max_height)).getText().toString());
    }

    @Test
    public void job5_danceFileFromAnotherAppIsImportedAndShown() throws IOException {
        File file = new File(app.getCacheDir(), "shared line.zip");
        // The package is the server's zip for 2001 plus a 2001.json entry describing "Sample
        // Line".
        writeDancePackage("2001", file);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/zip");
        // The manifest offers the import file URIs, which it reads, and no content URIs.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // A content URI of the same type resolves to no activity.
        assertNull(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://files/shared.zip"), "application/zip"), 0));
        // An explicit class makes start build SplashActivity from this VIEW intent. SplashActivity
        // records the file path as the pending outside dance.
        view.setClass(app, SplashActivity.class);
        start(SplashActivity.class, view);
        assertEquals(file.getAbsolutePath(), UserSession.getOutSideDance());

        // Opening the prepare screen imports the pending file and shows a dialog titled with the
        // dance name, which is polled for.
        PrepareFlyActivity prepare = openFromMainScreen();
        waitFor(() -> addDialogTitle().contains("Sample Line"));
        String title = addDialogTitle();
        assertTrue(title.startsWith(prepare.getString(R.string.text_add_outside_dance_tip1)));
        // The "v1" suffix comes from versionCode "1" in the package's json entry.
        assertTrue(title.endsWith("v1"));
        List<DanceDbEntity> stored = dances().queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq("2001")).list();
        assertEquals(1, stored.size());
        // Only the package's json entry gives this row its drone count of 1, because this test
        // never calls storeDance for 2001.
        assertEquals(1, stored.get(0).dronenum);
        // The zip's files are unpacked under detail/2001.
        assertTrue(new File(AppPaths.dancePath + "detail/2001/dancestep0.dac").isFile());
        // The pending outside-dance path is cleared once the import has run.
        assertEquals("", UserSession.getOutSideDance());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void slots_fillFromTelemetry_extraDronesShareTheSpareSlot() {
        // Started directly rather than through the main screen, because only the slot list is
        // inspected.
        PrepareFlyActivity prepare = start(PrepareFlyActivity.class, new Intent(app, PrepareFlyActivity.class));
        // The datas list backs the slot grid: one entry per dance drone, then the spare.
        assertEquals(3, prepare.datas.size()); // dance 1001: drones 0 and 1, then the spare
        // Mode 0 is the one in which telemetry fills the slots; mode 1 is tried further down.
        DeviceState.mode = 0;
        // Drone 1 takes its own slot and slot 0 stays empty. Drones 5 and 7 have no slot of their
        // own, and the first one met in the map's iteration order (5) takes the spare.
        telemetry(drone(1), drone(5), drone(7));
        assertNull(prepare.datas.get(0).flyData);
        assertEquals(1, prepare.datas.get(1).flyData.id);
        assertEquals(5, prepare.datas.get(2).flyData.id); // the first extra drone takes the spare
        // Each telemetry map replaces the previous assignment: slot 0 now holds drone 0, slot 1 is
        // emptied, and the spare goes to 7.
        telemetry(drone(0), drone(7));
        assertEquals(0, prepare.datas.get(0).flyData.id);
        assertNull(prepare.datas.get(1).flyData); // drone 1 stopped reporting
        assertEquals(7, prepare.datas.get(2).flyData.id);
        DeviceState.mode = 1; // firmware transfer: telemetry empties the slots and is not shown
        telemetry(drone(0), drone(1));
        // The mode is reset before the checks so the assertions see the state left by the mode-1
        // post.
        DeviceState.mode = 0;
        for (MainShowBean slot : prepare.datas) {
            assertNull(slot.flyData);
        }
    }

    @Test
    public void slots_noDanceForTheDroneType_telemetryIsStillRead() {
        // With no stored dance for drone type 1, the slot list is empty.
        dances().deleteAll();
        PrepareFlyActivity prepare = start(PrepareFlyActivity.class, new Intent(app, PrepareFlyActivity.class));
        assertEquals(0, prepare.datas.size());
        DeviceState.mode = 0;
        FlyData first = drone(0);
        // This value should still reach drone0_lat although no slot exists to hold drone 0.
        first.lat = 225000000;
        telemetry(first, drone(3));
        assertEquals(225000000, prepare.drone0_lat);
    }

    // ------------------------------------------------------------------ helpers

    private static void telemetry(FlyData... drones) {
        // The map is keyed by drone id, so a repeated id keeps only its last FlyData. Event code 0
        // carries the map to the screen.
        Map<Integer, FlyData> map = new HashMap<>();
        for (FlyData d : drones) {
            map.put(d.id, d);
        }
        EventBus.getDefault().post(new EventCenter<>(0, map));
    }

    /**
     * Builds a drone with battery 90, firmware 2100 and zero-filled id, dance-name and md5 arrays
     * of 12, 4 and 16 elements, so code that reads those fields finds arrays and not null.
     */
    private static FlyData drone(int id) {
        FlyData d = new FlyData();
        d.id = id;
        d.battery = 90;
        d.firmware_version = 2100;
        d.product_id = new short[12];
        d.dance_name = new short[4];
        d.dance_md5 = new short[16];
        return d;
    }

    /**
     * tv_show starts the prepare screen after a delay, so 700 ms of looper time pass before the
     * started intent is taken and checked.
     */
    private PrepareFlyActivity openFromMainScreen() {
        SpaceMainActivity main = start(SpaceMainActivity.class, new Intent(app, SpaceMainActivity.class));
        main.findViewById(R.id.tv_show).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrepareFlyActivity.class.getName(), next.getComponent().getClassName());
        return start(PrepareFlyActivity.class, next);
    }

    /**
     * setup runs the activity up to resumed. Idling then runs the tasks it posted, and the
     * controller is recorded for tearDown.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s. The looper is idled before each check
     * so results that background threads post to the main thread are applied. On timeout it throws
     * AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /** MyApplication opens the database on a start-up thread; wait for it before using it. */
    private static void awaitDatabase() {
        try {
            // Reads the private daoSession field through reflection and polls up to 100 times with
            // 50 ms sleeps, about 5 s. It returns after that even if the field is still null.
            java.lang.reflect.Field session = MyApplication.class.getDeclaredField("daoSession");
            session.setAccessible(true);
            for (int i = 0; i < 100 && session.get(MyApplication.getInstance()) == null; i++) {
                Thread.sleep(50);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static DanceDbEntityDao dances() {
        return MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
    }

    /** A dance downloaded from the library: its files under detail/<fileId>/ and its row. */
    private static void storeDance(String fileId, String name, int drones, int danceId, int bookType, double maxHeight) throws IOException {
        // Writes the server's zip for fileId under dancePath and unpacks it to detail/fileId, so
        // the dance's files exist before its row is inserted.
        File zip = new File(AppPaths.dancePath + fileId + ".zip");
        zip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(StandIns.server.danceZip(fileId));
        }
        ZipUtils.unzipFile(zip.getAbsolutePath(), AppPaths.dancePath + "detail/" + fileId);
        DanceDbEntity e = new DanceDbEntity();
        e.fileId = fileId;
        e.name = name;
        // The English name is set equal to name, and danceType 1 with versionCode "1" is used for
        // every stored dance.
        e.nameEn = name;
        e.dronenum = drones;
        e.danceId = danceId;
        e.danceType = 1;
        e.bookType = bookType;
        e.versionCode = "1";
        e.max_height = maxHeight;
        dances().insert(e);
    }

    /** The server's zip of a dance plus the .json listing entry a shared dance file carries. */
    private static void writeDancePackage(String fileId, File target) throws IOException {
        // Copies every entry of the server's zip into target unchanged, then appends fileId.json.
        // Its id 2, dronenum 1, max_height 1.5 and bookType 2 match what job4 stores for 2001
        // through storeDance.
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(StandIns.server.danceZip(fileId)));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(e.getName()));
                // A fresh 8 KB buffer per entry. read returns -1 at the end of each entry, which
                // ends the copy loop.
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                out.closeEntry();
            }
            out.putNextEntry(new ZipEntry(fileId + ".json"));
            out.write(("{\"fileId\":\"" + fileId + "\",\"id\":2,\"name\":\"Sample Line\",\"nameEn\":\"Sample Line\","
                    + "\"dronenum\":1,\"duration\":15000,\"versionCode\":\"1\",\"max_height\":1.5,\"bookType\":2,\"danceType\":1}")
                    .getBytes("UTF-8"));
            out.closeEntry();
        }
    }

    /** Title of the showing DanceAddDialog (the one whose title names a dance), or "". */
    private static String addDialogTitle() {
        // Only dialogs still showing, with a dialog_title containing "Sample Line", count. Others
        // are skipped, and "" lets waitFor keep polling.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.isShowing() ? d.findViewById(R.id.dialog_title) : null;
            if (title != null && title.getText().toString().contains("Sample Line")) {
                return title.getText().toString();
            }
        }
        return "";
    }

    private static String slotText(RecyclerView grid, int position, int id) {
        // A holder exists only for positions already laid out. The "" result lets waitFor keep
        // polling instead of failing.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return "";
        }
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int drawableId(ImageView view) {
        // Returns the resource id the ImageView's current drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static PopupWindow latestPopup() {
        // This is the newest popup shown anywhere in the application. The assert fails the test if
        // none was shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    private static String drawnText(View view) {
        // Draws the view on a 100 x 120 bitmap and joins, in order, every text the shadow canvas
        // recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return text.toString();
    }
}
