/*
 * Spinner adapter that shows an array of security-question strings, one inflated row per position.
 * getView inflates a new row on every call, ignoring convertView, and writes that position's
 * question. getDropDownView hides the text of the first entry, and for every other position it
 * returns BaseAdapter's default drop-down view, which is the row from getView.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

public class PinResetAdapter extends BaseAdapter {

    private String[] questions;
    private LayoutInflater inflater;
    private Context context;
    /**
     * One shared holder: each getView and getDropDownView call overwrites questionTitle, so it
     * points at the last row built.
     */
    public Holder holder = new Holder();

    public PinResetAdapter(Context context, String[] questions) {
        this.context = context;
        this.questions = questions;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The count equals the array length; getItem and getItemId carry no data, so the selection
        // has to be read from the questions array by position.
        return questions.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.spinner_security_ques_item_layout, null);
        holder.questionTitle = convertView.findViewById(R.id.question_item_title);
        holder.questionTitle.setText(questions[position]);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.spinner_security_ques_item_layout, parent, false);
        holder.questionTitle = convertView.findViewById(R.id.question_item_title);
        // Positions run from 0 to getCount() - 1, so only the first row takes this branch. With
        // four questions, for example, row 0 has a hidden title and rows 1 to 3 show their text.
        if (position == 0 || position == getCount()) {
            holder.questionTitle.setVisibility(View.GONE);
        } else {
            // Replaces the inflated row with getView's row for this position.
            convertView = super.getDropDownView(position, null, parent);
        }
        return convertView;
    }


    public class Holder {
        public TextView questionTitle;

        private Holder() {}
    }
}
