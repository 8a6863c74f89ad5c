/*
 * Tracks which of three light options was tapped and shows the marker image of only that option.
 * onClick maps the tapped row to selectedIndex, and setMode hides all three images before showing
 * the matching one. The fields are filled by view binding, so binding must happen before any click
 * is handled.
 */
package com.zennevio.space.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.Unbinder;

import com.zennevio.space.R;

/**
 * 灯光弹窗
 */
public class LightPopup implements View.OnClickListener {

    @BindView(R.id.rl_open_light)
    RelativeLayout rl_open_light;
    @BindView(R.id.img_open_light)
    ImageView img_open_light;
    @BindView(R.id.rl_close_light)
    RelativeLayout rl_close_light;
    @BindView(R.id.img_close_light)
    ImageView img_close_light;
    @BindView(R.id.rl_rgb)
    RelativeLayout rl_rgb;
    @BindView(R.id.img_rgb)
    ImageView img_rgb;

    Unbinder unbinder;

    public int selectedIndex = 0;               // 当前选择的条目索引，0表示开灯，1表示关灯，2表示RGB
    public int mode = 0;                        // 当前的灯光模式

    private void hideAll(){
        img_open_light.setVisibility(View.GONE);
        img_close_light.setVisibility(View.GONE);
        img_rgb.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the mode is unchanged; since mode starts at 0, tapping the first row
     * before any other leaves the images as they were.
     */
    private void setMode(int _mode) {
        if (mode != _mode) {
            mode = _mode;
            hideAll();
            ImageView imageView = null;
            switch (mode) {
                case 0:
                    imageView = img_open_light;
                    break;
                case 1:
                    imageView = img_close_light;
                    break;
                case 2:
                    imageView = img_rgb;
                    break;
                default:
                    // Any other value leaves all three images hidden.
                    return;
            }
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three rows return here, so selectedIndex and the images stay as they
        // were.
        switch (v.getId()){
            default:
                return;
            case R.id.rl_open_light:
                selectedIndex = 0;
                break;
            case R.id.rl_close_light:
                selectedIndex = 1;
                break;
            case R.id.rl_rgb:
                selectedIndex = 2;
                break;
        }
        setMode(selectedIndex);
    }

}
