/*
 * Shows a ZoomDragStationView from the layout_zoom_drag layout and builds one fixed
 * StationLocation in onCreate. The view gets that location only when chang runs, which sets it and
 * redraws. The activity opts out of the base class's event bus hook and has no presenter, so
 * onEventComming has nothing to do.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.model.StationLocation;
import com.zennevio.space.widget.ZoomDragStationView;

public class ZoomDragViewActivity extends BaseActivity
{
    ZoomDragStationView station_view;
    private StationLocation locationModel;
    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public BasePresenter getPresenter()
    {
        return null;
    }
    /**
     * Takes a View so it matches Android's signature for layout onClick handlers. invalidate makes
     * the view draw again with the new location.
     */
    public void chang(View view)
    {
        station_view.setLocation(locationModel);
        station_view.invalidate();;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zoom_drag);

        // Has to follow setContentView; before that, the lookup finds no view.
        station_view = findViewById(R.id.station_view);
        // Four corner points (x0..x3, y0..y3) set as fixed values. They are not drawn until chang
        // runs.
        locationModel=new StationLocation();
        locationModel.x0=0;
        locationModel.y0=0.3f;
        locationModel.x1=0;
        locationModel.y1=2.8f;
        locationModel.x2=3;
        locationModel.y2=3.1f;
        locationModel.x3=3;
        locationModel.y3=0.2f;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter)
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
