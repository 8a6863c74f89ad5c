package com.zennevio.space.present;

import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.marker.Marker;
import com.zennevio.space.model.StationSource;

/**
 * Presenter of the settings screen; it only holds the station model.
 */
public class SettingPresenter extends BasePresenter<StationSource, Marker> {

    public SettingPresenter(StationSource source) {
        model = source;
    }
}
