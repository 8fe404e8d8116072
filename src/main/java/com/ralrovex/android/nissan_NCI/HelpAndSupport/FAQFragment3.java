/*
 * Shows the FAQ topic titles in a list and opens the FAQ detail screen for the first five.
 * onCreateView fills the list from a string array through HelpAdapter and registers this fragment
 * as the item click listener. It then fixes the list height to the sum of its rows.
 */
package com.ralrovex.android.nissan_NCI.HelpAndSupport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.HelpAdapter;
import com.ralrovex.android.nissan_NCI.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FAQFragment3 extends Fragment implements AdapterView.OnItemClickListener {

    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;


    private int mPosition;
    private ArrayList<String> mHelpList;
    private ListView mHelpListView;

    private BaseActivity mBaseActivity;


    /**
     * Sizes the list to show all rows at once. Each row is built from the adapter and measured
     * with measure(0, 0), an UNSPECIFIED spec, so it reports its natural height. The heights are
     * summed and one divider is added between each pair of rows. For example 3 rows of 48 px with
     * a 2 px divider give 144 + 2 × 2 = 148 px. With no adapter the method returns and leaves the
     * height unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Reuses the list's existing layout params and changes only the height, so the list must
        // already have params, as it does once inflated from a layout.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.nissan_leaf_faq, container, false);

        mBaseActivity = (BaseActivity) getActivity();

        mHelpListView = (ListView) mView.findViewById(R.id.help_support_list);

        String[] faq_values = getResources().getStringArray(R.array.nissan_faq_array);
        List<String> faq_valuesList = Arrays.asList(faq_values);
        mHelpList = new ArrayList<String>(faq_valuesList);
        HelpAdapter mAdapter = new HelpAdapter(getActivity(), mHelpList);
        mHelpListView.setAdapter(mAdapter);
        mHelpListView.setOnItemClickListener(this);
        // Must run after setAdapter above, since the height is computed from the adapter's rows.
        setListViewHeightBasedOnChildren(mHelpListView);

        return mView;
    }

    @Override
    public void onItemClick(AdapterView<?> m, View view, int position, long l) {
        Fragment fragment = new FAQDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        // Positions 0 to 4 each open a new FAQDetailFragment with the tapped position in its
        // "position" argument; any later row is ignored.
        if(position == 0 || position == 1 || position == 2 || position == 3 || position == 4){
            fragment.setArguments(bundle);
            mBaseActivity.setFragment(fragment,"");
        }
    }

}
