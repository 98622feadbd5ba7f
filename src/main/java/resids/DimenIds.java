/*
 * Int constants, one per named dimension, in a final class with no instance members. Each is a
 * static final int initialised from a literal, so it counts as a constant expression and javac
 * copies its value into each class that reads it.
 */
package resids;

public final class DimenIds {
   /**
    * Being constant expressions, these values can also serve as case labels in a switch, and
    * renaming one breaks every caller that uses the old name at compile time.
    */
   public static final int compat_button_inset_horizontal_material = 2131165297;
   public static final int compat_button_inset_vertical_material = 2131165298;
   public static final int compat_button_padding_horizontal_material = 2131165299;
   public static final int compat_button_padding_vertical_material = 2131165300;
   public static final int compat_control_corner_material = 2131165301;
   public static final int compat_notification_large_icon_max_height = 2131165302;
   public static final int compat_notification_large_icon_max_width = 2131165303;
   public static final int notification_action_icon_size = 2131166332;
   public static final int notification_action_text_size = 2131166333;
   public static final int notification_big_circle_margin = 2131166334;
   public static final int notification_content_margin_start = 2131166335;
   public static final int notification_large_icon_height = 2131166336;
   public static final int notification_large_icon_width = 2131166337;
   public static final int notification_main_column_padding_top = 2131166338;
   public static final int notification_media_narrow_margin = 2131166339;
   public static final int notification_right_icon_size = 2131166340;
   public static final int notification_right_side_padding_top = 2131166341;
   public static final int notification_small_icon_background_padding = 2131166342;
   public static final int notification_small_icon_size_as_large = 2131166343;
   public static final int notification_subtext_size = 2131166344;
   public static final int notification_top_pad = 2131166345;
   public static final int notification_top_pad_large_text = 2131166346;
}
