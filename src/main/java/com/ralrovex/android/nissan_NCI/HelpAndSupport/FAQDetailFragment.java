/*
 * Shows a country-specific list of FAQ question and answer pairs. onCreateView inflates the
 * layout, restyles the activity's shared header text and picks the US or Canada string arrays from
 * the stored country. It then hands both arrays to prepareListData, which pairs them into FAQ
 * objects behind a FAQAdapter on the list view. onAttach casts the host to BaseActivity, so the
 * host must be a BaseActivity.
 */
package com.ralrovex.android.nissan_NCI.HelpAndSupport;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.FAQAdapter;
import com.ralrovex.android.nissan_NCI.Objects.FAQ;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class FAQDetailFragment extends Fragment {

    private FAQAdapter listAdapter;
    private ListView expListView;
    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;
    private ArrayList<FAQ> faqArrayList;
    private TextView headerTextView;

    //superscript
    private SpannableStringBuilder prepareStringStyle(String text){

        // Raises the single character at index 11 (span 11 to 12) and shrinks it to 70%. Text
        // shorter than 12 characters makes setSpan throw, so the header string must be at least
        // that long. INCLUSIVE_INCLUSIVE lets the styling extend to text inserted at either edge
        // of that span.
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new SuperscriptSpan(),11,12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(0.70f),11,12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;

    }

    /*
 * Preparing the list data
 */
    private void prepareListData(List<String> questionList,List<String> answerList) {

        // Questions and answers are paired by index, so the two arrays must be the same length. If
        // they differ, nothing is added and the adapter is still set, which shows an empty list.
        // For example 12 questions and 12 answers give 12 FAQ rows, while 12 questions and 11
        // answers give none.
        if(questionList.size()==answerList.size()){

            for(int counter =0;counter<questionList.size(); counter++){
                faqArrayList.add(new FAQ(questionList.get(counter).toString(),answerList.get(counter).toString()));
            }
        }

        // Relies on faqArrayList and expListView already being set; onCreateView assigns both
        // before calling this method.
        listAdapter = new FAQAdapter(mBaseActivity,faqArrayList);
        expListView.setAdapter(listAdapter);

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity, and font scaling
        // is adjusted before any view is inflated.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.faq_fragment, container, false);

        //FAQ question list
        faqArrayList = new ArrayList<>();

        //set title
        mBaseActivity = (BaseActivity) getActivity();
        // The header view belongs to the activity's layout rather than this fragment's, so it is
        // looked up through the activity.
        headerTextView = (TextView) mBaseActivity.findViewById(R.id.nissan_header);

        headerTextView.setText(prepareStringStyle(getString(R.string.nissan_faq_header)));

        // get the listview
        expListView = (ListView) mView.findViewById(R.id.exp_list);
        preferences = SecurePreferences.getInstance(getContext());
        List<String> questionList;
        List<String> answerList;
        // Only "Canada" (in any case) selects the Canadian arrays; "United States" and every other
        // value fall back to the US arrays. The stored value must be non-null, since
        // equalsIgnoreCase is called on it.
        String country = preferences.getString(Utils.COUNTRY);
        if (country.equalsIgnoreCase("United States")) {
             questionList = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_keys_us));
             answerList = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_value_us));
        } else if (country.equalsIgnoreCase("Canada")) {
            questionList = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_keys_ca));
            answerList = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_value_ca));
        } else {
             questionList = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_keys_us));
             answerList = Arrays.asList(mBaseActivity.getResources().getStringArray(R.array.all_faq_pair_value_us));
        }

        //preparing the data for faq
        prepareListData(questionList,answerList);

        //superSubScript
        mBaseActivity.setTitle(AppUtils.applySuperscript(getString(R.string.nissan_faq_header), "\u00AE"));

        return mView;
    }
}
