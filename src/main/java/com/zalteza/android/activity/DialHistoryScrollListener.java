/*
 * Collapses the dial pad on every scroll-state change of the history list, including when
 * scrolling stops. The per-frame onScroll callback has an empty body.
 */
package com.zalteza.android.activity;

import android.widget.AbsListView;

class DialHistoryScrollListener implements AbsListView.OnScrollListener
{
    final DialActivity dialActivity;

    DialHistoryScrollListener (DialActivity dialActivity)
    {
        super();
        this.dialActivity = dialActivity;
    }

    @Override
    public void onScrollStateChanged (AbsListView view, int scrollState)
    {
        dialActivity.hideDialpad();
    }

    @Override
    public void onScroll (AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
    }

}
