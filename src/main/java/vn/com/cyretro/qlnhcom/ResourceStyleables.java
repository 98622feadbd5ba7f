/*
 * Holds the attribute tables and index constants that custom views use to read their XML
 * attributes through Android's styleable mechanism. Each int[] lists the attribute resource IDs
 * for one view, and each constant named Table_attr gives the position of attr inside the array
 * named Table. A caller passes the array to obtainStyledAttributes, reads values from the returned
 * TypedArray with the matching index constant, and then recycles it. Arrays and constants must
 * change together, because an index means something only against the array whose name prefixes it.
 */
package vn.com.cyretro.qlnhcom;

public final class ResourceStyleables {
  /**
   * Only valid index into the single-entry AutoCompleteForGrridView array. All constants here are
   * compile-time constants that Java copies into the classes that read them, so changing one
   * requires recompiling each such class.
   */
  public static final int AutoCompleteForGrridView_acgv_isSelectAllOnClick = 0;

  /**
   * The ChipTextBase indexes 0 to 9 match the ten entries of the ChipTextBase array in order; for
   * example, chipDelete = 3 reads the fourth entry.
   */
  public static final int ChipTextBase_avatarPosition = 0;

  public static final int ChipTextBase_chipBackground = 1;

  public static final int ChipTextBase_chipBackgroundPressed = 2;

  public static final int ChipTextBase_chipDelete = 3;

  public static final int ChipTextBase_chipFontSize = 4;

  public static final int ChipTextBase_chipHeight = 5;

  public static final int ChipTextBase_chipPadding = 6;

  public static final int ChipTextBase_disableDelete = 7;

  public static final int ChipTextBase_imageSpanAlignment = 8;

  public static final int ChipTextBase_invalidChipBackground = 9;

  /**
   * The ChipsView indexes run from 0 to 17 against its eighteen entries, so cv_vertical_spacing =
   * 17 is the last slot, and inserting an attribute would shift every later index.
   */
  public static final int ChipsView_cv_bg_color = 0;

  public static final int ChipsView_cv_bg_color_clicked = 1;

  public static final int ChipsView_cv_bg_color_error_clicked = 2;

  public static final int ChipsView_cv_color = 3;

  public static final int ChipsView_cv_color_clicked = 4;

  public static final int ChipsView_cv_color_error_clicked = 5;

  public static final int ChipsView_cv_dialog_cancel = 6;

  public static final int ChipsView_cv_dialog_confirm = 7;

  public static final int ChipsView_cv_dialog_error_msg = 8;

  public static final int ChipsView_cv_dialog_et_placeholder = 9;

  public static final int ChipsView_cv_dialog_title = 10;

  public static final int ChipsView_cv_icon_delete = 11;

  public static final int ChipsView_cv_icon_placeholder = 12;

  public static final int ChipsView_cv_max_height = 13;

  public static final int ChipsView_cv_text_color = 14;

  public static final int ChipsView_cv_text_color_clicked = 15;

  public static final int ChipsView_cv_text_color_error_clicked = 16;

  public static final int ChipsView_cv_vertical_spacing = 17;

  /**
   * CircleImageView and CircularImageView are separate tables that each start at 0, so their
   * indexes must not be mixed.
   */
  public static final int CircleImageView_border_color = 0;

  public static final int CircleImageView_border_overlay = 1;

  public static final int CircleImageView_border_width = 2;

  public static final int CircularImageView_civ_border = 0;

  public static final int CircularImageView_civ_border_color = 1;

  public static final int CircularImageView_civ_border_width = 2;

  public static final int CircularImageView_civ_shadow = 3;

  public static final int CircularImageView_civ_shadow_color = 4;

  public static final int CircularImageView_civ_shadow_radius = 5;

  /**
   * The DotProgressBar indexes 0 to 4 follow name order, so amount reads the first entry and
   * startColor the fifth.
   */
  public static final int DotProgressBar_amount = 0;

  public static final int DotProgressBar_animationDirection = 1;

