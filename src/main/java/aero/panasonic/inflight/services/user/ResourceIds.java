/*
 * Holds integer resource IDs in nested classes, one class per resource kind, plus styleable
 * tables. Each styleable array lists attribute IDs, and each styleable int constant gives the
 * position of one attribute in its array: ColorStateListItem_alpha is 3, and ColorStateListItem[3]
 * is 2130968628, the value of attr.alpha. Every field is static and not final, so none is a
 * compile-time constant; callers read the current value at run time.
 */
package aero.panasonic.inflight.services.user;

public final class ResourceIds {
  /**
   * Several of these values reappear inside the styleable arrays; for example, keylines 2130969289
   * is CoordinatorLayout[0] and statusBarBackground 2130969762 is CoordinatorLayout[1].
   */
  public static final class attr {
    public static int alpha = 2130968628;

    public static int coordinatorLayoutStyle = 2130968948;

    public static int font = 2130969165;

    /**
     * The fontProvider values fill FontFamily positions 0, 1, 3, 4, 5 and 6.
     */
    public static int fontProviderAuthority = 2130969167;

    public static int fontProviderCerts = 2130969168;

    public static int fontProviderFetchStrategy = 2130969170;

    public static int fontProviderFetchTimeout = 2130969171;

    public static int fontProviderPackage = 2130969172;

    public static int fontProviderQuery = 2130969173;

    /**
     * font, fontStyle, fontVariationSettings and fontWeight sit at FontFamilyFont positions 5 to
     * 8, and ttcIndex at 9.
     */
    public static int fontStyle = 2130969175;

    public static int fontVariationSettings = 2130969176;

    public static int fontWeight = 2130969177;

    public static int keylines = 2130969289;

    /**
     * layout_anchor through layout_keyline appear, in this declaration order, at
     * CoordinatorLayout_Layout positions 1 to 6.
     */
    public static int layout_anchor = 2130969304;

    public static int layout_anchorGravity = 2130969305;

    public static int layout_behavior = 2130969306;

    public static int layout_dodgeInsetEdges = 2130969355;

    public static int layout_insetEdge = 2130969365;

    public static int layout_keyline = 2130969366;

    public static int statusBarBackground = 2130969762;

    public static int ttcIndex = 2130970006;
  }

  /**
   * Values ascend but with gaps (2131100603 is followed by 2131100609), so one ID cannot be
   * derived from another by adding an offset.
   */
  public static final class color {
    public static int notification_action_color_filter = 2131100602;

    public static int notification_icon_bg_color = 2131100603;

    public static int primary_text_default_material_dark = 2131100609;

    public static int ripple_material_light = 2131100617;

    public static int secondary_text_default_material_dark = 2131100618;

    public static int secondary_text_default_material_light = 2131100619;
  }

  /**
   * Two separate ascending runs, 2131165272 to 2131165278 and 2131166273 to 2131166287.
   */
  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131165272;

    public static int compat_button_inset_vertical_material = 2131165273;

    public static int compat_button_padding_horizontal_material = 2131165274;

    public static int compat_button_padding_vertical_material = 2131165275;

    public static int compat_control_corner_material = 2131165276;

    public static int compat_notification_large_icon_max_height = 2131165277;

    public static int compat_notification_large_icon_max_width = 2131165278;

    public static int notification_action_icon_size = 2131166273;

    public static int notification_action_text_size = 2131166274;

    public static int notification_big_circle_margin = 2131166275;

    public static int notification_content_margin_start = 2131166276;

    public static int notification_large_icon_height = 2131166277;

    public static int notification_large_icon_width = 2131166278;

    public static int notification_main_column_padding_top = 2131166279;

    public static int notification_media_narrow_margin = 2131166280;

    public static int notification_right_icon_size = 2131166281;

    public static int notification_right_side_padding_top = 2131166282;

    public static int notification_small_icon_background_padding = 2131166283;

    public static int notification_small_icon_size_as_large = 2131166284;

    public static int notification_subtext_size = 2131166285;

    public static int notification_top_pad = 2131166286;

