package com.ralrovex.android.nissan_NCI.TermsAndCondition;

import android.widget.BaseExpandableListAdapter;

/**
 * Adapter type of the expandable terms and FAQ lists. The screens only declare fields of this type
 * and never build one, so it adds nothing to BaseExpandableListAdapter.
 */
public abstract class ExpandableListAdapter extends BaseExpandableListAdapter {
}
