/*
 * Int constants, one per named colour; as compile-time constants they are inlined into readers, so
 * callers must be recompiled after any value changes.
 */
package resids;

public final class ColorIds {
   public static final int androidx_core_ripple_material_light = 2131099677;
   public static final int androidx_core_secondary_text_default_material_light = 2131099678;
   public static final int call_notification_answer_color = 2131099713;
   public static final int call_notification_decline_color = 2131099714;
   public static final int notification_action_color_filter = 2131100584;
   public static final int notification_icon_bg_color = 2131100585;
}
