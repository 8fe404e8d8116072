/*
 * Builds one grid page from its arguments. onCreateView copies the "widgets" list out of the
 * Bundle. An anonymous ArrayAdapter then binds each Widget to a grid_single tile, using its name
 * as the text and looking up its image from a drawable name. Missing arguments, or a missing key,
 * leave the page empty instead of failing.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;

import java.util.ArrayList;

/**
 * One page of home tiles for a paged home grid: the widgets passed as "widgets" (an ArrayList of
 * Widget) are shown as image-and-name tiles, each carrying its Widget as the tag.
 */
public class GridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_grid, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        ArrayList<Widget> widgets = new ArrayList<Widget>();
        if (getArguments() != null && getArguments().getSerializable("widgets") != null) {
            // Copies into a new list so the adapter does not hold the Bundle's list; the cast is
            // unchecked, so whatever is stored under this key must be an ArrayList of Widget.
            widgets.addAll((ArrayList<Widget>) getArguments().getSerializable("widgets"));
        }
        gridView.setAdapter(new ArrayAdapter<Widget>(getActivity(), R.layout.grid_single, widgets) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View tile = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.grid_single, parent, false);
                Widget widget = getItem(position);
                ((TextView) tile.findViewById(R.id.grid_text)).setText(widget.getWidgetName());
                // getWidgetImage holds a drawable name; getIdentifier returns 0 when no drawable
                // has that name, which the check below handles.
                int image = getResources().getIdentifier(widget.getWidgetImage(), "drawable", getContext().getPackageName());
                // Clearing the image on a miss stops a recycled tile from keeping the previous
                // widget's picture.
                if (image != 0) {
                    ((ImageView) tile.findViewById(R.id.grid_image)).setImageResource(image);
                } else {
                    ((ImageView) tile.findViewById(R.id.grid_image)).setImageDrawable(null);
                }
                tile.setTag(widget);
                return tile;
            }
        });
        return view;
    }
}
