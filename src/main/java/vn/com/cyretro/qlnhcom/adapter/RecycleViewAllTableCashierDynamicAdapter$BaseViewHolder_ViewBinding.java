/*
 * Connects the views of an order card's item layout to a BaseViewHolder and routes their clicks to
 * the holder's action methods. Every lookup is optional, so the same binding works for card
 * layouts that contain only some of these ids: a missing id leaves the holder field null and no
 * listener is set. Each view that gets a listener is also kept in a private field of this binding.
 * unbind later uses those fields to detach exactly the listeners that were set. Subclass bindings
 * run this constructor first and call this unbind last.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * Keeps the bound holder until unbind; a null target marks the binding as already cleared.
 */
public class RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding implements Unbinder {
  private RecycleViewAllTableCashierDynamicAdapter.BaseViewHolder target;

  /**
   * Each view field here holds the view that received a click listener, or stays null when the
   * layout has no such id. unbind relies on that to detach only the listeners that were really
   * attached.
   */
  private View viewRoot;

  private View viewLayoutPayment;

  private View viewLayoutCheckIn;

  private View viewLayoutSendBar;

  private View viewLayoutCheckOut;

  private View viewLayoutMenu;

  private View viewLayoutCancelBooking;

  private View viewLayoutDeleteOrder;

  private View viewLayoutTakeTable;

  private View viewLayoutOrder;

  /**
   * Must run on the UI thread, with source being the holder's item view. No lookup here throws for
   * a missing id; only a view of the wrong type under a known id raises an error.
   */
  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding(
      final RecycleViewAllTableCashierDynamicAdapter.BaseViewHolder target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message for a type mismatch. The shared
    // local carries each clickable view into both the holder field and the listener field.
    view = Utils.findOptionalViewAsType(source, R.id.root, "field 'root' and method 'editOrder'", View.class);
    target.root = view;
    if (view != null) {
      viewRoot = view;
      // Clicks reach the holder through a debouncing listener, which damps rapid repeat taps so
      // that editOrder is not fired twice in quick succession.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.editOrder(v);
        }
      });
    }
    // Display-only views get no listener, so they go straight into the holder without the local.
    target.layoutOrderCardTitle = Utils.findOptionalViewAsType(source, R.id.layoutOrderCardTitle, "field 'layoutOrderCardTitle'", View.class);
    target.tvOrderNo = Utils.findOptionalViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvNumOfPeople = Utils.findOptionalViewAsType(source, R.id.tvNumOfPeople, "field 'tvNumOfPeople'", TextView.class);
    target.tvTableName = Utils.findOptionalViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvTotalAmount = Utils.findOptionalViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvTime = Utils.findOptionalViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    view = Utils.findOptionalViewAsType(source, R.id.layoutPayment, "field 'layoutPayment' and method 'showPayment'", View.class);
    target.layoutPayment = view;
    if (view != null) {
      viewLayoutPayment = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showPayment();
        }
      });
    }
    view = Utils.findOptionalViewAsType(source, R.id.layoutCheckIn, "field 'layoutCheckIn' and method 'checkIn'", View.class);
    target.layoutCheckIn = view;
    if (view != null) {
      viewLayoutCheckIn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.checkIn();
        }
      });
    }
    view = Utils.findOptionalViewAsType(source, R.id.layoutSendBar, "field 'layoutSendBar' and method 'sendBar'", View.class);
    target.layoutSendBar = view;
    if (view != null) {
      viewLayoutSendBar = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.sendBar();
        }
      });
    }
    // imgSendBar sits among the click bindings but, like the text views, needs only a holder
    // reference.
    target.imgSendBar = Utils.findOptionalViewAsType(source, R.id.imgSendBar, "field 'imgSendBar'", ImageView.class);
    view = Utils.findOptionalViewAsType(source, R.id.layoutCheckOut, "field 'layoutCheckOut' and method 'checkOut'", View.class);
    target.layoutCheckOut = view;
    if (view != null) {
      viewLayoutCheckOut = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.checkOut();
        }
      });
    }
    view = Utils.findOptionalViewAsType(source, R.id.layoutMenu, "field 'layoutMenu' and method 'showMenuMore'", View.class);
    target.layoutMenu = view;
    if (view != null) {
      viewLayoutMenu = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showMenuMore();
        }
      });
    }
    view = Utils.findOptionalViewAsType(source, R.id.layoutCancelBooking, "field 'layoutCancelBooking' and method 'cancelBooking'", View.class);
    target.layoutCancelBooking = view;
    if (view != null) {
      viewLayoutCancelBooking = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.cancelBooking();
        }
      });
    }
    view = Utils.findOptionalViewAsType(source, R.id.layoutDeleteOrder, "field 'layoutDeleteOrder' and method 'deleteOrder'", View.class);
    target.layoutDeleteOrder = view;
    if (view != null) {
      viewLayoutDeleteOrder = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.deleteOrder();
        }
      });
    }
    // layoutTakeTable and layoutOrder are bound for clicks only. The holder gets no field for
    // them, so unbind just removes their listeners.
    view = Utils.findOptionalViewAsType(source, R.id.layoutTakeTable, "method 'takeTable'", View.class);
    if (view != null) {
      viewLayoutTakeTable = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.takeTable();
        }
      });
    }
    view = Utils.findOptionalViewAsType(source, R.id.layoutOrder, "method 'orderForBooking'", View.class);
    if (view != null) {
      viewLayoutOrder = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.orderForBooking();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.BaseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes the guard above trip on any repeat call.
    this.target = null;

    target.root = null;
    target.layoutOrderCardTitle = null;
    target.tvOrderNo = null;
    target.tvNumOfPeople = null;
    target.tvTableName = null;
    target.tvTotalAmount = null;
    target.tvTime = null;
    target.layoutPayment = null;
    target.layoutCheckIn = null;
    target.layoutSendBar = null;
    target.imgSendBar = null;
    target.layoutCheckOut = null;
    target.layoutMenu = null;
    target.layoutCancelBooking = null;
    target.layoutDeleteOrder = null;

    // The null checks mirror the optional lookups. setOnClickListener(null) drops the listener, so
    // the view no longer reaches the holder through it.
    if (viewRoot != null) {
      viewRoot.setOnClickListener(null);
      viewRoot = null;
    }
    if (viewLayoutPayment != null) {
      viewLayoutPayment.setOnClickListener(null);
      viewLayoutPayment = null;
    }
    if (viewLayoutCheckIn != null) {
      viewLayoutCheckIn.setOnClickListener(null);
      viewLayoutCheckIn = null;
    }
    if (viewLayoutSendBar != null) {
      viewLayoutSendBar.setOnClickListener(null);
      viewLayoutSendBar = null;
    }
    if (viewLayoutCheckOut != null) {
      viewLayoutCheckOut.setOnClickListener(null);
      viewLayoutCheckOut = null;
    }
    if (viewLayoutMenu != null) {
      viewLayoutMenu.setOnClickListener(null);
      viewLayoutMenu = null;
    }
    if (viewLayoutCancelBooking != null) {
      viewLayoutCancelBooking.setOnClickListener(null);
      viewLayoutCancelBooking = null;
    }
    if (viewLayoutDeleteOrder != null) {
      viewLayoutDeleteOrder.setOnClickListener(null);
      viewLayoutDeleteOrder = null;
    }
    if (viewLayoutTakeTable != null) {
      viewLayoutTakeTable.setOnClickListener(null);
      viewLayoutTakeTable = null;
    }
    if (viewLayoutOrder != null) {
      viewLayoutOrder.setOnClickListener(null);
      viewLayoutOrder = null;
    }
  }
}
