/*
 * Supplies MainShowBean items to a RecyclerView and picks a holder for each row. When the
 * adapter's own mode (the constructor's viewType) is 0, the last row becomes an ImageHolder or a
 * PrepareHolder, depending on whether it has flyData. Every earlier row becomes a ProgressHolder.
 * Any other mode uses SelectAllHolder for all rows. Each holder fills itself through bindData.
 */
package com.zennevio.space.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennevio.space.R;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.holder.BaseStateHolder;
import com.zennevio.space.holder.ImageHolder;
import com.zennevio.space.holder.PrepareHolder;
import com.zennevio.space.holder.ProgressHolder;
import com.zennevio.space.holder.SelectAllHolder;

import java.util.List;

public class BaseStateListAdapter extends RecyclerView.Adapter {
    List<MainShowBean> items;
    Activity activity;
    private final LayoutInflater inflater;
    /**
     * Adapter-wide mode. It is separate from the per-row type that RecyclerView passes to
     * onCreateViewHolder.
     */
    private int viewType;

    public BaseStateListAdapter(Activity activity, List<MainShowBean> items, int viewType, RecyclerView recyclerView) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.viewType = viewType;
        this.recyclerView = recyclerView;
    }

    RecyclerView recyclerView;

    @Override
    public BaseStateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Per-row types come from getItemViewType. Types 1 and 0 are only ever given to the last
        // row, and type 2 to every other row.
        if (this.viewType == 0) {
            if (viewType == 1) {
                View item = inflater.inflate(R.layout.item_image, parent, false);
                return new ImageHolder(item, activity);
            } else if (viewType == 0) {
                View item = inflater.inflate(R.layout.item_prepare, parent, false);
                return new PrepareHolder(item, activity);
            } else {
                View item = inflater.inflate(R.layout.item_progress, parent, false);
                return new ProgressHolder(item, activity, recyclerView);
            }
        } else {
            View item = inflater.inflate(R.layout.item_small_progress, parent, false);
            return new SelectAllHolder(item, activity, recyclerView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends BaseStateHolder, so this cast holds.
        BaseStateHolder baseStateHolder = (BaseStateHolder) holder;
        baseStateHolder.bindData(items.get(position));
    }

    public void setItems(List<MainShowBean> items) {
        this.items = items;
        // Rebinds all rows, which also works out again which row is last after the list changes
        // length.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        FlyData flyData = items.get(position).flyData;
        // Example: with three items, positions 0 and 1 get type 2, and position 2 gets 1 if its
        // flyData is null, otherwise 0. A single item is always treated as the last row.
        if (position == items.size() - 1) {
            if (flyData == null) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 2;
        }
    }
}
