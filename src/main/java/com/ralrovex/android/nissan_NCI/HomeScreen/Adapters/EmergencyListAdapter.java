/*
 * Backs a list view of EmergencyContact rows. getCount and getItem read straight from the list
 * passed to the constructor. getView inflates one emergency_list row per new view and caches its
 * three text views in a ViewHolder stored as the view's tag, so a recycled row skips the lookups.
 * The adapter keeps the caller's list itself rather than a copy, so each call reads whatever that
 * list holds at that moment.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Objects.EmergencyContact;
import com.ralrovex.android.nissan_NCI.R;

import java.util.List;

/**
 * Lists the account's emergency contacts: full name, relationship and the first phone number.
 */
public class EmergencyListAdapter extends BaseAdapter {

    private BaseActivity mBaseActivity;
    private List<EmergencyContact> mContacts;

    /**
     * baseActivity is the context used to inflate rows; contacts must not be null, because
     * getCount calls size on it.
     */
    public EmergencyListAdapter(BaseActivity baseActivity, List<EmergencyContact> contacts) {
        this.mBaseActivity = baseActivity;
        this.mContacts = contacts;
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the contact when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no row to recycle; otherwise the tag set below already holds
        // the cached holder.
        if (view == null) {
            view = LayoutInflater.from(mBaseActivity).inflate(R.layout.emergency_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.em_name);
            holder.relationship = (TextView) view.findViewById(R.id.em_relationship);
            holder.primaryNumber = (TextView) view.findViewById(R.id.em_primary);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        EmergencyContact contact = mContacts.get(position);
        // Null name parts become empty strings, so a contact with only the first name "Ann" shows
        // "Ann " with a trailing space instead of "Ann null".
        holder.name.setText(nonNull(contact.getFirstName()) + " " + nonNull(contact.getLastName()));
        holder.relationship.setText(nonNull(contact.getRelationship()));
        // Only the first listed phone is shown; a contact without phones shows an empty number.
        String number = "";
        if (contact.getContactPoints() != null && contact.getContactPoints().getPhones() != null
                && !contact.getContactPoints().getPhones().isEmpty()) {
            number = nonNull(contact.getContactPoints().getPhones().get(0).getValue());
        }
        holder.primaryNumber.setText(number);
        return view;
    }

    /**
     * Maps null to an empty string so that string concatenation never produces the text null.
     */
    private String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static class ViewHolder {
        private TextView name;
        private TextView relationship;
        private TextView primaryNumber;
    }
}