  public static final int DotProgressBar_duration = 2;

  public static final int DotProgressBar_endColor = 3;

  public static final int DotProgressBar_startColor = 4;

  public static final int EditTextConditionSearchView_etcsv_def_icon_search = 0;

  public static final int EditTextConditionSearchView_etcsv_enable_search_submit_button = 1;

  public static final int EditTextConditionSearchView_etcsv_enable_search_type = 2;

  public static final int EditTextConditionSearchView_etcsv_icon_tint_color = 3;

  public static final int EditTextConditionSearchView_etcsv_text_hint = 4;

  public static final int EditTextConditionSearchView_etcsv_visible_def_icon_search = 5;

  /**
   * IconButtonAttribute (six entries) and IconButtonBadges (four entries) are separate tables, so
   * ib_ and ibb_ indexes with the same number refer to different attributes.
   */
  public static final int IconButtonAttribute_ib_background = 0;

  public static final int IconButtonAttribute_ib_icon = 1;

  public static final int IconButtonAttribute_ib_icon_tint = 2;

  public static final int IconButtonAttribute_ib_text = 3;

  public static final int IconButtonAttribute_ib_textAllCaps = 4;

  public static final int IconButtonAttribute_ib_text_color = 5;

  public static final int IconButtonBadges_ibb_background = 0;

  public static final int IconButtonBadges_ibb_icon = 1;

  public static final int IconButtonBadges_ibb_icon_tint_color = 2;

  public static final int IconButtonBadges_ibb_number_badges = 3;

  /**
   * MISAAutoCompleteTextViewSearch reads its first entry as android_minHeight. The same ID also
   * sits first in MISAAutoCompleteTextView, yet each index works only with its own array.
   */
  public static final int MISAAutoCompleteTextViewSearch_android_minHeight = 0;

  public static final int MISAAutoCompleteTextViewSearch_mctv_hint = 1;

  public static final int MISAAutoCompleteTextViewSearch_mctv_icon_clear = 2;

  public static final int MISAAutoCompleteTextViewSearch_mctv_icon_dropdown = 3;

  public static final int MISAAutoCompleteTextViewSearch_mctv_text_margin_left = 4;

  public static final int MISAAutoCompleteTextViewSearch_mctv_text_margin_right = 5;

  public static final int MISAAutoCompleteTextViewSearch_mctv_text_margin_top = 6;

  public static final int MISAAutoCompleteTextViewSearch_mctv_text_size = 7;

  /**
   * The MISAAutoCompleteTextView constants are listed by name, not by index: act_hint is 3 because
   * the three android_ entries take positions 0 to 2 of the array.
   */
  public static final int MISAAutoCompleteTextView_act_hint = 3;

  public static final int MISAAutoCompleteTextView_act_icon_clear = 4;

  public static final int MISAAutoCompleteTextView_act_icon_dropdown = 5;

  public static final int MISAAutoCompleteTextView_act_text_margin_left = 6;

  public static final int MISAAutoCompleteTextView_act_text_margin_right = 7;

  public static final int MISAAutoCompleteTextView_act_text_margin_top = 8;

  /**
   * These three are declared in reverse index order (2, 1, 0); their values follow array position,
   * not declaration order.
   */
  public static final int MISAAutoCompleteTextView_android_inputType = 2;

  public static final int MISAAutoCompleteTextView_android_maxLength = 1;

  public static final int MISAAutoCompleteTextView_android_minHeight = 0;

  public static final int MISASpinner_msBackground = 0;

  public static final int MISASpinner_msDrawableLeft = 1;

  public static final int MISASpinner_msDropdown = 2;

  public static final int MISASpinner_msTextSize = 3;

  public static final int MenuButtonAttribute_mn_background = 0;

  public static final int MenuButtonAttribute_mn_icon = 1;

  public static final int MenuButtonAttribute_mn_icon_tint = 2;

  public static final int MenuButtonAttribute_mn_text = 3;

  public static final int MenuButtonAttribute_mn_text_color = 4;

