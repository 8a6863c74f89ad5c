package com.zennevio.space.view;

import com.zennevio.space.marker.Marker;

/**
 * View side of the home screen (SpaceMainActivity) for MainActivityPresent.
 */
public interface MainView extends Marker {
    void test();
}
