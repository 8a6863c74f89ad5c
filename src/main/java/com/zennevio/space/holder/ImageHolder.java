package com.zennevio.space.holder;

import android.app.Activity;
import android.view.View;

import com.zennevio.space.bean.MainShowBean;

/**
 * The spare slot while no spare drone is connected: a fixed picture and label (item_image).
 */
public class ImageHolder extends BaseStateHolder {

    public ImageHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void bindData(MainShowBean bean) {
    }
}
