/*
 * Covers choosing a downloaded dance and previewing it, and picking a song from the phone's
 * library for use. Before each test, the fixture signs in a random phone number, sets drone type
 * 1, deletes the dance directory and registers the test on EventBus, so every posted EventCenter
 * lands in events. downloadedDance writes a zip from StandIns.server, unzips it and inserts the
 * matching DanceDbEntity, which leaves the state a finished download would. PhoneSongs answers
 * MediaStore queries from its static rows. openSongList installs it and waits until
 * ChooseMusicActivity's list has filled.
 */
package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.model.BatteryInfo;
import com.zennevio.space.util.FileUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.ZipUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DanceChoiceAndMusicJobsTest {

    /** The phone's song library as MediaStore answers it. */
    public static class PhoneSongs extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row must give its values in this column order: id, display name, artist, file
            // path, duration in ms, size, album id and album name.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM});
            for (Object[] row : rows) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Filled by onEvent, because signIn registers this test instance on the default EventBus.
     */
    private final List<EventCenter> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventCenter event) {
        events.add(event);
    }

    @Before
    public void signIn() {
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Math.random() * 80000000 truncates to 0..79999999, so the suffix runs from 10000000 to
        // 89999999. The number is therefore 11 digits between 13810000000 and 13889999999, and
        // repeated runs rarely reuse an account.
        String phone = "138" + (10000000 + (int) (Math.random() * 80000000));
        StandIns.signIn(phone);
        UserSession.setDroneType(1);
        // The dance directory is emptied so dances written by earlier tests do not appear in the
        // chooser.
        FileUtils.deleteFile(AppPaths.dancePath);
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static DanceDbEntity downloadedDance(String fileId, int bookType, String name, double maxHeight) throws Exception {
        new File(AppPaths.dancePath).mkdirs();
        try (FileOutputStream out = new FileOutputStream(AppPaths.dancePath + fileId + ".zip")) {
            out.write(StandIns.server.danceZip(fileId));
        }
        // Unpacks into dancePath + "detail/" + fileId; for example, "1001" unpacks into dancePath
        // + "detail/1001".
        ZipUtils.unzipFile(AppPaths.dancePath + fileId + ".zip", AppPaths.dancePath + "detail/" + fileId);
        DanceDbEntity e = new DanceDbEntity();
        e.fileId = fileId;
        e.bookType = bookType;
        e.danceType = 1;
        e.versionCode = "1";
        e.name = name;
        e.nameEn = name;
        e.dronenum = 1;
        e.duration = 15000;
        e.max_height = maxHeight;
        // The database row is inserted after the files exist, so the app finds both the entry and
        // its unpacked files.
        MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().insert(e);
        return e;
    }

    /** Serves PhoneSongs.rows as MediaStore and opens the song list once its loader has filled it. */
    private static ChooseMusicActivity openSongList() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the app's media queries to PhoneSongs.
        Robolectric.setupContentProvider(PhoneSongs.class, MediaStore.AUTHORITY);
        ChooseMusicActivity activity = Robolectric.buildActivity(ChooseMusicActivity.class).setup().get();
        RecyclerView songs = activity.findViewById(R.id.recyclerview);
        // Polls up to 60 times, sleeping 50 ms and advancing the looper 20 ms each time, about 4.2
        // s in all. It stops once the adapter exists and has an item. It asserts nothing itself,
        // so callers check the count.
        for (int i = 0; i < 60 && (songs.getAdapter() == null || songs.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return activity;
    }

    private static View firstRow(RecyclerView songs) {
        // Lays out before looking the holder up. Callers fetch the row again after each click
        // rather than keeping the old view, since rebinding can replace it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return songs.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void chooseDance_postsEvent26ThenPreviewShowsItsImage() throws Exception {
        // Two dances with different book types, so the chooser shows two groups.
        downloadedDance("1001", 1, "Sample Circle", 2.3);
        downloadedDance("2001", 2, "Sample Line", 1.5);
        // The current dance is "1001", whose name the chooser shows in its header.
        UserSession.setDanceId("1001");

        DanceChooseDialogActivity chooser = Robolectric.buildActivity(DanceChooseDialogActivity.class).setup().get();
        assertEquals("Sample Circle", ((TextView) chooser.findViewById(R.id.tv_drone_name)).getText().toString());
        ListView list = chooser.findViewById(R.id.dance_choose_list_view);
        assertEquals(4, list.getAdapter().getCount()); // two book-type headers, each with its dance
        // Position 3 is the second group's dance, "2001", as the header/dance layout above gives
        // it.
        list.performItemClick(null, 3, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming posts event 26 carrying the chosen entity, then closes the chooser.
        confirm.findViewById(R.id.dialog_ensure).performClick();

        assertEquals(1, events.size());
        assertEquals(26, events.get(0).getEventCode());
        DanceDbEntity chosen = (DanceDbEntity) events.get(0).getData();
        assertEquals("2001", chosen.fileId);
        assertTrue(chooser.isFinishing());

        // The show screen makes the posted dance the current one, then opens its preview.
        UserSession.setDanceId(chosen.fileId);
        DanceImagePreviewActivity preview = Robolectric.buildActivity(DanceImagePreviewActivity.class).setup().get();
        assertEquals("Max height: 2.00 m", ((TextView) preview.findViewById(R.id.tv_max_height)).getText().toString());
        View photo = preview.findViewById(R.id.photo_view);
        // The image loads asynchronously, so the loop polls up to 40 times (50 ms of sleep plus 20
        // ms of looper time each) until the image view has a drawable.
        for (int i = 0; i < 40 && ((android.widget.ImageView) photo).getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(((android.widget.ImageView) photo).getDrawable());
        // Tapping the image closes the preview.
        photo.performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void music_listsPhoneSongsPlaysPausesAndUsesOne() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Artist-Night Flight.mp3");
        song.getParentFile().mkdirs();
        song.createNewFile();
        // ShadowMediaPlayer plays only data sources it has media info for. Here that is 200000 ms
        // of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        PhoneSongs.rows.clear();
        // A 200000 ms song, and a 3000 ms ring tone with an empty artist.
        PhoneSongs.rows.add(new Object[]{1L, "Artist-Night Flight.mp3", "Artist", song.getPath(), 200000, 3000000L, 7L, "Album"});
        PhoneSongs.rows.add(new Object[]{2L, "ring.mp3", "", "/sdcard/ring.mp3", 3000, 20000L, 8L, ""});

        ChooseMusicActivity activity = openSongList();
        RecyclerView songs = activity.findViewById(R.id.recyclerview);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(1, songs.getAdapter().getItemCount()); // the short ring tone is left out
        View row = firstRow(songs);
        // The row shows "Night Flight" for the file "Artist-Night Flight.mp3", so both the
        // "Artist-" prefix and the extension are dropped.
        assertEquals("Night Flight", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The use control stays hidden until the row is played.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_use).getVisibility());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        MediaPlayer player = activity.player;
        assertTrue(player.isPlaying());
        TextView use = firstRow(songs).findViewById(R.id.tv_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        // Taps alternate: the first one plays, the second pauses and the third resumes the same
        // player.
        firstRow(songs).performClick();
        assertFalse(player.isPlaying());
        firstRow(songs).performClick();
        assertTrue(player.isPlaying());

        use = firstRow(songs).findViewById(R.id.tv_use);
        // Using the song stores it as a BatteryInfo row in the songs table. The serial number
        // holds the shown name, the label holds the file path, and the row is enabled.
        use.performClick();
        List<BatteryInfo> saved = MyApplication.getInstance().getDaoSession().getSongsModelDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals("Night Flight", saved.get(0).getSerialNo());
        assertEquals(song.getPath(), saved.get(0).getLabel());
        assertTrue(saved.get(0).isEnabled());
    }

    @Test
    public void music_rowWithoutFilePath_listStillLoads() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Artist-Night Flight.mp3");
        song.getParentFile().mkdirs();
        song.createNewFile();
        PhoneSongs.rows.clear();
        PhoneSongs.rows.add(new Object[]{3L, "voice note.amr", "", null, 4000, 30000L, 9L, ""}); // no DATA in MediaStore
        // The row without a path comes first, so the loader meets it before the valid song.
        PhoneSongs.rows.add(new Object[]{1L, "Artist-Night Flight.mp3", "Artist", song.getPath(), 200000, 3000000L, 7L, "Album"});

        ChooseMusicActivity activity = openSongList();
        RecyclerView songs = activity.findViewById(R.id.recyclerview);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        // Only the song with a file path is listed.
        assertEquals(1, songs.getAdapter().getItemCount());
        assertEquals("Night Flight", ((TextView) firstRow(songs).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void music_songFileGone_secondTapDoesNotCrash() throws Exception {
        File gone = new File(Environment.getExternalStorageDirectory(), "Music/Artist-Lost Song.mp3");
        // The delete makes sure the file is absent even if an earlier run created it.
        gone.delete();
        PhoneSongs.rows.clear();
        PhoneSongs.rows.add(new Object[]{4L, "Artist-Lost Song.mp3", "Artist", gone.getPath(), 200000, 3000000L, 7L, "Album"});

        ChooseMusicActivity activity = openSongList();
        RecyclerView songs = activity.findViewById(R.id.recyclerview);
        assertEquals(1, songs.getAdapter().getItemCount());
        firstRow(songs).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        firstRow(songs).performClick(); // the file is missing: nothing to play, and no crash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After the two taps, the player is not playing and the screen is still open.
        assertFalse(activity.player.isPlaying());
        assertFalse(activity.isFinishing());
    }
}
