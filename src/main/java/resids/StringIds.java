package resids;

/**
 * Int constants, one per named string, in a final class with no instance members; javac inlines
 * these compile-time constants into readers, so callers need recompiling after any change.
 */
public final class StringIds {
   public static final int call_notification_answer_action = 2131886390;
   public static final int call_notification_answer_video_action = 2131886391;
   public static final int call_notification_decline_action = 2131886392;
   public static final int call_notification_hang_up_action = 2131886393;
   public static final int call_notification_incoming_text = 2131886394;
   public static final int call_notification_ongoing_text = 2131886395;
   public static final int call_notification_screening_text = 2131886396;
   public static final int status_bar_notification_info_overflow = 2131890388;
}