    public static int notification_top_pad_large_text = 2131166287;
  }

  /**
   * Ascending with a gap: 2131231007 is followed by 2131231009.
   */
  public static final class drawable {
    public static int notification_action_background = 2131231000;

    public static int notification_bg = 2131231001;

    public static int notification_bg_low = 2131231002;

    public static int notification_bg_low_normal = 2131231003;

    public static int notification_bg_low_pressed = 2131231004;

    public static int notification_bg_normal = 2131231005;

    public static int notification_bg_normal_pressed = 2131231006;

    public static int notification_icon_background = 2131231007;

    public static int notification_template_icon_bg = 2131231009;

    public static int notification_template_icon_low_bg = 2131231010;

    public static int notification_tile_bg = 2131231011;

    public static int notify_panel_notification_icon_bg = 2131231012;
  }

  /**
   * IDs only; names such as left, right, start and end are just field names in this class.
   */
  public static final class id {
    public static int action_container = 2131296317;

    public static int action_divider = 2131296319;

    public static int action_image = 2131296322;

    public static int action_text = 2131296330;

    public static int actions = 2131296331;

    public static int async = 2131296353;

    public static int blocking = 2131296376;

    public static int bottom = 2131296377;

    public static int chronometer = 2131296404;

    public static int end = 2131296469;

    public static int forever = 2131296524;

    public static int icon = 2131296545;

    public static int icon_group = 2131296547;

    public static int info = 2131296556;

    public static int italic = 2131296561;

    public static int left = 2131296580;

    public static int line1 = 2131296584;

    public static int line3 = 2131296585;

    public static int none = 2131296732;

    public static int normal = 2131296733;

    public static int notification_background = 2131296735;

    public static int notification_main_column = 2131296736;

    public static int notification_main_column_container = 2131296737;

    public static int right = 2131296806;

    public static int right_icon = 2131296808;

    public static int right_side = 2131296809;

    public static int start = 2131296915;

    public static int tag_transition_group = 2131296940;

    public static int tag_unhandled_key_event_manager = 2131296941;

    public static int tag_unhandled_key_listeners = 2131296942;

    public static int text = 2131296944;

    public static int text2 = 2131296946;

    public static int time = 2131296961;

    public static int title = 2131296962;

    public static int top = 2131296966;
  }

  /**
   * Like every class here, this holds an ID to look up, not the integer value itself.
   */
  public static final class integer {
    public static int cancel_button_image_alpha = 2131361796;

    public static int status_bar_notification_info_maxnum = 2131361866;
  }

  public static final class layout {
    public static int notification_action = 2131493002;

    public static int notification_action_tombstone = 2131493003;

    public static int notification_template_custom_big = 2131493004;

    public static int notification_template_icon_group = 2131493005;

    public static int notification_template_part_chronometer = 2131493006;

    public static int notification_template_part_time = 2131493007;
  }

  /**
   * One entry; its value is an ID, not the text.
   */
  public static final class string {
    public static int status_bar_notification_info_overflow = 2131886640;
  }

  /**
   * Dots in style names appear here as underscores, e.g. TextAppearance_Compat_Notification_Title.
   */
  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131952177;

    public static int TextAppearance_Compat_Notification_Info = 2131952178;

    public static int TextAppearance_Compat_Notification_Line2 = 2131952179;

    public static int TextAppearance_Compat_Notification_Time = 2131952180;

    public static int TextAppearance_Compat_Notification_Title = 2131952181;

    public static int Widget_Compat_NotificationActionContainer = 2131952584;

    public static int Widget_Compat_NotificationActionText = 2131952585;

    public static int Widget_Support_CoordinatorLayout = 2131952923;
  }

  /**
   * Every index constant must equal the position of its attribute in the array named by its
   * prefix. Reordering an array without updating its constants makes lookups read the wrong
   * attribute.
   */
  public static final class styleable {
    /**
     * Constants are listed alphabetically, not by index. The android_-prefixed and unprefixed
     * entries differ: android_alpha 1 reads 16843551, while alpha 3 reads 2130968628.
     */
    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    /**
     * Position 0 of CoordinatorLayout_Layout holds 16842931; positions 1 to 6 hold the layout_
     * attributes.
     */
    public static int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static int CoordinatorLayout_Layout_layout_anchor = 1;

    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static int CoordinatorLayout_Layout_layout_behavior = 3;

    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static int CoordinatorLayout_Layout_layout_keyline = 6;

    /**
     * These two index the two-element CoordinatorLayout array, not CoordinatorLayout_Layout, even
     * though the names share a prefix.
     */
    public static int CoordinatorLayout_keylines = 0;

    public static int CoordinatorLayout_statusBarBackground = 1;

    /**
     * The android_ entries take positions 0 to 4 in the order font, fontWeight, fontStyle,
     * ttcIndex, fontVariationSettings, which differs from the unprefixed order at positions 5 to
     * 9.
     */
    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    /**
     * FallbackQuery at 2 reads 2130969169, and SystemFontFamily at 7 reads 2130969174.
     */
    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFallbackQuery = 2;

    public static int FontFamily_fontProviderFetchStrategy = 3;

    public static int FontFamily_fontProviderFetchTimeout = 4;

    public static int FontFamily_fontProviderPackage = 5;

    public static int FontFamily_fontProviderQuery = 6;

    public static int FontFamily_fontProviderSystemFontFamily = 7;

    /**
     * The value at position 0 here, 16843173, is also ColorStateListItem[0]; the same ID can sit
     * in several arrays, with a separate index for each array.
     */
    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;

    /**
     * Positions are not alphabetical: startColor 0, endColor 1, type 2, centerX 3, centerY 4,
     * gradientRadius 5, tileMode 6, centerColor 7, then startX, startY, endX and endY at 8 to 11.
     */
    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    /**
     * Each array lists its IDs in ascending order, and its length equals the number of index
     * constants sharing its name: 5 here, then 2, 7, 8, 10, 12 and 2 below.
     */
    public static int[] ColorStateListItem = new int[] {
  16843173, 16843551, 16844359, 2130968628, 2130969290};

    public static int[] CoordinatorLayout = new int[] {
  2130969289, 2130969762};

    public static int[] CoordinatorLayout_Layout = new int[] {
  16842931, 2130969304, 2130969305, 2130969306, 2130969355, 2130969365, 2130969366};

    public static int[] FontFamily = new int[] {
  2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174};

    /**
     * Ten entries, matching FontFamilyFont indices 0 to 9.
     */
    public static int[] FontFamilyFont = new int[] {
  16844082, 16844083, 16844095, 16844143, 16844144, 2130969165, 2130969175, 2130969176, 2130969177, 2130970006};

    /**
     * Twelve entries, matching GradientColor indices 0 to 11.
     */
    public static int[] GradientColor = new int[] {
  16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static int[] GradientColorItem = new int[] {
  16843173, 16844052};
  }
}
