/*
 * Drives the dance library screen under Robolectric to check its jobs end to end: listing each
 * tab's dances from the database and the server, downloading one dance or all of them behind a
 * progress dialog, deleting a dance by swiping its row, playing its video, and refusing corrupt or
 * unpackable downloads. Every test starts in signIn, which signs in a new random phone number and
 * rebuilds the app's folders. Every test ends in restoreServer, which destroys each library opened
 * through the shared list and resets the two server switches that tests change. Downloads finish
 * on real threads, so the helpers read what is on screen and waitFor keeps running the main looper
 * until a condition holds.
 */
package com.zennevio.space.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManagerImpl;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.activity.DanceLibarayActivity;
import com.zennevio.space.activity.VideoPlayActivity;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceData;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.util.AppInitializer;
import com.zennevio.space.util.FileUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.ZipUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DanceJobsTest {

    @Before
    public void signIn() {
        StandIns.start();
        // Both storage permissions are granted before any screen opens, so the library's reads and
        // writes under the dance folder run with them already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The suffix is an eight-digit number from 10000000 to 89999999, so each run signs in
        // under a new number; for example, Math.random() returning 0.5 gives 10000000 + 40000000
        // and the phone "13950000000".
        String phone = "139" + (10000000 + (int) (Math.random() * 80000000));
        StandIns.signIn(phone);
        UserSession.setDroneType(1);
        // The main screen makes the app's folders before the library can be opened.
        FileUtils.deleteFile(AppPaths.dancePath);
        // Runs after the delete, so each test starts with the folders freshly made and no zips or
        // unpacked dances left over from an earlier test.
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Static so that the static helpers can register controllers; openLibrary and the listing test
     * add to it and closeLibraries empties it after every test.
     */
    private static final List<ActivityController<DanceLibarayActivity>> opened = new ArrayList<>();

    /** Closed screens leave the event bus, so their tabs do not react to later downloads. */
    static void closeLibraries() {
        for (ActivityController<DanceLibarayActivity> c : opened) {
            // Steps back through the lifecycle in order, pause then stop then destroy, so each
            // screen is torn down the way a real one would be.
            c.pause().stop().destroy();
        }
        // Cleared so the next test does not destroy the same controllers a second time.
        opened.clear();
    }

    @After
    public void restoreServer() {
        closeLibraries();
        // downloadAllDances moves dance "2001" into book type 1; it goes back to 2 here so later
        // tests list it under the second tab again.
        StandIns.server.setBookType("2001", 2);
        // corruptZip_isRefusedAndRemoved turns on corruption for "1001"; it is turned off here so
        // other tests get a valid zip.
        StandIns.server.setCorrupt("1001", false);
    }

    // ---------------------------------------------------------------- helpers

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds: each round moves the main looper's clock on by 20 ms and then sleeps
        // 50 ms of real time so background threads can progress, which gives about 5 s of real
        // time before giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last full idle before the final check, so work posted during the last sleep still
        // counts; the assert then fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static DanceDbEntityDao dao() {
        return MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
    }

    static DanceDbEntity dbRow(String fileId) {
        // Returns the first row whose fileId matches, or null when none does; the delete test
        // relies on that null.
        List<DanceDbEntity> rows = dao().queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(fileId)).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Builds an unsaved row with versionCode "1" and one drone, lower than the "10" the download
     * test reads back after fetching from the server, so a served copy of the same dance counts as
     * newer.
     */
    static DanceDbEntity dbDance(String fileId, int bookType, String name) {
        DanceDbEntity e = new DanceDbEntity();
        e.fileId = fileId;
        e.bookType = bookType;
        e.danceType = 1;
        e.versionCode = "1";
        e.name = name;
        e.nameEn = name;
        e.dronenum = 1;
        e.duration = 10000;
        return e;
    }

    /** The dance as the server serves it: its zip in the dance folder and unpacked in detail/. */
    static void downloaded(String fileId) throws IOException {
        new File(AppPaths.dancePath).mkdirs();
        // Writes the exact bytes the server returns for this dance, so the library sees the same
        // zip a download would have left.
        try (FileOutputStream out = new FileOutputStream(AppPaths.dancePath + fileId + ".zip")) {
            out.write(StandIns.server.danceZip(fileId));
        }
        // Unpacks into detail/<fileId>, the same folder that the detail helper builds paths into.
        ZipUtils.unzipFile(AppPaths.dancePath + fileId + ".zip", AppPaths.dancePath + "detail/" + fileId);
    }

    /**
     * setup() runs create, start, resume and visible in one go; the controller is recorded for
     * teardown, and the call blocks until the shown tab lists serverRows names (the count for that
     * tab only, not all tabs).
     */
    static DanceLibarayActivity openLibrary(int serverRows) throws InterruptedException {
        ActivityController<DanceLibarayActivity> controller = Robolectric.buildActivity(DanceLibarayActivity.class).setup();
        opened.add(controller);
        DanceLibarayActivity activity = controller.get();
        waitFor(() -> names(shownList(activity)).size() == serverRows);
        return activity;
    }

    static SwipeMenuListView shownList(DanceLibarayActivity activity) {
        // The first fragment that is not hidden and has a view counts as the current tab, since
        // switching tabs hides the others.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no tab shown");
    }

    static List<String> names(SwipeMenuListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built by the adapter with no view to reuse, so every entry is read,
            // including entries scrolled off screen, without waiting for a layout.
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_dance_name)).getText().toString());
        }
        return out;
    }

    /** The row on screen, after a layout pass. */
    static View row(SwipeMenuListView list, int position) {
        // Advances the looper 50 ms so a layout pass places the children; the adapter position
        // minus the first visible position gives the child index, e.g. position 1 with the list
        // scrolled to 0 is child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not laid out", row);
        return row;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null when none under root does.
     */
    static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String dialogTitle() {
        // Reads the title of the most recent dialog; it throws if no dialog has been shown yet, so
        // callers first wait for one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    static boolean dialogGone() {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only once a dialog has been shown and then closed; with no dialog at all it returns
        // false, so waiting on it also waits for the dialog to appear.
        return d != null && !d.isShowing();
    }

    /** The text of the tip popup showing over the activity, or null. */
    static String tip(DanceLibarayActivity activity) {
        WindowManagerImpl wm = (WindowManagerImpl) activity.getSystemService(Context.WINDOW_SERVICE);
        String text = null;
        // Walks every view the window manager holds for the activity and keeps the text of the
        // last shown one that has a tips view, so when popups overlap the one added last wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            TextView tips = v.findViewById(R.id.tv_tips);
            if (tips != null && v.isShown()) {
                text = tips.getText().toString();
            }
        }
        return text;
    }

    static String detail(String fileId, String name) {
        return AppPaths.dancePath + "detail/" + fileId + "/" + name;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void danceLibrary_eachTabListsDatabaseThenServerDances() throws Exception {
        // This row, "9001" under book type 1, is not served, so it shows only because the list
        // reads the database.
        dao().insert(dbDance("9001", 1, "Kept Dance"));
        // The main looper is not run between create and start, so the server's reply waits.
        ActivityController<DanceLibarayActivity> controller = Robolectric.buildActivity(DanceLibarayActivity.class).create().start();
        opened.add(controller);
        DanceLibarayActivity activity = controller.get();
        // Before resume only the database rows are listed, which shows the database is read first.
        SwipeMenuListView list = shownList(activity);
        assertEquals(Arrays.asList("Kept Dance"), names(list));
        // Resuming lets the looper run, so the server's reply is delivered and its dance is added
        // above the stored one.
        controller.resume().visible();

        waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("Sample Circle", "Kept Dance"), names(list));
        // Listing the served dance records it in the database before anything is downloaded.
        assertNotNull(dbRow("1001"));

        activity.findViewById(R.id.ll_authorization_dance).performClick();
        // The idle runs the fragment switch so that shownList finds the second tab rather than the
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeMenuListView list2 = shownList(activity);
        waitFor(() -> names(list2).size() == 1);
        assertEquals(Arrays.asList("Sample Line"), names(list2));

        activity.findViewById(R.id.ll_more_dance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeMenuListView list3 = shownList(activity);
        // With an empty list there is no count to wait for, so a fixed real-time pause followed by
        // an idle gives the request time to answer before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), names(list3));
    }

    @Test
    public void downloadOrUpdateOneDance_showsProgressChecksMd5UnpacksAndRecordsIt() throws Exception {
        DanceLibarayActivity activity = openLibrary(1);
        TextView label = row(shownList(activity), 0).findViewById(R.id.tv_dance_update);
        assertEquals("Download", label.getText().toString());
        label.performClick();
        // The dialog opens at once on the click, before any bytes arrive, with its title at 0%.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download: Sample Circle 0%", dialogTitle());

        waitFor(DanceJobsTest::dialogGone);
        // Progress reaches the dialog through the event bus; the last step may land after it closes.
        waitFor(() -> dialogTitle().equals("Download: Sample Circle 100%"));
        // The tip reports the served version, v10, once the zip has been checked and unpacked.
        assertEquals("Sample Circle is now at the latest version (v10)", tip(activity));
        for (String f : new String[]{"1001.mp4", "1001.mp3", "1001.png", "dancestep0.dac", "dancestep1.dac"}) {
            assertTrue(f, new File(detail("1001", f)).isFile());
        }
        // The record takes the downloaded dance's drone count of 2, replacing what the listing
        // stored.
        assertEquals(2, dbRow("1001").dronenum);

        // An older copy in the database makes the row offer an update, which fetches it again.
        DanceDbEntity old = dbRow("1001");
        // Version "9" is below the served "10", so the row must offer Update; one unpacked file is
        // removed so the test can see that the update unpacks again.
        old.versionCode = "9";
        dao().update(old);
        new File(detail("1001", "dancestep1.dac")).delete();
        // Closing and reopening makes the library read the changed row, since the open screen
        // would not notice the database edit.
        closeLibraries();
        activity = openLibrary(1);
        label = row(shownList(activity), 0).findViewById(R.id.tv_dance_update);
        assertEquals("Update", label.getText().toString());
        label.performClick();
        assertEquals("Update: Sample Circle 0%", dialogTitle());
        waitFor(DanceJobsTest::dialogGone);
        // After the update the record holds the served version again.
        assertEquals("10", dbRow("1001").versionCode);
        assertTrue(new File(detail("1001", "dancestep1.dac")).isFile());
    }

    @Test
    public void downloadAllDances_fetchesEachInTurnAndRecordsThem() throws Exception {
        // With "2001" moved to book type 1, the first tab lists both served dances and shows the
        // download-all button.
        StandIns.server.setBookType("2001", 1);
        DanceLibarayActivity activity = openLibrary(2);
        TextView all = activity.findViewById(R.id.tv_dance_update);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(activity.getString(R.string.text_all_down), all.getText().toString());
        all.performClick();
        // The title counts the dance's place in the batch, here the first of two, with its name
        // and progress.
        assertEquals("Download 1/2: Sample Circle 0%", dialogTitle());

        waitFor(DanceJobsTest::dialogGone);
        // Any digit is accepted before "/2"; the total, the last dance's name and 100% are fixed.
        waitFor(() -> dialogTitle().matches("Download \\d/2: Sample Line 100%"));
        assertTrue(new File(detail("1001", "dancestep1.dac")).isFile());
        assertTrue(new File(detail("2001", "2001.mp4")).isFile());
        // The second dance is recorded under the book type the server gave it.
        assertEquals(1, dbRow("2001").bookType);
        // Once every listed dance is downloaded, the download-all button is hidden.
        assertEquals(View.GONE, all.getVisibility());
    }

    @Test
    public void deleteDance_bySlidingItsRow_removesFilesAndDatabaseRow() throws Exception {
        // The dance is already on disk, so the delete has a zip and an unpacked folder to remove.
        downloaded("1001");
        DanceLibarayActivity activity = openLibrary(1);
        SwipeMenuListView list = shownList(activity);
        View row = row(list, 0);
        // The touch starts 10 px inside the list's right edge at the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 20 px each, 400 px to the left in all, with event times t+20 up to
        // t+400, and the lift at t+500, which opens the row's swipe menu.
        for (int dx = 20; dx <= 400; dx += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x - 400, y, 0));
        // The menu item is found by its text, since the swipe menu builds its own views inside the
        // row.
        TextView delete = textView(row, "Delete");
        assertNotNull(delete);
        assertTrue(delete.isShown());
        delete.performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ((TextView) confirm.findViewById(R.id.dialog_btn2)).performClick();
        // Confirming with the dialog's second button removes the zip, the unpacked folder and the
        // database row.
        assertFalse(new File(AppPaths.dancePath + "1001.zip").exists());
        assertFalse(new File(AppPaths.dancePath + "detail/1001").exists());
        assertEquals(null, dbRow("1001"));
        // The list is read again; the server still offers the dance, now to download.
        waitFor(() -> names(shownList(activity)).size() == 1);
        assertEquals("Download", ((TextView) row(shownList(activity), 0).findViewById(R.id.tv_dance_update)).getText().toString());
    }

    @Test
    public void playDanceVideo_opensThePlayerOnTheDownloadedVideo() throws Exception {
        downloaded("1001");
        DanceLibarayActivity activity = openLibrary(1);
        row(shownList(activity), 0).findViewById(R.id.item_play_btn).performClick();
        // The player is started with the unpacked video's path and the dance name as extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(detail("1001", "1001.mp4"), started.getStringExtra("path"));
        assertEquals("Sample Circle", started.getStringExtra("title"));

        // Registers the video path with Robolectric's media player: 30000 ms long and ready with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(detail("1001", "1001.mp4")), new ShadowMediaPlayer.MediaInfo(30000, 0));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        // The test calls surfaceCreated on each registered callback, which is what starts playback
        // in the player.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Once playing, the player hides its loading view.
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void playDanceVideo_thatCannotBeOpened_closesThePlayer() throws Exception {
        downloaded("1001");
        // Setting this path as a data source now throws an IOException, as a damaged file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(detail("1001", "1001.mp4")), new IOException("damaged video"));
        VideoPlayActivity.playLocal(RuntimeEnvironment.getApplication(), detail("1001", "1001.mp4"), "Sample Circle");
        // playLocal starts from the application context, so the intent is read from the
        // application's shadow rather than an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A video that cannot be opened makes the player finish itself.
        assertTrue(player.isFinishing());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void corruptZip_isRefusedAndRemoved() throws Exception {
        StandIns.server.setCorrupt("1001", true);
        DanceLibarayActivity activity = openLibrary(1);
        row(shownList(activity), 0).findViewById(R.id.tv_dance_update).performClick();
        waitFor(DanceJobsTest::dialogGone);
        // A bad zip is reported with the failure tip, and neither the zip nor a detail folder is
        // kept.
        assertEquals("Dance download failed", tip(activity));
        assertFalse(new File(AppPaths.dancePath + "1001.zip").exists());
        assertFalse(new File(AppPaths.dancePath + "detail/1001").exists());
    }

    @Test
    public void unpackFailure_afterDownload_isRefusedAndKeepsTheOldRecord() throws Exception {
        // An older copy's record is left after its zip was removed, and a stale file stands
        // where the dance unpacks, so the download arrives but cannot be unpacked.
        dao().insert(dbDance("1001", 1, "Sample Circle"));
        // A plain file at detail/1001 stands where a folder must be created, so unpacking fails.
        new File(AppPaths.dancePath + "detail/1001").createNewFile();
        DanceLibarayActivity activity = openLibrary(1);
        row(shownList(activity), 0).findViewById(R.id.tv_dance_update).performClick();
        waitFor(DanceJobsTest::dialogGone);
        assertEquals("Dance download failed", tip(activity));
        assertFalse(new File(AppPaths.dancePath + "1001.zip").exists());
        // The failed unpack keeps the old record's version "1" and deletes the downloaded zip.
        assertEquals("1", dbRow("1001").versionCode);
    }

    @Test
    public void downloadDance_alreadyFetchedFromAnotherTab_closesTheDialog() throws Exception {
        // An older copy is filed under the first tab while the server lists it under the second,
        // so the dance shows in both.
        dao().insert(dbDance("2001", 1, "Sample Line"));
        // Two rows on the first tab: the served "1001" and the stored "2001".
        DanceLibarayActivity activity = openLibrary(2);
        activity.findViewById(R.id.ll_authorization_dance).performClick();
        waitFor(() -> names(shownList(activity)).size() == 1);
        row(shownList(activity), 0).findViewById(R.id.tv_dance_update).performClick();
        waitFor(DanceJobsTest::dialogGone);
        // Downloading from the second tab leaves 2001.zip on disk, which the first tab does not
        // yet reflect.
        assertTrue(new File(AppPaths.dancePath + "2001.zip").isFile());

        // Back on the first tab its row still offers the download; the dance is current, so no
        // request starts and the dialog must not stay open.
        activity.findViewById(R.id.ll_base_dance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the first tab is "2001", still labelled from the earlier read.
        TextView label = row(shownList(activity), 1).findViewById(R.id.tv_dance_update);
        assertEquals("Download", label.getText().toString());
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click finds the dance current and closes the dialog at once rather than leaving it
        // open with no request.
        assertTrue(dialogGone());
    }

    @Test
    public void downloadState_comparesVersionsAsNumbers() throws Exception {
        // The fragment is created without an activity; getDownType is called directly on a served
        // entry.
        DanceManagerFragment fragment = new DanceManagerFragment();
        DanceData.DataBean.DancestepBean served = new DanceData.DataBean.DancestepBean();
        served.fileId = "7001";
        served.versionCode = "10";
        // No zip and no row: the dance must be downloaded.
        assertEquals(DanceManagerFragment.ALL_NEED_DOWNLOAD, fragment.getDownType(served));

        new File(AppPaths.dancePath).mkdirs();
        new File(AppPaths.dancePath + "7001.zip").createNewFile();
        // A zip with no database row counts as current.
        assertEquals(DanceManagerFragment.ALL_DOWN, fragment.getDownType(served));

        DanceDbEntity stored = dbDance("7001", 1, "Seven");
        stored.versionCode = "9";
        dao().insert(stored);
        // 9 is below 10, so the stored copy is older.
        assertEquals(DanceManagerFragment.ALL_NEED_UPDATE, fragment.getDownType(served));
        served.versionCode = "9";
        // Equal versions count as current.
        assertEquals(DanceManagerFragment.ALL_DOWN, fragment.getDownType(served));
        served.versionCode = "1";
        // A stored 9 above the served 1 also counts as current, never as an update.
        assertEquals(DanceManagerFragment.ALL_DOWN, fragment.getDownType(served));
    }
}