  public static final int MultiStateToggleButton_mstbButtonWidth = 0;

  public static final int MultiStateToggleButton_mstbChangeColorEnable = 1;

  public static final int MultiStateToggleButton_mstbColorNotPressedBackground = 2;

  public static final int MultiStateToggleButton_mstbColorNotPressedBackgroundResource = 3;

  public static final int MultiStateToggleButton_mstbColorNotPressedText = 4;

  public static final int MultiStateToggleButton_mstbColorPressedBackground = 5;

  public static final int MultiStateToggleButton_mstbColorPressedBackgroundResource = 6;

  public static final int MultiStateToggleButton_mstbColorPressedText = 7;

  public static final int MultiStateToggleButton_mstbPrimaryColor = 8;

  public static final int MultiStateToggleButton_mstbSecondaryColor = 9;

  /**
   * selected and values lack the mstb prefix but belong to the same table, where they take the
   * last two positions, 10 and 11.
   */
  public static final int MultiStateToggleButton_selected = 10;

  public static final int MultiStateToggleButton_values = 11;

  public static final int OrderBottomAttribute_ob_color = 0;

  /**
   * dynamicCount takes index 0 and the piv_ attributes follow at 1 to 12, thirteen entries in all.
   */
  public static final int PageIndicatorView_dynamicCount = 0;

  public static final int PageIndicatorView_piv_animationDuration = 1;

  public static final int PageIndicatorView_piv_animationType = 2;

  public static final int PageIndicatorView_piv_count = 3;

  public static final int PageIndicatorView_piv_interactiveAnimation = 4;

  public static final int PageIndicatorView_piv_padding = 5;

  public static final int PageIndicatorView_piv_radius = 6;

  public static final int PageIndicatorView_piv_scaleFactor = 7;

  public static final int PageIndicatorView_piv_select = 8;

  public static final int PageIndicatorView_piv_selectedColor = 9;

  public static final int PageIndicatorView_piv_strokeWidth = 10;

  public static final int PageIndicatorView_piv_unselectedColor = 11;

  public static final int PageIndicatorView_piv_viewPager = 12;

  /**
   * RoundedImageView and SelectableRoundedImageView share the same first entry and both put
   * android_scaleType at 0, but their other seven positions point at different attributes.
   */
  public static final int RoundedImageView_android_scaleType = 0;

  public static final int RoundedImageView_riv_border_color = 1;

  public static final int RoundedImageView_riv_border_width = 2;

  public static final int RoundedImageView_riv_left_bottom_corner_radius = 3;

  public static final int RoundedImageView_riv_left_top_corner_radius = 4;

  public static final int RoundedImageView_riv_oval = 5;

  public static final int RoundedImageView_riv_right_bottom_corner_radius = 6;

  public static final int RoundedImageView_riv_right_top_corner_radius = 7;

  public static final int SegmentedGroup_sc_border_width = 0;

  public static final int SegmentedGroup_sc_checked_text_color = 1;

  public static final int SegmentedGroup_sc_corner_radius = 2;

  public static final int SegmentedGroup_sc_tint_color = 3;

  public static final int SelectableRoundedImageView_android_scaleType = 0;

  public static final int SelectableRoundedImageView_sriv_border_color = 1;

  public static final int SelectableRoundedImageView_sriv_border_width = 2;

  public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;

  public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 4;

  public static final int SelectableRoundedImageView_sriv_oval = 5;

  public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 6;

  public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 7;

  /**
   * The SwipeLayout indexes run from 0 to 6 in alphabetical name order, matching its seven
   * entries.
   */
  public static final int SwipeLayout_bottomEdgeSwipeOffset = 0;

  public static final int SwipeLayout_clickToClose = 1;

  public static final int SwipeLayout_drag_edge = 2;

  public static final int SwipeLayout_leftEdgeSwipeOffset = 3;

  public static final int SwipeLayout_rightEdgeSwipeOffset = 4;

  public static final int SwipeLayout_show_mode = 5;

