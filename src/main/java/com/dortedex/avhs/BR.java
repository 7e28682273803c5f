/*
 * Assigns each data-binding property name a fixed integer id from 0 through 79, with no gaps or
 * repeats. Bindings and view models pass these ids instead of names when they set a variable or
 * announce a change. DataBinderMapperImpl.InnerBrLookup maps the same numbers back to the names,
 * so the two lists must change together. In the androidx data binding library, id 0 (_all) stands
 * for every property at once.
 */
package com.dortedex.avhs;

/**
 * Every member is a public static final int initialised with a literal, so Java inlines each value
 * as a compile-time constant wherever it is used. Renumbering a property therefore takes effect
 * only in code that is rebuilt.
 */
public class BR {
  /**
   * Announcing a change with id 0 tells listeners that any property may have changed. They then
   * re-read every bound value instead of only one.
   */
  public static final int _all = 0;

  public static final int callDuration = 1;

  public static final int callViewModel = 2;

  public static final int isWarningVisible = 3;

  public static final int ongoingCallDurationString = 4;

  public static final int statusText = 5;

  public static final int actionButtonsShown = 6;

  public static final int warningTitle = 7;

  public static final int warningText = 8;

  public static final int callerName = 9;

  public static final int closeClickListener = 10;

  public static final int presetsViewModel = 11;

  public static final int initialPtzModeState = 12;

  public static final int loginButtonEnabled = 13;

  public static final int listViewVisibility = 14;

  public static final int clickable = 15;

  public static final int progressWheelVisibility = 16;

  public static final int ptzViewVisibility = 17;

  public static final int jumpToPreviousButtonEnabled = 18;

  public static final int armDisarmContainerEnabled = 19;

  public static final int loginButtonText = 20;

  public static final int swipeRefreshLayoutVisible = 21;

  public static final int jumpButtonsVisibility = 22;

  public static final int swipeRefreshLayoutEnabled = 23;

  public static final int password = 24;

  public static final int providerVisibility = 25;

  public static final int listVisibility = 26;

  public static final int infoTextVisibility = 27;

  public static final int resetPasswordButtonText = 28;

  public static final int progressVisibility = 29;

  public static final int armDisarmContainerVisibility = 30;

  public static final int headerExpandable = 31;

  public static final int expandIconResource = 32;

  public static final int infoViewVisibility = 33;

  public static final int manualLoginLabelVisibility = 34;

  public static final int spinnerVisibility = 35;

  public static final int numberOfVideoSources = 36;

  public static final int accountListVisibility = 37;

  public static final int expandIconVisibility = 38;

  public static final int jumpToPreviousButtonColor = 39;

  public static final int cameraGridContentDescription = 40;

  public static final int progressBarVisibility = 41;

  public static final int progressViewVisibility = 42;

  public static final int playButtonEnabled = 43;

  public static final int infoViewTintColor = 44;

  public static final int viewModel = 45;

  public static final int armDisarmContainerAlpha = 46;

  public static final int hidePasswordIcon = 47;

  public static final int successViewVisibility = 48;

  public static final int jumpToNextButtonColor = 49;

  public static final int resetPasswordButtonEnabled = 50;

  public static final int providerAddress = 51;

  public static final int progressTitle = 52;

  public static final int statusColor = 53;

  public static final int failureViewVisibility = 54;

  public static final int resetPasswordLabelEnabled = 55;

  public static final int title = 56;

  public static final int coverViewVisibility = 57;

  public static final int jumpToNextButtonEnabled = 58;

  public static final int siteAdapter = 59;

  public static final int alpha = 60;

  public static final int playButtonColor = 61;

  public static final int infoViewIconVisibility = 62;

  public static final int email = 63;

  public static final int infoText = 64;

  public static final int infoViewRetryButtonVisibility = 65;

  public static final int inputFieldsEnabled = 66;

  public static final int statusIconVisibility = 67;

  public static final int playButtonTitle = 68;

  public static final int hidePasswordIconVisibility = 69;

  public static final int listEnabled = 70;

  public static final int playButtonVisibility = 71;

  /**
   * userName (72) and username (79) differ only in letter case but are separate ids. A binding
   * that listens for one is not refreshed by a change announced with the other.
   */
  public static final int userName = 72;

  public static final int infoViewText = 73;

  public static final int statusIconResource = 74;

  public static final int statusVisibility = 75;

  public static final int addAccountsButtonClickable = 76;

  public static final int progress = 77;

  public static final int playButtonIcon = 78;

  /**
   * 79 is the highest id in use. A property added after it needs the same number and name added to
   * InnerBrLookup as well.
   */
  public static final int username = 79;
}
