/*
 * Shows a legal text passed in through the launching Intent: the "Terms" extra holds JSON that
 * Gson turns into a TermsConditionsResponse, and the first entry's content is rendered as HTML in
 * the terms TextView. The "Header" extra selects the title string. Lifecycle callbacks start and
 * pause Adobe Mobile lifecycle data collection, and a restart re-applies the font scale.
 */
package com.ralrovex.android.nissan_NCI.TermsAndCondition;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Objects.TermsAndConditions;
import com.ralrovex.android.nissan_NCI.Objects.TermsConditionsResponse;
import com.ralrovex.android.nissan_NCI.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TermsAndConditionActivity extends BaseActivity {

    private ExpandableListView expListView;
    private List<String> listDataHeader;
    private ExpandableListAdapter listAdapter;
    private TermsConditionsResponse termsConditionsResponse;
    private TextView mTerms;
    private Button mAcceptBtn, mDeclineBtn;

    /**
     * Dp to pixels int.
     *
     * @param dp the dp
     * @return the int
     */
    private int dpToPixels(final float dp) {
        // Converts density-independent pixels to pixels. Adding 0.5 before the int cast rounds to
        // the nearest pixel: 45 dp at density 2.0 gives 90.5, which becomes 90.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) ((dp * metrics.density) + 0.5f);
    }

    /**
     * Prepare list data.
     *
     * @param termConditions the terms response
     */
    private void prepareListData(final TermsConditionsResponse termConditions) {

        if (termConditions != null) {
            // Only the first entry is shown. A null or empty list, or a null first entry, leaves
            // the TextView with its inflated text.
            if (termConditions.getTerms() != null && termConditions.getTerms().size() > 0 && termConditions.getTerms().get(0) != null) {
                mTerms.setText(Html.fromHtml(((TermsAndConditions) termConditions.getTerms().get(0)).getContentText().toString()));
            }
        }
    }

    /**
     * Sets group indicator to right.
     */
    private void setGroupIndicatorToRight() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Places the expand indicator in a strip from 45 dp to 5 dp left of the screen's right
        // edge. On a 1080-pixel-wide screen at density 3.0, that is pixels 945 to 1065.
        expListView.setIndicatorBounds(dm.widthPixels - dpToPixels(45), dm.widthPixels - dpToPixels(5));
    }

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.terms);
        final String termsObject = getIntent().getStringExtra("Terms");
        final String headertext = getIntent().getStringExtra("Header");
        disableHambergerMenu();

        // Header codes are compared case-insensitively. An unknown code or a missing extra leaves
        // the title unchanged.
        if (headertext != null) {
            if (headertext.equalsIgnoreCase("TC")) {
                setTitle(getString(R.string.terms_conditions));
            } else if (headertext.equalsIgnoreCase("Subscriber")) {
                setTitle(getString(R.string.subscriberagreement));
            } else if (headertext.equalsIgnoreCase("TOU")) {
                setTitle(getString(R.string.terms_of_use_title));
            }
        }
        initAppBar(true, false, false, false, false, false);
        // The TextView must be looked up before prepareListData runs, because that method writes
        // into it.
        mTerms = findViewById(R.id.terms);

        final Gson gson = new GsonBuilder().create();
        // A missing or empty extra skips parsing, so the screen keeps the layout's own text.
        if (termsObject != null && termsObject.length() > 0) {
            termsConditionsResponse = gson.fromJson(termsObject, TermsConditionsResponse.class);

            prepareListData(termsConditionsResponse);
        }
    }


    /**
     * On resume.
     */
    @Override
    public void onResume() {

        final Map<String, Object> contextData = new HashMap<>();

        // Tags the lifecycle data with this screen's name before resuming. onPause pauses the
        // collection again.
        contextData.put("TorneVio.TermsAndConditionActivity", "TermsAndConditionActivity");
        Config.collectLifecycleData(this, contextData);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-applies the font scale from the current configuration when the activity comes back
        // from being stopped.
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }
}
