/*
 * Flattens the sections into one run of positions: each DataModel takes one header position,
 * followed by one position per widget. getItemCount, getItemViewType and onBindViewHolder all map
 * a position through getRow. The view type picks the layout, and the holder's class then decides
 * how the row is bound. The section list and the SettingsPage are held as given; the SettingsPage
 * supplies only the resources and package name used to resolve images.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;

import java.util.List;

/**
 * Shows the widget manager sections as one list: for each DataModel in order, a header row with its
 * title, then one row per widget with its image, name and subscription text.
 */
public class RecyclerViewSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_WIDGET = 1;

    private List<DataModel> dataModelList;
    private SettingsPage mSettingsPage;

    public RecyclerViewSectionAdapter(List<DataModel> dataModelList, SettingsPage settingsPage) {
        this.dataModelList = dataModelList;
        this.mSettingsPage = settingsPage;
    }

    public List<DataModel> getDataModelList() {
        return dataModelList;
    }

    /**
     * The header or widget at a list position, walking the sections in order.
     */
    private Object getRow(int position) {
        // Take section A with 2 widgets and section B with 1: position 0 is A, 1 and 2 are A's
        // widgets, 3 is B, and 4 is B's widget. For position 3, A's header uses 1 and its widgets
        // use 2, which leaves 0 when the loop reaches B, so B is returned.
        for (DataModel dataModel : dataModelList) {
            if (position == 0) {
                return dataModel;
            }
            position--;
            if (position < dataModel.getAllItemsInSection().size()) {
                return dataModel.getAllItemsInSection().get(position);
            }
            position -= dataModel.getAllItemsInSection().size();
        }
        // Reached only for positions at or past getItemCount; getItemViewType would then class the
        // null as a widget row, since null is not a DataModel.
        return null;
    }

    @Override
    public int getItemCount() {
        // Each section counts one for its header plus its widget count, so an empty section still
        // takes one row; sections with 2 and 1 widgets give 3 + 2 = 5.
        int count = 0;
        for (DataModel dataModel : dataModelList) {
            count += 1 + dataModel.getAllItemsInSection().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each lookup walks the sections from the start, so its cost grows with the number of
        // sections before the position.
        return getRow(position) instanceof DataModel ? TYPE_HEADER : TYPE_WIDGET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.list_item_section, parent, false));
        }
        return new WidgetHolder(inflater.inflate(R.layout.settings_listrow, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is the same walk getItemViewType uses, so the row found here matches the holder
        // type created for this position.
        Object row = getRow(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).headerText.setText(((DataModel) row).getHeaderTitle());
        } else {
            WidgetHolder widgetHolder = (WidgetHolder) holder;
            Widget widget = (Widget) row;
            widgetHolder.label.setText(widget.getWidgetName());
            // The image is stored by drawable name; a name with no drawable leaves the row blank.
            int image = widget.getWidgetImage() == null ? 0 : mSettingsPage.getResources()
                    .getIdentifier(widget.getWidgetImage(), "drawable", mSettingsPage.getPackageName());
            if (image != 0) {
                widgetHolder.image.setImageResource(image);
            } else {
                widgetHolder.image.setImageDrawable(null);
            }
            widgetHolder.subscription.setText(widget.getSubscription());
            // A null or empty subscription hides the text view completely, so the row closes up
            // instead of leaving a blank line.
            widgetHolder.subscription.setVisibility(widget.getSubscription() == null || widget.getSubscription().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        private HeaderHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.header_text);
        }
    }

    private static class WidgetHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView label;
        private TextView subscription;

        private WidgetHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.grid_item_image);
            label = (TextView) itemView.findViewById(R.id.grid_item_label);
            subscription = (TextView) itemView.findViewById(R.id.subscription);
        }
    }
}
