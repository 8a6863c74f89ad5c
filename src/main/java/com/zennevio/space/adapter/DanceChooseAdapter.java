/*
 * Backs a ListView of dances that is split into header rows and entry rows by
 * DanceDbEntity.isHead. Header rows show one of two labels, chosen by bookType. Entry rows show
 * the drone count, the localized name and the duration. An entry row gets its own background when
 * its fileId matches the dance id held by UserSession. getView inflates a new row on every call
 * rather than reusing convertView.
 */
package com.zennevio.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.UserSession;

import java.util.List;

public class DanceChooseAdapter extends BaseAdapter {

    private final List<DanceDbEntity> entities;

    public DanceChooseAdapter(List<DanceDbEntity> entities) {
        this.entities = entities;
    }

    /**
     * Splits whole seconds into minutes and two-digit seconds, each followed by its unit string.
     * For example, 125 gives 2 and 05.
     */
    private String formatDuration(int duration, Context context) {

        int minute = duration / 60;
        int second = duration % 60;
        String minuteStr;
        String secondStr;

        minuteStr = String.format("%d" + context.getString(R.string.text_dance_unit2), minute);
        secondStr = String.format("%02d" + context.getString(R.string.text_dance_unit3), second);
        return minuteStr + secondStr;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getView and getItemViewType are never reached with it.
        if (entities == null) {
            return 0;
        }
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither getItem nor getItemId returns row data; use the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and type 1 is an entry. Values must stay below getViewTypeCount.
        if (entities.get(position).isHead) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DanceDbEntity entity = entities.get(position);
        if (getItemViewType(position) == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dance_choose_head, null);
            TextView danceTypeText = convertView.findViewById(R.id.tv_dance_type);
            // Only bookType 1 gets the first label; any other value gets the second.
            if (entity.bookType == 1) {
                danceTypeText.setText(R.string.dance_bace);
            } else {
                danceTypeText.setText(R.string.dance_anth);
            }

        } else if (getItemViewType(position) == 1) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dance_choose_content, null);
            TextView droneNumText = convertView.findViewById(R.id.tv_drone_num);
            TextView droneNameText = convertView.findViewById(R.id.tv_drone_name);
            TextView durationText = convertView.findViewById(R.id.tv_dance_duration);
            droneNumText.setText(entity.dronenum + "");
            // Treated as milliseconds and cut to whole seconds, so 125900 shows as 2 minutes 05
            // seconds.
            int duration = entity.duration / 1000;

            durationText.setText(formatDuration(duration, parent.getContext()));
            droneNameText.setText(LocaleManager.getInstance().getLocalizedName(entity) + "");
            // fileId is dereferenced here, so entry rows need a non-null fileId. Only the dance
            // matching the session id gets the first colour.
            convertView.setBackgroundResource(entity.fileId.equals(UserSession.getDanceId()) ? R.color.color_535353 : R.color.color_141414);
        }
        return convertView;
    }


}
