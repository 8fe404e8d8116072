/*
 * Feeds a list view from a list of strings. Each new row inflates help_list_item once and stores
 * its text view in a ViewHolder tag; a reused row only gets the text for its new position. The
 * list is held, not copied, so each call reads its current contents.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

import java.util.ArrayList;

/**
 * Lists menu labels, one text row each; the item at a position is its label.
 */
public class HelpAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<String> mItems;

    public HelpAdapter(Activity activity, ArrayList<String> items) {
        this.mActivity = activity;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder as the tag, so findViewById runs once per
        // inflated row.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.help_list_item, parent, false);
            holder = new ViewHolder();
            holder.helpText = (TextView) view.findViewById(R.id.help_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.helpText.setText(mItems.get(position));
        return view;
    }

    private static class ViewHolder {
        private TextView helpText;
    }
}
