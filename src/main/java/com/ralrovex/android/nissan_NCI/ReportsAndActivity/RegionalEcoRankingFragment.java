/*
 * Shows the user's regional eco ranking for the current month and a paged chart of past months,
 * inside whichever of two host activities attached it. onCreateView binds the views, fills the
 * name and country flag from stored preferences, builds the target-month request body, then either
 * parses a fixed demo JSON or starts RegionalEcoRankingBasicTask. That result goes to
 * datapopulate, which fills the ranking card and then, by a demo string or
 * RegionalEcoRankingDetailTask, passes the month list to graphDatapopulate. graphDatapopulate
 * fills three month-keyed maps into chartDataList, sets the pager adapter and creates the page
 * dots that onPageSelected and onPageScrolled then update. The stored distance unit and app
 * language decide conversions, unit labels and the decimal separator throughout.
 */
package com.ralrovex.android.nissan_NCI.ReportsAndActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.ChartViewPagerAdapter;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.MonthSummaryNationalRanking;
import com.ralrovex.android.nissan_NCI.Objects.MonthSummaryNationalRankingList;
import com.ralrovex.android.nissan_NCI.Objects.MonthSummaryRankingChampionData;
import com.ralrovex.android.nissan_NCI.Objects.MonthSummaryRankingPersonalData;
import com.ralrovex.android.nissan_NCI.Objects.NationalRankingBasicScreenResponse;
import com.ralrovex.android.nissan_NCI.Objects.NationalRankingBasicScreenResponseChampionDate;
import com.ralrovex.android.nissan_NCI.Objects.NationalRankingBasicScreenResponsePersonalDate;
import com.ralrovex.android.nissan_NCI.Objects.NationalRankingDetailInfoResponse;
import com.ralrovex.android.nissan_NCI.Objects.NationalRankingDetailInfoResponseRankingData;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class RegionalEcoRankingFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = RegionalEcoRankingFragment.class.getSimpleName();
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    /**
     * Set by datapopulate from the last parsed basic response; they stay null until a response
     * with these sections has been parsed.
     */
    public NationalRankingBasicScreenResponsePersonalDate personalRankingDate;
    public NationalRankingBasicScreenResponseChampionDate championRankingDate;
    public MonthSummaryRankingPersonalData personalRankingData;
    public MonthSummaryRankingChampionData championRankingData;
    private Context mContext;
    private OnFragmentInteractionListener mListener;
    private APIResponse mRegionalEcoRankingresponse;
    private APIResponse mRegionalEcoRankingDetailResponse;
    private BaseActivity mBaseActivity;
    private String[] mMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private int mPosition = 0;

    /**
     * Built once in onCreateView by createTargetMonthJson and sent as the body of the basic
     * ranking request.
     */
    private JSONObject requestJson;

    private ChartViewPagerAdapter mChartAdapter;
    /**
     * Raw list that graphDatapopulate fills with exactly three maps in the order grade, rank,
     * energy, or leaves empty when the response has no monthly rankings.
     */
    public List chartDataList = new ArrayList<>();
    private ViewPager mChartViewPager;
    private TextView twelveMonthsGradeTextview;
    private TextView noGraphDataTextView;
    private LinearLayout pager_indicator_ll;
    /**
     * dotsCount and dotsImgViewArray are set together in setPageUiViewController; onPageSelected
     * loops over dotsCount entries of the array, so both must describe the same pages.
     */
    private int dotsCount;
    private ImageView[] dotsImgViewArray;
    private ReportActivityManager mReportsManager;

    /**
     * Keyed by month number 1 to 12 parsed from each entry's calendarDisplayMonth, so entries for
     * the same month in different years share one key and the later one wins.
     */
    private HashMap<Integer, String> gradeHashMap = new HashMap<Integer, String>();
    private HashMap<Integer, String> rankHashMap = new HashMap<Integer, String>();
    private HashMap<Integer, String> energyHashMap = new HashMap<Integer, String>();
    private SecurePreferences preferences;
    /**
     * Three entries filled by initUnits: index 0 distance unit, 1 temperature unit, 2 weight unit.
     * Only index 0 is read here, to choose between kilometre and mile display.
     */
    private String[] selectedUnits;
    private View mView;
    private RelativeLayout rankingLayoutRll;
    private ImageView starsImageView;
    private TextView rankinClassTextView;
    private TextView rankingNumberTextView;
    private TextView honourNameTextView;
    private TextView countryTextView;
    private TextView electricMileageTextView;
    private TextView monthSummaryRankingChampionDataTextView;
    private ImageView trophyImageView;
    private TextView yourScoreTextview;

    private LinearLayout footer_ll;
    private Gson gson;
    /**
     * Filled in onCreateView from English country display names to ISO country codes, used to look
     * up the stored country's flag.
     */
    private Map<String, String> countries = new HashMap<String, String>();
    private ImageView flagImageView;

    public RegionalEcoRankingFragment() {
        // Required empty public constructor
    }

    /**
     * Records the context and picks the host activity; the host must be ReportsAndActivity or
     * HomeScreenActivity, since any other activity fails the cast in the else branch.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (mContext instanceof ReportsAndActivity) {
            mBaseActivity = (ReportsAndActivity) getActivity();
        } else {
            mBaseActivity = (HomeScreenActivity) getActivity();
        }

        // Applies the host's font-scale handling to the current configuration before any view is
        // inflated.
        mBaseActivity.adjustFontScale(mContext.getResources().getConfiguration());

    }

    /**
     * Passes the current dot views and their count to the listener, which is cleared in onDetach;
     * with no listener nothing happens.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.doCommunicate(dotsImgViewArray, dotsCount);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Maps the stored language name to a code: "French" gives "fr", "English" and any other value
     * give "en". Callers treat "en" as dot-decimal and anything else as comma-decimal.
     */
    private String getCurrentAppLanguage() {
        String languageCode;
        String selectedLanguage = preferences.getString(Utils.LANGUAGE);
        if (selectedLanguage.equalsIgnoreCase("English")) {
            languageCode = "en";
        } else if (selectedLanguage.equalsIgnoreCase("French")) {
            languageCode = "fr";
        } else
            languageCode = "en";
        return languageCode;
    }

    /**
     * Parses yyyyMM text with the default locale and returns the month number without a leading
     * zero, so text ending in 07 yields "7" and text ending in 12 yields "12". Text that does not
     * parse throws ParseException.
     */
    private String getMonth(String tempMonth) throws ParseException {
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormate = new SimpleDateFormat("yyyyMM");
        Date dt = dateFormate.parse(tempMonth);
        SimpleDateFormat monthdateFormate = new SimpleDateFormat("M");
        return monthdateFormate.format(dt);
    }

    /**
     * Needs preferences and the three-slot selectedUnits array to exist first, which onCreateView
     * sets up just before calling it.
     */
    private void initUnits() {
        selectedUnits[0] = preferences.getString(Utils.DISTANCE_UNIT);
        selectedUnits[1] = preferences.getString(Utils.TEMPRATURE_UNITS);
        selectedUnits[2] = preferences.getString(Utils.WEIGHT_UNITS);
    }


    /**
     * Binds the chart-area views; the twelve-month heading starts hidden and graphDatapopulate
     * shows it only when chart data exists.
     */
    private void initView(View rootView) {
        Typeface textFacePromediumBold = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");

        mChartViewPager = (ViewPager) rootView.findViewById(R.id.chart_view_pager);
        pager_indicator_ll = (LinearLayout) rootView.findViewById(R.id.viewPagerCountDots);
        noGraphDataTextView = (TextView) rootView.findViewById(R.id.no_graph_data);
        noGraphDataTextView.setTypeface(textFacePromediumBold);

        twelveMonthsGradeTextview = (TextView) rootView.findViewById(R.id.twelve_months_grade_tv);
        twelveMonthsGradeTextview.setTypeface(textFacePromediumBold, Typeface.BOLD);
        twelveMonthsGradeTextview.setVisibility(View.GONE);
    }

    /**
     * Adds one grey dot per adapter page to the indicator row, 4 px apart horizontally, then marks
     * the first dot selected. Expects at least one page, because index 0 is always set.
     */
    private void setPageUiViewController() {
        dotsCount = mChartAdapter.getCount();
        dotsImgViewArray = new ImageView[dotsCount];
        //Create Dots Array
        for (int i = 0; i < dotsCount; i++) {
            dotsImgViewArray[i] = new ImageView(mBaseActivity);
            dotsImgViewArray[i].setBackgroundResource(R.drawable.ellipse_grey_not_selected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            pager_indicator_ll.addView(dotsImgViewArray[i], params);
        }
        //Set 0th position dot as Selected
        dotsImgViewArray[0].setBackgroundResource(R.drawable.ellipse_grey_selected);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-picks the host activity with the same rule as onAttach, so the manager, fonts and app
        // bar below use the attached activity.
        mBaseActivity = (mContext instanceof ReportsAndActivity) ? (ReportsAndActivity) getActivity() : (HomeScreenActivity) getActivity();
        mReportsManager = new ReportActivityManager(mBaseActivity);
        gson = new GsonBuilder().create();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout_your_eco_ranking, container, false);
        // preferences must be set before initUnits and before the name, country and language
        // lookups that follow.
        preferences = SecurePreferences.getInstance(getActivity());
        selectedUnits = new String[3];
        initUnits();


        rankingLayoutRll = (RelativeLayout) rootView.findViewById(R.id.detail_rll_your_eco);
        starsImageView = (ImageView) rootView.findViewById(R.id.img_stars);
        rankinClassTextView = (TextView) rootView.findViewById(R.id.ranking_class);
        rankingNumberTextView = (TextView) rootView.findViewById(R.id.ranking_number);

        honourNameTextView = (TextView) rootView.findViewById(R.id.nissan_honour_name);
        countryTextView = (TextView) rootView.findViewById(R.id.country);
        electricMileageTextView = (TextView) rootView.findViewById(R.id.electric_mileage);
        monthSummaryRankingChampionDataTextView = (TextView) rootView.findViewById(R.id.month_summary_ranking_champion_data);
        trophyImageView = (ImageView) rootView.findViewById(R.id.img_stars_trophy);
        footer_ll = (LinearLayout) rootView.findViewById(R.id.bottom_score_rll);
        yourScoreTextview = (TextView) rootView.findViewById(R.id.your_score_your_eco);
        flagImageView = (ImageView) rootView.findViewById(R.id.img_flag);

        Typeface textFacePromediumBold = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
        honourNameTextView.setTypeface(textFacePromediumBold, Typeface.BOLD);

        // Provide params according to screen requirement
        mBaseActivity.initAppBar(true, false, false, false, false, false,true);
        // The title is set here, so it appears before any ranking data has loaded.
        mBaseActivity.setTitle(getString(R.string.regional_ranking_title));

        initView(rootView);

        // Demo mode shows a fixed name from resources; otherwise the stored user name is used only
        // when present and not empty, else the layout's own text stays.
        if (AppConstants.isDemoMode) {
            honourNameTextView.setText(R.string.honour_name_your_eco);
        } else if (preferences.getString(Utils.USER_NAME) != null && !preferences.getString(Utils.USER_NAME).isEmpty())
            honourNameTextView.setText(preferences.getString(Utils.USER_NAME));

        // Maps every ISO country code's English display name to its code, then the stored country
        // name to a code, then that code to a drawable name. The stored country must match an
        // English display name exactly and have a drawable entry; otherwise no flag is set.
        if (preferences.getString(Utils.COUNTRY) != null && !preferences.getString(Utils.COUNTRY).isEmpty()) {
            countryTextView.setText(preferences.getString(Utils.COUNTRY));

            HashMap<String, String> strings = AppUtils.populateCountryImageView(flagImageView.getContext());
            String countryCodes[] = Locale.getISOCountries();
            for (String countryCode : countryCodes) {
                Locale locale = new Locale("", countryCode);
                String name = locale.getDisplayCountry(Locale.ENGLISH);
                countries.put(name, countryCode);
            }
            // Two lookups chain here: a stored name such as "France" gives "FR" from countries,
            // then strings maps "FR" to a drawable name. Either lookup can return null, which
            // leaves countryName null.
            String countryName = strings.get(countries.get(preferences.getString(Utils.COUNTRY)));
            // getIdentifier returns 0 when no drawable has that name, and a null name is turned
            // into 0 directly, so the flag is set only for a real resource.
            int resId = countryName != null ? flagImageView.getContext().getResources().getIdentifier(countryName, "drawable", flagImageView.getContext().getPackageName()) : 0;
            if (resId != 0)
                flagImageView.setImageDrawable(ContextCompat.getDrawable(flagImageView.getContext(), resId));
        }
        // The ranking card, footer and score label stay hidden until datapopulate makes them
        // visible with data.
        rankingLayoutRll.setVisibility(View.INVISIBLE);
        footer_ll.setVisibility(View.INVISIBLE);
        yourScoreTextview.setVisibility(View.INVISIBLE);
        // Built before either load path starts, because RegionalEcoRankingBasicTask sends it.
        requestJson = createTargetMonthJson();

        // Demo mode feeds a fixed sample response straight into datapopulate and makes no network
        // call; otherwise the basic task fetches the data and calls datapopulate when it finishes.
        if (AppConstants.isDemoMode) {
            String jsonResult = "{ \"electricCostScale\": \"miles/kWh\", \"summaryDate\": \"2017-08-31\", " +
                    "\"nationalRankingBasicScreenResponsePersonalDate\": { \"monthSummaryRankingPersonalData\": { \"targetMonth\": \"201708\", \"rankingClass\": \"SILVER\", \"rankingNumber\": \"2\", \"electricMileage\": \"2.0\" } }," +
                    " \"nationalRankingBasicScreenResponseChampionDate\": { \"monthSummaryRankingChampionData\": { \"targetMonth\": \"201708\", \"electricMileage\": \"2.2\" } } }";
            datapopulate(jsonResult);
        } else {
            RegionalEcoRankingBasicTask task = new RegionalEcoRankingBasicTask();
            task.execute();
        }
        analyticsData.startTrackStateSubSitesection(getActivity().getResources().getString(R.string.er_your_ranking), getActivity().getResources().getString(R.string.reports_activity), getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.global_nav));
        // Seeds the swipe tracker with the pager's current page, 0 before an adapter exists, so
        // the first settle on page 0 is not reported.
        lastPosition = mChartViewPager.getCurrentItem();
        return rootView;
    }

    /**
     * Maps a ranking class to a stars image and a card gradient: PLATINUM 5 stars, GOLD 3, SILVER
     * 2, BRONZE 1. Any other value, including "", only sets the silver gradient and leaves the
     * stars image unchanged. Callers pass a non-null value, since a switch on a null String
     * throws.
     */
    private void setStars(String ranking) {

        switch (ranking) {
            case "PLATINUM":
                starsImageView.setBackgroundResource(R.drawable.stars_5);
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_platinum));
                break;
            case "GOLD":
                starsImageView.setBackgroundResource(R.drawable.stars_3);
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_gold));
                break;
            case "SILVER":
                starsImageView.setBackgroundResource(R.drawable.stars_2);
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_silver));
                break;
            case "BRONZE":
                starsImageView.setBackgroundResource(R.drawable.stars_1);
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_bronze));
                break;
            default:
                rankingLayoutRll.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.gradient_silver));

        }
        // The trophy image is the same for every class.
        trophyImageView.setBackgroundResource(R.drawable.trophy_default);
    }

    /**
     * Makes the card visible first, then parses the basic response with Gson and fills champion
     * and personal mileage, class and rank number. It ends by starting the monthly detail load, so
     * the chart is requested only after a basic response reached this method.
     */
    public void datapopulate(String getEventsResponseValue) {
        NationalRankingBasicScreenResponse nationalRankingBasicScreenResponse;
        rankingLayoutRll.setVisibility(View.VISIBLE);
        footer_ll.setVisibility(View.VISIBLE);
        yourScoreTextview.setVisibility(View.VISIBLE);


        // Gson returns null for empty input, and the whole card-filling block is skipped then,
        // leaving the card visible with layout defaults.
        nationalRankingBasicScreenResponse = gson.fromJson(getEventsResponseValue, NationalRankingBasicScreenResponse.class);
        if (nationalRankingBasicScreenResponse != null) {

            // Starts as the scale label from the response and is replaced by the miles-per-kWh
            // resource string unless the distance unit is kilometres.
            String kilometreUnit = nationalRankingBasicScreenResponse.getElectricCostScale();
            //use the miles/kWh label when the distance unit is not kilometers
            if (!selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT))
                kilometreUnit = getResources().getString(R.string.mileskw_unit);


            String summaryDate = nationalRankingBasicScreenResponse.getSummaryDate();
            personalRankingDate = nationalRankingBasicScreenResponse.getNationalRankingBasicScreenResponsePersonalDate();
            championRankingDate = nationalRankingBasicScreenResponse.getNationalRankingBasicScreenResponseChampionDate();
            // Formatting electric mileage
            if (personalRankingDate != null && championRankingDate != null) {
                personalRankingData = personalRankingDate.getMonthSummaryRankingPersonalData();
                championRankingData = championRankingDate.getMonthSummaryRankingChampionData();
                // A present champion mileage must be numeric text, because Double.valueOf below
                // throws NumberFormatException otherwise.
                if (championRankingData != null && championRankingData.getElectricMileage() != null) {
                    if (!selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {


                        // Converts the value with AppUtils.convertKmtoMiles, then formats to two
                        // decimals, so a converted 3.456 shows as "3.46" and, for a non-English
                        // language, as "3,46".
                        double mile = AppUtils.convertKmtoMiles(Double.valueOf(championRankingData.getElectricMileage()));
                        NumberFormat formatter = new DecimalFormat("0.00");
                        String formattedMile = formatter.format(mile);
                        if (getCurrentAppLanguage().equalsIgnoreCase("en"))
                            monthSummaryRankingChampionDataTextView.setText(formattedMile + " " + kilometreUnit);
                        else
                            monthSummaryRankingChampionDataTextView.setText(formattedMile.replace(".", ",") + " " + kilometreUnit);


                    } else {
                        // In kilometre mode the server text is shown as received, not reformatted,
                        // followed by the km-per-kWh resource label; only the separator is swapped
                        // for non-English languages.
                        if (getCurrentAppLanguage().equalsIgnoreCase("en"))
                            monthSummaryRankingChampionDataTextView.setText(championRankingData.getElectricMileage() + " " + getResources().getString(R.string.kms_kwh));
                        else
                            monthSummaryRankingChampionDataTextView.setText(championRankingData.getElectricMileage().replace(".", ",") + " " + getResources().getString(R.string.kms_kwh));
                    }
                } else {
                    // no champion mileage available, show the default value
                    if (!selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                        if (getCurrentAppLanguage().equalsIgnoreCase("en")) {
                            // Both the unit and the language choose the zero placeholder, so the
                            // separator matches the one used for real values.
                            monthSummaryRankingChampionDataTextView.setText("0.00 " + kilometreUnit);
                        } else {
                            monthSummaryRankingChampionDataTextView.setText("0,00 " + kilometreUnit);
                        }
                    } else {
                        if (getCurrentAppLanguage().equalsIgnoreCase("en"))
                            monthSummaryRankingChampionDataTextView.setText("0.00 " + getResources().getString(R.string.kms_kwh));
                        else
                            monthSummaryRankingChampionDataTextView.setText("0,00 " + getResources().getString(R.string.kms_kwh));
                    }

                }
                // Personal data is read only when both the personal and champion sections exist,
                // as checked above.
                if (personalRankingData != null) {
                    if (personalRankingData.getRankingClass() != null) {
                        rankinClassTextView.setText(personalRankingData.getRankingClass());
                        setStars(personalRankingData.getRankingClass());
                    } else {
                        // A missing class shows "NA" and leaves the stars and gradient untouched.
                        rankinClassTextView.setText("NA");
                    }
                    // A missing rank number clears the text instead of keeping the layout's
                    // default.
                    rankingNumberTextView.setText(personalRankingData.getRankingNumber() != null ? personalRankingData.getRankingNumber() : "");
                    if (personalRankingData.getElectricMileage() != null) {
                        if (!selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                            // Same conversion and two-decimal formatting as the champion value, so
                            // both mileages on the card use matching units and precision.
                            double mile = AppUtils.convertKmtoMiles(Double.valueOf(personalRankingData.getElectricMileage()));
                            NumberFormat formatter = new DecimalFormat("0.00");
                            String formattedMile = formatter.format(mile);
                            if (getCurrentAppLanguage().equalsIgnoreCase("en"))
                                electricMileageTextView.setText(formattedMile + " " + kilometreUnit);
                            else
                                electricMileageTextView.setText(formattedMile.replace(".", ",") + " " + kilometreUnit);
                        } else {
                            // In kilometre mode the personal value is joined directly to the
                            // response's own scale label, unlike the champion value, which uses
                            // the km-per-kWh resource label.
                            if (getCurrentAppLanguage().equalsIgnoreCase("en"))
                                electricMileageTextView.setText(personalRankingData.getElectricMileage() + kilometreUnit);
                            else
                                electricMileageTextView.setText(personalRankingData.getElectricMileage().replace(".", ",") + kilometreUnit);
                        }

                    } else {
                        if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT))
                            electricMileageTextView.setText("0" + kilometreUnit);
                        else
                            electricMileageTextView.setText("0" + kilometreUnit);
                    }
                } else {
                    // With no personal data the empty class falls to setStars' default, which sets
                    // only the silver gradient.
                    setStars("");
                }


            }

        }


        // Demo mode passes a fixed twelve-month sample to graphDatapopulate; otherwise
        // RegionalEcoRankingDetailTask fetches the month list and calls graphDatapopulate from its
        // onPostExecute.
        if (AppConstants.isDemoMode) {
            String jsonResult = "{\"nationalRankingDetailInfoResponseRankingData\": {\"electricCostScale\": \"miles/kWh\",\"monthSummaryNationalRankingList\":{\"monthSummaryNationalRanking\":[{\"calendarDisplayMonth\": \"201701\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\": \"2.0\"}," +
                    "{\"calendarDisplayMonth\": \"201702\",\"rankingClass\": \"SILVER\",\"rankingNumber\": \"1\",\"electricMileage\": \"3.0\"}," +
                    "{\"calendarDisplayMonth\": \"201703\",\"rankingClass\": \"GOLD\",\"rankingNumber\": \"2\",\"electricMileage\": \"1.0\"}," +
                    "{\"calendarDisplayMonth\": \"201704\",\"rankingClass\": \"SILVER\",\"rankingNumber\": \"1\",\"electricMileage\": \"2.0\"}," +
                    "{\"calendarDisplayMonth\": \"201705\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\":\"2.0\"}," +
                    "{\"calendarDisplayMonth\": \"201706\",\"rankingClass\": \"GOLD\",\"rankingNumber\": \"2\",\"electricMileage\": \"2.0\"}," +
                    "{\"calendarDisplayMonth\": \"201707\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\": \"3.0\"}," +
                    "{\"calendarDisplayMonth\": \"201708\",\"rankingClass\": \"SILVER\",\"rankingNumber\": \"2\",\"electricMileage\": \"1.0\"}," +
                    "{\"calendarDisplayMonth\": \"201709\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\": \"2.0\"}," +
                    "{\"calendarDisplayMonth\": \"201710\",\"rankingClass\": \"GOLD\",\"rankingNumber\": \"2\",\"electricMileage\": \"4.0\"}," +
                    "{\"calendarDisplayMonth\": \"201711\",\"rankingClass\": \"SILVER\",\"rankingNumber\": \"1\",\"electricMileage\": \"1.0\"}," +
                    "{\"calendarDisplayMonth\": \"201712\",\"rankingClass\": \"BRONZE\",\"rankingNumber\": \"2\",\"electricMileage\": \"2.0\"}]}}}";
            graphDatapopulate(jsonResult);
        } else {
            RegionalEcoRankingDetailTask detailTask = new RegionalEcoRankingDetailTask();
            detailTask.execute();
        }
    }


    public void graphDatapopulate(String getEventsResponseValue) {
        try {
            String month = getMonth("201705");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NationalRankingDetailInfoResponse nationalRankingDetailInfoResponse;
        // A null parse result skips every visibility change, so the chart area keeps whatever
        // state it had.
        nationalRankingDetailInfoResponse = gson.fromJson(getEventsResponseValue, NationalRankingDetailInfoResponse.class);
        if (nationalRankingDetailInfoResponse != null) {

            NationalRankingDetailInfoResponseRankingData nationalRankingDetailInfoResponseRankingData = nationalRankingDetailInfoResponse.getNationalRankingDetailInfoResponseRankingData();
            if (nationalRankingDetailInfoResponseRankingData != null) {
                String electricCostScale = nationalRankingDetailInfoResponseRankingData.getElectricCostScale();
                MonthSummaryNationalRankingList monthSummaryNationalRankingList = nationalRankingDetailInfoResponseRankingData.getMonthSummaryNationalRankingList();
                // Returning here leaves the chart views in their current state and does not clear
                // chartDataList.
                if (monthSummaryNationalRankingList == null)
                    return;
                List<MonthSummaryNationalRanking> monthSummaryNationalRankings = monthSummaryNationalRankingList.getMonthSummaryNationalRanking();
                // Only the list is cleared; the three maps are fields and keep keys from earlier
                // calls unless the same month number is written again.
                chartDataList.clear();
                if (monthSummaryNationalRankings != null && monthSummaryNationalRankings.size() > 0) {

                    for (MonthSummaryNationalRanking monthSummaryNationalRanking : monthSummaryNationalRankings) {
                        String calendarDisplayMonth = monthSummaryNationalRanking.getCalendarDisplayMonth();
                        try {
                            String month = getMonth(calendarDisplayMonth);
                            String rankingClass = monthSummaryNationalRanking.getRankingClass();
                            // The parsed month text becomes an int key, so month text "7" becomes
                            // key 7.
                            gradeHashMap.put(Integer.parseInt(month), rankingClass);
                            String rankingNumber = monthSummaryNationalRanking.getRankingNumber();
                            rankHashMap.put(Integer.parseInt(month), rankingNumber);
                            String electricMileage = monthSummaryNationalRanking.getElectricMileage();
                            // In kilometre mode the value goes through AppUtils.convertMilesToKm
                            // and is then cast to int, which drops the fraction: a converted 4.83
                            // is stored as "4". In other modes the server text is stored
                            // unchanged.
                            if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                                double kilometer = AppUtils.convertMilesToKm(Double.valueOf(electricMileage));
                                energyHashMap.put(Integer.parseInt(month), String.valueOf((int) kilometer));
                            } else
                                energyHashMap.put(Integer.parseInt(month), electricMileage);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    // The three maps are added only when the response listed at least one month,
                    // which is what makes the size check below choose the chart branch.
                    chartDataList.add(gradeHashMap);
                    chartDataList.add(rankHashMap);
                    chartDataList.add(energyHashMap);
                }
                // Non-empty only when this response held rankings.
                if (chartDataList != null && chartDataList.size() > 0) {
                    // A new adapter is built on each call from the current list, replacing any
                    // earlier one on the pager.
                    mChartAdapter = new ChartViewPagerAdapter(mBaseActivity, chartDataList);
                    twelveMonthsGradeTextview.setVisibility(View.VISIBLE);
                    mChartViewPager.setVisibility(View.VISIBLE);
                    pager_indicator_ll.setVisibility(View.VISIBLE);
                    noGraphDataTextView.setVisibility(View.GONE);
                    mChartViewPager.setAdapter(mChartAdapter);
                    mChartViewPager.setCurrentItem(0);
                    // Registers this fragment so onPageSelected moves the highlighted dot and
                    // onPageScrolled reports swipes.
                    mChartViewPager.setOnPageChangeListener(this);
                    // Creates the dots after the adapter is set, because their count is read from
                    // the adapter.
                    setPageUiViewController();
                } else {
                    twelveMonthsGradeTextview.setVisibility(View.GONE);
                    mChartViewPager.setVisibility(View.GONE);
                    pager_indicator_ll.setVisibility(View.GONE);
                    noGraphDataTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // When the ranking-data section is missing the twelve-month heading is left as it
                // was, unlike the empty-list branch, which also hides it.
                mChartViewPager.setVisibility(View.GONE);
                pager_indicator_ll.setVisibility(View.GONE);
                noGraphDataTextView.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Returns {"targetMonth": year followed by the two-digit month}; month seven gives the
     * four-digit year then "07". If put fails, the stack trace is printed and the object is
     * returned without that key.
     */
    public JSONObject createTargetMonthJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            final Calendar c = Calendar.getInstance();
            // "MM" keeps the leading zero, so the result always has six characters for four-digit
            // years.
            SimpleDateFormat dateFormate = new SimpleDateFormat("MM");
            String month = dateFormate.format(c.getTime());
            String targetMonth = String.valueOf(c.get(Calendar.YEAR));
            targetMonth = targetMonth.concat(month);
            jsonObject.put("targetMonth", targetMonth);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reports once each time the pager settles on a different page. On page 1 the direction label
     * comes from lastPosition: coming from 0 reports a right swipe, coming from 2 a left swipe.
     * Any other lastPosition reports nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset is exactly 0 only when the pager rests on a page, so scrolls in progress
        // and repeated callbacks for the same page are ignored.
        if (positionOffset != 0f || position == lastPosition)
            return;

        // Page 0 can be reached only by swiping back from page 1, so it is always reported as a
        // left swipe on carousel one.
        if (position == 0) {
            analyticsData.actionTrackPageInteractionSmall(getActivity().getResources().getString(R.string.er_your_ranking),
                    getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.swipe_yr_left),
                    getActivity().getResources().getString(R.string.carousel) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.one),
                    getActivity().getResources().getString(R.string.button_tapped));
        }
        if (position == 1) {
            if (lastPosition == 0 || lastPosition == 2) {
                if (lastPosition == 0) {
                    analyticsData.actionTrackPageInteractionSmall(getActivity().getResources().getString(R.string.er_your_ranking),
                            getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.swipe_yr_right),
                            getActivity().getResources().getString(R.string.carousel) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.two),
                            getActivity().getResources().getString(R.string.button_tapped));
                } else if (lastPosition == 2) {
                    analyticsData.actionTrackPageInteractionSmall(getActivity().getResources().getString(R.string.er_your_ranking),
                            getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.swipe_yr_left),
                            getActivity().getResources().getString(R.string.carousel) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.two),
                            getActivity().getResources().getString(R.string.button_tapped));
                }
            }
        }
        // Page 2 can be reached only from page 1, so it is always reported as a right swipe on
        // carousel three.
        if (position == 2) {
            analyticsData.actionTrackPageInteractionSmall(getActivity().getResources().getString(R.string.er_your_ranking),
                    getActivity().getResources().getString(R.string.my_ev_small), getActivity().getResources().getString(R.string.swipe_yr_right),
                    getActivity().getResources().getString(R.string.carousel) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.three),
                    getActivity().getResources().getString(R.string.button_tapped));
        }
        // Updated only after a report decision, so the next settle compares against the last page
        // that was actually seen at rest.
        lastPosition = position;
    }

    /**
     * Read by onPageScrolled to label swipe direction. Set from the pager's current item at the
     * end of onCreateView and updated each time onPageScrolled reports a page.
     */
    private int lastPosition = 0;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Resets every dot to grey and highlights the selected one; relies on setPageUiViewController
     * having built an array with at least position plus one entries.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotsCount; i++) {
            dotsImgViewArray[i].setBackgroundResource(R.drawable.ellipse_grey_not_selected);
        }
        dotsImgViewArray[position].setBackgroundResource(R.drawable.ellipse_grey_selected);
    }


    /**
     * Fetches the current-month basic ranking for the stored VIN using requestJson, then hands the
     * response to datapopulate or routes the error. It shares mReportsManager and requestJson with
     * the fragment, so it must start after onCreateView has set them.
     */
    public class RegionalEcoRankingBasicTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private RegionalEcoRankingBasicTask() {
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the request; onPostExecute dismisses the dialog
            // whatever the outcome.
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... arg0) {
            String vin = AppUtils.fetchVINFromPrefs(mBaseActivity);

            // The response is also kept in a fragment field before being passed to onPostExecute.
            mRegionalEcoRankingresponse = mReportsManager.getRegionalRankingBasicRequest(vin, requestJson);
            return mRegionalEcoRankingresponse;
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // The result can arrive after the fragment is removed. The progress dialog is still
            // dismissed; other UI updates are skipped then,
            // since getString and getActivity need an attached fragment.
            AppUtils.dismissProgressDialog();
            if (isAdded()) {
                //update UI after getting the response from API manager
                if (result != null && result.isSuccess()) {
                    // A successful but empty body shows a short failure toast and does not call
                    // datapopulate, so the card stays hidden and no detail load starts.
                    if (result.getResponseValue().isEmpty()) {
                        Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                    } else {
                        String jsonResult = result.getResponseValue();
                        datapopulate(jsonResult);
                    }
                } else if (result != null && !result.isSuccess()) {
                    int errorCode = result.getErrorCode();
                    String error = result.getErrorMessage();
                    // An error whose message equals the network alert text shows the network
                    // dialog; this test comes before the code check, so it wins even for a 401.
                    if (error.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mBaseActivity, error);
                    } else {
                        // Code 401 with message "ForceUpdate" shows the force-update dialog; any
                        // other 401 sets the first-login flag, shows "Session Expired" and opens
                        // the login screen. Other codes show the error through showAPIErrorBack.
                        if (errorCode == 401) {
                            if (error.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mBaseActivity.navigateToLoginScreen();
                            }
                        } else {
                            AppUtils.showAPIErrorBack(mBaseActivity, error);
                        }
                    }
                }


            }
        }

    }

    /**
     * Fetches the monthly ranking history for the stored VIN with no request body, then passes the
     * response to graphDatapopulate or routes the error. It is started only from datapopulate
     * outside demo mode.
     */
    public class RegionalEcoRankingDetailTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private RegionalEcoRankingDetailTask() {
        }

        @Override
        public void onPreExecute() {
            // The basic task's dialog has already been dismissed by the time datapopulate starts
            // this task, so a new one is shown.
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... arg0) {
            String vin = AppUtils.fetchVINFromPrefs(mBaseActivity);

            // Also stored in a fragment field, like the basic response.
            mRegionalEcoRankingDetailResponse = mReportsManager.getRegionalRankingDetailRequest(vin);
            return mRegionalEcoRankingDetailResponse;
        }

        @Override
        public void onPostExecute(APIResponse result) {
            String month = null;
            //update UI after getting the response from API manager
            AppUtils.dismissProgressDialog();
            // Returning after the dismissal keeps the progress dialog from staying on screen when
            // the fragment is gone.
            if (!isAdded())
                return;
            try {
                month = getMonth("201705");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (result != null && result.isSuccess()) {

                // Like the basic task, this runs only while the fragment is added.
                if (result.getResponseValue().isEmpty()) {
                    // An empty successful body shows a failure toast and leaves the chart area as
                    // it was.
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    String jsonResult = result.getResponseValue();
                    graphDatapopulate(jsonResult);

                }
            } else if (result != null && !result.isSuccess()) {
                int errorCode = result.getErrorCode();
                String error = result.getErrorMessage();
                // Same order as the basic task: the network message test comes first, then the
                // error code.
                if (error.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mBaseActivity, error);
                } else {
                    if (errorCode == 401) {
                        if (error.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            // This path uses the session-expired string resource, where the basic
                            // task shows a literal text.
                            Toast.makeText(mBaseActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                            mBaseActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 2001){
                        Utils.setShouldHideDrawerLayout(true);
                        TorneVioApplication application = (TorneVioApplication) mBaseActivity.getApplicationContext();
                        application.setSvlStatus(true);
                        mBaseActivity.navigateToHomeScreen(result.getResponseValue().toString());
                    }else {
                        AppUtils.showAPIError(mBaseActivity, error);
                    }

                }
            }

        }

    }


}
