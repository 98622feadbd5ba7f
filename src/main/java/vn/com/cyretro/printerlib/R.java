package vn.com.cyretro.printerlib;

/**
 * Class dung de chua cac resource id
 */
public final class R {
    /**
     * constructor co ban
     */
    private R() {
    }

    /**
     * Lop chua cac resource text
     */
    public static final class string {
        /**
         * Id cua ten cua thu vien
         */
        public static final int app_name = 2131886254;

        /**
         * Id cua chuoi thong bao dang ket noi
         */
        public static final int connecting = 2131887041;

        /**
         * id cua chuoi thong tin chi ra vua ket noi thanh cong
         */
        public static final int socket_connected = 2131890316;


        private string() {
        }
    }
}
