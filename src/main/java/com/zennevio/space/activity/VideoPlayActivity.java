/*
 * Plays a local video file full screen: playLocal starts it with the file path and a title. The
 * video is drawn on a surface sized to the video's aspect ratio; a spinner shows until the player
 * is prepared. A tap shows or hides the playback controls and the back button.
 */
package com.zennevio.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.util.Logger;
import com.zennevio.space.videocontrollerview.ResizeSurfaceView;
import com.zennevio.space.videocontrollerview.VideoControllerView;

import java.io.IOException;

/**
 * Implements the controller's MediaPlayerControl interface, so VideoControllerView drives playback
 * by calling back into this activity's start, pause, seekTo and query methods, all of which check
 * prepared first.
 */
public class VideoPlayActivity extends BaseActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_TITLE = "title";

    @BindView(R.id.videoSurface)
    ResizeSurfaceView mVideoSurface;
    @BindView(R.id.loading)
    ProgressBar mLoadingView;
    @BindView(R.id.act_top_back)
    ImageButton actTopBack;
    @BindView(R.id.back_layout_top)
    RelativeLayout backLayoutTop;
    @BindView(R.id.videoSurfaceContainer)
    FrameLayout videoSurfaceContainer;
    @BindView(R.id.iv_image_look)
    ImageView imageLook;
    @BindView(R.id.loading_image)
    ImageView mImgeLoading;
    @BindView(R.id.loading_percent)
    TextView loadingPercent;
    @BindView(R.id.loadingView)
    RelativeLayout mLoadingViewPercent;
    @BindView(R.id.video_container)
    RelativeLayout mContentView;

    Unbinder unbinder;
    MediaPlayer mPlayer;
    VideoControllerView controller;
    /**
     * Becomes true once prepareAsync has been called, or when setDataSource fails, so that a later
     * surfaceCreated never prepares a player that has no data source.
     */
    boolean prepareStarted;
    /**
     * Set only in onPrepared; until then the control methods leave the player alone, because
     * MediaPlayer rejects start, seek and duration calls before it is prepared.
     */
    boolean prepared;

    public static void playLocal(Context context, String path, String title) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        unbinder = ButterKnife.bind(this);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        // The controller is anchored over the surface container and reads its duration and
        // position back through this activity.
        controller = new VideoControllerView(this);
        controller.setMediaPlayer(this);
        controller.setAnchorView(videoSurfaceContainer);
        controller.setTitle(title);

        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        // At the end of the video the controller is shown with show(0), the same call onPause
        // makes, and the back bar is made visible so the user can replay or leave.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                controller.show(0);
                backLayoutTop.setVisibility(View.VISIBLE);
            }
        });
        // If the path cannot be set, the activity finishes; prepareStarted is raised first,
        // because the surface may still be created before the activity goes away.
        try {
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            prepareStarted = true;
            finish();
        }
        // Preparation waits for the surface, so the player has a display before it begins
        // decoding.
        mVideoSurface.getHolder().addCallback(this);

        // A tap toggles the controller and keeps the back bar in step with the controller's
        // visibility.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.toggle();
                backLayoutTop.setVisibility(controller.isShowing() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.act_top_back)
    public void setActTopBack() {
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is attached again on every creation because surfaceDestroyed detaches it.
        mPlayer.setDisplay(holder);
        // The surface is created again when the screen comes back; the player is prepared once.
        if (!prepareStarted) {
            prepareStarted = true;
            mPlayer.prepareAsync();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // mPlayer is null after onDestroy, so a late surface callback must not touch it.
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        Logger.logError("video", "size=" + mp.getVideoWidth() + "x" + mp.getVideoHeight());
        mLoadingViewPercent.setVisibility(View.GONE);
        // The surface can only be sized here, since the video dimensions are unknown until the
        // player is prepared.
        mVideoSurface.adjustSize(mContentView.getWidth(), mContentView.getHeight(), mp.getVideoWidth(), mp.getVideoHeight());
        mp.start();
        controller.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause happens only if the player is actually playing; the controller and back bar
        // then stay visible to show the paused state.
        if (prepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            controller.show(0);
            backLayoutTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.release();
        // Setting mPlayer to null lets surfaceDestroyed skip the player once it has been released.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        unbinder.unbind();
    }

    @Override
    public void start() {
        // Before onPrepared, a start request from the controller is ignored rather than passed to
        // an unprepared player.
        if (prepared) {
            mPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (prepared) {
            mPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        // Reports 0 until prepared, so the controller's progress shows an empty bar while the
        // spinner is up.
        return prepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            mPlayer.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mPlayer.isPlaying();
    }
}
