/*
 * Shows a list of tips in a RecyclerView and filters them by free text. It keeps two lists: the
 * full list and the list currently shown. TipSearchFilter swaps the shown list for the matches and
 * raises a flag that hides the pro-tip badge. Each bind reads subscription and category flags from
 * shared preferences and fills one row from the shown list. Row, settings, upvote and pro-badge
 * taps pass the current adapter position to listener interfaces set through the setters. Those
 * listeners must be set before rows can be tapped, because the click handlers call them without a
 * null check.
 */
package com.gardera.tipsTab.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.gardera.Models.TipDetails;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.tipsTab.Fragments.FragmentNomadTips;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewTipsAdapter extends RecyclerView.Adapter<RecyclerViewTipsAdapter.ViewHolder> implements Filterable {


    private Context mContext;

    private OnTipSettingsClick tipSettingsListener;

    private OnTipRowClick listener;

    private SharedPreferencesUtil spu;

    private TipSearchFilter tipSearchFilter;

    /**
     * Full, unfiltered list that every search runs against; the constructor stores the caller's
     * list reference as is.
     */
    private List<TipDetails> viewTipsList;

    /**
     * List currently on screen; it starts as the same reference as viewTipsList and publishResults
     * replaces it. Every position lookup (bind, count, getTipDetails) indexes this list.
     */
    private List<TipDetails> filterList;

    /**
     * True while a non-empty search query is applied; onBindViewHolder reads it to hide the
     * pro-tip badge during a search.
     */
    private boolean searchCity;


    private OnTipUpvoteButtonClick tipUpvoteButtonClick;


    private OnTipProfilePicClick onTipProfilePicClick;

    private OnProCarTipClick onProCarTipClick;

    /**
     * Both lists point at the given list until the first filter pass publishes results.
     */
    public RecyclerViewTipsAdapter(Context context, List<TipDetails> viewTipsList) {
        this.mContext = context;
        spu = new SharedPreferencesUtil();
        this.viewTipsList = viewTipsList;
        this.filterList = viewTipsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_tips_recycler_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // These flags are read from preferences on every bind, so a change in subscription or
        // category settings takes effect on the next rebind without telling the adapter.
        boolean userSubscription = spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(), "PREF_USER_SUBSCRIPTION", false);

        boolean internetFilter = spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(), "PREF_CATEGORY_INTERNET", false);

        boolean stayingFilter = spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(), "PREF_CATEGORY_STAYING", false);

        boolean exploreFilter = spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(), "PREF_CATEGORY_EXPLORE", false);

        boolean othersFilter = spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(), "PREF_CATEGORY_OTHERS", false);

        // The pro-tip badge appears only on row 0, and only for a user without a subscription on
        // screen 0 with no category filter and no active search. For example, with no subscription
        // and the explore filter set, row 0 hides it; with a subscription, every row hides it.
        if (!userSubscription && FragmentNomadTips.whichScreen == 0) {
            if (internetFilter || stayingFilter || exploreFilter || othersFilter || searchCity) {
                holder.mImgProTip.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    holder.mImgProTip.setVisibility(View.VISIBLE);
                } else {
                    holder.mImgProTip.setVisibility(View.GONE);
                }
            }
        } else {
            holder.mImgProTip.setVisibility(View.GONE);
        }

        // Both fonts are loaded from assets on each bind rather than once per adapter.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRoundedMedium_21022.ttf");

        holder.mTxtUserName.setTypeface(typeface);
        holder.mTxtDate.setTypeface(typeface);
        holder.mTxtLocation.setTypeface(typefaceMedium);
        holder.mTxtTipDescription.setTypeface(typeface);
        holder.mBtnTipUpvote.setTypeface(typeface);
        holder.mTxtCategoryOne.setTypeface(typeface);
        holder.mTxtCategoryTwo.setTypeface(typeface);

        // The position indexes the filtered list, so after a search row 0 is the first match, not
        // the first tip overall.
        TipDetails tipDetails = filterList.get(position);

        if (tipDetails != null) {

            // The settings icon shows only on the signed-in user's own tips, where the sender id
            // equals the stored user id; getSenderId must not be null.
            if (tipDetails.getSenderId().equals(spu.fetchSharedPreferences(mContext, "PREF_USER_ID", ""))) {
                holder.mImgSettings.setVisibility(View.VISIBLE);
            } else {
                holder.mImgSettings.setVisibility(View.GONE);
            }

            if (tipDetails.getTipUpvoteCount() != null) {
                // The count string has the form "count,flag". "12,YES" shows 12 with the selected
                // capsule and the primary text color. "12" or "12,NO" shows 12 with the plain
                // capsule.
                String[] upvoteCount = tipDetails.getTipUpvoteCount().split(",");
                if (upvoteCount.length > 0) {
                    holder.mBtnTipUpvote.setText(upvoteCount[0]);

                    if (upvoteCount.length > 1 && upvoteCount[1].equals("YES")) {
                        holder.mBtnTipUpvote.setBackgroundResource(R.drawable.capsule_selected);
                        holder.mBtnTipUpvote.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                    } else {
                        holder.mBtnTipUpvote.setBackgroundResource(R.drawable.capsule_places_visited);
                    }
                }
            } else {
                holder.mBtnTipUpvote.setText("0");
                holder.mBtnTipUpvote.setBackgroundResource(R.drawable.capsule_places_visited);
            }

            holder.mTxtUserName.setText(tipDetails.getUserName());
            holder.mTxtDate.setText(tipDetails.getTipDate());
            holder.mTxtLocation.setText(tipDetails.getTipLocation());
            holder.mTxtTipDescription.setText(tipDetails.getTipDescription());
            // With no profile image URL the default picture is set explicitly, so a recycled row
            // does not keep the previous user's image.
            if (tipDetails.getProfileImg100() != null) {
                RequestOptions options = new RequestOptions();
                Glide.with(mContext)
                        .load(tipDetails.getProfileImg100())
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(holder.mImgUserPic);
            } else {
                holder.mImgUserPic.setImageResource(R.drawable.default_user_img);
            }

            // Only the first category is shown, in the second chip
            holder.mTxtCategoryOne.setVisibility(View.GONE);
            holder.mTxtCategoryTwo.setVisibility(View.GONE);

            // getTipCategories must not be null here; an empty list leaves both category chips
            // hidden.
            if (tipDetails.getTipCategories().size() >= 1) {
                holder.mTxtCategoryTwo.setText(tipDetails.getTipCategories().get(0));
                holder.mTxtCategoryTwo.setVisibility(View.VISIBLE);
            }

            holder.mImgSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the index matches the current
                    // layout even if rows have moved since binding. Callers map it through
                    // getTipDetails.
                    tipSettingsListener.onTipSettingsClick(holder.getAdapterPosition());
                }
            });

            holder.mBtnTipUpvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipUpvoteButtonClick.onTipUpvoteButtonClick(holder.mBtnTipUpvote, holder.getAdapterPosition());
                }
            });

            holder.mImgUserPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // A null shown list counts as empty instead of failing.
        if (filterList != null) {
            return filterList.size();
        }
        return 0;
    }

    /**
     * Indexes the shown (filtered) list, so positions passed to the click listeners resolve to the
     * tip actually shown on that row.
     */
    public TipDetails getTipDetails(int position) {

        return filterList.get(position);
    }


    @Override
    public Filter getFilter() {
        // One filter instance is created on first use and reused for every later query.
        if (tipSearchFilter == null) {
            tipSearchFilter = new TipSearchFilter();
        }
        return tipSearchFilter;
    }

    /**
     * Caches the row's views once per inflated row. The row and pro-badge listeners are set here,
     * not in onBindViewHolder, because they depend only on the position at tap time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mImgUserPic;
        private TextView mTxtUserName, mTxtDate, mTxtLocation, mTxtTipDescription, mTxtCategoryOne, mTxtCategoryTwo;
        private Button mBtnTipUpvote;
        private ImageView mImgSettings;
        private ImageView mImgProTip;


        ViewHolder(View itemView) {
            super(itemView);

            mTxtUserName = itemView.findViewById(R.id.txt_tips_username);
            mTxtDate = itemView.findViewById(R.id.txt_tips_date);
            mTxtLocation = itemView.findViewById(R.id.txt_tips_location);
            mTxtTipDescription = itemView.findViewById(R.id.txt_tip);
            mTxtCategoryOne = itemView.findViewById(R.id.cps_category_one);
            mTxtCategoryTwo = itemView.findViewById(R.id.cps_category_two);
            mImgUserPic = itemView.findViewById(R.id.img_tips_user_pic);
            mImgSettings = itemView.findViewById(R.id.img_tip_settings);
            mBtnTipUpvote = itemView.findViewById(R.id.btn_tips_upvote);
            mImgProTip = itemView.findViewById(R.id.img_pro_tip);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemViewClick(getAdapterPosition());
                }
            });

            mImgProTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onProCarTipClick.onProCardTipClick();
                }
            });
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread. The shown list and the UI therefore change only in publishResults.
     */
    private class TipSearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<TipDetails> filteredList = new ArrayList<>();
                for (TipDetails tipDetails : viewTipsList) {
                    // Case-insensitive substring match on user name, location or description. The
                    // user name may be null; location and description are assumed non-null. For
                    // example, the query "BALI" matches a tip whose location is "Ubud, Bali".
                    if ((tipDetails.getUserName() != null && tipDetails.getUserName().toLowerCase().contains(charSequence.toString().toLowerCase())) ||
                            tipDetails.getTipLocation().toLowerCase().contains(charSequence.toString().toLowerCase()) ||
                            tipDetails.getTipDescription().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filteredList.add(tipDetails);
                    }

                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
                // searchCity is set during filtering, before the results are published, so rows
                // bound in between already hide the pro badge.
                searchCity = true;
            } else {
                // A null or empty query restores the full list and clears searchCity, which lets
                // the pro badge show again on row 0.
                filterResults.count = viewTipsList.size();
                filterResults.values = viewTipsList;
                searchCity = false;
            }
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The published values are always a List<TipDetails> from performFiltering. A full
            // notifyDataSetChanged rebinds every row, including the pro-badge state.
            filterList = (List<TipDetails>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the row's adapter position whenever the row itself is tapped.
     */
    public void setOnItemViewClickListener(OnTipRowClick listener) {
        this.listener = listener;
    }

    /**
     * Called only from rows whose settings icon is visible, meaning tips sent by the current user.
     */
    public void setOnTipSettingsClickListener(OnTipSettingsClick tipSettingsListener) {
        this.tipSettingsListener = tipSettingsListener;
    }

    /**
     * Receives the upvote button as well as the position, so the handler can update the button
     * directly.
     */
    public void setTipUpvoteButtonClickListener(OnTipUpvoteButtonClick tipUpvoteButtonClick) {
        this.tipUpvoteButtonClick = tipUpvoteButtonClick;
    }

    public void setOnTipProfilePicClick(OnTipProfilePicClick onTipProfilePicClick) {
        this.onTipProfilePicClick = onTipProfilePicClick;
    }

    public void setOnProCarTipClick(OnProCarTipClick onProCarTipClick) {
        this.onProCarTipClick = onProCarTipClick;
    }

    /**
     * The view passed in is the row's upvote Button.
     */
    public interface OnTipUpvoteButtonClick {
        void onTipUpvoteButtonClick(View view, int index);
    }

    public interface OnTipRowClick {
        void onItemViewClick(int index);
    }

    public interface OnTipSettingsClick {
        void onTipSettingsClick(int index);
    }

    public interface OnTipProfilePicClick {
        void onTipProfilePicClick(int index);
    }

    /**
     * Called with no position because only one row can show the pro badge.
     */
    public interface OnProCarTipClick {
        void onProCardTipClick();
    }
}