  public static final int SwipeLayout_topEdgeSwipeOffset = 6;

  /**
   * SwipeMenu has a single entry, so anim_duration can only be index 0.
   */
  public static final int SwipeMenu_anim_duration = 0;

  /**
   * The SwipeRevealLayout indexes 0 to 3 match its four entries, with mode at 3 as the last.
   */
  public static final int SwipeRevealLayout_dragEdge = 0;

  public static final int SwipeRevealLayout_flingVelocity = 1;

  public static final int SwipeRevealLayout_minDistRequestDisallowParent = 2;

  public static final int SwipeRevealLayout_mode = 3;

  public static final int ZoomLayoutWithControls_autoInitTableMapView = 0;

  public static final int ZoomLayoutWithControls_controlsVisible = 1;

  public static final int ZoomLayoutWithControls_maxZoom = 2;

  public static final int ZoomLayoutWithControls_minZoom = 3;

  /**
   * scv_CropImageView is the largest table, with nineteen entries and indexes 0 to 18;
   * scv_touch_padding = 18 is its last slot.
   */
  public static final int scv_CropImageView_scv_animation_duration = 0;

  public static final int scv_CropImageView_scv_animation_enabled = 1;

  public static final int scv_CropImageView_scv_background_color = 2;

  public static final int scv_CropImageView_scv_crop_enabled = 3;

  public static final int scv_CropImageView_scv_crop_mode = 4;

  public static final int scv_CropImageView_scv_frame_color = 5;

  public static final int scv_CropImageView_scv_frame_stroke_weight = 6;

  public static final int scv_CropImageView_scv_guide_color = 7;

  public static final int scv_CropImageView_scv_guide_show_mode = 8;

  public static final int scv_CropImageView_scv_guide_stroke_weight = 9;

  public static final int scv_CropImageView_scv_handle_color = 10;

  public static final int scv_CropImageView_scv_handle_shadow_enabled = 11;

  public static final int scv_CropImageView_scv_handle_show_mode = 12;

  public static final int scv_CropImageView_scv_handle_size = 13;

  public static final int scv_CropImageView_scv_img_src = 14;

  public static final int scv_CropImageView_scv_initial_frame_scale = 15;

  public static final int scv_CropImageView_scv_min_frame_size = 16;

  public static final int scv_CropImageView_scv_overlay_color = 17;

  public static final int scv_CropImageView_scv_touch_padding = 18;

  /**
   * Each array below is passed as the attrs argument to obtainStyledAttributes. Its values are
   * attribute resource IDs and must equal the IDs in the app's compiled resources for lookups to
   * find anything.
   */
  public static final int[] AutoCompleteForGrridView = new int[] {
    2130968578
  };

  public static final int[] ChipTextBase = new int[] {
    2130968660,
    2130968786,
    2130968788,
    2130968790,
    2130968792,
    2130968794,
    2130968802,
    2130969013,
    2130969226,
    2130969238
  };

  /**
   * Eighteen entries, matching the ChipsView_ index constants 0 to 17; a TypedArray obtained with
   * this array has the same length.
   */
  public static final int[] ChipsView = new int[] {
    2130968976,
    2130968977,
    2130968978,
    2130968979,
    2130968980,
    2130968981,
    2130968982,
    2130968983,
    2130968984,
    2130968985,
    2130968986,
    2130968987,
    2130968988,
    2130968989,
    2130968990,
    2130968991,
    2130968992,
    2130968993
  };

  public static final int[] CircleImageView = new int[] {
    2130968710,
    2130968711,
    2130968712
  };

  public static final int[] CircularImageView = new int[] {
    2130968820,
    2130968821,
    2130968822,
    2130968823,
    2130968824,
    2130968825
  };

  public static final int[] DotProgressBar = new int[] {
    2130968634,
    2130968640,
    2130969044,
    2130969056,
    2130969757
  };

  public static final int[] EditTextConditionSearchView = new int[] {
    2130969078,
    2130969079,
    2130969080,
    2130969081,
    2130969082,
    2130969083
  };

