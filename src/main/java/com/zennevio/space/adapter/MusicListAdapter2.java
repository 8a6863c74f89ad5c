/*
 * Lists BatteryInfo entries as numbered rows that show each entry's serial number and a "use"
 * button. The button's visibility, text and colours depend on whether the entry is enabled, on its
 * level, and on whether its label equals the string given to setCurrentMusic. Rows are recycled
 * through a ViewHolder. Each time a row is first inflated it is measured and its height stored in
 * itemHeight. A tap on the button reports the row index to the OnUseClickListener.
 */
package com.zennevio.space.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennevio.space.R;
import com.zennevio.space.model.BatteryInfo;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.UiUtils;

import java.util.List;

public class MusicListAdapter2 extends BaseAdapter {
    Context context;
    List<BatteryInfo> musicList;
    String selectedMusic;
    OnUseClickListener listener;
    /**
     * Holds the natural height of the most recently inflated row, measured in getView, and stays 0
     * until a row has been created.
     */
    public int itemHeight;

    public MusicListAdapter2(Context context, List<BatteryInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    public void setOnUseClickListener(OnUseClickListener onUseClickListener) {
        this.listener = onUseClickListener;
    }

    /**
     * A null or empty argument is ignored and the previous selection stays, so this method can set
     * the current entry but cannot clear it.
     */
    public void setCurrentMusic(String selected) {
        if (!TextUtils.isEmpty(selected)) {
            selectedMusic = selected;
        }
    }

    @Override
    public int getCount() {
        return musicList==null? 0: musicList.size();
    }

    @Override
    public Object getItem(int i) {
        return musicList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, matching getItem, which is indexed the same way.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_music_item,null);
            holder = new ViewHolder();
            // Both MeasureSpec arguments of 0 mean UNSPECIFIED, so the row reports the height its
            // layout asks for, before the 40dp params below are applied.
            view.measure(0,0);
            itemHeight = view.getMeasuredHeight();
            Logger.logError("scrollview", "hhhh=" + itemHeight);
            holder.tvNum = (TextView) view.findViewById(R.id.tv_num);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvUse = (TextView) view.findViewById(R.id.tv_use);
            holder.ivHorn = (ImageView) view.findViewById(R.id.iv_horn);
            holder.viewDivider = view.findViewById(R.id.view_divider);
            holder.rlParent = (RelativeLayout) view.findViewById(R.id.rl_parent);
            // Forces the row container to a fixed 40dp height, whatever height the layout file
            // gives it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(40.0F));
            holder.rlParent.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BatteryInfo battery = musicList.get(i);

        // Display numbers are 1-based, so position 0 shows "1".
        holder.tvNum.setText(String.valueOf(i + 1));
        holder.tvName.setText(battery.getSerialNo());
        // The match uses the entry's label, while the row text shows its serial number. An unset
        // selection never matches.
        boolean current = !TextUtils.isEmpty(selectedMusic) && selectedMusic.equals(battery.getLabel());
        // Enabled rows replace the number with the horn icon and always show the button.
        if (battery.isEnabled()) {
            holder.tvNum.setVisibility(View.GONE);
            holder.ivHorn.setVisibility(View.VISIBLE);
            holder.tvUse.setVisibility(View.VISIBLE);
            Glide.with(context).load(Integer.valueOf(R.mipmap.volume)).into(holder.ivHorn);
            if (battery.getLevel() == 0 &&
                    !current) {
                holder.tvUse.setBackgroundResource(R.drawable.shape_use_bg);
                holder.tvUse.setTextColor(Color.parseColor("#ccffffff"));
                holder.tvUse.setText(R.string.use);
            } else {
                holder.tvUse.setBackgroundResource(R.drawable.shape_use_bg_selected);
                holder.tvUse.setTextColor(Color.parseColor("#131313"));
                if (current) {
                    holder.tvUse.setText(R.string.current_music);
                } else {
                    holder.tvUse.setText(R.string.use);
                    holder.tvUse.setBackgroundResource(R.drawable.shape_use_bg);
                    holder.tvUse.setTextColor(Color.parseColor("#ccffffff"));
                }

            }
        } else {
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.ivHorn.setVisibility(View.GONE);
            // On a disabled row the button appears only for the current entry, labelled as
            // current. Otherwise it is hidden.
            if (!current) {
                holder.tvUse.setVisibility(View.GONE);
            } else {
                holder.tvUse.setVisibility(View.VISIBLE);
                holder.tvUse.setBackgroundResource(R.drawable.shape_use_bg_selected);
                holder.tvUse.setTextColor(Color.parseColor("#131313"));
                holder.tvUse.setText(R.string.current_music);
            }
        }
        // The listener is replaced on every bind so that a recycled row reports its new position
        // i, not the position it was first created for.
        holder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUseClick(i);
            }
        });
        // The last row hides its divider. The else branch matters because a recycled row may
        // arrive with the divider already hidden.
        if(i == musicList.size() - 1){
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView ivHorn;
        TextView tvNum, tvName, tvUse;
        View viewDivider;
        RelativeLayout rlParent;
    }

    public interface OnUseClickListener {
        void onUseClick(int i);
    }
}
