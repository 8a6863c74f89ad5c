/*
 * Shows BatteryInfo records in a RecyclerView. Each row shows the serial number, duration, model
 * and firmware, a charging and presence indicator, and a styled use button. onBindViewHolder works
 * out the indicator from isCharging and isPresent, and styles the use button from isEnabled. It
 * then attaches two click listeners that report the row's position at bind time to an optional
 * OnMusicItemListener: one for the whole row and one for the use button.
 */
package com.zennevio.space.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennevio.space.R;
import com.zennevio.space.model.BatteryInfo;
import com.zennevio.space.util.ValueUtils;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter
{
    Context context;
    List<BatteryInfo> items;
    OnMusicItemListener listener;
    private int selectedPosition;

    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
    }

    /**
     * The raw List is stored unchecked as a list of BatteryInfo. An element of any other type
     * makes the read in onBindViewHolder throw ClassCastException.
     */
    public MusicListAdapter(Context context,List items)
    {
        this.context=context;
        this.items= items;

    }

    public void setListener(OnMusicItemListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        if (items==null)
            return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        MusicViewHolder tmpHolder = (MusicViewHolder) holder;
        // Never reached with a null list, because getItemCount then returns 0.
        if (items == null)
            return;
        final BatteryInfo batteryInfo = items.get(position);
        tmpHolder.nameText.setText(batteryInfo.getSerialNo());
        tmpHolder.durationText.setText(ValueUtils.formatDuration(batteryInfo.getDuration()));
        // Model and firmware are set when non-empty. An empty value clears the text, so a recycled
        // holder does not keep the previously bound row's text.
        if (!TextUtils.isEmpty(batteryInfo.getModel())) {
            tmpHolder.singerText.setText(batteryInfo.getModel());
        } else {
            tmpHolder.singerText.setText("");
        }

        if (!TextUtils.isEmpty(batteryInfo.getFirmware())) {
            tmpHolder.albumText.setText(batteryInfo.getFirmware());
        } else {
            tmpHolder.albumText.setText("");
        }

        // The result: the use button and icon are visible only when the battery is charging and
        // not present. Charging and present, or not charging, hides both. Every branch sets both
        // views, so a recycled holder keeps no old visibility.
        boolean isCharging = batteryInfo.isCharging();
        if (isCharging) {
            tmpHolder.useText.setVisibility(View.VISIBLE);
            tmpHolder.volumeIcon.setVisibility(View.VISIBLE);

            // The image loads for every charging row, whatever visibility is set after it.
            Glide.with(context).load(R.mipmap.volume).into(tmpHolder.volumeIcon);

            boolean isPresent = batteryInfo.isPresent();
            if (isPresent) { // 是否在位
                tmpHolder.volumeIcon.setVisibility(View.INVISIBLE);

                tmpHolder.useText.setVisibility(View.INVISIBLE);

            } else {
                tmpHolder.volumeIcon.setVisibility(View.VISIBLE);

                tmpHolder.useText.setVisibility(View.VISIBLE);
            }
        } else {
            tmpHolder.useText.setVisibility(View.INVISIBLE);
            tmpHolder.volumeIcon.setVisibility(View.INVISIBLE);
        }

        // Enabled rows get the selected background with dark text. Disabled rows get the plain
        // background with lighter, partly transparent text. Both branches set both properties, so
        // a recycled holder is fully restyled.
        boolean isEnabled = batteryInfo.isEnabled();
        if (!isEnabled) {
            tmpHolder.useText.setBackgroundResource(R.drawable.shape_use_bg);
            tmpHolder.useText.setTextColor(Color.parseColor("#ccffffff"));
        } else {
            tmpHolder.useText.setBackgroundResource(R.drawable.shape_use_bg_selected);
            tmpHolder.useText.setTextColor(Color.parseColor("#131313"));
        }

        // position is fixed at bind time. Listeners are replaced on each bind, so a rebound holder
        // reports its new row.
        tmpHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        // The use button reports through onClickIvRight. Its own listener takes the tap, so
        // onItemClick is not also called for it.
        tmpHolder.useText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickIvRight(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item_choose, null);
        return new MusicViewHolder(view);
    }

    public interface OnMusicItemListener {
        void onItemClick(View v, int position);

        void onClickIvRight(int position);
    }
    /**
     * Finds its views once for each inflated row, so binding only sets values.
     */
    private class MusicViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        ImageView volumeIcon;
        TextView nameText;
        TextView useText;

        TextView singerText;
        TextView albumText;
        TextView durationText;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            volumeIcon = this.itemView.findViewById(R.id.iv_volume);
            nameText = this.itemView.findViewById(R.id.tv_name);

            useText = this.itemView.findViewById(R.id.tv_use);

            singerText = this.itemView.findViewById(R.id.tv_singer);
            albumText = this.itemView.findViewById(R.id.tv_alum);
            durationText = this.itemView.findViewById(R.id.tv_duration);
        }
    }
}
