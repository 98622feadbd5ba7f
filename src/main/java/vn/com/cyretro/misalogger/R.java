package vn.com.cyretro.misalogger;

public final class R {
    private R() {
    }
    public static final class string {
        public static final int app_name =2131886254;

        private string() {
        }
    }
}
