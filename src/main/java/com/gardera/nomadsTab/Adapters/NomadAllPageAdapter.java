/*
 * Displays a list of UserDetails as a profile picture, full name and city in a RecyclerView, and
 * narrows the list by a case-insensitive match on full name. Data flows from the source list
 * through NomadSearchFilter, which builds the matches off the main thread; publishResults then
 * swaps them into filteredList, which getItemCount and onBindViewHolder read. The current query is
 * also kept in searchString, which decides both the view type and which layout is inflated. Row
 * taps report the adapter position and the type string to the listener, and the caller maps the
 * position back with getUserDetails.
 */
package com.gardera.nomadsTab.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.gardeRa.MyApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NomadAllPageAdapter extends RecyclerView.Adapter<NomadAllPageAdapter.ViewHolder> implements Filterable {

    /**
     * Full source list; filtering reads it but never changes it.
     */
    private ArrayList<UserDetails> userDetailsList;
    private Context context;
    private NomadSearchFilter nomadSearchFilter;
    /**
     * What the adapter shows; publishResults replaces it with each filter result.
     */
    private ArrayList<UserDetails> filteredList;
    private OnNomadProfileClickListener listener;
    private String fragmentName;
    /**
     * Null or empty means no search is active.
     */
    private String searchString;
    private String type;

    public NomadAllPageAdapter(Context context, ArrayList<UserDetails> userDetailsList, OnNomadProfileClickListener listener, String fragmentName, String type) {
        this.context = context;
        this.fragmentName = fragmentName;
        this.type = type;
        this.userDetailsList = userDetailsList;
        // Until the first filter result is published, both fields point at the same list, so every
        // source user is shown.
        this.filteredList = userDetailsList;
        this.listener = listener;
    }

    /**
     * The row or column layout follows the search (see onCreateViewHolder), so the view type does
     * too; a holder is then reused only for the layout it was made with.
     */
    @Override
    public int getItemViewType(int position) {
        // The same value is returned for every position: 0 with no query, 1 while a query is set.
        return searchString == null || searchString.equals("") ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // The "All" page uses the column layout unless a search is active
        if (fragmentName.equals("All")) {
            if (searchString == null || searchString.equals("")) {
                view = inflater.inflate(R.layout.nomad_all_page_column, parent, false);
            } else {
                view = inflater.inflate(R.layout.nomad_all_page_row, parent, false);
            }
        } else {
            // Pages other than "All" always use the row layout, with or without a search.
            view = inflater.inflate(R.layout.nomad_all_page_row, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/GothamRoundedMedium_21022.ttf");
        holder.mTxtNomadAllUserName.setTypeface(typeface2);
        // The city view is null when the inflated layout has no view with that id, so it is
        // skipped.
        if (holder.mTxtNomadAllCity != null)
            holder.mTxtNomadAllCity.setTypeface(typeface);

        if (filteredList.size() > 0) {
            // A null image URL falls back to the default drawable, which also replaces any picture
            // left on a recycled holder.
            if (filteredList.get(position).getProfileImg100() != null) {
                RequestOptions options = new RequestOptions();
                // Glide is tied to the application context rather than this adapter's context.
                Glide.with(MyApplication.mContext)
                        .load(filteredList.get(position).getProfileImg100())
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(holder.mImgNomadAllPageProfile);
            } else
                holder.mImgNomadAllPageProfile.setImageResource(R.drawable.default_user_img);

            holder.mTxtNomadAllUserName.setText(filteredList.get(position).getUserFullName());
            if (holder.mTxtNomadAllCity != null)
                holder.mTxtNomadAllCity.setText(filteredList.get(position).getCity());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no list to show.
        return (filteredList != null ? filteredList.size() : 0);
    }

    /**
     * The position must index the list currently displayed, such as a click position; an index
     * outside it throws.
     */
    public UserDetails getUserDetails(int pos) {
        return filteredList.get(pos);
    }

    @Override
    public Filter getFilter() {
        // Created lazily, then the same filter instance is returned on every call.
        if (nomadSearchFilter == null) {
            nomadSearchFilter = new NomadSearchFilter();
        }
        return nomadSearchFilter;
    }

    private class NomadSearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence query) {

            FilterResults filterResults = new FilterResults();

            if (query != null && query.length() > 0) {

                // Set on the filter's worker thread but read in getItemViewType and
                // onCreateViewHolder, so the row or column layout choice follows the latest query
                // once publishResults triggers a rebind.
                searchString = (String) query;

                ArrayList<UserDetails> tempSearchResult = new ArrayList<>();
                // For example, query "an" matches "Anna" and "Dan" because both sides are
                // lowercased; users with a null full name are never matched.
                for (UserDetails userDetails : userDetailsList) {
                    if (userDetails.getUserFullName() != null) {
                        if (userDetails.getUserFullName().toLowerCase().contains(query.toString().toLowerCase()))
                            tempSearchResult.add(userDetails);
                    }
                }
                filterResults.count = tempSearchResult.size();
                filterResults.values = tempSearchResult;

            } else {
                // Clearing the query sends the "All" page back to the column layout.
                searchString = null;
                filterResults.count = userDetailsList.size();
                // An empty query returns the source list itself, not a copy.
                filterResults.values = userDetailsList;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the list that getItemCount and onBindViewHolder read.
            filteredList = (ArrayList<UserDetails>) results.values;

            // The "All" page shows at most 15 results
            if (fragmentName.equals("All") && filteredList != null) {
                // With 20 matches, the first 15 in source order are copied into a new list.
                if (filteredList.size() > 15)
                    filteredList = new ArrayList<>(filteredList.subList(0, 15));
            }

            // A full refresh lets a changed view type produce holders with the other layout.
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mImgNomadAllPageProfile;
        private TextView mTxtNomadAllUserName;
        private TextView mTxtNomadAllCity;

        ViewHolder(View itemView) {
            super(itemView);
            mImgNomadAllPageProfile = itemView.findViewById(R.id.img_nomad_all_profile);
            mTxtNomadAllUserName = itemView.findViewById(R.id.txt_nomad_all_user_name);
            mTxtNomadAllCity = itemView.findViewById(R.id.txt_nomad_all_city);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position refers to filteredList at tap time; type is passed through
                    // exactly as the constructor received it.
                    listener.onNomadProfileClick(getAdapterPosition(), type);
                }
            });
        }
    }

    /**
     * Implemented by the screen that hosts the list to react when a profile row is tapped.
     */
    public interface OnNomadProfileClickListener {
        void onNomadProfileClick(int position, String type);
    }
}
