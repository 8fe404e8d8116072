/*
 * Binds HistoryDataItem entries to history_list_item rows for a list view. getView reuses a
 * recycled row or inflates a new one, then finds its six views and fills them. It sets date and
 * time, then picks an icon and status label from the item's status. It picks an action label from
 * the item's action and, for horn-and-light entries, from the command. getCount and getView both
 * read the list held in historyDataItems, which is the same reference passed to ArrayAdapter's
 * constructor.
 */
package com.ralrovex.android.nissan_NCI.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

import java.util.ArrayList;

/**
 * Row adapter for history entries. It keeps its own reference to the list passed in and reads rows
 * from it directly.
 */
public class HistoryListAdapter extends ArrayAdapter<HistoryDataItem> {


    private static final String TAG = HistoryListAdapter.class.getSimpleName();
    /**
     * Used to inflate rows and to resolve the strings and colours that each row shows.
     */
    private final Context context;
    /**
     * Holds the constructor's list itself, not a copy, so getCount and getView see its contents as
     * they stand at each call.
     */
    private ArrayList<HistoryDataItem> historyDataItems;

    /**
     * A null list gives zero rows instead of an exception.
     */
    @Override
    public int getCount() {
        if (historyDataItems != null) {
            return historyDataItems.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the six views a row needs; getView builds a new one on every call.
     */
    static class HistoryListItemHolder {
        ImageView imgStatus;
        TextView action, completedStatus, failedStatus, date, time;
    }

    /**
     * getView indexes this list directly, while a null list only reaches getCount, which then
     * reports zero rows.
     */
    public HistoryListAdapter(Context context, ArrayList<HistoryDataItem> historyDataItems) {
        super(context, R.layout.history_list_item, historyDataItems);
        this.context = context;
        this.historyDataItems = historyDataItems;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        HistoryListItemHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so parent only supplies layout parameters and the list view
            // attaches the returned row itself.
            convertView = inflater.inflate(R.layout.history_list_item, parent, false);
        }
        // A fresh holder is built and all lookups run on every call, even for a recycled
        // convertView. The tag written below is never read in this class.
        viewHolder = new HistoryListItemHolder();
        viewHolder.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
        viewHolder.action = (TextView) convertView.findViewById(R.id.lblOperation);
        viewHolder.completedStatus = (TextView) convertView.findViewById(R.id.lblCompletionStatus);
        viewHolder.failedStatus = (TextView) convertView.findViewById(R.id.lblFailedStatus);
        viewHolder.date = (TextView) convertView.findViewById(R.id.lblDate);
        viewHolder.time = (TextView) convertView.findViewById(R.id.lblTime);

        // position must be below the list size or get throws. The item's date, time, status and
        // action must be non-null, since methods are called on them below.
        HistoryDataItem item = historyDataItems.get(position);

        // Dots in the date become commas, e.g. "x.y" is shown as "x,y".
        viewHolder.date.setText(item.getDate().replace(".", ","));
        viewHolder.time.setText(item.getTime());

        // Status matching ignores case. Both non-complete states put their label and colour in
        // failedStatus. Any status not listed, including an empty one, is shown as complete.
        if (item.getStatus().equalsIgnoreCase("Failed")) {
            // Each status branch sets the visibility of both labels, because a recycled row may
            // still show the other state.
            viewHolder.imgStatus.setImageResource(R.mipmap.img_status_failed);
            viewHolder.failedStatus.setVisibility(View.VISIBLE);
            viewHolder.completedStatus.setVisibility(View.GONE);
            viewHolder.failedStatus.setText(context.getString(R.string.failed));
            // Context.getColor(int) needs API level 23.
            viewHolder.failedStatus.setTextColor(context.getColor(R.color.failed_text_color));
        } else if (item.getStatus().equalsIgnoreCase("INITIATED") || item.getStatus().equalsIgnoreCase("SENT")
                || item.getStatus().equalsIgnoreCase("pending")) {
            viewHolder.imgStatus.setImageResource(R.mipmap.img_status_initiated);
            viewHolder.failedStatus.setVisibility(View.VISIBLE);
            viewHolder.completedStatus.setVisibility(View.GONE);
            viewHolder.failedStatus.setText(context.getString(R.string.initiated));
            viewHolder.failedStatus.setTextColor(context.getColor(R.color.initiated_grey_div));
        } else {
            // completedStatus keeps the text and colour from the layout; only its visibility
            // changes here.
            viewHolder.imgStatus.setImageResource(R.mipmap.img_status_complete);
            viewHolder.failedStatus.setVisibility(View.GONE);
            viewHolder.completedStatus.setVisibility(View.VISIBLE);
        }
        // For REMOTE_HORNBLOW_LIGHTFLASH the command is compared with localized strings. When no
        // branch matches, the action text is left empty.
        viewHolder.action.setText("");
        if (item.getAction().equalsIgnoreCase("REMOTE_HORNBLOW_LIGHTFLASH")) {
            if (item.getCommand().equalsIgnoreCase(context.getString(R.string.light_only))) {
                viewHolder.action.setText(context.getString(R.string.vehiclecontrol_Lights));
            } else if (item.getCommand().equalsIgnoreCase(context.getString(R.string.horn_light))) {
                viewHolder.action.setText(context.getString(R.string.hornlights));
            }
        } else if (item.getAction().equalsIgnoreCase("REMOTE_DOOR_LOCK")) {
            viewHolder.action.setText(context.getString(R.string.doorlock_));
        } else if (item.getAction().equalsIgnoreCase("REMOTE_DOOR_UNLOCK")) {
            viewHolder.action.setText(context.getString(R.string.doorunlock_));
        } else if (item.getAction().equalsIgnoreCase("FLASHING_HONKING")) {
            viewHolder.action.setText(context.getString(R.string.hornlights));
        } else if (item.getAction().equalsIgnoreCase("FLASHING")) {
            viewHolder.action.setText(context.getString(R.string.vehiclecontrol_Lights));

        }


        convertView.setTag(viewHolder);

        return convertView;
    }

    /**
     * Fills a given holder from an item and returns that same holder. It has only two status
     * states, so INITIATED, SENT and pending are shown as complete. It sets no status label text
     * or colour and does not touch date or time. It uses the doorlock and doorunlock strings
     * rather than the underscored ones and has no FLASHING cases.
     */
    private HistoryListItemHolder updateDataOnUI(HistoryListItemHolder viewHolder, HistoryDataItem item) {
        if (item.getStatus().equalsIgnoreCase("Failed")) {
            viewHolder.imgStatus.setImageResource(R.mipmap.img_status_failed);
            viewHolder.failedStatus.setVisibility(View.VISIBLE);
            viewHolder.completedStatus.setVisibility(View.GONE);
        } else {
            viewHolder.imgStatus.setImageResource(R.mipmap.img_status_complete);
            viewHolder.failedStatus.setVisibility(View.GONE);
            viewHolder.completedStatus.setVisibility(View.VISIBLE);
        }

        // Action text is not cleared first, so an unmatched action, or an unmatched command, keeps
        // whatever the view already showed.
        if (item.getAction().equalsIgnoreCase("REMOTE_HORNBLOW_LIGHTFLASH")) {
            if (item.getCommand().equalsIgnoreCase(context.getString(R.string.light_only))) {
                viewHolder.action.setText(context.getString(R.string.vehiclecontrol_Lights));
            } else if (item.getCommand().equalsIgnoreCase(context.getString(R.string.horn_light))) {
                viewHolder.action.setText(context.getString(R.string.hornlights));
            }
        } else if (item.getAction().equalsIgnoreCase("REMOTE_DOOR_LOCK")) {
            viewHolder.action.setText(context.getString(R.string.doorlock));
        } else if (item.getAction().equalsIgnoreCase("REMOTE_DOOR_UNLOCK")) {
            viewHolder.action.setText(context.getString(R.string.doorunlock));
        }
        return viewHolder;
    }
}
