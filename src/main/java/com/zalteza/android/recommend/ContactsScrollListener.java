/*
 * Scroll listener for the contact picker's list; both callbacks are empty, so scrolling triggers
 * nothing and the stored activity is never read.
 */
package com.zalteza.android.recommend;

import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener {
	final KcContactsSelectActivity activity;

	ContactsScrollListener(final KcContactsSelectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
