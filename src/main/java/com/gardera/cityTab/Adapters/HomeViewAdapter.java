/*
 * Binds Places into RecyclerView rows showing name, budget, temperature, tip count, an upvote
 * button and a city image, and filters them by search text. placesItems is the full source, and
 * mFilteredlist is what the rows and getItem read; the filter replaces mFilteredlist and sets
 * searchCity. Each bind reads the subscription flag and sixteen filter flags from shared
 * preferences to decide whether the pro badge shows. Taps on a row, its upvote button or its pro
 * badge go, with the row's adapter position, to three listener interfaces that the host sets
 * before rows are clicked.
 */
package com.gardera.cityTab.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.gardera.Models.Places;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.Utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class HomeViewAdapter extends RecyclerView.Adapter<HomeViewAdapter.ViewHolder> implements Filterable {

    private Places pl;
    private LayoutInflater inflater;
    /**
     * placesItems is the unfiltered source the filter searches. mFilteredlist is the list
     * currently shown, and it is the same instance as placesItems until a filter result is
     * published.
     */
    private ArrayList<Places> placesItems, mFilteredlist;
    private OnItemViewClick listener;
    private Activity activity;
    private CommonCode commonCode;
    private SharedPreferencesUtil spu;
    private SharedPreferencesUtils A_spu_Utils;
    private ValueFilter valueFilter;
    private String id, key;
    public OnCityUpvoteClick onCityUpvoteClick;
    public OnProHomeImgClick onProHomeImgClick;
    private UserDetails userDetails;
    /**
     * True while a non-empty search is applied. The filter writes it on its worker thread, and
     * onBindViewHolder reads it to hide the pro badge.
     */
    private boolean searchCity;

    public HomeViewAdapter() {
    }

    /**
     * listener receives whole-row clicks; the upvote and pro-badge listeners are set separately
     * through their setters.
     */
    public HomeViewAdapter(Activity activity, LayoutInflater inflater, ArrayList<Places> placesItems, OnItemViewClick listener) {
        this.activity = activity;
        this.inflater = inflater;
        this.placesItems = placesItems;
        this.mFilteredlist = placesItems;
        this.listener = listener;
        spu = new SharedPreferencesUtil();
        A_spu_Utils = new SharedPreferencesUtils();
        commonCode = new CommonCode();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The subscription flag and the filter-button flags are read fresh on every bind, so
        // rebound rows reflect preference changes. Each flag defaults to false when unset.
        final boolean bool_subscription = spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(), "PREF_USER_SUBSCRIPTION", false);
        final boolean randombtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "random_btn_clicked", false);
        final boolean mostupvotebtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "most_upvoted_btn_clicked", false);
        final boolean distancebtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Seek_BAR_Temp_btn_Clicked", false);
        final boolean prizebtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "prize_range_Btn_clicked", false);
        final boolean coldbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "cold_Btn_clicked", false);
        final boolean warmbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "warm_Btn_clicked", false);
        final boolean budgetbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Budget_Btn_clicked", false);
        final boolean luxurybtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Luxry_Btn_clicked", false);
        final boolean cleanbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "clean_air_Btn_clicked", false);
        final boolean beachbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "beach_Btn_clicked", false);
        final boolean citybtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "city_Btn_clicked", false);
        final boolean scenicbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Scenic_Btn_clicked", false);
        final boolean nightbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "nightlife_Btn_clicked", false);
        final boolean mountainbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "mountains_Btn_clicked", false);
        final boolean temp_range_btn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "TempRange_Btn_clicked", false);
        final boolean internet_speedbtn_clicked = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Seek_BAR_internet_btn_Clicked", false);


        // Pro badge rule for non-subscribers: any filter flag or an active search hides it.
        // Otherwise, with the random or most-upvoted flag on, only position 1 (the second row)
        // shows it and every other row hides it. Example: random on, no other flags and no search
        // gives VISIBLE at position 1 and GONE at 0 and 2. For subscribers the visibility is left
        // as the layout or an earlier bind set it.
        if (!bool_subscription) {
            if ((distancebtn_clicked || prizebtn_clicked || coldbtn_clicked || warmbtn_clicked || budgetbtn_clicked || luxurybtn_clicked || cleanbtn_clicked || beachbtn_clicked || citybtn_clicked || scenicbtn_clicked || nightbtn_clicked || mountainbtn_clicked || temp_range_btn_clicked ||
                    internet_speedbtn_clicked) || searchCity) {
                holder.mImgProHome.setVisibility(View.GONE);
            } else {
                if (randombtn_clicked || mostupvotebtn_clicked) {
                    if (position == 1) {
                        holder.mImgProHome.setVisibility(View.VISIBLE);
                    } else {
                        holder.mImgProHome.setVisibility(View.GONE);
                    }
                } else {
                    holder.mImgProHome.setVisibility(View.GONE);
                }
            }

        }

        userDetails = new UserDetails();
        id = spu.fetchSharedPreferences(activity, "PREF_USER_ID", "");
        try {
            // The row's Places is stored in the field pl, which every line below reads; key holds
            // its id.
            pl = mFilteredlist.get(position);
            key = mFilteredlist.get(position).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.txtCityName.setText(pl.getName());
        // Budget text is the dollar string resource, then the budget, then "/w". The temperature
        // comes from CommonCode for this place, with "°C" appended.
        holder.txtCityBudget.setText((FacebookSdk.getApplicationContext().getResources().getString(R.string.dollar)) + mFilteredlist.get(position).getBudget() + "/w");
        holder.txtCityTemperature.setText(commonCode.getMonthlyTemperature(activity, pl) + "°C");

        // The tip count arrives as a string. null or "0" hides the count and its separator, "1"
        // gives "1 tip", and any other value, such as "7", gives "7 tips".
        if (pl.getTipCount() != null) {
            if (pl.getTipCount().equals("0")) {
                holder.txtVerticalSeparator2.setVisibility(View.GONE);
                holder.txtCityNumberOfTips.setVisibility(View.GONE);
            } else {
                holder.txtVerticalSeparator2.setVisibility(View.VISIBLE);
                holder.txtCityNumberOfTips.setVisibility(View.VISIBLE);
                if (pl.getTipCount().equals("1")) {
                    holder.txtCityNumberOfTips.setText(pl.getTipCount() + " tip");
                } else {
                    holder.txtCityNumberOfTips.setText(pl.getTipCount() + " tips");
                }
            }
        } else {
            holder.txtVerticalSeparator2.setVisibility(View.GONE);
            holder.txtCityNumberOfTips.setVisibility(View.GONE);
        }

        if (pl.getUpvoteCount() != null) {
            // The upvote value must have the form count,flag. "12,YES" shows 12 in the selected
            // capsule with the up triangle, while "12,NO" or any other flag shows 12 in the accent
            // style. A value without a comma has no index 1.
            String[] city_upvote = pl.getUpvoteCount().split(",");
            holder.mBtnCityUpvote.setText(city_upvote[0]);
            if (city_upvote[1].equals("YES")) {
                holder.mBtnCityUpvote.setBackgroundResource(R.drawable.capsule_selected);
                holder.mBtnCityUpvote.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                holder.mBtnCityUpvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_triangle, 0, 0, 0);
            } else {
                holder.mBtnCityUpvote.setBackgroundResource(R.drawable.capsule_places_visited);
                holder.mBtnCityUpvote.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                holder.mBtnCityUpvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_city_downvote, 0, 0, 0);
            }
        } else {
            // No upvotes yet: a recycled row is set back to the button's own zero and style.
            holder.mBtnCityUpvote.setText(R.string.zero);
            holder.mBtnCityUpvote.setBackgroundResource(R.drawable.capsule_places_visited);
            holder.mBtnCityUpvote.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            holder.mBtnCityUpvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_city_downvote, 0, 0, 0);
        }


        // The id must parse as an int. Ids above 300 use the shared default image, and the others
        // look up a drawable named "b" plus the id, so id "42" loads drawable b42.
        if (Integer.parseInt(pl.getId()) > 300) {
            holder.mImgCity.setImageResource(R.drawable.default_city);
        } else {
            try {
                int resID = activity.getResources().getIdentifier("b" + pl.getId(), "drawable", activity.getPackageName());
                holder.mImgCity.setImageResource(resID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The position is read at click time with getAdapterPosition, so it follows inserts and
        // removals made after binding. It is RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        holder.mBtnCityUpvote.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                onCityUpvoteClick.onCityUpvoteClick(v, holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        int counter;
        // A null list counts as empty, so the view shows no rows.
        if (mFilteredlist != null)
            counter = mFilteredlist.size();
        else
            counter = 0;
        return counter;
    }


    public Filter getFilter() {
        // One filter instance is created on first use and reused for every later call.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Non-empty text keeps places whose name, country or continent contains it, ignoring
            // case, and null fields are skipped. Example: "eur" matches every place whose
            // continent is "Europe", as well as any name containing "eur".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Places> filterList = new ArrayList<>();
                searchCity = true;
                for (final Places places : placesItems) {
                    if (((places.getName()) != null
                            && (places.getName()).toLowerCase().contains(constraint.toString().toLowerCase()))
                            || ((places.getCountry()) != null
                            && (places.getCountry()).toLowerCase().contains(constraint.toString().toLowerCase()))
                            || ((places.getContinent()) != null
                            && (places.getContinent()).toLowerCase().contains(constraint.toString().toLowerCase()))) {
                        filterList.add(places);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // Empty or null text restores the full list and ends search mode, so the pro badge
                // rule applies again.
                results.count = placesItems.size();
                results.values = placesItems;

                searchCity = false;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread. It replaces the shown list and rebinds every row, which also
            // applies the new searchCity value to the badges.
            mFilteredlist = (ArrayList<Places>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Reads the shown list, so positions from the click callbacks map to the Places the user sees.
     */
    public Places getItem(int position) {
        return mFilteredlist.get(position);
    }

    public void setOnItemViewClickListener(OnItemViewClick listener) {
        this.listener = listener;
    }

    public void setOnCityUpvoteClick(OnCityUpvoteClick onCityUpvoteClick) {
        this.onCityUpvoteClick = onCityUpvoteClick;
    }

    public void setOnProHomeImgClick(OnProHomeImgClick onProHomeImgClick) {
        this.onProHomeImgClick = onProHomeImgClick;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtCityName, txtCityBudget, txtCityTemperature, txtCityNumberOfTips, txtVerticalSeparator2;
        private Button mBtnCityUpvote;
        public ImageView mImgCity, mImgProHome;
        private LinearLayout mRelCityHome;

        public ViewHolder(View itemView) {
            super(itemView);

            txtCityName = itemView.findViewById(R.id.txt_cityk);
            txtCityBudget = itemView.findViewById(R.id.txt_city_budget);
            txtCityTemperature = itemView.findViewById(R.id.txt_city_temperature);
            txtCityNumberOfTips = itemView.findViewById(R.id.txt_city_number_of_tips);
            txtVerticalSeparator2 = itemView.findViewById(R.id.vertical_separator_2);
            mBtnCityUpvote = itemView.findViewById(R.id.btn_city_upvote);
            mImgCity = itemView.findViewById(R.id.img_city);
            mRelCityHome = itemView.findViewById(R.id.rel_city_home);
            mImgProHome = itemView.findViewById(R.id.img_pro_home);

            // Fonts are loaded from assets once per created holder and applied to the name and the
            // three detail labels; the separator keeps its layout font.
            Typeface custom_font = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedMedium_21022.ttf");
            Typeface light_font = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedLight_21020.ttf");
            txtCityName.setTypeface(custom_font);
            txtCityBudget.setTypeface(light_font);
            txtCityTemperature.setTypeface(light_font);
            txtCityNumberOfTips.setTypeface(light_font);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken at click time, and listener must be non-null by then.
                    listener.onItemViewClick(getAdapterPosition());
                }
            });

            mImgProHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's container layout mRelCityHome, not the badge image, along
                    // with the position.
                    onProHomeImgClick.onProHomeImgClick(mRelCityHome, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Host callback for a tap anywhere on a row, given the row's adapter position.
     */
    public interface OnItemViewClick {
        void onItemViewClick(int position);
    }

    /**
     * Given the upvote button that was tapped and the row's position.
     */
    public interface OnCityUpvoteClick {
        void onCityUpvoteClick(View view, int position);
    }

    /**
     * The view passed is the row's container layout, not the badge itself.
     */
    public interface OnProHomeImgClick {
        void onProHomeImgClick(View view, int position);
    }

}
