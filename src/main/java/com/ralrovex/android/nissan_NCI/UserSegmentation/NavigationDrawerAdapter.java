package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter for the drawer menu and the car-controls list: one row per title with the icon at
 * the same position. Each row carries its ViewHolder as the tag, so a click handler can read the
 * row's title from the clicked view.
 */
public class NavigationDrawerAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> titles;
    private List<Integer> icons;

    public NavigationDrawerAdapter(Context context, String[] titles, int[] icons) {
        mContext = context;
        this.titles = new ArrayList<String>(Arrays.asList(titles));
        this.icons = new ArrayList<Integer>();
        for (int icon : icons) {
            this.icons.add(icon);
        }
    }

    /**
     * Drops the row at position, its title and its icon together, so the rows after it keep their
     * own icons.
     */
    public void removeViewAt(int position) {
        titles.remove(position);
        if (position < icons.size()) {
            icons.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.navigation_listitem, parent, false);
            holder = new ViewHolder();
            holder.textTitle = (TextView) convertView.findViewById(R.id.txt);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textTitle.setText(titles.get(position));
        if (position < icons.size()) {
            holder.imageIcon.setImageResource(icons.get(position));
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView textTitle;
        public ImageView imageIcon;
    }
}
