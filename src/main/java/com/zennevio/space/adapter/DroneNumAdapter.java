/*
 * Shows each DroneFileInfo as a tappable number cell whose selected look follows the entry's
 * isSelect flag. A tap flips that flag in the shared list, passes the new state and the row index
 * to the registered OnSelectListener, then redraws the list so the cell's styling matches the
 * flag.
 */
package com.zennevio.space.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.bean.DroneFileInfo;

import java.util.List;

public class DroneNumAdapter extends BaseAdapter {

    private final List<DroneFileInfo> droneFiles;
    OnSelectListener listener;

    public DroneNumAdapter(List<DroneFileInfo> droneFiles) {
        this.droneFiles = droneFiles;
    }
    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.listener = onSelectListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no cells instead of failing.
        return droneFiles == null?0:droneFiles.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // Each call inflates a new cell, so its text, selected state and click handler are all
        // rebuilt from the current list entry.
        view = LayoutInflater.from(context).inflate(R.layout.item_drone_repair_num, null);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_drone_num);
        tvNum.setText(String.format(context.getString(R.string.text_drone_format,droneFiles.get(position).droneNum)));
        tvNum.setSelected(droneFiles.get(position).isSelect);
        tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap changes nothing: the flag is only toggled when there
                // is someone to report the change to.
                if(listener!=null) {
                    droneFiles.get(position).isSelect = !droneFiles.get(position).isSelect;
                    listener.onSelect(droneFiles.get(position).isSelect,position);
                    // Redraws every cell so the toggled flag shows up as the cell's selected
                    // state.
                    notifyDataSetChanged();
                }

            }
        });
        return view;
    }

    public interface OnSelectListener {
        void onSelect(boolean isSelect,int i);
    }
}
