package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.common.PreciseNumber;

/**
 * There are no setters, so the fields are filled only by reflection-based tools or stay 0.
 */
public class DetailRevenueSale {
	/**
	 * Giá trị phụ thu
	 */
	private double PLTAmount;
	/**
	 * Giá trị phí dịch vụ
	 */
	private double ServiceAmount;
	/**
	 * Tổng giá trị hóa đơn
	 */
	private double TotalAmount;
	/**
	 * Tổng số tiền chưa có VAT
	 */
	private double TotalAmountBeforeVAT;
	/**
	 * Số tiền VAT
	 */
	private double VATAmount;
	/**
	 * Phụ thu có thuế
	 */
	private double VATPLTAmount;

	/**
	 * Thuế = PLT + VAT
	 */
	public double getTotalTaxAmount() {
		// PreciseNumber.add is used instead of plain double addition for the sum.
		return PreciseNumber.add(PLTAmount, VATAmount).getValue();
	}

	public double getPLTAmount() {
		return PLTAmount;
	}

	public double getServiceAmount() {
		return ServiceAmount;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public double getTotalAmountBeforeVAT() {
		return TotalAmountBeforeVAT;
	}

	public double getVATAmount() {
		return VATAmount;
	}

	public double getVATPLTAmount() {
		return VATPLTAmount;
	}
}
