/*
 * Bound service that plays one audio file at a time through a single MediaPlayer. Clients get the
 * service from MusicBinder and call playPath to replace the current player. Playback starts once
 * asynchronous preparation finishes, and clients can then pause, resume, stop or read the
 * position. The prepared flag marks a player that has reached onPrepared and has not been stopped,
 * and resume checks it. onCreate makes sure the music directory exists.
 */
package com.zennevio.space.receiver;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zennevio.space.config.AppPaths;
import com.zennevio.space.util.AppLogger;

import java.io.File;
import java.io.IOException;

public class MusicService extends Service {
    MediaPlayer mediaPlayer;
    public String currentPath;
    private String musicDirectory = AppPaths.musicPath;
    private  MusicBinder binder = new MusicBinder();
    private MediaPlayer.OnCompletionListener completionListener;
    private boolean prepared;
    /**
     * The listener is stored so that each player created later by playPath gets it too.
     */
    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        if (mediaPlayer != null)
            mediaPlayer.setOnCompletionListener(listener);
    }

    public void playPath(String path) {
        AppLogger.logError("playmusic", "path=" + path);
        if (mediaPlayer != null) {
            // The old player is reset and released, and the stored position set back to 0, before
            // a new one is made.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playPosition = 0;
        }
        mediaPlayer = new MediaPlayer();
        prepared = false;
        mediaPlayer.setOnCompletionListener(completionListener);
        try {
            mediaPlayer.setDataSource(path);
            // currentPath changes only when setDataSource succeeds. On an IOException the new,
            // unprepared player stays in place and the method returns.
            currentPath = path;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                // This starts whatever player the field holds at callback time, not the callback
                // argument.
                MusicService.this.mediaPlayer.start();
                AppLogger.logError("playmusic", "start play song=" + path);
            }
        });
    }

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        // Only a playing player is stopped. A paused one keeps prepared true, so resume can still
        // start it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared) {
            // Started only after onPrepared has run and while the player has not been stopped.
            mediaPlayer.start();
        }
    }

    long playPosition = 0;

    /**
     * Position in milliseconds. The last value read is returned after the player is released in
     * onDestroy, and playPath resets it to 0.
     */
    public long getPosition() {
        if (mediaPlayer != null) {
            playPosition = mediaPlayer.getCurrentPosition();
        }
        return playPosition;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        File file = new File(musicDirectory);
        if (!file.exists()) {
            // mkdirs also creates missing parent folders, and its result is only logged.
            boolean b = file.mkdirs();
            AppLogger.logError("CREATE_DIR", "result" + b);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logError("playmusic", "onDestroy=");
        if (mediaPlayer != null) {
            // The player is released whatever state it is in.
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
