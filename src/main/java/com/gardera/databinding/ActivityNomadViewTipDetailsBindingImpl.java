/*
 * Concrete binding for activity_nomad_view_tip_details: it finds the layout's views once through
 * mapBindings, hands them to the parent constructor, and keeps a dirty-flag word that
 * invalidateAll, hasPendingBindings and executeBindings share under the instance lock. The layout
 * binds no variables or observable fields, so a rebind only clears the flags.
 */
package com.gardera.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.gardera.R;

public class ActivityNomadViewTipDetailsBindingImpl extends ActivityNomadViewTipDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 (the root) and slot 1 (the
     * LinearLayout with no id) have no entry, so the ids start at 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hs_tip_detail_filters, 2);
        sViewsWithIds.put(R.id.cps_tip_details_category_one, 3);
        sViewsWithIds.put(R.id.cps_tip_details_category_two, 4);
        sViewsWithIds.put(R.id.cps_tip_details_category_three, 5);
        sViewsWithIds.put(R.id.cps_tip_details_category_four, 6);
        sViewsWithIds.put(R.id.img_tip_detail_user_pic, 7);
        sViewsWithIds.put(R.id.txt_tip_detail_user_name, 8);
        sViewsWithIds.put(R.id.txt_tip_detail_date, 9);
        sViewsWithIds.put(R.id.cps_tip_detail_upvote, 10);
        sViewsWithIds.put(R.id.icon_tip_detail_location_marker, 11);
        sViewsWithIds.put(R.id.txt_tip_detail_location, 12);
        sViewsWithIds.put(R.id.scroll_tip_detail_description, 13);
        sViewsWithIds.put(R.id.edt_tip_detail_description, 14);
        sViewsWithIds.put(R.id.rel_tip_detail_map, 15);
        sViewsWithIds.put(R.id.view_separator_tip_details, 16);
        sViewsWithIds.put(R.id.cps_tip_details_share_tip, 17);
        sViewsWithIds.put(R.id.cps_tip_details_follow_user, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityNomadViewTipDetailsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array size, one slot for each index from 0 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityNomadViewTipDetailsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked; each bindings[k] goes to the parameter
        // whose view id maps to k above, e.g. cps_tip_detail_upvote maps to 10, so bindings[10]
        // becomes cpsTipDetailUpvote.
        super(bindingComponent, root, 0
            , (android.support.design.widget.CoordinatorLayout) bindings[0]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.HorizontalScrollView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[15]
            , (android.support.v4.widget.NestedScrollView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[16]
            );
        // Clears the tags on the root and the unnamed LinearLayout once mapping is done, before
        // setRootTag stores this binding on the root.
        this.coordinatorLayout.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single bit 1; requestRebind then
                // schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables are declared for this layout, so any id is accepted, nothing is stored and true
     * is returned.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields there are no cases, so a field change never requests a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock so a concurrent invalidateAll is not lost;
        // with no expressions to apply, hasPendingBindings is false afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
