/*
 * Shows the songs found on the device in a paged list, plays the one tapped and saves chosen songs
 * to the database. A background thread fills list through MusicLoader while a spinner turns. The
 * handler then hides the spinner, builds the list view and shows the first page. list holds every
 * song and musicList only the pages shown, 30 per page; because pages are appended in order, a
 * position means the same entry in both. Songs are BatteryInfo objects whose label is used as the
 * file path.
 */
package com.zennevio.space.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.adapter.MusicListAdapter;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.model.BatteryInfo;
import com.zennevio.space.util.MusicLoader;
import com.zennevio.space.util.Logger;
import com.zennevio.space.widget.MaterialRefreshLayout;
import com.zennevio.space.widget.MaterialRefreshListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseMusicActivity extends BaseActivity {

    @BindView(R.id.rl_loading)
    RelativeLayout rl_loading;
    @BindView(R.id.iv_loading)
    ImageView iv_loading;
    /**
     * Holds every song; the loader thread replaces it wholesale, so it is read only after message
     * 1 arrives.
     */
    List<BatteryInfo> list = new ArrayList<>();
    @BindView(R.id.refresh)
    MaterialRefreshLayout materialRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    MusicListAdapter adapter;
    /**
     * One-based page counter; page n covers list indexes (n-1)*30 to n*30-1.
     */
    int page = 1;
    List<BatteryInfo> musicList = new ArrayList<>();
    Unbinder unbinder;
    /**
     * Position of the last tapped song, or -1 before any tap.
     */
    int oldIndex = -1;
    MediaPlayer player;
    boolean playerPrepared;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The loader thread sends message 1 once; handling it here keeps all view work on
                // the UI thread.
                case 1:
                    if (rl_loading == null) {
                        break;
                    }
                    rl_loading.setVisibility(View.GONE);
                    iv_loading.clearAnimation();
                    initView();
                    loadMore();
                    break;
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter event) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_music_layout);
        unbinder = ButterKnife.bind(this);
        // Spins the loading icon about its centre once every 1.5 seconds until the handler clears
        // the animation.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF
                , 0.5f);
        ra.setDuration(1500);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setRepeatMode(Animation.RESTART);
        iv_loading.setAnimation(ra);

        // Loading runs off the UI thread; its result reaches the views only through handler
        // message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                list = MusicLoader.loadSongs(ChooseMusicActivity.this);
                handler.sendEmptyMessage(1);
            }
        }).start();


    }


    private void initView() {
        adapter = new MusicListAdapter(this, musicList);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                materialRefreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // Each pull-up advances page before loadMore reads it; the indicator closes 500 ms
                // later whether or not songs were added.
                super.onRefreshLoadMore(materialRefreshLayout);
                page = page + 1;
                loadMore();
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        materialRefreshLayout.finishRefreshLoadMore();

                    }
                }, 500);

            }
        });
        adapter.setListener(new MusicListAdapter.OnMusicItemListener() {

            @Override
            public void onItemClick(final View view, int position) {
                // Tapping the playing song pauses it and tapping the current paused song resumes
                // it. Any other song, or the first tap, starts a new player through setPlayer.
                if(player != null){
                    if(player.isPlaying()&&oldIndex==position) {
                        player.pause();
                        BatteryInfo s  = list.get(position);
                        s.setPresent(true);
                        list.set(position,s);
                    }else {
                        Logger.logError("mussss","oldindex:"+oldIndex+"  position:"+position);
                        if (oldIndex!=position) {
                            setPlayer(position);
                        }else if (playerPrepared) {
                            player.start();
                            BatteryInfo s2  = list.get(position);
                            s2.setPresent(false);
                            list.set(position,s2);
                        }

                    }
                }else {
                    setPlayer(position);
                }
                // The previous row loses both flags and the tapped row is marked charging, then
                // the whole list is refreshed once.
                if(oldIndex!=-1&&oldIndex!=position){
                    BatteryInfo s1  = list.get(oldIndex);
                    s1.setCharging(false);
                    s1.setPresent(false);
                    list.set(oldIndex,s1);
                }
                    BatteryInfo s  = list.get(position);
                    s.setCharging(true);
                    list.set(position,s);

                adapter.notifyDataSetChanged();
                Logger.logError("mussss","oldindex:"+oldIndex+"  position:"+position);
                oldIndex = position;
            }

            @Override
            public void onClickIvRight(int position) {
                // Compares serial numbers against every saved row; the insert returns the new row
                // id, which is only logged.
                List<BatteryInfo> infos = MyApplication.getInstance().getDaoSession().getSongsModelDao()
                        .loadAll();
                BatteryInfo saveSong = list.get(position);
                for (int i = 0; i < infos.size(); i++) {
                    if(infos.get(i).getSerialNo().equals(saveSong.getSerialNo())){  //数据库中已存在该歌曲
                        return;
                    }
                }
                Logger.logError("saveSong","savesong");
                saveSong.setEnabled(true);
                long l = MyApplication.getInstance().getDaoSession().getSongsModelDao().insert(saveSong);
                Logger.logError("ddddd","dddd:"+l);
                list.set(position,saveSong);
                adapter.notifyDataSetChanged();
            }

            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Appends one page of list to musicList. With 45 songs and page 2, indexes 30–44 are added;
     * index 45 then ends the loop, moves page past the end and turns load-more off. A full page of
     * 30 needs list.size() >= page*30.
     */
    private void loadMore() {
        Logger.logError("songIndex","index="+list.size());
        if(list.size()<page*30){
            //不够30条
            for (int i = 0; i <30 ; i++) {
                int songIndex = (page - 1) * 30 + i;
                if(songIndex>=list.size()){
                    page = page  + 1;
                    materialRefreshLayout.setLoadMore(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
                musicList.add(list.get(songIndex));
            }
        }else{
            for (int i = 0; i <30 ; i++) {
                int songIndex =(page-1)*30+i;
                musicList.add(list.get(songIndex));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setPlayer(int position) {
        if(player !=null){
            player.reset();
            player.release();

        }
        BatteryInfo m = list.get(position);
        if (m != null) {
            try {
                playerPrepared = false;
                player = new MediaPlayer();
                Logger.logError("sonaag","song m.getPath():"+m.getLabel()+m.getLevel());
                if(new File(m.getLabel()).exists()){
                    player.setDataSource(m.getLabel());
                    player.prepareAsync();
                }
                // Playback starts in the prepared callback, because prepareAsync returns before
                // the media is ready.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        playerPrepared = true;
                        player.start();
                    }
                });
                player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer player, int i) {
                        Logger.logError("secondery", "persent:" + i);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    Logger.logError("complete","complete");
                }
            });
        }

        // Runs even when the entry is null, so the adapter's selection always follows the tap.
        adapter.setSelectedPosition(position);

    }
    @OnClick(R.id.iv_close)
    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A playing player is stopped and any player is released; the views are unbound afterwards.
        if (player!=null&&player.isPlaying()){
            player.stop();
        }
        if (player!=null){
            player.release();
            player = null;
        }
        unbinder.unbind();
    }
}
