/*
 * Displays the dealer locator layout with no state or behaviour of its own.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.R;

public class DealerLocatorFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The false argument leaves adding the view to the container to the fragment manager.
        return inflater.inflate(R.layout.dealer_locator_fragment, container, false);
    }

}
