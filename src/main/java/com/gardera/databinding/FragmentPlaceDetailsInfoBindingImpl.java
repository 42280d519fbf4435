/*
 * Wires a fixed set of views from the place details info layout into the superclass: a static
 * table gives each view ID a slot, the public constructor has mapBindings fill a 58-slot array
 * from the root, and the private constructor hands slots 1 to 57 to the superclass and keeps slot
 * 0 itself. A dirty flag guarded by this object's lock is set by invalidateAll, tested by
 * hasPendingBindings and zeroed by executeBindings.
 */
package com.gardera.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.gardera.R;

/**
 * Concrete binding for the place details info layout; it has no variables, so binding only
 * resolves views and clears the dirty flag.
 */
public class FragmentPlaceDetailsInfoBindingImpl extends FragmentPlaceDetailsInfoBinding  {

    /**
     * Null tells mapBindings there are no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Sparse map from view ID to slot index, filled once when the class loads.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view ID to its slot in the bindings array, and these slots must match
        // the indices read in the private constructor.
        sViewsWithIds = new SparseIntArray();
        // Slots run from 1 to 57 in ID name order with no gaps; adding a view means inserting its
        // slot, renumbering the slots after it, raising the 58 passed to mapBindings and adding a
        // matching cast in the constructor. For example, btn_info_city_upvote takes slot 1, so
        // bindings[1] is cast to Button and passed as the first view to the superclass.
        sViewsWithIds.put(R.id.btn_info_city_upvote, 1);
        sViewsWithIds.put(R.id.img_info_accommodation, 2);
        sViewsWithIds.put(R.id.img_info_city, 3);
        sViewsWithIds.put(R.id.img_info_getting_there, 4);
        sViewsWithIds.put(R.id.img_info_net_speed, 5);
        sViewsWithIds.put(R.id.img_info_next1, 6);
        sViewsWithIds.put(R.id.img_info_next2, 7);
        sViewsWithIds.put(R.id.img_info_next3, 8);
        sViewsWithIds.put(R.id.img_info_weather, 9);
        // Slots 10 to 14 must be ProgressBar views in the layout because the constructor casts
        // them to ProgressBar; a different view type there fails with ClassCastException when the
        // binding is created.
        sViewsWithIds.put(R.id.progress_budget, 10);
        sViewsWithIds.put(R.id.progress_co_working_space, 11);
        sViewsWithIds.put(R.id.progress_english, 12);
        sViewsWithIds.put(R.id.progress_nightlife, 13);
        sViewsWithIds.put(R.id.progress_safety, 14);
        sViewsWithIds.put(R.id.rel_city_img, 15);
        sViewsWithIds.put(R.id.txt_accommodation_cost, 16);
        sViewsWithIds.put(R.id.txt_avg_speed_value, 17);
        sViewsWithIds.put(R.id.txt_cost_per_day, 18);
        sViewsWithIds.put(R.id.txt_flight_cost, 19);
        sViewsWithIds.put(R.id.txt_flight_costs_from, 20);
        sViewsWithIds.put(R.id.txt_info_accommodation, 21);
        sViewsWithIds.put(R.id.txt_info_avg_speed, 22);
        sViewsWithIds.put(R.id.txt_info_basics, 23);
        sViewsWithIds.put(R.id.txt_info_budget, 24);
        sViewsWithIds.put(R.id.txt_info_budget_progress, 25);
        sViewsWithIds.put(R.id.txt_info_city_budget, 26);
        sViewsWithIds.put(R.id.txt_info_city_name, 27);
        sViewsWithIds.put(R.id.txt_info_city_number_of_tips, 28);
        sViewsWithIds.put(R.id.txt_info_city_temperature, 29);
        sViewsWithIds.put(R.id.txt_info_co_working_space, 30);
        sViewsWithIds.put(R.id.txt_info_co_working_space_progress, 31);
        sViewsWithIds.put(R.id.txt_info_current_temperature, 32);
        sViewsWithIds.put(R.id.txt_info_english, 33);
        sViewsWithIds.put(R.id.txt_info_english_progress, 34);
        sViewsWithIds.put(R.id.txt_info_getting_there, 35);
        sViewsWithIds.put(R.id.txt_info_net_speed, 36);
        sViewsWithIds.put(R.id.txt_info_nightlife, 37);
        sViewsWithIds.put(R.id.txt_info_nightlife_progress, 38);
        sViewsWithIds.put(R.id.txt_info_safety, 39);
        sViewsWithIds.put(R.id.txt_info_safety_progress, 40);
        sViewsWithIds.put(R.id.txt_info_statistics, 41);
        sViewsWithIds.put(R.id.txt_info_temperature_value, 42);
        sViewsWithIds.put(R.id.txt_info_weather, 43);
        sViewsWithIds.put(R.id.txt_skyscanner, 44);
        sViewsWithIds.put(R.id.txt_via_airbnb, 45);
        sViewsWithIds.put(R.id.txt_via_skyscanner, 46);
        // The two vertical separators, slots 47 and 48, are cast to TextView, while the separators
        // in slots 49 to 57 are cast to plain View.
        sViewsWithIds.put(R.id.vertical_separator_1, 47);
        sViewsWithIds.put(R.id.vertical_separator_2, 48);
        sViewsWithIds.put(R.id.view_info_separator, 49);
        sViewsWithIds.put(R.id.view_info_separator1, 50);
        sViewsWithIds.put(R.id.view_info_separator2, 51);
        sViewsWithIds.put(R.id.view_info_separator3, 52);
        sViewsWithIds.put(R.id.view_info_separator4, 53);
        sViewsWithIds.put(R.id.view_info_separator5, 54);
        sViewsWithIds.put(R.id.view_info_separator6, 55);
        sViewsWithIds.put(R.id.view_info_separator7, 56);
        sViewsWithIds.put(R.id.view_info_separator8, 57);
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;

    /**
     * The bindings array has 58 slots, indices 0 to 57: the root at index 0 and the 57 views above
     * in the order of the superclass constructor.
     */
    public FragmentPlaceDetailsInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 58 is the 57 mapped IDs plus the root; mapBindings returns the array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 58, sIncludes, sViewsWithIds));
    }
    private FragmentPlaceDetailsInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root, kept only in mboundView0 since the superclass has no field for it.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.view.View) bindings[49]
            , (android.view.View) bindings[50]
            , (android.view.View) bindings[51]
            , (android.view.View) bindings[52]
            , (android.view.View) bindings[53]
            , (android.view.View) bindings[54]
            , (android.view.View) bindings[55]
            , (android.view.View) bindings[56]
            , (android.view.View) bindings[57]
            );
        // bindings[0] is the root view, so mboundView0 and root refer to the same ViewGroup.
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root, so the
        // binding can later be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so the first executeBindings runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag because there is nothing else to track;
                // hasPendingBindings only tests for nonzero.
                mDirtyFlags = 0x1L;
        }
        // Called after leaving the synchronized block, so the lock is not held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true from construction, or from any invalidateAll, until executeBindings clears
        // the flag.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so every variable ID is reported as set and the value is
     * ignored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change notification returns false and
        // never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the lock is all this method does; afterwards
        // hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
