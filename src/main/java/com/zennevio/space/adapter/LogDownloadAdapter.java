/*
 * Shows MAVLink log entries in a RecyclerView as rows that can be selected. Each row shows a name
 * built from the entry id and its UTC time, the time itself and a formatted size. Tapping a row
 * flips the checked flag on the entry object and rebinds every row, so the check icon follows the
 * flag.
 */
package com.zennevio.space.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.MAVLink.common.msg_log_entry;
import com.zennevio.space.R;
import com.zennevio.space.util.DateStringUtils;
import com.zennevio.space.util.FileUtils;
import com.zennevio.space.util.Logger;

import java.util.Date;
import java.util.List;

public class LogDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Entries are held by reference, so the checked flags toggled here can be seen through the
     * list that was passed in.
     */
    private final List<msg_log_entry> items;

    public LogDownloadAdapter(List<msg_log_entry> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLogViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLogViewHolder((LogViewHolder) holder, position);
    }

    public LogViewHolder createLogViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dance_log_list, null);
        Logger.logError("onCreateViewHolder");
        return new LogViewHolder(view);
    }


    public void bindLogViewHolder(LogViewHolder holder, int position) {
        Logger.logError("onBindViewHolder");
        final msg_log_entry entry = items.get(position);
        // The listener captures this entry, not the position, so it toggles the entry it was bound
        // with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entry.checked = !entry.checked;
                // A full refresh redraws every row, not only the tapped one.
                notifyDataSetChanged();
            }
        });
        Logger.logError("time===" + entry.time_utc);
        holder.checkIcon.setSelected(entry.checked);
        // time_utc is treated as seconds. Multiplying by 1000L gives milliseconds in long
        // arithmetic, so 90 becomes 90000. Entry id 3 yields a name that starts hg_log_3_ and ends
        // with that time in fileTimeFormat.
        holder.nameText.setText("hg_log_" + entry.id + "_" + DateStringUtils.formatGmtDate(new Date(entry.time_utc * 1000L), DateStringUtils.fileTimeFormat));
        holder.timeText.setText(DateStringUtils.formatGmtDate(new Date(entry.time_utc * 1000L), DateStringUtils.dateTimeFormat));
        holder.sizeText.setText(FileUtils.formatSize(entry.size));


    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Looks up its views once in the constructor, so binding only sets values.
     */
    class LogViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        FrameLayout checkLayout;
        ImageView checkIcon;
        TextView nameText;
        TextView timeText;
        TextView sizeText;

        public LogViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkLayout = itemView.findViewById(R.id.item_fl_log_check);
            checkIcon = itemView.findViewById(R.id.item_iv_log_check);
            nameText = itemView.findViewById(R.id.item_tv_log_name);
            timeText = itemView.findViewById(R.id.item_tv_log_time);
            sizeText = itemView.findViewById(R.id.item_tv_log_size);
        }
    }
}
