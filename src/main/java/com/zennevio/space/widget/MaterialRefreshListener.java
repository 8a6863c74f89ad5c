package com.zennevio.space.widget;

/**
 * Callbacks of MaterialRefreshLayout: a pull down at the top of the list refreshes, a pull up at
 * its end loads more (only while load-more is on).
 */
public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
