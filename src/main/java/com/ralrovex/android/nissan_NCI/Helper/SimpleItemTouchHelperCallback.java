package com.ralrovex.android.nissan_NCI.Helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan_NCI.HomeScreen.DataModel;
import com.ralrovex.android.nissan_NCI.HomeScreen.RecyclerViewSectionAdapter;
import com.ralrovex.android.nissan_NCI.HomeScreen.SettingsPage;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the widget manager reorder widgets by long-press and drag, within a section or from one
 * section into the other. The adapter's rows are, for each DataModel in order, its header and then
 * its widgets. Headers and the "no selected widgets" placeholder cannot be picked up, and nothing
 * can be dropped above the first header. Swiping does nothing.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final RecyclerViewSectionAdapter mAdapter;
    private final SettingsPage mSettingsPage;
    private boolean isMoved;

    public SimpleItemTouchHelperCallback(RecyclerViewSectionAdapter adapter, SettingsPage settingsPage) {
        mAdapter = adapter;
        mSettingsPage = settingsPage;
    }

    /**
     * The adapter's rows in order: each DataModel stands for its header row, followed by its
     * widgets.
     */
    private List<Object> getRows() {
        List<Object> rows = new ArrayList<Object>();
        for (DataModel dataModel : mAdapter.getDataModelList()) {
            rows.add(dataModel);
            rows.addAll(dataModel.getAllItemsInSection());
        }
        return rows;
    }

    /**
     * Writes the rows back into the sections: each widget belongs to the header above it.
     */
    private void setRows(List<Object> rows) {
        for (DataModel dataModel : mAdapter.getDataModelList()) {
            dataModel.getAllItemsInSection().clear();
        }
        DataModel section = null;
        for (Object row : rows) {
            if (row instanceof DataModel) {
                section = (DataModel) row;
            } else {
                section.getAllItemsInSection().add((Widget) row);
            }
        }
    }

    private boolean isDraggable(int position) {
        List<Object> rows = getRows();
        if (position < 0 || position >= rows.size() || !(rows.get(position) instanceof Widget)) {
            return false;
        }
        Widget widget = (Widget) rows.get(position);
        return !widget.getWidgetName().equalsIgnoreCase(mSettingsPage.getString(R.string.no_selected_widgets));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!isDraggable(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Row 0 is the first header; a widget above it would belong to no section.
        if (fromPosition < 0 || toPosition <= 0) {
            return false;
        }
        List<Object> rows = getRows();
        rows.add(toPosition, rows.remove(fromPosition));
        setRows(rows);
        mAdapter.notifyItemMoved(fromPosition, toPosition);
        isMoved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Called when the dragged row is dropped. After a move the page rebuilds its list from the
     * sections, so headers and section contents are shown afresh; this is posted because the
     * rebuild replaces the touch helper that is still finishing this drag.
     */
    @Override
    public void clearView(final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (isMoved) {
            isMoved = false;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mSettingsPage.refreshListView(mAdapter.getDataModelList());
                }
            });
        }
    }
}
