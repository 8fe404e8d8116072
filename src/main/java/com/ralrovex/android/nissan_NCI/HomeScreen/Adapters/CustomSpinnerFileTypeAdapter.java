/*
 * Spinner adapter over a string array that renders each item from the file-type row layout in a
 * font loaded from the app's assets. The closed spinner shows the selected string through getView,
 * which inflates a new row each time. In the drop-down list, position 0 becomes an empty row with
 * its title hidden, acting as a placeholder. Every other drop-down position is built by
 * BaseAdapter, which delegates back to getView.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

public class CustomSpinnerFileTypeAdapter extends BaseAdapter {

    public String[] items;
    public Context context;
    public class Holder {
        public TextView title;

        private Holder() {}
    }
    /**
     * One holder shared by every getDropDownView call; it only refers to the title inflated most
     * recently.
     */
    public Holder holder = new Holder();
    public LayoutInflater inflter;
    public TextView titleView;
    public Typeface typeface;

    private static final String TAG = "CustomAdapter";

    public CustomSpinnerFileTypeAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        inflter = (LayoutInflater.from(context));
        // Loaded once per adapter and applied to every row built afterwards.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // Every item shares id 0.
        return 0;
    }


    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        View view = mInflater.inflate(R.layout.custom_spinner_single_item_filetype, parent, false);


        holder.title = (TextView)view.findViewById(R.id.title);

        holder.title.setTypeface(typeface);

        // The first entry's text is never set and its title is hidden, so it shows as a blank row
        // in the list.
        if (position == 0||position==getCount()) {
            holder.title.setVisibility(View.GONE);
        } else {
            // BaseAdapter's default drop-down view delegates to getView, which inflates a new row
            // with the item text; the view inflated above is discarded.
            view = super.getDropDownView(position, null, parent);
        }
        return view;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // convertView is ignored, so a new row is inflated on every call.
        view = inflter.inflate(R.layout.custom_spinner_single_item_filetype, viewgroup, false);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(items[i]);

        titleView.setTypeface(typeface);

        return view;
    }
}