  public static final int[] IconButtonAttribute = new int[] {
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204
  };

  public static final int[] IconButtonBadges = new int[] {
    2130969205,
    2130969206,
    2130969207,
    2130969208
  };

  /**
   * Nine entries: positions 0 to 2 are read through the android_ constants and 3 to 8 through the
   * act_ constants.
   */
  public static final int[] MISAAutoCompleteTextView = new int[] {
    16843072,
    16843104,
    16843296,
    2130968579,
    2130968580,
    2130968581,
    2130968582,
    2130968583,
    2130968584
  };

  /**
   * Eight entries: android_minHeight at 0 and the seven mctv_ attributes at 1 to 7.
   */
  public static final int[] MISAAutoCompleteTextViewSearch = new int[] {
    16843072,
    2130969446,
    2130969447,
    2130969448,
    2130969449,
    2130969450,
    2130969451,
    2130969452
  };

  public static final int[] MISASpinner = new int[] {
    2130969524,
    2130969525,
    2130969526,
    2130969527
  };

  public static final int[] MenuButtonAttribute = new int[] {
    2130969466,
    2130969467,
    2130969468,
    2130969469,
    2130969470
  };

  /**
   * Twelve entries; the last two are read through MultiStateToggleButton_selected and
   * MultiStateToggleButton_values.
   */
  public static final int[] MultiStateToggleButton = new int[] {
    2130969528,
    2130969529,
    2130969530,
    2130969531,
    2130969532,
    2130969533,
    2130969534,
    2130969535,
    2130969536,
    2130969537,
    2130969694,
    2130969987
  };

  /**
   * Single entry, read with OrderBottomAttribute_ob_color at index 0.
   */
  public static final int[] OrderBottomAttribute = new int[] {
    2130969551
  };

  public static final int[] PageIndicatorView = new int[] {
    2130969046,
    2130969590,
    2130969591,
    2130969592,
    2130969593,
    2130969594,
    2130969595,
    2130969596,
    2130969597,
    2130969598,
    2130969599,
    2130969600,
    2130969601
  };

  /**
   * Position 0 is read through RoundedImageView_android_scaleType, and positions 1 to 7 through
   * the riv_ constants.
   */
  public static final int[] RoundedImageView = new int[] {
    16843037,
    2130969643,
    2130969644,
    2130969645,
    2130969646,
    2130969647,
    2130969648,
    2130969649
  };

  public static final int[] SegmentedGroup = new int[] {
    2130969658,
    2130969659,
    2130969660,
    2130969661
  };

  public static final int[] SelectableRoundedImageView = new int[] {
    16843037,
    2130969748,
    2130969749,
    2130969750,
    2130969751,
    2130969752,
    2130969753,
    2130969754
  };

  public static final int[] SwipeLayout = new int[] {
    2130968715,
    2130968828,
    2130969027,
    2130969356,
    2130969641,
    2130969721,
    2130969951
  };

  public static final int[] SwipeMenu = new int[] {
    2130968635
  };

  public static final int[] SwipeRevealLayout = new int[] {
    2130969024,
    2130969119,
    2130969458,
    2130969477
  };

  /**
   * Four entries, read through the ZoomLayoutWithControls_ indexes 0 to 3.
   */
  public static final int[] ZoomLayoutWithControls = new int[] {
    2130968652,
    2130968941,
    2130969444,
    2130969464
  };

  /**
   * Nineteen entries in the same order as the scv_CropImageView_ constants; the lowercase scv_
   * table prefix is repeated in each index constant's name.
   */
  public static final int[] scv_CropImageView = new int[] {
    2130969668,
    2130969669,
    2130969670,
    2130969671,
    2130969672,
    2130969673,
    2130969674,
    2130969675,
    2130969676,
    2130969677,
    2130969678,
    2130969679,
    2130969680,
    2130969681,
    2130969682,
    2130969683,
    2130969684,
    2130969685,
    2130969686
  };
}
