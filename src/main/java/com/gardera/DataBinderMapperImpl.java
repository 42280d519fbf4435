/*
 * Maps layout resource ids to their binding classes for the data-binding runtime. A static table
 * turns each of the two known layout ids into a small local number. getDataBinder switches on that
 * number and checks the root view's tag before building the matching binding. getLayoutId goes the
 * other way, from tag string to layout id, and convertBrIdToString names binding field ids.
 * Unknown layouts and tags yield null or 0, and one dependent mapper comes from the library's base
 * adapters.
 */
package com.gardera;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.gardera.databinding.ActivityNomadViewTipDetailsBindingImpl;
import com.gardera.databinding.FragmentPlaceDetailsInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYNOMADVIEWTIPDETAILS = 1;

  private static final int LAYOUT_FRAGMENTPLACEDETAILSINFO = 2;

  /**
   * Local numbers start at 1 so that the 0 SparseIntArray returns for a missing key can mean "not
   * one of ours".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gardera.R.layout.activity_nomad_view_tip_details, LAYOUT_ACTIVITYNOMADVIEWTIPDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gardera.R.layout.fragment_place_details_info, LAYOUT_FRAGMENTPLACEDETAILSINFO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table gives 0, fails the > 0 test, and the method returns
    // null without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYNOMADVIEWTIPDETAILS: {
          // The tag must match exactly, so a view tagged layout/activity_nomad_view_tip_details_1
          // is rejected with IllegalArgumentException.
          if("layout/activity_nomad_view_tip_details_0".equals(tag)) {
            return new ActivityNomadViewTipDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nomad_view_tip_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLACEDETAILSINFO: {
          if("layout/fragment_place_details_info_0".equals(tag)) {
            return new FragmentPlaceDetailsInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_place_details_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // A known layout with a tagged first view still ends at null here; only a missing tag throws.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for any id other than 0, the only key stored.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Makes the runtime also consult the base adapters mapper for layouts this one does not know.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_nomad_view_tip_details_0", com.gardera.R.layout.activity_nomad_view_tip_details);
      sKeys.put("layout/fragment_place_details_info_0", com.gardera.R.layout.fragment_place_details_info);
    }
  }
}
