/*
 * Specializes BaseInvoiceDetailAdapter for Order rows and declares a callback for per-position
 * view and payment-request clicks.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.object.Order;

public class ListviewOrderByMapObjectAdapter extends
		BaseInvoiceDetailAdapter<Order> {
	protected ListviewOrderByMapObjectAdapter() {
		super(null, 0);
	}

	public interface IClickItem {
		void onClickView(int position);

		void onClickRequestPayment(int position);
	}

}
