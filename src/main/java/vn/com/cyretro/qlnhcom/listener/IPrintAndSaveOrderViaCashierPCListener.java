package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;

/**
 * Interface được bắn khi cần gửi yêu cầu in qua PC và đồng thời yêu cầu cất chế biến riêng cho từng yêu cầu in
 * Và bắn câu trả lời: thành công hoặc câu trả lời về lỗi từ Service
 *
 * Interface điều khiển sự kiện cần gửi yêu cầu in tới PC thu ngân có đi kèm dữ liệu để cất chế biến riêng biệt
 * Hoặc tránh gọi các hàm gửi tới PC in rồi mới cất chế biến riêng, khó đồng bộ dữ liệu với nhau
 * -> Gọi đồng thời cả 2 hàm in + gửi yêu cầu cất chế biến riêng biệt cùng 1 lúc
 */
public interface IPrintAndSaveOrderViaCashierPCListener {

    /**
     * Khi in qua service thành công -> sẽ bắn lại thành công hoặc thất bại đồng thời cả in + gọi cất chế biến riêng biệt
     * Hàm callback này dùng để check xem là cả 2 hàm đã xử lý xong nghiệp vụ hay chưa
     * - Khi xử lý xong có thể bắn onNoPrintActionAndContinue hoặc onPrintViaPCCompleted
     *
     * @param printRequestResult duy trì kết quả in trả về từ Service
     */
    void onResponsePrintComplete(PrintRequestResult printRequestResult);

    /**
     * Khi in qua service có lỗi -> sẽ bắn lại thất bại đồng thời cả in + gọi cất chế biến riêng biệt
     * Hàm callback này dùng để hiện thông báo lỗi cho người dùng
     * - Khi khai báo hàm callback này -> đã bỏ qua bắn lỗi của riêng hàm gọi service mà chỉ bắn ra 1 lần để tránh bị hiện 2 lỗi
     *
     * @param errorCode duy trì mã trạng thái lỗi $see [ServiceErrorCode]
     */
    void onResponsePrintError(int errorCode);

}
