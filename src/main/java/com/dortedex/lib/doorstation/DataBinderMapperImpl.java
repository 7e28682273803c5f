/*
 * Maps layout ids and view tags to binding classes for this package's one bound layout,
 * fragment_door_station_call, and maps property ids back to names. A layout id is first translated
 * to a local number through INTERNAL_LAYOUT_ID_LOOKUP, and the root view's tag is checked before a
 * binding is built. Layouts from other packages are left to the three mappers returned by
 * collectDependencies.
 */
package com.dortedex.lib.doorstation;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortedex.lib.doorstation.databinding.FragmentDoorStationCallBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTDOORSTATIONCALL = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_door_station_call, LAYOUT_FRAGMENTDOORSTATIONCALL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so any layout not registered above fails the
    // > 0 test and yields null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTDOORSTATIONCALL: {
          // The root tag must be exactly this string; a non-null tag such as "layout/other_0"
          // under this layout id throws instead of returning null.
          if("layout/fragment_door_station_call_0".equals(tag)) {
            return new FragmentDoorStationCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_door_station_call is invalid. Received: " + tag);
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
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed here, so once the tag is found non-null, a known layout id still ends in
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same value returned for a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 to 9 are present, so any other id, including BR ids 10 to 79, comes back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dortedex.lib.micaudio.DataBinderMapperImpl());
    result.add(new com.dortedex.lib.multiview.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "callDuration");
      sKeys.put(2, "callViewModel");
      sKeys.put(3, "isWarningVisible");
      sKeys.put(4, "ongoingCallDurationString");
      sKeys.put(5, "statusText");
      sKeys.put(6, "actionButtonsShown");
      sKeys.put(7, "warningTitle");
      sKeys.put(8, "warningText");
      sKeys.put(9, "callerName");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_door_station_call_0", R.layout.fragment_door_station_call);
    }
  }
}
