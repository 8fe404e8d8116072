/*
 * Binds world ranking entries into RecyclerView rows. Each row shows a nickname, a country name
 * and flag, a monthly average whose unit depends on the category name, and a trophy for ranks 1 to
 * 5. onCreateViewHolder inflates a row, and MyViewHolder loads the fonts and finds the views.
 * onBindViewHolder then fills those views from the list item at that position. The decimal
 * separator depends on the language stored in SecurePreferences, which getCurrentLanguage reads
 * again on each bind.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan_NCI.Objects.WorldRankingDetails;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class UserRankingAdapter extends RecyclerView.Adapter<UserRankingAdapter.MyViewHolder> {


    /**
     * Overwritten with each bound position; nothing else in the adapter reads it.
     */
    private int mPosition=0;

    private Context mContext;
    /**
     * Holds the views of one row; the static getters take the holder explicitly and return its
     * private fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameTextView, countryNameTextView, avgMonthlyTextTextView;
        private ImageView flagImageView, trophyImageView;

        public static TextView getUserNameTextView(MyViewHolder holder) {
            return holder.userNameTextView;
        }
        public static TextView getCountryNameTextView(MyViewHolder holder) {
            return holder.countryNameTextView;
        }
        public static ImageView getFlagImageView(MyViewHolder holder) {
            return holder.flagImageView;
        }

        public static TextView getAvgMonthlyTextTextView(MyViewHolder holder) {
            return holder.avgMonthlyTextTextView;
        }
        public static ImageView getTrophyImageView(MyViewHolder holder) {
            return holder.trophyImageView;
        }

        public MyViewHolder(View view) {
            super(view);
            // Both typefaces are created from assets for every new holder; the name gets the
            // medium weight and the country the regular one.
            Typeface tfRegular = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/nissanproreg-webfont.ttf");
            Typeface tfBold = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/nissanpromedium-webfont.ttf");
            userNameTextView = (TextView) view.findViewById(R.id.nissan_honour_name);
            countryNameTextView = (TextView) view.findViewById(R.id.country);
            userNameTextView.setTypeface(tfBold);
            countryNameTextView.setTypeface(tfRegular);
            avgMonthlyTextTextView = (TextView) view.findViewById(R.id.avg_monthly_complete);
            flagImageView = (ImageView) view.findViewById(R.id.img_flag);
            trophyImageView = (ImageView) view.findViewById(R.id.img_stars_trophy);

        }
    }


    private List<WorldRankingDetails> userRankingWorldDetailsList;
    private String catName;
    /**
     * Only index 0 is read, and only for MILEAGE and DISTANCE, so the array needs at least one
     * element for those categories.
     */
    private String[] selectedUnits;
    private SecurePreferences preferences;

    public UserRankingAdapter(Context mContext, List<WorldRankingDetails> worldDetailsList, String catName, String[] selectedUnits) {

        this.userRankingWorldDetailsList = worldDetailsList;
        this.catName = catName;
        this.selectedUnits = selectedUnits;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.world_eco_tpo_five_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        this.mPosition = position;

        WorldRankingDetails delegates = userRankingWorldDetailsList.get(position);

        MyViewHolder.getUserNameTextView(holder).setText(delegates.getNickName());
        MyViewHolder.getCountryNameTextView(holder).setText(AppUtils.getCountryNameForCode(delegates.getCountryCode()));

        String imageFullName = "";
        // The country map is rebuilt from the flag view's context on each bind and looked up by
        // country code; a code with no entry gives null, and the flag is left as it was.
        imageFullName = (String) AppUtils.populateCountryImageView(MyViewHolder.getFlagImageView(holder).getContext()).get(delegates.getCountryCode());


        if (imageFullName != null && ! imageFullName.isEmpty())
        {
            // Resolves the flag drawable by its resource name at runtime, within the app's own
            // package.
            int res = MyViewHolder.getFlagImageView(holder).getContext().getResources().getIdentifier(imageFullName, "drawable",MyViewHolder.getFlagImageView(holder).getContext().getPackageName());
            Drawable drawable = ContextCompat.getDrawable(MyViewHolder.getFlagImageView(holder).getContext(),res);

            MyViewHolder.getFlagImageView(holder).setImageDrawable(drawable);
        }
        // With no mileage the row shows zero with a miles/kWh unit, whatever the category or
        // selected unit.
        if(delegates.getElectricMileage() == null){

            MyViewHolder.getAvgMonthlyTextTextView(holder).setText(mContext.getString(R.string.average_monthly)+"0 miles/kWh");

        }

        else{

            String kmOrMilesValue;

            // For TRIPS the value is cut at its first dot, e.g. "12.7" becomes "12"; the value
            // must contain a dot, because indexOf would return -1 and substring would throw.
            if(catName.equalsIgnoreCase("TRIPS")) {

                kmOrMilesValue = delegates.getElectricMileage().substring(0, delegates.getElectricMileage().indexOf("."));

            }
            else {

                kmOrMilesValue = delegates.getElectricMileage();
            }

            // Each check below compares catName with a different word, so at most one of them sets
            // the unit; for an unlisted category the unit stays empty and the text ends in a
            // space.
            String unitValue = "";

            if(catName.equalsIgnoreCase("MILEAGE")) {
                // Compared case-insensitively with the kilometer constant; any other value falls
                // back to miles.
                if (selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT)) {

                    unitValue = mContext.getResources().getString(R.string.kms_kwh);
                } else {
                    unitValue = "miles/kWh";
                }
            }
            if(catName.equalsIgnoreCase("ECOTREE")){

                unitValue = "trees";
            }

            if(catName.equalsIgnoreCase("DISTANCE")) {


                if(selectedUnits[0].equalsIgnoreCase(Utils.KILOMETER_UNIT))

                    unitValue = "km";

                else
                    unitValue = "miles";

            }
            if(catName.equalsIgnoreCase("TRIPS"))
            {

                unitValue = mContext.getString(R.string.trip_unit);

            }

            if (catName.equalsIgnoreCase("ACCESSARIES"))

                unitValue = "kWh";

            if (catName.equalsIgnoreCase("BRAKING"))

                unitValue = "kWh";


            // Outside English, every dot in the value becomes a comma, e.g. "4.5" shows as "4,5".
            if (getCurrentLanguage().equalsIgnoreCase("en")){

                MyViewHolder.getAvgMonthlyTextTextView(holder).setText(mContext.getString(R.string.average_monthly) + kmOrMilesValue + " " + unitValue);
            }
            else
                MyViewHolder.getAvgMonthlyTextTextView(holder).setText(mContext.getString(R.string.average_monthly) + kmOrMilesValue.replace(".",",") + " " + unitValue);




        }
        int rankingNumber = delegates.getRankingNumber();

        // Ranks outside 1 to 5 set no trophy image.
        switch (rankingNumber)
        {

            case 1 :
            {

                MyViewHolder.getTrophyImageView(holder).setImageResource(R.drawable.trophy_1);
                break;
            }

            case 2 :
            {


                MyViewHolder.getTrophyImageView(holder).setImageResource(R.drawable.trophy_2);
                break;
            }

            case 3 :
            {


                MyViewHolder.getTrophyImageView(holder).setImageResource(R.drawable.trophy_3);
                break;
            }

            case 4 :
            {


                MyViewHolder.getTrophyImageView(holder).setImageResource(R.drawable.trophy_4);
                break;
            }

            case 5 :
            {


                MyViewHolder.getTrophyImageView(holder).setImageResource(R.drawable.trophy_5);
                break;
            }


        }

    }

    /**
     * Maps the stored language name to a code: "French" gives "fr", and every other value,
     * "English" included, gives "en". Each call also reassigns the preferences field.
     */
    private String getCurrentLanguage()
    {
        String language = null;
        preferences = SecurePreferences.getInstance(mContext.getApplicationContext());

        language = preferences.getString(Utils.LANGUAGE);

        if(!language.equalsIgnoreCase("English"))
        {
            if(language.equalsIgnoreCase("French"))
                language = "fr";
            else
                language = "en";

        }

        else
        language = "en";

        return language;
    }

    @Override
    public int getItemCount() {
        return userRankingWorldDetailsList.size();
    }
}
