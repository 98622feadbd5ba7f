/*
 * Renders notification rows for a ListView, choosing an icon, title, time and optional content
 * line from each notification's type. It then sets the title to bold unless the status is viewed
 * or paid. getView reuses the cached holder when it is given a recycled view, so each branch must
 * set every field it owns or the previous row's value stays visible. Many branches also clear the
 * notification's order list on the model itself while binding.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.view.CircleImageView;

public class NotificationAdapter extends BaseInvoiceDetailAdapter<Notification> {
	/**
	 * Used to read resources and is passed to the shared time and text formatters.
	 */
	private Context context;

	public NotificationAdapter(Context context) {
		// The layout id goes to the base adapter, but getView below still inflates the same layout
		// itself through the base adapter's inflater.
		super(context, R.layout.item_notifycation);
		this.context = context;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		final NotificationViewHolder holder;
		// With no recycled view, a row is inflated, its four child views are looked up once and
		// the holder is stored as the tag. Otherwise the tag from that earlier pass returns them
		// without new lookups.
		if (currentView == null) {
			currentView = inflater.inflate(R.layout.item_notifycation, parent,
					false);
			holder = new NotificationViewHolder();
			holder.titleView = currentView.findViewById(R.id.tvTitle);
			holder.contentView = currentView.findViewById(R.id.tvContent);
			holder.timeView = currentView.findViewById(R.id.tvTime);
			holder.iconView = currentView.findViewById(R.id.ivIcon);
			currentView.setTag(holder);
		} else {
			holder = (NotificationViewHolder) currentView.getTag();
		}
		final Notification notifycation = getItem(position);
		// Starts empty, and each branch overwrites it only when a date exists.
		String time = "";
		// Every listed type sets the time text to an empty string when its date is missing, so a
		// recycled row never keeps an older time. Two types format the push date, and all the
		// others use the created date.
		switch (notifycation.getENotificationType()) {
			// Push-date type: plain title, no content line and the standard notification icon. The
			// push-date case further down is handled the same way.
			case ISMAC:
				holder.titleView.setText(notifycation.getTitle());
				if (notifycation.getPushDate() != null){
					time = MISACommon.formatNotificationTime(context, notifycation.getPushDate().getTime());
					holder.timeView.setText(time);
				}else{
					holder.timeView.setText("");
				}
				holder.contentView.setVisibility(View.GONE);
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_ismac));
				break;
			// Created date, request-payment icon and a plain title. Unlike most later branches,
			// this one leaves the model's order list in place.
			case REQUEST_PAYMENT:
				if (notifycation.getCreatedDate() != null){
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				}else{
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_request_payment));
				holder.titleView.setText(notifycation.getTitle());
				holder.contentView.setVisibility(View.GONE);
				break;
			// This is the only branch that can show the content line. The line appears only when
			// the order list has at least one entry, with its text built from that list by the
			// shared helper; otherwise it is hidden. The list is left on the model here.
			case IS_OUT_OF_STOCK:
				if (notifycation.getCreatedDate() != null){
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				}else{
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_out_of_stock));
				if (notifycation.getListOrder() != null && notifycation.getListOrder().size() > 0) {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(MISACommon.getOrderListText(context, notifycation.getListOrder(), true));
				} else {
					holder.contentView.setVisibility(View.GONE);
				}
				holder.titleView.setText(notifycation.getTitle());
				break;
			case IS_REMAIN:
				if (notifycation.getCreatedDate() != null){
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				}else{
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_remain));
				holder.titleView.setText(notifycation.getTitle());
				// Clearing the model's order list is a side effect of binding. Once this row is
				// drawn, the notification object no longer carries its orders, for this adapter or
				// for any other code holding the same object. Most later branches do the same.
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case CUKCUK_ISMAC:
				holder.titleView.setText(notifycation.getTitle());
				if (notifycation.getPushDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getPushDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.contentView.setVisibility(View.GONE);
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_ismac));
				break;
			// From here on the branches differ mainly in icon. Titles are set either as plain text
			// or parsed as HTML.
			case FIVEFOOD_DENY_REQUEST_DRAFT_BILL:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_deny));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case FIVEFOOD_ACCEPT_PAYMENT_CASH:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_payment_cash));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case FIVEFOOD_ACCEPT_PAYMENT_CARD:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_payment_card));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case FIVEFOOD_ACCEPT_PAYMENT_ZALO_PAY:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_payment_zalo_pay));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case FIVEFOOD_INCORRECT_PAYMENT:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_payment_warning_bill));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			// The title is parsed as HTML, so markup in it is rendered instead of shown literally.
			case FIVEFOOD_CALL_ITEMS:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notify_call_item));
				holder.titleView.setText(Html.fromHtml(notifycation.getTitle()));
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			// Uses the same deny icon as the draft-bill denial branch.
			case FIVEFOOD_CANCEL_ITEMS:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_deny));
				// Every literal "null" substring is removed before HTML parsing, so "a null b"
				// becomes "a  b". The replace also strips those four letters from inside any
				// longer word.
				String content = notifycation.getTitle();
				if(content.contains("null")){
					content = content.replace("null","");
				}
				holder.titleView.setText(Html.fromHtml(content));
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case FIVEFOOD_REQUEST_PAYMENT:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_request_payment));
				holder.titleView.setText(Html.fromHtml(notifycation.getTitle()));
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			// Two types share one branch and one icon. The next weighing case and the booking and
			// cancellation pairs below are grouped the same way.
			case REQUIRE_WEIGHING:
			case REWEIGH:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_can));
				holder.titleView.setText(Html.fromHtml(notifycation.getTitle()));
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case CONFIRM_WEIGHING:
			case WEIGHED:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_can_capnhat));
				holder.titleView.setText(Html.fromHtml(notifycation.getTitle()));
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case OUT_OF_STOCK_WHEN_WEIGHING:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_can_out_of_stock));
				holder.titleView.setText(Html.fromHtml(notifycation.getTitle()));
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			// Both types show the new-booking icon with a plain-text title.
			case BOOKING_DELIVERY:
			case ORDER_ONLINE_UN_CONFIRM:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_booking_delivery_new));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			// A cancelled booking and a cancelled online order share the cancelled icon.
			case CANCEL_BOOKING_DELIVERY:
			case ORDER_ONLINE_CANCEL:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_booking_delivery_cancelled));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case AHAMOVE_ORDER:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ahamove_circle));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case GRAB_ORDER:
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_grab_round));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			case SELF_BOOKING: //self booking
				if (notifycation.getCreatedDate() != null) {
					time = MISACommon.formatNotificationTime(context, notifycation.getCreatedDate().getTime());
					holder.timeView.setText(time);
				} else {
					holder.timeView.setText("");
				}
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_self_booking_notification));
				holder.titleView.setText(notifycation.getTitle());
				notifycation.setListOrder(null);
				holder.contentView.setVisibility(View.GONE);
				break;
			// Unlisted types change nothing in this switch, so the title, time, icon and content
			// keep whatever the recycled row last showed.
			default:
				break;
		}
		// The style is reset to normal first and then chosen by status. Viewed or paid stays
		// normal, and every other status is bold.
		holder.titleView.setTypeface(null, Typeface.NORMAL);
		switch (notifycation.getENotificationStatus()) {
			case VIEWED:
			case PAID:
				holder.titleView.setTypeface(null, Typeface.NORMAL);
				break;
			default:
				holder.titleView.setTypeface(null, Typeface.BOLD);
				break;
		}
		return currentView;
	}

	/**
	 * Caches a row's child views so that getView can skip findViewById when a row is reused.
	 */
	private static class NotificationViewHolder {
		private TextView titleView;
		private TextView contentView;
		private TextView timeView;
		private CircleImageView iconView;
	}
}
