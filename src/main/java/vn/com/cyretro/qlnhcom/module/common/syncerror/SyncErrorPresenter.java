package vn.com.cyretro.qlnhcom.module.common.syncerror;

public interface SyncErrorPresenter {
    int getCountNotSync();

    /**
     * đồng bộ dữ liệu
     */
    void startSync();

    /**
     * có được phép hiển thị đồng bộ ko
     *
     * @return có thì true, ko thì false
     */
    boolean isCanShowByDelayTime();

    /**
     * Postpones the error dialog by this many minutes from now.
     */
    void setDelayTimeOption(int minute);

    /**
     * Postpones by seconds; unlike the minute variant, it does not store the delay value.
     */
    void setDelayTimeOptionSeconds(int seconds);
}
