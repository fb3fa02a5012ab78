/*
 * Adapts MoreActivity's menuItems list to a list view. The list is read on every call, so the
 * count, the items and the rows follow its current contents.
 */
package com.zalteza.android.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;

class MoreItemAdapter extends BaseAdapter {
    final MoreActivity activity;

    MoreItemAdapter(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewgroup) {
        LayoutInflater layoutinflater = LayoutInflater.from(activity.context);
        // A new row is inflated on each call, and the supplied view argument is not reused.
        View myView = layoutinflater.inflate(R.layout.more_item, null);
        ImageView imageview = (ImageView) myView.findViewById(R.id.icon_more_item);
        TextView textview = (TextView) myView.findViewById(R.id.title_more_item);
        // The cast requires every element of menuItems to be a MoreItem; any other type throws
        // ClassCastException here.
        MoreItem item = (MoreItem) activity.menuItems.get(index);
        imageview.setImageResource(item.iconRes);
        textview.setText(item.title);
        return myView;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // stays the same.
        return (long) i;
    }

    @Override
    public Object getItem(int i) {
        return activity.menuItems.get(i);
    }

    @Override
    public int getCount() {
        return activity.menuItems.size();
    }

}
