/*
 * Drone-type picker with three rows: ll_fylo is type 1, ll_dengqiu type 2 and ll_edu type 3. Row
 * backgrounds show the current type, which starts from UserSession.getDroneType(). Tapping a row
 * sends the host SpaceMainActivity that row's type, or -1 if that row is already current, and then
 * highlights the row.
 */
package com.zennevio.space.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.activity.SpaceMainActivity;
import com.zennevio.space.base.BaseFragment;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.util.UserSession;

public class RightMenuFragment extends BaseFragment {//侧滑
    @BindView(R.id.ll_fylo)
    View ll_fylo;
    @BindView(R.id.ll_dengqiu)
    View ll_dengqiu;
    @BindView(R.id.ll_edu)
    View ll_edu;
    /**
     * Current highlighted type. Any value other than 1, 2 or 3 leaves every row unhighlighted.
     */
    int droneType;
    Unbinder unbinder;
    SpaceMainActivity mActivity;
    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right,null);
        unbinder = ButterKnife.bind(this,view);
        droneType = UserSession.getDroneType();
        // The host must be a SpaceMainActivity, or the cast throws ClassCastException.
        mActivity = (SpaceMainActivity)getActivity();
        setSelectBg();
        return view;
    }

    private void setSelectBg() {
        int dIsnse = Color.parseColor("#161616");
        int activatedBg = Color.parseColor("#555555");
        // Only the row whose type equals droneType gets the highlight color; the other rows get
        // the plain color.
        ll_fylo.setBackgroundColor(droneType == 1 ? activatedBg : dIsnse);
        ll_dengqiu.setBackgroundColor(droneType == 2 ? activatedBg : dIsnse);
        ll_edu.setBackgroundColor(droneType == 3 ? activatedBg : dIsnse);
    }

    @OnClick(R.id.ll_fylo)
    void selectFylo(){
        // Example: with droneType 3 the host gets 1; with droneType 1 it gets -1. In both cases
        // droneType becomes 1, so the row stays highlighted after a -1.
        mActivity.selectDroneType(droneType == 1 ? -1 : 1);
        droneType = 1;
        setSelectBg();
    }
    @OnClick(R.id.ll_dengqiu)
    void selectD01(){
        mActivity.selectDroneType(droneType == 2 ? -1 : 2);
        droneType = 2;
        setSelectBg();
    }
    @OnClick(R.id.ll_edu)
    void selectEdu(){
        mActivity.selectDroneType(droneType == 3 ? -1 : 3);
        droneType = 3;
        setSelectBg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder stays null if onCreateView never ran.
        if (unbinder != null){
            unbinder.unbind();
        }
    }
}
