package vn.com.cyretro.qlnhcom.object.service.starter;

/**
 * Tham số chung của các dịch vụ khởi tạo; Data là chuỗi JSON tham số riêng của dịch vụ.
 */
public class CommonInputStarter {
    private String Data;

    public CommonInputStarter() {
    }

    public void setData(String data) {
        this.Data = data;
    }
}
