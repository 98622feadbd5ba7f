/*
 * Edits one kitchen's print settings. Bound controls are loaded from a working PrintInfo and from
 * two option maps for page sizes 58 and 80, keyed by option key, and each change is reported to
 * OnFragmentListener so the host can redraw a preview. The same checkboxes, bold toggles and size
 * toggles serve two modes, one ticket and each item (isOnceItemMode), so switching tab or page
 * size first saves the controls into the outgoing option set and then loads the incoming one.
 * Connection tests and draft prints go through an InvoicePrinter, with print results handed back
 * through a Handler. Accepting writes the settings into the shared PrintInfoList JSON cache and
 * the option database, then finishes the activity. setInitialData and setOptionLists need to run
 * before initView, which reads printInfo and the maps and sets initialized only at its end; that
 * flag gates notifications and option swaps.
 */
package vn.com.cyretro.qlnhcom.printer.printkitchensetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import anypos.AnyPosChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.ScanKitchenPrinterDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintKitchenSettingMobileActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.printer.dialog.NewPrintOrderDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.ToggleButton;

import util.Pair2;

/**
 * Fragment điều khiển phần cài đặt in phiếu bếp
 */
public class PrintKitchenSettingControlFragment extends BaseFragment {
	/**
	 * Message codes posted by the print callbacks in printBitmap and switched on in
	 * MessageHandler: an error shows a toast, a success passes msg.obj on to
	 * showConnectionMessage.
	 */
	private static final int MESSAGE_PRINT_ERROR = 0;
	private static final int MESSAGE_PRINT_SUCCESS = 1;
	@BindView(R.id.btnPrintDraff)
	Button btnPrintDraft;
	@BindView(R.id.cbDisplayGuessQuantity)
	CheckBox cbDisplayGuessQuantity;
	@BindView(R.id.cbDisplaySender)
	CheckBox cbDisplaySender;
	@BindView(R.id.cbDisplayWaiter)
	CheckBox cbDisplayWaiter;
	@BindView(R.id.cbPrintInOneTicket)
	CheckBox cbPrintInOneTicket;
	@BindView(R.id.cbPrintOnceItem)
	CheckBox cbPrintOnceItem;
	/**
	 * loadPrintInfo shows and restores this checkbox only when the send-time permission is
	 * granted, and otherwise unchecks and hides it; validatePrintTypes and
	 * updateVisibilityForSettings count it only with that permission.
	 */
	@BindView(R.id.cbPrintOnceItemTimes)
	public CheckBox cbPrintOnceItemTimes;

	@BindView(R.id.cbPrintSplitItems)
	CheckBox cbPrintSplitItems;
	@BindView(R.id.cbShowOrderPartnerCode)
	public CheckBox cbShowOrderPartnerCode;
	@BindView(R.id.cbDisplayKitchenBar)
	CheckBox cbDisplayKitchenBar;
	@BindView(R.id.cbDisplayOrderDate)
	CheckBox cbDisplayOrderDate;
	@BindView(R.id.cbDisplayPositionDrinkItem)
	CheckBox cbDisplayPositionDrinkItem;
	/**
	 * Copied into PrintInfo by applyFormToPrintInfo, and its row made visible by initView, only
	 * when the national type is GERMANY.
	 */
	@BindView(R.id.cb_show_item_in_same_time)
	public CheckBox cbShowItemInSameTime;
	@BindView(R.id.containerAnyPos)
	LinearLayout containerAnyPos;

	@BindView(R.id.edtIP)
	MISAAutoCompleteTextView edtIP;
	/**
	 * Overlay views. The tab enable and disable methods make one VISIBLE over its tab when that
	 * print method is unchecked, and INVISIBLE when the method is enabled again.
	 */
	@BindView(R.id.frmDisableEachItem)
	View frmDisableEachItem;
	@BindView(R.id.frmDisableLANConnection)
	View frmDisableLANConnection;
	@BindView(R.id.frmDisableOnceTicket)
	View frmDisableOnceTicket;
	@BindView(R.id.frmEachItem)
	FrameLayout frmEachItem;
	@BindView(R.id.frmOnceTicket)
	FrameLayout frmOnceTicket;
	@BindView(R.id.imgConnect)
	ImageView imgConnect;
	@BindView(R.id.imgScanDevice)
	ImageView imgScanDevice;

	@BindView(R.id.layout_setting_show_item_same_time)
	public LinearLayout layoutSettingShowItemSameTime;
	@Nullable
	@BindView(R.id.mstbPrintTemplate)
	MultiStateToggleButton mstbPrintTemplate;

    /**
     * Rows 0, 1 and 2 are item name, item code, and code plus name, in the order
     * setupDisplayItemSpinner adds them. Option values store the row as position + 1, so row 2 is
     * saved as "3" and a stored "3" selects row 2 again.
     */
    @BindView(R.id.spDisplayItemType)
    Spinner spDisplayItemType;

    @BindView(R.id.containerLANConnection)
    FrameLayout containerLANConnection;

	@BindView(R.id.rbAnyPOS)
	RadioButton rbAnyPOS;

	@BindView(R.id.rbLAN)
	RadioButton rbLAN;
	@BindView(R.id.tvBoldContentText)
	TextView tvBoldContentText;
	@BindView(R.id.tvBoldHeadText)
	TextView tvBoldHeadText;
	@BindView(R.id.tvEachItem)
	TextView tvEachItem;
	@BindView(R.id.tvNote)
	TextView tvNote;
	@BindView(R.id.tvOnceTicket)
	TextView tvOnceTicket;
    @BindView(R.id.tvConnect)
    TextView tvConnect;

    @BindView(R.id.cbUseOrderWaitingNoToServe)
    public CheckBox cbUseOrderWaitingNoToServe;


    /**
     * True while the each-item tab is active, false for the one-ticket tab. It decides which
     * PrintInfo fields and which option keys (the ByItem keys or the one-ticket keys) the shared
     * checkboxes, bold flags and size toggles are read from and written to.
     */
    public boolean isOnceItemMode;
	/**
	 * Option rows handed in by setOptionLists. The maps below hold these same objects, so
	 * setOptionValue through a map also changes the row in its list.
	 */
	private ArrayList<PrintOptionDetailBase> itemOptions58;
	private ArrayList<PrintOptionDetailBase> oneTicketOptions58;
	private ArrayList<PrintOptionDetailBase> oneTicketOptions80;
	private ArrayList<PrintOptionDetailBase> itemOptions80;
    /**
     * optionMap58 merges the item and one-ticket lists for page 58, and optionMap80 those for page
     * 80, keyed by option key. If two rows share a key, the one put last (from the one-ticket
     * list) is kept. Both maps stay empty when any list was empty.
     */
    private HashMap<String, PrintOptionDetailBase> optionMap58;
    private HashMap<String, PrintOptionDetailBase> optionMap80;

