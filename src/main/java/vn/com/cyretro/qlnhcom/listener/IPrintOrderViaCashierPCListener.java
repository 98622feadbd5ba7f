package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

/**
 * Interface được bắn giá trị xuống màn hình ***FragmentQLNH<br/>
 * Nguyên tắc: TẤT CẢ CÁC MÀN HÌNH GỌI IN ĐỀU IMPLEMENT INTERFACE NÀY
 *
 * Interface điều khiển sự kiện cần gửi yêu cầu in tới PC thu ngân có trả về Callback khi hoàn thành hoặc thất bại
 */
public interface IPrintOrderViaCashierPCListener {

    /**
     * Khi in qua service thành công sẽ bắn lại thành công hoặc thất bại
     * Hàm callback này dùng để check xem là đã xử lý xong nghiệp vụ hay chưa
     *
     * @param printRequestResult duy trì kết quả in trả về từ Service
     */
    void onResponsePrintComplete(PrintRequestResult printRequestResult);

    /**
     * Khi in qua service có lỗi xảy ra
     * Hàm callback này dùng để hiện thông báo lỗi cho người dùng
     *
     * @param errorCode duy trì mã trạng thái lỗi $see [ServiceErrorCode]
     */
    void onResponsePrintError(int errorCode);

}
