/*
 * Turns a string array into spinner rows: each row is one TextView from custom_spinner_items
 * showing the item text in a font loaded once from the app's assets.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

/**
 * Spinner adapter for the settings choices: one text row per option, in the bundled font, both in
 * the closed spinner and in its dropdown.
 */
public class CustomAdapter extends BaseAdapter {

    private Context context;
    private String[] items;
    private LayoutInflater inflater;
    private Typeface typeface;

    public CustomAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Loaded once per adapter so rows do not read the asset each time they are drawn.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        // Positions run from 0 to items.length - 1; any other index throws.
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is offered; text and font are set on every call since
        // a recycled row still holds another item.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_spinner_items, viewGroup, false);
        }
        TextView title = (TextView) view.findViewById(R.id.txt);
        title.setText(items[i]);
        title.setTypeface(typeface);
        return view;
    }
}