	@BindView(R.id.mstbContentTextSize)
	MultiStateToggleButton mstbContentTextSize;
	@BindView(R.id.mstbHeaderTextSize)
	MultiStateToggleButton mstbHeaderTextSize;
	@BindView(R.id.mstbPageSize)
	MultiStateToggleButton mstbPageSize;
	@BindView(R.id.cbDisplayDeliveryPartnerName)
	public CheckBox cbDisplayDeliveryPartnerName;
	/**
	 * Working settings object: the result of cloning the one passed to setInitialData. Listeners,
	 * tab switches and save paths write into it, and confirmExit compares its JSON with
	 * initialPrintInfoJson to decide whether to ask about saving.
	 */
	private PrintInfo printInfo;
	@BindView(R.id.lnContentPage)
	LinearLayout lnContentPage;
	@BindView(R.id.lnHeaderPage)
	LinearLayout lnHeaderPage;
	@BindView(R.id.lnPrintTemplate)
	LinearLayout lnPrintTemplate;
	@BindView(R.id.containerChosePrintType)
	LinearLayout containerChosePrintType;
	private boolean isAnyPosDevice;
	private String kitchenId;
	/**
	 * JSON of the settings on entry, supplied by the host. confirmExit compares it as a plain
	 * string with the current JSON, so any difference counts as a change.
	 */
	private String initialPrintInfoJson;
	/**
	 * The caller's list itself. saveCachedPrintInfo removes this kitchen's entry from it and
	 * appends the updated one before serialising printInfoList.
	 */
	private List<PrintData> printDatas;
	private PrintInfoList printInfoList;
	/**
	 * Created in initView, and again after a device scan, each time around a PrintInfoWrapper
	 * holding printInfo. Used for connection tests and draft prints.
	 */
	private InvoicePrinter printerManager;
	/**
	 * indicate view is initialized already
	 */
	private boolean initialized = false;
	/**
	 * Lets the spinner listener skip its first onItemSelected, the one delivered for the selection
	 * set in setupDisplayItemSpinner.
	 */
	private boolean spinnerReady = false;
	/**
	 * IP máy in đã kết nối thành công
	 */
	private String connectedIp = "";
	private OnFragmentListener listener;
	/**
	 * Cleared by setOptionLists when any of the four lists is empty. The tab methods then leave
	 * the split checkbox, note and template row hidden, and updateVisibilityForSettings does not
	 * show the option checkboxes.
	 */
	private boolean hasOptionLists = true;
	/**
	 * State of the two bold toggles. Their click handlers flip them, and they are also loaded from
	 * options or PrintInfo. At save time they go to the one-ticket or once-item bold fields,
	 * depending on the mode.
	 */
	private boolean boldHeader = false;
	private boolean boldContent = false;
	/**
	 * Compiled in initView. Until then matchesIpFormat throws inside its try and returns false.
	 */
	private Pattern ipPattern;
	private String ipMac;
	/**
	 * First kitchen row found for kitchenId in loadPrintInfo. It stays null when none is found,
	 * which makes isBarOrAllKitchen false.
	 */
	private Kitchen kitchen;
	/**
	 * Built with the no-argument Handler constructor, so it runs messages on the looper of the
	 * thread that created the fragment. The print thread posts results here, so toasts and the IP
	 * cache update happen on that thread.
	 */
	private final MessageHandler handler = new MessageHandler();
	/**
	 * Toggle index 0 selects PageType.K58 and any other index K80. The page type is set before
	 * refreshOptionsForPageType, which reads it to decide which option set to save from the
	 * controls and which to load.
	 */
	private ToggleButton.OnValueChangedListener pageSizeListener = new ToggleButton.OnValueChangedListener() {
		@Override
		public void onValueChanged(int value) {
			try {
				if (value == 0) {
					//58
					printInfo.setEPageType(PageType.K58);
				} else {
					//80
					printInfo.setEPageType(PageType.K80);
				}
				refreshOptionsForPageType();
				requestPreviewRefresh();
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};
	/**
	 * The template toggle index goes through toPrintTemplate, so index 0 becomes template 1.
	 * One-ticket mode sets the one-ticket template field; each-item mode sets the separate-ticket
	 * field.
	 */
	private ToggleButton.OnValueChangedListener templateListener = new ToggleButton.OnValueChangedListener() {
		@Override
		public void onValueChanged(int value) {
			try {
				//update print template
				PrintTemplate printTemplate = toPrintTemplate(value);
				//luong in mot phieu
				if (!isOnceItemMode) {
					printInfo.setPrintTemplateTypeOnOneTicket(printTemplate);
				} else {
					//luong in tung mon
					printInfo.setPrintTemplateTypeOnSeparateTicket(printTemplate);
				}
				notifyOptionsChanged();
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};
	/**
	 * Maps the toggle index as toSizeType does: 0 to 1, 2 to 3, anything else to 2. The target
	 * field is chosen by the mode flag stored on printInfo (written by applyFormToPrintInfo), not
	 * by isOnceItemMode directly.
	 */
	private ToggleButton.OnValueChangedListener headerSizeListener = new ToggleButton.OnValueChangedListener() {
		@Override
		public void onValueChanged(int value) {
			int value2 = 1;
			switch (value) {
				case 0:
					value2 = 1;
					break;
				case 2:
					value2 = 3;
					break;
				default:
					value2 = 2;
					break;
			}
			try {
				if (printInfo.isIsChoseOnceItem()) {
					printInfo.setSizeTypeHeaderOnceItem(value2);
				} else {
					printInfo.setSizeTypeHeaderOneTicket(value2);
				}
				notifyOptionsChanged();
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};
	/**
	 * Same index-to-size mapping as the header listener, applied to the content text. For example,
	 * index 1 writes size 2 to the once-item or one-ticket content field.
	 */
	private ToggleButton.OnValueChangedListener contentSizeListener = new ToggleButton.OnValueChangedListener() {
		@Override
		public void onValueChanged(int value) {
			int value2 = 1;
			switch (value) {
				case 0:
					value2 = 1;
					break;
				case 2:
					value2 = 3;
					break;
				default:
					value2 = 2;
					break;
			}
			try {
				if (printInfo.isIsChoseOnceItem()) {
					printInfo.setSizeTypeContentOnceItem(value2);
				} else {
					printInfo.setSizeTypeContentOneTicket(value2);
				}
				notifyOptionsChanged();
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};
	/**
	 * Read once, when the fragment object is constructed, and used in loadPrintInfo's tab
	 * decision. hasPrintPermissionLoaded holds the value read again when loadPrintInfo runs and
	 * drives the each-time checkbox.
	 */
	boolean hasPrintPermission = PermissionManager.getInstance().isSendTimeChoosable();
	private boolean hasPrintPermissionLoaded = false;

    /**
     * Tablet draft-print path. The bitmap comes from the host through onProvideBitmapPrint, so
     * listener must be set; with no bitmap, nothing is connected. For WIFI the address is checked
     * first, and the address put on printInfo is the IP field's text. The bitmap is printed on a
     * worker thread only after onConnectionSuccess; a failure disconnects and shows a toast.
     */
    private void connectAndPrint(String ipMac) {
        try {
            //lấy bitmap cần in, null thì không kết nối
            final Bitmap bitmap = listener.onProvideBitmapPrint();

            if (bitmap == null) {
                return;
            }

            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (!checkIpAndNetwork(ipMac)) {
                    return;
                }
            }

            printInfo.setIpMac(edtIP.getText());
            printerManager.connectPrinter(new IConnectCallback() {
                @Override
                public void onStartConnecting(String ipAddress) {
                }

                @Override
                public void onConnectionSuccess(String ipAddress) {
                    //kết nối thành công => tiến hành in
                    printBitmapAsync(bitmap);
                }

                @Override
                public void onConnectionFailed(String ipAddress, String errorMessage) {
                    try {
                        printerManager.disconnectPrinter();
                        //khi ket noi fail thi hien toast
                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String ipAddress) {

                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

	/**
	 * khi in thành công, lưu IP máy in vào cache
	 *
	 * @param ipAddress
	 */
	private void showConnectionMessage(String ipAddress) {
		try {
			if (printInfo.getEConnectType() == ConnectType.WIFI) {
				MISACommon.addCachedPrinterIp(ipAddress);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

    /**
     * thực hiện in bitmap ra bếp
     *
     * @param bitmap
     */
	private void printBitmap(Bitmap bitmap) {
		try {
			// bitmap co chieu cao chia het cho 10 thi tang kich thuoc them 1
			Bitmap bitmapResized = bitmap;
			if (bitmap.getHeight() % 10 == 0) {
				bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
			}

			List assets = new ArrayList<>();
			assets.add(new Pair2(bitmapResized, Integer.valueOf(1)));

			// set callback for print data action
			IPrintTextCallback printTextCallback = new IPrintTextCallback() {

				@Override
				public void printSuccess(String msg) {
					try {
						Log.i("PrintDialog", "printSuccess");
						// send msg to handler
						Message msgPrint = new Message();
						msgPrint.what = MESSAGE_PRINT_SUCCESS;
						msgPrint.obj = msg;
						handler.sendMessage(msgPrint);
						//in ve bep khong can phai close fragment
						printerManager.disconnectPrinter();
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}

				@Override
				public void prePrint(String message) {

				}

				@Override
				public void printError(String msg, String desMsg) {
					try {
						Log.i("PrintDialog", "printError");
						// send msg to handler
						handler.sendEmptyMessage(MESSAGE_PRINT_ERROR);
						//in ve bep khong can phai close fragment
						printerManager.disconnectPrinter();
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}

			};

			// request print data receipt
			printerManager.sendPrintData(assets, printTextCallback);

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Toggle index to template: any index 0 or above maps to index + 1 (0 gives 1, 2 gives 3), and
	 * a negative index maps to 0. The load side inverts this with value - 1, using 0 when the
	 * stored value is 0 or less.
	 */
	private PrintTemplate toPrintTemplate(int value) {
		if (value >= 0) {
			return PrintTemplate.getPrintTemplate(value + 1);
		}

		return PrintTemplate.getPrintTemplate(0);
	}

	/**
	 * @param value 0 -> 1; 2 -> 3, con lai -> 2
	 */
	private int toSizeType(int value) {
		switch (value) {
			case 0:
				return 1;
			case 2:
				return 3;
		}

		return 2;
	}

	/**
	 * @param value 0 -> 1; 2 -> 3, con lai -> 2
	 */
	private String toSizeTypeValue(int value) {
		return String.valueOf(toSizeType(value));
	}

	/**
	 * in luon phieu bep bang dialog
	 * ở màn mobile thì không cần mở màn hình add máy in
	 * mà khi chọn in bếp sẽ in luôn qua dialog
	 */
	private void showPrintOrderDialog(String ipAddress) {
		try {
			if (printInfo.getEConnectType() == ConnectType.WIFI) {
				if (!checkIpAndNetwork(ipAddress)) {
					return;
				}
			}
			//lay ra máy in  ip
			printInfo.setIpMac(ipAddress);
			applyFormToPrintInfo(printInfo);


			NewPrintOrderDialog newPrintOrderDialog = new NewPrintOrderDialog(activity.buildPrintData(printInfo), activity.kitchenData.getPrintOrderDetails(),
					activity.kitchenData.getOrder(), ipAddress, rbAnyPOS.isChecked());
			newPrintOrderDialog.show(getFragmentManager());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * cập nhật lại xem trước
	 */
	private void refreshPreview() {
		try {
			requestPreviewRefresh();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * thuc hien bao cho ve trang thai in, khi chay ham nay thi preview se duoc update trang thai
	 */
	private void requestPreviewRefresh() {
		notifyOptionsChanged();
	}

	/**
	 * update thong tin In dam khi thay doi trang Thai
	 *
	 * @param isBoldContent
	 */
	private void onBoldContentChanged(boolean isBoldContent) {
		notifyOptionsChanged();
	}

	/**
	 * Factory that stores the kitchen id under KITCHEN_ID, which onCreate reads back. It returns
	 * null only if building the fragment or its arguments threw.
	 */
	public static PrintKitchenSettingControlFragment newInstance(String kitchenID) {

		PrintKitchenSettingControlFragment fragment = null;
		try {
			fragment = new PrintKitchenSettingControlFragment();
			Bundle args = new Bundle();
			args.putString("KITCHEN_ID", kitchenID);
			fragment.setArguments(args);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return fragment;
	}

	/**
	 * Selected look: the check selector drawable with white text. Unselected look: the uncheck
	 * selector with black text.
	 */
	private void applyBoldStyle(TextView view, boolean isBold) {
		int background = R.drawable.background_uncheck_selector;

		if (isBold) {
			background = R.drawable.background_check_selector;
		}

		try {
			view.setBackgroundResource(background);
			view.setTextColor(isBold ? Color.WHITE : Color.BLACK);
			view.requestLayout();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Header counterpart of onBoldContentChanged: boldHeader reaches printInfo only through
	 * applyFormToPrintInfo or the save methods.
	 */
	private void onBoldHeaderChanged(boolean isBoldHeader) {
		notifyOptionsChanged();
	}

	/**
	 * cho phep khong nhac chuot va bo focus
	 */
	private void disableConnectButton() {
		try {
			if (tvConnect != null) {
				tvConnect.setFocusable(false);
				tvConnect.setEnabled(false);
				tvConnect.setClickable(false);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

    private boolean matchesIpFormat(String ip) {
        try {
            return ipPattern.matcher(ip).matches();
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
	 * save vao bo nho ao
	 */
	private void saveCachedPrintInfo() {
		try {
			PrintData printData = null;

			//neu no ton tai trong danh sach
			for (int i = printDatas.size() - 1; i >= 0; i--) {
				if (TextUtils.equals(printDatas.get(i).getKitchenID(), kitchenId)) {
					printData = printDatas.get(i);

					//remove item này , khi trang thai in se them vao sau
					printDatas.remove(i);
					break;
				}
			}

			//neu chua ton tai thi add moi
			if (printData == null) {
				printData = new PrintData();
				//fill thong tin
				List<Kitchen> lstKitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();

				for (Kitchen kitchen1 : lstKitchens) {
					if (TextUtils.equals(kitchen1.getKitchenID(), kitchenId)) {

						printData.setId(String.format("%s#%s", connectedIp, kitchen1.getKitchenID()));
						printData.setKitchenID(kitchen1.getKitchenID());
						printData.setKitchenName(kitchen1.getKitchenName());
						printData.setESendType(ESendType.SEND_KITCHEN);
						break;
					}
				}
			}

			//luu trang thai in
			printInfo.setOnPrint(true);

			printData.setPrintInfo(printInfo);

			//sau khi thiet lap lai INFO thi add vao danh sach
			printDatas.add(printData);
			printInfoList.setPrintDatas(printDatas);

			//luu lai vao Cache
			String strJson = GsonHelper.getInstance().toJson(printInfoList);
			CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", strJson);

			//luu option vao database
			saveOptionsToDatabase(printInfo);

			// RESULT_OK is returned with the same intent the activity was started with.
			Intent data = getActivity().getIntent();
			getActivity().setResult(Activity.RESULT_OK, data);

		} catch (Exception e) {
			MISACommon.logException(e);
		}

	}

	/**
	 * cho phep tac dong click, touch ui
	 */
	private void enableConnectButton() {
		try {
			if (tvConnect != null) {
				tvConnect.setFocusable(true);
				tvConnect.setEnabled(true);
				tvConnect.setClickable(true);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * cho phep tab tab imEachItem
	 */
	private void enableEachItemTab() {
		try {
			frmDisableEachItem.setVisibility(View.INVISIBLE);
			tvEachItem.setEnabled(true);

			if (!isOnceItemMode && !cbPrintInOneTicket.isChecked()) {
				//tab vao item tab
				tabEachItemSelector();
			} else {
				//load lai noi dung preview
				refreshPreview();
			}

			frmEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_blue_right));

			//neu cach in la moi mon truoc thi mau trang, neu khong mau anh mu xanh
			if (isOnceItemMode) {//chon in lan luot
				tvEachItem.setTextColor(getResources().getColor(R.color.white));
				//cho hien 2 checkbox
				if (hasOptionLists) {
					cbPrintSplitItems.setVisibility(View.VISIBLE);
					tvNote.setVisibility(View.VISIBLE);
					lnPrintTemplate.setVisibility(View.VISIBLE);
				}
			} else {
				tvEachItem.setTextColor(getResources().getColor(R.color.color_primary));
			}

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * che di tab chon in mot lan
	 */
	private void disableEachItemTab() {
		try {
			frmDisableEachItem.setVisibility(View.VISIBLE);
			tvEachItem.setEnabled(false);
			if (isOnceItemMode) {
				if (cbPrintInOneTicket.isChecked() || cbPrintOnceItemTimes.isChecked()) {
					//tab vao bill tab
					tabOnceTicketSelector();
				} else {
					//noi dung preview
					lnPrintTemplate.setVisibility(View.GONE);
					refreshPreview();
				}
			} else {
				if (!cbPrintInOneTicket.isChecked()) {
					lnPrintTemplate.setVisibility(View.GONE);
				}

				refreshPreview();
			}

			frmEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_gray_right));
			tvEachItem.setTextColor(getResources().getColor(R.color.black));

			//hide 2 checkbox
			cbPrintSplitItems.setVisibility(View.GONE);
			tvNote.setVisibility(View.GONE);

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * cho phep tab tab imOnceItem
	 */
	private void enableOnceTicketTab() {
		try {
			frmDisableOnceTicket.setVisibility(View.INVISIBLE);
			tvOnceTicket.setEnabled(true);

			if (isOnceItemMode && !cbPrintOnceItem.isChecked()) {
				//buong tab
				tabOnceTicketSelector();
			} else {
				//hien thi xem truoc
				lnPrintTemplate.setVisibility(View.VISIBLE);
				refreshPreview();
			}

			frmOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_blue_left));
			if (!isOnceItemMode) {//dang chon in mot lan thi mau trang
				tvOnceTicket.setTextColor(getResources().getColor(R.color.white));
			} else {
				tvOnceTicket.setTextColor(getResources().getColor(R.color.color_primary));
			}

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

    /**
	 * che di tab chon mot lan in
	 */
	private void disableOnceTicketTab() {
		try {
			frmDisableOnceTicket.setVisibility(View.VISIBLE);
			tvOnceTicket.setEnabled(false);
			//neu la che do in hoa don thong thuong thi tab vao mon
			if (!isOnceItemMode && cbPrintOnceItem.isChecked()) {
				//tab vao item
				tabEachItemSelector();
			} else {
				if (!cbPrintOnceItem.isChecked()) {
					lnPrintTemplate.setVisibility(View.GONE);
				}
				//load Preview
				refreshPreview();
			}
			frmOnceTicket.setBackgroundResource(R.drawable.bg_border_gray_left);
			tvOnceTicket.setTextColor(getResources().getColor(R.color.black));

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Locks the IP field while the ANYPOS printer is chosen; InputType.TYPE_NULL keeps the soft
	 * keyboard from opening for it. This happens only when connectedIp is not null.
	 */
	private void disableIpInput() {
		try {
			if (connectedIp != null) {
				edtIP.setFocusable(false);
				edtIP.setEnabled(false);
				edtIP.setInputType(InputType.TYPE_NULL);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void resetConnectionState() {
	}

	/**
	 * cap nhap option cho in voi the case 58/80
	 */
	private void refreshOptionsForPageType() {
		if (initialized) {
			if (printInfo.getEPageType() == PageType.K58) {
				if (isOnceItemMode) {// lan luot
					saveItemOptions80();
					loadItemOptions58();
				} else {//che do in 1 bill
					saveOneTicketOptions80();
					loadOneTicketOptions58();
				}
			} else {
				if (isOnceItemMode) {
					saveItemOptions58();
					loadItemOptions80();
				} else {
					saveOneTicketOptions58();
					loadOneTicketOptions80();
				}
			}
		}
	}

	/**
	 * sử dụng máy in AnyPos
	 */
	private void useAnyPosPrinter() {
		try {
			if (printInfo == null) {
				printInfo = new PrintInfo();
			}
			printInfo.setEConnectType(ConnectType.ANYPOS);
			printInfo.setIpMac("AnyPOS Printer");
			applyFormToPrintInfo(printInfo);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Sử dụng IP wifi Printer
	 */
	private void useWifiPrinter() {
		try {
			if (printInfo == null) {
				printInfo = new PrintInfo();
				printInfo.setEConnectType(ConnectType.WIFI);
			}
			String ipAddress = edtIP.getText();
			printInfo.setIpMac(ipAddress);
			applyFormToPrintInfo(printInfo);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * True only when a kitchen row was loaded and its type is ALL or BAR. This gates the
	 * drink-position checkbox.
	 */
	private boolean isBarOrAllKitchen() {
		return kitchen != null && (kitchen.getEKitchenType() == KitchenType.ALL || kitchen.getEKitchenType() == KitchenType.BAR);
	}

	/**
	 * Save option khi Nguoi dung bam nut xac nhan
	 */
	private void saveAndFinishAnyPos() {
		try {
			if (!validatePrintTypes(cbPrintInOneTicket.isChecked(), cbPrintOnceItem.isChecked(), cbPrintOnceItemTimes.isChecked()))
				return;

			useAnyPosPrinter();
			saveCachedPrintInfo();
			MISACommon.hideKeyboardFromActivity(getActivity());
			getActivity().finish();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Skips the address check for the three listed non-WIFI connect types and for an empty IP
	 * field. Otherwise checkIpAndNetwork must pass; when it fails it has already shown its toast
	 * or dialog, and nothing is saved. After that the order matches the ANYPOS path (validate,
	 * fill, save, finish), using useWifiPrinter.
	 */
	private void saveAndFinishWifi() {
		try {
			String ipAddress = edtIP.getText();
			if (printInfo.getEConnectType() == ConnectType.USB
					|| printInfo.getEConnectType() == ConnectType.SUNMI
					|| printInfo.getEConnectType() == ConnectType.BLUETOOTH
					|| TextUtils.isEmpty(ipAddress)
					|| checkIpAndNetwork(ipAddress)) {
				if (!validatePrintTypes(cbPrintInOneTicket.isChecked(), cbPrintOnceItem.isChecked(), cbPrintOnceItemTimes.isChecked()))
					return;

				useWifiPrinter();

				saveCachedPrintInfo();

				MISACommon.hideKeyboardFromActivity(getActivity());
				getActivity().finish();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * thuc hien ket noi
	 *
	 * @param ipMac
	 */
	private void connectPrinter(String ipMac) {
		try {

			//neu ip rong hay khong dung
			if (printInfo.getEConnectType() == ConnectType.WIFI) {
				if (!checkIpAndNetwork(ipMac)) {
					return;
				}
			}

			if (TextUtils.equals(ipMac, connectedIp)) {
				return;
			}

			printInfo.setIpMac(ipMac);
			printerManager.connectPrinter(new IConnectCallback() {
				@Override
				public void onStartConnecting(String ipAddress) {
				}

				@Override
				public void onConnectionSuccess(String ipAddress) {
					try {
						// Records the address captured from the method argument, not the one the
						// callback reports.
						connectedIp = ipMac;
						if (imgConnect != null)
							imgConnect.setImageResource(R.drawable.ic_tick_connect);
						printerManager.disconnectPrinter();

                        //save connected IP
                        if (printInfo.getEConnectType() == ConnectType.WIFI)
                            MISACommon.addCachedPrinterIp(ipAddress);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

				@Override
				public void onConnectionFailed(String ipAddress, String errorMessage) {
					try {
						//khi ket noi fail thi hien toast
						new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();

						//neu ko ket noi duoc
						if (imgConnect != null)
							imgConnect.setImageResource(R.drawable.ic_tick_disconnect);

						//Luon giai phong ne
						printerManager.disconnectPrinter();
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}

				@Override
				public void onConnectionCancelled(String ipAddress) {
				}
			});
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * R.bool.isTab selects the path: tablets render and send a bitmap through connectAndPrint, and
	 * other devices open NewPrintOrderDialog.
	 */
	private void printDraft(final String ipMac) {
		//là máy tính bảng thì in bằng bitmap
		if (getResources().getBoolean(R.bool.isTab)) {
			connectAndPrint(ipMac);
		} else {

			//không là máy tính bảng thì load dialog
			showPrintOrderDialog(ipMac);
		}
	}


	/**
	 * Thong bao thay doi cho dialog de tai thong preview
	 */
	private void notifyOptionsChanged() {
		if (listener != null && initialized) {
			listener.onChangeOption(printInfo);
		}
	}

	/**
	 * print bitmap in printer
	 *
	 * @param bitmap
	 */
	private void printBitmapAsync(Bitmap bitmap) {
		if (bitmap != null)
			try {// set data print for bitmap
				BitmapPrintThread printBitmap = new BitmapPrintThread(bitmap);
				printBitmap.start();

			} catch (Exception e) {
				try {
					//loi thi hien toast
					new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
					MISACommon.logException(e);
				} catch (Exception e2) {
					MISACommon.logException(e2);
				}
			}
	}

	/**
	 * Back-navigation check. It first copies the controls into printInfo through the path of the
	 * selected radio button, then compares its JSON with initialPrintInfoJson; equal strings
	 * finish the activity at once. Otherwise a dialog asks whether to save. Yes runs the same save
	 * path as onClickAccept; no finishes without writing the cache or database, although printInfo
	 * has already been updated in memory.
	 */
	public void confirmExit() {
		try {
			if (rbAnyPOS.isChecked()) {
				//su dung AnyPos
				useAnyPosPrinter();
			} else {
				//su dung may in wifi
				useWifiPrinter();
			}

			//nếu có thay đổi thì mới hiện dialog
			if (!TextUtils.equals(initialPrintInfoJson, GsonHelper.getInstance().toJson(printInfo))) {
				OnClickDialogListener onClickDialogListener = new OnClickDialogListener() {
					@Override
					public void clickButtonPositive(int which) {
						try {
							if (isAnyPosDevice) {
								if (rbAnyPOS.isChecked()) {
									saveAndFinishAnyPos();
								} else {
									saveAndFinishWifi();
								}
							} else {
								saveAndFinishWifi();
							}
						} catch (Exception e) {
							MISACommon.logException(e);
						}

					}

					@Override
					public void clickButtonNegative(int which) {
						try {
							MISACommon.hideKeyboardFromActivity(getActivity());
							getActivity().finish();
						} catch (Exception e) {
							MISACommon.logException(e);
						}
					}
				};

				ConfirmDialog dialog2 = new ConfirmDialog(getActivity(), getString(R.string.printer_setting_msg_change_data), getString(R.string.common_dialog_btn_yes).toUpperCase(), getString(R.string.common_dialog_btn_no).toUpperCase(), onClickDialogListener);
				dialog2.setTitle(getString(R.string.url_app));
				dialog2.show(getChildFragmentManager());

			} else {
				MISACommon.hideKeyboardFromActivity(getActivity());
				getActivity().finish();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * lưu option in một phiếu khổ 80
	 */
	public void saveOneTicketOptions80() {
		try {
			if (optionMap80 != null) {

				//bo in ten bep/bar
				if (optionMap80.get("IsDisplayKitchenName80") != null) {
					optionMap80.get("IsDisplayKitchenName80").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
				}
				//in ngay goi
				if (optionMap80.get("IsDisplayOrderDate80") != null) {
					optionMap80.get("IsDisplayOrderDate80").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
				}
				//in so luong du kien
				if (optionMap80.get("IsDisplayQuantityCustom80") != null) {
					optionMap80.get("IsDisplayQuantityCustom80").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
				}
				//in nhan vien phuc vu
				if (optionMap80.get("IsDisplayServer80") != null) {
					optionMap80.get("IsDisplayServer80").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
				}
				//in nguoi gui
				if (optionMap80.get("IsDisplaySenderNameAllInOne80") != null) {
					optionMap80.get("IsDisplaySenderNameAllInOne80").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");

				}
				//in dam head
				if (optionMap80.get("IsBoldHeader80") != null) {
					optionMap80.get("IsBoldHeader80").setOptionValue(boldHeader ? "1" : "0");
				}
				//in dam content
				if (optionMap80.get("IsBoldContent80") != null) {
					optionMap80.get("IsBoldContent80").setOptionValue(boldContent ? "1" : "0");
				}
				// kich thuoc header
				if (optionMap80.get("SizeTypeHeader80") != null) {
					optionMap80.get("SizeTypeHeader80").setOptionValue(toSizeTypeValue(mstbHeaderTextSize.getValue()));
				}
				//kich thuoc content
				if (optionMap80.get("SizeTypeContent80") != null) {
					optionMap80.get("SizeTypeContent80").setOptionValue(toSizeTypeValue(mstbContentTextSize.getValue()));
				}

				if (optionMap80.get("OrderViewItemTypeAllInOne80") != null) {
                    optionMap80.get("OrderViewItemTypeAllInOne80").setOptionValue(String.valueOf(spDisplayItemType.getSelectedItemPosition() + 1));
                }
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * lưu cài đặt in từng món vào PrintInfo
	 */
	public void saveOnceItemSettings() {
		try {
			//che do hien tai
			printInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
			printInfo.setmIsDisplayServiceOnceItem(cbDisplayWaiter.isChecked());
			printInfo.setmIsDisplayOrderDateOnceItem(cbDisplayOrderDate.isChecked());
			printInfo.setIsDisplayGuessQuantityOnceItem(cbDisplayGuessQuantity.isChecked());
			printInfo.setIsDisplayKitchenBarOnceItem(cbDisplayKitchenBar.isChecked());
			printInfo.setDisplaySenderOnceItem(cbDisplaySender.isChecked());
            printInfo.setDisplayPositionDrinkOnceItem(cbDisplayPositionDrinkItem.isChecked());
			//in template
			printInfo.setPrintTemplateTypeOnSeparateTicket(toPrintTemplate(mstbPrintTemplate.getValue()));

			//in size font
			printInfo.setBoldHeaderOnceItem(boldHeader);
			printInfo.setBoldContentOnceItem(boldContent);
			printInfo.setSizeTypeHeaderOnceItem(toSizeType(mstbHeaderTextSize.getValue()));
			printInfo.setSizeTypeContentOnceItem(toSizeType(mstbContentTextSize.getValue()));

			//luu Oneitem Option
			if (mstbPageSize.getValue() == 0) {
				saveItemOptions58();
			} else {
				saveItemOptions80();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * lưu cài đặt in một phiếu vào PrintInfo
	 */
	public void saveOneTicketSettings() {
		try {
			//save Options
			printInfo.setmIsDisplayServiceOneTicket(cbDisplayWaiter.isChecked());
			printInfo.setmIsDisplayOrderDateOneTicket(cbDisplayOrderDate.isChecked());
			printInfo.setmIsDisplayGuessQuantityOneTicket(cbDisplayGuessQuantity.isChecked());
			printInfo.setmIsDisplayKitchenBarOneTicket(cbDisplayKitchenBar.isChecked());
			printInfo.setDisplaySenderOneTicket(cbDisplaySender.isChecked());

			//in dam font
			printInfo.setBoldHeaderOneTicket(boldHeader);
			printInfo.setBoldContentOneTicket(boldContent);

			printInfo.setSizeTypeHeaderOneTicket(toSizeType(mstbHeaderTextSize.getValue()));
			printInfo.setSizeTypeContentOneTicket(toSizeType(mstbContentTextSize.getValue()));

			//save print template type
			printInfo.setPrintTemplateTypeOnOneTicket(toPrintTemplate(mstbPrintTemplate.getValue()));
			if (mstbPageSize.getValue() == 0) {
				saveOneTicketOptions58();
			} else {
				saveOneTicketOptions80();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * khoi tao cac thong tin ban dau
	 */
	public void setInitialData(String initialPrintInfoJson, PrintInfo printInfo, PrintInfoList printInfoList, List<PrintData> printDatas) {
		this.printInfo = MISAClonator.getInstance().cloneObject(printInfo, PrintInfo.class);
		this.printInfoList = printInfoList;
		this.printDatas = printDatas;
		this.initialPrintInfoJson = initialPrintInfoJson;
	}

    /**
     * Builds the two lookup maps; all four lists must be non-null. The maps are filled only when
     * every list has at least one entry; otherwise they stay empty and hasOptionLists becomes
     * false, which also makes hasDetailedOptions false. It must run before initView, whose loading
     * calls hasDetailedOptions on these maps.
     */
    public void setOptionLists(ArrayList<PrintOptionDetailBase> itemOptions58,
                               ArrayList<PrintOptionDetailBase> oneTicketOptions58,
                               ArrayList<PrintOptionDetailBase> itemOptions80,
                               ArrayList<PrintOptionDetailBase> oneTicketOptions80) {
        this.itemOptions58 = itemOptions58;
        this.oneTicketOptions58 = oneTicketOptions58;
        this.itemOptions80 = itemOptions80;
        this.oneTicketOptions80 = oneTicketOptions80;

        optionMap58 = new HashMap<>();
        optionMap80 = new HashMap<>();


		if (itemOptions58.size() > 0 && oneTicketOptions58.size() > 0 && itemOptions80.size() > 0 && oneTicketOptions80.size() > 0) {
			for (PrintOptionDetailBase option : itemOptions58) {
				optionMap58.put(option.getOptionkey(), option);
			}
			for (PrintOptionDetailBase option : oneTicketOptions58) {
				optionMap58.put(option.getOptionkey(), option);
			}

			for (PrintOptionDetailBase option : itemOptions80) {
				optionMap80.put(option.getOptionkey(), option);
			}

			for (PrintOptionDetailBase option : oneTicketOptions80) {
				optionMap80.put(option.getOptionkey(), option);
			}
		} else {
			hasOptionLists = false;
		}
	}

	/**
	 * The listener must be set before previews are requested, before a tablet draft print and
	 * before a spinner change, since those paths call it directly.
	 */
	public void setFragmentListener(OnFragmentListener listener) {
		this.listener = listener;
	}

	public void hideLanConnection() {
		containerLANConnection.setVisibility(View.GONE);
	}

	/**
	 * Host activity that supplies buildPrintData and kitchenData for the phone print dialog; set
	 * through setActivity.
	 */
	private PrintKitchenSettingMobileActivity activity;

	public void setActivity(PrintKitchenSettingMobileActivity activity) {
		this.activity = activity;
	}

	/**
	 * load options for item
	 */
	public void restoreItemOptionsForPage() {
		try {
			//restore CHECKBOX options
			cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());

			//Load options for item
			if (mstbPageSize.getValue() == 0) {
				loadItemOptions58();
			} else {
				loadItemOptions80();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * load item option for 58
	 */
	public void loadItemOptions58() {
		try {
			if (optionMap58 != null) {
                //check bo in ten bep/bar
                cbDisplayKitchenBar.setChecked(optionMap58.get("IsDisplayKitchenNameByItem58") != null && optionMap58.get("IsDisplayKitchenNameByItem58").getOptionValue().equals("1"));
                //check in ngay goi
                cbDisplayOrderDate.setChecked(optionMap58.get("IsDisplayOrderDateByItem58") != null && optionMap58.get("IsDisplayOrderDateByItem58").getOptionValue().equals("1"));
                //check so luong du kien
                cbDisplayGuessQuantity.setChecked(optionMap58.get("IsDisplayQuantityCustomByItem58") != null && optionMap58.get("IsDisplayQuantityCustomByItem58").getOptionValue().equals("1"));
                //in nhan vien phuc vu
                cbDisplayWaiter.setChecked(optionMap58.get("IsDisplayServerByItem58") != null && optionMap58.get("IsDisplayServerByItem58").getOptionValue().equals("1"));
                //in nguoi gui
                cbDisplaySender.setChecked(optionMap58.get("IsDisplaySenderNameByItem58") != null && optionMap58.get("IsDisplaySenderNameByItem58").getOptionValue().equals("1"));
                //in dam header
                boldHeader = optionMap58.get("IsBoldHeaderByItem58") != null && optionMap58.get("IsBoldHeaderByItem58").getOptionValue().equals("1");
                //in dam content
                boldContent = optionMap58.get("IsBoldContentByItem58") != null && optionMap58.get("IsBoldContentByItem58").getOptionValue().equals("1");
                // kich thuoc header
                if (optionMap58.get("SizeTypeHeaderByItem58") != null) {
                    int sizeTypeHeader = Integer.parseInt(optionMap58.get("SizeTypeHeaderByItem58").getOptionValue()) > 0 ? Integer.parseInt(optionMap58.get("SizeTypeHeaderByItem58").getOptionValue()) - 1 : 1;
                    mstbHeaderTextSize.setValue(sizeTypeHeader);
                }
                //kich thuoc content
                if (optionMap58.get("SizeTypeContentByItem58") != null) {
                    int sizeTypeContent = Integer.parseInt(optionMap58.get("SizeTypeContentByItem58").getOptionValue()) > 0 ? Integer.parseInt(optionMap58.get("SizeTypeContentByItem58").getOptionValue()) - 1 : 1;
                    mstbContentTextSize.setValue(sizeTypeContent);
                }
                // hien thi vi tri
                if (optionMap58.get("IsDisplayOrderByDrink58") != null)
                    cbDisplayPositionDrinkItem.setChecked(optionMap58.get("IsDisplayOrderByDrink58") != null && optionMap58.get("IsDisplayOrderByDrink58").getOptionValue().equals("1"));
                //hien thi mon an
                if (optionMap58.get("OrderViewItemTypeByItem58") != null) {
                    int OrderItemView = Integer.parseInt(optionMap58.get("OrderViewItemTypeByItem58").getOptionValue());
                    // Stored values "1" to "3" select rows 0 to 2; for example, "2" selects row 1.
                    spDisplayItemType.setSelection(OrderItemView - 1);
                }
                //update bold header + content ra preview
                applyBoldStyle(tvBoldHeadText, boldHeader);
                applyBoldStyle(tvBoldContentText, boldContent);

            }
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * thuc hien load option cho in che do item 80
	 */
	public void loadItemOptions80() {
		try {
			if (optionMap80 != null) {

                //check bo in ten bep/bar
                cbDisplayKitchenBar.setChecked(optionMap80.get("IsDisplayKitchenNameByItem80") != null && optionMap80.get("IsDisplayKitchenNameByItem80").getOptionValue().equals("1"));
                //check in ngay goi
                cbDisplayOrderDate.setChecked(optionMap80.get("IsDisplayOrderDateByItem80") != null && optionMap80.get("IsDisplayOrderDateByItem80").getOptionValue().equals("1"));
                //check so luong du kien
                cbDisplayGuessQuantity.setChecked(optionMap80.get("IsDisplayQuantityCustomByItem80") != null && optionMap80.get("IsDisplayQuantityCustomByItem80").getOptionValue().equals("1"));
                //in nhan vien phuc vu
                cbDisplayWaiter.setChecked(optionMap80.get("IsDisplayServerByItem80") != null && optionMap80.get("IsDisplayServerByItem80").getOptionValue().equals("1"));
                //in nguoi gui
                cbDisplaySender.setChecked(optionMap80.get("IsDisplaySenderNameByItem80") != null && optionMap80.get("IsDisplaySenderNameByItem80").getOptionValue().equals("1"));
                //in dam header
                boldHeader = optionMap80.get("IsBoldHeaderByItem80") != null && optionMap80.get("IsBoldHeaderByItem80").getOptionValue().equals("1");
                //in dam content
                boldContent = optionMap80.get("IsBoldContentByItem80") != null && optionMap80.get("IsBoldContentByItem80").getOptionValue().equals("1");
                // kich thuoc header
                if (optionMap80.get("SizeTypeHeaderByItem80") != null) {
                    int sizeTypeHeader = Integer.parseInt(optionMap80.get("SizeTypeHeaderByItem80").getOptionValue()) > 0 ? Integer.parseInt(optionMap80.get("SizeTypeHeaderByItem80").getOptionValue()) - 1 : 1;
                    mstbHeaderTextSize.setValue(sizeTypeHeader);
                }
                //kich thuoc content
                if (optionMap80.get("SizeTypeContentByItem80") != null) {
                    int sizeTypeContent = Integer.parseInt(optionMap80.get("SizeTypeContentByItem80").getOptionValue()) > 0 ? Integer.parseInt(optionMap80.get("SizeTypeContentByItem80").getOptionValue()) - 1 : 1;
                    mstbContentTextSize.setValue(sizeTypeContent);
                }
                //vi tri
                if (optionMap80.get("IsDisplayOrderByDrink80") != null)
                    cbDisplayPositionDrinkItem.setChecked(optionMap80.get("IsDisplayOrderByDrink80") != null && optionMap80.get("IsDisplayOrderByDrink80").getOptionValue().equals("1"));
                //hien thi mon an
                if (optionMap80.get("OrderViewItemTypeByItem80") != null) {
                    int OrderItemView = Integer.parseInt(optionMap80.get("OrderViewItemTypeByItem80").getOptionValue());
                    spDisplayItemType.setSelection(OrderItemView - 1);
                }
                //update bold header + content ra preview
                applyBoldStyle(tvBoldHeadText, boldHeader);
                applyBoldStyle(tvBoldContentText, boldContent);


            }
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * khôi phục option in một phiếu theo khổ giấy
	 */
	public void restoreOneTicketOptionsForPage() {
		try {
			//khoi phuc checkox
			cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
			cbDisplayPositionDrinkItem.setVisibility(View.GONE);
			//update option
			if (mstbPageSize.getValue() == 0) {
				loadOneTicketOptions58();
			} else {
				loadOneTicketOptions80();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * fill giao dien vao de cap nhap cho PrintInfo phục vụ việc in
	 */
	public void applyFormToPrintInfo(PrintInfo targetInfo) {
		try {
			targetInfo.setPageType(mstbPageSize.getValue());
			targetInfo.setIsPrintInOneTicket(cbPrintInOneTicket.isChecked());
			targetInfo.setIsPrintOnceItem(cbPrintOnceItem.isChecked());
			targetInfo.setIsPrintOnceItemTimes(cbPrintOnceItemTimes.isChecked());
			targetInfo.setIsChoseOnceItem(isOnceItemMode);

            // Takes the adapter's item id for the selected row, whereas the option save methods
            // store the row position + 1.
            targetInfo.setDisplayItemType((int) spDisplayItemType.getSelectedItemId());

			if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
				targetInfo.setShowItemInSameTime(cbShowItemInSameTime.isChecked());
			}

            targetInfo.setShowOrderPartnerCode(cbShowOrderPartnerCode.isChecked());
            targetInfo.setShowDeliveryPartnerName(cbDisplayDeliveryPartnerName.isChecked());
            targetInfo.setUseOrderWaitingNoToServe(cbUseOrderWaitingNoToServe.isChecked());

			//thuc hien bind
			if (hasDetailedOptions()) {
				if (!targetInfo.isIsChoseOnceItem()) {
					targetInfo.setmIsDisplayServiceOneTicket(cbDisplayWaiter.isChecked());
					targetInfo.setmIsDisplayOrderDateOneTicket(cbDisplayOrderDate.isChecked());
					targetInfo.setmIsDisplayGuessQuantityOneTicket(cbDisplayGuessQuantity.isChecked());
					targetInfo.setmIsDisplayKitchenBarOneTicket(cbDisplayKitchenBar.isChecked());
					targetInfo.setDisplaySenderOneTicket(cbDisplaySender.isChecked());

					//bold font
					targetInfo.setBoldHeaderOneTicket(boldHeader);
					targetInfo.setBoldContentOneTicket(boldContent);

					targetInfo.setSizeTypeHeaderOneTicket(toSizeType(mstbHeaderTextSize.getValue()));
					targetInfo.setSizeTypeContentOneTicket(toSizeType(mstbContentTextSize.getValue()));

					targetInfo.setPrintTemplateTypeOnOneTicket(toPrintTemplate(mstbPrintTemplate.getValue()));

				} else {
					targetInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
					targetInfo.setmIsDisplayServiceOnceItem(cbDisplayWaiter.isChecked());
					targetInfo.setmIsDisplayOrderDateOnceItem(cbDisplayOrderDate.isChecked());
					targetInfo.setIsDisplayGuessQuantityOnceItem(cbDisplayGuessQuantity.isChecked());
					targetInfo.setIsDisplayKitchenBarOnceItem(cbDisplayKitchenBar.isChecked());
					targetInfo.setDisplaySenderOnceItem(cbDisplaySender.isChecked());
                    targetInfo.setDisplayPositionDrinkOnceItem(cbDisplayPositionDrinkItem.isChecked());
					targetInfo.setPrintTemplateTypeOnSeparateTicket((toPrintTemplate(mstbPrintTemplate.getValue())));

					//bold font
					targetInfo.setBoldHeaderOnceItem(boldHeader);
					targetInfo.setBoldContentOnceItem(boldContent);

					targetInfo.setSizeTypeHeaderOnceItem(toSizeType(mstbHeaderTextSize.getValue()));
					targetInfo.setSizeTypeContentOnceItem(toSizeType(mstbContentTextSize.getValue()));
				}
			} else {
				if (!targetInfo.isIsChoseOnceItem()) {
					targetInfo.setmIsDisplayServiceOneTicket(true);
					targetInfo.setmIsDisplayOrderDateOneTicket(true);
					targetInfo.setmIsDisplayGuessQuantityOneTicket(true);
					targetInfo.setmIsDisplayKitchenBarOneTicket(false);
					targetInfo.setDisplaySenderOneTicket(false);
					//bold font
					targetInfo.setBoldHeaderOneTicket(false);
					targetInfo.setBoldContentOneTicket(false);

					targetInfo.setSizeTypeHeaderOneTicket(2);
					targetInfo.setSizeTypeContentOneTicket(2);
				} else {
					targetInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
					targetInfo.setmIsDisplayServiceOnceItem(true);
					targetInfo.setmIsDisplayOrderDateOnceItem(true);
					targetInfo.setIsDisplayGuessQuantityOnceItem(true);
					targetInfo.setIsDisplayKitchenBarOnceItem(false);
					targetInfo.setDisplaySenderOnceItem(false);
					targetInfo.setDisplayPositionDrinkOnceItem(false);
					// In this default branch the each-item template is set through
					// setEPrintTemplate to PRINT_TEMPLATE_2, whatever the template toggle shows.
					targetInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);

					//bold font
					targetInfo.setBoldHeaderOnceItem(false);
					targetInfo.setBoldContentOnceItem(false);

					targetInfo.setSizeTypeHeaderOnceItem(2);
					targetInfo.setSizeTypeContentOnceItem(2);
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * load option onticket
	 */
	public void loadOneTicketOptions58() {
		try {
			if (optionMap58 != null) {
				//in ten bep/bar
				cbDisplayKitchenBar.setChecked(optionMap58.get("IsDisplayKitchenName58") != null && optionMap58.get("IsDisplayKitchenName58").getOptionValue().equals("1"));
				//in ngay goi
				cbDisplayOrderDate.setChecked(optionMap58.get("IsDisplayOrderDate58") != null && optionMap58.get("IsDisplayOrderDate58").getOptionValue().equals("1"));
				//in so luong du kien
				cbDisplayGuessQuantity.setChecked(optionMap58.get("IsDisplayQuantityCustom58") != null && optionMap58.get("IsDisplayQuantityCustom58").getOptionValue().equals("1"));
				//in nhan vien phuc vu
				cbDisplayWaiter.setChecked(optionMap58.get("IsDisplayServer58") != null && optionMap58.get("IsDisplayServer58").getOptionValue().equals("1"));
				//in nguoi gui
				cbDisplaySender.setChecked(optionMap58.get("IsDisplaySenderNameAllInOne58") != null && optionMap58.get("IsDisplaySenderNameAllInOne58").getOptionValue().equals("1"));

				//in bold header + content
				boldHeader = optionMap58.get("IsBoldHeader58") != null && optionMap58.get("IsBoldHeader58").getOptionValue().equals("1");
				boldContent = optionMap58.get("IsBoldContent58") != null && optionMap58.get("IsBoldContent58").getOptionValue().equals("1");

				//in size chu
				if (optionMap58.get("SizeTypeHeader58") != null) {
					int sizeTypeHeader = Integer.parseInt(optionMap58.get("SizeTypeHeader58").getOptionValue()) > 0 ? Integer.parseInt(optionMap58.get("SizeTypeHeader58").getOptionValue()) - 1 : 1;
					mstbHeaderTextSize.setValue(sizeTypeHeader);
				}

				//in size chu
				if (optionMap58.get("SizeTypeContent58") != null) {
					int sizeTypeContent = Integer.parseInt(optionMap58.get("SizeTypeContent58").getOptionValue()) > 0 ? Integer.parseInt(optionMap58.get("SizeTypeContent58").getOptionValue()) - 1 : 1;
					mstbContentTextSize.setValue(sizeTypeContent);
				}
				if(optionMap58.get("OrderViewItemTypeAllInOne58") != null){
                    int OrderItemView = Integer.parseInt(optionMap58.get("OrderViewItemTypeAllInOne58").getOptionValue());
                    spDisplayItemType.setSelection(OrderItemView - 1);
                }

				applyBoldStyle(tvBoldHeadText, boldHeader);
				applyBoldStyle(tvBoldContentText, boldContent);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Requires at least one chosen print method. With the send-time permission, all three
	 * checkboxes count; without it the each-time checkbox is ignored, so only one-ticket or
	 * each-item satisfies the check. A failure shows a toast and returns false; an exception
	 * inside is logged and the result is true. The permission is read fresh on every call.
	 */
	public boolean validatePrintTypes(boolean printInOneTicket, boolean printOnceItem, boolean printOnceItemTimes) {
		try {
			boolean available = PermissionManager.getInstance().isSendTimeChoosable();
			if (available) {
				if (!printInOneTicket && !printOnceItem && !printOnceItemTimes) {
					showToast(getString(R.string.lan_print_kitchen_message_validate_choose_print_type));
					return false;
				}
			} else {
				if (!printInOneTicket && !printOnceItem) {
					showToast(getString(R.string.lan_print_kitchen_message_validate_choose_print_type));
					return false;
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return true;
	}

	/**
	 * Page 80 version of loadOneTicketOptions58, with the same mappings.
	 */
	public void loadOneTicketOptions80() {
		try {
			if (optionMap80 != null) {
				//in ten bep/bar
				cbDisplayKitchenBar.setChecked(optionMap80.get("IsDisplayKitchenName80") != null && optionMap80.get("IsDisplayKitchenName80").getOptionValue().equals("1"));
				//in ngay goi
				cbDisplayOrderDate.setChecked(optionMap80.get("IsDisplayOrderDate80") != null && optionMap80.get("IsDisplayOrderDate80").getOptionValue().equals("1"));
				//in so luong du kien
				cbDisplayGuessQuantity.setChecked(optionMap80.get("IsDisplayQuantityCustom80") != null && optionMap80.get("IsDisplayQuantityCustom80").getOptionValue().equals("1"));
				//in nhan vien phuc vu
				cbDisplayWaiter.setChecked(optionMap80.get("IsDisplayServer80") != null && optionMap80.get("IsDisplayServer80").getOptionValue().equals("1"));
				//in nguoi gui
				cbDisplaySender.setChecked(optionMap80.get("IsDisplaySenderNameAllInOne80") != null && optionMap80.get("IsDisplaySenderNameAllInOne80").getOptionValue().equals("1"));

				//in bold header + content
				boldHeader = optionMap80.get("IsBoldHeader80") != null && optionMap80.get("IsBoldHeader80").getOptionValue().equals("1");
				boldContent = optionMap80.get("IsBoldContent80") != null && optionMap80.get("IsBoldContent80").getOptionValue().equals("1");

				//in size chu
				if (optionMap80.get("SizeTypeHeader80") != null) {
					int sizeTypeHeader = Integer.parseInt(optionMap80.get("SizeTypeHeader80").getOptionValue()) > 0 ? Integer.parseInt(optionMap80.get("SizeTypeHeader80").getOptionValue()) - 1 : 1;
					mstbHeaderTextSize.setValue(sizeTypeHeader);
				}

				//in size chu
				if (optionMap80.get("SizeTypeContent80") != null) {
					int sizeTypeContent = Integer.parseInt(optionMap80.get("SizeTypeContent80").getOptionValue()) > 0 ? Integer.parseInt(optionMap80.get("SizeTypeContent80").getOptionValue()) - 1 : 1;
					mstbContentTextSize.setValue(sizeTypeContent);
				}
                if(optionMap80.get("OrderViewItemTypeAllInOne80") != null){
                    int OrderItemView = Integer.parseInt(optionMap80.get("OrderViewItemTypeAllInOne80").getOptionValue());
                    spDisplayItemType.setSelection(OrderItemView - 1);
                }

				applyBoldStyle(tvBoldHeadText, boldHeader);
				applyBoldStyle(tvBoldContentText, boldContent);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Returns false after telling the user why. An empty address shows a toast and focuses the
	 * inner text view, and a malformed one (see matchesIpFormat) does the same. With no network, a
	 * dialog offers the system settings screen, but false comes back at once without waiting, so
	 * the action has to be retried. An exception anywhere gives true.
	 */
	public boolean checkIpAndNetwork(String ipMac) {
		try {
			// neu ip rong
			if (TextUtils.isEmpty(ipMac)) {
				MISAToastPrint toastPrint = new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty));

				//hien thi thong bao loi va focus vao phan tu
				toastPrint.show();
				edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
				return false;
			}

			// neu ip khong dung format
			if (!matchesIpFormat(ipMac)) {
				MISAToastPrint toastPrint = new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid));

				//hien thi thong bao loi va focus vao phan tu
				toastPrint.show();
				edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();

				return false;
			}

			//neu chua ket noi mang
			if (!MISACommon.isNetworkConnected(getContext())) {
				OnClickDialogListener listener2 = new OnClickDialogListener() {
					@Override
					public void clickButtonPositive(int idDialog) {
						try {
							//mo giao dien setting
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						} catch (Exception e) {
							MISACommon.logException(e);
						}
					}

					@Override
					public void clickButtonNegative(int idDialog) {

					}
				};

				ConfirmDialog dialog2 = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), listener2);
				dialog2.setShowCloseButton(false);
				dialog2.setTitle(getString(R.string.url_app));
				dialog2.show(this.getChildFragmentManager());
				return false;
			}

			return true;
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return true;
	}

	/**
	 * Fills the display-type spinner with three rows and selects printInfo.getDisplayItemType() -
	 * 1, so a stored type 3 selects row 2. The listener skips the first callback, the one for this
	 * initial selection. Later choices write the adapter id into printInfo and send the host a
	 * preview copy rather than the live object.
	 */
	private void setupDisplayItemSpinner(){
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        itemSpinners.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_NAME.getValue(), getString(R.string.print_common_display_item_name), getString(R.string.print_common_display_item_name)));
        itemSpinners.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE.getValue(), getString(R.string.print_common_display_item_code), getString(R.string.print_common_display_item_code)));
        itemSpinners.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE_AND_NAME.getValue(), getString(R.string.print_common_display_item_code_and_name), getString(R.string.print_common_display_item_code_and_name)));

        UnitSpinnerAdapter2 unitSpinnerAdapter = new UnitSpinnerAdapter2(getActivity(), itemSpinners);
        spDisplayItemType.setAdapter(unitSpinnerAdapter);
        spDisplayItemType.setSelection(printInfo.getDisplayItemType() - 1);
        spDisplayItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    //bo qua lan chon dau tien khi khoi tao
                    if (!spinnerReady) {
                        spinnerReady = true;
                        return;
                    }

                    //print DisplayItemType
                    printInfo.setDisplayItemType((int) id);
                    //call update preview
                    listener.onChangeOption(copyPreviewInfo(printInfo));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

	/**
	 * Hien thi Lan connection
	 */
	public void showLanConnection() {
		containerLANConnection.setVisibility(View.VISIBLE);
	}

	/**
	 * Package-private access to the live working object; changes made through it are what gets
	 * saved.
	 */
	PrintInfo getPrintInfo() {
		return printInfo;
	}

	/**
	 * Preview-flagged copy of the working settings, made by copyPreviewInfo.
	 */
	public PrintInfo getPreviewInfo() {
		return copyPreviewInfo(getPrintInfo());
	}

	/**
	 * Clones from and sets the preview flag on the clone. If cloning throws, a default-constructed
	 * PrintInfo comes back instead, without that flag.
	 */
	public PrintInfo copyPreviewInfo(PrintInfo from) {
		PrintInfo preview = new PrintInfo();
		try {
			preview = MISAClonator.getInstance().cloneObject(from, PrintInfo.class);
			preview.setPreview(true);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return preview;
	}

	/**
	 * Like the other display checkboxes, this only asks for a preview refresh;
	 * applyFormToPrintInfo reads the value into printInfo.
	 */
	@OnCheckedChanged(R.id.cbUseOrderWaitingNoToServe)
    public void cbUseOrderWaitingNoToServe() {
	    try {
            notifyOptionsChanged();
        }catch (Exception e){
	        MISACommon.logException(e);
        }
    }

	/**
	 * Shows the per-ticket display options while at least one print method is checked and hides
	 * them when none is. The each-time checkbox counts only when the permission was granted at
	 * load: with permission and only each-time checked, the options show. The show branch acts
	 * only when option lists exist and leaves the drink-position checkbox as it is; the hide
	 * branch hides that checkbox too.
	 */
	public void updateVisibilityForSettings() {
		try {
			//co quyen va dang chon in lan luot
			boolean isPrintEachTime = true;
			if (hasPrintPermissionLoaded && cbPrintOnceItemTimes.isChecked()) {
				isPrintEachTime = false;
			}

			//co it nhat mot cach in duoc chon
			if (cbPrintInOneTicket.isChecked() || cbPrintOnceItem.isChecked() || !isPrintEachTime) {
				if (hasOptionLists) {
					cbDisplayWaiter.setVisibility(View.VISIBLE);
					cbDisplayOrderDate.setVisibility(View.VISIBLE);
					cbDisplayGuessQuantity.setVisibility(View.VISIBLE);
					cbDisplayKitchenBar.setVisibility(View.VISIBLE);
					containerChosePrintType.setVisibility(View.VISIBLE);
					cbDisplaySender.setVisibility(View.VISIBLE);
					cbShowOrderPartnerCode.setVisibility(View.VISIBLE);
					cbDisplayDeliveryPartnerName.setVisibility(View.VISIBLE);
                    cbUseOrderWaitingNoToServe.setVisibility(View.VISIBLE);
                    lnHeaderPage.setVisibility(View.VISIBLE);
					lnContentPage.setVisibility(View.VISIBLE);
				}


			} else {
				//an cac check box
				cbDisplayWaiter.setVisibility(View.GONE);
				cbDisplayOrderDate.setVisibility(View.GONE);
				cbDisplayGuessQuantity.setVisibility(View.GONE);
				cbDisplayKitchenBar.setVisibility(View.GONE);
				containerChosePrintType.setVisibility(View.GONE);
				cbDisplaySender.setVisibility(View.GONE);
				cbShowOrderPartnerCode.setVisibility(View.GONE);
                cbDisplayDeliveryPartnerName.setVisibility(View.GONE);
                cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                cbUseOrderWaitingNoToServe.setVisibility(View.GONE);
                lnHeaderPage.setVisibility(View.GONE);
				lnContentPage.setVisibility(View.GONE);

			}

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * An ban phim
	 */
	public void hideKeyboard() {
		// Hides the soft keyboard, using the IP field as the anchor view.
		KeyboardUtils.hideSoftInput(getActivity(), edtIP);
	}

	/**
	 * Devices detected by AnyPosChecker get their own layout; both layouts must provide the views
	 * bound above.
	 */
	@Override
	protected int getLayout() {
		//nếu là anypos
		if (AnyPosChecker.isAnyPosDevice())
			return R.layout.fragment_print_kitchen_setting_control_for_anypos;
		else
			return R.layout.fragment_print_kitchen_setting_control;
	}

	@Override
	protected String getTAG() {
		return PrintKitchenSettingControlFragment.class.getSimpleName();
	}

	/**
	 * Fills the form from printInfo. initView calls it before initialized is set, so control
	 * changes made here send no previews. Steps, in order: permission and kitchen lookup, page
	 * size, connection controls, option controls for the stored mode, a background connection
	 * test, print-method checkboxes and tab states, the active tab, and finally a delayed pass
	 * that re-applies sizes and bold state. If printInfo is null, only the permission and kitchen
	 * are loaded.
	 */
	public void loadPrintInfo() {
		try {
			hasPrintPermissionLoaded = PermissionManager.getInstance().isSendTimeChoosable();
			List<Kitchen> lstKitchen = SQLiteInventoryItemBL.getInstance().getKitchenListByKitchenID(kitchenId);

			if (lstKitchen != null && !lstKitchen.isEmpty()) {
				kitchen = lstKitchen.get(0);
			}

			//neu printinfo truyen vao ko null
			if (printInfo != null) {
				mstbPageSize.setValue(printInfo.getPageType());

				//neu su dung AnyPos Printer thi chi hien thi gia tri ANYPOS
				if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
					disableConnectButton();
					disableIpInput();
					imgConnect.setImageResource(R.drawable.ic_tick_connect);
					rbLAN.setChecked(false);
					rbAnyPOS.setChecked(true);
					edtIP.setText("AnyPOS Printer");
				} else {
					enableConnectButton();
					ipMac = printInfo.getIpMac();
					rbLAN.setChecked(true);
					rbAnyPOS.setChecked(false);
					edtIP.setText(ipMac);
				}

				// Toggle indexes for the sizes, kept for the delayed pass below. A stored size n
				// above 0 gives n - 1 (2 gives 1); 0 or less gives 1.
				int headerSizeTemp = 0;
				int contentSizeTemp = 0;

				//load option check box here
				if (hasDetailedOptions()) {
					if (!printInfo.isIsChoseOnceItem()) {

						//load cac option vao view
						cbDisplayWaiter.setChecked(printInfo.ismIsDisplayServiceOneTicket());
						cbDisplayOrderDate.setChecked(printInfo.ismIsDisplayOrderDateOneTicket());
						cbDisplayGuessQuantity.setChecked(printInfo.ismIsDisplayGuessQuantityOneTicket());
						cbDisplayKitchenBar.setChecked(printInfo.ismIsDisplayKitchenBarOneTicket());
						cbDisplaySender.setChecked(printInfo.isDisplaySenderOneTicket());
						cbShowOrderPartnerCode.setChecked(printInfo.isShowOrderPartnerCode());
						cbDisplayDeliveryPartnerName.setChecked(printInfo.isShowDeliveryPartnerName());
                        cbUseOrderWaitingNoToServe.setChecked(printInfo.isUseOrderWaitingNoToServe());
						boldContent = printInfo.isBoldContentOneTicket();
						boldHeader = printInfo.isBoldHeaderOneTicket();

						headerSizeTemp = printInfo.getSizeTypeHeaderOneTicket() > 0 ? printInfo.getSizeTypeHeaderOneTicket() - 1 : 1;
						contentSizeTemp = printInfo.getSizeTypeContentOneTicket() > 0 ? printInfo.getSizeTypeContentOneTicket() - 1 : 1;

						// The one-ticket tab uses print_setting_template_array and the each-item
						// tab print_setting_template_array_2. A stored template n selects index n
						// - 1, or 0 when n is not above 0.
						mstbPrintTemplate.setElements(R.array.print_setting_template_array, 0);
						mstbPrintTemplate.setValue(printInfo.getTypeOnOneticker() > 0 ? printInfo.getTypeOnOneticker() - 1 : 0);
					} else {
						cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
						cbDisplayWaiter.setChecked(printInfo.ismIsDisplayServiceOnceItem());
						cbDisplayOrderDate.setChecked(printInfo.ismIsDisplayOrderDateOnceItem());
						cbDisplayGuessQuantity.setChecked(printInfo.isIsDisplayGuessQuantityOnceItem());
						cbDisplayKitchenBar.setChecked(printInfo.isIsDisplayKitchenBarOnceItem());
						cbDisplaySender.setChecked(printInfo.isDisplaySenderOnceItem());
                        cbDisplayPositionDrinkItem.setChecked(printInfo.isDisplayPositionDrinkOnceItem());
						cbShowOrderPartnerCode.setChecked(printInfo.isShowOrderPartnerCode());
						cbDisplayDeliveryPartnerName.setChecked(printInfo.isShowDeliveryPartnerName());
                        cbUseOrderWaitingNoToServe.setChecked(printInfo.isUseOrderWaitingNoToServe());
						boldContent = printInfo.isBoldContentOnceItem();
						boldHeader = printInfo.isBoldHeaderOnceItem();

						headerSizeTemp = printInfo.getSizeTypeHeaderOnceItem() > 0 ? printInfo.getSizeTypeHeaderOnceItem() - 1 : 1;
						contentSizeTemp = printInfo.getSizeTypeContentOnceItem() > 0 ? printInfo.getSizeTypeContentOnceItem() - 1 : 1;

						//load print template
						mstbPrintTemplate.setElements(R.array.print_setting_template_array_2, 0);
						mstbPrintTemplate.setValue(printInfo.getTypeOnSeparateTicket() > 0 ? printInfo.getTypeOnSeparateTicket() - 1 : 0);
					}

					//load bold header + bold context
					applyBoldStyle(tvBoldHeadText, boldHeader);
					applyBoldStyle(tvBoldContentText, boldContent);

					//for tablet mode
					if (AppController.isTabletMode) {
						cbDisplayGuessQuantity.setVisibility(View.GONE);
					}
				} else {
					//ẩn các option check box
					cbPrintSplitItems.setVisibility(View.GONE);
					cbDisplayWaiter.setVisibility(View.GONE);
					cbDisplayOrderDate.setVisibility(View.GONE);
					cbDisplayGuessQuantity.setVisibility(View.GONE);
					cbDisplayKitchenBar.setVisibility(View.GONE);
					cbDisplaySender.setVisibility(View.GONE);
					cbShowOrderPartnerCode.setVisibility(View.GONE);
                    cbDisplayDeliveryPartnerName.setVisibility(View.GONE);
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                    cbUseOrderWaitingNoToServe.setVisibility(View.GONE);
                    lnHeaderPage.setVisibility(View.GONE);
					lnContentPage.setVisibility(View.GONE);
					lnPrintTemplate.setVisibility(View.GONE);

					boldContent = false;
					boldHeader = false;
				}

				// On devices AnyPosChecker does not detect, the address in the IP field is tested
				// at once. The tick icon shows the result, the connection is dropped right away,
				// and success also adds a WIFI address to the suggestion cache. Unlike
				// connectPrinter, this does not update connectedIp.
				if (!AnyPosChecker.isAnyPosDevice()) {
					//khoi tao ket noi de test printer
					printInfo.setIpMac(edtIP.getText());
					printerManager.connectPrinter(new IConnectCallback() {
						@Override
						public void onStartConnecting(String ipAddress) {
						}

						@Override
						public void onConnectionSuccess(String ipAddress) {
							try {
								if (imgConnect != null)
									imgConnect.setImageResource(R.drawable.ic_tick_connect);
								printerManager.disconnectPrinter();
                                if (printInfo.getEConnectType() == ConnectType.WIFI)
                                    MISACommon.addCachedPrinterIp(ipAddress);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

						@Override
						public void onConnectionFailed(String ipAddress, String errorMessage) {
							try {
								if (imgConnect != null)
									imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
								printerManager.disconnectPrinter();
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}

						@Override
						public void onConnectionCancelled(String ipAddress) {
						}
					});
				}

				// chon in mot lần/ lần lượt
				isOnceItemMode = printInfo.isIsChoseOnceItem();

				//chọn in mot ban
				cbPrintInOneTicket.setChecked(printInfo.isIsPrintInOneTicket());

				// Without the permission, the each-time checkbox is forced off and hidden,
				// whatever printInfo stored.
				if (hasPrintPermissionLoaded) {
					//co quyen chon in lan luot
					cbPrintOnceItemTimes.setChecked(printInfo.isIsPrintOnceItemTimes());
					cbPrintOnceItemTimes.setVisibility(View.VISIBLE);
                } else {
					//khong co quyen chon in lan luot
					cbPrintOnceItemTimes.setChecked(false);
					cbPrintOnceItemTimes.setVisibility(View.GONE);
				}

				// The one-ticket tab is covered when one-ticket is off and each-time is off or not
				// permitted. For example, one-ticket off, each-time on and permission granted
				// enables it with the label. This uses hasPrintPermission from construction time,
				// not the value re-read above.
				if (!printInfo.isIsPrintInOneTicket() && (!printInfo.isIsPrintOnceItemTimes() || !hasPrintPermission)) {
					disableOnceTicketTab();
				} else {
					updateOnceTicketLabel();
					enableOnceTicketTab();
				}

                //in theo mon
				cbPrintOnceItem.setChecked(printInfo.isIsPrintOnceItem());
				if (printInfo.isIsPrintOnceItem()) {
					enableEachItemTab();
				} else {
					disableEachItemTab();
				}

				//hien thi phan tab nao
				if (printInfo.isIsChoseOnceItem()) {
					tabEachItemSelector();
				} else {
					tabOnceTicketSelector();
				}

				final int handleFinalIntHeader = headerSizeTemp;
				final int handleFinalIntContent = contentSizeTemp;
				// Runs 500 ms later on this thread's looper. By then initView has returned and
				// initialized is true, so these calls reach the host. Setting the size toggles
				// again from the values computed above overrides any sizes the tab switches in
				// between loaded into them.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							//cập nhập cho phần header
							onBoldHeaderChanged(boldHeader);
							onBoldContentChanged(boldContent);
							mstbHeaderTextSize.setValue(handleFinalIntHeader);
							mstbContentTextSize.setValue(handleFinalIntContent);
							requestPreviewRefresh();
						} catch (Exception e) {
							MISACommon.logException(e);
						}
					}

				}, 500);

			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Label for the one-ticket tab. One-ticket alone gives its title and each-time alone gives its
	 * own; both give the two joined with "/"; neither gives an empty label.
	 */
	private void updateOnceTicketLabel() {
		String title = "";
		if (cbPrintInOneTicket.isChecked()) {
			title += getString(R.string.print_title_items_on_one_ticket_template);
		}

		if (cbPrintOnceItemTimes.isChecked()) {
			if (!MISACommon.isNullOrEmpty(title)) {
				title += "/";
			}

			title += getString(R.string.print_title_each_time_separately);
		}

		tvOnceTicket.setText(title);
	}

	/**
	 * Setup order matters. The InvoicePrinter is built before loadPrintInfo, whose connection test
	 * uses it. The page and size listeners are attached before loading, while initialized is still
	 * false, so they neither swap options nor notify; the template listener is attached after. The
	 * IP pattern, IP field, suggestions and spinner follow, and initialized is set last, which
	 * opens notifications.
	 */
	@Override
	protected void initView(View view) {
		try {
			//khai bao control ket noi may in
			PrintInfoWrapper printInfoBeanWrapper = new PrintInfoWrapper();
			printInfoBeanWrapper.setPrintInfo(printInfo);
			printerManager = new InvoicePrinter(getActivity(), printInfoBeanWrapper);

			mstbPageSize.setOnValueChangedListener(pageSizeListener);
			mstbHeaderTextSize.setOnValueChangedListener(headerSizeListener);
			mstbContentTextSize.setOnValueChangedListener(contentSizeListener);

			loadPrintInfo();

			if (mstbPrintTemplate != null)
				mstbPrintTemplate.setOnValueChangedListener(templateListener);

			if (AnyPosChecker.isAnyPosDevice()) {
				if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
					hideLanConnection();
				} else {
					showLanConnection();
				}
			} else {
				showLanConnection();
			}

			// Only GERMANY shows the same-time row; with no printInfo, the checkbox starts
			// checked.
			if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
				layoutSettingShowItemSameTime.setVisibility(View.VISIBLE);

				if (printInfo != null) {
					//checkbox show tat ca item chi tren khu vuc in
					cbShowItemInSameTime.setChecked(printInfo.isShowItemInSameTime());
				} else {
					//checked cho khu vuc in moi
					cbShowItemInSameTime.setChecked(true);
				}
			} else {
				layoutSettingShowItemSameTime.setVisibility(View.GONE);
			}

            //show/hide cho tính năng show OrderPartnerCode
            if(PermissionManager.getNationalType() != NationalLanguage2.VIETNAM){
                cbShowOrderPartnerCode.setVisibility(View.GONE);
                cbDisplayDeliveryPartnerName.setVisibility(View.GONE);
                cbUseOrderWaitingNoToServe.setVisibility(View.GONE);
			}

            if(printInfo != null){
                cbShowOrderPartnerCode.setChecked(printInfo.isShowOrderPartnerCode());
                cbDisplayDeliveryPartnerName.setChecked(printInfo.isShowDeliveryPartnerName());
                cbUseOrderWaitingNoToServe.setChecked(printInfo.isUseOrderWaitingNoToServe());
            }else{
                cbShowOrderPartnerCode.setChecked(true);
            }

			// Accepts four dot-separated numbers from 0 to 255, optionally preceded by a literal
			// "SL:". Leading zeros within three digits, such as "010", are allowed.
			ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");

			//in thong tin ip
			if (TextUtils.isEmpty(printInfo.getIpMac()))
				edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
			else
				edtIP.setText(printInfo.getIpMac());
			edtIP.setHint(getString(R.string.printer_lan_hint_ip));
			// Tapping the dropdown rebuilds the suggestions, so addresses cached by recent
			// successful connections appear, then opens the list 200 ms later.
			edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {

				@Override
				public void onClickDropdown() {
					try {
						setupIpSuggestions();

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								try {
									edtIP.showDropDown();
								} catch (Exception e) {
									MISACommon.logException(e);
								}
							}
						}, 200);
					} catch (Exception e) {
						MISACommon.logException(e);
					}

				}


				@Override
				public void afterTextChanged(Editable s) {
					edtIP.hideClearButton();
				}
			});
			edtIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			// TYPE_CLASS_PHONE requests a phone-style numeric keyboard for the address.
			edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
			edtIP.hideDropdownImage();
			edtIP.hideClearButton();

			resetConnectionState();
			setupIpSuggestions();

			setupDisplayItemSpinner();

			// Set last; from here on notifyOptionsChanged and refreshOptionsForPageType take
			// effect.
			initialized = true;

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Co du option chi tiet de hien thi hay khong
	 */
	public boolean hasDetailedOptions() {
		return optionMap58.size() + optionMap80.size() >= 35;
	}

	public boolean isOnceItemMode() {
		return isOnceItemMode;
	}

	/**
	 * The display checkboxes only ask the host for a preview refresh; their values enter printInfo
	 * through applyFormToPrintInfo or the save methods.
	 */
	@OnCheckedChanged(R.id.cbDisplayGuessQuantity)
	public void onCbDisplayGuessQuantityCheckedChange() {
		try {
			notifyOptionsChanged();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@OnCheckedChanged(R.id.cbDisplayKitchenBar)
	public void onCbDisplayKitchenBarCheckedChange() {
		try {
			notifyOptionsChanged();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@OnCheckedChanged(R.id.cbDisplayOrderDate)
	public void onCbDisplayOrderDateCheckedChange() {
		try {
			notifyOptionsChanged();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@OnCheckedChanged(R.id.cbDisplaySender)
	public void onCbDisplaySenderCheckedChange() {
		try {

			notifyOptionsChanged();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@OnCheckedChanged(R.id.cbDisplayWaiter)
	public void onCbDisplayWaiterCheckedChange() {
		try {
			notifyOptionsChanged();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Checking each-item printing opens the each-item tab for editing, and unchecking covers it.
	 * The option visibility is then recomputed from the three print-method checkboxes.
	 */
	@OnCheckedChanged(R.id.cbPrintOnceItem)
	public void onCbOnceItemCheckedChange() {
		try {
			if (cbPrintOnceItem.isChecked()) {
				//hien thi content cua tab
				enableEachItemTab();
			} else {
				//khong hien thi content cua tab
				disableEachItemTab();
			}
			//update truong hien thi thuoc tinh cho mon an
			updateVisibilityForSettings();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * The one-ticket tab serves both one-ticket and each-time printing, so this handler enables or
	 * covers it only while one-ticket printing is unchecked; with one-ticket checked the tab is
	 * already enabled. The label then lists whichever of the two is checked.
	 */
	@OnCheckedChanged(R.id.cbPrintOnceItemTimes)
	public void onCbOnceItemTimesCheckedChange() {
		try {
			if (cbPrintOnceItemTimes.isChecked()) {
				if (!cbPrintInOneTicket.isChecked()) {
					enableOnceTicketTab();
				}

			} else if (!cbPrintInOneTicket.isChecked()) {
				disableOnceTicketTab();
			}
			updateOnceTicketLabel();
			//cập nhập xem trước khi bỏ check
			refreshPreview();
			//update truong hien thi thuoc tinh cho mon an
			updateVisibilityForSettings();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Mirror of the each-time handler. Checking one-ticket enables the tab unless each-time
	 * already did. Unchecking it keeps the tab open while each-time is checked and covers it only
	 * when both are off.
	 */
	@OnCheckedChanged(R.id.cbPrintInOneTicket)
	public void onCbOnceTicketCheckedChange() {
		try {
			if (cbPrintInOneTicket.isChecked()) {
				if (!cbPrintOnceItemTimes.isChecked()) {
					enableOnceTicketTab();
				}

			} else if (cbPrintOnceItemTimes.isChecked()) {
				enableOnceTicketTab();
			} else {
				//bỏ "in 1 lần" và không chọn "in lần lượt" thì vô hiệu hóa
				disableOnceTicketTab();
			}
			updateOnceTicketLabel();
			//update truong hien thi thuoc tinh cho mon an
			updateVisibilityForSettings();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@OnCheckedChanged(R.id.cbDisplayDeliveryPartnerName)
	public void onCbShowDeliveryPartnerName() {
		try {
			notifyOptionsChanged();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@OnCheckedChanged(R.id.cbShowOrderPartnerCode)
	public void onCbShowOrderPartnerCode() {
		try {
			notifyOptionsChanged();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

    /**
     * In each-item mode the drink-position checkbox shows only with split items checked, outside
     * tablet mode and for an ALL or BAR kitchen. In one-ticket mode its visibility is left alone,
     * and the preview refreshes either way.
     */
    @OnCheckedChanged(R.id.cbPrintSplitItems)
    public void onCbSplitItemsCheckedChange() {
        try {
            if (isOnceItemMode) {
                if (cbPrintSplitItems.isChecked() && !AppController.isTabletMode && isBarOrAllKitchen()) {
                    cbDisplayPositionDrinkItem.setVisibility(View.VISIBLE);
                } else {
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                }
            }
            refreshPreview();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

	/**
	 * Save button entry point. On a device detected as ANYPOS at creation, the radio choice picks
	 * the save path; every other device takes the WIFI path, which also covers the non-network
	 * connect types.
	 */
	public void onClickAccept() {
		try {
			//Nếu là thiết bị AnyPos thì tùy theo lựa chọn máy in
			if (isAnyPosDevice) {
				if (rbAnyPOS.isChecked()) {
					saveAndFinishAnyPos();
				} else {
					saveAndFinishWifi();
				}
			} else {
				saveAndFinishWifi();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Flips the content bold flag, restyles its toggle view and asks for a preview.
	 */
	@OnClick(R.id.tvBoldContentText)
	void onClickBoldContentText() {
		try {
			boldContent = !boldContent;
			applyBoldStyle(tvBoldContentText, boldContent);
			onBoldContentChanged(boldContent);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Flips the header bold flag, restyles its toggle view and asks for a preview.
	 */
	@OnClick(R.id.tvBoldHeadText)
	void onClickBoldHeadText() {
		try {
			boldHeader = !boldHeader;
			applyBoldStyle(tvBoldHeadText, boldHeader);
			onBoldHeaderChanged(boldHeader);

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Switches the form to the built-in ANYPOS printer: it locks the connect button, puts the
	 * fixed name into printInfo and the IP field, shows the green tick without a test, and hides
	 * the keyboard and the LAN block. The connect type on printInfo changes only later, when
	 * useAnyPosPrinter runs in a save or exit path.
	 */
	@OnClick(R.id.rbAnyPOS)
	void onClickUsePrintAnyPOS() {
		try {
			//Disable button connect
			disableConnectButton();

			//lay thong tin IP address
			printInfo.setIpMac("AnyPOS Printer");

			//neu IP lay luon qua
			if (!TextUtils.isEmpty(printInfo.getIpMac())) {
				edtIP.setText(printInfo.getIpMac());
			} else {
				edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
			}
			//thong tin anypos luy tick xanh
			imgConnect.setImageResource(R.drawable.ic_tick_connect);
			//An ban phim
			KeyboardUtils.hideKeyboardDelayed(getActivity());
			//an lan connection
			rbAnyPOS.setChecked(true);
			rbLAN.setChecked(false);
			hideLanConnection();

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Switches back to a LAN printer. It re-enables the connect button, shows the address stored
	 * on printInfo or the not-selected text, and resets the tick to the disconnected icon until a
	 * test succeeds. The connect type on printInfo is left as it is.
	 */
	@OnClick(R.id.rbLAN)
	void onClickUsePrintLAN() {
		try {
			//enable connect button
			enableConnectButton();

			//neu IP lay luon qua
			if (!TextUtils.isEmpty(printInfo.getIpMac())) {
				edtIP.setText(printInfo.getIpMac());
			} else {
				edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
			}

			imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
			//show lan connection
			rbAnyPOS.setChecked(false);
			rbLAN.setChecked(true);
			showLanConnection();
			resetConnectionState();

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Hides the keyboard, briefly disables the connect view against repeated taps, then tests the
	 * address in the IP field.
	 */
	@OnClick(R.id.tvConnect)
	void onConnect() {
		try {
			KeyboardUtils.hideSoftInputDelayed(getActivity(), tvConnect);
			MISACommon.disableViewTemporarily(tvConnect);
			connectPrinter(edtIP.getText());
		} catch (Exception e) {
			try {
				//khi ket noi fail thi hien toast
				new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
				MISACommon.logException(e);
			} catch (Exception e2) {
				MISACommon.logException(e2);
			}
		}
	}

	/**
	 * Reads the KITCHEN_ID set by newInstance and records whether this is an ANYPOS device.
	 * Without arguments, getArguments() is null; the exception is logged and kitchenId stays null.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			kitchenId = getArguments().getString("KITCHEN_ID");
			isAnyPosDevice = AnyPosChecker.isAnyPosDevice();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Draft-prints the current form to the address in the IP field, on the tablet or phone path
	 * that printDraft chooses.
	 */
	@OnClick(R.id.btnPrintDraff)
	void onPrintDraft() {
		try {
			KeyboardUtils.hideSoftInputDelayed(getActivity(), btnPrintDraft);
			MISACommon.disableViewTemporarily(btnPrintDraft);
			printDraft(edtIP.getText());
		} catch (Exception e) {

			try {
				MISACommon.logException(e);
			} catch (Exception e2) {
				MISACommon.logException(e2);
			}
		}
	}

	/**
	 * Opens the scan dialog. A placeholder result clears the address; a real device fills the
	 * address, model and printer names, and connect type on printInfo. The InvoicePrinter is then
	 * rebuilt around a new wrapper of printInfo. The paper size is read after the device fields
	 * are set but before the rebuild, so the preview refreshes only when the value differs after
	 * the rebuild.
	 */
	@OnClick(R.id.imgScanDevice)
	void scanDevice() {
		try {
			ScanKitchenPrinterDialog dialog = ScanKitchenPrinterDialog.newInstance();
			//assign listener to listening scanCompleted
			dialog.setScanCompleteListener(new ScanKitchenPrinterDialog.ICompleteScanDivice() {
				@Override
				public void onSucces(ScanKitchenPrinterDialog.DeviceItem deviceItem) {
					try {
						if (deviceItem.isPlaceholder) {
							edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
							printInfo.setIpMac("");
							resetConnectionState();
						} else {
							edtIP.setText(deviceItem.address);
							printInfo.setIpMac(deviceItem.address);
							printInfo.setModelName(deviceItem.name);
							printInfo.setPrinterName(deviceItem.name);
							printInfo.setEConnectType(deviceItem.connectType);
						}

						int prevSize = printInfo.getPaperSize();

						PrintInfoWrapper printInfoBeanWrapper = new PrintInfoWrapper();
						printInfoBeanWrapper.setPrintInfo(printInfo);
						printerManager = new InvoicePrinter(getActivity(), printInfoBeanWrapper);
						edtIP.dismissDropDown();

						if (prevSize != printInfo.getPaperSize()) {
							requestPreviewRefresh();
						}
						resetConnectionState();
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});
			//show dialog
			dialog.show(getChildFragmentManager());

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Switches to the each-item tab. Coming from one-ticket mode, it first saves the controls as
	 * one-ticket settings, then sets drink-position visibility and loads the each-item options;
	 * already in each-item mode, it only re-selects the tab. With option lists, it shows the split
	 * checkbox, note and template row, and loads the each-item template list with the stored
	 * separate-ticket template (stored 2 selects index 1).
	 */
	@OnClick(R.id.tvEachItem)
	public void tabEachItemSelector() {
		try {
			tvEachItem.setTextColor(getResources().getColor(R.color.white));
			tvOnceTicket.setTextColor(cbPrintInOneTicket.isChecked() ? getResources().getColor(R.color.my_primary) : getResources().getColor(R.color.black));
			tvEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pressed_selector));
			tvOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unpress_selector));

			//neu ko phai che do in lan luot truoc day
			if (!isOnceItemMode) {
				isOnceItemMode = true;
				//luu lai che do hien tai
				saveOneTicketSettings();

                if (cbPrintSplitItems.isChecked() && !AppController.isTabletMode && isBarOrAllKitchen()) {
                    cbDisplayPositionDrinkItem.setVisibility(View.VISIBLE);

                } else {
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                }

				//load thong tin tu option
				restoreItemOptionsForPage();

			} else {
				isOnceItemMode = true;
			}

			//show cbPrintSplitItem
			if (hasOptionLists) {
				cbPrintSplitItems.setVisibility(View.VISIBLE);
				tvNote.setVisibility(View.VISIBLE);
				lnPrintTemplate.setVisibility(View.VISIBLE);

				//load print template
				if (mstbPrintTemplate != null) {
					mstbPrintTemplate.setElements(R.array.print_setting_template_array_2, 0);
					mstbPrintTemplate.setValue(printInfo != null && printInfo.getTypeOnSeparateTicket() > 0 ? printInfo.getTypeOnSeparateTicket() - 1 : 0);
				}

			}

			refreshPreview();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * thuc hien tab vao Select one ticket
	 */
	@OnClick(R.id.tvOnceTicket)
	public void tabOnceTicketSelector() {
		try {
			tvOnceTicket.setTextColor(getResources().getColor(R.color.white));
			tvEachItem.setTextColor(cbPrintOnceItem.isChecked() ? getResources().getColor(R.color.my_primary) : getResources().getColor(R.color.black));
			tvOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pressed_selector));
			tvEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unpress_selector));
			cbPrintSplitItems.setVisibility(View.GONE);
			tvNote.setVisibility(View.GONE);
            cbDisplayPositionDrinkItem.setVisibility(View.GONE);
			if(isOnceItemMode){
				isOnceItemMode = false;
				//lưu lại option in mon
				saveOnceItemSettings();

				//khoi phuc option in mot phieu
				restoreOneTicketOptionsForPage();
			}else{
				isOnceItemMode = false;
			}

			//tab vao hoa don
			lnPrintTemplate.setVisibility(View.VISIBLE);
			if (mstbPrintTemplate != null) {
				mstbPrintTemplate.setElements(R.array.print_setting_template_array, 0);
				mstbPrintTemplate.setValue(printInfo != null && printInfo.getTypeOnOneticker() > 0 ? printInfo.getTypeOnOneticker() - 1 : 0);
			}

			refreshPreview();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	public void focusIpInput() {
		edtIP.requestFocus();
	}

	/**
	 * save option to database
	 *
	 * @param printInfo
	 */
	public void saveOptionsToDatabase(PrintInfo printInfo) {
		try {
			PrintOptionManager printOptionManager;

			if (!hasDetailedOptions()) {
				return;
			}

			printOptionManager = PrintOptionManager.getInstance();

			if (printInfo.getEPageType() == PageType.K58) {
				if (optionMap58 != null && !optionMap58.isEmpty()) {
					if (isOnceItemMode) {
						saveItemOptions58();
					} else {
						saveOneTicketOptions58();
					}

					// Collections.list over an enumeration turns the map's values into an
					// ArrayList.
					printOptionManager.saveOptions(Collections.list(Collections.enumeration(optionMap58.values())));
				}
			} else {
				if (optionMap80 != null && !optionMap80.isEmpty()) {
					if (isOnceItemMode) {
						saveItemOptions80();
					} else {
						saveOneTicketOptions80();
					}

					printOptionManager.saveOptions(Collections.list(Collections.enumeration(optionMap80.values())));
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * save Item Option cho 58
	 */
	public void saveItemOptions58() {
		try {
			if (optionMap58 != null) {
                //vi tri trong moi luong in
                if (optionMap58.get("IsDisplayOrderByDrink58") != null) {
                    optionMap58.get("IsDisplayOrderByDrink58").setOptionValue(cbDisplayPositionDrinkItem.isChecked() ? "1" : "0");
                }
                //bo in ten bep/bar
                if (optionMap58.get("IsDisplayKitchenNameByItem58") != null) {
                    optionMap58.get("IsDisplayKitchenNameByItem58").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                //in ngay goi
                if (optionMap58.get("IsDisplayOrderDateByItem58") != null) {
                    optionMap58.get("IsDisplayOrderDateByItem58").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                //in so luong du kien
                if (optionMap58.get("IsDisplayQuantityCustomByItem58") != null) {
                    optionMap58.get("IsDisplayQuantityCustomByItem58").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                //in nhan vien phuc vu
                if (optionMap58.get("IsDisplayServerByItem58") != null) {
                    optionMap58.get("IsDisplayServerByItem58").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                //in nguoi gui
                if (optionMap58.get("IsDisplaySenderNameByItem58") != null) {
                    optionMap58.get("IsDisplaySenderNameByItem58").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
                }
                //bold header
                if (optionMap58.get("IsBoldHeaderByItem58") != null) {
                    optionMap58.get("IsBoldHeaderByItem58").setOptionValue(boldHeader ? "1" : "0");
                }
                //bold content
                if (optionMap58.get("IsBoldContentByItem58") != null) {
                    optionMap58.get("IsBoldContentByItem58").setOptionValue(boldContent ? "1" : "0");
                }
                // kich thuoc header
                if (optionMap58.get("SizeTypeHeaderByItem58") != null) {
                    optionMap58.get("SizeTypeHeaderByItem58").setOptionValue(toSizeTypeValue(mstbHeaderTextSize.getValue()));
                }
                //kich thuoc content
                if (optionMap58.get("SizeTypeContentByItem58") != null) {
                    optionMap58.get("SizeTypeContentByItem58").setOptionValue(toSizeTypeValue(mstbContentTextSize.getValue()));
                }
                //hien thi mon an
                if (optionMap58.get("OrderViewItemTypeByItem58") != null) {
                    optionMap58.get("OrderViewItemTypeByItem58").setOptionValue(String.valueOf(spDisplayItemType.getSelectedItemPosition() + 1));
                }
            }
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * save Item option cho 80
	 */
	public void saveItemOptions80() {
		try {
			if (optionMap80 != null) {
                //vi tri trong moi luong in
                if (optionMap80.get("IsDisplayOrderByDrink80") != null) {
                    optionMap80.get("IsDisplayOrderByDrink80").setOptionValue(cbDisplayPositionDrinkItem.isChecked() ? "1" : "0");
                }
                //bo in ten bep/bar
                if (optionMap80.get("IsDisplayKitchenNameByItem80") != null) {
                    optionMap80.get("IsDisplayKitchenNameByItem80").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                //in ngay goi
                if (optionMap80.get("IsDisplayOrderDateByItem80") != null) {
                    optionMap80.get("IsDisplayOrderDateByItem80").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                //in so luong du kien
                if (optionMap80.get("IsDisplayQuantityCustomByItem80") != null) {
                    optionMap80.get("IsDisplayQuantityCustomByItem80").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                //in nhan vien phuc vu
                if (optionMap80.get("IsDisplayServerByItem80") != null) {
                    optionMap80.get("IsDisplayServerByItem80").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                //in nguoi gui
                if (optionMap80.get("IsDisplaySenderNameByItem80") != null) {
                    optionMap80.get("IsDisplaySenderNameByItem80").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");

                }
                //bold header
                if (optionMap80.get("IsBoldHeaderByItem80") != null) {
                    optionMap80.get("IsBoldHeaderByItem80").setOptionValue(boldHeader ? "1" : "0");
                }
                //bold content
                if (optionMap80.get("IsBoldContentByItem80") != null) {
                    optionMap80.get("IsBoldContentByItem80").setOptionValue(boldContent ? "1" : "0");
                }
                // kich thuoc header
                if (optionMap80.get("SizeTypeHeaderByItem80") != null) {
                    optionMap80.get("SizeTypeHeaderByItem80").setOptionValue(toSizeTypeValue(mstbHeaderTextSize.getValue()));
                }
                //kich thuoc content
                if (optionMap80.get("SizeTypeContentByItem80") != null) {
                    optionMap80.get("SizeTypeContentByItem80").setOptionValue(toSizeTypeValue(mstbContentTextSize.getValue()));
                }
                if (optionMap80.get("OrderViewItemTypeByItem80") != null) {
                    optionMap80.get("OrderViewItemTypeByItem80").setOptionValue(String.valueOf(spDisplayItemType.getSelectedItemPosition() + 1));
                }
            }
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Page 58 one-ticket save, with the same encoding as saveOneTicketOptions80 but the 58 keys.
	 */
	public void saveOneTicketOptions58() {
		try {
			if (optionMap58 != null) {
                //bo in ten bep/bar
                if (optionMap58.get("IsDisplayKitchenName58") != null) {
                    optionMap58.get("IsDisplayKitchenName58").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
                }
                //in ngay goi
                if (optionMap58.get("IsDisplayOrderDate58") != null) {
                    optionMap58.get("IsDisplayOrderDate58").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
                }
                //in so luong du kien
                if (optionMap58.get("IsDisplayQuantityCustom58") != null) {
                    optionMap58.get("IsDisplayQuantityCustom58").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
                }
                //in nhan vien phuc vu
                if (optionMap58.get("IsDisplayServer58") != null) {
                    optionMap58.get("IsDisplayServer58").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
                }
                //in nguoi gui
                if (optionMap58.get("IsDisplaySenderNameAllInOne58") != null) {
                    optionMap58.get("IsDisplaySenderNameAllInOne58").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
                }
                //in dam chu
                if (optionMap58.get("IsBoldHeader58") != null) {
                    optionMap58.get("IsBoldHeader58").setOptionValue(boldHeader ? "1" : "0");
                }
                //in dam chu
                if (optionMap58.get("IsBoldContent58") != null) {
                    optionMap58.get("IsBoldContent58").setOptionValue(boldContent ? "1" : "0");
                }
                // kich thuoc header
                if (optionMap58.get("SizeTypeHeader58") != null) {
                    optionMap58.get("SizeTypeHeader58").setOptionValue(toSizeTypeValue(mstbHeaderTextSize.getValue()));
                }
                //kich thuoc content
                if (optionMap58.get("SizeTypeContent58") != null) {
                    optionMap58.get("SizeTypeContent58").setOptionValue(toSizeTypeValue(mstbContentTextSize.getValue()));
                }
                if (optionMap58.get("OrderViewItemTypeAllInOne58") != null) {
                    optionMap58.get("OrderViewItemTypeAllInOne58").setOptionValue(String.valueOf(spDisplayItemType.getSelectedItemPosition() + 1));
                }
            }
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}


	/**
	 * gợi ý danh sách IP máy in
	 */
	private void setupIpSuggestions() {
		try {
			List<String> printerIpSuggest = MISACommon.getPrinterIpAddresses();
			final ListViewSuggestIpPrinterAdapter ipPrinterAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), printerIpSuggest);
			edtIP.setThreshold(1);
			edtIP.setAdapter(ipPrinterAdapter);
			ipPrinterAdapter.setItemClickListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
				@Override
				public void onItemClick(String text, int position) {
					try {
						MISACommon.hideKeyboardFromViewAndContext(edtIP,getContext());
						edtIP.setText(text);

						//set focus to edit Text
						edtIP.requestFocus();

						//set focus to end Text
						edtIP.setSelection(edtIP.getText().length());

						//close drop down suggest
						edtIP.dismissDropDown();
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});

			ipPrinterAdapter.notifyDataSetChanged();
			//set focus to edit Text
			edtIP.requestFocus();

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Host callbacks. onChangeOption receives the live printInfo from notifyOptionsChanged but a
	 * preview copy from the spinner listener. onProvideBitmapPrint supplies the rendered ticket
	 * for tablet draft prints, and a null return cancels the print.
	 */
	public interface OnFragmentListener {
		void onChangeOption(PrintInfo printInfo);

		Bitmap onProvideBitmapPrint();
	}

	/**
	 * Handler xu ly ket qua in
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					case MESSAGE_PRINT_ERROR:
						showPrintError();
						break;
					case MESSAGE_PRINT_SUCCESS:
						showConnectionMessage((String) msg.obj);
						break;
				}
			} catch (Exception e) {
				MISACommon.logException(e);
			}

		}
	}

	/**
	 * thuc hien hien thi loi in
	 */
	private void showPrintError() {
		try {
			new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Thread thuc hien in bitmap ra may in
	 */
	private class BitmapPrintThread extends Thread {
		private Bitmap bitmap;

		public BitmapPrintThread(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			super.run();
			printBitmap(bitmap);
		}
	}
}
