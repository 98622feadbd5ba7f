package vn.com.cyretro.changesetmanager;

public final class R {
    private R() {
    }
    public static final class color {
        public static final int colorAccent = 2131099720;
        public static final int colorPrimary = 2131099721;
        public static final int colorPrimaryDark = 2131099722;

        private color() {
        }
    }

    public static final class id {
        public static final int rcyView = 2131299183;
        public static final int tvClose = 2131299882;
        public static final int tvDataChange = 2131299987;
        public static final int tvReleaseInfo = 2131300568;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_changeset = 2131493033;
        public static final int item_changeset = 2131493433;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886254;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131951628;

        private style() {
        }
    }
}
