/*
 * Scans the device's external audio store into a static list of BatteryInfo records used as song
 * entries. Only files larger than 800000 bytes that have a display name are kept. Results live in
 * static fields: songs holds the list, while selectedIndex and hasSelection mark the entry whose
 * path equals the saved dance_music_selected preference. The other private fields hold the current
 * row while loadSongs walks the cursor.
 */
package com.zennevio.space.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zennevio.space.model.BatteryInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicLoader {

    public static List<BatteryInfo> songs;
    public static BatteryInfo currentSong;
    /**
     * selectedIndex and hasSelection are set only on a match, and loadSongs never resets them, so
     * after a rescan with no match they keep their earlier values.
     */
    public static int selectedIndex = -1;
    public static int hasSelection = 0;
    private static String songName;
    private static String artist;
    private static String filePath;
    private static int duration;
    private static long size;
    private static long albumId;
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    private static long songId;
    private static int count;

    /**
     * Each call replaces songs. count is reset at the start of each call, so selectedIndex refers
     * to a position in the new list.
     */
    public static List<BatteryInfo> loadSongs(Context context) {
        songs = new ArrayList<BatteryInfo>();
        count = 0;
        // A null projection returns every column, and rows come sorted by TITLE_KEY. A null cursor
        // leaves songs as an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                currentSong = new BatteryInfo();
                songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                songId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));// 获取绝对路径
                duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                String firmware = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                // BatteryInfo fields carry song data here: model holds the artist, label the
                // absolute path, capacity the byte size, timestamp the album id and firmware the
                // album name.
                currentSong.setModel(artist);
                currentSong.setLabel(filePath);
                currentSong.setDuration((long) duration);
                currentSong.setCapacity(size);
                currentSong.setTimestamp(albumId);
                currentSong.firmware=firmware;
                String musicPath = PreferenceUtils.getString2(context, "dance_music_selected","");
                // The selection match applies the same size and name filter as below, so only a
                // kept song sets selectedIndex to the current count.
                if(TextUtils.equals(filePath, musicPath) && size > 800000 && !TextUtils.isEmpty(songName)){
                    currentSong.setLevel(1);
                    // The match is tested before the song is added, so count equals the position
                    // it is about to take. With two songs already kept, selectedIndex becomes 2
                    // and the song lands at index 2.
                    selectedIndex = count;
                    Logger.logError("index_selected","index_selected="+selectedIndex);
                    hasSelection = 1;
                }
                if (size > 800000 && !TextUtils.isEmpty(songName)) {// 只收录大于800K的文件
                    // A name such as "Singer-Song.mp3" gives artist "Singer" and serial number
                    // "Song". For "A-B-C.mp3" only the first two pieces are used, which gives "A"
                    // and "B". The local array named songs shadows the static list only inside
                    // this block.
                    if(songName.contains("-")){
                        String[] songs = songName.split("-");
                        artist = songs[0];
                        currentSong.setModel(artist);
                        songName = songs[1];
                        String[] parts = songName.split("\\.");
                        currentSong.setSerialNo(parts[0]);
                        Logger.logError("songindex","name="+songName+"   name=");
                    }else {
                        // Without a dash, the serial number is the name up to its first dot, so
                        // "track.mp3" gives "track".
                        String[] parts = songName.split("\\.");
                        currentSong.setSerialNo(parts[0]);
                    }
                    songs.add(currentSong);
                    count++;
                }
            }
            cursor.close();
        }
        return songs;
    }

}
