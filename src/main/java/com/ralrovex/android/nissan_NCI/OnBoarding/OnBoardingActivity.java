/*
 * Runs a four-page introduction in a ViewPager whose pages are built from three parallel arrays of
 * layouts, titles and texts, indexed by page position. Next on the last page, Skip and the back
 * key all lead to finishOnBoarding, the single exit, which records the seen flag and may set a
 * result. onPageSelected keeps the indicator dots and the Next/Done label in step with the pager,
 * and onCreate calls it once for page 0 so the first page is drawn correctly before any swipe.
 */
package com.ralrovex.android.nissan_NCI.OnBoarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * First-run introduction: a few pages swiped in a pager, with Skip and Next. Leaving it marks the
 * introduction as seen for the signed-in user. When the caller asked for the PIN and password
 * screen ("showPinAndPasswordScreen" = "Yes") the activity returns RESULT_OK so the caller shows
 * it next.
 */
public class OnBoardingActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The three arrays must keep the same length and order: the page count, the dot count and the
     * last-page check all use pageLayouts.length, so a shorter title or text array fails with an
     * index error when that page is inflated.
     */
    private final int[] pageLayouts = new int[]{R.layout.step_1, R.layout.step_2, R.layout.step_3, R.layout.step_4};
    private final int[] pageTitles = new int[]{R.string.onboarding_step1_title, R.string.onboarding_step2_title, R.string.onboarding_step3_title, R.string.onboarding_step4_title};
    private final int[] pageTexts = new int[]{R.string.onboarding_step1_text, R.string.onboarding_step2_text, R.string.onboarding_step3_text, R.string.onboarding_step4_text};

    private SecurePreferences preferences;
    private ViewPager mViewPager;
    private TextView mNext;
    /**
     * One indicator per page, created in onCreate; onPageSelected reads it, so it must be filled
     * before the first call to that method.
     */
    private ImageView[] dots;

    /**
     * Runs before onCreate, so the stored language is read from newBase. "French" gives "fr"; any
     * other value, or none, gives "en".
     */
    @Override
    public void attachBaseContext(Context newBase) {
        String language = SecurePreferences.getInstance(newBase).getString(Utils.LANGUAGE);
        String languageCode = "en";
        if (language != null && language.equalsIgnoreCase("French")) {
            languageCode = "fr";
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageCode));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        preferences = SecurePreferences.getInstance(this);

        mViewPager = (ViewPager) findViewById(R.id.horizontal_viewpager);
        mNext = (TextView) findViewById(R.id.onboarding_next);
        TextView skip = (TextView) findViewById(R.id.onboarding_skip);
        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        mViewPager.setAdapter(new StepPagerAdapter());
        mViewPager.addOnPageChangeListener(this);
        skip.setText(getString(R.string.skip));
        mNext.setOnClickListener(this);
        skip.setOnClickListener(this);

        dots = new ImageView[pageLayouts.length];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp, so the spacing between dots varies with screen
            // density.
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);
        }
        // Until this call no dot has an image and the button text is unset; position 0 marks the
        // first dot and shows Next.
        onPageSelected(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.onboarding_next:
                // Next moves one page forward until the last page (index 3 with four layouts),
                // where it finishes instead, matching the Done label set in onPageSelected.
                if (mViewPager.getCurrentItem() < pageLayouts.length - 1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                } else {
                    finishOnBoarding();
                }
                break;
            case R.id.onboarding_skip:
                finishOnBoarding();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the whole introduction, even from a middle page, rather than stepping back
        // one page.
        finishOnBoarding();
    }

    /**
     * The seen flag is kept per user name, the key the home screen checks before showing this
     * screen.
     */
    private void finishOnBoarding() {
        preferences.put(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING, true);
        // Without the "Yes" extra no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if ("Yes".equalsIgnoreCase(getIntent().getStringExtra("showPinAndPasswordScreen"))) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(this,
                    i == position ? R.drawable.ellipse_grey_selected : R.drawable.ellipse_grey_not_selected));
        }
        // With four pages, position 3 shows Done and positions 0 to 2 show Next.
        mNext.setText(position == pageLayouts.length - 1 ? getString(R.string.done) : getString(R.string.next));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * One page per step layout, inflated when the pager asks for it.
     */
    private class StepPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the inflated view that instantiateItem returns, so an identity
            // check is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page is inflated without attaching it, then added by hand; inflating with attach
            // set to true would return the container rather than the page, and isViewFromObject
            // would no longer match it.
            View page = LayoutInflater.from(OnBoardingActivity.this).inflate(pageLayouts[position], container, false);
            ((TextView) page.findViewById(R.id.step_title)).setText(getString(pageTitles[position]));
            ((TextView) page.findViewById(R.id.step_text)).setText(getString(pageTexts[position]));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages the pager drops are removed and inflated again when revisited, so a page keeps
            // no state between swipes.
            container.removeView((View) object);
        }
    }
}
