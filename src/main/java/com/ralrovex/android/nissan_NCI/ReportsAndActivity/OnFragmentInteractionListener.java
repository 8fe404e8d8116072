package com.ralrovex.android.nissan_NCI.ReportsAndActivity;

import android.widget.ImageView;

/**
 * Lets a ranking page hand its host the page-indicator dots and how many there are.
 */
public interface OnFragmentInteractionListener {
    void doCommunicate(ImageView[] dots, int dotsCount);
}
