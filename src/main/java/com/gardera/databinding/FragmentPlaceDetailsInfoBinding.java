/*
 * Gives typed, non-null references to the 57 views of the fragment_place_details_info layout: an
 * upvote button, eight images, five progress bars, a RelativeLayout around the city image, text
 * views and separators. A caller gets an instance from inflate, which builds the layout, or from
 * bind, which wraps a view tree already built from it; the static methods route through
 * ViewDataBinding with this class's layout id, and a subclass fills every field once through the
 * protected constructor. It holds no binding logic itself, so code reads and sets these views
 * directly.
 */
package com.gardera.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardera.R;

/**
 * Abstract so that a subclass implements the ViewDataBinding rebinding methods while callers
 * depend only on these fields.
 */
public abstract class FragmentPlaceDetailsInfoBinding extends ViewDataBinding {
    /**
     * Every field is final and set from one constructor argument, so none can be pointed at
     * another view after creation.
     */
    @NonNull
    public final Button btnInfoCityUpvote;
    @NonNull
    public final ImageView imgInfoAccommodation;
    @NonNull
    public final ImageView imgInfoCity;
    @NonNull
    public final ImageView imgInfoGettingThere;
    @NonNull
    public final ImageView imgInfoNetSpeed;
    @NonNull
    public final ImageView imgInfoNext1;
    @NonNull
    public final ImageView imgInfoNext2;
    @NonNull
    public final ImageView imgInfoNext3;
    @NonNull
    public final ImageView imgInfoWeather;
    /**
     * The code here links no progress bar to the txtInfo...Progress text view of similar name; any
     * pairing of bar and label is up to the caller.
     */
    @NonNull
    public final ProgressBar progressBudget;
    @NonNull
    public final ProgressBar progressCoWorkingSpace;
    @NonNull
    public final ProgressBar progressEnglish;
    @NonNull
    public final ProgressBar progressNightlife;
    @NonNull
    public final ProgressBar progressSafety;
    @NonNull
    public final RelativeLayout relCityImg;
    @NonNull
    public final TextView txtAccommodationCost;
    @NonNull
    public final TextView txtAvgSpeedValue;
    @NonNull
    public final TextView txtCostPerDay;
    @NonNull
    public final TextView txtFlightCost;
    @NonNull
    public final TextView txtFlightCostsFrom;
    @NonNull
    public final TextView txtInfoAccommodation;
    @NonNull
    public final TextView txtInfoAvgSpeed;
    @NonNull
    public final TextView txtInfoBasics;
    @NonNull
    public final TextView txtInfoBudget;
    @NonNull
    public final TextView txtInfoBudgetProgress;
    @NonNull
    public final TextView txtInfoCityBudget;
    @NonNull
    public final TextView txtInfoCityName;
    @NonNull
    public final TextView txtInfoCityNumberOfTips;
    @NonNull
    public final TextView txtInfoCityTemperature;
    @NonNull
    public final TextView txtInfoCoWorkingSpace;
    @NonNull
    public final TextView txtInfoCoWorkingSpaceProgress;
    @NonNull
    public final TextView txtInfoCurrentTemperature;
    @NonNull
    public final TextView txtInfoEnglish;
    @NonNull
    public final TextView txtInfoEnglishProgress;
    @NonNull
    public final TextView txtInfoGettingThere;
    @NonNull
    public final TextView txtInfoNetSpeed;
    @NonNull
    public final TextView txtInfoNightlife;
    @NonNull
    public final TextView txtInfoNightlifeProgress;
    @NonNull
    public final TextView txtInfoSafety;
    @NonNull
    public final TextView txtInfoSafetyProgress;
    @NonNull
    public final TextView txtInfoStatistics;
    @NonNull
    public final TextView txtInfoTemperatureValue;
    @NonNull
    public final TextView txtInfoWeather;
    @NonNull
    public final TextView txtSkyscanner;
    @NonNull
    public final TextView txtViaAirbnb;
    @NonNull
    public final TextView txtViaSkyscanner;
    /**
     * verticalSeparator1 and verticalSeparator2 are typed TextView, unlike the viewInfoSeparator
     * fields, so setText can be called on these two without a cast.
     */
    @NonNull
    public final TextView verticalSeparator1;
    @NonNull
    public final TextView verticalSeparator2;
    /**
     * Nine separator references, viewInfoSeparator and viewInfoSeparator1 to 8, typed View, so
     * only View methods such as setVisibility apply to them without a cast.
     */
    @NonNull
    public final View viewInfoSeparator;
    @NonNull
    public final View viewInfoSeparator1;
    @NonNull
    public final View viewInfoSeparator2;
    @NonNull
    public final View viewInfoSeparator3;
    @NonNull
    public final View viewInfoSeparator4;
    @NonNull
    public final View viewInfoSeparator5;
    @NonNull
    public final View viewInfoSeparator6;
    @NonNull
    public final View viewInfoSeparator7;
    @NonNull
    public final View viewInfoSeparator8;
    /**
     * Takes the three ViewDataBinding arguments and then the 57 views in alphabetical order of
     * field name; a caller must keep that order, because 33 parameters share the TextView type, 9
     * share View and 8 share ImageView, and swapping two of one type compiles yet would, for
     * example, put the txtFlightCostsFrom view into txtFlightCost.
     */
    protected FragmentPlaceDetailsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnInfoCityUpvote, ImageView imgInfoAccommodation, ImageView imgInfoCity, ImageView imgInfoGettingThere, ImageView imgInfoNetSpeed, ImageView imgInfoNext1, ImageView imgInfoNext2, ImageView imgInfoNext3, ImageView imgInfoWeather, ProgressBar progressBudget, ProgressBar progressCoWorkingSpace, ProgressBar progressEnglish, ProgressBar progressNightlife, ProgressBar progressSafety, RelativeLayout relCityImg, TextView txtAccommodationCost, TextView txtAvgSpeedValue, TextView txtCostPerDay, TextView txtFlightCost, TextView txtFlightCostsFrom, TextView txtInfoAccommodation, TextView txtInfoAvgSpeed, TextView txtInfoBasics, TextView txtInfoBudget, TextView txtInfoBudgetProgress, TextView txtInfoCityBudget, TextView txtInfoCityName, TextView txtInfoCityNumberOfTips, TextView txtInfoCityTemperature, TextView txtInfoCoWorkingSpace, TextView txtInfoCoWorkingSpaceProgress, TextView txtInfoCurrentTemperature, TextView txtInfoEnglish, TextView txtInfoEnglishProgress, TextView txtInfoGettingThere, TextView txtInfoNetSpeed, TextView txtInfoNightlife, TextView txtInfoNightlifeProgress, TextView txtInfoSafety, TextView txtInfoSafetyProgress, TextView txtInfoStatistics, TextView txtInfoTemperatureValue, TextView txtInfoWeather, TextView txtSkyscanner, TextView txtViaAirbnb, TextView txtViaSkyscanner, TextView verticalSeparator1, TextView verticalSeparator2, View viewInfoSeparator, View viewInfoSeparator1, View viewInfoSeparator2, View viewInfoSeparator3, View viewInfoSeparator4, View viewInfoSeparator5, View viewInfoSeparator6, View viewInfoSeparator7, View viewInfoSeparator8) {
        // Passes the component, the root and the count of observable fields to ViewDataBinding
        // before any field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnInfoCityUpvote = btnInfoCityUpvote;
        this.imgInfoAccommodation = imgInfoAccommodation;
        this.imgInfoCity = imgInfoCity;
        this.imgInfoGettingThere = imgInfoGettingThere;
        this.imgInfoNetSpeed = imgInfoNetSpeed;
        this.imgInfoNext1 = imgInfoNext1;
        this.imgInfoNext2 = imgInfoNext2;
        this.imgInfoNext3 = imgInfoNext3;
        this.imgInfoWeather = imgInfoWeather;
        this.progressBudget = progressBudget;
        this.progressCoWorkingSpace = progressCoWorkingSpace;
        this.progressEnglish = progressEnglish;
        this.progressNightlife = progressNightlife;
        this.progressSafety = progressSafety;
        this.relCityImg = relCityImg;
        this.txtAccommodationCost = txtAccommodationCost;
        this.txtAvgSpeedValue = txtAvgSpeedValue;
        this.txtCostPerDay = txtCostPerDay;
        this.txtFlightCost = txtFlightCost;
        this.txtFlightCostsFrom = txtFlightCostsFrom;
        this.txtInfoAccommodation = txtInfoAccommodation;
        this.txtInfoAvgSpeed = txtInfoAvgSpeed;
        this.txtInfoBasics = txtInfoBasics;
        this.txtInfoBudget = txtInfoBudget;
        this.txtInfoBudgetProgress = txtInfoBudgetProgress;
        this.txtInfoCityBudget = txtInfoCityBudget;
        this.txtInfoCityName = txtInfoCityName;
        this.txtInfoCityNumberOfTips = txtInfoCityNumberOfTips;
        this.txtInfoCityTemperature = txtInfoCityTemperature;
        this.txtInfoCoWorkingSpace = txtInfoCoWorkingSpace;
        this.txtInfoCoWorkingSpaceProgress = txtInfoCoWorkingSpaceProgress;
        this.txtInfoCurrentTemperature = txtInfoCurrentTemperature;
        this.txtInfoEnglish = txtInfoEnglish;
        this.txtInfoEnglishProgress = txtInfoEnglishProgress;
        this.txtInfoGettingThere = txtInfoGettingThere;
        this.txtInfoNetSpeed = txtInfoNetSpeed;
        this.txtInfoNightlife = txtInfoNightlife;
        this.txtInfoNightlifeProgress = txtInfoNightlifeProgress;
        this.txtInfoSafety = txtInfoSafety;
        this.txtInfoSafetyProgress = txtInfoSafetyProgress;
        this.txtInfoStatistics = txtInfoStatistics;
        this.txtInfoTemperatureValue = txtInfoTemperatureValue;
        this.txtInfoWeather = txtInfoWeather;
        this.txtSkyscanner = txtSkyscanner;
        this.txtViaAirbnb = txtViaAirbnb;
        this.txtViaSkyscanner = txtViaSkyscanner;
        this.verticalSeparator1 = verticalSeparator1;
        this.verticalSeparator2 = verticalSeparator2;
        this.viewInfoSeparator = viewInfoSeparator;
        this.viewInfoSeparator1 = viewInfoSeparator1;
        this.viewInfoSeparator2 = viewInfoSeparator2;
        this.viewInfoSeparator3 = viewInfoSeparator3;
        this.viewInfoSeparator4 = viewInfoSeparator4;
        this.viewInfoSeparator5 = viewInfoSeparator5;
        this.viewInfoSeparator6 = viewInfoSeparator6;
        this.viewInfoSeparator7 = viewInfoSeparator7;
        this.viewInfoSeparator8 = viewInfoSeparator8;
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false root only supplies
     * layout parameters and the caller adds the returned view.
     */
    @NonNull
    public static FragmentPlaceDetailsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes the component as an untyped Object and hands it with the layout id to inflateInternal;
     * the non-deprecated forms pass DataBindingUtil.getDefaultComponent() here.
     */
    @Deprecated
    @NonNull
    public static FragmentPlaceDetailsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentPlaceDetailsInfoBinding>inflateInternal(inflater, R.layout.fragment_place_details_info, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and attachToRoot false, so the root view has no container layout
     * parameters until it is added to one.
     */
    @NonNull
    public static FragmentPlaceDetailsInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same path as the four-argument form with a null root and no attaching.
     */
    @Deprecated
    @NonNull
    public static FragmentPlaceDetailsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentPlaceDetailsInfoBinding>inflateInternal(inflater, R.layout.fragment_place_details_info, null, false, component);
    }

    /**
     * Wraps a view tree already built from fragment_place_details_info, using the default
     * component.
     */
    public static FragmentPlaceDetailsInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast narrows the result that ViewDataBinding's bind returns for this layout id; a
     * binding of any other class would make it throw ClassCastException.
     */
    @Deprecated
    public static FragmentPlaceDetailsInfoBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentPlaceDetailsInfoBinding)bind(component, view, R.layout.fragment_place_details_info);
    }
}
