package vn.com.cyretro.ismaclibrary;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int isTab = 2131034114;

        private bool() {
        }
    }

    public static final class color {
        public static final int ISMACLine = 2131099648;
        public static final int ISMACNotifyAdapter = 2131099649;
        public static final int blue = 2131099698;
        public static final int iSMACNotificationHead = 2131099878;
        public static final int iSMACNotificationHeadText = 2131099879;
        public static final int red = 2131100610;
        public static final int white = 2131100672;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int font_size_button = 2131165406;
        public static final int height_button = 2131165454;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_transparent = 2131231268;
        public static final int button_corner_close_popup = 2131231304;
        public static final int close_ads = 2131231316;
        public static final int ic_action_back = 2131231480;
        public static final int ic_action_previous_item = 2131231486;
        public static final int ic_arrow_left = 2131231505;
        public static final int ic_gcm = 2131231712;
        public static final int ic_ismac_close_white = 2131231754;
        public static final int ic_launcher = 2131231766;
        public static final int ic_stat_gcm = 2131232028;
        public static final int ptr_pulltorefresh_arrow = 2131232373;
        public static final int selector_button_back = 2131232419;
        public static final int selector_button_blue_flat = 2131232420;
        public static final int selector_button_close_circle = 2131232423;
        public static final int selector_button_close_popup = 2131232425;
        public static final int selector_button_white_flat = 2131232429;
        public static final int selector_listview_ismac = 2131232454;
        public static final int selector_listview_ismac_read = 2131232455;
        public static final int total_queue = 2131232547;

        private drawable() {
        }
    }

    public static final class id {
        public static final int isTab = 2131297553;
        public static final int ivClose = 2131297735;
        public static final int lnBack = 2131298346;
        public static final int lnBottom = 2131298354;
        public static final int lnHead = 2131298493;
        public static final int lnNotification = 2131298563;
        public static final int ptr_id_header = 2131299054;
        public static final int ptr_id_image = 2131299055;
        public static final int ptr_id_spinner = 2131299056;
        public static final int pull_to_refresh_listview = 2131299058;
        public static final int tvClose = 2131299882;
        public static final int tvShowMoreInfo = 2131300716;
        public static final int txtEmpty = 2131301215;
        public static final int txtNoNetWork = 2131301225;
        public static final int txtSubTitle = 2131301241;
        public static final int txtTitle = 2131301243;
        public static final int txtTotal = 2131301245;
        public static final int vRoot = 2131301320;
        public static final int wvContentDetail = 2131301437;

        private id() {
        }
    }

    public static final class layout {
        public static final int notification = 2131493932;
        public static final int notification_detail = 2131493935;
        public static final int notificationitem = 2131493949;
        public static final int popup_full_screen = 2131493953;
        public static final int ptr_header = 2131493963;
        public static final int total_notification = 2131493988;

        private layout() {
        }
    }

    public static final class string {
        public static final int DetailNoNetWork = 2131886080;
        public static final int GCMTitle = 2131886081;
        public static final int NoImage = 2131886082;
        public static final int NotificationHeaderTitle = 2131886083;
        public static final int NotificationListEmpty = 2131886084;
        public static final int close_ismac_popup = 2131886623;
        public static final int show_more_info = 2131890271;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131951627;
        public static final int AppTheme = 2131951628;
        public static final int ptr_arrow = 2131952973;
        public static final int ptr_header = 2131952974;
        public static final int ptr_headerContainer = 2131952975;
        public static final int ptr_spinner = 2131952976;

        private style() {
        }
    }
}
