/*
 * Adapter that pairs each label in gridViewString with the image resource at the same index in
 * Imageid, and inflates R.layout.data for each cell. getCount follows the label array, so the
 * image array must be at least as long or binding throws. getItem and getItemId return fixed
 * values, null and 0, for every position.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

public class NavigationDrawer extends BaseAdapter {
        private Context mContext;
        private final String[] gridViewString;
        private final int[] Imageid;

        /**
         * Both arrays are stored as given, so the caller must keep them index-aligned.
         */
        public NavigationDrawer(Context context, String[] gridViewString, int[] imageIds) {
            mContext = context;
            Imageid = imageIds;
            this.gridViewString = gridViewString;
        }

        @Override
        public int getCount() {
            // The count comes from the labels alone; for example, three labels and three images
            // give three cells.
            return gridViewString.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so callers cannot get the label or image back
            // through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new cell is inflated only when there is none to recycle; text and image are bound
            // to this position either way.
            if (convertView == null) {

                grid = new View(mContext);
                grid = inflater.inflate(R.layout.data, null);



            } else {
                grid = convertView;
            }
            TextView textView = (TextView) grid.findViewById(R.id.grid_txt);
            ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
            textView.setText(gridViewString[position]);
            imageView.setImageResource(Imageid[position]);

            return grid;
        }

}
