package resids;

/**
 * Int constants, one per named drawable, in a final class with no instance members. Each is a
 * static final int set from a literal, so javac inlines its value into every reading class.
 * Callers must be recompiled to see a changed value.
 */
public final class DrawableIds {
   /**
    * Being constant expressions, these can be used as switch case labels.
    */
   public static final int ic_call_answer = 2131231538;
   public static final int ic_call_answer_low = 2131231539;
   public static final int ic_call_answer_video = 2131231540;
   public static final int ic_call_answer_video_low = 2131231541;
   public static final int ic_call_decline = 2131231542;
   public static final int ic_call_decline_low = 2131231543;
   public static final int notification_action_background = 2131232357;
   public static final int notification_bg = 2131232358;
   public static final int notification_bg_low = 2131232359;
   public static final int notification_bg_low_normal = 2131232360;
   public static final int notification_bg_low_pressed = 2131232361;
   public static final int notification_bg_normal = 2131232362;
   public static final int notification_bg_normal_pressed = 2131232363;
   public static final int notification_icon_background = 2131232364;
   public static final int notification_oversize_large_icon_bg = 2131232365;
   public static final int notification_template_icon_bg = 2131232366;
   public static final int notification_template_icon_low_bg = 2131232367;
   public static final int notification_tile_bg = 2131232368;
   public static final int notify_panel_notification_icon_bg = 2131232369;
}
