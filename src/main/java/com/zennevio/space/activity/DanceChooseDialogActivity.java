/*
 * Shows a full-height list of stored dances for the current drone type, anchored to the right edge
 * and grouped under header rows by bookType, and lets the user change the active dance. onCreate
 * loads mListData from the database, then sizes the window, then builds the adapter over that
 * list, so the data must be loaded before initList runs. Picking a different dance opens a
 * confirmation dialog whose title depends on AppPaths.uploadPending. Confirming posts an
 * EventCenter with code 26 and the chosen entry over EventBus, then closes the screen. If the
 * current dance is stored, its name appears in tv_drone_name.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.adapter.DanceChooseAdapter;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.dialog.DanceChangeTipDialog;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DanceChooseDialogActivity extends BaseActivity {

    Unbinder unbinder;
    @BindView(R.id.dance_choose_list_view)
    ListView dance_choose_list_view;
    @BindView(R.id.tv_drone_num)
    TextView tv_drone_num;
    @BindView(R.id.tv_drone_name)
    TextView tv_drone_name;
    DanceChooseAdapter adapter;
    /**
     * The flat list the adapter draws from. Each non-empty group appears as a header entity with
     * isHead set, followed by that group's entries. It is filled once in getDbDanceLibary and not
     * changed afterwards.
     */
    List<DanceDbEntity> mListData = new ArrayList<>();

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance_choose);
        unbinder = ButterKnife.bind(this);
        getDbDanceLibary();
        initWindow();
        initList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    private void getDbDanceLibary() {
        DanceDbEntityDao danceDbEntityDao = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
        // Only rows whose danceType matches the current drone type are read. Groups for bookType 1
        // and 2 are then taken from that result, and rows with any other bookType are not shown.
        List<DanceDbEntity> dbData = danceDbEntityDao.queryBuilder().where(DanceDbEntityDao.Properties.danceType.eq(UserSession.getDroneType())).list();
        List<DanceDbEntity> userList = getDateByType(dbData, 1);
        // A header is added only when its group has rows, so an empty group gets no heading. For
        // example, two bookType 1 rows and no bookType 2 rows give three items: one header and the
        // two rows.
        if (userList.size() > 0) {
            DanceDbEntity head = new DanceDbEntity();
            head.isHead = true;
            head.bookType = 1;
            mListData.add(head);
            mListData.addAll(getDateByType(dbData, head.bookType));
        }
        List<DanceDbEntity> syncList = getDateByType(dbData, 2);
        if (syncList.size() > 0) {
            DanceDbEntity head = new DanceDbEntity();
            head.isHead = true;
            head.bookType = 2;
            mListData.add(head);
            mListData.addAll(getDateByType(dbData, head.bookType));
        }
    }

    private void initList() {
        adapter = new DanceChooseAdapter(mListData);
        dance_choose_list_view.setAdapter(adapter);
        dance_choose_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only view type 1 responds to taps. Any other type falls through the switch and
                // the tap does nothing.
                final int type = adapter.getItemViewType(position);
                switch (type) {
                    case 1:
                        // Choosing the dance that is already active just closes the screen, with
                        // no dialog and no event.
                        if (mListData.get(position).fileId.equals(UserSession.getDanceId())) {//点击的是相同的舞蹈
                            finish();
                            return;
                        } else {
                            // Both branches build the same dialog with the same confirm action.
                            // They differ only in the title: chooce_dance_tip when an upload is
                            // pending, and chooce_dance_tip1 otherwise.
                            if (AppPaths.uploadPending) {
                                DanceChangeTipDialog dialog = new DanceChangeTipDialog(DanceChooseDialogActivity.this);
                                dialog.show();
                                dialog.setTitle(getString(R.string.chooce_dance_tip));
                                dialog.setListener(new DanceChangeTipDialog.DanceChangeListener() {
                                    @Override
                                    public void onCancelClick() {

                                    }

                                    @Override
                                    public void onEnsureClick() {
                                        // position is final and captured by the listener, so the
                                        // entry posted is the one tapped when the dialog opened.
                                        EventBus.getDefault().post(new EventCenter<DanceDbEntity>(26, mListData.get(position)));
                                        finish();
                                    }
                                });
                            } else {
                                DanceChangeTipDialog dialog = new DanceChangeTipDialog(DanceChooseDialogActivity.this);
                                dialog.show();
                                dialog.setTitle(getString(R.string.chooce_dance_tip1));
                                dialog.setListener(new DanceChangeTipDialog.DanceChangeListener() {
                                    @Override
                                    public void onCancelClick() {

                                    }

                                    @Override
                                    public void onEnsureClick() {
                                        EventBus.getDefault().post(new EventCenter<DanceDbEntity>(26, mListData.get(position)));
                                        finish();
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        });
        // Looks up the current dance by both fileId and drone type. With no match, tv_drone_name
        // is hidden. With several matches, the first is shown.
        List<DanceDbEntity> local = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(UserSession.getDanceId()), DanceDbEntityDao.Properties.danceType.eq(UserSession.getDroneType())).list();
        tv_drone_name.setVisibility(local.size() > 0 ? View.VISIBLE : View.GONE);
        if (local.size() > 0) {
            DanceDbEntity dbEntity = local.get(0);
            String culName = LocaleManager.getInstance().getLocalizedName(dbEntity);
            tv_drone_name.setText(culName);
        }
    }

    private void initWindow() {
        // Places the window against the right edge at full height. The width stays as the theme
        // sets it.
        getWindow().setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns a new list of the entries whose bookType equals type, in their original order. An
     * empty input gives an empty list, and the input list is not modified.
     */
    public List<DanceDbEntity> getDateByType(List<DanceDbEntity> mList, int type) {
        List<DanceDbEntity> tmpList = new ArrayList<>();
        for (DanceDbEntity dance : mList) {
            if (dance.bookType == type) {
                tmpList.add(dance);
            }
        }
        return tmpList;
    }

}
