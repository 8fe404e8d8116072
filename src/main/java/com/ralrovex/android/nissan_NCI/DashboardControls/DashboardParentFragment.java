/*
 * Base fragment offering two view helpers: showing a drawable in an ImageView, and setting
 * TextView text in a bundled asset font, bold.
 */
package com.ralrovex.android.nissan_NCI.DashboardControls;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DashboardParentFragment extends Fragment {

    public void showImage(Drawable image, ImageView view) {
        view.setVisibility(View.VISIBLE);
        view.setImageDrawable(image);
    }

    /**
     * The view must be a TextView and the fragment attached; the font is reloaded from assets on
     * every call.
     */
    public void setTextWithFont(String message, View mInformationText) {
        Typeface tyFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/nissanpromedium-webfont.ttf");
        ((TextView) mInformationText).setText(message);
        ((TextView) mInformationText).setTypeface(tyFace, Typeface.BOLD);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
