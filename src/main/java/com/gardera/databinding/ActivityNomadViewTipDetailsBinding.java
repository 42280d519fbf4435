/*
 * Gives typed, non-null references to the views of the activity_nomad_view_tip_details layout, so
 * callers reach the upvote button, the four category labels, the user picture and name, and the
 * location and description views without lookups by id. A caller gets an instance from inflate,
 * which builds the layout, or from bind, which wraps a view tree already built from it; both pass
 * this class's layout id to ViewDataBinding, and a subclass fills every field once through the
 * protected constructor.
 */
package com.gardera.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardera.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Abstract because only the view references live here; the subclass implements the ViewDataBinding
 * rebinding methods and passes the views up.
 */
public abstract class ActivityNomadViewTipDetailsBinding extends ViewDataBinding {
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final Button cpsTipDetailUpvote;
    @NonNull
    public final TextView cpsTipDetailsCategoryFour;
    @NonNull
    public final TextView cpsTipDetailsCategoryOne;
    @NonNull
    public final TextView cpsTipDetailsCategoryThree;
    @NonNull
    public final TextView cpsTipDetailsCategoryTwo;
    @NonNull
    public final TextView cpsTipDetailsFollowUser;
    @NonNull
    public final TextView cpsTipDetailsShareTip;
    @NonNull
    public final TextView edtTipDetailDescription;
    @NonNull
    public final HorizontalScrollView hsTipDetailFilters;
    @NonNull
    public final ImageView iconTipDetailLocationMarker;
    @NonNull
    public final CircleImageView imgTipDetailUserPic;
    @NonNull
    public final LinearLayout relTipDetailMap;
    @NonNull
    public final NestedScrollView scrollTipDetailDescription;
    @NonNull
    public final TextView txtTipDetailDate;
    @NonNull
    public final TextView txtTipDetailLocation;
    @NonNull
    public final TextView txtTipDetailUserName;
    @NonNull
    public final View viewSeparatorTipDetails;
    /**
     * Parameters follow the alphabetical order of the field names, not the index order the
     * subclass maps the views into, and a subclass must keep this order: ten parameters share the
     * TextView type, so swapping two of them still compiles but would, for example, put the
     * location label into txtTipDetailDate.
     */
    protected ActivityNomadViewTipDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, CoordinatorLayout coordinatorLayout, Button cpsTipDetailUpvote, TextView cpsTipDetailsCategoryFour, TextView cpsTipDetailsCategoryOne, TextView cpsTipDetailsCategoryThree, TextView cpsTipDetailsCategoryTwo, TextView cpsTipDetailsFollowUser, TextView cpsTipDetailsShareTip, TextView edtTipDetailDescription, HorizontalScrollView hsTipDetailFilters, ImageView iconTipDetailLocationMarker, CircleImageView imgTipDetailUserPic, LinearLayout relTipDetailMap, NestedScrollView scrollTipDetailDescription, TextView txtTipDetailDate, TextView txtTipDetailLocation, TextView txtTipDetailUserName, View viewSeparatorTipDetails) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinatorLayout;
        this.cpsTipDetailUpvote = cpsTipDetailUpvote;
        this.cpsTipDetailsCategoryFour = cpsTipDetailsCategoryFour;
        this.cpsTipDetailsCategoryOne = cpsTipDetailsCategoryOne;
        this.cpsTipDetailsCategoryThree = cpsTipDetailsCategoryThree;
        this.cpsTipDetailsCategoryTwo = cpsTipDetailsCategoryTwo;
        this.cpsTipDetailsFollowUser = cpsTipDetailsFollowUser;
        this.cpsTipDetailsShareTip = cpsTipDetailsShareTip;
        this.edtTipDetailDescription = edtTipDetailDescription;
        this.hsTipDetailFilters = hsTipDetailFilters;
        this.iconTipDetailLocationMarker = iconTipDetailLocationMarker;
        this.imgTipDetailUserPic = imgTipDetailUserPic;
        this.relTipDetailMap = relTipDetailMap;
        this.scrollTipDetailDescription = scrollTipDetailDescription;
        this.txtTipDetailDate = txtTipDetailDate;
        this.txtTipDetailLocation = txtTipDetailLocation;
        this.txtTipDetailUserName = txtTipDetailUserName;
        this.viewSeparatorTipDetails = viewSeparatorTipDetails;
    }

    /**
     * Same as the four-argument overload with DataBindingUtil.getDefaultComponent(); with
     * attachToRoot false, root only supplies layout parameters and the caller adds the returned
     * root view itself.
     */
    @NonNull
    public static ActivityNomadViewTipDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component is passed through untyped, together with this class's layout id, to
     * inflateInternal; null is accepted.
     */
    @Deprecated
    @NonNull
    public static ActivityNomadViewTipDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityNomadViewTipDetailsBinding>inflateInternal(inflater, R.layout.activity_nomad_view_tip_details, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attaching, so the root view gets no container layout
     * parameters until it is added somewhere.
     */
    @NonNull
    public static ActivityNomadViewTipDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityNomadViewTipDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityNomadViewTipDetailsBinding>inflateInternal(inflater, R.layout.activity_nomad_view_tip_details, null, false, component);
    }

    /**
     * The view should be the root of a tree built from activity_nomad_view_tip_details, since that
     * layout id is passed along with it.
     */
    public static ActivityNomadViewTipDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast narrows the base-type result of ViewDataBinding's bind for this layout id.
     */
    @Deprecated
    public static ActivityNomadViewTipDetailsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityNomadViewTipDetailsBinding)bind(component, view, R.layout.activity_nomad_view_tip_details);
    }
}
