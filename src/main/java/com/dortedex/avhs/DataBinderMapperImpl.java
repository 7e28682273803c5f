/*
 * Tells the data binding runtime which binding class belongs to each of this module's thirteen
 * layouts. A layout resource id is first mapped to a small local number. The root view's tag must
 * then equal the exact string expected for that layout before the matching BindingImpl is built.
 * getLayoutId does the reverse step from tag to layout id, convertBrIdToString turns BR ids back
 * into names, and collectDependencies lists six other mappers for layouts this module does not
 * own.
 */
package com.dortedex.avhs;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.databinding.ActivityAccountDetailsBindingImpl;
import com.dortedex.avhs.databinding.ActivityAccountsBindingImpl;
import com.dortedex.avhs.databinding.ActivityCameraOverviewBindingImpl;
import com.dortedex.avhs.databinding.ActivityExportClipBindingImpl;
import com.dortedex.avhs.databinding.ActivityLoginBindingImpl;
import com.dortedex.avhs.databinding.ActivityResetPasswordBindingImpl;
import com.dortedex.avhs.databinding.ActivitySitesBindingImpl;
import com.dortedex.avhs.databinding.ActivityStartBindingImpl;
import com.dortedex.avhs.databinding.ActivityVideoBindingImpl;
import com.dortedex.avhs.databinding.InfoViewBindingImpl;
import com.dortedex.avhs.databinding.ListElementAccountsBindingImpl;
import com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl;
import com.dortedex.avhs.databinding.ListElementSitesBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once, so one instance or many behave
 * the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key. A result of 0
   * therefore always means the layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYACCOUNTDETAILS = 1;

  private static final int LAYOUT_ACTIVITYACCOUNTS = 2;

  private static final int LAYOUT_ACTIVITYCAMERAOVERVIEW = 3;

  private static final int LAYOUT_ACTIVITYEXPORTCLIP = 4;

  private static final int LAYOUT_ACTIVITYLOGIN = 5;

  private static final int LAYOUT_ACTIVITYRESETPASSWORD = 6;

  private static final int LAYOUT_ACTIVITYSITES = 7;

  private static final int LAYOUT_ACTIVITYSTART = 8;

  private static final int LAYOUT_ACTIVITYVIDEO = 9;

  private static final int LAYOUT_INFOVIEW = 10;

  private static final int LAYOUT_LISTELEMENTACCOUNTS = 11;

  private static final int LAYOUT_LISTELEMENTCAMERAOVERVIEW = 12;

  private static final int LAYOUT_LISTELEMENTSITES = 13;

  /**
   * Keys are R.layout resource ids and values are the local numbers above, one entry per layout. A
   * sparse array keeps this small even though resource ids are large values.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_details, LAYOUT_ACTIVITYACCOUNTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_accounts, LAYOUT_ACTIVITYACCOUNTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_overview, LAYOUT_ACTIVITYCAMERAOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_export_clip, LAYOUT_ACTIVITYEXPORTCLIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset_password, LAYOUT_ACTIVITYRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sites, LAYOUT_ACTIVITYSITES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video, LAYOUT_ACTIVITYVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.info_view, LAYOUT_INFOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_element_accounts, LAYOUT_LISTELEMENTACCOUNTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_element_camera_overview, LAYOUT_LISTELEMENTCAMERAOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_element_sites, LAYOUT_LISTELEMENTSITES);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: R.layout.activity_login gives 5 and reaches the LAYOUT_ACTIVITYLOGIN case. A layout
    // from another library gives 0, skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A handled layout whose root has no tag is a hard error rather than a null result, because
      // null would mean the layout is not this mapper's.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACCOUNTDETAILS: {
          // The comparison is exact string equality. A root tagged with any other string, even
          // another layout's tag, raises IllegalArgumentException.
          if ("layout/activity_account_details_0".equals(tag)) {
            // A new binding is built from the given view and component on each call; nothing here
            // caches instances.
            return new ActivityAccountDetailsBindingImpl(bindingComponent, view);
          }
          // The message includes the tag actually received, so a mismatched layout tag can be
          // traced.
          throw new IllegalArgumentException("The tag for activity_account_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTS: {
          if ("layout/activity_accounts_0".equals(tag)) {
            return new ActivityAccountsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_accounts is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAMERAOVERVIEW: {
          if ("layout/activity_camera_overview_0".equals(tag)) {
            return new ActivityCameraOverviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEXPORTCLIP: {
          if ("layout/activity_export_clip_0".equals(tag)) {
            return new ActivityExportClipBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_export_clip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESETPASSWORD: {
          if ("layout/activity_reset_password_0".equals(tag)) {
            return new ActivityResetPasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSITES: {
          if ("layout/activity_sites_0".equals(tag)) {
            return new ActivitySitesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_sites is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEO: {
          if ("layout/activity_video_0".equals(tag)) {
            return new ActivityVideoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
        }
        case  LAYOUT_INFOVIEW: {
          if ("layout/info_view_0".equals(tag)) {
            return new InfoViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for info_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTELEMENTACCOUNTS: {
          if ("layout/list_element_accounts_0".equals(tag)) {
            return new ListElementAccountsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_element_accounts is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTELEMENTCAMERAOVERVIEW: {
          if ("layout/list_element_camera_overview_0".equals(tag)) {
            return new ListElementCameraOverviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_element_camera_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTELEMENTSITES: {
          if ("layout/list_element_sites_0".equals(tag)) {
            return new ListElementSitesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_element_sites is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts absent from the lookup, since each of the 13 local numbers has a
    // case that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; a result of 0 means the layout is not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. No case here builds a binding from several root
      // views, so after this check every path returns null.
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
    // An unknown tag maps to null in the HashMap. Checking for null before unboxing avoids a
    // NullPointerException and yields 0 instead. For example, "layout/info_view_0" gives
    // R.layout.info_view, while any string not in the table gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry. So 45 gives "viewModel", while 80 or
    // -1 gives null, and callers must cope with a null name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six mappers added. Each one covers the layouts and BR ids of its own
    // package, and ArrayList keeps them in the order they are added here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dortedex.lib.doorstation.DataBinderMapperImpl());
    result.add(new com.dortedex.lib.media.DataBinderMapperImpl());
    result.add(new com.dortedex.lib.micaudio.DataBinderMapperImpl());
    result.add(new com.dortedex.lib.multiview.DataBinderMapperImpl());
    result.add(new com.dortedex.lib.ptz.DataBinderMapperImpl());
    return result;
  }

  /**
   * A static nested class is initialised by the JVM on its first use, so this table is built only
   * when sKeys is first read.
   */
  private static class InnerBrLookup {
    /**
     * 81 is only an initial capacity hint; the table holds 80 entries.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(81);

    static {
      // Each line must repeat the number and name of the matching BR constant. A property added to
      // BR without a line here converts to null.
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
      sKeys.put(10, "closeClickListener");
      sKeys.put(11, "presetsViewModel");
      sKeys.put(12, "initialPtzModeState");
      sKeys.put(13, "loginButtonEnabled");
      sKeys.put(14, "listViewVisibility");
      sKeys.put(15, "clickable");
      sKeys.put(16, "progressWheelVisibility");
      sKeys.put(17, "ptzViewVisibility");
      sKeys.put(18, "jumpToPreviousButtonEnabled");
      sKeys.put(19, "armDisarmContainerEnabled");
      sKeys.put(20, "loginButtonText");
      sKeys.put(21, "swipeRefreshLayoutVisible");
      sKeys.put(22, "jumpButtonsVisibility");
      sKeys.put(23, "swipeRefreshLayoutEnabled");
      sKeys.put(24, "password");
      sKeys.put(25, "providerVisibility");
      sKeys.put(26, "listVisibility");
      sKeys.put(27, "infoTextVisibility");
      sKeys.put(28, "resetPasswordButtonText");
      sKeys.put(29, "progressVisibility");
      sKeys.put(30, "armDisarmContainerVisibility");
      sKeys.put(31, "headerExpandable");
      sKeys.put(32, "expandIconResource");
      sKeys.put(33, "infoViewVisibility");
      sKeys.put(34, "manualLoginLabelVisibility");
      sKeys.put(35, "spinnerVisibility");
      sKeys.put(36, "numberOfVideoSources");
      sKeys.put(37, "accountListVisibility");
      sKeys.put(38, "expandIconVisibility");
      sKeys.put(39, "jumpToPreviousButtonColor");
      sKeys.put(40, "cameraGridContentDescription");
      sKeys.put(41, "progressBarVisibility");
      sKeys.put(42, "progressViewVisibility");
      sKeys.put(43, "playButtonEnabled");
      sKeys.put(44, "infoViewTintColor");
      sKeys.put(45, "viewModel");
      sKeys.put(46, "armDisarmContainerAlpha");
      sKeys.put(47, "hidePasswordIcon");
      sKeys.put(48, "successViewVisibility");
      sKeys.put(49, "jumpToNextButtonColor");
      sKeys.put(50, "resetPasswordButtonEnabled");
      sKeys.put(51, "providerAddress");
      sKeys.put(52, "progressTitle");
      sKeys.put(53, "statusColor");
      sKeys.put(54, "failureViewVisibility");
      sKeys.put(55, "resetPasswordLabelEnabled");
      sKeys.put(56, "title");
      sKeys.put(57, "coverViewVisibility");
      sKeys.put(58, "jumpToNextButtonEnabled");
      sKeys.put(59, "siteAdapter");
      sKeys.put(60, "alpha");
      sKeys.put(61, "playButtonColor");
      sKeys.put(62, "infoViewIconVisibility");
      sKeys.put(63, "email");
      sKeys.put(64, "infoText");
      sKeys.put(65, "infoViewRetryButtonVisibility");
      sKeys.put(66, "inputFieldsEnabled");
      sKeys.put(67, "statusIconVisibility");
      sKeys.put(68, "playButtonTitle");
      sKeys.put(69, "hidePasswordIconVisibility");
      sKeys.put(70, "listEnabled");
      sKeys.put(71, "playButtonVisibility");
      sKeys.put(72, "userName");
      sKeys.put(73, "infoViewText");
      sKeys.put(74, "statusIconResource");
      sKeys.put(75, "statusVisibility");
      sKeys.put(76, "addAccountsButtonClickable");
      sKeys.put(77, "progress");
      sKeys.put(78, "playButtonIcon");
      sKeys.put(79, "username");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder: each key must equal the tag tested for that layout
   * there. Otherwise getLayoutId and the binding switch disagree about the same root view. Like
   * InnerBrLookup, this is built only on first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 13 matches the thirteen layout tags stored.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_account_details_0", R.layout.activity_account_details);
      sKeys.put("layout/activity_accounts_0", R.layout.activity_accounts);
      sKeys.put("layout/activity_camera_overview_0", R.layout.activity_camera_overview);
      sKeys.put("layout/activity_export_clip_0", R.layout.activity_export_clip);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_reset_password_0", R.layout.activity_reset_password);
      sKeys.put("layout/activity_sites_0", R.layout.activity_sites);
      sKeys.put("layout/activity_start_0", R.layout.activity_start);
      sKeys.put("layout/activity_video_0", R.layout.activity_video);
      sKeys.put("layout/info_view_0", R.layout.info_view);
      sKeys.put("layout/list_element_accounts_0", R.layout.list_element_accounts);
      sKeys.put("layout/list_element_camera_overview_0", R.layout.list_element_camera_overview);
      sKeys.put("layout/list_element_sites_0", R.layout.list_element_sites);
    }
  }
}
