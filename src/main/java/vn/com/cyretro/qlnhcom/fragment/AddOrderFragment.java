package vn.com.cyretro.qlnhcom.fragment;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.CategoryAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DepositProcessor;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.DeliveryInfoViewType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;
import android.text.TextUtils;
import com.android.volley.VolleyError;
import schedulers.SchedulerProvider;
import io.reactivex.rxjava3.core.Completable;
import app.asyncload.AsyncDataLoader;
import org.json.JSONObject;
import mainthread.MainThreadScheduler;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.WeighItemFactory;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnhcom.module.assistant.AssistantFragment;
import androidx.annotation.NonNull;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.dialog.ChangeProductDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import android.view.ViewTreeObserver;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.controller.MapObjectCache;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.dialog.NoteDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.OrderRefType;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import java.util.Date;
import app.kitchen.KitchenRoundUtils;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import android.content.Intent;
import java.util.Arrays;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import java.util.Calendar;
import java.util.Objects;
import vn.com.cyretro.qlnhcom.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.dialog.BookingDialog;
import vn.com.cyretro.qlnhcom.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnhcom.dialog.PromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnhcom.dialog.EditCheckInTimeDialog;
import vn.com.cyretro.qlnhcom.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetailBill;
import android.os.Build;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.dialog.EditPriceDialog;
import vn.com.cyretro.qlnhcom.dialog.ExchangeItemDialog;
import vn.com.cyretro.qlnhcom.dialog.ExchangeItemDialogUsingService;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.object.event.OnOrderSaved;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import android.content.IntentFilter;
import app.kitchen.KitchenRemindHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonPhilippinesDialog;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import android.util.DisplayMetrics;
import java.util.Locale;
import vn.com.cyretro.qlnhcom.business.InventorySalePriceHelper;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import java.util.Collections;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness.SalePriceType;
import vn.com.cyretro.qlnhcom.common.ViewSlideAnimator;
import vn.com.cyretro.qlnhcom.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.popup.PopupOrderDetail;
import androidx.fragment.app.FragmentActivity;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.enums.RestaurantTypeOption;
import vn.com.cyretro.qlnhcom.mobile.dialog.EnterWaitingNumberDialog;
import vn.com.cyretro.qlnhcom.object.service.CheckDuplicateTableResult;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnhcom.object.SuggestInventory;
import android.view.ViewGroup;
import butterknife.OnClick;
import vn.com.cyretro.qlnhcom.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.object.event.OnReloadDetailOrderFragment;
import vn.com.cyretro.util_common.ViewUtils;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import androidx.recyclerview.widget.DefaultItemAnimator;
import butterknife.ButterKnife;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.DataSuggest;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import android.content.Context;
import androidx.annotation.Nullable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnhcom.event.OnEventChangeSettingHideShowButtonAddOrder;
import java.util.HashMap;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnhcom.event.OnEventChangeMenuLayoutColumn;
import vn.com.cyretro.qlnhcom.event.OnSpeechToOrderSettingChanged;
import vn.com.cyretro.qlnhcom.event.OnSuggestInventorySettingChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadAddOrderFragment;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.assistant.speech.OnPlaySpeech;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.OnCallInventoryItem;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;

/**
 * Order entry screen: holds the order being edited, the snapshot taken when it was opened, and the
 * detail adapter, and decides when a save needs confirmation or conflicts with changes from the
 * server.
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {    /**
     * Static, so the selected order-type position is shared by every instance of this fragment.
     */
    public static int currentOrderTypePosition;
    public static AddOrderFragment currentInstance;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;

    // Các view
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;


    //region View
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;

    @BindView(R.id.viewBtnPayment)
    MenuButton  viewBtnPayment;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.tvTimeSendKitchen)
    TextView tvTimeSendKitchen;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;

    /**
     * Layout gợi ý hàng hóa khi người dùng nhập
     */
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.img_control_visible_suggest_product)
    ImageView imgControlVisibleSuggestProduct;
    @BindView(R.id.iv_close_suggest_product)
    ImageView ivCloseSuggestProduct;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;
    @BindView(R.id.layout_control_visible_suggest_product)
    LinearLayout layoutControlVisibleSuggestProduct;
    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;
    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;

    /**
     * AutoCompleteTextView search item
     */
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.llWaitingNumber)
    LinearLayout llWaitingNumber;
    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    private AlertDialog alertDialog;

    /**
     * order gốc lúc mở màn hình lên, để so sánh khi cất xuống
     */
    private Order originalOrder;

    /**
     * order hiện tại trên màn hình
     */
    Order order;

    private MapObject mapObject;
    private List<OrderDetail> originalOrderDetails = new ArrayList<>();
    /**
     * list OrderDetail
     */
    private List<OrderDetail> orderDetails;
    private double totalAmount = 0;
    private boolean addMoreOrder = false;

    private String channelId = null;
    private String areaId = null;
    private FragmentType fragmentType = FragmentType.NONE;

    boolean isFromTable;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    GridLayoutManager gridLayoutManager;

    //endregion
    //region Param
    private InventoryItemLists inventoryData;
    private NetWorkChangeReceiver networkChangeReceiver;
    private ProgressDialog progressDialog;
    /**
     * Layout hiển thị danh sách order detail
     */
    private RecyclerView recyclerView;

    private boolean isLoadingInventory = false;

    /**
     * Khai báo adapter
     */
    private InventoryItemRVAdapter inventoryItemAdapter;
    private ProductSuggestAdapter suggestAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private CategoryAdapter categoryAdapter;
    private OrderTypeTabAdapter orderTypeAdapter;
    private List<Category> categories;
    private List<OrderMenuCategory> menuCategories;
    private String      orderId;
    private CompositeDisposable firstRequest;
    private double childItemQuantity = 0;
    private double totalAmount2 = 0;
    private double taxAmount2 = 0;
    private List<OrderDetail> bookingOrderDetails = new ArrayList<>();
    private String currentOrderId = null;
    private String previousOrderId;
    private boolean canClickItem = true;
    private boolean hasBookingChanges = false;
    boolean isOrderLoaded;
    /**
     * Type of the conflict dialog now showing; null when none is open. A second event of the same
     * type is ignored while it is set.
     */
    private PushEventType concurrencyType;
    private TimeSlot    timeSlot;
    private boolean     canApplySalePolicy;

    private Customer customer;
    private MainActivity mainActivity;
    private WeighItem weighItem;
    private DeliveryInfoViewType orderActionType;
    List<DinningTableReference> dinningTableReferences;
    private List<DinningTableReference> originalDinningTableReferences;
    private boolean isBookingOrder;

    private boolean isCancelled = false;
    public boolean isEditable = false;
    private LinearLayout formLayout;

    /**
     * CardView chứa layout chi tiết order
     */
    private CardView bottomCard;
    private LinearLayout detailLoadingLayout;

    private boolean isOrderChanged = false;

    /**
     * When false, showConcurrencyConflict returns at once and no conflict dialog is shown.
     */
    public boolean autoPrintEnabled;

    private List<InventoryItem> inventoryItems;

    private GridSpacingItemDecoration gridAdapterHelper;
    private CompositeDisposable loadDataTask;
    private View headerView;
    private SelectProductByMaterialDialog materialDialog;
    private TextView orderNoText;
    private ImageView collapseButton;

    /**
     * Layout bao ngoài content chia theo danh sách category
     */
    private LinearLayout layoutCategory;
    private TextView textCategory;
    private boolean isCategoryExpanded;

    //region Field

    private boolean hasPendingChanges;
    private boolean depositChanged;
    private boolean isReloadRequired;
    private boolean isSearchMode;
    boolean isProcessing;
    private int selectedCategoryIndex = 0;
    private boolean isFirstLoad = true;
    boolean canEditOrder = true;
    private boolean canSendKitchen = true;

    private IOrderChange orderChangeListener;
    private DepositTakeMoneyObject depositObject;
    private BADeposit deposit;
    private CAReceipt receipt;
    private MobileConcurrencyDialog concurrencyDialog;
    private int timesToSendKitchen = 0;

    /**
     * Data search list inventory cho Autocomplete thường
     */
    private List<InventoryItem> pricedInventoryItems = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    /**
     * Giữ Key: categoryId, Value: List<InventoryItem> tương ứng với nhóm hàng mà có categoryId là key.
     */
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    public boolean     needsInventoryReload = false;

    /**
     * danh loại đơn hàng
     */
    private List<TypeOrder> typeOrders = null;
    private int selectedPosition = 0;

    /**
     * Grid tìm kiếm hàng gợi ý
     */
    private GridView searchGridView;
    private boolean isAskOrderType = false;
    private int sendKitchenCount = 0;
    private final int maxItemCount = 300;
    private boolean isSaving = false; // đã đặt kích thước cho danh sách sản phẩm hay chưa

    PrintCommon printCommon;
    boolean isPrintPending = false;
    int orderTabIndex;

    RecycleViewDetailBillAdapter detailBillAdapter;
    int pendingSendCount = 0;
    private final CompositeDisposable calculator = new CompositeDisposable();

    // Switches the order type when the user picks a different position in the spinner
    private AdapterView.OnItemSelectedListener orderTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reselecting the current position does nothing, so setting the spinner to the
            // position it already holds does not trigger a second order type change. The true
            // argument is passed only for user-driven changes coming through this listener.
            if (position != AddOrderFragment.currentOrderTypePosition) {
                AddOrderFragment.this.changeOrderType(position, true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Pairs the two item lists loaded together. The getter names are crossed over: getFirst
     * returns priceItems and getPrimaryItems returns first, so callers must pick the getter by the
     * list they need, not by its name.
     */
    private static class InventoryItemLists {
        List<InventoryItem> first;
        List<InventoryItem> priceItems;

        public InventoryItemLists(List<InventoryItem> firstItems, List<InventoryItem> priceItemList) {
            this.first = firstItems;
            this.priceItems = priceItemList;
        }

        /**
         * Returns the second constructor argument (priceItemList), not the field named first.
         */
        public List<InventoryItem> getFirst() {
            return priceItems;
        }

        /**
         * Returns the first constructor argument (firstItems).
         */
        public List<InventoryItem> getPrimaryItems() {
            return first;
        }
    }




    /**
     * kiểm tra concurrency
     *
     * @return true nếu có xảy ra concurrency
     */
    private boolean hasConcurrencyConflict() {
        try {
            // The Grab amount check runs before the status lookup and wins over it. When it
            // reports a conflict, no status dialog is shown from here.
            if (checkGrabOrderAmount())
                return true;

            int orderStatusByOrderID = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            // A status of -1 means no stored status was found for this OrderID, so there is
            // nothing to compare and this is not treated as a conflict.
            if (orderStatusByOrderID == -1)
                return false;

            // Delivering and delivered orders always get the ORDER_DELIVERY dialog, whatever
            // getConcurrencyTypeByOrdered would return for them. Both buttons end in
            // updateOrderType, so the user cannot choose to keep editing the order as it was.
            if (orderStatusByOrderID == OrderStatus.DELIVERING.getValue() || orderStatusByOrderID == OrderStatus.DELIVERED.getValue()) {
                MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_DELIVERY, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        updateOrderType();
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        updateOrderType();
                    }
                });
                mobileConcurrencyDialog.show(getChildFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                return true;
            }
            // A null type means the stored status does not clash with the order being edited, and
            // the method falls through to false.
            PushEventType concurrencyType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderStatusByOrderID, order);
            if (concurrencyType != null) {
                new MobileConcurrencyDialog(getActivity(), concurrencyType, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        updateOrderType();
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        updateOrderType();
                    }
                }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }

        } catch (
                Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Lưu đơn hàng theo hành động (thêm / sửa)
     */
    private void saveOrderWithAction(List<OrderDetail> itemsToProcess,
                                     SaveType saveType,
                                     PrepareOrderData orderPreData,
                                     List<OrderDetail> changedDetails,
                                     boolean isLoadAll,
                                     boolean isPayment,
                                     boolean isSendKitchen,
                                     ISaveOrder saveOrderListener) {
        try {
            // An order still in ADD mode is printed and saved as a new order; every other edit
            // mode is treated as an edit of an existing order.
            OrderEditAction action = order.getEEditMode() == EditMode.ADD
                    ? OrderEditAction.ADD_ORDER
                    : OrderEditAction.EDIT_ORDER;

            PrintOrderManualHandleListener listener =
                    new PrintOrderManualHandleListener(
                            this,
                            orderPreData,
                            changedDetails,
                            saveType,
                            isLoadAll,
                            isSendKitchen,
                            saveOrderListener,
                            action,
                            isPayment,
                            itemsToProcess
                    );

            // Only the send-to-kitchen path prints as SENT_KITCHEN. Save, save-and-new and payment
            // all print as SAVE_AND_ADD, and the real save type is carried separately in the
            // listener.
            SaveType printType = isSendKitchen
                    ? SaveType.SENT_KITCHEN
                    : SaveType.SAVE_AND_ADD;

            // Printing is handled first and the listener continues the save afterwards, so nothing
            // is stored if this call throws before the listener runs. No guest check info is
            // passed on this path.
            handlePrintBeforeSave(printType, itemsToProcess, listener, orderPreData, null);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Cập nhật lại toàn bộ giao diện (Adapter)
     */
    private void refreshOrderViews(boolean isFromTable) {
        // Adapters get the current order and sale-policy flag before the list refresh, so rebound
        // items use the new order's prices. suggestAdapter may not exist yet, which is why it is
        // null-checked and inventoryItemAdapter is not.
        inventoryItemAdapter.setOrder(order);
        if (suggestAdapter != null) {
            suggestAdapter.setOrder(order);
        }
        inventoryItemAdapter.setTimePriceEnabled(canApplySalePolicy);
        if (suggestAdapter != null) {
            suggestAdapter.setUnitPriceMode(canApplySalePolicy);
        }
        refreshMenu(isFromTable);
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
    }

    private void loadInventoryByFilter(MenuCategoryType type) {
        loadDisplayInventoryItemList(type, false);
    }

    private boolean checkInventoryForOrder(String itemCode, boolean checkStock) {
        try {
            return DepositProcessor.depositForOrder(itemCode, order.getCustomerID(), order, depositObject, checkStock);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }


    private void confirmChangePriceOnMove(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener).show(getFragmentManager());
    }


    private void confirmSettingPrinter(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.take_bill_msg_confirm_setting_printer),
                    getString(R.string.common_btn_accept),
                    getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            try {
                MISACommon.logException(e);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }


    private void checkOrderConcurrency() {
        try {
            // The conflict dialog is skipped when opened from a table, after cancellation, for
            // booking orders, for orders not yet saved (ADD mode) and while the fragment is
            // hidden.
            if (isFromTable || isCancelled || isBookingOrder) return;
            if ((order != null && order.getEEditMode() == EditMode.ADD) || !isVisible())
                return;
            PushEventType eventType = null;
            // A concurrency type pushed in earlier is used once and then cleared, so the same
            // event is not shown twice.
            if (concurrencyType != null) {
                eventType = concurrencyType;
                concurrencyType = null;

            } else {
                // The OrderID is put straight into the SQL text. Only the first matching row is
                // compared.
                String whereCondition = " WHERE OrderID = '" + order.getOrderID() + "'";
                List<OrderBase> orderBases = OrderDB.getInstance().getAll("SELECT * FROM [Order]" + whereCondition);
                if (orderBases != null && orderBases.size() != 0) {
                    eventType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBases.get(0), order);
                } else {
                    eventType = PushEventType.ORDER_DELETE;
                }

            }
            // If a stored row exists but no specific type is found, the user is still shown a
            // generic change conflict. This check always ends with a dialog once it gets here.
            if (eventType == null)
                eventType = PushEventType.ORDER_CHANGE;
            showConcurrencyConflict(eventType);


        } catch (
                Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * send kitchen order
     */
    private void sendKitchenOrder(List<OrderDetail> itemsToProcess, SaveType saveType,
                                  PrepareOrderData orderPreData, TimeSendKitchenInfo guestCheckResultCode,
                                  List<OrderDetail> changedDetails, boolean isLoadAll, ISaveOrder listener) {
        try {
            // Unlike saveOrderWithAction, the guest check info is passed both to the listener and
            // to the print step, and the print type is always SENT_KITCHEN.
            PrintOrderResultListener printResultAdapter = new PrintOrderResultListener(this, orderPreData, changedDetails,
                    saveType, isLoadAll, guestCheckResultCode, listener, itemsToProcess);
            handlePrintBeforeSave(SaveType.SENT_KITCHEN, itemsToProcess, printResultAdapter, orderPreData, guestCheckResultCode);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Only the name is set here. The favorite entry is a display-only category with no other
     * fields filled.
     */
    private OrderMenuCategory createFavoriteCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.create_order_label_favorite));
        return category;
    }

    private void loadDisplayInventoryItemList(MenuCategoryType orderMenuCategoryType, boolean forceLoad) {
        try {
            List<InventoryItem> filteredItems = new ArrayList<>();
            int categoryValue = orderMenuCategoryType.getValue();
            // Filtered lists are cached per category value in inventoryItemsByCategory. forceLoad
            // bypasses the cache and overwrites it after filtering pricedInventoryItems again. Cached
            // lists go stale if pricedInventoryItems changes without a forced load.
            if (inventoryItemsByCategory.indexOfKey(categoryValue) >= 0 && !forceLoad) {
                List<InventoryItem> cachedItems = inventoryItemsByCategory.get(categoryValue);
                filteredItems.addAll(cachedItems);
                Log.d("AddOrderFragment", String.format("loadDisplayInventoryItemList: get %s from cache", orderMenuCategoryType.name()));

            } else {
                filteredItems.addAll(AddOrderBusiness.getInventoryItemsByMenuType(orderMenuCategoryType, pricedInventoryItems));
                // The stored list is the same object as filteredItems, so it must not be changed
                // by later code. It is only read from here on.
                inventoryItemsByCategory.put(categoryValue, filteredItems);
                Log.d("AddOrderFragment", String.format("loadDisplayInventoryItemList: filter %s then cache it", orderMenuCategoryType.name()));

            }
            // inventoryItems is cleared and refilled in place instead of replaced, so adapters
            // holding this list reference see the new contents. If filtering throws first, the old
            // contents stay.
            inventoryItems.clear();
            inventoryItems.addAll(filteredItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra inventory item trước khi đặt cọc hàng
     */
    private boolean checkInventoryItemStock(String itemId) {
        try {
            return BookingOrderBusiness.editDeposit(itemId, order, null, receipt, deposit, depositObject);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * xử lý chuẩn hóa các field trong order
     */
    private void normalizeOrderFields(Order order, boolean keepDeliveryInfo) {
        if (order != null) {
            try {
                // Empty service types are stored as null so empty and missing values compare the
                // same.
                if (MISACommon.isNullOrEmpty(order.getServiceType())) {
                    order.setServiceType(null);
                }
                // Negative delivery fees are clamped to 0. For example, -5 becomes 0, while 12.5
                // is left unchanged.
                if (order.getPartnerDeliveryFee() <= 0) {
                    order.setPartnerDeliveryFee(0);
                }

                // The delivery form is normalised to null only for non-Grab orders. A Grab order
                // keeps an empty value as it is. keepDeliveryInfo is not read here.
                if (!order.isJalbeVia()) {
                    if (MISACommon.isNullOrEmpty(order.getDeliveryForm())) {
                        order.setDeliveryForm(null);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }
    private double taxAmount = 0;

    /**
     * Sá»‘ lÆ°á»£ng khÃ¡ch Ä‘i kÃ¨m
     */
    int numberOfPeople;

    /**
     * Danh sÃ¡ch danh sÃ¡ch gá»m nhiá»u bÃ n Ä‘Æ°á»£c chá»n(Ná»‘i/TÃ¡ch bÃ n)
     */
    List<DinningTableReference> tableReferences;
    private List<DinningTableReference> bookedTableReferences;
    private boolean isAddingItem = true;
    private boolean hasOpenedSettings;

    private void checkOrderConflict() {
        if (PermissionManager.getInstance().isForceGetOrderOnConflict()) {
            // The conflict check applies only to an existing order opened outside the table flow,
            // and only when the permission forcing a refetch on conflict is on.
            if (order != null && !isFromTable) {
                // The local total is rounded the same way as the stored total before the exact
                // double comparison. Without rounding, tiny float differences would always trigger
                // a server fetch.
                double totalAmount = MISACommon.roundAmount(MISACommon.calculateTotalAmount(detailBillAdapter.getNonPromotionDetails()));
                if (!(order.getTotalAmount() == totalAmount)) {
                    CommonService.getInstance().getOrderByOrderId(order.getOrderID(), new CommunicateService() {
                        @Override
                        public void onStartService() {
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                try {
                                    String jsonString = jsonObject.toString();
                                    ResolveOrderDataConflictOutput resolveOrderDataConflictOutput = GsonHelper.getGson().fromJson(jsonString, ResolveOrderDataConflictOutput.class);
                                    // An unsuccessful or unparsable response is ignored silently.
                                    // Parse errors are caught and logged below.
                                    if (resolveOrderDataConflictOutput == null || !resolveOrderDataConflictOutput.isSuccess()) {
                                        return;
                                    }
                                    Order order = resolveOrderDataConflictOutput.getOrder();
                                    List<OrderDetail> orderDetails = resolveOrderDataConflictOutput.getListOrderDetail();
                                    if (order == null || orderDetails == null) {
                                        return;
                                    }
                                    // Any dialog already open is dismissed first, so at most one
                                    // concurrency dialog is showing at a time.
                                    if (concurrencyDialog != null) {
                                        concurrencyDialog.dismiss();
                                    }
                                    // The order number comes from the fragment's order, not the
                                    // server copy shadowed by the local variable.
                                    concurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, AddOrderFragment.this.order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                        @Override
                                        public void onCancel(PushEventType type) {
                                            // Cancel and OK take the same action: both save using
                                            // the server's order and details.
                                            saveOrderWithConflictCheck(order, orderDetails);
                                        }

                                        @Override
                                        public void onOK(PushEventType type) {
                                            saveOrderWithConflictCheck(order, orderDetails);
                                        }
                                    });
                                    concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }

                        @Override
                        public void onErrorService(String error) {

                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public String getTag() {
                            return "CheckConflictMoneyMasterAndDetail";
                        }
                    });
                }
            }
        }
    }

    /**
     * Scans the whole list and returns the last index whose send-to-kitchen times matches. It
     * returns -1 for a null list, an empty list or no match. For times 2 in [1,2,2], the result is
     * 2.
     */
    private int findDetailIndexByTimes(int times, List<OrderDetail> details) {//tim index theo times
        int result = -1;
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                OrderDetail detail = details.get(i);
                if (detail.getTimesToSendKitchenInOrder() == times) {
                    result = i;
                }
            }
        }
        return result;
    }

    private void loadInventoryData(IInventoryLoaderCallback callback) {
        loadInventoryItems(callback);
    }

    private void loadInventoryItems(IInventoryLoaderCallback callback) {
        try {
            Log.d("AddOrderFragment", "init inventory data");
            // Làm trống các danh sách hàng hóa đã có trước đó.
            pricedInventoryItems.clear();
            inventoryItemsByCategory.clear();

            loadInventoryAsync(new ILoadInventoryDataTaskCallback() {
                @Override
                public void onPreExecute() {
                    if (callback != null) {
                        callback.onInventoryDataPreparingLoad();
                    }
                }

                @Override
                public void onPostExecute(InventoryItemLists data) {
                    try {
                        // The distribution runs through the CompositeDisposable instance kept in calculator, and
                        // the done callback is delivered on the main thread. Errors are only
                        // logged, and the callback's onInventoryDataLoaded is then never called.
                        calculator.add(Completable.fromAction(() -> distributeInventoryItems(data)).subscribeOn(MainThreadScheduler.mainThread()).observeOn(SchedulerProvider.mainThread())
                                .subscribe(() -> notifyInventoryLoaded(callback), e -> logInventoryError(e)));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                private void distributeInventoryItems(InventoryItemLists data) {
                    if (data != null) {
                        List<InventoryItem> items = data.getPrimaryItems();
                        if (items != null && !items.isEmpty()) {
                            // The pricing source is picked in a fixed order: delivery partner or
                            // sale channel, then time slot, then table area, then none. Reordering
                            // these checks changes which price an item shows when several apply at
                            // once.
                            if (hasSalePolicyForPartner()) {
                                String id;
                                // With sale-channel management on, the channel ID is the price
                                // key. Otherwise the delivery partner ID is used.
                                if (PermissionManager.getInstance().isManageBySaleChannel())
                                    id = order.getSaleChanelID();
                                else
                                    id = order.getDeliveryPartnerID();
                                // An empty ID falls back to the all-zero GUID key, the same key
                                // the no-policy branch caches under.
                                if (MISACommon.isNullOrEmpty(id))
                                    id = "00000000-0000-0000-0000-000000000000";
                                InventoryItemBusiness.fillItemsByDeliveryPartner(id, items);
                            } else if (isTimeSlotSelected()) {
                                InventoryItemBusiness.fillItemsByTimeSlot(timeSlot.getTimeSlotID(), items);
                            } else if (hasTablesInSalePolicyArea()) {
                                // Only the first table's area is used. This assumes all referenced
                                // tables share an area, or that the first one decides the price.
                                InventoryItemBusiness.fillItemsByArea(tableReferences.get(0).getAreaID(), items);
                            } else {
                                // No area, no time slot
                                InventoryItemBusiness.cacheItems("00000000-0000-0000-0000-000000000000", items);
                            }
                            // Items are sorted after prices are filled and before they are
                            // published to the adapters and categories. Publishing first would
                            // show the unsorted order.
                            AddOrderBusiness.sortInventoryItems(items);
                            updateInventoryItems(items);
                            loadCategories();
                        }

                        // This list comes from getFirst, which returns priceItems. With the loader
                        // shown, that is null, so searchResultItems keeps its previous contents.
                        List<InventoryItem> unfilteredItems = data.getFirst();
                        if (unfilteredItems != null && !unfilteredItems.isEmpty()) {
                            if (hasSalePolicyForPartner()) {
                                List prices = null;
                                try {
                                    String id;
                                    if (PermissionManager.getInstance().isManageBySaleChannel())
                                        id = order.getSaleChanelID();
                                    else
                                        id = order.getDeliveryPartnerID();
                                    // Unlike the primary branch, an empty ID here skips the price
                                    // lookup rather than using the zero key, so items keep their
                                    // stored prices.
                                    if (!MISACommon.isNullOrEmpty(id))
                                        prices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(id);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                                // Prices are applied only when at least one row exists. An empty
                                // or failed lookup leaves item prices unchanged while still
                                // assigning the list.
                                if (prices != null && prices.size() > 0) {
                                    InventoryItemBusiness.applyDeliveryPartnerSalePrices(prices, unfilteredItems);
                                }
                                searchResultItems = unfilteredItems;
                            } else if (isTimeSlotSelected()) {
                                List<InventoryItemSalePriceByTimeSlot> prices = new ArrayList<>();
                                InventoryItemFilterUtils.selectSalePricesByTimeSlot(
                                        timeSlot.getTimeSlotID(),
                                        MainActivity.sSalePriceByTimeSlots,
                                        prices);
                                if (!prices.isEmpty()) {
                                    InventoryItemBusiness.applyTimeSlotSalePrices(prices, unfilteredItems);
                                }
                                searchResultItems = unfilteredItems;
                            } else if (hasTablesInSalePolicyArea()) {
                                List prices = null;
                                try {
                                    prices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(tableReferences.get(0).getAreaID());
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                                if (prices != null && prices.size() > 0) {
                                    InventoryItemBusiness.applyAreaSalePrices(prices, unfilteredItems);
                                }
                                searchResultItems = unfilteredItems;
                            } else {
                                searchResultItems = unfilteredItems;
                                InventoryItemBusiness.cacheActiveItems("00000000-0000-0000-0000-000000000000", searchResultItems);
                            }
                        }
                    }
                }

                private void notifyInventoryLoaded(IInventoryLoaderCallback callback) {
                    if (callback != null) {
                        callback.onInventoryDataLoaded();
                    }
                }

                private void logInventoryError(Throwable e) {
                    MISACommon.logException(new Exception(e));
                }

            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void logTimeSlotChange() {
        try {
            // check lỗi time slot id bị thay đổi từ local sang
            String orderTimeSlotId = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            TimeSlot latestTimeSlot = CommonBussiness.getCurrentTimeSlot();
            // A change is only reported to the network log, with the order's slot, the current DB
            // slot and the order. The order itself is not changed.
            if (!TextUtils.equals(orderTimeSlotId, latestTimeSlot != null ? latestTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000")) {
                JSONObject data = new JSONObject();
                data.put("OrderTimeSlot", GsonHelper.getGson().toJson(timeSlot));
                data.put("DBTimeSlot", GsonHelper.getGson().toJson(latestTimeSlot));
                data.put("Order", GsonHelper.getGson().toJson(order));
                NetworkLogger.getInstance().logAsyncWithWifi("TimeSlotChanged", data.toString());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCannotChangeTimesDialog() {
        MessageDialog messageDialog = MessageDialog.createWithButton(
                mainActivity.getResources().getString(R.string.common_btn_yes),
                getString(R.string.add_order_msg_times_must_atleast_1_items_you_cannot_change_times), false);
        messageDialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {

            }

            @Override
            public void onClose() {

            }
        });
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }

    private void updateBookingStatus(String orderId, String currentOrderId, boolean shouldPrint, boolean isDelivery) {
        try {
            // A non-null orderId is the booking being received. A null one means only the current
            // order's booking reverts to NOT_GET_TABLE.
            if (orderId != null) {
                Booking oldOrderBooking = SQLiteBookingBL.getInstance().getBooking(orderId);
                List<DinningTableReference> newOrderTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                AddOrderBusiness.updateTableBookingStatus(newOrderTableReferences, 0, BookingStatus.RECEIVED);
                if (isDelivery) {
                    // The delivery branch has no null check on the booking fetched for orderId.
                    oldOrderBooking.setEBookingStatus(BookingStatus.RECEIVED);
                    // The dining-list option is copied onto the booking before its table
                    // references are updated and saved.
                    oldOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                    //cap nhat table
                    CommonBussiness.setBookingDinningList(oldOrderBooking, null, newOrderTableReferences);
                    SQLiteBookingBL.getInstance().updateBooking(oldOrderBooking, newOrderTableReferences, false);
                } else {
                    if (oldOrderBooking != null) {
                        if (shouldPrint) {
                            Booking currentOrderBooking = SQLiteBookingBL.getInstance().getBooking(currentOrderId);
                            // When the table sets match, the old booking only changes status and
                            // the current booking gets no table updates. Otherwise the current
                            // booking's tables are reset to NOT_GET_TABLE before the old booking's
                            // tables are written.
                            if (AddOrderBusiness.isSameTableSet(bookedTableReferences, tableReferences)) {
                                oldOrderBooking.setEBookingStatus(BookingStatus.RECEIVED);
                                SQLiteBookingBL.getInstance().updateBooking(oldOrderBooking, newOrderTableReferences, false);

                                currentOrderBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                                SQLiteBookingBL.getInstance().updateBooking(currentOrderBooking, null, false);
                            } else {
                                currentOrderBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                                List<DinningTableReference> currentOrderTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(currentOrderId);
                                AddOrderBusiness.updateTableBookingStatus(currentOrderTableReferences, 0, BookingStatus.NOT_GET_TABLE);
                                currentOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                                CommonBussiness.setBookingDinningList(currentOrderBooking, null, currentOrderTableReferences);
                                SQLiteBookingBL.getInstance().updateBooking(currentOrderBooking, currentOrderTableReferences, false);

                                oldOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                                CommonBussiness.setBookingDinningList(oldOrderBooking, null, newOrderTableReferences);
                                SQLiteBookingBL.getInstance().updateBooking(oldOrderBooking, newOrderTableReferences, false);
                            }
                        } else {
                            oldOrderBooking.setEBookingStatus(BookingStatus.RECEIVED);
                            oldOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                            //cap nhat table
                            CommonBussiness.setBookingDinningList(oldOrderBooking, null, newOrderTableReferences);
                            SQLiteBookingBL.getInstance().updateBooking(oldOrderBooking, newOrderTableReferences, false);
                        }
                    }
                }
            } else {
                Booking currentOrderBooking = SQLiteBookingBL.getInstance().getBooking(currentOrderId);
                currentOrderBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                List<DinningTableReference> currentOrderTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(currentOrderId);
                AddOrderBusiness.updateTableBookingStatus(currentOrderTableReferences, 0, BookingStatus.NOT_GET_TABLE);
                currentOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                CommonBussiness.setBookingDinningList(currentOrderBooking, null, currentOrderTableReferences);
                SQLiteBookingBL.getInstance().updateBooking(currentOrderBooking, currentOrderTableReferences, false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Load dữ liệu danh sách hàng hóa
     */
    private void loadInventoryAsync(ILoadInventoryDataTaskCallback callback) {
        try {
            if (callback != null) {
                // onPreExecute is called synchronously, before any background work is queued.
                callback.onPreExecute();
            }

            // The request object is created once and reused. Calling e() on it before each run
            // lets repeated loads share the same instance.
            if (firstRequest == null) {
                firstRequest = new CompositeDisposable();
            }

            firstRequest.clear();

            AsyncDataLoader.runAsyncLoad(firstRequest, new ILoadDataAsync() {

                @Override
                public void loadData() {
                    try {
                        List<InventoryItem> menuBookItems = InventoryItemBusiness.getMenuBookItems();
                        // A failure in getMenuBookItems is logged and leaves inventoryData at its
                        // previous value. fillData still runs and passes that old value on.
                        inventoryData = new InventoryItemLists(menuBookItems, null);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void fillData() {
                    if (callback != null) {
                        callback.onPostExecute(inventoryData);
                    }
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateTotalVisibility() {
        calculateItemQuantities();
        // The casts to int truncate, so amounts between 0 and 1 count as zero. The header stays
        // hidden only when every amount is zero or less and there is no positive total with at
        // least one guest.
        if (((int) childItemQuantity <= 0) && ((int) taxAmount <= 0) && ((int) totalAmount2 <= 0) && (!(totalAmount > 0) || numberOfPeople <= 0)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tìm kiếm và trả về chi tiết đơn hàng tương ứng với orderDetailID
     *
     * @param orderDetailId - ID của chi tiết đơn hàng
     * @return chi tiêt đơn hàng tương ứng
     */
    final OrderDetail findOrderDetailByID(String orderDetailId) {
        // Matching uses equals on each detail's ID, so a detail with a null ID throws. The first
        // match wins, and null is returned when nothing matches.
        for (OrderDetail detail : detailBillAdapter.getData()) {
            if (detail.getOrderDetailID().equals(orderDetailId)) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Load dữ liệu order nếu có
     */
    private void loadOrderData(IOrderLoaderCallback callback) {
        try {
            // A fresh adapter is created on every load, which drops any details held by the
            // previous one.
            detailBillAdapter = new RecycleViewDetailBillAdapter(getContext(), getChildFragmentManager(), true);
            if (callback != null) {
                callback.onOrderDataPreparingLoad();
            }
            // With auto waiting numbers on, the waiting number is overwritten with the order
            // number.
            if (PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
                order.setWaitingNumber(order.getOrderNo());
            }

            if (!isFromTable) {
                boolean isBooking = order.getEOrderType() == OrderType.BOOKING;
                String orderIdOrBookingId = isBooking ? order.getBookingID() : order.getOrderID();
                boolean isMultiDish = PermissionManager.getInstance().canServeMultiDishes();
                // Multi-dish serving loads from the server, except for bookings, which always load
                // locally by booking ID.
                if (isMultiDish && !isBooking) {
                    loadOrderFromServer(orderIdOrBookingId, callback);
                } else {
                    loadOrderData(isBooking, orderIdOrBookingId, isBooking, new ILoadOrderDataTaskCallback() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onPostExecute() {
                            updateNumberOfPeople();
                            if (callback != null) {
                                callback.onOrderDataLoaded();
                            }
                        }
                    });
                }
            } else {
                // A table-originated order starts with a zero total and reports loaded straight
                // away, without fetching details.
                totalAmount = 0;
                updateNumberOfPeople();
                if (callback != null) {
                    callback.onOrderDataLoaded();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Interface lắng nghe quá trình tải dữ liệu hàng hóa
     */
    public interface IInventoryLoaderCallback {
        /**
         * Nhận biết quá trình tải dữ liệu bắt đầu
         */
        void onInventoryDataPreparingLoad();

        /**
         * Nhận biết quá trình tải dữ liệu kết thúc
         */
        void onInventoryDataLoaded();
    }

    /**
     * Interface chứa tình trạng load dữ liệu đơn hàng
     */
    public interface IOrderLoaderCallback {
        /**
         * Nhận biết quá trình tải dữ liệu bắt đầu
         */
        void onOrderDataPreparingLoad();

        /**
         * Nhận biết quá trình tải dữ liệu kết thúc
         */
        void onOrderDataLoaded();
    }

    /**
     * Interface nhận biết quá trình load dữ liệu hàng hóa
     */
    public interface ILoadInventoryDataTaskCallback {
        void onPreExecute();

        void onPostExecute(InventoryItemLists result);
    }

    /**
     * Interface nhận biết quá trình Load dữ liệu đơn hàng
     */
    public interface ILoadOrderDataTaskCallback {
        void onPreExecute();

        void onPostExecute();
    }
    private DeliveryInfoViewType currentAction = DeliveryInfoViewType.EDIT_ORDER;
    boolean hasOrderChanged = true;
  int sortCounter;
  private RecyclerView inventoryRecyclerView;
  private OrderTypeTabAdapter orderTypeTabAdapter;

  /**
   * Save order to database.
   */
  private boolean saveOrder13(SaveType saveType, TimeSendKitchenInfo timeSendKitchenInfo, boolean editChange, boolean isShowPayment) {
    boolean isSaveSuccess = false;
    try {
      // The return quantity is cleared on both the removed and the current details only when the
      // order does not come from a table.
      if (!isFromTable) {
        for (OrderDetail orderDetail : orderDetails) {
          orderDetail.setReturnSAInvoiceQuantity(0.0);
        }
        for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
          orderDetail.setReturnSAInvoiceQuantity(0.0);
        }
      }
      List<OrderDetail> orderDetailList = new ArrayList<>();
      order.setRefreshSAInvoice(true);
      // Sort order restarts at 1 and follows the adapter's display order. Only non-promotion
      // details are numbered.
      int sortOrder = 1;
      for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
        orderDetail.setSortOrder(sortOrder++);
        // Rows still in ADD mode keep that mode so they are inserted. Every other row has its edit
        // mode recomputed.
        if (orderDetail.getEEditMode() != EditMode.ADD) {
          orderDetail.updateEditMode();
        }
        orderDetail.setBranchID(MainActivity.commonParam.getBranchID());
        // For items of the OTHER_DIFFERENT type the amount is rebuilt from quantity × unit price
        // and rounded, so an edited price or quantity is saved consistently. For example, 2 ×
        // 15000 gives 30000.
        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
          orderDetail.setAmount(MISACommon.roundAmount(
                  orderDetail.getQuantity() * orderDetail.getUnitPrice()));
        }
      }
      // Details removed from the bill are kept and marked DELETE. They are appended after the
      // active ones, so a single save both writes the current rows and removes the dropped ones.
      for (OrderDetail orderDetail : orderDetails) {
        orderDetail.setEEditMode(EditMode.DELETE);
      }

      List<WeighItem> weightItemList = null;
      if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
          // Weigh items are built from the active details plus the removed ones, so removals are
          // also reflected. They are only persisted after the order save succeeds.
          List<OrderDetail> source = new ArrayList<>(detailBillAdapter.getNonPromotionDetails());
          source.addAll(orderDetails);
          weightItemList = WeighItemFactory.buildWeighItems(
                  isFromTable ? WeighItemFactory.OrderAction.ADD_ORDER : WeighItemFactory.OrderAction.EDIT_ORDER,
                  order, source);
      }

      orderDetailList.addAll(detailBillAdapter.getNonPromotionDetails());
      orderDetailList.addAll(orderDetails);
      EnumEventType.EnumOrderEventType orderEventType = getOrderEventType();
      // When the payment screen is going to be shown, the save is recorded with no order event.
      EnumEventType.EnumOrderEventType eventType = isShowPayment ? EnumEventType.EnumOrderEventType.NONE : orderEventType;
      // A deposit is only applied when it has a customer name and unsaved changes. If it fails,
      // the method returns false before the order itself is saved.
      if (depositObject != null && !MISACommon.isNullOrEmpty(depositObject.getCustomerName()) && depositObject.getEditMode() != EditMode.NONE) {
        String shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
        if (!applyDeposit(shiftRecord, order)) {
          //Lưu thất bại.
          new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_save_deposit_take_money_failed)).show();
          return false;
        }
        // The deposit is marked NONE so that a repeated save does not apply it again.
        depositObject.setEditMode(EditMode.NONE);
        depositChanged = true;
      }
      CommonBussiness.setOrderDinningList(order, tableReferences);
      List<OrderDetail> orderDetailPreparedList =  new ArrayList<>();
      boolean isPrintViaPC = MISACommon.isPrintOrderViaPc();
      boolean printCheckOutOrder = MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType());
      boolean shouldSaveChangedOrder = shouldSaveChangedOrderWithHistory();
      boolean isAutoSendKitchen = PermissionManager.getInstance().isAutoSendKitchenOnChange()
          && shouldSaveChangedOrder;
      // Details are collected for the kitchen when the print info is shown for an at-restaurant
      // order that is either sent to the kitchen or paid with auto-send on checkout, or when
      // auto-send on change applies.
      if ((MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT
          && (saveType == SaveType.SENT_KITCHEN || (printCheckOutOrder && saveType == SaveType.PAYMENT)))
          || isAutoSendKitchen) {
        if (isPrintViaPC) {
          for (OrderDetail orderDetail : orderDetailList) {
            if (orderDetail.getEEditMode() != EditMode.DELETE && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
              boolean isAllowSendKitchen = true;
              // When a send-time window is given, details whose send-time index is past its upper
              // bound (getToTime) are held back.
              if (timeSendKitchenInfo != null && orderDetail.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime()) {
                isAllowSendKitchen = false;
              }
              if (isAllowSendKitchen) {
                orderDetailPreparedList.add(orderDetail);
              }
            }
          }
        } else {
          for (OrderDetail orderDetail : orderDetailList) {
            // Without PC printing, only details flagged as recently sent whose status is at most
            // SENT are taken.
            if (orderDetail.getEEditMode() != EditMode.DELETE && orderDetail.getOrderDetailStatus() <= OrderDetailStatus.SENT.getValue() && orderDetail.isRecentlySendKitchen()) {
                orderDetailPreparedList.add(orderDetail);
            }
          }
        }
        // Outside the print-via-PC path, the guest check turn is raised before the order is saved,
        // so the saved order already carries the new turn. The PC path raises it only after a
        // successful save, further below.
        if (!isPrintViaPC && !orderDetailPreparedList.isEmpty()) {
          // This increment happens before saveOrderTablet. When the save fails, the else branch at
          // the end takes one off again for the same non-PC path.
          order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);

          for (OrderDetail x : orderDetailList) {
            ReprintHistoryBase reprintHistoryBase = x.getReprintHistoryBase();
            // Reprint content is refreshed only for details already sent, so a reprint shows the
            // current order data.
            if (reprintHistoryBase != null && x.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
              SendKitchenBarUtils.setDataContentFromDetail(reprintHistoryBase, order, x);
            }
          }
        }
      }

      PrepareOrderData prepData = new PrepareOrderData();
      if (PermissionManager.getInstance().isDefaultAllowed()) {
        prepData.setOrder(order);
        PrepareOrderDetailDataResult detailDataResult = new PrepareOrderDetailDataResult();
        detailDataResult.setOrderDetailLocalList(orderDetailList);
        prepData.setPrepareOrderDetailDataResult(detailDataResult);
        // The "before change" snapshot must be read before saveOrderTablet runs, because after the
        // save the database holds the new state. A new order (ADD) has no earlier state, so
        // nothing is read for it.
        if (order.getEditMode() != EditMode.ADD.getValue()) {
          Order orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
          List<OrderDetail> orderDetailList1 =
              SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
          prepData.setOrderBeforeChange(orderBeforeChange);
          prepData.setListOrderDetailBeforeChange(orderDetailList1);
        }
      }

      // Everything that follows depends on this result. On failure, no print, history or
      // navigation step runs.
      isSaveSuccess = SQLiteOrderTabletBL.getInstance().saveOrderTablet(order, orderDetailList, tableReferences, eventType, saveType, bookingOrderDetails);
      if (isSaveSuccess) {
        boolean isAutoPrintInMobile = PermissionManager.getInstance().canUseOnDevice();
        boolean isSaveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();
        if (weightItemList != null && weightItemList.size() > 0) {
          SQLiteWeighItemBL.getInstance().saveListWeighItem(weightItemList);
        }
        postUpdateOrderList();
        confirmBookingChange();
        SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
        if (customer != null) {
          SQLiteCustomerBL.getInstance().saveOrder(customer);
        }
        // After the first successful save of a table or booking order, the flags are cleared so
        // that later saves treat it as an edit. The auto ID is advanced once.
        if (editChange && (isFromTable || isBookingOrder)) {
          isBookingOrder = false;
          isFromTable = false;
          SQLiteOrderTabletBL.getInstance().updateAutoID();
        }
        handleSaveAction(saveType);
        handleDiagramAction(saveType);

        // This is a copy of the adapter's details, so the callbacks below work on the state as it
        // was at save time.
        List<OrderDetail> currentDetails = new ArrayList<>(detailBillAdapter.getNonPromotionDetails());

        List<OrderDetail> orderDetailsForPrint;
        // The checkout selection is used when paying with auto-send on checkout, or when auto-send
        // on change applies.
        if ((printCheckOutOrder && saveType == SaveType.PAYMENT) || isAutoSendKitchen) {
          orderDetailsForPrint = KitchenPrintBusiness.getSendableOrderDetailsWithoutWeighing(currentDetails);
        } else {
          orderDetailsForPrint = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(currentDetails);
        }

        // On the PC path the turn is raised only after the save has succeeded, and only when some
        // detail was actually prepared for the kitchen.
        if (isPrintViaPC && MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT
            && !orderDetailPreparedList.isEmpty()) {
          order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
        }
        boolean isOrderDetailListHasOrderDetail = orderDetailsForPrint != null && !orderDetailsForPrint.isEmpty();
        boolean isNeedGetPreparedDataValidate = printCheckOutOrder && saveType == SaveType.PAYMENT;
        // A kitchen or bar ticket must be saved when auto-send applies, or when paying with
        // checkout auto-send and there is either something to print or a changed order to save.
        boolean isNeedSaveKitchenBar = isAutoSendKitchen || (isNeedGetPreparedDataValidate && (isOrderDetailListHasOrderDetail
            || shouldSaveChangedOrder));
        if (!isAutoPrintInMobile && isSaveDataForChangeOrder) {
          // The history entry is recorded as SENT_KITCHEN whenever a kitchen or bar ticket is
          // needed, even if the user chose another save type.
          SaveType saveTypeHistory =
              isNeedSaveKitchenBar ? SaveType.SENT_KITCHEN : saveType;
          SQLiteOrderTabletBL.getInstance().saveOrderHistory(order, saveTypeHistory, bookingOrderDetails);
        }
        boolean isPrintLabelEnable = PrintLabelManager.isPrintLabelSelected();
        // The label list is filled only when label printing is enabled. It is captured now for the
        // callbacks.
        List<OrderDetail> labelDetails = new ArrayList<>();
        if (isPrintLabelEnable) {
          labelDetails.addAll(KitchenPrintBusiness.getSendableOrderDetailsWithoutWeighing(currentDetails));
        }
        switch (saveType) {
          case SENT_KITCHEN:
            // Gửi phiếu chế biến đơn hàng
            processPrintOrder(SaveType.SENT_KITCHEN, currentDetails, timeSendKitchenInfo, new IPrintOrderResultListener() {
              @Override
              public void onPrintViaPCCompleted() {
                try {
                  if (PrintLabelManager.isPrintLabelSelected()) {
                    EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSendKitchenBarResult(true, editChange, timeSendKitchenInfo);
              }

              @Override
              public void onNoPrintActionAndContinue() {
                try {
                  if (PrintLabelManager.isPrintLabelSelected()) {
                    EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                try {
                  if (isAutoPrintInMobile) {
                    OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance()
                        .getOrderChangedHistoryByRefID(order.getOrderID());
                    SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness
                        .createOrderChangeResult(order, currentDetails, orderChangedHistory, false);
                    if (sendKitchenHistoryPropertyChanged != null
                        && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null
                        && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
                      SQLiteSendKitchenHistoryBL.getInstance()
                          .saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
                    }
                    OrderChangedHistoryBusiness.saveOrderChangeHistory(false,
                        order.getOrderID(), true);
                  }
                  KitchenSendBusiness.saveOrderKitchenDates(order, currentDetails, KitchenOrderStatus.SENT_KITCHEN);
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  onSendKitchenBarResult(true, editChange, timeSendKitchenInfo);
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }

              @Override
              public void onPrintDirectAndContinue() {
                try {
                  if (isAutoPrintInMobile) {
                    OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
                    OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                    if (MISACommon.isSelectPrintOrder()) {
                      EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true, orderChangedHistory));
                    }
                  } else {
                    if (MISACommon.isSelectPrintOrder()) {
                      EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true));
                    }
                  }

                  try {
                    if (PrintLabelManager.isPrintLabelSelected()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  } catch (Exception e) {
                    MISACommon.logException(e);
                  }
                  PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  onSendKitchenBarResult(true, editChange, timeSendKitchenInfo);
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }

              @Override
              public void onPrintFailed() {
                onSendKitchenBarResult(false, editChange, timeSendKitchenInfo);
              }
            });
            break;
          case SAVE:
            // Lưu đơn, trường hợp gửi phiếu huỷ chế biến, hiện hành động SENT KITCHEN ở state
            // hoặc xác nhận huỷ món, hiện hành động SAVE ở state
            SaveType saveTypePrintAction = isNeedSaveKitchenBar ? SaveType.SENT_KITCHEN : SaveType.SAVE;
            processPrintOrder(saveTypePrintAction, currentDetails, timeSendKitchenInfo, new IPrintOrderResultListener() {
              @Override
              public void onPrintViaPCCompleted() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.isPrintLabelSelected()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSaveOrderResult(editChange);
              }

              @Override
              public void onNoPrintActionAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.isPrintLabelSelected()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSaveOrderResult(editChange);
              }

              @Override
              public void onPrintDirectAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    try {
                      if (PrintLabelManager.isPrintLabelSelected()) {
                        EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                      }
                    } catch (Exception e) {
                      MISACommon.logException(e);
                    }
                  }


                  // Printing and weigh-item events happen only when something needs printing or a
                  // kitchen or bar ticket must be saved, and order printing is enabled. If
                  // printCommon is null, the action falls back to CANCEL_PRINT, so nothing prints.
                  if ((isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) && PrintCommon.isPrintEnabled()) {
                    PrintCommon.PrintAction printAction = PrintCommon.PrintAction.CANCEL_PRINT;
                    if (printCommon != null) {
                      printAction = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
                    }
                    // SETTING_PRINT leaves the callback early. The prepared order is then not
                    // audited and onSaveOrderResult is not called on this path.
                    if (printAction == PrintCommon.PrintAction.SETTING_PRINT){
                      return;
                    }
                    if (printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                      // When a kitchen or bar ticket is needed, change history is saved and full
                      // kitchen events are posted. Otherwise only a print-only weigh-item event is
                      // sent.
                      if (isNeedSaveKitchenBar) {
                        if (isAutoPrintInMobile) {
                          OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
                          OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                          if (MISACommon.isSelectPrintOrder()) {
                            EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true, orderChangedHistory));
                          }
                        } else {
                          if (MISACommon.isSelectPrintOrder()) {
                            EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true));
                          }
                        }
                        PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                      } else {
                        WeighItemPrintData weighItemPrintData = new WeighItemPrintData(order.getOrderID(), true);
                        weighItemPrintData.setPrinted(true);
                        EventBus.getDefault().post(weighItemPrintData);
                      }
                    }
                  }
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  onSaveOrderResult(editChange);
                } catch (Exception e) {
                  MISACommon.logException(e);
                }

              }

              @Override
              public void onPrintFailed() {
                onSaveOrderResult(editChange);
              }
            });
            break;
          case SAVE_AND_ADD:
            // Lưu và thêm
            SaveType savePrintActionAdd = isNeedSaveKitchenBar ? SaveType.SENT_KITCHEN : SaveType.SAVE_AND_ADD;
            processPrintOrder(savePrintActionAdd, currentDetails, timeSendKitchenInfo, new IPrintOrderResultListener() {
              @Override
              public void onPrintViaPCCompleted() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.isPrintLabelSelected()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSaveOrderSuccessContinue();
              }

              @Override
              public void onNoPrintActionAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.isPrintLabelSelected()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                AuditingLogBuilder.logPreparedOrder(prepData);
                onSaveOrderSuccessContinue();
              }

              @Override
              public void onPrintDirectAndContinue() {
                try {
                  try {
                    if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                      if (PrintLabelManager.isPrintLabelSelected()) {
                        EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                      }
                    }
                  } catch (Exception e) {
                    MISACommon.logException(e);
                  }

                  if ((isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar)
                      && PrintCommon.isPrintEnabled()) {
                    PrintCommon.PrintAction printAction =
                        printCommon != null
                            ? printCommon.checkPrintState(
                            getActivity(), getChildFragmentManager(), false)
                            : PrintCommon.PrintAction.CANCEL_PRINT;
                    if (printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                      if (isNeedSaveKitchenBar) {
                        if (isAutoPrintInMobile) {
                          OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
                          OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                          if (MISACommon.isSelectPrintOrder()) {
                            EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true, orderChangedHistory));
                          }
                        } else {
                          if (MISACommon.isSelectPrintOrder()) {
                            EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true));
                          }
                        }
                        PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                      } else {
                        WeighItemPrintData weighItemPrintData = new WeighItemPrintData(order.getOrderID(), true);
                        weighItemPrintData.setPrinted(true);
                        EventBus.getDefault().post(weighItemPrintData);
                      }
                    }
                  }
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  onSaveOrderSuccessContinue();
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }

              @Override
              public void onPrintFailed() {
                onSaveOrderSuccessContinue();
              }
            });
            break;
          case PAYMENT:
            // The payment flow is told to show payment whenever checkout auto-send or auto-send on
            // change applies, or some details still need printing.
            boolean isNeedShowPayment = printCheckOutOrder || isAutoSendKitchen;
            boolean isOrderDetailSendKitchen = orderDetailsForPrint != null && orderDetailsForPrint.size() > 0;
            isNeedShowPayment = isNeedShowPayment || isOrderDetailSendKitchen;
            // This is an effectively final copy, so the anonymous listener can read it.
            boolean finalIsNeedShowPayment = isNeedShowPayment;
            SaveType savePrintActionPayment = isNeedSaveKitchenBar ? SaveType.SENT_KITCHEN : SaveType.PAYMENT;
            processPrintOrder(savePrintActionPayment, currentDetails, timeSendKitchenInfo, new IPrintOrderResultListener() {
              @Override
              public void onPrintViaPCCompleted() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.isPrintLabelSelected()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                AuditingLogBuilder.logPreparedOrder(prepData);
                editOrder(finalIsNeedShowPayment);
              }

              @Override
              public void onNoPrintActionAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.isPrintLabelSelected()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                AuditingLogBuilder.logPreparedOrder(prepData);
                editOrder(finalIsNeedShowPayment);
              }

              @Override
              public void onPrintDirectAndContinue() {
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintLabelManager.isPrintLabelSelected()) {
                      EventBus.getDefault().post(new OrderPrintData(order, labelDetails));
                    }
                  }
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
                try {
                  if (isOrderDetailListHasOrderDetail || isNeedSaveKitchenBar) {
                    if (PrintCommon.isPrintEnabled()) {
                      PrintCommon.PrintAction printAction =
                          printCommon != null
                              ? printCommon.checkPrintState(
                              getActivity(), getChildFragmentManager(), false)
                              : PrintCommon.PrintAction.CANCEL_PRINT;
                      if (printAction == PrintCommon.PrintAction.PROCESS_PRINT) {
                        if (isNeedSaveKitchenBar) {
                          if (isAutoPrintInMobile) {
                            OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
                            OrderChangedHistoryBusiness.saveOrderChangeHistory(false, order.getOrderID(), true);
                            if (MISACommon.isSelectPrintOrder()) {
                              EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true, orderChangedHistory));
                            }
                          } else {
                            if (MISACommon.isSelectPrintOrder()) {
                              EventBus.getDefault().post(new WeighItemPrintData(order.getOrderID(), true));
                            }
                          }
                          PrintOrderUtils.postOrderPrintEvent(order, orderDetailPreparedList);
                        } else {
                          WeighItemPrintData weighItemPrintData = new WeighItemPrintData(order.getOrderID(), true);
                          weighItemPrintData.setPrinted(true);
                          EventBus.getDefault().post(weighItemPrintData);
                        }
                      }
                      // isCancelled is set whenever order printing is enabled on this path,
                      // whatever the chosen print action was.
                      isCancelled = true;
                    }
                  }
                  AuditingLogBuilder.logPreparedOrder(prepData);
                  editOrder(finalIsNeedShowPayment);
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }

              @Override
              public void onPrintFailed() {
                editOrder(finalIsNeedShowPayment);
              }
            });
            break;
        }
        // The order list is reloaded right after the print flow has started. The listener
        // callbacks may still be pending.
        mainActivity.reloadOrderList();
      } else {
        if (saveType == SaveType.SENT_KITCHEN) {
          showToast(R.string.create_order_msg_send_kitchen_bar_failed);
        } else {
          showToast(R.string.create_order_msg_save_order_failed_mobile);
        }
        // This undoes the pre-save increment of the guest check turn made in the non-PC send path.
        // The PC path never raised the turn before saving, so it is left alone here.
        if(!isPrintViaPC){
          order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
        }
      }
      // The time-slot change is logged whether or not the save succeeded.
      logTimeSlotChange();
    } catch (Exception e) {
      MISACommon.logException(e);
    }
    // The result shows only whether the database save succeeded. Printing outcomes arrive later
    // through the listener. Any exception is logged, and whatever result had been reached is
    // returned.
    return isSaveSuccess;
  }

    private boolean isProcessingOrder;
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != currentOrderTypePosition)
                changeOrderType(position,true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private boolean hasRemovedDetails = true;

    /**
     * show popup phiếu đặt không thể sửa số báo cho bếp lớn hơn 1 lần
     */
    private void showCannotChangeTimesDialog2() {
        // The dialog only informs the user; both callbacks do nothing.
        MessageDialog messageDialog = MessageDialog.createWithButton(getString(R.string.common_btn_yes), getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        messageDialog.setOKListener(new MessageDialog.IOKListener(){
            @Override
            public void onClose() {
            }

            @Override
            public void onOK() {
            }
        });
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * cập nhật inventory item từ combobox mới
     *
     * @param list the list
     */
    private void updateInventoryItems(List<InventoryItem> list) {
        // The list is cleared and refilled in place, so holders of pricedInventoryItems see the new
        // items. list must not be null.
        if (pricedInventoryItems != null) {
            pricedInventoryItems.clear();
            pricedInventoryItems.addAll(list);
        }
    }

    /**
     * cập nhật xem có hiển thị trợ lý hay không
     */
    @SuppressLint({})
    private void updateAssistantVisibility() {
        if (AppController.isPocEnabled()) {

            // The assistant fragment is added only once; a later call finds it by container ID and
            // does not add a second one.
            if (getChildFragmentManager().findFragmentById(R.id.fragmentAssistant) == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.fragmentAssistant, new AssistantFragment()).commitAllowingStateLoss();
            }

            // While the assistant is shown, both the suggestion panel and its button are hidden.
            layoutSuggestProduct.setVisibility(View.GONE);
            btnShowSuggestProduct.setVisibility(View.GONE);
        } else {
            // Without the assistant, only the suggestion button can show; the panel stays hidden
            // in both branches.
            if (AppController.isSuggestInventoryEnabled()) {
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
            } else {
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.GONE);
            }

            // Removing the assistant is wrapped so that a failed fragment transaction is logged
            // and the padding update below still runs.
            try {
                Fragment assistantFragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
                if (assistantFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(assistantFragment).commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        // Padding is recalculated after every visibility change in either branch.
        updateLayoutPadding();
    }

    /**
     * Tìm index của promotion dish tương ứng với parent dish
     *
     * @param details   danh sách chi tiết order
     * @param parentDetail chi tiết order cha
     * @return vị trí promotion dish hoặc -1 nếu không tìm thấy
     */
    final int findPromotionDishIndex(List<OrderDetail> details, OrderDetail parentDetail) {
        // Returns the first promotion detail whose parent ID equals the parent's detail ID, or -1
        // if none. Each promotion detail must have a non-null parent ID, or equals throws.
        for (int i = 0; i < details.size(); i++) {
            OrderDetail currentDetail = details.get(i);
            if (currentDetail.isPromotionDish() &&
                    currentDetail.getParentID().equals(parentDetail.getOrderDetailID())) {
                return i;
            }
        }
        return -1;
    }
    private boolean isAllItemsNew = false;

    private void setupCategoryList() {
        // Categories are loaded only when none are cached; the adapter and a horizontal layout
        // manager are set on every call.
        if (categories == null || categories.isEmpty()) {
            loadCategories();
        }


        categoryAdapter.setData(categories);
        rvMasterCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvMasterCategory.setAdapter(categoryAdapter);

    }

    private void selectDetailItem(int position) {
        try {

            List<OrderDetail> selectedItems = detailBillAdapter.getNonPromotionDetails();

            // Sort order is updated before the selection changes, so the notified rows show the
            // current order.
            updateSortOrder(selectedItems);

            int oldPosition = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(position);

            // -1 means no previous selection, so there is no old row to redraw.
            if (oldPosition != -1) {
                detailBillAdapter.notifyItemChanged(oldPosition);
            }
            detailBillAdapter.notifyItemChanged(position);


            // The scroll is delayed 100 ms so the item change notifications are handled first.
            new android.os.Handler().postDelayed(() -> {
                scrollToPosition(position);
            }, 100);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void saveOrderWithoutKitchenInfo(SaveType saveType, ISaveOrder iSaveOrder) {
        // Passes null kitchen-send info and true for isPayment.
        saveOrderInternal(saveType, null, iSaveOrder, true);
    }


    private void showDeliveryInfoDialog() {
        try {

            OrderType typeOld = order.getEOrderType();
            DeliveryInfoDialog deliveryInfoFragment = DeliveryInfoDialog.newDepositInstance(getActivity(), order, depositObject);
            // The sale policy by area is applied only when the first table reference has a
            // non-null area ID; an empty or null list skips it.
            if ((tableReferences != null && tableReferences.size() != 0 ? tableReferences.get(0).getAreaID() : null) != null) {
                deliveryInfoFragment.setEditingDeposit(MISACommon.dbOptionValues.isApplySalePolicyByArea());
            }

            deliveryInfoFragment.setDeliveryInfoArgs(new IDeliveryInfoArgs() {

                @Override
                public Order IGetOrder() {
                    return getOrder();
                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                    setCustomer(customer);

                }

                @Override
                public void IUpdateQuantityCustomer(boolean isEdit) {
                    autoFillNumberOfPeople(isEdit);
                }

                @Override
                public void IUpdateStateViewSearchTable() {
                    updateOrderTypeUi();
                    // typeOld is captured when the dialog opens, so details are reloaded only if
                    // the dialog changed the order type.
                    if (typeOld != order.getEOrderType())
                        reloadOrderDetails();


                }

                @Override
                public void IUpdateStatusQuantityCustomer() {
                    updateOrderTypeUi();
                }

                @Override
                public void IUpdateView() {
                    updateView();
                }

                @Override
                public void IUpdateViewTableName() {
                    refreshTableName();
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return getDinningTableReferences();
                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject deposit, CAReceipt caReceipt, BADeposit baDeposit, boolean isNotAddDepositDetail, boolean changeTable, boolean isEditCusomer) {
                    applyOrderState(deposit, caReceipt, baDeposit, isNotAddDepositDetail, changeTable, isEditCusomer);
                }

                @Override
                public void setIQuantityCustomer(int quantityCustomer) {
                    setNumberOfPeople(quantityCustomer);
                }

                @Override
                public void updateSpinnerOrderType(int orderType) {
                    // In delivery-only mode the spinner lacks the first order type, so the
                    // incoming index is shifted down by one and clamped at 0; for example 2
                    // becomes 1 and 0 stays 0.
                    if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                        orderType--;

                        if (orderType < 0)
                            orderType = 0;
                    }

                    // The listener is detached so that setSelection does not fire
                    // itemSelectedListener; changeOrderType is called directly with false instead,
                    // and the listener is restored afterwards.
                    spOrderType.setOnItemSelectedListener(null);
                    spOrderType.setSelection(orderType);
                    changeOrderType(orderType, false);

                    spOrderType.setOnItemSelectedListener(itemSelectedListener);
                }
            });
            deliveryInfoFragment.setCancelable(false);
            deliveryInfoFragment.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xá»­ lÃ½ lock order fragment
     *
     * @param saveType loáº¡i save
     */
    private void handleSaveAction(SaveType saveType) {

        // Returns without action when the activity or its table fragment is missing.
        if (mainActivity == null) return;

        try {

            OrderFirstFragment orderFirstFragment = mainActivity.getTableFragment();
            if (orderFirstFragment == null) return;

            // Every handled save type ends with the table fragment locked; save types not listed
            // leave it unchanged.
            switch (saveType) {
                case SENT_KITCHEN:
                    if (!mainActivity.isAddOrderWhenSendingKitchen()) {
                        orderFirstFragment.setLocked(true);
                    } else {
                        orderFirstFragment.setLocked(true);
                    }
                    break;

                case SAVE:
                    int currentTabPosition1 = mainActivity.getViewPager().getCurrentItem();
                    int orderTabPosition1 = mainActivity.getCurrentTabIndex();
                    if (currentTabPosition1 == orderTabPosition1) {
                        orderFirstFragment.setLocked(true);
                    } else {
                        orderFirstFragment.setLocked(true);
                    }
                    break;

                case SAVE_AND_ADD:
                case PAYMENT:
                    orderFirstFragment.setLocked(true);
                    break;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private int getColorCompat(int colorRes) {
        return ContextCompat.getColor(getActivity(), colorRes);
    }


    /*-----------------------Order logic--------------------------*/

    /**
     * khởi tạo order mới
     */
    private void initNewOrder() {
        try {
            orderId = MISACommon.generateUuid();
            order = new Order();
            order.setOrderID(orderId);

            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                order.setEOrderType(OrderType.DELIVERY);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            } else {
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
            }

            // lấy max refno
            String nextRefno = SQLiteOrderBL.getInstance().getRefNo();
            order.setOrderNo(nextRefno);

            order.setEEditMode(EditMode.ADD);
            // The snapshot is taken before number of people, PWD, student counts and time slot are
            // set, so those values on originalOrder keep their Order defaults.
            originalOrder = MISAClonator.getInstance().cloneObject(order, Order.class);
            // numberOfPeople is copied into the order before it is reset to 0 further down; moving
            // the reset above this line would always store 0.
            order.setNumberOfPeople(numberOfPeople);
            order.setNumberOfPWD(0);
            order.setNumberOfStudent(0);
            hasRemovedDetails = true;
            if (timeSlot != null)
                order.setTimeSlotID(timeSlot.getTimeSlotID());

            // resetOrderState runs before order.cloneObject, so the clone holds the state after
            // the reset.
            resetOrderState();

            //clone order Object
            order.cloneObject();

            addMoreOrder = false;
            isAllItemsNew = false;
            numberOfPeople = 0;

            timesToSendKitchen = 0;
            hasBookingChanges = false;
            tableReferences = new ArrayList<>();
            bookedTableReferences = new ArrayList<>();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void saveOrderInternal(SaveType saveType, TimeSendKitchenInfo oldTimeSendKitchenInfo, ISaveOrder iSaveOrder, boolean isPayment) {
        // Saving needs a valid customer count, a network connection and a selected print order, in
        // that order. With no print order, only the printer settings prompt is shown and nothing
        // is saved.
        if (checkCustomerNumber()) {
            if (MISACommon.isNetworkConnected(getContext())) {
                if (MISACommon.isSelectPrintOrder()) {
                    // The progress dialog is shown before processSaveOrder starts, so
                    // processSaveOrder or its callback must dismiss it.
                    showProgressDialog();
                    saveOrder(saveType, oldTimeSendKitchenInfo, isPayment, iSaveOrder);
                } else {
                    confirmSettingPrinter(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            try {
                                CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int position) {
                        }
                    });
                }
            } else {
                // Retry calls this method again with the same arguments, so every check repeats;
                // the negative button closes the fragment without saving.
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int position) {
                        try {
                            closeFragment();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int position) {
                        try {
                            saveOrderInternal(saveType, oldTimeSendKitchenInfo, iSaveOrder, isPayment);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        }
    }

    private void selectTable() {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAnalytics().logEvent("AddOrder_SelectTable", bundle);
        // The move-table confirmation appears only when it is enabled, the order already has a
        // table name, and skipping is not set; otherwise the table dialog opens at once.
        if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable() && !MISACommon.isNullOrEmpty(order.getTableName()) && !PermissionManager.getInstance().isAlwaysDisabled()) {
            confirmMoveTable(this.order, () -> {
                showSelectTableDialog();
            });
        } else {
            showSelectTableDialog();
        }
    }

    /**
     * Xử lý sự kiện khi lưu order
     */
    private void handleDiagramAction(SaveType saveType) {
        try {
            MapFragment mapFragment = mainActivity.getMenuFragment();
            if (mapFragment == null)
                return;

            DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
            if (diagramFragment == null)
                return;

            // Marks whether the diagram must reload: after SAVE it reloads only when the current
            // pager page is not the order tab, after SAVE_AND_ADD and PAYMENT always, and after
            // SENT_KITCHEN only when not adding an order while sending to the kitchen. Other save
            // types leave the flag unchanged.
            switch (saveType) {
                case SENT_KITCHEN:
                    if (!mainActivity.isAddOrderWhenSendingKitchen()) {
                        diagramFragment.setNeedsReload(true);
                    }
                    break;
                case SAVE:
                    int currentTabPosition1 = mainActivity.getViewPager().getCurrentItem();
                    int orderTabPosition1 = mainActivity.getCurrentTabIndex();
                    if (currentTabPosition1 == orderTabPosition1) {
                        diagramFragment.setNeedsReload(false);
                    } else {
                        diagramFragment.setNeedsReload(true);
                    }
                    break;
                case SAVE_AND_ADD:
                case PAYMENT:
                    diagramFragment.setNeedsReload(true);
                    break;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * disable table and customer controls
     */
    private void updateTableControls() {
        // In delivery-only mode the table, customer and booking controls are hidden. Otherwise the
        // table selector is hidden and disabled, and the customer and booking controls stay
        // visible but are greyed out and disabled.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            // Giao hàng: ẩn hết control chọn bàn
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        } else {
            viewTableSelector.setVisibility(View.GONE);

            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);

            viewBtnCustomer.setEnabled(false);

            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled),
                    PorterDuff.Mode.SRC_IN);

            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_disabled));

            viewTableSelector.setClickable(false);
            viewTableSelector.setEnabled(false);

            tvTableName.setTextColor(getColorCompat(R.color.my_disabled));

            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            setBookingIconEnabled(false);
        }

        // The filled order-type icon is set in both modes.
        imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
    }

    /**
     * counts the details that have no parent detail
     *
     * @return number of such details
     */
    private int countPromotionDishes() {
        // Counts only entries of the non-promotion list whose parent ID is null or empty; an empty
        // or null list gives 0.
        List<OrderDetail> nonPromoDetails = detailBillAdapter.getNonPromotionDetails();
        if (nonPromoDetails == null || nonPromoDetails.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (OrderDetail orderDetail : nonPromoDetails) {
            if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                count++;
            }
        }
        return count;
    }


    private void loadOrderData2(IOrderLoaderCallback iOrderLoaderCallback) {
        loadOrderData(iOrderLoaderCallback);
    }

    /**
     * xử lý khi chọn time slot
     *
     * @param newTimeSlot   timeslot mới
     * @param selectedTimeSlot timeslot đang chọn
     */

    private void onTimeSlotSelected(TimeSlot newTimeSlot, TimeSlot selectedTimeSlot) {
        try {
            timeSlot = newTimeSlot;

            // newTimeSlot must not be null; a null throws here and is caught and logged below,
            // after timeSlot has already been set to null.
            String newTimeSlotID;
            newTimeSlotID = newTimeSlot.getTimeSlotID();

            boolean shouldLoad = false;

            // A new slot reloads items when its ID differs from the selected one, or when nothing
            // was selected and the new ID is neither empty nor the all-zero GUID string; an
            // unchanged ID causes no reload.
            if ((selectedTimeSlot != null && !TextUtils.equals(selectedTimeSlot.getTimeSlotID(), newTimeSlotID)) ||
                    (selectedTimeSlot == null && (
                            !MISACommon.isNullOrEmpty(newTimeSlot.getTimeSlotID()) && !TextUtils.equals(newTimeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")))) {
                shouldLoad = true;
            }

            if (shouldLoad) {
                loadTimeSlotItems(newTimeSlotID);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    private boolean isLoaded;
    public boolean isInitialized = false;
    int pendingCount;

    private void saveOrder(SaveType saveType, TimeSendKitchenInfo timeSendKitchenInfo, boolean isShowToast, ISaveOrder iSaveOrder) {
        try {
            // Order ở local đã bị sửa -> chuyển trạng thái sang EDIT
            if (!isFromTable && order.isChanged()) {
                if (order.getEEditMode() == EditMode.NONE) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }

            // When the order is not opened from a table, returned invoice quantities are reset to
            // 0 on both the removed lines and the shown lines before saving.
            if (!isFromTable) {
                for (OrderDetail item : orderDetails) {
                    item.setReturnSAInvoiceQuantity(0d);
                }
                for (OrderDetail item : detailBillAdapter.getNonPromotionDetails()) {
                    item.setReturnSAInvoiceQuantity(0d);
                }
            }

            List<OrderDetail> orderDetailResults = new ArrayList<>();

            order.setRefreshSAInvoice(true);
            int sortOder = 1;
            // Sort order follows the adapter's display order and starts at 1. For example, three
            // lines get 1, 2 and 3.
            for (OrderDetail item : detailBillAdapter.getNonPromotionDetails()) {
                item.setSortOrder(sortOder++);
                // Lines added in this session keep ADD. Every other line works out its own edit
                // mode.
                if (item.getEEditMode() != EditMode.ADD) {
                    item.updateEditMode();
                }
                // For OTHER_DIFFERENT lines the amount is recomputed as rounded quantity times
                // unit price. For example, 3 × 15000 gives 45000.
                if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    item.setAmount(MISACommon.roundAmount(item.getQuantity() * item.getUnitPrice()));
                }
            }
            // orderDetails holds lines removed from the bill, for example by a product change.
            // Each one is saved as a DELETE.
            for (OrderDetail item : orderDetails) {
                item.setEEditMode(EditMode.DELETE);
            }

            // The merge runs on a clone, so merging lines for the kitchen never changes the rows
            // the adapter shows.
            List<OrderDetail> orderDetailResultsToKitchen = MISAClonator.getInstance().cloneEach(detailBillAdapter.getNonPromotionDetails(), OrderDetail.class);
            Map<String, List<OrderDetail>> listMapResult = OrderDetailMerger.mergeByInventoryItemSubOrders(orderDetailResultsToKitchen);
            orderDetailResultsToKitchen = listMapResult.get("ORDER_DETAIL_MERGE");
            List<OrderDetail> orderDetailsDelete = listMapResult.get("ORDER_DETAIL_DELETE");

            // The list to save is built in a fixed order: merged lines first, then the lines the
            // merger dropped, then lines already removed from the bill (marked DELETE above).
            orderDetailResults.addAll(orderDetailResultsToKitchen);
            orderDetailResults.addAll(orderDetailsDelete);
            orderDetailResults.addAll(orderDetails);

            // A deposit is written only when it has a customer name and a pending edit mode. If
            // writing it fails, the save stops here and the progress dialog is closed.
            if (depositObject != null && !MISACommon.isNullOrEmpty(depositObject.getCustomerName()) && depositObject.getEditMode() != EditMode.NONE) {
                String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();

                boolean isInsertDepositSuccess = applyDeposit(shiftRecordID, order);
                if (!isInsertDepositSuccess) {
                    new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_save_deposit_take_money_failed)).show();
                    dismissProgressDialog();
                    return;
                }
            }
            CommonBussiness.setOrderDinningList(order, tableReferences);
            PrepareOrderData prepareOrderData = SQLiteOrderTabletBL.getInstance().prepareOrderDataBeforeSaveOrderTablet(order, orderDetailResults);
            // The before-change snapshot for log auditing is read from the database while the old
            // rows are still stored. New orders (ADD) have no snapshot.
            if (PermissionManager.getInstance().isDefaultAllowed() && order.getEditMode() != EditMode.ADD.getValue()) {
                Order orderForLogAuditing = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
                List<OrderDetail> listOrderDetailForLogAuditing = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                prepareOrderData.setOrderBeforeChange(orderForLogAuditing);
                prepareOrderData.setListOrderDetailBeforeChange(listOrderDetailForLogAuditing);
            }
            List<OrderDetail> orderDetailForPrintCheckItems = new ArrayList<>();
            boolean isPrintBillForTakeAway = MISACommon.isTakeAwayOrder(order.getOrderType()) && saveType == SaveType.PAYMENT;
            boolean isOrderChanged = shouldSaveChangedOrderWithHistory();
            boolean isAutoPrintBill = PermissionManager.getInstance().isAutoSendKitchenOnChange() && isOrderChanged;
            // Java binds && tighter than ||, so the print-check-item setting and the at-restaurant
            // type apply only to the send-to-kitchen case. A take-away payment or an enabled auto
            // bill print enters this block whatever that setting is.
            if (MISACommon.shouldShowPrintInfo(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && saveType == SaveType.SENT_KITCHEN || (saveType == SaveType.PAYMENT && MISACommon.isTakeAwayOrder(order.getOrderType())) || isAutoPrintBill) {
                // Chỉ lấy những món chưa xoá, đã gửi bếp và vừa được gửi bếp
                for (OrderDetail item : orderDetailResults) {
                    if (item.getEEditMode() != EditMode.DELETE && item.getEOrderDetailStatus() == OrderDetailStatus.SENT && item.isRecentlySendKitchen()) {
                        orderDetailForPrintCheckItems.add(item);
                    }
                }

                // The guest check turn goes up by one only when at least one line is being
                // printed. A save that prints nothing leaves the turn as it was.
                if (!orderDetailForPrintCheckItems.isEmpty()) {
                    OrderBase orderBase = prepareOrderData.getOrderBaseToSync();
                    orderBase.setGuestCheckTurn(orderBase.getGuestCheckTurn() + 1);
                    // The new turn is copied to the prepared order and to the fragment's order so
                    // all three copies stay equal to the sync object's value.
                    prepareOrderData.getOrder().setGuestCheckTurn(orderBase.getGuestCheckTurn());
                    order.setGuestCheckTurn(orderBase.getGuestCheckTurn());
                    prepareOrderData.setOrderDetailListForPrintCheckItem(orderDetailForPrintCheckItems);
                }
            }
            List<OrderDetail> lstOrderDetailToKitchen;
            // With auto bill print or a take-away payment, sendable lines (including weighed ones)
            // are collected. Otherwise only canceled lines count as kitchen work.
            if (isAutoPrintBill || isPrintBillForTakeAway) {
                lstOrderDetailToKitchen = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(orderDetailResultsToKitchen);
            } else {
                lstOrderDetailToKitchen = KitchenPrintBusiness.getCanceledOrderDetails(orderDetailResultsToKitchen);
            }
            boolean isSendKitchen = lstOrderDetailToKitchen != null && lstOrderDetailToKitchen.size() > 0;
            // Take-away payment processes kitchen printing only when something is sent or the
            // order changed. Auto bill print always processes it.
            boolean isProcessPrintKitchen = isAutoPrintBill || (isPrintBillForTakeAway && (isSendKitchen || isOrderChanged));

            switch (saveType) {
                case PAYMENT:
                    saveOrderPayment(orderDetailResultsToKitchen, saveType, prepareOrderData, orderDetailResults, isShowToast, isSendKitchen, isProcessPrintKitchen, iSaveOrder);
                    break;

                case SENT_KITCHEN:
                    sendKitchenOrder(orderDetailResultsToKitchen, saveType, prepareOrderData, timeSendKitchenInfo, orderDetailResults, isShowToast, iSaveOrder);
                    break;

                case SAVE:
                    saveOrderOnly(orderDetailResultsToKitchen, saveType, prepareOrderData, orderDetailResults, isShowToast, isSendKitchen, isProcessPrintKitchen, iSaveOrder);
                    break;

                case SAVE_AND_ADD:
                    saveOrderWithAction(orderDetailResultsToKitchen, saveType, prepareOrderData, orderDetailResults, isShowToast, isSendKitchen, isProcessPrintKitchen, iSaveOrder);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            dismissProgressDialog();
            MISACommon.logException(e);
        }
    }

    final void confirmChangeItemByTime(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            ConfirmCancelOrderDialog confirmLoginAdmin = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                    getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_change_item_by_time));

            confirmLoginAdmin.setConfirmListener(confirmOrderDialog);

            confirmLoginAdmin.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void changeToDelivery(boolean isClearSpecPrice, boolean isFromTable, TypeOrder typeOrder) {
        try {
            // Empty address parts are stored as null rather than as empty strings.
            if (MISACommon.isNullOrEmpty(order.getProvinceOrCity())) {
                order.setProvinceOrCity(null);
            }
            if (MISACommon.isNullOrEmpty(order.getDistrict())) {
                order.setDistrict(null);
            }
            if (MISACommon.isNullOrEmpty(order.getWardOrCommune())) {
                order.setWardOrCommune(null);
            }

            boolean isContainAhm = TextUtils.equals(typeOrder.getDeliveryPartnerCode(), "AHM");

            normalizeOrderFields(order, isContainAhm);
            // The invoice is marked for refresh only when the partner changes. Depending on the
            // sale-channel setting, the partner is the sale channel ID or the delivery partner ID.
            if (!StringUtils.equals(PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(), typeOrder.getDeliveryPartnerID())) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }

            order.setDeliveryPartnerID(typeOrder.getDeliveryPartnerID());
            // The partner code is copied only when a partner ID is set and the partner code is
            // "AHM".
            if (order.getDeliveryPartnerID() != null && isContainAhm) {
                order.setOrderPartnerCode(typeOrder.getDeliveryPartnerCode());
            }
            order.setDeliveryForm(typeOrder.getDeliveryPartnerCode());
            if (MISACommon.isNullOrEmpty(order.getDeliveryNote())) {
                order.setDeliveryNote("");
            }
            CukcukCache.getInstance().putInt("Setting_Delivery_Time", sendKitchenCount);
            setNumberOfPeople(0);
            if (getDinningTableReferences() != null) {
                getDinningTableReferences().clear();
                refreshTableName();
                updateOrderTypeUi();
            }

            order.setEOrderType(OrderType.DELIVERY);
            prepareOrderForSave(order);

            autoFillNumberOfPeople(true);

            updateOrderTypeUi();

            //Không lưu tiền cọc nếu khách sửa sang
            if (depositObject != null) {
                order.setNotSavePrepay(true);
            }
            updateView();
            //Sau khi sửa Order type để so sánh
            TypeOrder currentTypeOrder = (TypeOrder) spOrderType.getItemAtPosition(selectedPosition);
            boolean isChangeOrderType = currentTypeOrder.getEnumOrderType() != order.getEOrderType();
            applyOrderState(depositObject, receipt, deposit, isChangeOrderType, isClearSpecPrice, isFromTable);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void addInventoryItem(InventoryItem inventoryItemSelected) {
        // A single tap adds a quantity of 1.
        addItemByType(inventoryItemSelected, 1);
    }

    // Loại sự kiện theo trạng thái order và màn hình chứa fragment
    @NonNull
    private EnumEventType.EnumOrderEventType getOrderEventType() {
        EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.OrderCreated_Card_Android;
        // Any edit mode other than EDIT or NONE counts as a new order. It is labelled Map only
        // under MapFragment (the table map) and Card otherwise.
        if (order.getEEditMode() != EditMode.EDIT && order.getEEditMode() != EditMode.NONE) {
            if (getParentFragment() instanceof MapFragment) {
                eventType = EnumEventType.EnumOrderEventType.OrderCreated_Map_Android;
            }
        } else if (getParentFragment() instanceof OrderFirstFragment) {
            eventType = EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android;
        } else if (getParentFragment() instanceof MapFragment) {
            eventType = EnumEventType.EnumOrderEventType.OrderUpdated_Map_Android;
        }
        return eventType;
    }

    private void showChangeProductDialog(int position, OrderDetail orderDetail) {
        try {
            double extraAmount;
            // On the first change the current item and price are recorded as the original, and
            // there is no extra charge yet.
            if (orderDetail.getOriginalItemID() == null) {
                orderDetail.setOriginalItemID(orderDetail.getItemID());
                orderDetail.setOriginalPrice(orderDetail.getUnitPrice());
                extraAmount = 0.0;
            } else {
                // If the original item is not in the loaded list, the original price already
                // stored on the line is used.
                InventoryItem originalItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getOriginalItemID(), pricedInventoryItems);
                if (originalItem != null) {
                    orderDetail.setOriginalPrice(originalItem.getPrice());
                }
                // Phần chênh lệch giá so với món gốc, không âm
                extraAmount = (orderDetail.getUnitPrice() - orderDetail.getOriginalPrice()) * orderDetail.getQuantity();
                if (extraAmount < 0.0) {
                    extraAmount = 0.0;
                }
            }
            ChangeProductDialog changeProductDialog = new ChangeProductDialog(getActivity(), orderDetail, position, extraAmount);
            changeProductDialog.setChangeListener(new ChangeProductDialog.IChangeProduct() {
                @Override
                public void onChange(List<InventoryItem> inventoryItems, double addedPrice, double changedQuantity) {
                    try {
                        String parentID = orderDetail.getParentID();
                        List childDetails = new ArrayList<>();
                        // Cộng phần chênh lệch vào món cha và lấy các món con của nó
                        for (int i = position - 1; i >= 0; i--) {
                            OrderDetail parentDetail = (OrderDetail) detailBillAdapter.getItem(i);
                            if (parentID != null && parentDetail.getOrderDetailID().equals(parentID)) {
                                // A parent added in this session keeps ADD, so it is still
                                // inserted rather than updated.
                                if (parentDetail.getEEditMode() != EditMode.ADD) {
                                    parentDetail.setEEditMode(EditMode.EDIT);
                                }
                                // The price difference is spread over the parent's quantity. For
                                // example, addedPrice 20000 on a parent of quantity 2 adds 10000
                                // to the unit price. A parent quantity of 0 gives an infinite
                                // double.
                                parentDetail.setUnitPrice(parentDetail.getUnitPrice() + addedPrice / parentDetail.getQuantity());
                                parentDetail.setPrice(parentDetail.getPrice() + addedPrice / parentDetail.getQuantity());
                                detailBillAdapter.notifyItemChanged(i);
                                while (true) {
                                    i++;
                                    if (i >= detailBillAdapter.getItemCount()) {
                                        break;
                                    }
                                    OrderDetail childDetail = (OrderDetail) detailBillAdapter.getItem(i);
                                    if (!childDetail.isChild(parentDetail)) {
                                        break;
                                    }
                                    childDetails.add(childDetail);
                                }
                                break;
                            }
                        }
                        addChangedProducts(inventoryItems, childDetails, orderDetail, position);
                        // A partial change lowers the line's quantity by the changed amount.
                        // Changing the whole quantity, or more, moves the line into orderDetails
                        // as a DELETE and removes it from the adapter.
                        if (changedQuantity < orderDetail.getQuantity()) {
                            orderDetail.setQuantity(orderDetail.getQuantity() - changedQuantity);
                            detailBillAdapter.notifyItemChanged(position);
                        } else {
                            orderDetail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(orderDetail);
                            detailBillAdapter.delete(position);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        updateView();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            changeProductDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void confirmMoveTable(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            ConfirmCancelOrderDialog confirmLoginAdmin = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                    getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_move_table));

            confirmLoginAdmin.setConfirmListener(confirmOrderDialog);

            confirmLoginAdmin.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void changeToBringHome(boolean isClearSpecPrice, boolean isFromTable) {
        try {
            TypeOrder currentTypeOrder = (TypeOrder) spOrderType.getItemAtPosition(selectedPosition);
            setNumberOfPeople(0);
            if (getDinningTableReferences() != null) {
                getDinningTableReferences().clear();
                refreshTableName();
                setCustomer(null);
            }
            // Dropping a coupon forces an invoice refresh, but only if a coupon was actually set.
            if (!MISACommon.isNullOrEmpty(order.getCouponCode())) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }
            order.setCouponCode("");
            order.setEOrderType(OrderType.BRING_HOME);
            order.setTableName(null);
            clearEmptyDescriptions(order);


            order.setEOrderStatus(OrderStatus.NOT_PROCESS);

            if (MISACommon.isNullOrEmpty(order.getCustomerID())) {
                order.setCustomerID("");
            }
            if (MISACommon.isNullOrEmpty(order.getCustomerName())) {
                order.setCustomerName("");
            }
            if (MISACommon.isNullOrEmpty(order.getCustomerTel())) {
                order.setCustomerTel("");
            }
            if (MISACommon.isNullOrEmpty(order.getMemberLevelName())) {
                order.setMemberLevelName("");
            }
            if (MISACommon.isNullOrEmpty(order.getMemberCardNo())) {
                order.setMemberCardNo("");
            }
            // Delivery info is cleared only when the fragment itself was opened from a table. The
            // parameter with the same name is passed on unchanged.
            if (this.isFromTable) {
                clearDeliveryInfo(order);
            }
            order.setDeliveryPartnerID(null);
            updateOrderTypeUi();
            if (currentTypeOrder.getEnumOrderType() != order.getEOrderType()) {
                reloadOrderDetails();
            }

            updateView();

            //Nếu sưa sang mang về thì ko có cọc
            depositObject = null;
            //Sau khi sửa Order type để so sánh
            boolean isChangeOrderType = currentTypeOrder.getEnumOrderType() != order.getEOrderType();
            applyOrderState(depositObject, receipt, deposit, isChangeOrderType, isClearSpecPrice, isFromTable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void addItemByType(InventoryItem inventoryItemSelected, double amount) {
        switch (inventoryItemSelected.getEInventoryItemType()) {
            case COMBO:
                if (inventoryItemSelected.isCustomCombo()) {
                    List<InventoryItemMaterial> inventoryItemMaterials = getInventoryItemMaterials(inventoryItemSelected.getInventoryItemID());
                    // A custom combo whose material group names are not unique needs a choice, so
                    // the combo dialog opens and nothing is added yet.
                    if (!hasUniqueGroupNames(inventoryItemMaterials)) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(inventoryItemSelected);
                        inventoryWrapper.setListChild(inventoryItemMaterials);
                        showComboDialog(inventoryWrapper);
                        return;
                    }
                    addInventoryItemToOrder3(inventoryItemSelected, amount);
                    updateView();
                } else {
                    addInventoryItemToOrder3(inventoryItemSelected, amount);
                    updateView();
                }
                return;
            case DISH_BY_MATERIAL:
                // Only one material dialog is created at a time. A tap while it is visible does
                // nothing.
                if (materialDialog == null || !materialDialog.isVisible()) {
                    materialDialog = new SelectProductByMaterialDialog(inventoryItemSelected, null, null,
                            timeSlot, 0, amount, true);
                    materialDialog.setPriceProvider(new SelectProductByMaterialDialog.IGenerator() {
                        @Override
                        public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                            return MainActivity.sSalePriceByTimeSlots;
                        }
                    });
                    materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int acceptedQuantity, InventoryItem newInventoryItemApply, OrderDetail orderDetail,
                                                        List<InventoryItemMaterial> inventoryItemMaterialMains, List<OrderDetail> orderDetailChilds, boolean isWeighing, String description) {
                            OrderDetail currentOrderDetail = addInventoryItemToOrder(materialDialog.getAdapter().getData(), newInventoryItemApply);
                            if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                                //Cân thì đẩy số lượng qua số lượng cân rồi xoá số lượng đi
                                if (isWeighing) {
                                    double weightingQuantity = currentOrderDetail.getQuantity();
                                    currentOrderDetail.setQuantity(0d);
                                    currentOrderDetail.setDescription(description);
                                    currentOrderDetail.setWeightingQuantity(weightingQuantity);
                                } else {
                                    currentOrderDetail.setDescription(null);
                                    currentOrderDetail.setWeightingQuantity(0d);

                                }
                                currentOrderDetail.setRequireWeighingItem(isWeighing);
                            }
                            detailBillAdapter.notifyDataSetChanged();
                            updateView();
                        }

                        @Override
                        public void clickButtonNegative(int typePayment) {
                        }
                    });
                    materialDialog.show(getChildFragmentManager());
                    return;
                }
                return;
            case SET:
                addItemWithSalePrice(inventoryItemSelected, amount);
                return;
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                // Taps are debounced. A tap opens the group dialog only while canClickItem is
                // true, and every tap, even an ignored one, schedules the flag to be set back
                // after the click delay.
                if (canClickItem) {
                    canClickItem = false;
                    showSelectProductByGroupDialog(inventoryItemSelected, 0, amount);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canClickItem = true;
                    }
                }, MISACommon.getClickDelayTime());
                return;
            default:
                addInventoryItemToOrder3(inventoryItemSelected, amount);
        }
    }

    /**
     * This is a linear search by item ID and returns null when nothing matches. An item with a
     * null ID in the list throws here.
     */
    private InventoryItem findInventoryItem(String inventoryItemSelect) {
        for (InventoryItem inventoryItem : pricedInventoryItems) {
            if (inventoryItem.getInventoryItemID().equals(inventoryItemSelect)) {
                return inventoryItem;
            }
        }
        return null;
    }

    private void filterByCategory() {
        CategoryAdapter adapter = categoryAdapter;
        // This filters by the category currently selected in the adapter. It needs a valid
        // selected position.
        loadDefaultMenuCategories(adapter.getItem(adapter.getSelectedPosition()).getCategoryFilter());
    }

    private void applyOrderState(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean isChangeOrderType, boolean isClearSpecPrice, boolean isFromTable) {
        try {
            this.depositObject = depositTakeMoneyObject;
            this.receipt = caReceipt;
            this.deposit = baDeposit;

            // Changing the order type clears the take-away items before any price filter is
            // applied.
            if (isChangeOrderType) {
                clearTakeAwayItems();
            }

            if (isFromTable) {
                // A partner sale policy takes precedence. Otherwise items are filtered by the
                // selected time slot, or by a fixed ID when no slot is selected.
                if (hasSalePolicyForPartner()) {
                    String partnerId = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                    filterByDeliveryPartner(partnerId);
                } else {
                    // filter time slot
                    String timeslotID = (isTimeSlotSelected()) ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
                    loadTimeSlotItems(timeslotID);

                    // Load sale chanel policy
                    loadSaleChannelPolicy();
                }
            } else if (isClearSpecPrice) {
                filterByArea("00000000-0000-0000-0000-000000000000");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void confirmEditOrder(Order order, List<OrderDetail> confirmOderDetailJson, SaveType saveType) {
        // The save runs only after the dialog is confirmed, whether or not the user has edit
        // permission.
        ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog = () -> handleSaveAction(saveType, order);
        // Check quyền sửa red-bill hoặc sửa hoá đơn
        boolean isPermissionEditValid = MISACommon.isAdminUser();

        // Ko có quyền và đc xác nhận red bill or hoá đơn
        if (!isPermissionEditValid) {
            ConfirmCancelOrderDialog confirmEditRedbill = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                    getString(R.string.confirm_edit_order_draff_bill), getString(R.string.confirm_edit_order_login_draff_bill));
            confirmEditRedbill.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);

            confirmEditRedbill.setConfirmListener(confirmOrderDialog);

            confirmEditRedbill.show(getChildFragmentManager());
        } else {
            // Có quyền sửa hoá đơn or Redbill
            confirmEditOrderSaveDraft(order, confirmOderDetailJson, confirmOrderDialog);
        }
    }
    private int         detailPosition;
    private SparseArray<List<InventoryItem>> itemsByCategory = new SparseArray<>();
    public boolean isChanged = false;
    private List<TypeOrder> orderTypes = null;
    private int selectedOrderTypeIndex = 0;
    private boolean isMenuLoaded = false;
    private final int layoutMode = 300;
    int totalQuantity;

    /**
     * Load order from server
     */
    private void loadOrderFromServer(String orderId, IOrderLoaderCallback callback) {
        try {
            if (MISACommon.isNetworkConnected(getContext())) {
                showProgressDialog();
                SaveOrderDataBussines.getInstance().getOrderLatestFromServer(orderId, DataScope.ALL,
                        OrderEditAction.EDIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                            @Override
                            public void error() {
                                try {
                                    dismissProgressDialog();
                                    showRetryLoadOrderDialog(orderId, callback);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDatas) {
                                try {
                                    // Only the first response is read. An empty list throws here,
                                    // and the catch below only dismisses the progress dialog and
                                    // logs, so nothing is shown to the user.
                                    Order orderLatest = orderDatas.get(0).getLatestOrder();
                                    // A paid or cancelled order is not loaded into the bill. The
                                    // conflict is shown instead and the local details are left
                                    // unread.
                                    if (orderLatest.getOrderStatus() ==
                                            OrderStatus.PAID.getValue()) {
                                        dismissProgressDialog();
                                        showConcurrencyConflict(PushEventType.ORDER_IS_PAID);
                                    } else if (orderLatest.getOrderStatus() ==
                                            OrderStatus.CANCELED.getValue()) {
                                        dismissProgressDialog();
                                        showConcurrencyConflict(PushEventType.ORDER_IS_CANCEL);
                                    } else {
                                        // Details come from the local SQLite store, not from the
                                        // response, so the server call here only checks the
                                        // status. The store is expected to hold the latest data
                                        // once the call succeeds.
                                        List<OrderDetail> data =
                                                SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);

                                        // Backup old order
                                        Type listType = new TypeToken<ArrayList<OrderDetail>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        // Deep copy through a JSON round trip, so
                                        // originalOrderDetails keeps the details as they were
                                        // loaded and is not changed by later edits to the live
                                        // list.
                                        originalOrderDetails = gson.fromJson(gson.toJson(data), listType);

                                        // Flag to know that that order is all new
                                        isAllItemsNew = true;
                                        // isAllItemsNew stays true only when no counted detail is
                                        // SENT, PROCESSING or RETURNED. An empty detail list
                                        // leaves it true, which makes shouldSaveChangedOrder
                                        // return false.
                                        for (OrderDetail item : data) {
                                            item.cloneObject();
                                            // Parent item of child
                                            boolean isParentOfChild =
                                                    item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                            && !TextUtils.isEmpty(item.getPrintKitchenBarID());
                                            // Skip other-different items without a kitchen/bar
                                            if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isParentOfChild) {
                                                // Only these three statuses clear the flag. Any
                                                // other status, including unlisted ones, leaves it
                                                // unchanged.
                                                switch (item.getEOrderDetailStatus()) {
                                                    case SENT:
                                                    case PROCESSING:
                                                    case RETURNED:
                                                        isAllItemsNew = false;
                                                        break;
                                                }
                                            }
                                        }

                                        detailBillAdapter.setHideActionsWhenServed(false);
                                        // Flags are marked before addFreeItems runs, so added free
                                        // rows are not passed through markServedAndAdditionFlags.
                                        AddOrderBusiness.markServedAndAdditionFlags(data);
                                        data = addFreeItems(data);
                                        detailBillAdapter.setData(data);

                                        // Table references
                                        tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                                        // This is a second query rather than a shared reference,
                                        // so bookedTableReferences and tableReferences can be
                                        // changed independently.
                                        bookedTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);

                                        // With a null callback the people count is not updated
                                        // either, and only the adapter data and table references
                                        // change.
                                        if (callback != null) {
                                            updateNumberOfPeople();
                                            callback.onOrderDataLoaded();
                                        }

                                        // The dialog is dismissed after the callback, so work done
                                        // in onOrderDataLoaded still runs behind the progress
                                        // dialog.
                                        dismissProgressDialog();
                                    }
                                } catch (Exception ex) {
                                    dismissProgressDialog();
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void getOrderDataFailedWithErrorType(int errorTypeInt) {
                                try {
                                    dismissProgressDialog();
                                    // An error type that maps to a known conflict shows that
                                    // conflict. An unmapped code (null) falls back to the retry
                                    // dialog.
                                    PushEventType errorType = MISACommon.getOrderDetailErrorType(errorTypeInt);
                                    if (errorType != null) {
                                        showConcurrencyConflict(errorType);
                                    } else {
                                        showRetryLoadOrderDialog(orderId, callback);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
            } else {
                // Offline: retrying calls this method again, which checks the network again.
                // Declining closes the fragment, because the order cannot be edited without the
                // latest server data.
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int pCodeError) {
                        try {
                            loadOrderFromServer(orderId, callback);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int pCodeError) {
                        try {
                            closeFragment();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Set up gridview for items
     */
    private void setupItemGrid() {
        try {
            // Calculate column count
            final boolean hasBottomBar = !isCategoryExpanded && bottomCard.getVisibility() == View.VISIBLE;
            // detailPosition holds the column count. It is used for the span count and for the
            // spacing decoration, and both must match.
            detailPosition = calculateMenuColumnCount(hasBottomBar);

            gridLayoutManager = new GridLayoutManager(getActivity(), detailPosition);
            recyclerView.setLayoutManager(gridLayoutManager);

            // Performance
            // 1. Set up cache
            // 2. Set up fixed size to avoid re-calculate
            // 3, Set up for image performance
            recyclerView.setItemViewCacheSize(25);
            recyclerView.setHasFixedSize(true);

            // Adapter
            recyclerView.setAdapter(inventoryItemAdapter);

            // Padding
            recyclerView.addItemDecoration(gridAdapterHelper = new GridSpacingItemDecoration(detailPosition,
                    getResources().getDimensionPixelOffset(R.dimen.margin_8dp), false));

            // Performance image
            final FixedPreloadSizeProvider sizeProvider = new FixedPreloadSizeProvider<>(180, 120);
            final RecyclerViewPreloader recyclerViewPreloader =
                    new RecyclerViewPreloader<>(GlideRequestsProvider.withFragment(this),
                            inventoryItemAdapter,
                            sizeProvider, 15);
            recyclerView.addOnScrollListener(recyclerViewPreloader);
            recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    try {
                        // Glide requests are cleared only for image holders while the image menu
                        // is on, so a recycled view does not show a late-loading image from an
                        // older item.
                        if (inventoryItemAdapter.isImageMenuEnabled()
                                && holder instanceof InventoryItemRVAdapter.ImageProductViewHolder) {
                            InventoryItemRVAdapter.ImageProductViewHolder ivpHolder =
                                    (InventoryItemRVAdapter.ImageProductViewHolder) holder;
                            if (ivpHolder != null) {
                                GlideRequestsProvider.withFragment(AddOrderFragment.this)
                                        .clear(ivpHolder.productImage);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * On inventory item click
     */
    private void onInventoryItemClick(int pPosition) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        InventoryItem item = inventoryItemAdapter.getItem(pPosition);
        // Out-of-stock items go through the confirm dialog. canClickItem lets only one dialog open
        // until the delay ends, and it is set back to true even when the click was ignored. The
        // delay is the value of getDefaultPageSize taken as milliseconds. canClickItem starts
        // false, so the first out-of-stock tap opens nothing until a delay has run.
        if (item.getIsOutOfStock()) {
            if (canClickItem) {
                canClickItem = !canClickItem;
                addSingleItem(item);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClickItem = true;
                }
            }, MISACommon.getDelayMillis());
        } else {
            addInventoryItem(item);
        }
        // Runs for both branches, whether or not a dialog was opened.
        onBottomButtonClick();
    }

    /**
     * Refresh order view
     */
    void refreshOrderView() {
        refreshViews(false);
    }

    /**
     * Take order view screen
     * Reload UI
     */
    private void refreshViews(boolean reloadMenu) {
        try {
            // Category
            setupCategoryList();

            // Gridview
            scrollToTopIfLargeList();

            // Search view
            setupDetailCategoryList();

            // Order data
            refreshOrderViews(reloadMenu);

            // Search
            setupSearchView();
            filterByCategory();

            // Listener
            bindAdapterListeners();

            // Hide inventory layout
            hideInventoryLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Collect the child details of the given detail, from the last row to the first
     */
    private List<OrderDetail> getChildDetails(OrderDetail orderDetail) {
        List<OrderDetail> details = new ArrayList<>();
        // Walks from the last row to the first, so the result lists children in reverse bill
        // order. Callers that remove rows by index can use it without shifting positions that are
        // still to come.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(orderDetail)) {
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * Set up for suggest list
     */
    private void setupSuggestList() {
        suggestAdapter = new ProductSuggestAdapter(getContext());
        suggestAdapter.setData(null);
        suggestAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int i) {
                onSuggestItemClick(i);
            }
        });
        // The item width depends on the measured width of layoutSearch, which is known only after
        // layout. The listener is never removed, so it recalculates on every layout pass.
        layoutSearch.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (suggestAdapter != null) {
                                suggestAdapter.setScreenWidth(layoutSearch.getWidth());
                                suggestAdapter.calculateItemWidth();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }
                });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        rvSuggestProduct.setLayoutManager(layoutManager);
        rvSuggestProduct.setHasFixedSize(true);
        rvSuggestProduct.setAdapter(suggestAdapter);
    }

    /**
     * Same out-of-stock throttle as onInventoryItemClick, sharing the same canClickItem flag.
     */
    private void onSuggestItemClick(int pPosition) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        InventoryItem item = suggestAdapter.getItem(pPosition);
        if (item.getIsOutOfStock()) {
            if (canClickItem) {
                canClickItem = !canClickItem;
                addSingleItem(item);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClickItem = true;
                }
            }, MISACommon.getDelayMillis());
        } else {
            addInventoryItem(item);
        }
        onBottomButtonClick();
    }

    /**
     * Not throttled, unlike the other item clicks. A null item skips the out-of-stock check and
     * goes to addInventoryItem.
     */
    private void onSearchItemClick(int position) {
        InventoryItem item = searchAdapter.getItem(position);
        if (item != null && item.getIsOutOfStock()) {
            addSingleItem(item);
        } else {
            addInventoryItem(item);
        }
        onBottomButtonClick();
    }


    private void showNoteDialog(OrderDetail orderDetail, int pPosition) {
        NoteDialog noteDialog = new NoteDialog(orderDetail, pPosition);
        noteDialog.setOnNoteListener(new NoteDialog.OnNoteListener() {
            @Override
            public void onCompleted(int position) {
                detailBillAdapter.notifyItemChanged(position);
            }
        });
        noteDialog.show(getChildFragmentManager());

    }


    /**
     * Filter by area
     */
    final void filterByArea(String pCurrentAreaId) {
        // pricedInventoryItems is changed in place because the search adapter holds this same list
        // (setupSearchView passes it to setItems), and notifyDataSetChanged below then redraws it.
        // searchResultItems is replaced with a new list instead.
        try {
            pricedInventoryItems.clear();
            pricedInventoryItems.addAll(InventoryItemBusiness.getPricedItems(pCurrentAreaId,
                    InventoryItemBusiness.SalePriceType.AREA));
            searchResultItems = new ArrayList<>();
            searchResultItems.addAll(InventoryItemBusiness.getInventoryItemsByPriceType(pCurrentAreaId,
                    InventoryItemBusiness.SalePriceType.AREA));
            refreshOrderDetailBindings();
            refreshOrderViews(true);

            // Reload search list
            searchAdapter.notifyDataSetChanged();

            // Reset category button
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                    menuCategoryAdapter.getSelected());
            onCategoryTabSelected(categoryAdapter.getSelectedPosition());

            // Update UI
            refreshOrderScreen();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupSearchView() {
        atSearchInventory.setText("");
        atSearchInventory.initSearch(true, this, getActivity());
        searchAdapter.setItems(pricedInventoryItems);
        searchAdapter.setOrder(order);
        searchAdapter.setUseTimePrice(canApplySalePolicy);
        searchAdapter.setOnSearchChangedListener(new InventoryItemSearchAdapter.IOnSearchChanged() {
            @Override
            public void onSearchChanged(int pSearchCount) {
                try {
                    String key = atSearchInventory.getText().toString();
                    // An empty key shows the menu grid and hides the search grid and the clear
                    // button. Any text reverses this. pSearchCount is not used.
                    if (TextUtils.isEmpty(key)) {
                        viewBtnClearSearch.setVisibility(View.GONE);
                        hideItemGridView();
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewBtnClearSearch.setVisibility(View.VISIBLE);
                        showItemGridView();
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    Log.d(AddOrderFragment.class.getSimpleName(), String.format(
                            "Search inventory with text= '%s'", key));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        atSearchInventory.setRecyclerView(searchGridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    /**
     * Save order with the given save type
     */
    private void addOrderItemDefault(SaveType pSaveType) {
        addOrderItem(pSaveType, null, true);
    }

    /**
     * Show dialog open shift
     */
    private void showOpenShiftDialog() {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean hasOpenShift, ShiftRecord shiftRecord) {
                // A shift must be open before saving. Only then is the flag set and saveOrder7
                // run. Otherwise an error message is shown.
                if (hasOpenShift) {
                    AppController.setShiftOpened(true);
                    dialog.dismiss();
                    saveOrder7();
                } else {
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Filter by delivery partner
     */
    private void filterByDeliveryPartner(String mDeliveryPartnerID) {
        try {
            pricedInventoryItems.clear();
            pricedInventoryItems.addAll(InventoryItemBusiness.getPricedItems(mDeliveryPartnerID,
                    InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER));
            searchResultItems = new ArrayList<>();
            searchResultItems.addAll(InventoryItemBusiness.getInventoryItemsByPriceType(mDeliveryPartnerID,
                    InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER));
            refreshOrderDetailBindings();
            refreshOrderViews(true);
            searchAdapter.notifyDataSetChanged();

            // Reset button for categories
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                    menuCategoryAdapter.getSelected());
            onCategoryTabSelected(categoryAdapter.getSelectedPosition());
            refreshOrderScreen();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateDiagramFragment() {
        try {
            if (mainActivity == null) {
                return;
            }

            final MapFragment mapFragment = mainActivity.getMenuFragment();
            if (mapFragment == null) {
                return;
            }

            final DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
            if (diagramFragment != null) {
                // The diagram reloads at once only while its tab is showing. Otherwise it is only
                // marked, so the reload waits until it is shown.
                int currentTab = mainActivity.getViewPager().getCurrentItem();
                if (currentTab == mainActivity.getBookingTabIndex()) {
                    diagramFragment.loadAreas(false);
                } else {
                    diagramFragment.setNeedsReload(true);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Check if fixed area policy has changed
     */
    private boolean isAreaPolicyChanged() {
        if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
            // With no table references, the all-zero GUID stands for no area. It is compared with
            // areaId, so any difference counts as a changed area policy. It is always false when
            // the area sale policy is off.
            String areaID = tableReferences != null && tableReferences.size() != 0
                    ? tableReferences.get(0).getAreaID() : "00000000-0000-0000-0000-000000000000";
            return !StringUtils.equals(areaID, areaId);
        } else {
            return false;
        }
    }

    /**
     * On edit quantity/other price
     */
    private void onDetailEdit(OrderDetail orderDetail, int position) {
        showAddOtherProductDialog(orderDetail, position);
    }

    /**
     * Save order items
     */
    private void addOrderItem(SaveType pSaveType, TimeSendKitchenInfo pTimeSendKitchenInfo, boolean pRefreshView) {
        // validate customer number
        if (!checkCustomerNumber()) {
            return;
        }
        // save order
        saveOrder13(pSaveType, pTimeSendKitchenInfo, pRefreshView, false);
    }

    /**
     * Show order info dialog
     */
    private void showPaymentDialog() {
        try {
            calculateItemQuantities();

            // Average price per item, as totalAmount / totalQuantity; for example 300000 / 4 gives
            // 75000. It is null when the quantity is 0, to avoid dividing by zero. The other
            // values are cast down to int.
            String average = totalQuantity != 0 ? MISACommon.formatPriceShort(totalAmount / totalQuantity) : null;
            DialogUtils.showOrderInfoDialogWithCallback(getActivity(), average, (int) childItemQuantity,
                    (int) taxAmount, (int) totalAmount2, new DialogUtils.ICreateDialog() {
                        @Override
                        public void onCreateDialog(AlertDialog alertDialog) {
                            // Kept in a field so the dialog can be reached after it is created.
                            AddOrderFragment.this.alertDialog = alertDialog;
                        }
                    });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set up table references after add/save
     */
    private void updateTableReferences() {
        if (tableReferences != null) {
            for (DinningTableReference tr : tableReferences) {
                // Every reference is pointed at the current order and given its branch and status.
                // Those with NOT_GET_TABLE get a new ID and lose their booking status and time
                // window.
                tr.setRefID(order.getOrderID());
                tr.setERefType(OrderRefType.ORDER);
                tr.setBranchID(order.getBranchID());
                tr.setEOrderStatus(order.getEOrderStatus());

                // Booked table is not checked -> uncheck it
                if (tr.getEBookingStatus() == BookingStatus.NOT_GET_TABLE) {
                    tr.setDinningTableReferenceID(MISACommon.generateUuid());
                    tr.setBookingStatus(0);
                    tr.setFromTime(null);
                    tr.setToTime(null);
                }

                // After the loop, the cache key holds the area of the last reference.
                MapObjectCache.currentKey = tr.getAreaID();
            }
        }
    }

    /**
     * Check if a change order needs to be saved
     */
    private boolean shouldSaveChangedOrder() {
        // A change record is saved only for an order that already had items sent, whose printed
        // content changed, and only when the option is on.
        return !isAllItemsNew
                && order.isPrintOrderChanged()
                && MISACommon.dbOptionValues.isSaveDataForChangeOrder();
    }

    private void onDetailChanged(OrderDetail detail, int position) {
        showSelectProductByMaterialDialog(detail, position);
    }

    /**
     * Add an inventory item in case out of stock
     */
    private void addSingleItem(InventoryItem item) {
        // The quantity always starts at 1.0 for an out-of-stock item.
        showOutOfStockConfirm(item, 1.0);
    }

    /**
     * Set empty request description, and payment description to null
     */
    private void clearEmptyDescriptions(Order order) {
        // Empty descriptions are stored as null rather than as empty strings.
        if (MISACommon.isNullOrEmpty(order.getRequestDescription())) {
            order.setRequestDescription(null);
        }

        if (MISACommon.isNullOrEmpty(order.getPaymentDescription())) {
            order.setPaymentDescription(null);
        }
    }

    private void updateTableUi() {
        // Online-only ordering hides the table, customer and booking controls. Only the order type
        // icon is set in both cases.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        } else {
            viewTableSelector.setVisibility(View.VISIBLE);

            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.my_blue), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(getResources().getColor(R.color.my_blue));
            updateCustomerQuantity();

            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getColorCompat(R.color.my_text_primary));

            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            }
            setBookingIconEnabled(true);
        }
        imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
    }

    private boolean isChannelChanged() {
        String a = PermissionManager.getInstance().isManageBySaleChannel()
                ? order.getSaleChanelID()
                : order.getDeliveryPartnerID();
        String b = channelId;
        return !StringUtils.equals(a, b);
    }


    private void syncInventoryMaterials(InventoryWrapper wrapper) {
        try {
            final OrderDetail itemDetail = wrapper.getOrderDetailWrapper().getOrderDetail();
            List<OrderDetail> listChild = getChildDetails(itemDetail);
            final List<InventoryItemMaterial> inventoryItemMaterials = new ArrayList<>();
            //them dinh luong moi vao danh sach hien tai
            boolean newElementAdd = false;
            for (InventoryItemMaterial itmWrapper : wrapper.getListChild()) {
                if (!(itmWrapper.getQuantity() > 0)) {
                    continue;
                }
                inventoryItemMaterials.add(itmWrapper);
                boolean added = false;
                for (int i = 0; i < listChild.size(); i++) {
                    if (TextUtils.equals(listChild.get(i).getItemID(), itmWrapper.getChildItemID())) {
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    addMaterialDetail(itmWrapper, itemDetail);
                    newElementAdd = true;
                } else {
                    updateMaterialChildItem(itmWrapper, itemDetail);
                }
            }
            //xoa dinh luong khong con ton tai
            // cập nhật kho mói không có item sẽ bị xoá
            for (final OrderDetail curItem : listChild) {
                boolean exist = false;
                for (int i = 0; i < inventoryItemMaterials.size(); i++) {
                    if (TextUtils.equals(curItem.getItemID(), inventoryItemMaterials.get(i).getChildItemID())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    removeDetailFromList(curItem, itemDetail);
                }
            }

            if (newElementAdd) {
                List<OrderDetail> listItems = detailBillAdapter.getNonPromotionDetails();
                //cập nhật lại SortOrder
                updateSortOrder(listItems);
            }

            detailBillAdapter.notifyDataSetChanged();
            updateView();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Hỏi xác nhận khi món đã hết hàng, đồng ý thì vẫn thêm món
     *
     * @param inventoryItem The inventory item.
     * @param sellPrice     The sell price.
     */

    private void showOutOfStockConfirm(InventoryItem inventoryItem, double sellPrice) {
        String title = getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock),
                        inventoryItem.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int idTag) {
                addItemByType(inventoryItem, sellPrice);
            }

            @Override
            public void clickButtonNegative(int idTag) {

            }
        });
        confirmDialog.setUseHtml(true);
        confirmDialog.setTitle(title);
        confirmDialog.show(getChildFragmentManager());
    }

    private void saveOrder8(SaveType saveType) {
        prepareOrderForSave(false, saveType);
    }

    /**
     * Lấy danh sách chi tiết có khuyến mãi, không trùng khuyến mãi và món
     *
     * @return Danh sách chi tiết có khuyến mãi
     */
    private List<OrderDetail> getUniquePromotionDetails() {
        List<OrderDetail> distDetails = new ArrayList<>();
        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
            if (detail.getPromotionID() != null) {
                if (detail.getEInventoryItemType() == InventoryItemType.COMBO && detail.getParentID() != null) {
                    continue;
                } else if (detail.getEInventoryItemType() == InventoryItemType.COMBO || detail.getEInventoryItemType() != InventoryItemType.COMBO) {
                    boolean exist = false;
                    for (OrderDetail distDetail : distDetails) {
                        if (distDetail.getPromotionID().equals(detail.getPromotionID()) && TextUtils.equals(distDetail.getItemID(), detail.getItemID())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        distDetails.add(detail);
                    }
                }
            }
        }
        return distDetails;
    }

    final void onSaveOrderSuccess(boolean isOrderContinue) {
        logTimeSlotChange();
        if (isOrderContinue) {
            showToast(R.string.create_order_msg_save_order_success_mobile);
            updateOrderType();
        }
    }

    // region Confirm Change Cost by Time
    private void confirmEditItemByTime(OrderDetail curItem, Date toTime, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            boolean needConfirm = order.getEEditMode() != EditMode.ADD && PermissionManager.getInstance().isConfirmWhenChangeCostByTime() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam();
            if (!needConfirm) {
                confirmOrderDialog.onCredentialSuccess();
            } else {
                InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(curItem.getItemID());
                double itemCost = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                itemCost = MISACommon.roundAmount(itemCost);
                // Khởi tạo data event cho manager xác nhận
                RequestConfirmManagerParam.RequestConfirmEditItemByTime param = new RequestConfirmManagerParam.RequestConfirmEditItemByTime(curItem.getOrderID(),
                        order.getOrderNo(),
                        order.getTableName(),
                        curItem.getItemName(),
                        curItem.getCheckIn(),
                        toTime,
                        itemCost,
                        curItem.getUnitName()
                );

                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ITEM_BY_TIME, GsonHelper.getGson().toJson(param));
                dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_edit_item_by_time,
                        curItem.getItemName(),
                        DateTimeUtils.formatDate(curItem.getCheckIn(), "HH:mm (dd/MM/yyyy)"),
                        DateTimeUtils.formatDate(toTime, "HH:mm (dd/MM/yyyy)")
                );
                dialog.setConfirmOrderListener(confirmOrderDialog);
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            confirmOrderDialog.onCredentialSuccess();
        }

    }

    // endregion
    private void prepareOrderForSave(boolean orderContinue, SaveType saveType) {
        order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

        if (order.getEOrderStatus() == OrderStatus.ADD_MORE) {
            addMoreOrder = true;
        }
        if (!orderContinue && hasUnsavedChanges() && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            addMoreOrder = true;
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        if (order.getBookingID() != null) {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }
        // Chỉ gán khung giờ khi có áp dụng chính sách giá theo khung giờ
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        CommonHelper.setOrderTableInfo(tableReferences, order);
        order.setTotalAmount(MISACommon.calculateTotalAmount(detailBillAdapter.getNonPromotionDetails()));
        order.setNumberOfPeople(numberOfPeople);
        if (numberOfPeople == 0) {
            order.setNumberOfStudent(0);
            order.setNumberOfPWD(0);
        }
        if (order.getOrderDate() == null) order.setOrderDate(MISACommon.getCurrentDate());
        if (isFromTable) {
            order.setEmployeeID(MainActivity.commonParam.getUserID());
            order.setCreatedEmployeeID(MISACommon.getUserId());
            order.setEmployeeName(MainActivity.commonParam.getUserName());
        }
        order.setBranchID(MainActivity.commonParam.getBranchID());
        if (tableReferences.size() > 0) {
            order.setAreaID(tableReferences.get(0).getAreaID());
            order.setAreaName(tableReferences.get(0).getAreaName());
        }
        boolean isOrderChanged2 = shouldSaveChangedOrderWithHistory();
        boolean needSendKitchenOnChange = PermissionManager.getInstance().isAutoSendKitchenOnChange() && isOrderChanged2;
        if (saveType == SaveType.SENT_KITCHEN || (saveType == SaveType.PAYMENT && MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType())) || needSendKitchenOnChange) {
            isLoadingInventory = order.isChangeInforOrder();
            order.setChangeInforOrder(false);
        } else {
            if (isOrderChanged2) {
                order.setChangeInforOrder(true);
            } else {
                order.setChangeInforOrder(false);
            }
        }
        order.setInventoryItemUnitPriceIncludedVAT(canApplySalePolicy);
        if (order.getEEditMode() == EditMode.ADD) {
            order.setCreatedDate(new Date());
            order.setCreatedBy(AppController.employee.getEmployeeCode());
            order.setModifiedDate(new Date());
            order.setModifiedBy(AppController.employee.getEmployeeCode());
            order.setMACAddress(MISACommon.getAndroidId());
        } else if (order.getEEditMode() == EditMode.EDIT) {
            order.setModifiedDate(new Date());
            order.setModifiedBy(AppController.employee.getEmployeeCode());
        }
    }

    private void clearDetails() {
        detailBillAdapter.clear();
    }

    /**
     * Thêm món ăn miễn phí vào list chi tiết đơn hàng
     *
     * @param details the details
     * @return danh sách chi tiết đã thêm món miễn phí
     */
    private List<OrderDetail> addFreeItems(List<OrderDetail> details) {
        List<OrderDetail> list = new ArrayList<>();

        for (int i = 0; i < details.size(); i++) {
            OrderDetail detail = details.get(i);
            list.add(detail);
            if (detail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue() && detail.getParentID() == null && detail.isFreeItemFromOrder()) {
                OrderDetail cloneDetail = cloneOrderDetail(detail);
                list.add(cloneDetail);

            }
        }
        return list;

    }

    final void onSaveOrderSuccessContinue() {
        logTimeSlotChange();
        EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
        showToast(R.string.create_order_msg_save_order_success_pls_continue);
        postOrderSavedEvent();
        reloadOrder();
        onBottomButtonClick();
    }

    private void confirmBookingChange() {
        // Cập nhật trạng thái booking nếu có
        if (isFromTable) {
            if (!TextUtils.isEmpty(order.getBookingID())) {
                updateBookingStatus(order.getBookingID(), null, false, true);
            }
        } else {
            if (order.getBeforeBookingID() != null) {//sửa đơn đổi booing khác

                if (!TextUtils.isEmpty(order.getBookingID())) {
                    updateBookingStatus(order.getBookingID(), order.getBeforeBookingID(), true, false);

                } else {
                    updateBookingStatus(null, order.getBeforeBookingID(), true, false);
                }
            } else {
                if (!TextUtils.isEmpty(order.getBookingID())) {
                    updateBookingStatus(order.getBookingID(), order.getBeforeBookingID(), false, false);
                }
            }
        }

    }
    // region Confirm Edit Order

    /**
     * Kiểm tra và gửi lên yêu cầu xác nhận nếu có sửa đơn trừ món (lưu nháp)
     *
     * @param originOrder: order
     * @param listItem:    Danh sách item
     */
    private void confirmEditOrderSaveDraft(Order originOrder, List<OrderDetail> listItem, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft param = NegativeInvoiceHelper.buildEditOrderSaveDraft(timeSlot, originOrder, listItem, originalOrder, originalOrderDetails);
            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ORDER, GsonHelper.getGson().toJson(param));
            dialog.setFormatArg(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_save_draft, originOrder.getOrderNo());
            dialog.setConfirmOrderListener(confirmOrderDialog);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }


    /**
     * Đẩy món lên các bếp theo nhóm
     */
    private void sendItemsToKitchen(boolean editMode, SaveType saveType, int syncRound) {
        Date cures=MISACommon.getCurrentDate();
        int size = detailBillAdapter.getItemCount();
        SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        String printGroupId = MISACommon.generateUuid();
        boolean isSyncByTimes = PermissionManager.getInstance().hasFeature(FeatureSetting.TIMES_TO_SEND_KITCHEN_IN_ORDER);
        int maxTimeToSend = KitchenRoundUtils.getMaxTimesToSendKitchen(detailBillAdapter.getNonPromotionDetails());
        if (maxTimeToSend > 0) {
            maxTimeToSend++;
        }
        boolean isPrintOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
        String serviceGroupId = KitchenPrintBusiness.getKitchenAreaServiceId();
        boolean isSendOnChangeAlways = PermissionManager.getInstance().isAutoSendKitchenOnChange() && shouldSaveChangedOrderWithHistory();
        boolean needCheckoutSendKitchen = MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && (saveType == SaveType.PAYMENT);
        for (int i = 0; i < size; i++) {
            OrderDetail curItem = detailBillAdapter.getItem(i);
            if (curItem.getOrderDetailID() == null) curItem.setOrderDetailID(MISACommon.generateUuid());
            if (curItem.getEEditMode() == EditMode.ADD) {
                curItem.setCreatedDate(new Date());
                curItem.setCreatedBy(AppController.employee.getEmployeeCode());
                curItem.setModifiedDate(new Date());
                curItem.setModifiedBy(AppController.employee.getEmployeeCode());
            } else if (curItem.getEEditMode() == EditMode.EDIT) {
                curItem.setModifiedDate(new Date());
                curItem.setModifiedBy(AppController.employee.getEmployeeCode());
            }
            curItem.setOrderID(order.getOrderID());
            curItem.setBranchID(MainActivity.commonParam.getBranchID());

            curItem.setSortOrder(i + 1);

            // set lại max vòng khi chưa có vòng nào trên món
            if (isSyncByTimes && maxTimeToSend > 0) {
                if (curItem.getTimesToSendKitchenInOrder() == 0) curItem.setTimesToSendKitchenInOrder(maxTimeToSend);
            }

            boolean otherWithPrintBar = curItem.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && (!TextUtils.isEmpty(curItem.getPrintKitchenBarID()));
            // chỉ thực hiện sync cho vòng hiện tại
            if (curItem.getTimesToSendKitchenInOrder() <= syncRound) {
                if (MainActivity.updateKitchenAndBarFlag()) {
                    boolean isSendReprint = true;
                    if (isPrintOnDevice && PermissionManager.getInstance().isAllowMultiServeDish()) {
                        isSendReprint = !MISACommon.isPrintOrderViaPc();
                    }
                    if (editMode) {
                        if (curItem.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || otherWithPrintBar) {
                            if (PermissionManager.getInstance().isAllowMultiServeDish() && (curItem.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (curItem.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !curItem.getPrintStatus()))) {//chưa gửi đi hoặc gửi đi thất bại
                                curItem.setAreaServiceID(serviceGroupId);
                            }
                            if (!curItem.isItemByTime() && curItem.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                curItem.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                curItem.setRecentlySendKitchen(true);
                                curItem.setSendKitchenBarDate(cures);
                                CommonBussiness.setSenderNameFromCurrentEmployee(curItem);
                                curItem.setPrintStatus(false);
                                if (!isPrintOnDevice) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(curItem, sendOrderByArea);
                                    curItem.setSendKitchenBarGroupID(printGroupId);
                                }
                                if (isSendReprint) {
                                    curItem.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(printGroupId, order, curItem, cures));
                                }

                            } else if (curItem.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {//update thông tin in Reprint
                                ReprintHistoryBase reprintHistoryBase = curItem.getReprintHistoryBase();
                                if (reprintHistoryBase != null) {
                                    if (isSendReprint) {
                                        reprintHistoryBase.setReprintHistoryID(MISACommon.generateUuid());
                                        reprintHistoryBase.setCancelDate(cures);
                                        reprintHistoryBase.setCancelName(MISACommon.getCachedUserFullName());
                                        reprintHistoryBase.setSendGroupID(printGroupId);
                                    } else if (curItem.getReprintHistoryBase() != null) {
                                        curItem.setReprintHistoryBase(null);
                                    }
                                }
                            }
                        }
                    } else {// update trạng thái nếu được auto send to bar
                        if ((needCheckoutSendKitchen || isSendOnChangeAlways)) {
                            if (PermissionManager.getInstance().isAllowMultiServeDish() && (curItem.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (curItem.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !curItem.getPrintStatus()))) {//chưa gửi đi hoặc gửi đi thất bại
                                curItem.setAreaServiceID(serviceGroupId);
                            }
                            if ((curItem.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || otherWithPrintBar) && curItem.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !curItem.isRequireWeighingItem() && !curItem.isItemByTime()) {
                                curItem.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                curItem.setRecentlySendKitchen(true);
                                curItem.setSendKitchenBarDate(cures);
                                CommonBussiness.setSenderNameFromCurrentEmployee(curItem);
                                curItem.setPrintStatus(false);
                                if (!isPrintOnDevice) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(curItem, sendOrderByArea);
                                    curItem.setSendKitchenBarGroupID(printGroupId);
                                }
                                if (isSendReprint) {
                                    curItem.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(printGroupId, order, curItem, cures));
                                }
                            }
                        }
                        if (curItem.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {//update thông tin in Reprint
                            ReprintHistoryBase reprintHistoryBase = curItem.getReprintHistoryBase();
                            if (reprintHistoryBase != null) {
                                if (isSendReprint) {
                                    reprintHistoryBase.setReprintHistoryID(MISACommon.generateUuid());
                                    reprintHistoryBase.setCancelDate(cures);
                                    reprintHistoryBase.setCancelName(MISACommon.getCachedUserFullName());
                                    reprintHistoryBase.setSendGroupID(printGroupId);
                                } else {
                                    curItem.setReprintHistoryBase(null);
                                }
                            }
                        }
                    }
                } else {
                    if (curItem.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        if (curItem.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || otherWithPrintBar) {
                            curItem.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    }
                }

            }
        }
    }

    private void clearSuggestInventory() {
        if (suggestAdapter != null) {
            suggestAdapter.clearItems();
            rvSuggestProduct.setVisibility(View.GONE);
            layoutNoticeEmptyData.setVisibility(View.VISIBLE);
            tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
            tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
            ivNoData.setImageResource(R.drawable.ic_light_nodata);
            updateLayoutPadding();
        }
    }

    /**
     * Lấy vị trí của loại đơn hàng trên UI
     *
     * @param order: the order
     * @return int delivery index
     */
    private int getDeliveryPartnerIndex(Order order) {
        int deliveryPartnerIndex = 0;

        boolean onlyOrderOnline = PermissionManager.getInstance().isOnlyOrderOnline();
        if (onlyOrderOnline) {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getDeliveryPartnerID() != null) {
                    for (int i = 2; i < typeOrders.size(); i++) {
                        TypeOrder typeOrder = typeOrders.get(i);
                        if (StringUtils.equals(order.getDeliveryPartnerID(), typeOrder.getDeliveryPartnerID())) {
                            deliveryPartnerIndex = i;
                            break;
                        }
                    }
                } else {
                    deliveryPartnerIndex = 1;
                }
            } else if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                deliveryPartnerIndex = 0;
            }
        } else {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getDeliveryPartnerID() != null) {
                    for (int i = 3; i < typeOrders.size(); i++) {
                        TypeOrder typeOrder = typeOrders.get(i);
                        if (StringUtils.equals(order.getDeliveryPartnerID(), typeOrder.getDeliveryPartnerID())) {
                            deliveryPartnerIndex = i;
                            break;
                        }
                    }
                } else {
                    deliveryPartnerIndex = 2;
                }
            } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                deliveryPartnerIndex = 1;
            } else if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                deliveryPartnerIndex = 0;
            }
        }

        return deliveryPartnerIndex;
    }
    private boolean isPaymentPending = false;

    /**
     * Prepares the current order for editing and opens the payment screen. A true freeItem reloads
     * the details from the database and adds the free items before taking the snapshot; a false
     * one snapshots whatever the adapter already shows. Any exception is logged and swallowed, so
     * a failure part way leaves the fields it had already set.
     */
    final void editOrder(boolean freeItem) {
        try {
            logTimeSlotChange();
            refreshOrderControls();
            order.cloneObject();
            order.setEEditMode(EditMode.EDIT);
            Order orderDB = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            // The baseline is a deep clone of the stored row, not of the in-memory order, so later
            // edits to order never leak into originalOrder.
            originalOrder = MISAClonator.getInstance().cloneObject(orderDB, Order.class);
            Type typeListOrderDetail = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();

            if (freeItem) {
                isPaymentPending = false;
                // Lấy danh sách món hàng tặng miễn phí
                List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                orderDetails = addFreeItems(orderDetails);
                detailBillAdapter.setData(orderDetails);
                // The JSON round trip gives a copy of the details that is detached from the
                // adapter's objects, so the edit loop below cannot change the snapshot. Only
                // non-promotion details are kept.
                originalOrderDetails = gson.fromJson(gson.toJson(detailBillAdapter.getNonPromotionDetails()), typeListOrderDetail);
                detailBillAdapter.notifyDataSetChanged();
                refreshOrderState();
                updateRemindKitchenState();
            } else {
                originalOrderDetails = gson.fromJson(gson.toJson(detailBillAdapter.getNonPromotionDetails()), typeListOrderDetail);;
            }

            // Cập nhật trạng thái món hàng
            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            // This runs on the live adapter objects after the snapshot is taken. Every detail is
            // marked EDIT and cloned here, including any just added by addFreeItems.
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setEEditMode(EditMode.EDIT);
                orderDetail.cloneObject();
            }

            // Mở màn hình thanh toán
            if (getParentFragment() != null) {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("order_id", order.getOrderID());
                intent.putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true);
                startActivity(intent);
                hasPendingChanges = true; // Đánh dấu thay đổi
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Despite the name, this saves the deposit and take-money data for the order under the given
     * employee. It returns false both when the save reports failure and when it throws.
     */
    private boolean validateOrder(String employeeID) {
        try {
            // Lưu Deposit và Take Money
            return BookingOrderBusiness.saveDepositTakeMoney(employeeID, null, order, depositObject);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Asks the manager app to approve giving away quantity of orderDetail. The dialog is shown
     * only when both permissions hold; otherwise the listener is told it succeeded straight away,
     * so the caller always continues through the listener.
     */
    private void requestGiftFoodConfirm(OrderDetail orderDetail, double quantity, String reason,
                                        ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (PermissionManager.getInstance().isAdminDiscountOrInvite() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                RequestConfirmManagerParam.RequestConfirmGiftFood requestConfirmGiftFood = new RequestConfirmManagerParam.RequestConfirmGiftFood(orderDetail.getOrderID(),
                        order.getOrderNo(), order.getTableName(), orderDetail.getItemName(), quantity, orderDetail.getUnitPrice(), orderDetail.getUnitName(), reason);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.GIFT_FOOD, GsonHelper.getGson().toJson(requestConfirmGiftFood));
                dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_give_away_food,
                        orderDetail.getItemName(), MISACommon.formatQuantity(quantity), order.getOrderNo());
                dialog.setConfirmOrderListener(listener);
                dialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stamps every adapter row before save: ID, audit fields, sort order and send round. It
     * decides per row whether it moves from NOT_SEND to SENT and gets a reprint record. Rows whose
     * send round is above maxTimesToSendKitchen are left untouched after the common stamping.
     */
    private void updateOrderDetailsForKitchen(boolean isSend, SaveType saveType, int maxTimesToSendKitchen) {
        Date now = MISACommon.getCurrentDate();

        // Get the total number of items in the order details
        int count = detailBillAdapter.getItemCount();
        SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        // One group ID is shared by every row sent in this call, so all reprint records from one
        // save belong to the same send batch.
        String sendKitchenBarGroupID = MISACommon.generateUuid();
        boolean isAllowShowSendTime = PermissionManager.getInstance().isSendTimeChoosable();

        // The next send round is one past the highest round already used; for example, rows at
        // rounds 1 and 2 give 3. A result of 0 stays 0, and then no round is assigned below.
        int maxTimesSendKitchen = KitchenRoundUtils.getMaxTimesToSendKitchen(detailBillAdapter.getNonPromotionDetails());
        if (maxTimesSendKitchen > 0) {
            maxTimesSendKitchen = maxTimesSendKitchen + 1;
        }

        boolean isCanSendKitchenBar = PermissionManager.getInstance().isMultiServeDishOnDevice();

        // For weighing staff, the weighing requirement spreads from each parent to its direct
        // children. This keeps a child from being sent while its parent is still waiting for a
        // weight.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            for (final OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
                if (orderDetail.isRequireWeighingItem()) {
                    for (final OrderDetail orderDetailChild : detailBillAdapter.getNonPromotionDetails()) {
                        if (!MISACommon.isNullOrEmpty(orderDetailChild.getParentID()) && StringUtils.equals(orderDetail.getOrderDetailID(), orderDetailChild.getParentID())) {
                            orderDetailChild.setRequireWeighingItem(true);
                        }
                    }
                }
            }
        }

        boolean isCanSendChangeKitchen = PermissionManager.getInstance().isAutoSendKitchenOnChange() && shouldSaveChangedOrderWithHistory();

        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();

        // Iterate through each item in the order details
        for (int i = 0; i < count; i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (orderDetail.getOrderDetailID() == null) { // Nếu ko có orderDetailID thì sinh mới
                orderDetail.setOrderDetailID(MISACommon.generateUuid());
            }

            if (orderDetail.getEEditMode() == EditMode.ADD) {
                // For new items, set creation and modification details
                orderDetail.setCreatedDate(new Date());
                orderDetail.setCreatedBy(AppController.employee.getEmployeeCode());
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.employee.getEmployeeCode());
            } else if (orderDetail.getEEditMode() == EditMode.EDIT) {
                // For existing items, update modification details
                orderDetail.setModifiedDate(new Date());
                orderDetail.setModifiedBy(AppController.employee.getEmployeeCode());
            }

            // Assign order ID and sort order to each item
            orderDetail.setOrderID(order.getOrderID());
            orderDetail.setSortOrder(i + 1);

            // Only rows that do not yet have a round (0) get the new one; rows already sent keep
            // their original round.
            if (isAllowShowSendTime && maxTimesSendKitchen > 0 && orderDetail.getTimesToSendKitchenInOrder() == 0) {
                orderDetail.setTimesToSendKitchenInOrder(maxTimesSendKitchen);
            }

            // Items of type OTHER_DIFFERENT go to the kitchen only when they carry their own print
            // kitchen/bar ID.
            boolean havePrimaterKitchendAndBarId = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                    && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());

            if (orderDetail.getTimesToSendKitchenInOrder() <= maxTimesToSendKitchen) {
                if (MainActivity.updateKitchenAndBarFlag()) {
                    boolean shouldMarkSent;
                    // With multi-serve on both this device and the account, a row is marked SENT
                    // here only when orders are not printed through a PC. In every other case
                    // shouldMarkSent is true.
                    if (isCanSendKitchenBar && PermissionManager.getInstance().isAllowMultiServeDish()) {
                        shouldMarkSent = !MISACommon.isPrintOrderViaPc();
                    } else {
                        shouldMarkSent = true;
                    }

                    // Determine if the kitchen needs to be notified
                    if (isSend) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                                || havePrimaterKitchendAndBarId) {
                            if (PermissionManager.getInstance().isAllowMultiServeDish() && (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                                    || (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                                orderDetail.setAreaServiceID(areaServiceID);
                            }

                            // For items not yet sent
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                if (!orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                                    if (shouldMarkSent) {
                                        // Mark the item as sent and update the recent send status
                                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                        orderDetail.setRecentlySendKitchen(true);

                                        orderDetail.setSendKitchenBarDate(now);
                                        CommonBussiness.setSenderNameFromCurrentEmployee(orderDetail);
                                    }

                                    orderDetail.setPrintStatus(false);

                                    // When this device cannot serve to multiple areas, the row is
                                    // routed by the area setting and tagged with this batch's
                                    // group ID.
                                    if (!isCanSendKitchenBar) {
                                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                                    }

                                    if (shouldMarkSent) {
                                        ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenBarGroupID,
                                                order, orderDetail, now);
                                        orderDetail.setReprintHistoryBase(reprintHistoryBase);
                                    }
                                }
                            } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();

                                if (reprintHistoryBase != null) {
                                    if (shouldMarkSent) {
                                        reprintHistoryBase.setReprintHistoryID(MISACommon.generateUuid());
                                        reprintHistoryBase.setCancelDate(now);
                                        reprintHistoryBase.setCancelName(MISACommon.getCachedUserFullName());
                                        reprintHistoryBase.setSendGroupID(sendKitchenBarGroupID);
                                    } else if (orderDetail.getReprintHistoryBase() != null) {
                                        orderDetail.setReprintHistoryBase(null);
                                    }
                                }
                            }
                        }
                    } else {
                        // Check if items should be sent based on order type and status
                        if ((MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType()) && saveType == SaveType.PAYMENT)
                                || isCanSendChangeKitchen) {
                            if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                                    || havePrimaterKitchendAndBarId) {
                                if (PermissionManager.getInstance().isAllowMultiServeDish() && (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                                        || (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))) {
                                    orderDetail.setAreaServiceID(areaServiceID);
                                }

                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    if (!orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                                        if (shouldMarkSent) {
                                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                            orderDetail.setRecentlySendKitchen(true);

                                            // Mark the order detail as sent to the kitchen and store the date
                                            orderDetail.setSendKitchenBarDate(now);
                                            CommonBussiness.setSenderNameFromCurrentEmployee(orderDetail);
                                        }

                                        orderDetail.setPrintStatus(false);

                                        if (!isCanSendKitchenBar) {
                                            SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderByArea);
                                            orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                                        }

                                        if (shouldMarkSent) {
                                            // Create a default order reprint entry for the order detail
                                            ReprintHistoryBase reprintHistoryBase = SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenBarGroupID,
                                                    order, orderDetail, now);
                                            orderDetail.setReprintHistoryBase(reprintHistoryBase);
                                        }
                                    }
                                }
                            }
                        }

                        // Unlike the explicit-send branch, cancelled rows are handled here
                        // whatever the auto-send condition says.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            // Retrieve the reprint history and update if sending the kitchen is allowed
                            ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();

                            if (reprintHistoryBase != null) {
                                if (shouldMarkSent) {
                                    reprintHistoryBase.setReprintHistoryID(MISACommon.generateUuid());
                                    reprintHistoryBase.setCancelDate(now);
                                    reprintHistoryBase.setCancelName(MISACommon.getCachedUserFullName());
                                    reprintHistoryBase.setSendGroupID(sendKitchenBarGroupID);
                                } else {
                                    orderDetail.setReprintHistoryBase(null);
                                }
                            }
                        }
                    }
                } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                        && (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || havePrimaterKitchendAndBarId)) {
                    if (!orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                    }
                }
            }
        }
    }

    private void showDetailAdditionalDialog(final OrderDetail orderDetail, final int position) {
        try {
            DetailAdditionalDialog popup = new DetailAdditionalDialog(getActivity(), orderDetail, getChildDetails2(orderDetail), position);
            popup.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int position, List<InventoryItemDetailAddition> dataRemove, OrderDetail orderDetail) {
                    insertChildDetails(dataRemove, orderDetail, position);
                    updateView();
                }

                @Override
                public void clickButtonNegative(int position) {

                }
            });
            popup.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * True only for an order that already had items before this edit, requires printing of
     * changes, has stored change history, and has the save-change option turned on.
     */
    private boolean shouldSaveChangedOrderWithHistory() {
        return !isAllItemsNew
                && order.isPrintOrderChanged() // Đơn hàng có yêu cầu in đơn thay đổi
                && OrderBusinessHelper.hasOrderHistory(order.getOrderID(), PermissionManager.getInstance().canUseOnDevice())
                && MISACommon.dbOptionValues.isSaveDataForChangeOrder();
    }


    /**
     * Reports the kitchen send result, then updates the screen. When sending came from the
     * add-order flow, the order is kept on screen. Otherwise the saved event is posted and the
     * order is reloaded. Auto-logout is checked last in every case.
     */
    final void onSendKitchenBarResult(boolean isSuccess, boolean isSaveOrder, TimeSendKitchenInfo timeSendKitchenInfo) {
        logTimeSlotChange();
        if (mainActivity.isAddOrderWhenSendingKitchen()) {
            if (isSuccess) { // Thành công
                MISACommon.showSendKitchenMessage(timeSendKitchenInfo);
            } else { // Thất bại
                new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
            if (isSaveOrder) {
                updateOrderType();
            } else {
                refreshOrderState();
                updateRemindKitchenState();
            }
        } else {
            if (isSuccess) { // Thành công
                MISACommon.showSendKitchenMessage(timeSendKitchenInfo);
            } else { // Thất bại
                new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            }
            postOrderSavedEvent();
            reloadOrder();
            onBottomButtonClick();
        }

        // For a new order that comes from a booking, the booking logout setting takes priority
        // over the send logout setting.
        boolean isBooking = !TextUtils.isEmpty(order.getBookingID());
        if (order.getEEditMode() == EditMode.ADD && isBooking) {
            boolean isCheckAuto = MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.ADD_BOOKING);
            if (isCheckAuto) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                checkAutoLogout(AutoLogoutAction.SEND_KITCHEN_BAR);
            }
        } else if (MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.SEND_KITCHEN_BAR)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        } else if (depositChanged) {
            checkAutoLogout(AutoLogoutAction.COLLECT_DEPOSIT);
        }
    }

    /**
     * Lấy danh sách định lượng hàng hóa theo hàng hóa
     */
    private List<InventoryItemMaterial> getInventoryItemMaterials(String inventoryItemID) {
        try {
            List<InventoryItemMaterial> materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            InventoryItemFilterUtils.filterMaterialsByItemId(inventoryItemID, materials);
            applyTimeSlotPrices(materials);
            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);
            // Combos keep their configured sort order; every other item, including an unknown ID,
            // uses the default material sort.
            if (inventoryItem != null && inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                InventoryItemFilterUtils.sortMaterialsBySortOrder(materials);
            } else {
                InventoryItemFilterUtils.sortMaterials(materials);
            }
            return materials;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    final void confirmChangeTable(List<MapObject> listTableChanged, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Manager approval is asked only when the order already has a table. An empty or null
            // change list is treated as removing the table.
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable()
                    && !MISACommon.isNullOrEmpty(order.getTableName())
                    && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                List<String> listNameTables = new ArrayList<>();
                if (listTableChanged != null && !listTableChanged.isEmpty()) {
                    for (MapObject mapObject : listTableChanged) {
                        listNameTables.add(mapObject.getMapObjectName());
                    }
                }
                String nameTableNews = TextUtils.join(", ", listNameTables);

                List<String> msgHolder;
                int msgHolderID;
                if (!listNameTables.isEmpty()) {
                    msgHolderID = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                    msgHolder = Arrays.asList(order.getTableName(), nameTableNews);
                } else {
                    msgHolderID = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                    msgHolder = Arrays.asList(order.getTableName(), order.getOrderNo());
                }

                RequestConfirmManagerParam.RequestConfirmMoveOrder requestMoveOrder = new RequestConfirmManagerParam.RequestConfirmMoveOrder(
                        order.getOrderNo(), order.getTableName(), nameTableNews);
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE, GsonHelper.getGson().toJson(requestMoveOrder));
                confirmDialog.setFormatArgs(msgHolderID, msgHolder);
                confirmDialog.setConfirmOrderListener(listener);
                confirmDialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clears the take-away flag and zero-rates tax on every take-away row. The invoice is flagged
     * for refresh only if at least one row changed.
     */
    private void clearTakeAwayItems() {
        try {
            boolean isChangedItemTakeAway = false;
            for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
                if (orderDetail.isTakeAwayItem()) {
                    orderDetail.setTakeAwayItem(false);
                    orderDetail.setTaxRate(0d);
                    isChangedItemTakeAway = true;
                }
            }
            if (isChangedItemTakeAway) {
                order.setRefreshSAInvoice(true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Vị trí cuối cùng của món con thuộc món đã cho, không có thì trả về 0
    private int findParentPosition(OrderDetail orderDetail) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            if (detailBillAdapter.getItem(i).isChild(orderDetail)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True only when no two materials share a group name; null counts as a name, and two null
     * names count as a duplicate. A null or empty list gives false.
     */
    private boolean hasUniqueGroupNames(List<InventoryItemMaterial> materials) {
        if (materials == null || materials.isEmpty()) {
            return false;
        }

        List<String> uniqueGroupNames = new ArrayList<>();
        for (int i = 0; i < materials.size(); i++) {
            if (i > 0) {
                boolean isContains = false;
                for (int j = 0; j < uniqueGroupNames.size(); j++) {
                    if (TextUtils.equals(uniqueGroupNames.get(j), materials.get(i).getGroupName())) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    uniqueGroupNames.add(materials.get(i).getGroupName());
                }
            } else {
                uniqueGroupNames.add(materials.get(i).getGroupName());
            }
        }
        return uniqueGroupNames.size() == materials.size();
    }

    /**
     * Shows success and updates the order type only when saved. Auto-logout is checked either way:
     * the booking setting comes first, then add-order, then deposit.
     */
    private void onSaveOrderResult(boolean isSaveOrder) {
        // Kiểm tra xem đơn hàng có liên kết với đặt chỗ hay không (bookingID không rỗng)
        boolean isBooking = !TextUtils.isEmpty(order.getBookingID());

        // Nếu đơn hàng được lưu thành công
        if (isSaveOrder) {
            showToast(R.string.create_order_msg_save_order_success_mobile);
            updateOrderType();
        }

        // Nếu đơn hàng đang ở trạng thái thêm mới và có liên kết với đặt chỗ
        if (order.getEEditMode() == EditMode.ADD && isBooking) {
            // Kiểm tra nếu người dùng đã chọn tự động đăng xuất khi thêm đặt chỗ
            boolean isCheckAuto = MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.ADD_BOOKING);
            if (isCheckAuto) {
                // Gửi sự kiện tự động đăng xuất
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else {
                // Kiểm tra loại tự động đăng xuất liên quan đến việc thêm đơn hàng
                checkAutoLogout(AutoLogoutAction.ADD_ORDER);
            }
        } else if (MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.ADD_ORDER)) {
            // Nếu đã chọn tự động đăng xuất khi thêm đơn hàng
            EventBus.getDefault().post(new AutoLogoutEvent());
        } else if (depositChanged) {
            // Nếu đã thay đổi tiền cọc, kiểm tra tự động đăng xuất liên quan đến việc thu cọc
            checkAutoLogout(AutoLogoutAction.COLLECT_DEPOSIT);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvOrderDetail.setLayoutManager(layoutManager);
        // With a fixed size, changes to the adapter do not trigger a relayout of the RecyclerView
        // itself. Turning off the item animator stops row flicker on frequent full refreshes.
        rvOrderDetail.setHasFixedSize(true);
        rvOrderDetail.setItemAnimator(null);
        rvOrderDetail.setAdapter(detailBillAdapter);
        detailBillAdapter.notifyDataSetChanged();
    }
    Order currentOrder;

    /**
     * Callback kiểm tra bàn trùng
     */
    public interface ICheckTableAvailable {
        /**
         * Kiểm tra bàn và trả về có hay không
         *
         * @param available Kết quả
         */
        void onCheckDuplicateTableResponse(boolean available);
    }

    //region ===================  Khu vực init ===================

    /**
     * hiển thị dialog thêm món
     *
     */
    private void showOtherOrderItemsDialog(final OrderDetail addOrderDetail, int position, final List<InventoryItemDetailAddition> dishRefrigerator) {
        try {
            final List<OrderDetail> otherOrderDetails =  getChildDetails2(addOrderDetail);
            final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(getActivity(), addOrderDetail, dishRefrigerator, position);
            //thêm nhãn khung giờ
            if (timeSlot != null) {
                dialog.setLabel(timeSlot.getTimeSlotID());
            }
            dialog.setMode(order.getEOrderType());
            dialog.setFlag(canApplySalePolicy);
            // Get the OtherOrderItemsFragment instance
            OtherOrderItemsFragment fragment = dialog.getFragment();
            // Set request arguments
            fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return otherOrderDetails;
                }
            });

            fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int position) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int position,
                                                List<InventoryItemDetailAddition> listOrderDetail,
                                                InventoryItemDetailAddition addition,
                                                OrderDetail removeOderDetail,
                                                List<String> listNeedRemove, OrderDetailWrapper orderDetailWrapper) {
                    try {
                        // The dialog is closed before the order is changed, so it closes even if
                        // the update throws.
                        dialog.dismiss(); // ✅ đảm bảo dialog luôn đóng
                        if(addition != null) {
                            addAddition(addition, removeOderDetail, position);
                        } else {
                            // Old child rows are removed before the new ones are inserted, so the
                            // insert position is found against the shortened list.
                            deleteOrderDetails(listNeedRemove, position);
                            int parentPosition = findParentPosition(removeOderDetail);
                            // A parent position of 0 is treated as not found, so children then go
                            // in at the clicked position.
                            int posInsert = (parentPosition > 0) ? parentPosition : position;
                            insertChildDetails(listOrderDetail, removeOderDetail, posInsert);
                        }
                        updateView();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

            });

            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //endregion ===================  Khu vực init===================

    //region ===================  Khu vực CHỨC NĂNG CHÍNH ===================

    /**
     * Chỉnh sửa lại các thông tin trước khi lưu đơn.
     * Hẹn giao lần đầu mặc định là 30 phút, nếu có cấu hình chênh lệch thời gian thì thời gian
     * hẹn giao lần đầu là giờ hiện tại + chênh lệch thời gian
     */
    private void prepareOrderForSave(Order order) {
        try {
            // Chưa có thời gian hẹn giao
            if (order.getShippingDueDate() == null) {
                // Lần đầu hẹn giao để mặc định là 30p đầu tiên
                Calendar calendar = Calendar.getInstance();;
                // Xoá bỏ milli giây
                calendar.set(Calendar.MILLISECOND, 0);
                // Lấy giờ hiện tại
                long currentMills = calendar.getTimeInMillis();
                // The preference is read in milliseconds and added to the current time; a negative
                // value means no offset is configured, so the first due time falls back to 1800000
                // ms, which is 30 minutes. Example: at 10:00:00 with no offset, the due date
                // becomes 10:30:00.
                long timeDiff = CukcukCache.getInstance().getLong("TIME_DIFFERENT");
                if (timeDiff < 0) {
                    timeDiff = 1800000L;
                }
                order.setShippingDueDate(new Date(currentMills + timeDiff));
            }
            // The status is reset to not processed on every save, whatever it was before.
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            if (depositObject != null) {
                DepositAction takeDepositEditType = depositObject.getTakeDepositEditType();
                // Any other action leaves the total at zero.
                double totalMoneyToDeposit = 0;
                if (takeDepositEditType == DepositAction.TAKE_DEPOSIT_MONEY) {
                    totalMoneyToDeposit = depositObject.getAmount();
                } else if (takeDepositEditType == DepositAction.EDIT_DEPOSIT_MONEY) {
                    totalMoneyToDeposit = depositObject.getAmount();
                } else if (takeDepositEditType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    // Taking more deposit adds the new amount to what the order already holds.
                    // Example: 200,000 already held plus 50,000 gives a deposit total of 250,000.
                    totalMoneyToDeposit = PreciseNumber.add(depositObject.getAmount(), this.order.getDepositAmount()).getValue();
                } else if (takeDepositEditType == DepositAction.REFUND_DEPOSIT_MONEY) {
                    // A refund subtracts the entered amount from the order's current deposit.
                    // Example: 200,000 held minus 50,000 refunded leaves 150,000.
                    totalMoneyToDeposit = PreciseNumber.subtract(this.order.getDepositAmount(), depositObject.getAmount()).getValue();
                }
                depositObject.setDepositOrderAmount(totalMoneyToDeposit);
                // The deposit falls back to the order's customer only when it has none of its own.
                if (MISACommon.isNullOrEmpty(depositObject.getCustomerId())) {
                    depositObject.setCustomerId(this.order.getCustomerID());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Toggle form between expanded and collapsed states
     */
    private void toggleFormExpanded() {
        // Update collapse button icon based on state
        if (isCategoryExpanded) {
            // isCategoryExpanded still holds the old state here and is flipped only after the grid
            // is resized.
            animateCategoryMenu();
            collapseButton.setImageResource(R.drawable.ic_form_collapse);
            detailPosition = calculateMenuColumnCount(false);
        } else {
            hideCategoryCard();
            collapseButton.setImageResource(R.drawable.ic_form_expand);
            detailPosition = calculateMenuColumnCount(true);
        }
        setGridColumns(detailPosition);
        isCategoryExpanded = !isCategoryExpanded;
    }

    private int findDetailPosition(OrderDetail detail) {
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (Objects.equals(detailBillAdapter.getItem(i).getOrderDetailID(), detail.getOrderDetailID())) {
                return i;
            }
        }
        // Returns 0 when no detail matches, which cannot be told apart from a match at the first
        // row.
        return 0;
    }

    private boolean hasTablesInSalePolicyArea() {
        if (MISACommon.dbOptionValues.isApplySalePolicyByArea()){
            // Only counts when sale policy by area is on and at least one table is linked.
            return tableReferences != null && tableReferences.size() > 0;
        } else {
            return false;
        }
    }

    private void onBookingSelected(BookingDialog bookingDialog, Order selectedOrder) {
        try {
            if (selectedOrder != null) {
                // From table booking order
                if (isFromTable) {
                    // At a table, the booking replaces the order and its details are reloaded from
                    // the booking, so the old details are cleared first.
                    copyOrderFieldsFrom(selectedOrder);
                    clearDetails();
                    numberOfPeople = selectedOrder.getNumberOfPeople();
                    order.cloneObject();
                    loadBookingOrderDetails(selectedOrder.getBookingID(), true);
                } else {
                    // From order booking order with no booking history
                    if (order.getBookingID() == null) {
                        copyOrderFieldsFrom(selectedOrder);
                        // From order booking order with booking history
                    } else {
                        copyOrderFieldsFrom(selectedOrder);
                        // An order that already had a booking keeps the selected order's previous
                        // booking reference.
                        order.setBeforeBookingID(selectedOrder.getBeforeBookingID());
                    }
                }
                refreshTableName();
                updateView();

                setOrderNoText(order.getOrderNo());

                updateCustomerQuantity();
                updateOrderTypeUi();

                bookingDialog.dismiss();
            } else {
                // With nothing selected, an at-restaurant order that had a booking is unlinked,
                // keeping the old booking as the previous booking. Otherwise the user is told to
                // pick a booking and the dialog stays open.
                if (order.getBookingID() != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                    order.setBeforeBookingID(order.getBookingID());
                    order.setBookingID(null);
                    updateOrderTypeUi();

                    bookingDialog.dismiss();
                } else {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_not_selected_booking));
                    messageDialog2.show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void scrollToTopIfLargeList() {
        try {
            selectFirstCategory();
            // The category selection is reset to the first only when the menu has 100 or more
            // items.
            if (pricedInventoryItems != null && !pricedInventoryItems.isEmpty() && pricedInventoryItems.size() >= 100) {
                if (categories != null && !categories.isEmpty()) {
                    categoryAdapter.setSelectedPosition(0);
                }
            }
        } catch (Exception mE) {
            MISACommon.logException(mE);
        }
    }

    /**
     * hiện dialog chọn sản phẩm theo nhóm
     */
    private void showSelectProductByGroupDialog(InventoryItem item, int position, double quantity) {
        try {
            String areaCombined = "";
            // With no table, the all-zero area ID is used, so area prices fall back to that key.
            if (tableReferences != null && tableReferences.size() != 0) {
                areaCombined = tableReferences.get(0).getAreaID();
            } else {
                // Without a table, the all-zero GUID is passed as the area ID.
                areaCombined = "00000000-0000-0000-0000-000000000000";
            }
            SelectProductByGroupDialog dialog = new SelectProductByGroupDialog(item, timeSlot, areaCombined,
                    order.getEOrderType(), position, quantity);
            dialog.setGenerator(new SelectProductByGroupDialog.IGenerator(){
                @Override
                public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                    try {
                        String strAreaID = "";
                        if (tableReferences == null || tableReferences.size() == 0) {
                            strAreaID = "00000000-0000-0000-0000-000000000000";
                        } else {
                            strAreaID = tableReferences.get(0).getAreaID();
                        }
                        return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(strAreaID);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    return null;
                }

                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.sSalePriceByTimeSlots;
                }
            });
            dialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(InventoryItem item, List<InventoryItemMaterial> listMaterial,
                                                int position) {
                    addInventoryItemToOrder(listMaterial, item);
                }

                @Override
                public void clickButtonNegative(int position) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshOrderScreen() {
        try {
            setupRecyclerView();
            setupDetailBillListeners();

            setOrderNoText(order.getOrderNo());
            updateTimeSendKitchen();
            autoFillNumberOfPeople(false);
            updateView();

            refreshTableName();
            updateCustomerQuantity();

            // Đơn có SelfOrderID thì không cho chọn đặt bàn
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                viewBooking.setClickable(false);
                viewBooking.setEnabled(false);
                viewBooking.setAlpha(0.5f);
            } else {
                viewBooking.setClickable(true);
                viewBooking.setEnabled(true);
                viewBooking.setAlpha(1f);
                showBookingView();
            }

            updateOrderTypeUi();

            checkPromotionAndSave();
            loadSaleChannelPolicy();
            hideItemGridView();

            onBottomButtonClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void saveOrder7() {
        // validate dữ liệu bên trong
        if (detailBillAdapter.getItemCount() > 0) {
            // Kiểm tra thông tin giao hàng
            if (!isDeliveryInfoValid()) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order));
                messageDialog2.show();

                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectOrderType", bundle);

                showDeliveryInfoDialog();
                return;
            }
            // An at-restaurant order with no table asks for one after a toast; the picked table is
            // checked and the order paid from the table picker.
            if (isRestaurantWithNoTable()) {
                showToastAndSave(getString(R.string.create_order_msg_not_select_table_when_payment), SaveType.PAYMENT, false);
            } else {
                // Xử lý xung đột khi nhiều thiết bị cùng thêm / sửa / hủy món
                if (hasConcurrencyConflict()) {
                    return;
                }
                checkTableDuplicate(tableReferences, new ICheckTableAvailable() {
                    @Override
                    public void onCheckDuplicateTableResponse(boolean isSendKitchen) {
                        if (isSendKitchen) {
                            // The print settings are checked only when kitchen sending will happen
                            // automatically; if they fail, nothing is sent.
                            if (MISACommon.shouldAutoSendKitchenBarWhenCheckout(order.getOrderType())
                                    || PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                                if (!isValidatePrintSettingSuccess()) {
                                    return;
                                }
                            }
                            sendOrder(SaveType.PAYMENT, false);
                        }
                    }
                });
            }
        } else {
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items));
            messageDialog2.show();
        }
    }

    private int calculateMenuColumnCount(boolean isCategoryExpanded) {
        int columnCount;
        // A saved menu column count other than 1 is used as is; 1 is the default and means the
        // count comes from resources, based on whether categories are expanded.
        if (CukcukCache.getInstance().getIntOrDefault("TYPE_DISPLAY_MENU", 1) != 1) {
            columnCount = CukcukCache.getInstance().getIntOrDefault("TYPE_DISPLAY_MENU", 1);
        } else {
            columnCount = isCategoryExpanded ? getResources().getInteger(R.integer.num_column_product)
                    : getResources().getInteger(R.integer.num_column_product_first);
        }
        return columnCount;
    }

    private void addInventoryWrapperItem(InventoryWrapper inventoryWrapper) {
        addComboToOrder(inventoryWrapper, 1);
    }

    private void setBookingIconEnabled(boolean isEnabled) {
        if (isEnabled) {
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(true);
        } else {
            ivBookingIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            viewBooking.setEnabled(false);
        }
    }

    //endregion ===================  Khu vực CHỨC NĂNG CHÍNH ===================

    //region ===================  Khu vực CHỨC NĂNG PHỤ ===================

    /**
     * Hiển thị dialog chọn thành phần luc sua món chế biến
     *
     */
    private void showSelectProductByMaterialDialog(final OrderDetail detail, final int position) {
        try {
            // Nếu dialog đang hiển thị thì bỏ qua, tránh hiển thị 2 dialog chồng lên nhau
            if (materialDialog == null || !materialDialog.isVisible()) {
                List<OrderDetail> childDetails = getChildDetails2(detail);
                materialDialog = new SelectProductByMaterialDialog(null, detail, childDetails, timeSlot, position, true);
                materialDialog.setPriceProvider(new SelectProductByMaterialDialog.IGenerator() {
                    @Override
                    public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                        return MainActivity.sSalePriceByTimeSlots;
                    }
                });
                // The quantity and weighing flag are captured before the dialog opens, so the
                // callback compares against the values from before editing.
                double oldQuantity = detail != null ? detail.getQuantity() : 0;
                boolean isWeightedItem = detail != null && detail.isRequireWeighingItem();
                materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int position,
                                                    final InventoryItem addItem,
                                                    final OrderDetail removeDetail,
                                                    final List<InventoryItemMaterial> listMaterial,
                                                    final List<OrderDetail> listOrderDetailOfMaterial,
                                                    final boolean doUpdateWeightRequirement,
                                                    final String weightingNote) {
                        // thêm mới món ăn
                        if (addItem != null) {
                            addInventoryItemToOrder(materialDialog.getAdapter().getCheckedItems(), addItem);
                        }

                        if (removeDetail != null) {
                            removeDetailsAfter(listOrderDetailOfMaterial, position);
                            int parentPosition = findParentPosition(removeDetail);
                            // Zero is read as no parent found, so the materials are inserted at
                            // the clicked position.
                            int posInsert = (parentPosition != 0) ? parentPosition : position;
                            addMaterialDetails(listMaterial, removeDetail, posInsert, false);

                            // Cập nhật thông tin cân
                            if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                                if (doUpdateWeightRequirement) {
                                    double quantity = removeDetail.getQuantity();
                                    // The quantity is reset to zero, to be set by weighing, unless
                                    // the item was already weighed with a positive quantity. The
                                    // pre-reset quantity is still stored as the weighing quantity.
                                    if (oldQuantity <= 0 || !isWeightedItem) {
                                        removeDetail.setQuantity(0);
                                    }
                                    removeDetail.setDescription(weightingNote);
                                    removeDetail.setWeightingQuantity(quantity);

                                } else {
                                    removeDetail.setDescription(null);
                                    removeDetail.setWeightingQuantity(0);
                                }
                                removeDetail.setRequireWeighingItem(doUpdateWeightRequirement);
                            }
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        updateView();
                    }

                    @Override
                    public void clickButtonNegative(int position) {

                    }

                });
                materialDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chép các thông tin của đơn hiện tại sang đơn đặt bàn được chọn rồi dùng đơn đó làm đơn hiện tại
     */
    private void copyOrderFieldsFrom(Order order) {
        // A booking order taken over here always becomes an at-restaurant order in the serving
        // state.
        order.setEOrderType(OrderType.AT_RESTAURANT);
        order.setEOrderStatus(OrderStatus.SERVING);
        // The booking order takes the current order's ID and number, so saving updates the same
        // order rather than creating a new one.
        order.setOrderID(this.order.getOrderID());
        order.setOrderNo(this.order.getOrderNo());
        order.setPrintOrderChanged(this.order.getPrintOrderChanged());
        // The current employee wins; the booking order's employee is used only when the current
        // one is null.
        order.setEmployeeID(this.order.getEmployeeID() == null ? order.getEmployeeID() : this.order.getEmployeeID());
        String objectClone = this.order.getObjectClone();
        // currentOrder is replaced here, so its clone snapshot is read first and then moved onto
        // the new order; reversing these steps would copy the booking order's own snapshot
        // instead.
        this.order = order;
        order.setObjectClone(objectClone);
    }

    /**
     * Hiển thị dialog chọn khuyến mại và thêm các món khuyến mại vào đơn
     */
    private void showPromotionDialog() {
        PromotionDialog dialog = new PromotionDialog(getActivity(), getUniquePromotionDetails());
        dialog.setClickListener(new PromotionDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(List<PromotionDetailByItem> promotionItems, List<OrderDetail> removedDetails) {
                removePromotionDetails(removedDetails);
                for (PromotionDetailByItem promotionItem : promotionItems) {
                    // The item is looked up in the loaded menu first and in the database only when
                    // it is missing there.
                    InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(promotionItem.getInventoryItemID(), pricedInventoryItems);
                    if (inventoryItem == null) {
                        try {
                            inventoryItem = SQLiteInventoryItemBL.getInstance()
                                    .getInventoryItemByItemID(promotionItem.getInventoryItemID());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                    if (inventoryItem != null) {
                        // Combos go through their own add path and skip the plain detail created
                        // below.
                        if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                            addPromotionItem(inventoryItem, promotionItem.getQuantity(), promotionItem.getPromotionID(),
                                    promotionItem.getPromotionName());
                            continue;
                        }
                        OrderDetail newDetail = OrderConverter.createOrderDetailWithQuantityAndPrice(inventoryItem, orderId, promotionItem.getQuantity(),
                                order.getEOrderType());
                        newDetail.setPromotionID(promotionItem.getPromotionID());
                        newDetail.setPromotionName(promotionItem.getPromotionName());
                        // The new detail joins the current kitchen round only when booking changes
                        // exist; otherwise its round is 0.
                        newDetail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);
                        detailBillAdapter.add(newDetail);
                        applyTimesToSendKitchen(newDetail);
                        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                    }
                }
                // Rows are re-sorted by kitchen round only when rounds exist and some promotion
                // rows were removed.
                if (PermissionManager.getInstance().hasFeature(FeatureSetting.TIMES_TO_SEND_KITCHEN_IN_ORDER) && timesToSendKitchen > 0 && !removedDetails.isEmpty()) {
                    KitchenRoundUtils.sortBySendKitchenRound(detailBillAdapter.getNonPromotionDetails());
                }
                updateSortOrder(detailBillAdapter.getNonPromotionDetails());
                updateTimeSendKitchen();
                updateView();
                detailBillAdapter.notifyDataSetChanged();
                // Scrolling uses the item count, one past the last index, so the list moves to its
                // end.
                rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount());
            }

            @Override
            public void clickButtonNegative(int position) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Lưu lịch sử in lại, lịch sử thay đổi đơn rồi đồng bộ dữ liệu sau khi gửi bếp
     */
    final void afterReprintHistorySaved(boolean isOrderChanged, List<ReprintHistoryBase> reprintHistories) {
        try {
            // Pending changes are flagged before any saving, so they stay flagged even if a later
            // step throws.
            hasPendingChanges = true;
            // The history is saved from a list that is always empty at this point.
            ArrayList<OrderDetail> sendKitchenDetails = new ArrayList<>();
            boolean isHistoryEnabled = PermissionManager.getInstance().canUseOnDevice();
            SendKitchenHistoryBusiness.markMergeInfoPrinted(sendKitchenDetails);
            if (!reprintHistories.isEmpty()) {
                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistories, false);
            }
            // A changed order is recorded as full history when that permission is on, or otherwise
            // only through a change flag on the order.
            if (isOrderChanged) {
                if (isHistoryEnabled) {
                    OrderChangedHistoryBusiness.updateOrderChangedHistory(false, order.getOrderID(), true, false);
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(order.getOrderID(), false);
                }
            }
            // Every save here ends with a full sync of all data.
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isTimeSlotSelected() {
        return timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID())
                && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000");
    }

    private void checkSendKitchenRound(OrderDetail detail) {
        try {
            List<OrderDetail> details = detailBillAdapter.getNonPromotionDetails();
            int timesToSendKitchenInOrder = detail.getTimesToSendKitchenInOrder();
            boolean hasOtherInRound = KitchenRoundUtils.hasOtherItemInRound(details, timesToSendKitchenInOrder, detail);
            // The detail's round is adjusted only if it has a real round, earlier than the current
            // one, and no other detail shares that round.
            changeTimesToSendKitchen(-1, detail, timesToSendKitchenInOrder > 0 && !hasOtherInRound
                    && timesToSendKitchenInOrder < timesToSendKitchen);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //endregion ===================  Khu vực CHỨC NĂNG PHỤ ===================



    int selectedTablePosition;
    private boolean isSendKitchenByRound;

    /**
     * Hien thi dialog sua gio check-in cua mon
     */
    final void showCheckInTimeDialog(OrderDetail checkedItem, int clickedPosition) {
        try {
            new EditCheckInTimeDialog(checkedItem.getCheckIn(),
                    date -> handleConfirmSetCheckInTime(checkedItem, clickedPosition, date))
                    .show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Copies print state from the matching local order details onto each saved detail, stamping
     * all of them with one send-kitchen/bar group ID. Returns at once when orderDetails is null.
     * Any exception is handed to MISACommon.handleException and not rethrown.
     */
    private void saveSendKitchenHistory(PrepareOrderData insertOrderResult, List<OrderDetail> orderDetails, String sendKitchenBarGroupId) {
        try {
            if (orderDetails == null) return;
            // Local update and delete lists are merged so both get the same print marking. A null
            // or empty list is skipped and adds nothing.
            List<OrderDetailBase> haveAddNew = new ArrayList<>();
            if (insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateLocalList() != null
                    && insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateLocalList().size() > 0) {
                haveAddNew.addAll(insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateLocalList());
            }
            if (insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteLocalList() != null
                    && insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteLocalList().size() > 0) {
                haveAddNew.addAll(insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteLocalList());
            }
            if (haveAddNew.size() > 0) {
                for (OrderDetailBase orderDetail : haveAddNew) {
                    for (OrderDetail itemDetail : orderDetails) {
                        // A detail that is already printed is never used as the source, so its
                        // status and send date are not copied again.
                        if (itemDetail.getPrintStatus()) continue;
                        if (orderDetail.getOrderDetailID().equals(itemDetail.getOrderDetailID())) {
                            orderDetail.setPrintStatus(true);
                            orderDetail.setOrderDetailStatus(itemDetail.getOrderDetailStatus());
                            orderDetail.setSendKitchenBarDate(itemDetail.getSendKitchenBarDate());
                            orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupId);
                            orderDetail.setEditMode(itemDetail.getEditMode());
                            // Only the first unprinted detail with the same OrderDetailID is
                            // applied. Later duplicates with that ID are ignored.
                            break;
                        }
                    }
                }
                // Called only when at least one local detail exists, after every detail in the
                // batch has its print fields set.
                SendKitchenHistoryBusiness.markMergeInfoPrintedBase(haveAddNew);
            }
            // The sync update and delete lists get the same treatment as the local ones, with a
            // separate call for the sync batch.
            List<OrderDetailBase> syncAddNew = new ArrayList<>();
            if (insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateSyncList() != null
                    && insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateSyncList().size() > 0) {
                syncAddNew.addAll(insertOrderResult.getPrepareOrderDetailDataResult().getDetailUpdateSyncList());
            }
            if (insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteSyncList() != null
                    && insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteSyncList().size() > 0) {
                syncAddNew.addAll(insertOrderResult.getPrepareOrderDetailDataResult().getDetailDeleteSyncList());
            }
            if (syncAddNew.size() > 0) {
                for (OrderDetailBase orderDetail : syncAddNew) {
                    for (OrderDetail itemDetail : orderDetails) {
                        if (itemDetail.getPrintStatus()) continue;
                        if (orderDetail.getOrderDetailID().equals(itemDetail.getOrderDetailID())) {
                            orderDetail.setPrintStatus(true);
                            orderDetail.setOrderDetailStatus(itemDetail.getOrderDetailStatus());
                            orderDetail.setSendKitchenBarDate(itemDetail.getSendKitchenBarDate());
                            orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupId);
                            orderDetail.setEditMode(itemDetail.getEditMode());
                            break;
                        }
                    }
                }
                SendKitchenHistoryBusiness.markMergeInfoPrintedBase(syncAddNew);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The order of steps matters. History is saved first, then the order list and booking are
     * updated, then the save and diagram actions run. The order list on the main activity is
     * reloaded last, so it reflects every write before it.
     */
    final void saveOrderChanges(SaveType saveType, boolean shouldReloadOrderList) {
        try {
            boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
            boolean saveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();

            // Order history is written only when the on-device permission is off and the option to
            // save change data is on.
            if (!canUseOnDevice && saveDataForChangeOrder) {
                SQLiteOrderTabletBL.getInstance().saveOrderHistory(
                        order,
                        saveType,
                        bookingOrderDetails,
                        false
                );
            }

            postUpdateOrderList();
            confirmBookingChange();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(
                    order,
                    false
            );

            if (customer != null) {
                SQLiteCustomerBL.getInstance().saveOrder(customer, false);
            }

            // The table and booking flags are cleared only when a reload is asked for and one of
            // them is set. This keeps the auto ID from being updated again on a later save.
            if (shouldReloadOrderList && (isFromTable || isBookingOrder)) {
                isBookingOrder = false;
                isFromTable = false;
                SQLiteOrderTabletBL.getInstance().updateAutoID(false);
            }

            handleSaveAction(saveType);
            handleDiagramAction(saveType);

            mainActivity.reloadOrderList();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Dialog yeu cau chon so luong lan gui bep khi phuc vu
     */
    private void showSetTimesSendKitchenDialog(OrderDetail selectedDetail) {
        try {
            List<OrderDetail> allDetails = detailBillAdapter.getNonPromotionDetails();
            int maxPromotionTimes = countPromotionDishes();
            int currentTimes = selectedDetail.getTimesToSendKitchenInOrder();

            boolean hasOtherInCurrentRound = KitchenRoundUtils.hasOtherItemInRound(
                    allDetails,
                    currentTimes,
                    selectedDetail
            );

            // Example: with timesToSendKitchen = 3 and a detail alone in round 2, moving it would
            // leave round 2 empty, so the change is refused. Round 0 means no round has been
            // assigned yet.
            if (currentTimes > 0
                    && !hasOtherInCurrentRound
                    && currentTimes < timesToSendKitchen) {
                showCannotChangeTimesDialog();
                return;
            }

            int baseMaxTimes = KitchenRoundUtils.getMaxTimesToSendKitchen(
                    detailBillAdapter.getNonPromotionDetails()
            );
            // The round count is updated before the limit is computed. The edit guard above
            // compares against the old count.
            timesToSendKitchen = baseMaxTimes;

            // If another item stays in the current round, one extra round is allowed. Example:
            // with base 2, shared round, and 5 promotion dishes, the limit is min(3, 5) = 3.
            int maxSelectableTimes = hasOtherInCurrentRound
                    ? baseMaxTimes + 1
                    : baseMaxTimes;
            maxSelectableTimes = Math.min(maxSelectableTimes, maxPromotionTimes);

            int nonPromotionParentCount = 0;
            for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
                if (MISACommon.isNullOrEmpty(detail.getParentID())
                        && detail.getTimesToSendKitchenInOrder() == 0) {
                    nonPromotionParentCount++;
                }
            }

            // When this is the only parent still without a round, one more round is allowed,
            // capped at 99. Example: with a limit of 3 and 5 promotion dishes, the limit becomes
            // 4.
            if (selectedDetail.getTimesToSendKitchenInOrder() == 0
                    && nonPromotionParentCount == 1
                    && maxSelectableTimes < countPromotionDishes()) {
                maxSelectableTimes = Math.min(99, maxSelectableTimes + 1);
            }

            SetTimeSendKitchenDialog dialog = SetTimeSendKitchenDialog.newInstance(
                    currentTimes,
                    maxSelectableTimes
            );

            dialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {
                @Override
                public void onTimeNumberSelected(int timesToSendKitchenInOrder) {
                    onDetailSelected(timesToSendKitchenInOrder, selectedDetail);
                }
            });
            dialog.show(getFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showComboSelectDialog(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog tabletSelectFoodInComboDialog = new TabletSelectFoodInComboDialog();
        tabletSelectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
        tabletSelectFoodInComboDialog.setPreview(false);
        tabletSelectFoodInComboDialog.setCloseView(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper inventoryWrapper) {
                syncInventoryMaterials(inventoryWrapper);
            }
        });
        tabletSelectFoodInComboDialog.show(getChildFragmentManager());
    }

    /**
     * Re-applies prices to every bill line from the loaded menu items, including search results.
     * OTHER_DIFFERENT lines are left as they are.
     */
    private void refreshOrderDetailBindings() {
        try {
            List<InventoryItem> allItems = new ArrayList<>(pricedInventoryItems);
            if (searchResultItems != null) {
                allItems.addAll(searchResultItems);
            }
            List<OrderDetail> allDetails = detailBillAdapter.getNonPromotionDetails();
            for (OrderDetail detail : allDetails) {
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }
                for (InventoryItem item : allItems) {
                    String detailItemId = detail.getItemID();
                    // A parent line matches on item ID only and stops at the first match. Child
                    // lines keep scanning until an addition price applies.
                    if (MISACommon.isNullOrEmpty(detail.getParentID())) {
                        if (detailItemId == null
                                || !detailItemId.equals(item.getInventoryItemID())) {
                            continue;
                        }
                        OrderDetailUtils.applyItemPrice(
                                canApplySalePolicy,
                                order.getEOrderType(),
                                detail,
                                item
                        );
                        break;
                    }
                    if (OrderDetailUtils.applyAdditionPrice(
                            canApplySalePolicy,
                            order.getEOrderType(),
                            detail,
                            item
                    )) {
                        break;
                    }
                }
            }
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chon lai loai phuc vu
     *
     * @param orderTypeSpinner
     * @param shouldApplyOrderCheck
     */
    private void changeOrderType(int orderTypeSpinner, boolean shouldApplyOrderCheck) {
        try {
            String orderSaleChannelId = order.getSaleChanelID();
            String orderPartnerId = order.getDeliveryPartnerID();

            // This first check uses the raw spinner index. An index out of range for typeOrders
            // throws, and the exception is handled below.
            TypeOrder selectedOrderType = typeOrders.get(orderTypeSpinner);
            // Delivery in a sale channel equal to the delivery partner needs confirmation.
            // Choosing cancel puts the spinner back to the previous type, and nothing on the order
            // changes.
            if (shouldApplyOrderCheck
                    && PermissionManager.getInstance().isManageBySaleChannel()
                    && selectedOrderType.getEnumOrderType() == OrderType.DELIVERY
                    && orderSaleChannelId != null
                    && orderSaleChannelId.equals(orderPartnerId)) {
                ConfirmDialog saleChannelDeliveryPartnerDialog = new ConfirmDialog(requireContext(), getString(R.string.sale_channel_message_delivery_partner_force_by_channel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        showDeliveryInfoDialog();
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                        spOrderType.setSelection(currentOrderTypePosition);
                    }
                });
                saleChannelDeliveryPartnerDialog.show(getChildFragmentManager());
                return;
            }

            // The previous position is stored before the current one is overwritten, so the
            // earlier type can be restored.
            selectedPosition = currentOrderTypePosition;
            currentOrderTypePosition = orderTypeSpinner;
            isAskOrderType = false;
            TypeOrder typeOrder = typeOrders.get(orderTypeSpinner);
            order.setOrderType(typeOrder.getEnumOrderType().getValue());
            order.setEOrderType(typeOrder.getEnumOrderType());
            order.setDeliveryForm(typeOrder.getDeliveryPartnerCode());
            if (typeOrder.getEnumOrderType() == OrderType.AT_RESTAURANT) {
                changeToAtRestaurant(shouldApplyOrderCheck);
                updateTableUi();
            } else if (typeOrder.getEnumOrderType() == OrderType.BRING_HOME) {
                checkDeliveryPolicyChange(shouldApplyOrderCheck);
            } else if (typeOrder.getEnumOrderType() == OrderType.DELIVERY) {
                updateTableControls();
                // The second operand covers the first, so the delivery prompt is shown whenever
                // the partner ID is empty, whatever the partner code.
                isAskOrderType = MISACommon.isNullOrEmpty(typeOrder.getDeliveryPartnerID()) && TextUtils.equals(typeOrder.getDeliveryPartnerCode(), "AHM")
                        || MISACommon.isNullOrEmpty(typeOrder.getDeliveryPartnerID());
                handleOrderTypeChange(typeOrder, shouldApplyOrderCheck);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    private boolean isWeighItemForCurrentOrder() {
        try {
            if (weighItem != null
                    && StringUtils.equals(weighItem.getOrderID(), order.getOrderID())) {
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Reprices lines only when the sale policy applies. Line prices are updated first, then combo
     * totals from their children.
     */
    private void reloadOrderDetails() {
        try {
            if (canApplySalePolicy) {
                List<OrderDetail> tempOrderDetails = detailBillAdapter.getNonPromotionDetails();

                OrderType orderType = order.getEOrderType();
                AddOrderBusiness.applyInventoryPrices(pricedInventoryItems, searchResultItems, orderType, tempOrderDetails);
                AddOrderBusiness.updateComboPricesFromDefaultPolicy(tempOrderDetails);
                detailBillAdapter.notifyDataSetChanged();

                refreshAdapters();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows the action popup for one bill line. Combo editing is offered only for custom combos
     * that were never sent and whose children have no served, returned or cooked quantity and are
     * not delivering or processing.
     */
    private void showOrderDetailBill(View view, final OrderDetail orderDetail, final int position) {
        PopupOrderDetailBill popupOrderDetailBill = new PopupOrderDetailBill(getContext(), view, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onChangeOtherProduct() {
            }

            @Override
            public void onAddition() {
            }

            @Override
            public void onServeNow() {
                checkSendKitchenRound(orderDetail);
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onAcceptExchange() {
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimesSendKitchenDialog(orderDetail);
            }

            @Override
            public void onProcess() {
            }

            @Override
            public void remindKitchenOrderDetail() {
                // A reminder for a parent also covers its child lines. The list is then narrowed
                // to the lines already sent in this detail's round.
                List<OrderDetail> detailsList = new ArrayList<>();
                detailsList.add(orderDetail);

                // nếu trưòng hợp cha thì truyền vào các con luôn
                if (TextUtils.isEmpty(orderDetail.getParentID())) {
                    for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
                        if (!TextUtils.isEmpty(detail.getParentID()) && !TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())) {
                            if (TextUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())) {
                                detailsList.add(detail);
                            }
                        }
                    }
                }
                sendToKitchen(KitchenRoundUtils.getSentDetailsInRound(detailsList, orderDetail.getTimesToSendKitchenInOrder()), orderDetail.getTimesToSendKitchenInOrder(), "", true);
            }
        });

        if (!MISACommon.isNullOrEmpty(orderDetail.getItemID())) {
            InventoryItem itemShort = InventoryItemFilterUtils
                    .findInventoryItemById(orderDetail.getItemID(), pricedInventoryItems);
            // The item is looked up in the loaded menu first, then in the search results.
            if (itemShort == null) {
                itemShort = InventoryItemFilterUtils
                        .findInventoryItemById(orderDetail.getItemID(), searchResultItems);
            }
            if (itemShort != null
                    && itemShort.getEInventoryItemType() == InventoryItemType.COMBO
                    && itemShort.isCustomCombo()
                    && orderDetail.isNotSend()) {
                List<OrderDetail> list = getChildDetails(detailBillAdapter.getItem(position));
                boolean canEdit = true;
                for (OrderDetail detail : list) {
                    if (detail.getServedQuantity() > 0 ||
                            detail.getReturnQuantity() > 0 ||
                            detail.getCookedQuantity() > 0 ||
                            detail.getOrderDetailStatus() == OrderDetailStatus.DELIVERING.getValue() ||
                            detail.getOrderDetailStatus() == OrderDetailStatus.PROCESSING.getValue()) {
                        canEdit = false;
                    }
                }
                if (canEdit) {
                    popupOrderDetailBill.setEditComboListener(new PopupOrderDetailBill.OnItemEditComboListener() {
                        @Override
                        public void onEditCombo() {
                            handleComboDetailView(orderDetail);
                        }
                    });
                }
            }
        }
        popupOrderDetailBill.show();
    }

    /**
     * Mo dialog chon ban
     */
    private void showSelectTableDialog() {
        try {
            String note = null;
            // A table note is passed on only when exactly one table is referenced.
            if (tableReferences != null && tableReferences.size() == 1) {
                note = tableReferences.get(0).getTableNote();
            }
            AddOrderSelectTableDialog tableDialog = new AddOrderSelectTableDialog(OrderConverter.toMapObjects(tableReferences), note);
            if (order != null) {
                tableDialog.setSelectedPosition(selectedTablePosition);
            }
            tableDialog.setClickListener(new TableSelectDialogListener(this, tableDialog));
            tableDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cap nhat gia mon con theo khung gio dang ap dung
     */
    private void applyTimeSlotPrices(List<InventoryItemMaterial> children) {
        // An empty time slot, or the all-zero ID, keeps the combo children at their current
        // prices.
        if (timeSlot != null && timeSlot.getTimeSlotID() != null && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
            List<InventoryItemSalePriceByTimeSlot> listSalePriceByTimeSlotComboMaterial = new ArrayList<>();
            InventoryItemFilterUtils.selectSalePricesByTimeSlot(timeSlot.getTimeSlotID(),
                    MainActivity.sSalePriceByTimeSlots, listSalePriceByTimeSlotComboMaterial);
            for (InventoryItemMaterial inventoryItemMaterial : children) {
                for (InventoryItemSalePriceByTimeSlot inventoryItem : listSalePriceByTimeSlotComboMaterial) {
                    // Each child takes the first time-slot price whose item ID matches. A child
                    // with no match keeps its price.
                    if (TextUtils.equals(inventoryItemMaterial.getChildItemID(), inventoryItem.getInventoryItemID())) {
                        inventoryItemMaterial.setPrice(inventoryItem.getSalePrice());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Merges the quantity into every existing unsent combo line that matches the item, sits in a
     * compatible round and has the same children. A new line is created only if nothing merged.
     */
    private void addComboToOrder(InventoryWrapper inventoryWrapper, double quantity) {
        checkAutoSendKitchen();
        boolean hasAddedCombo = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (!orderDetail.isParent()) continue;
            boolean checkSaleTimesToSendKitchen = false;
            // The round condition is met when round mode is on and the line is in the current
            // round. It is also met when round mode is off and either no round is set or the line
            // has no round.
            if (isSendKitchenByRound && timesToSendKitchen == orderDetail.getTimesToSendKitchenInOrder() ||
                    timesToSendKitchen == 0 && !isSendKitchenByRound
                    || orderDetail.getTimesToSendKitchenInOrder() == 0 && !isSendKitchenByRound) {
                checkSaleTimesToSendKitchen = true;
            }

            if (orderDetail.equalInventoryItem(inventoryWrapper.getInventoryItem().getInventoryItemID()) &&
                    orderDetail.isNotSend() &&
                    TextUtils.isEmpty(orderDetail.getSplitOrderDescription()) &&
                    checkSaleTimesToSendKitchen
                    && !orderDetail.isTakeAwayItem() &&
                    !PermissionManager.getInstance().isGermanyNational()
                    && !AddOrderBusiness.hasServedChild(
                            detailBillAdapter.getNonPromotionDetails(),
                    orderDetail,
                    i
                    )
                    && orderDetail.getPromotionID() == null) {

                List<OrderDetail> checkChildRs = AddOrderBusiness.getChildDetails(
                        detailBillAdapter.getNonPromotionDetails(),
                        orderDetail,
                        i
                );

                // remove child nao co quantity == 0
                List<InventoryItemMaterial> listChild = inventoryWrapper.getListChild();
                // The loop runs backwards so that removing an item does not skip the one after it.
                // Zero-quantity children are dropped before comparing with the existing children,
                // and they also stay removed from the wrapper.
                for (int j = listChild.size() - 1; j >= 0; j--) {
                    if (listChild.get(j).getQuantity() == 0) {
                        listChild.remove(j);
                    }
                }
                if (!AddOrderBusiness.isMaterialsMatchingDetails(listChild, checkChildRs)) {
                    continue;
                }


                Double oldTotalQuantity = orderDetail.getQuantity();
                // A line that is still new stays in ADD mode. A saved line is marked as EDIT.
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                orderDetail.setQuantity(oldTotalQuantity + quantity);
                detailBillAdapter.notifyItemChanged(i);

                handleParentQuantityChangeForScale(orderDetail, oldTotalQuantity);
                hasAddedCombo = true;
            }
        }

        if (!hasAddedCombo) {
            addInventoryItemToOrder(inventoryWrapper, quantity);
        }

    }
    /**
     * Same merge rules as for combos, but the children are compared against the item's stored
     * materials.
     */
    private void addInventoryItemToOrder(InventoryItem item, double quantity) {
        boolean hasAddedItem = false;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail orderDetail = detailBillAdapter.getItem(i);
            if (!orderDetail.isParent()) continue;
            boolean checkSaleTimesToSendKitchen = false;
            if (isSendKitchenByRound && timesToSendKitchen == orderDetail.getTimesToSendKitchenInOrder() ||
                    timesToSendKitchen == 0 && !isSendKitchenByRound
                    || orderDetail.getTimesToSendKitchenInOrder() == 0 && !isSendKitchenByRound) {
                checkSaleTimesToSendKitchen = true;
            }
            if (orderDetail.equalInventoryItem(item.getInventoryItemID()) &&
                    orderDetail.isNotSend() &&
                    TextUtils.isEmpty(orderDetail.getSplitOrderDescription()) &&
                    checkSaleTimesToSendKitchen
                    && !orderDetail.isTakeAwayItem() &&
                    !PermissionManager.getInstance().isGermanyNational()
                    && !AddOrderBusiness.hasServedChild(
                    detailBillAdapter.getNonPromotionDetails(),
                    orderDetail,
                    i
                    )
                    && orderDetail.getPromotionID() == null) {

                List<OrderDetail> checkChildRs = AddOrderBusiness.getChildDetails(
                        detailBillAdapter.getNonPromotionDetails(),
                        orderDetail,
                        i
                );

                List<InventoryItemMaterial> allInventoryItemMaterial = getInventoryItemMaterials(item.getInventoryItemID());
                if (!AddOrderBusiness.isMaterialsMatchingDetails(allInventoryItemMaterial, checkChildRs)) {
                    continue;
                }

                Double oldTotalQuantity = orderDetail.getQuantity();
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
                orderDetail.setQuantity(oldTotalQuantity + quantity);
                detailBillAdapter.notifyItemChanged(i);

                handleParentQuantityChangeForScale(orderDetail, oldTotalQuantity);
                hasAddedItem = true;
            }
        }
        if (!hasAddedItem) {
            addInventoryItemToOrder2(item, quantity);
        }
    }

    /**
     * Fills inventoryItems for the chosen menu category. It does nothing when no categories are
     * loaded. Position 0 and "all" categories filter by menu type, and only position 0 sorts
     * afterwards.
     */
    private void loadInventoryItemsByCategory(int selectedPosition) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        if (menuCategoryAdapter.getData() == null || menuCategoryAdapter.getData().size() <= 0) {
            return;
        }
        OrderMenuCategory selectedCategory = menuCategoryAdapter.getItem(selectedPosition);
        if (selectedPosition == 0) {
            // Lấy danh sách các item từ nhiều menu type
            CategoryAdapter currentCategoryAdapter = categoryAdapter;
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(
                    currentCategoryAdapter.getItem(currentCategoryAdapter.getSelectedPosition()).getCategoryType(),
                    pricedInventoryItems,
                    inventoryItems
            );
            AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (selectedCategory.isIsAll()) {
            CategoryAdapter currentCategoryAdapter = categoryAdapter;
            InventoryItemFilterUtils.selectVisibleItemsByMenuType(
                    currentCategoryAdapter.getItem(currentCategoryAdapter.getSelectedPosition()).getCategoryType(),
                    pricedInventoryItems,
                    inventoryItems
            );
        } else {
            try {
                if (selectedPosition >= 0 && selectedPosition < menuCategoryAdapter.getItemCount()) {
                    List<InventoryItem> allInventoryItems = SQLiteInventoryItemBL.getInstance()
                            .GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(selectedPosition).getID());
                    Calendar.getInstance().getTimeInMillis();
                    StringBuilder priceBuilder = new StringBuilder();

                    if (allInventoryItems != null) {
                        for (InventoryItem inventoryItem : allInventoryItems) {
                            // Item IDs are joined with underscores into one key string, for
                            // example "a_b_". selectVisibleItemsByIds filters against this string.
                            priceBuilder.append(inventoryItem.getInventoryItemID());
                            priceBuilder.append("_");
                        }
                    }

                    InventoryItemFilterUtils.selectVisibleItemsByIds(priceBuilder.toString(), pricedInventoryItems, inventoryItems);
                    InventoryItemFilterUtils.sortInventoryItemsBySpinner(new ItemSpinner(
                                    2,
                                    getString(R.string.create_order_spn_item_name),
                                    R.drawable.ic_sort
                            ),
                            inventoryItems
                    );
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
        atSearchInventory.refreshSearch();
    }
    private TimeSlot currentTimeSlot;
    private boolean timePolicy;
    private int timeSendToKitchen = 0;
    private final int maxSize = 300;
    private boolean isClickItem;
    int numberOfCustomers;
    private boolean isUpdateOrder;
    private int sendToKitchenCount;

    /**
     * Returns true when exactly one slot is null or when the two slot IDs differ. Two nulls count
     * as unchanged.
     */
    private boolean isTimeSlotChanged(TimeSlot timeSlot1, TimeSlot timeSlot2) {
        if (timeSlot1 == null && timeSlot2 == null)
            return false;
        if (timeSlot1 == null || timeSlot2 == null)
            return true;
        return !TextUtils.equals(timeSlot1.getTimeSlotID(), timeSlot2.getTimeSlotID());
    }

    private void checkAutoLogout(AutoLogoutAction item) {
        if (MISACommon.isAutoLogoutItemSelected(item)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * cloneObject runs after the new head count is set, so the snapshot includes it.
     */
    private void updateNumberOfPeople() {
        order.setNumberOfPeople(numberOfPeople);
        order.cloneObject();
        refreshOrderState();
    }

    /**
     * Logs the server failure with device and app details and then shows the conflict message.
     * Each step has its own try so a logging failure does not stop the message.
     */
    final void logSaveOrderServerException(SaveType saveType) {
        try {
            Bundle params = new Bundle();
            params.putString("Domain", MISACommon.getOfflineCompanyCode());
            params.putBoolean("IsPhone", false);
            params.putString("DeviceName", MISACommon.getDeviceManufacturerAndModel());
            params.putString("AppVersion", MISACommon.getAppVersionName(getContext(), true));
            params.putString("OSVersion", Build.VERSION.RELEASE);
            // The pattern uses hh with a, so this is a 12-hour clock.
            params.putString("TimeError", DateTimeUtils.formatDate(MISACommon.getCurrentDate(), "dd/MM/yyyy hh:mm a"));
            params.putBoolean("IsAddOrder", isFromTable);
            if (saveType != null) {
                params.putString("ActionSave", saveType.getSaveTypeName());
            }


            MyApplication.getInstance().getAppHelper().logEvent("SaveOrderErrorTypeServerException", params);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        try {
            showConcurrencyConflict(PushEventType.SERVER_EXCEPTION);
        } catch (Exception e) {
            MISACommon.logException(e);
        }


    }

    /**
     * Đánh dấu đã in cho những cthd đã gửi hoặc đã hủy
     */
    final void markPrintedDetails() {
        try {
            // Returns early when both kitchen printing and label printing are off, or when there
            // is no detail adapter. The && binds tighter than the ||.
            if (!PrintCommon.isPrintEnabled() && !PrintLabelManager.hasPrintLabelPrinter() || detailBillAdapter == null) {
                return;
            }
            for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {

                // Details that are sent or canceled count as already printed, so they are not
                // printed again. Promotion rows are left as they are.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                    orderDetail.setPrintStatus(true);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * @param inventoryItems số lượng tồn kho
     */
    private void setAllInventoryItems(List<InventoryItem> inventoryItems) {
        // A null or empty list keeps the previous full item list rather than clearing it.
        if (inventoryItems != null && !inventoryItems.isEmpty()) {
            pricedInventoryItems.clear();
            pricedInventoryItems.addAll(inventoryItems);
        }

    }

    /**
     * Lọc hàng hóa ở tab
     *
     * @param category
     */
    private void filterByCategory(OrderMenuCategory category) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        // Does nothing while the menu category list is empty.
        if (menuCategoryAdapter.getData() != null && menuCategoryAdapter.getData().size() > 0) {
            // The upsell category is recognised by its display name, so it depends on the current
            // string resource. Its items are filtered by the selected tab's menu type and then
            // re-sorted.
            if (TextUtils.equals(category.getName(), getString(R.string.create_order_btn_upsell))) {
                int position = categoryAdapter.getSelectedPosition();
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(position).getCategoryType(), pricedInventoryItems, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
            } else if (category.isIsAll()) {
                int position = categoryAdapter.getSelectedPosition();
                InventoryItemFilterUtils.selectVisibleItemsByMenuType(categoryAdapter.getItem(position).getCategoryType(), pricedInventoryItems, inventoryItems);
            } else {
                try {
                    List<InventoryItem> listInventoryChunk = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(category.getID());
                    Calendar.getInstance().getTimeInMillis();

                    // Builds an underscore-separated ID list from the category's items, followed
                    // by the IDs of its child categories. If the query returns null, the list
                    // stays empty, so no item matches.
                    StringBuilder listIdChild = new StringBuilder();
                    if (listInventoryChunk != null) {
                        for (InventoryItem inventoryItem : listInventoryChunk) {
                            listIdChild.append(inventoryItem.getInventoryItemID()).append("_");
                        }
                        listIdChild.append(category.getListChildId());
                    }
                    InventoryItemFilterUtils.selectVisibleItemsByIds(listIdChild.toString(), pricedInventoryItems, inventoryItems);
                    // After filtering by category, items are always sorted using the spinner
                    // option with index 2.
                    ItemSpinner itemSelect = new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort);
                    InventoryItemFilterUtils.sortInventoryItemsBySpinner(itemSelect, inventoryItems);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            inventoryItemAdapter.setData(inventoryItems);
            inventoryItemAdapter.notifyDataSetChanged();
            atSearchInventory.hideDropDown();
        }

    }


    /**
     * Kiểm tra chính sách xác nhận trước khi sửa giá
     */
    final void confirmEditPrice(int position) {
        try {
            // Admin confirmation is needed only when the permission and the option are both on and
            // confirmation is not handled by the manager app. Otherwise the price dialog opens
            // directly.
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice() && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                handleEditPriceOperation(position);
            } else {
                showEditPriceDialog(position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void enableOutOfStockAlert() {
        isClickItem = true;
    }

    private void bindOrderTypeSpinner() {
        spOrderType.setOnItemSelectedListener(itemSelectedListener);
    }

    // Hiển thị hộp thoại chuyển món
    final void showMoveItemDialog(int position) {
        OrderDetail orderDetail = detailBillAdapter.getItem(position);
        List<OrderDetail> childOrderDetails = AddOrderBusiness.getChildDetails(detailBillAdapter.getNonPromotionDetails(), orderDetail, position);
        StringBuilder message = new StringBuilder();
        // Orders without a table name are described by order number only.
        if (TextUtils.isEmpty(order.getTableName())) {
            message.append(String.format(getString(R.string.move_item_label_from_order_tab), order.getOrderNo()));
        } else {
            String tableName = String.format("%s%s", MISACommon.getEmptyString2(), order.getTableName());
            message.append(String.format(getString(R.string.move_item_label_from_table_tab), tableName, order.getOrderNo()));
        }

        // Chooses between the service-based move dialog and the local one, based on the multi-dish
        // permission.
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            ExchangeItemDialogUsingService dialog = new ExchangeItemDialogUsingService(orderDetail, childOrderDetails, order, message.toString());
            dialog.show(getChildFragmentManager(), ExchangeItemDialogUsingService.class.getSimpleName());
        } else {
            ExchangeItemDialog dialog = new ExchangeItemDialog(orderDetail, childOrderDetails, order, message.toString());
            dialog.show(getChildFragmentManager(), ExchangeItemDialog.class.getSimpleName());
        }
    }

    /**
     * Pushes the current order and the time-price mode to whichever adapters exist. The suggestion
     * adapter is updated only when the item adapter is present.
     */
    private void refreshAdapters() {
        if (inventoryItemAdapter != null) {
            inventoryItemAdapter.setOrder(order);
            if (suggestAdapter != null) {
                suggestAdapter.setOrder(order);
            }
            inventoryItemAdapter.setTimePriceEnabled(timePolicy);
            if (suggestAdapter != null)
                suggestAdapter.setUnitPriceMode(timePolicy);
            inventoryItemAdapter.notifyDataSetChanged();
        }

        if (searchAdapter != null) {
            searchAdapter.setOrder(order);
            searchAdapter.setUseTimePrice(timePolicy);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void onInventoryItemClick(InventoryItem inventoryItem, int position) {
        // Out-of-stock items go through a one-shot gate: the first tap adds the item and closes
        // the gate, and later taps do nothing until the delayed reset reopens it.
        if (inventoryItem.getIsOutOfStock()) {
            if (isClickItem) {
                isClickItem = !isClickItem;
                addSingleItem(inventoryItem);
            }

            // Cho phép bấm lại sau một khoảng trễ
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickItem = true;
                }
            }, MISACommon.getDelayMillis());
        } else {
            addItemByType(inventoryItem, position);
        }
        // Runs for every tap, whether or not an item was actually added.
        onBottomButtonClick();
    }

    private void onCategoryTabSelected(int position) {
        MISACommon.hideKeyboardFromActivity(getActivity());
        atSearchInventory.hideDropDown();
        // The visible list is cleared before reloading. Each tab branch refills it through
        // loadInventoryByFilter.
        inventoryItems.clear();

        Category category = categoryAdapter.getItem(position);

        // One empty Bundle is shared by the tab analytics events. Other category types log
        // nothing.
        Bundle params = new Bundle();
        switch (category.getCategoryType()) {
            case DRINK: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectDrinkTab", params);
            }
            break;
            case DISH: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectFoodTab", params);
            }
            break;
            case COMBO: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectComboTab", params);
            }
            break;
            case OTHER: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectOtherTab", params);
            }
            break;
            case FAVORITE: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectBestsellerTab", params);
            }
            break;
            case SPECIAL: {
                MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectSpecialTab", params);
            }
            break;
        }

        switch (category.getCategoryType()) {
            case DRINK:
            case DISH:
            case COMBO:
            case OTHER:
                toggleCollapseIcon();
                menuCategoryAdapter.clear();
                loadDefaultMenuCategories(categoryAdapter.getItem(position).getCategoryFilter());
                // Fewer columns are used only while the category panel is closed and its toggle
                // icon is visible.
                if (!isCategoryExpanded && collapseButton.getVisibility() == View.VISIBLE)
                    setGridColumns(calculateMenuColumnCount(false));
                else
                    setGridColumns(calculateMenuColumnCount(true));
                loadInventoryByFilter(category.getCategoryType());
                break;
            case FAVORITE:
                setGridColumns(calculateMenuColumnCount(true));
                loadInventoryByFilter(category.getCategoryType());
                // The bestseller and special tabs have no menu categories, so the category list is
                // reset.
                resetMenuCategories();
                break;
            case SPECIAL:
                setGridColumns(calculateMenuColumnCount(true));
                loadInventoryByFilter(category.getCategoryType());
                resetMenuCategories();
                break;
        }
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
    }

    private void showEditPriceDialog(int position) {
        try {
            EditPriceDialog dialogPrice = new EditPriceDialog();
            dialogPrice.setOrderDetail(detailBillAdapter.getItem(position));
            OrderDetail orderDetail = detailBillAdapter.getItem(position);

            // Looks in the loaded items first and falls back to the database. If neither has the
            // item, the dialog opens without a suggested price.
            InventoryItem inventoryItem = findInventoryItem(orderDetail.getInventoryItemID());

            if (inventoryItem == null) {
                inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getInventoryItemID());
            }

            if (inventoryItem != null) {
                double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
                dialogPrice.setPrice(unitPrice);
            }

            dialogPrice.setListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String price) {
                    // An empty or negative price is rejected with a message and the dialog stays
                    // open. Zero is accepted.
                    if (MISACommon.isNullOrEmpty(price)) {
                        new ToastMessageDialog(getActivity(), getString(R.string.add_other_product_not_empty_price)).show();
                    } else {
                        double priceDouble = MISACommon.parseNumber(price);
                        if (priceDouble < 0) {
                            new ToastMessageDialog(getActivity(), String.format(getString(R.string.payment_debit_money_must_larger_param), String.valueOf(0))).show();
                        } else {
                            OrderDetail grDetail = detailBillAdapter.getItem(position);
                            // bind data
                            grDetail.setUnitPrice(priceDouble);
                            // New details stay ADD so they are inserted rather than updated.
                            if (grDetail.getEEditMode() != EditMode.ADD) {
                                grDetail.setEEditMode(EditMode.EDIT);
                            }
                            detailBillAdapter.notifyItemChanged(position);
                            updateTotalAmount();
                            dialogPrice.dismiss();
                        }
                    }
                }

                @Override
                public void onCancelClick() {
                    dialogPrice.dismiss();
                }
            });
            dialogPrice.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thêm món tặng cho chi tiết order
     *
     * @param freeItemDetail
     * @param configReasonFreeItem
     */
    private void addFreeItem(OrderDetail freeItemDetail, Reason configReasonFreeItem, double quantity) {
        try {
            freeItemDetail.setFreeItemFromOrder(true);
            freeItemDetail.setFreeItemReason(configReasonFreeItem.getReasonName());
            freeItemDetail.setQuantityFreeItem(quantity);
            // If a giveaway row already exists for this detail, it is updated in place. Otherwise
            // a copy is inserted right after the detail it belongs to.
            int position = findPromotionDishIndex(detailBillAdapter.getData(), freeItemDetail);
            OrderDetail existData = null;
            if (position != -1) {
                existData = detailBillAdapter.getItem(position);
            }
            if (existData == null) {
                OrderDetail giveawayDetail = cloneOrderDetail(freeItemDetail);
                position = findDetailPosition(freeItemDetail);
                detailBillAdapter.add(position + 1, giveawayDetail);
            } else {
                applyGiveaway(freeItemDetail, existData, quantity, configReasonFreeItem.getReasonName());
            }
            detailBillAdapter.notifyDataSetChanged();
            updateTotalAmount();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printAndSaveOrder(SaveType saveType, List<OrderDetail> tmpCurrentOrderDetails, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData prepareOrderData) {
        this.sendToKitchen(saveType, tmpCurrentOrderDetails, false, listener, prepareOrderData);
    }

    private void showToastAndSave(String string, SaveType saveType, boolean isCheck) {
        showToast(string);
        displayTableSelectionDialog(saveType, isCheck);
    }

    /**
     * Turns giveawayDetail into the giveaway row for pdcDetail, overwriting its quantity, name,
     * price, amount, parent and type, so calling it again on an existing row replaces rather than
     * adds to the earlier giveaway.
     */
    final void applyGiveaway(OrderDetail pdcDetail, OrderDetail giveawayDetail, double quantity, String reason) {
        giveawayDetail.setQuantity(quantity);
        giveawayDetail.setItemName(String.format("%s (%s)", getString(R.string.common_label_giveaway_by), reason));
        // The giveaway row carries the negated unit price and a negative amount so that it cancels
        // the parent dish in the order total. For example, quantity 2 of a dish at 35000 gives
        // unit price -35000 and amount -70000.
        giveawayDetail.setUnitPrice(PreciseNumber.multiply(-1.0, pdcDetail.getUnitPrice()).getValue());
        giveawayDetail.setAmount(PreciseNumber.multiply(quantity, pdcDetail.getUnitPrice()).times(-1.0).getValue());
        // Linking through ParentID and typing the row as PROMOTION_DISH ties the giveaway row to
        // the detail it discounts.
        giveawayDetail.setParentID(pdcDetail.getOrderDetailID());
        giveawayDetail.setInventoryItemType(InventoryItemType.PROMOTION_DISH.getValue());
        giveawayDetail.setEInventoryItemType(InventoryItemType.PROMOTION_DISH);
    }

    private void addInventoryItemToOrder2(InventoryItem inventoryItem, double quantity) {
        OrderDetail itemDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, order.getEOrderType());
        // A detail added to an existing order records how many sends have already happened. A
        // detail in a new order starts at 0.
        itemDetail.setTimesToSendKitchenInOrder(isUpdateOrder ? sendToKitchenCount : 0);
        itemDetail.setQuantity(quantity);
        // The time-slot price overrides the default price only when the item uses slot pricing, a
        // current slot exists and a price is defined for that slot.
        if (inventoryItem.isUsedSalePriceByTimeSlot() && currentTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot salePriceDO = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, currentTimeSlot);
            if (salePriceDO != null) {
                itemDetail.setUnitPrice(salePriceDO.getSalePrice());
                itemDetail.setPrice(salePriceDO.getSalePrice());
            }
        }
        // The detail is appended at the end, so its index is getItemCount() - 1. The material rows
        // are inserted after that index.
        detailBillAdapter.add(itemDetail);
        applyTimesToSendKitchen(itemDetail);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        // add materials of dish
        insertChildDetails(getInventoryItemMaterials(inventoryItem.getInventoryItemID()), itemDetail, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Maps the order type to the action type, with SERVING as the default, and then closes this
     * screen.
     */
    private void updateOrderType() {
        try {
            OrderActionType actionType = OrderActionType.SERVING;
            switch (order.getEOrderType()) {
                case DELIVERY:
                    actionType = OrderActionType.DELIVERY;
                    break;
                case BRING_HOME:
                    actionType = OrderActionType.TAKE_AWAY;
                    break;
                default:
                    break;
            }

            finishAfterSave(actionType);
            closeFragment();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void saveOrderWithConflictCheck(Order order, List<OrderDetail> orderDetails) {
        try {
            // Reopens the order only when the conflict-resolving save reports success.
            if (SQLiteOrderBL.getInstance().saveOrderResolveConflict(order, orderDetails)) {
                openOrder(this.order.getOrderID(), true);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void deleteOrderDetail(OrderDetail orderDetail) {
        showPromotionGiveawayDialog(orderDetail);
    }

    /**
     * Gửi các chi tiết order xuống bếp/bar qua máy tính
     *
     * @param saveType
     * @param listOrderDetail
     */
    final void sendToKitchen(SaveType saveType, List<OrderDetail> listOrderDetail, boolean confirmPrint, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData prepareOrderData) {
        try {
            ArrayList listPrintItem = new ArrayList<>();
            boolean useMobilePrinter = PermissionManager.getInstance().canUseOnDevice();
            ObjectKitchenOrderMobile objectKitchenOrderMobile = new ObjectKitchenOrderMobile();
            SimpleOrder orderMaster = KitchenPrintBusiness.toSimpleOrder(order);

            List<OrderDetail> listSendToKitchen = new ArrayList<>();
            Date statusChangedAt = MISACommon.getCurrentDate();
            // Only a kitchen send marks details as SENT. Any other save type forwards just the
            // canceled details taken from the list.
            if (saveType == SaveType.SENT_KITCHEN) {
                List<OrderDetail> childOrderDetail = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(listOrderDetail);
                // Statuses change only when the kitchen/bar flag is on. The full input list is
                // still forwarded either way.
                if (MainActivity.updateKitchenAndBarFlag()) {
                    for (OrderDetail orderDetail : childOrderDetail) {
                        // A detail of type OTHER_DIFFERENT with no kitchen/bar printer ID has
                        // nowhere to print, so its status is left unchanged. Every other NOT_SEND
                        // detail becomes SENT, and all of them share the same send date.
                        boolean isPrinterByMenuItem = orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || !TextUtils.isEmpty((orderDetail.getPrintKitchenBarID()));
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isPrinterByMenuItem) {

                        } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setSendKitchenBarDate(statusChangedAt);
                        }
                    }
                }

                listSendToKitchen.addAll(listOrderDetail);
            } else {
                listSendToKitchen.addAll(KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetail));
            }
            // Set before the empty check, so the flag is updated even when nothing is sent.
            this.hasBookingChanges = !confirmPrint;
            // With nothing to send, the listener continues the flow and no request reaches the PC.
            // With no listener, the code goes on and still sends an empty detail list.
            if (listSendToKitchen.isEmpty() && listener != null) {
                listener.onNoPrintActionAndContinue();
                return;
            }
            // Details not yet printed that already exist on the server are marked EDIT so they are
            // saved again. New details keep ADD.
            for (OrderDetail orderDetail : listSendToKitchen) {
                if (!orderDetail.getPrintStatus() && orderDetail.getEEditMode() != EditMode.ADD)
                    orderDetail.setEEditMode(EditMode.EDIT);
            }

            // The same action ID goes into the send history and into the callback, so the result
            // can be matched to the history entry.
            String tmpOrderActionID = MISACommon.generateUuid();
            saveSendKitchenHistory(prepareOrderData, listSendToKitchen, tmpOrderActionID);
            List<SimpleOrderDetail> listOrderDetailDTO = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listSendToKitchen);
            objectKitchenOrderMobile.setOrderMaster(orderMaster);
            objectKitchenOrderMobile.setListOrderDetail(listOrderDetailDTO);

            List<OrderData> orderData = SaveOrderDataBussines.toOrderDataList(prepareOrderData);
            String deviceID = CukcukCache.getInstance().getString("Cache_DeviceID");
            String iPAddress = AppConfig.localHostAddress;
            objectKitchenOrderMobile.setSaveOrderParam(new SaveOrderServerParam(orderData, deviceID, iPAddress, OrderEditAction.SEND_KITCHEN_BAR.getValue()));

            // Saving and printing both finish in PrintAndSaveOrderViaPcCallback. This method
            // returns before the PC answers.
            KitchenPrintBusiness.sendMobilePrintRequestToPC(objectKitchenOrderMobile, null, PrintType.KITCHEN, new PrintAndSaveOrderViaPcCallback(this, listSendToKitchen, tmpOrderActionID, useMobilePrinter, listPrintItem, listener, saveType, prepareOrderData, listOrderDetail));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Same steps as addInventoryItemToOrder2, and the new detail also carries the promotion ID and
     * name.
     */
    private void addPromotionItem(InventoryItem inventoryItem, double quantity, String promotionID, String promotionName) {
        OrderDetail itemDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, order.getEOrderType());
        if (inventoryItem.isUsedSalePriceByTimeSlot() && currentTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot salePriceDO = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, currentTimeSlot);
            if (salePriceDO != null) {
                itemDetail.setUnitPrice(salePriceDO.getSalePrice());
                itemDetail.setPrice(salePriceDO.getSalePrice());
            }
        }
        itemDetail.setQuantity(quantity);
        itemDetail.setPromotionID(promotionID);
        itemDetail.setPromotionName(promotionName);
        itemDetail.setTimesToSendKitchenInOrder(isUpdateOrder ? sendToKitchenCount : 0);
        detailBillAdapter.add(itemDetail);
        applyTimesToSendKitchen(itemDetail);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        // add materials of dish
        insertChildDetails(getInventoryItemMaterials(inventoryItem.getInventoryItemID()), itemDetail, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Safe to call when no dialog was created. Errors from dismissing are logged, not thrown.
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void refreshTables(List<MapObject> mapObjects, final SaveType saveType, final boolean isSendKitchen) {
        tableReferences.clear();
        tableReferences.addAll(OrderConverter.toDinningTableReferencesForOrder(mapObjects, order));
        // Fill in the number of people only when none has been entered. The argument depends on
        // whether the screen was opened from a table for an order that has not been loaded yet.
        if (numberOfPeople <= 0) {
            if (isFromTable && !isOrderLoaded) {
                autoFillNumberOfPeople(true);
            } else {
                autoFillNumberOfPeople(false);
            }
            updateCustomerQuantity();
        }
        refreshTableName();
        updateView();
        // On a concurrency conflict, stop after refreshing the view. The duplicate-table check and
        // sending are skipped.
        if (hasConcurrencyConflict()) {
            return;
        }
        checkTableDuplicate(tableReferences, new ICheckTableAvailable() {
            @Override
            public void onCheckDuplicateTableResponse(boolean isOkToMove) {
                if (isOkToMove) {
                    // Operator precedence groups this as ((order-type print check AND payment) OR
                    // global print check) AND print settings invalid. In that case the order is
                    // not sent at all.
                    if ((MISACommon.isCheckPrintSettingOrderType(order.getOrderType()) && saveType == SaveType.PAYMENT
                            || MISACommon.isPrinterSettingEnabled()) && !isValidatePrintSettingSuccess()) {
                        return;
                    }
                    sendOrder(saveType, isSendKitchen);
                }
            }
        });
    }

    private void checkPermissionAndReset(View layout) {
        try {
            if (!PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
                showWaitingNumberDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printOrderDetails(final SaveType saveType, final List<OrderDetail> listNotPromotion, final IPrintOrderResultListener resultListener) {
        sendKitchenOrder(saveType, listNotPromotion, false, resultListener);
    }

    private void showPromotionGiveawayDialog(final OrderDetail orderDetail) {
        try {
            PaymentPromotionGiveawayDialog paymentPromotionDialog = new PaymentPromotionGiveawayDialog();
            paymentPromotionDialog.setMaxQuantity(orderDetail.getQuantity());
            paymentPromotionDialog.setOnDoneListener((quantity, reason) -> handleReasonUpdate(orderDetail, quantity, reason));
            paymentPromotionDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateWeighedItem(WeighItem weighItem) {
        try {
            List<OrderDetail> listNotPromotion = detailBillAdapter.getNonPromotionDetails();
            if (listNotPromotion != null && listNotPromotion.size() > 0) {
                for (OrderDetail orderDetail : listNotPromotion) {
                    if (StringUtils.equals(orderDetail.getOrderDetailID(), weighItem.getOrderDetailID())) {
                        orderDetail.setQuantity(weighItem.getQuantity());
                        String description = orderDetail.getDescription();
                        if (!MISACommon.isNullOrEmpty(description)) {
                            // The description is split on a literal "||". The trimmed second
                            // segment is kept, and a description without the separator becomes
                            // null.
                            String[] parts = description.split("\\|\\|");
                            if (parts.length >= 2) {
                                description = parts[1].trim();
                            } else {
                                description = null;
                            }
                            orderDetail.setDescription(description);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        // Detail IDs are matched one to one, so the loop stops at the first match.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void addInventoryItemToOrder(final InventoryWrapper itemWrapper, final double quantity) {
        try {
            // Them mon vao danh sach
            final OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(itemWrapper.getInventoryItem(), this.orderId, order.getEOrderType());

            // Items added while booking changes are pending take the current kitchen send count.
            // Otherwise they start at 0.
            if (hasBookingChanges) {
                orderDetail.setTimesToSendKitchenInOrder(this.timesToSendKitchen);
            } else {
                orderDetail.setTimesToSendKitchenInOrder(0);
            }

            orderDetail.setQuantity(quantity);
            // The time-slot price replaces the default only when the item uses slot pricing, a
            // slot is known and a matching price exists.
            if (itemWrapper.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null) {
                InventoryItemSalePriceByTimeSlot salePriceByItem = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(itemWrapper.getInventoryItem().getInventoryItemID(), MainActivity.sSalePriceByTimeSlots, timeSlot);
                if (salePriceByItem != null) {
                    orderDetail.setUnitPrice(salePriceByItem.getSalePrice());
                    orderDetail.setPrice(salePriceByItem.getSalePrice());
                }
            }
            detailBillAdapter.add(orderDetail);
            applyTimesToSendKitchen(orderDetail);

            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
            // Bỏ các món con có số lượng bằng 0
            List<InventoryItemMaterial> listCombo = itemWrapper.getListChild();
            // Walk the child list from the end so that removing an entry does not shift the
            // indexes still to be visited. For example, with children of quantity [1, 0, 0], a
            // forward loop would skip the third child after removing the second.
            for (int i = listCombo.size() - 1; i >= 0; i--) {
                InventoryItemMaterial intermediateItem = listCombo.get(i);
                if (intermediateItem.getQuantity() == 0) {
                    listCombo.remove(i);
                }
            }
            // The parent detail was just appended, so its index is getItemCount() - 1. Children
            // are inserted relative to that index, and children whose quantity was zero have
            // already been dropped above.
            insertChildDetails(itemWrapper.getListChild(), orderDetail, detailBillAdapter.getItemCount() - 1);
            updateView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void applyPromotionWithConfirm(final OrderDetail orderDetail) {
        // Users without the admin discount permission, or with app-manager confirmation enabled,
        // go straight to the giveaway dialog. The rest must confirm first, and confirming deletes
        // the detail.
        if (!PermissionManager.getInstance().isAdminDiscountOrInvite() ||
                PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            showPromotionGiveawayDialog(orderDetail);
        } else {
            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                    false, getString(R.string.concurency_dialog_title),
                    getString(R.string.message_confirm_admin_when_apply_promotion));
            confirmDialog.setConfirmListener(() -> deleteOrderDetail(orderDetail));
            confirmDialog.show(getChildFragmentManager());
        }
    }

    private void sendOrder(final SaveType saveType, final boolean isSendKitchen) {
        try {
            if (isSendKitchen) {
                int currentRound = KitchenRoundUtils.getNextRoundNumber(detailBillAdapter.getNonPromotionDetails());
                int highestReturnedRound = KitchenRoundUtils.getMaxReturnedRound(detailBillAdapter.getNonPromotionDetails());
                final List<Integer> missedRounds = KitchenRoundUtils.getUnsentRounds(currentRound, detailBillAdapter.getNonPromotionDetails());

                // The round chooser opens only when at least one round lies between the last
                // returned round and the next round, and the unsent rounds do not cover that whole
                // gap. For example, with next round 4, highest returned round 1 and unsent rounds
                // [2], we get 4 - 1 = 3 > 1 and 4 - 1 = 3 > 1, so the dialog is shown.
                if (currentRound - highestReturnedRound > 1 && missedRounds != null && (currentRound - missedRounds.size()) > 1) {
                    showChooseTimeSendKitchenDialog(currentRound, highestReturnedRound, missedRounds, new ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener() {
                        @Override
                        public void onTimeSelected(int roundNumber) {
                            try {
                                saveOrder8(saveType);
                                // The kitchen info spans from the first round after the highest
                                // returned round up to the round the user picked.
                                TimeSendKitchenInfo kitchenInfo = new TimeSendKitchenInfo(highestReturnedRound + 1, roundNumber, order);
                                if (PermissionManager.getInstance().canServeMultiDishes()) {
                                    // Cap the chosen round at the next round number so a selection
                                    // beyond it never sends items into a round that does not exist
                                    // yet.
                                    sendItemsToKitchen(true, saveType, Math.min(roundNumber, currentRound));
                                    updateTableReferences();
                                    saveOrderInternal(saveType, kitchenInfo, null, true);
                                } else {
                                    updateOrderDetailsForKitchen(true, saveType, Math.min(roundNumber, currentRound));
                                    updateTableReferences();
                                    addOrderItem(saveType, kitchenInfo, true);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    // The save continues only from the dialog callback; falling through here would
                    // save and send the order twice.
                    return;
                }
            }
            saveOrder8(saveType);
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                // Integer.MAX_VALUE puts no round limit on this path, so every eligible detail is
                // handled.
                sendItemsToKitchen(isSendKitchen, saveType, Integer.MAX_VALUE);
                updateTableReferences();
                saveOrderWithoutKitchenInfo(saveType, null);
            } else {
                updateOrderDetailsForKitchen(isSendKitchen, saveType, Integer.MAX_VALUE);
                updateTableReferences();
                addOrderItemDefault(saveType);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void scrollToPosition(final int position) {
        try {
            if (rvOrderDetail != null) {
                rvOrderDetail.smoothScrollToPosition(position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void sendKitchenOrder(final SaveType saveType,
                                final List<OrderDetail> listOrderDetail,
                                final boolean isPrintBill, final IPrintOrderResultListener printOrderListener) {
        ObjectKitchenOrder kitchenObject = new ObjectKitchenOrder();
        SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);

        List<OrderDetail> listFinalOrderDetail = new ArrayList<>();
        Date createTime = MISACommon.getCurrentDate();
        // Only SENT_KITCHEN prints sendable items. Every other save type prints only canceled
        // details.
        if (saveType == SaveType.SENT_KITCHEN) {
            List<OrderDetail> notPrintedOrderDetails = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(listOrderDetail);
            if (MainActivity.updateKitchenAndBarFlag()) {
                // Only details still NOT_SEND that need no weighing and are not charged by time
                // are marked SENT, stamped with one shared send time.
                for (OrderDetail orderDetail : notPrintedOrderDetails) {
                    boolean isItemBar = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT &&
                            !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isItemBar) {
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                            // Cap nhat trang thai detail
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);//Ghi nhận món đã được gửi bếp
                            // Cập nhậ lại thời gian gửi quầy bar
                            orderDetail.setSendKitchenBarDate(createTime);//Ghi nhận lại thời gian gửi quầy bar
                        }
                    }
                }
            }
            //Để lọc ko lấy các món cân băng
            if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                // For weighing-balance staff, rebuild the list from all details. It keeps items
                // that need no weighing, plus canceled ones, and always excludes items charged by
                // time.
                notPrintedOrderDetails = new ArrayList<>();
                // Lọc lấy những món không cần cân hoặc đã bị hủy
                for (OrderDetail orderDetail : listOrderDetail) {
                    if (!orderDetail.isItemByTime()) {
                        if (!orderDetail.isRequireWeighingItem() || orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                            notPrintedOrderDetails.add(orderDetail);
                        }
                    }
                }
            } else {
                // Otherwise the full input list is used, not the sendable subset computed above.
                // That subset only drove the status updates.
                notPrintedOrderDetails = listOrderDetail;
            }
            listFinalOrderDetail.addAll(notPrintedOrderDetails);
        } else {
            List<OrderDetail> notPrintedOrderDetails = KitchenPrintBusiness.getCanceledOrderDetails(listOrderDetail);
            listFinalOrderDetail.addAll(notPrintedOrderDetails);
        }
        // Printing a bill does not count as an order change, while every other kitchen send does.
        // This flag later decides whether postOrderSavedEvent fires.
        hasOrderChanged = !isPrintBill;

        // With nothing to print, the listener continues the flow without showing a progress
        // dialog. When the listener is null, printing goes ahead even with an empty list.
        if (listFinalOrderDetail.isEmpty() && printOrderListener != null) {
            printOrderListener.onNoPrintActionAndContinue();
            return;
        }
        List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listFinalOrderDetail);
        kitchenObject.setOrderMaster(simpleOrder);
        kitchenObject.setListOrderDetail(simpleOrderDetails);
        final PrintViaPcProgressDialog printProgressDialog = new PrintViaPcProgressDialog(getActivity());
        printProgressDialog.show();
        final boolean hasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
        final boolean autoPrintBill = PermissionManager.getInstance().canUseOnDevice();
        KitchenPrintBusiness.printOrderToCashierPC(kitchenObject, PrintType.KITCHEN,
                new PrintOrderViaPcCallback(this, listFinalOrderDetail, saveType, createTime, hasOrderHistoryStorage, autoPrintBill,
                        printOrderListener, printProgressDialog, listOrderDetail));
    }

    private void selectFirstCategory() {
        if (categories != null && !categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                // This selects the first category already flagged as selected, not index 0.
                // Nothing is changed when none is flagged.
                if (categories.get(i).isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Them chi tiet con
     *
     * @param childItem   the item
     * @param parentOrder the parent
     */
    private void addMaterialDetail(final InventoryItemMaterial childItem, OrderDetail parentOrder) {
        clearSuggestInventory();

        OrderDetail orderDetail = OrderConverter.createMaterialOrderDetailByOrderType(childItem, orderId, parentOrder, order.getEOrderType());
        orderDetail.setTimesToSendKitchenInOrder(parentOrder.getTimesToSendKitchenInOrder());

        int posParent = -1;
        // The loop does not break, so posParent ends at the last row matching the parent. The new
        // material is inserted just after it, below the existing children.
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail presentItem = detailBillAdapter.getItem(i);
            if (presentItem.isChild(parentOrder)) {
                posParent = i;
            }
        }
        // If no row matches, the material detail is silently dropped.
        if (posParent > -1) {
            orderDetail.setEditMode(EditMode.ADD.getValue());
            orderDetail.setEEditMode(EditMode.ADD);
            detailBillAdapter.add(posParent + 1, orderDetail);
            applyTimesToSendKitchen(orderDetail);
        }
    }

    /**
     * The next order starts with no pending payment and no cancel mark, as loadOrderById does.
     */
    private void loadOrder() {
        isPaymentPending = false;
        isCancelled = false;
    }

    /**
     * The next order starts with no removed lines.
     */
    private void loadOrderDetails() {
        orderDetails = new ArrayList<>();
    }

    /**
     * The next order starts with no deposit.
     */
    private void loadDeposit() {
        depositObject = null;
    }

    private void reloadOrder() {
        try {
            isFromTable = true;
            detailBillAdapter.clear();
            detailBillAdapter.notifyDataSetChanged();
            canApplySalePolicy = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            loadOrder();
            loadOrderDetails();
            loadDeposit();
            initNewOrder();
            updateView();
            refreshTableName();
            updateOrderTypeUi();
            setOrderNoText(this.order.getOrderNo());
            applySalePolicy();
            // When the area sale policy changed, cached item lists per category are stale and are
            // cleared before being reloaded.
            if (isAreaPolicyChanged()) {
                if (inventoryItemsByCategory != null) {
                    inventoryItemsByCategory.clear();
                }
                refreshOrderViews(true);
                searchAdapter.notifyDataSetChanged();
                loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                        menuCategoryAdapter.getSelected());
                loadInventoryItemsByCategory(menuCategoryAdapter.getSelected());
            }
            resetOrderState();
            if (timeSlot != null) {
                this.order.setTimeSlotID(timeSlot.getTimeSlotID());
            }

            updateTimeSendKitchen();
            // Cloning is done after all reload changes so that the copy reflects the freshly
            // loaded order.
            order.cloneObject();
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                int positionOrderType = getDeliveryPartnerIndex(order);
                // Detach the listener while changing the selection programmatically so
                // setSelection does not fire changeOrderType a second time. It is reattached
                // afterwards.
                spOrderType.setOnItemSelectedListener(null);
                spOrderType.setSelection(positionOrderType);
                changeOrderType(positionOrderType, false);
                spOrderType.setOnItemSelectedListener(itemSelectedListener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void changeToAtRestaurant(final boolean isTypeChanged) {
        try {
            // Read the type at the previously selected position before the order is switched. The
            // comparisons below detect whether the type actually changed.
            final TypeOrder typeOrder = ((TypeOrder) spOrderType.getItemAtPosition(selectedPosition));
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            if (MISACommon.isNullOrEmpty(order.getCustomerID()))
                order.setCustomerID("");
            if (MISACommon.isNullOrEmpty(order.getCustomerName()))
                order.setCustomerName("");
            if (MISACommon.isNullOrEmpty(order.getCustomerTel()))
                order.setCustomerTel("");
            if (MISACommon.isNullOrEmpty(order.getMemberLevelName()))
                order.setMemberLevelName("");
            if (MISACommon.isNullOrEmpty(order.getMemberCardNo()))
                order.setMemberCardNo("");
            if (isFromTable) {
                clearDeliveryInfo(this.order);
            }
            order.setDeliveryPartnerID(null);
            if (MISACommon.dbOptionValues.isPublishCoupon()) {
                order.setCouponCode("");
            }
            clearEmptyDescriptions(order);
            updateOrderTypeUi();
            if (typeOrder.getEnumOrderType() != order.getEOrderType()) {
                reloadOrderDetails();
            }
            updateView();
            depositObject = null;
            if (isTypeChanged) {
                final boolean isOrderTypeDiffer = typeOrder.getEnumOrderType() != order.getEOrderType();
                boolean isCaseChangeSaleChannel = false;
                String saleChannelConfig;
                if (PermissionManager.getInstance().isManageBySaleChannel())
                    saleChannelConfig = order.getSaleChanelID();
                else
                    saleChannelConfig = typeOrder.getDeliveryPartnerID();
                String currentSaleChannel = order.getSaleChanelID();

                // Ask for price confirmation only when moving to a delivery type whose sale
                // channel differs from the current one and has its own sale prices.
                if (typeOrder.getEnumOrderType().getValue() == OrderType.DELIVERY.getValue()
                        && !MISACommon.isNullOrEmpty(saleChannelConfig)
                        && (!saleChannelConfig.equals(currentSaleChannel))) {
                    int countSalePolicy = SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelConfig);
                    if (countSalePolicy > 0) {
                        isCaseChangeSaleChannel = true;
                    }
                }
                if (isCaseChangeSaleChannel) {
                    confirmChangePriceOnMove(new OnClickDialogListener() {
                        private void openTableSelection() {
                            selectTable();
                        }

                        @Override
                        public void clickButtonNegative(int type) {
                            // Revert the spinner to the previous position without re-triggering
                            // the selection listener.
                            spOrderType.setOnItemSelectedListener(null);
                            spOrderType.setSelection(selectedPosition);
                            changeOrderType(selectedPosition, false);
                            spOrderType.setOnItemSelectedListener(itemSelectedListener);
                        }

                        @Override
                        public void clickButtonPositive(int type) {
                            try {
                                applyOrderState(depositObject, receipt, deposit, isOrderTypeDiffer, false, true);
                                if (isRestaurantWithNoTable()) {
                                    // Open table selection after a short delay rather than in the
                                    // same call.
                                    new Handler().postDelayed(this::openTableSelection, 300);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                } else {
                    applyOrderState(depositObject, receipt, deposit, isOrderTypeDiffer, false, false);

                    if (isRestaurantWithNoTable()) {
                        new Handler().postDelayed(this::selectTable, 300);
                    }
                }
            } else {
                applyOrderState(null, receipt, deposit, false, false, false);
                if (isRestaurantWithNoTable()) {
                    new Handler().postDelayed(this::selectTable, 300);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printSelectedDetails(final int round, final String itemId) {
        try {
            List<OrderDetail> selectedDetails = KitchenRoundUtils.getSentDetailsInRound(
                    detailBillAdapter.getNonPromotionDetails(), round);
            sendToKitchen(selectedDetails, round, itemId, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onSendKitchen(boolean noPeriod) {
        if (detailBillAdapter.getItemCount() > 0) {
            if (isDeliveryInfoValid()) {
                if (isRestaurantWithNoTable()) {
                    showToastAndSave(getString(R.string.create_order_msg_not_select_table_when_send_kitchen), SaveType.SENT_KITCHEN, true);
                } else {
                    boolean isProceedWithSaving = true;
                    if (hasConcurrencyConflict()) {
                        isProceedWithSaving = false;
                    }
                    if (isProceedWithSaving) {
                        checkTableDuplicate(tableReferences, this::sendToKitchen);
                    }
                }
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
            }
        } else {
            new ToastMessageDialog(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
        }
    }

    private void showNumberOfPeopleDialog() {
        KeyboardNumberPersonDialog keyboardNumberDialog = new KeyboardNumberPersonDialog(getActivity(),
                Double.valueOf(numberOfPeople), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(Double number) {
                try {
                    // The number of people is capped at 9999, and any fraction is dropped by
                    // intValue().
                    if (number > 9999) {
                        number = (double) 9999;
                    }
                    isOrderLoaded = true;
                    numberOfPeople = number.intValue();
                    updateCustomerQuantity();
                    order.setNumberOfPeople(numberOfPeople);
                    refreshOrderState();
                    updateRemindKitchenState();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickCancel(Double number) {
            }
        });
        keyboardNumberDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
    }


    private void updateSortOrder(final List<OrderDetail> listOrderDetail) {
        // Sort order is 1-based and follows list order, for example [a, b, c] gives 1, 2, 3.
        int i = 1;
        for (OrderDetail details : listOrderDetail) {
            details.setSortOrder(i);
            i++;
        }
    }

    // Gui event qua fragment
    private void postOrderSavedEvent() {
        // The event is posted only after an actual change, and the order totals are recomputed
        // from the non-promotion details.
        if (order != null && hasOrderChanged) {
            Order orderRef = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
            EventBus.getDefault().post(new OnOrderSaved(orderRef, null, addMoreOrder));
        }
    }

    /**
     * Only the giveaway fields are copied into the new detail.
     */
    private OrderDetail cloneOrderDetail(final OrderDetail orderDetail) {
        OrderDetail newDetail = new OrderDetail();

        applyGiveaway(orderDetail, newDetail, orderDetail.getQuantityFreeItem(), orderDetail.getFreeItemReason());

        return newDetail;
    }
    private String lastSearchKey = null;

	/**
	 * Decides how switching to a delivery-style order type proceeds: directly, or only after the
	 * user confirms a price change. needConfirm false, or an order already being confirmed as a
	 * delivery booking or online order, always skips the prompt.
	 */
	private void handleOrderTypeChange(TypeOrder typeOrder, boolean needConfirm) {
		TypeOrder currentType = (TypeOrder) spOrderType.getItemAtPosition(selectedPosition);

		if (!needConfirm) {
			changeToDelivery(false, false, typeOrder);
			return;
		}

		boolean needReconfirm =
				currentAction == DeliveryInfoViewType.CONFIRM_BOOKING_DELIVERY ||
						currentAction == DeliveryInfoViewType.CONFIRM_ORDER_ONLINE;

		if (needReconfirm) {
			changeToDelivery(false, false, typeOrder);
			return;
		}

		// The prompt is needed when leaving an at-restaurant order that still has a pending print,
		// so the switch is confirmed before the order is moved.
		boolean changeToDeliveryFirst = isPrintPending &&
				currentType.getEnumOrderType() == OrderType.AT_RESTAURANT;

		// Orders of this delivery partner change type without asking
		boolean isMoMo = TextUtils.equals(typeOrder.getDeliveryPartnerCode(), "AHM");

		// When orders are managed by sales channel, old and new ids both come from the order, so
		// they are equal and this comparison cannot flag a price change by itself.
		String oldChannelId = PermissionManager.getInstance().isManageBySaleChannel()
				? order.getSaleChanelID()
				: currentType.getDeliveryPartnerID();

		String newChannelId = PermissionManager.getInstance().isManageBySaleChannel()
				? order.getSaleChanelID()
				: typeOrder.getDeliveryPartnerID();

		// A channel counts as having its own price policy only if at least one inventory item has
		// a sale price for it; an empty or null id never does.
		boolean newHasPolicy = !MISACommon.isNullOrEmpty(newChannelId)
				&& SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newChannelId) > 0;

		boolean oldHasPolicy = !MISACommon.isNullOrEmpty(oldChannelId)
				&& SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(oldChannelId) > 0;

		// Prices are recalculated only when the channel really changes and at least one side has a
		// policy. For example, moving from a partner with 5 policy prices to one with none is a
		// change, but two partners without policies are not.
		boolean changePrice = (newHasPolicy || oldHasPolicy) && !StringUtils.equals(oldChannelId, newChannelId);

		if (isMoMo || (!changeToDeliveryFirst && !changePrice)) {
			changeToDelivery(false, false, typeOrder);

			if (MISACommon.dbOptionValues.isEnterShippingInformationWhenAddingOrder()) {
				// The shipping info dialog is posted 300 ms later so it opens after the type
				// change has refreshed the screen.
				new Handler().postDelayed(this::showDeliveryInfoDialog, 300);
			}
		} else {
			final boolean finalChangeFirst = changeToDeliveryFirst;
			final boolean finalChangePrice = changePrice;

			confirmChangePriceOnMove(new OnClickDialogListener() {
				@Override
				public void clickButtonNegative(int pos) {
					// The listener is detached while the spinner is reset to the previous
					// position; otherwise setSelection would fire the selection handler again and
					// re-enter this flow.
					spOrderType.setOnItemSelectedListener(null);
					spOrderType.setSelection(selectedPosition);
					changeOrderType(selectedPosition, false);
					spOrderType.setOnItemSelectedListener(itemSelectedListener);
				}

				@Override
				public void clickButtonPositive(int pos) {
					try {
						changeToDelivery(finalChangeFirst, finalChangePrice, typeOrder);

						if (MISACommon.dbOptionValues.isEnterShippingInformationWhenAddingOrder()) {
							new Handler().postDelayed(() -> showDeliveryInfoDialog(), 300);
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});
		}
	}
	/**
	 * Does nothing unless isDetailRemind is true. The order is saved before the customer-count
	 * check, so it stays saved even when the check fails and nothing is sent.
	 */
	private void sendToKitchen(boolean isDetailRemind) {
		if (isDetailRemind) {
			if (!isValidatePrintSettingSuccess()) return;

			SaveType saveType = SaveType.SENT_KITCHEN;
			saveOrder8(saveType);
			if (checkCustomerNumber()) {
				sendOrder(saveType, true);
			}
		}
	}

	/**
	 * Reloads product suggestions when connectivity returns and shows the no-internet notice when
	 * it is lost. The receiver is registered on the activity, so the same instance has to be
	 * unregistered there.
	 */
	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkChangeReceiver = new NetWorkChangeReceiver();
		networkChangeReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
			@Override
			public void networkChange(boolean isNetworkConnected) {
				// The callback argument is ignored; the state is queried again from the context.
				if (MISACommon.isNetworkConnected(getContext())) {
					// Without a previous search key there is nothing to reload, so only the
					// no-data message is shown.
					if (MISACommon.isNullOrEmpty(lastSearchKey)) {
						tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
						ivNoData.setImageResource(R.drawable.ic_light_nodata);
						return;
					}
					loadSuggestInventory(joinInventoryItemIds(detailBillAdapter.getNonPromotionDetails()), lastSearchKey, currentOrderId);
					rvSuggestProduct.setVisibility(View.VISIBLE);
					layoutNoticeEmptyData.setVisibility(View.GONE);
				} else {
					rvSuggestProduct.setVisibility(View.GONE);
					layoutNoticeEmptyData.setVisibility(View.VISIBLE);
					tvContentNoData.setText(getString(R.string.add_order_suggest_no_internet));
					ivNoData.setImageResource(R.drawable.ic_light_nointernet);
				}
			}
		});
		getActivity().registerReceiver(networkChangeReceiver, intentFilter);
	}

	private void showNumberOfPeopleDialog2() {
		new KeyboardNumberPersonPhilippinesDialog(getContext(), order, new KeyboardNumberPersonPhilippinesDialog.IResult() {
			@Override
			public void accept(int numberOfPeople, int numberOfStudent, int numberOfPWD) {
				try {
					// Each count is capped at 9999, so an entry of 12000 is stored as 9999.
					if (numberOfPeople > 9999) {
						numberOfPeople = 9999;
					}
					if (numberOfStudent > 9999) {
						numberOfStudent = 9999;
					}
					if (numberOfPWD > 9999) {
						numberOfPWD = 9999;
					}
					// The fragment field is updated before updateCustomerQuantity, which runs
					// before the order itself receives the new counts.
					isOrderLoaded = true;
					AddOrderFragment.this.numberOfPeople = numberOfPeople;
					updateCustomerQuantity();

					order.setNumberOfPeople(AddOrderFragment.this.numberOfPeople);
					order.setNumberOfPWD(numberOfPWD);
					order.setNumberOfStudent(numberOfStudent);
					refreshOrderState();
					updateRemindKitchenState();
				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		}).show(getChildFragmentManager(), "KeyboardNumberPersonPhilippinesDialog");

	}

	private void checkPromotionAndSave() {
		try {
			if (PermissionManager.getInstance().isOnlyOrderOnline()) {
				hidePromotionButton();
				return;
			}
			int countPromotionOnDay = SQLitePromotionBL.getInstance().getCountPromotionOnDay();
			if (countPromotionOnDay == 0) {
				hidePromotionButton();
				return;
			}
			showPromotionButton();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Adds an item to the bill and returns the main detail for a dish made from materials; for
	 * other item types the return value is always null. A dish already on the bill is matched and
	 * its quantity increased by 1, while plain items are merged per material by that material's
	 * quantity.
	 */
	private OrderDetail addInventoryItemToOrder(List<InventoryItemMaterial> materials, InventoryItem item) {
		checkAutoSendKitchen();
		OrderDetail mainDetail = null;
		if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
			boolean found = false;
			// Weighing-scale staff never merge lines, so each dish is always added as a new line.
			if (!PermissionManager.getInstance().isWeightingBalanceStaff()) {
				for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
					OrderDetail temp = detailBillAdapter.getItem(i);
					// A line may be merged only when it belongs to the current kitchen send round:
					// the same round when there are booking changes, otherwise round 0 or no round
					// set.
					boolean isCheckSection = (this.hasBookingChanges
							&& this.timesToSendKitchen == temp.getTimesToSendKitchenInOrder())
							|| (this.timesToSendKitchen == 0 && !this.hasBookingChanges)
							|| (temp.getTimesToSendKitchenInOrder() == 0 && !this.hasBookingChanges);
					if (!temp.isApplyingPromotion() && temp.equalInventoryItem(item.getInventoryItemID()) && temp.isNotSend()
							&& !temp.isChildServed() && TextUtils.isEmpty(temp.getSplitOrderDescription())
							&& !temp.isTakeAwayItem() && isCheckSection){
						// For Germany every addition gets its own line, even when a match is
						// found.
						if (!PermissionManager.getInstance().isGermanyNational()) {
							found = true;
							temp.setQuantity(temp.getQuantity() + 1);
							detailBillAdapter.notifyItemChanged(i);
							rvOrderDetail.smoothScrollToPosition(i);
							mainDetail = temp;
							break;
						}
					}

				}
			}
			if (!found) {
				mainDetail = OrderConverter.createOrderDetailWithQuantityAndPrice(item, orderId, item.getQuantity(), order.getEOrderType());
				// A new line goes into the current send round only when there are booking changes;
				// otherwise it uses round 0.
				mainDetail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);
				detailBillAdapter.add(mainDetail);
				applyTimesToSendKitchen(mainDetail);

				// Both the old and the new selected positions are saved so that both rows are
				// redrawn.
				int previousPosition = detailBillAdapter.getSelectedPosition();
				int currentPosition = detailBillAdapter.getItemCount() - 1;
				detailBillAdapter.setSelectedPosition(currentPosition);
				InventoryItemMaterial material;
				for (int i = 0; i < materials.size(); i++) {
					material = materials.get(i);
					//Tạo nguyên vật liệu cho detail:
					OrderDetail childDetail = new OrderDetail();
					childDetail.setEEditMode(EditMode.ADD);
					childDetail.setOrderID(orderId);
					childDetail.setOrderDetailID(MISACommon.generateUuid());
					childDetail.setItemID(material.getChildItemID());
					childDetail.setOrderDetailID(MISACommon.generateUuid());
					childDetail.setUnitID(material.getUnitID());
					childDetail.setUnitName(material.getUnitName());
					if (material.getNote() != null) {
						childDetail.setDescription(material.getNote());
					}
					childDetail.setItemName(material.getInventoryItemName());
					childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
					childDetail.setInventoryItemCode(material.getChildItemCode());
					// Each material becomes a child line with price 0, linked to the dish through
					// ParentID and in the same send round, so only the parent carries the amount.
					childDetail.setParentID(mainDetail.getOrderDetailID());
					childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
					childDetail.setInventoryItemID(material.getChildItemID());
					childDetail.setEInventoryItemType(item.getEInventoryItemType());
					childDetail.setQuantity(material.getQuantity());
					childDetail.setUnitPrice(0);
					childDetail.setPrice(0);
					childDetail.setTimesToSendKitchenInOrder(mainDetail.getTimesToSendKitchenInOrder());
					detailBillAdapter.add(childDetail);
					applyTimesToSendKitchen(childDetail);
					detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
				}
				updateSortOrder(detailBillAdapter.getNonPromotionDetails());
				// Reload UI
				detailBillAdapter.notifyItemChanged(previousPosition);
				detailBillAdapter.notifyItemChanged(currentPosition);

				// The full refresh and scroll are delayed 100 ms so they run after the inserts
				// above have been laid out.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							detailBillAdapter.notifyDataSetChanged();
							rvOrderDetail.smoothScrollToPosition(currentPosition);
						} catch (Exception ex) {
							MISACommon.logException(ex);
						}
					}
				}, 100);
			}

		} else {
			for (InventoryItemMaterial material: materials) {
				boolean found = false;
				for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
					OrderDetail temp = detailBillAdapter.getItem(i);
					boolean isCheckSection = (this.hasBookingChanges
							&& this.timesToSendKitchen == temp.getTimesToSendKitchenInOrder())
							|| (this.timesToSendKitchen == 0 && !this.hasBookingChanges)
							|| (temp.getTimesToSendKitchenInOrder() == 0 && !this.hasBookingChanges);
					// Only top-level, non-material, unsent lines without additions can absorb more
					// quantity from a material.
					if (!temp.isApplyingPromotion() && temp.isParent() && temp.equalInventoryItem(material.getChildItemID())
							&& !temp.isTakeAwayItem() && temp.isNotSend()
							&& !temp.isHadAddition() && temp.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL &&
							TextUtils.isEmpty(temp.getSplitOrderDescription()) && isCheckSection) {
						if (!PermissionManager.getInstance().isGermanyNational()) {
							found = true;
							temp.setQuantity(temp.getQuantity() + material.getQuantity());
							// A line that is already new stays ADD; a saved line is marked EDIT so
							// that the quantity change gets persisted.
							if (temp.getEEditMode() != EditMode.ADD) {
								temp.setEEditMode(EditMode.EDIT);
							}
							int previousPosition2 = detailBillAdapter.getSelectedPosition();
							detailBillAdapter.setSelectedPosition(i);
							detailBillAdapter.notifyItemChanged(previousPosition2);
							detailBillAdapter.notifyItemChanged(i);
							final int position = i;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										rvOrderDetail.smoothScrollToPosition(position);
									} catch (Exception e) {
										MISACommon.logException(e);
									}
								}
							}, 100);
							break;
						}
					}
				}

				if (!found) {
					OrderDetail detail = new OrderDetail();
					detail.setOrderID(orderId);
					detail.setItemID(material.getChildItemID());
					detail.setOrderDetailID(MISACommon.generateUuid());
					detail.setItemName(material.getInventoryItemName());
					detail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
					detail.setInventoryItemCode(material.getChildItemCode());
					detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
					detail.setInventoryItemID(material.getChildItemID());
					detail.setInventoryItemType(material.getInventoryItemType());
					detail.setEEditMode(EditMode.ADD);
					detail.setUnitID(material.getUnitID());
					detail.setUnitName(material.getUnitName());
					detail.setQuantity(material.getQuantity());
					// The price comes from the time-based or order-type price and is rounded; unit
					// price and price start out equal.
					double price = MISACommon.roundAmount(material.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
					detail.setPrice(price);
					detail.setUnitPrice(price);
					detail.setTaxRate(material.getTaxRateByTimeOrOrderType(order.getEOrderType()));
					detail.setAllowAdjustPrice(material.isAllowAdjustPrice());
					detail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);

					detailBillAdapter.add(detail);
					applyTimesToSendKitchen(detail);
					updateSortOrder(detailBillAdapter.getNonPromotionDetails());
					detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
					int position = detailBillAdapter.getItemCount() - 1;
					selectDetailItem(position);
				}
			}

		}
		updateView();
		return mainDetail;
	}

	/**
	 * Marks matching details as DELETE, adds them to orderDetails for saving, and removes them
	 * from the adapter. Only rows after index are searched, from the end backward, so removing
	 * rows does not shift the rows still to be checked; each id removes at most one row.
	 */
	private void deleteOrderDetails(List<String> orderDetailIds, int index) {
		try {
			if (orderDetailIds == null || orderDetailIds.isEmpty()) {
				return;
			}
			for (String orderDetailId : orderDetailIds) {
				for (int i = detailBillAdapter.getItemCount() - 1; i > index; i--) {
					OrderDetail detail = detailBillAdapter.getItem(i);
					if (orderDetailId.equals(detail.getOrderDetailID())) {
						detail.setEEditMode(EditMode.DELETE);
						orderDetails.add(detail);
						detailBillAdapter.delete(i);
						break;
					}
				}
			}

		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Works like the delivery check when switching to take-home. A price change is flagged only
	 * when leaving a delivery order whose channel has policy prices for a different channel.
	 */
	private void checkDeliveryPolicyChange(boolean needConfirm) {
		try {
			if (!needConfirm) {
				changeToBringHome(false, false);
				return;
			}
			TypeOrder currentOrderType = (TypeOrder) spOrderType.getItemAtPosition(selectedPosition);
			boolean changeToDeliveryFirst = isPrintPending && currentOrderType.getEnumOrderType() == OrderType.AT_RESTAURANT;

			String oldDeliveryChannelId = "";
			if (PermissionManager.getInstance().isManageBySaleChannel()) {
				oldDeliveryChannelId = order.getSaleChanelID();
			} else {
				oldDeliveryChannelId = currentOrderType.getDeliveryPartnerID();
			}

			// The new channel always comes from the order's sales channel, whatever the management
			// mode.
			String deliveryChannelId = order.getSaleChanelID();
			boolean changePrice = currentOrderType.getEnumOrderType().getValue() == OrderType.DELIVERY.getValue()
					&& !MISACommon.isNullOrEmpty(oldDeliveryChannelId)
					&& SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(oldDeliveryChannelId) > 0
					&& !oldDeliveryChannelId.equals(deliveryChannelId);

			if (!changeToDeliveryFirst && !changePrice) {
				changeToBringHome(false, false);
				return;
			}
			boolean finalChangeToDeliveryFirst = changeToDeliveryFirst;
			boolean finalChangePrice = changePrice;
			confirmChangePriceOnMove(new OnClickDialogListener() {
				@Override
				public void clickButtonNegative(int pos) {
					spOrderType.setOnItemSelectedListener(null);
					spOrderType.setSelection(selectedPosition);
					changeOrderType(selectedPosition, false);
					spOrderType.setOnItemSelectedListener(itemSelectedListener);
				}

				@Override
				public void clickButtonPositive(int pos) {
					try {
						changeToBringHome(finalChangeToDeliveryFirst, finalChangePrice);
						// The pending print flag is cleared only after the user accepts the
						// switch.
						isPrintPending = false;
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Finishes a kitchen reminder: it saves the details and reports success or failure. The
	 * loading dialog is dismissed on every path that does not throw.
	 */
	private void saveAndRemindKitchen(boolean isRemindOrder, List<OrderDetail> inventoryItems, LoadingDialog loadingDialog, int itemCount, boolean isSuccess) {
		try {
			if (isSuccess) {
				// When a single child line is reminded, its sibling details are added so that the
				// whole dish is saved.
				if (isRemindOrder && inventoryItems.size() == 1
						&& !TextUtils.isEmpty(inventoryItems.get(0).getParentID())) {
					inventoryItems.addAll(KitchenRemindHelper.getRelatedDetails(inventoryItems,
							detailBillAdapter.getNonPromotionDetails()));
				}
				SaveOrderDetailResult saveResult = SQLiteOrderBL.getInstance()
						.saveListOderDetail(inventoryItems, true, true);
				loadingDialog.dismiss();
				if (saveResult.isResult()) {
					if (isRemindOrder) {
						if (!inventoryItems.isEmpty()) {
							ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), String.format(getString(R.string.message_remind_kitchen_order_detail_success)
									, inventoryItems.get(0).getItemName(), itemCount + "", order.getOrderNo()));
							messageDialog.show();
						}
					} else {
						ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), String.format(getString(R.string.message_remind_kitchen_success), itemCount + "", order.getOrderNo()));
						messageDialog.show();
					}
					detailBillAdapter.notifyDataSetChanged();
				} else {
					ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.message_remind_kitchen_fail));
					messageDialog.show();
				}
			} else {
				loadingDialog.dismiss();
				ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.message_remind_kitchen_fail));
				messageDialog.show();
			}

		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * If the dashboard fragment is not present it is opened by type; nothing is saved.
	 */
	private void saveOrderAndNotify(OrderFirstFragment orderFragment, OrderActionType type) {
		AllOrderCashierFragment dashboardFragment = orderFragment.findAllOrderCashierFragment();
		if (dashboardFragment == null) {
			orderFragment.showAllOrderCashierByType(type);
			return;
		}

		if (order != null) {
			// A booking, or an order without changes, only switches the dashboard type. A changed
			// non-booking order is rebuilt from its details and posted through EventBus.
			boolean shouldSave = order.getEOrderType() == OrderType.BOOKING || !hasOrderChanged;

			if (!shouldSave) {
				Order updatedOrder = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
				EventBus.getDefault().post(new OnOrderSaved(updatedOrder, type, addMoreOrder));
			} else {
				dashboardFragment.selectOrderType(type);
			}
		}
	}

    private List<InventoryItem> allInventoryItems = new ArrayList<>();
    private int counter = 0;

    // region ==== GUI ==================================================
    private void disableOrderActions() {
        try {
            boolean nonMultiPermission = !PermissionManager.getInstance().canServeMultiDishes();
            boolean isBooking = order.getEOrderType() == OrderType.BOOKING;
            if (nonMultiPermission || isBooking) {
                detailLoadingLayout.setVisibility(View.VISIBLE);
            }

            rvOrderDetail.setVisibility(View.GONE);
            layoutCategory.setVisibility(View.GONE);
            hideNoData();

            viewBtnPayment.setEnabled(false);
            viewBtnSaveAndNew.setEnabled(false);
            viewBtnSave.setEnabled(false);
            viewBtnSendKitchen.setEnabled(false);
            viewBtnRemindKitchen.setEnabled(false);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadSaleChannelPolicy() {
        if (mainActivity != null && MainActivity.isSalePolicyByTimeSlotEnabled()) {
            showTimeSlotButton();
            String channelId = null;
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                channelId = order.getSaleChanelID();
            } else {
                channelId = order.getDeliveryPartnerID();
            }
            if (!MISACommon.isNullOrEmpty(channelId) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(channelId) > 0) {
                disableTimeSlotButton();
            }
        } else {
            hideSaleTimeSlotButton();
        }
    }

    private <T> void insertChildDetails(List<T> relatedItems, OrderDetail parentDetail, int insertPosition) {
        if (relatedItems.size() > 0) {
            T firstItem = relatedItems.get(0);

            if (firstItem instanceof InventoryItemDetailAddition) {
                parentDetail.setHadAddition(true);
                for (int i = 0; i < relatedItems.size(); i++) {
                    OrderDetail additionDetail = OrderConverter.createAdditionOrderDetailByOrderType(
                            (InventoryItemDetailAddition) relatedItems.get(i), orderId, parentDetail, order.getEOrderType()
                    );
                    additionDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(insertPosition + i + 1, additionDetail);
                }

            } else if (firstItem instanceof InventoryItemMaterial) {
                parentDetail.setHadAddition(false);
                for (int j = 0; j < relatedItems.size(); j++) {
                    OrderDetail materialDetail = OrderConverter.createMaterialOrderDetailByOrderType(
                            (InventoryItemMaterial) relatedItems.get(j), orderId, parentDetail, order.getEOrderType()
                    );
                    materialDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    detailBillAdapter.add(insertPosition + j + 1, materialDetail);

                    if (parentDetail.getTimesToSendKitchenInOrder() > 0) {
                        onDetailSelected(parentDetail.getTimesToSendKitchenInOrder(), materialDetail);
                    }
                }

            } else if (firstItem instanceof InventoryItem) {
                for (int k = 0; k < relatedItems.size(); k++) {
                    OrderDetail comboDetail = OrderConverter.createComboOrderDetailByOrderType(
                            (InventoryItem) relatedItems.get(k), parentDetail, order.getEOrderType()
                    );
                    comboDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());
                    comboDetail.setOriginalItemID(comboDetail.getItemID());
                    detailBillAdapter.add(insertPosition + k, comboDetail);
                }
            }

            // Update selection and refresh UI
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            updateSortOrder(detailBillAdapter.getNonPromotionDetails());
            detailBillAdapter.notifyDataSetChanged();
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        }
    }

    // Marks every child of the given detail as deleted and removes it from the list
    private void removeChildDetails(OrderDetail orderDetail) {

        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail currentDetail  = detailBillAdapter.getItem(i);
            if (currentDetail.isChild(orderDetail)) {
                currentDetail.setEEditMode(EditMode.DELETE);
                orderDetails.add(currentDetail);
                detailBillAdapter.delete(i);
            }
        }
    }

    private void hideCollapseIcon() {
        collapseButton.setVisibility(View.GONE);
    }

    private void refreshMenuCategories(int selectedPosition) {
        try {
            if (menuCategoryAdapter != null) {
                menuCategoryAdapter.clear();
                menuCategoryAdapter.setSelected2(selectedPosition);
                menuCategories.add(0, createFavoriteCategory());
                menuCategoryAdapter.addAll(menuCategories);
                menuCategoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void finishAfterSave(OrderActionType orderActionType) {
        if (getParentFragment() instanceof OrderFirstFragment) {
            OrderFirstFragment orderFirstFragment = (OrderFirstFragment) getParentFragment();
            CheckProductFragment checkProductFragment = orderFirstFragment.findCheckProductFragment();
            DetailOrderFragment orderDetailFragment = orderFirstFragment.findOrderDetailFragment();

            if (checkProductFragment != null) {
                getParentFragmentManager().beginTransaction()
                        .show(checkProductFragment)
                        .commit();
                checkProductFragment.reloadOrderData();
            } else if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                getChildFragmentManager().beginTransaction()
                        .show(orderDetailFragment)
                        .commit();

                orderDetailFragment.reloadData();

            } else {
                if (orderActionType == null) {
                    checkOrderSaveState(orderFirstFragment);
                } else {
                    handleSaveResult(orderFirstFragment, orderActionType);
                }

            }

        } else if (getParentFragment() instanceof MapFragment) {
            MapFragment mapFragment = (MapFragment) getParentFragment();
            CheckProductFragment checkProductFragment = mapFragment.getCheckProductFragment();
            DetailOrderFragment orderDetailFragment = mapFragment.getOrderDetailFragment();
            DiagramFragment diagramFragment = mapFragment.getDiagramFragment();

            if (checkProductFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .show(checkProductFragment)
                        .commit();
                checkProductFragment.reloadOrderData();

            } else if (orderDetailFragment != null && orderDetailFragment.isVisible()) {
                getChildFragmentManager().beginTransaction()
                        .show(orderDetailFragment)
                        .commit();

                orderDetailFragment.reloadData();

            } else if (diagramFragment == null) {
                updateDiagramFragment();
                return;
            }

            if (hasOrderChanged) {
                Order order1 = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                EventBus.getDefault().post(new OnOrderSaved(order1, orderActionType, addMoreOrder));
            }
        } else if (getParentFragment() instanceof WeighItemFragment) {
            try {
                Order order1 = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                EventBus.getDefault().post(new OnOrderSaved(order1, orderActionType, addMoreOrder));
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }

        updateDiagramFragment();
    }

    private void showFormLayout() {
        formLayout.setVisibility(View.VISIBLE);
    }

    private void updateTimeSendKitchen() {
        try {
            boolean isEnable = PermissionManager.getInstance().isSendTimeChoosable();
            if (isEnable) {
                timesToSendKitchen = KitchenRoundUtils.getMaxTimesToSendKitchen(detailBillAdapter.getNonPromotionDetails());
                hasBookingChanges = timesToSendKitchen > 0;
                tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
                viewSetTimeSendKitchen.setVisibility(View.VISIBLE);
            } else {
                viewSetTimeSendKitchen.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initAdapter() {
        categoryAdapter = new CategoryAdapter(getContext());

        menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
        inventoryItemAdapter = new InventoryItemRVAdapter(getContext());
        searchAdapter = new InventoryItemSearchAdapter(getContext(), 0);
    }

    // Returns false when the user chose to open the print settings instead of printing
    private boolean isValidatePrintSettingSuccess() {
        if (printCommon == null) {
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isConfirm) {
                    try {
                        if (isConfirm) {
                            hasOpenedSettings = true;
                            Intent orderPrintSettings = new Intent(getActivity(), SettingsActivity.class);
                            orderPrintSettings.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            startActivity(orderPrintSettings);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPrintSetting(boolean isConfirm) {
                    try {
                        if (isConfirm) {
                            hasOpenedSettings = true;
                            CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }


        boolean canPrint = true;
        if (PrintCommon.isPrintEnabled()) {
            PrintCommon.PrintAction printAction = printCommon != null
                    ? printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true)
                    : PrintCommon.PrintAction.CANCEL_PRINT;

            canPrint = printAction != PrintCommon.PrintAction.SETTING_PRINT;
        } else if (PrintCommon.isPrintOrderRequired()) {
            PrintCommon.PrintAction printAction = printCommon != null
                    ? printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true)
                    : PrintCommon.PrintAction.CANCEL_PRINT;

            canPrint = printAction != PrintCommon.PrintAction.SETTING_PRINT;
        }

        return canPrint;
    }

    private void addMaterialDetails(
            List<InventoryItemMaterial> itemMaterials,
            OrderDetail parentDetail,
            int parentPosition,
            boolean shouldNotify) {
        checkAutoSendKitchen();

        for (int i = 0; i < itemMaterials.size(); i++) {
            InventoryItemMaterial material = itemMaterials.get(i);

            OrderDetail childDetail = new OrderDetail();
            childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            childDetail.setOrderID(orderId);
            childDetail.setParentID(parentDetail.getOrderDetailID());
            childDetail.setOrderDetailID(MISACommon.generateUuid());

            // Set material information
            childDetail.setItemID(material.getChildItemID());
            childDetail.setOrderDetailID(MISACommon.generateUuid());

            if (material.getNote() != null) {
                childDetail.setDescription(material.getNote());
            }

            childDetail.setItemName(material.getInventoryItemName());
            childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());

            childDetail.setInventoryItemCode(material.getChildItemCode());
            childDetail.setInventoryItemID(material.getChildItemID());
            childDetail.setEEditMode(EditMode.ADD);
            childDetail.setEInventoryItemType(parentDetail.getEInventoryItemType());

            // Set pricing and quantity information
            childDetail.setUnitID(material.getUnitID());
            childDetail.setUnitName(material.getUnitName());
            childDetail.setQuantity(material.getQuantity());


            if (parentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                childDetail.setUnitPrice(0.0);
                childDetail.setPrice(0.0);
            } else {
                childDetail.setUnitPrice(material.getPrice());
                childDetail.setPrice(material.getPrice());
            }

            childDetail.setAcceptExchange(material.isAcceptExchange());
            childDetail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());

            // Add to adapter
            int insertPosition = parentPosition + i + 1;
            detailBillAdapter.add(insertPosition, childDetail);

            // Apply times to send kitchen
            applyTimesToSendKitchen(childDetail);

            detailBillAdapter.notifyItemInserted(insertPosition);
        }

        // Update order and selection
        updateSortOrder(detailBillAdapter.getNonPromotionDetails());
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);

        // Notify all changes and scroll to position
        detailBillAdapter.notifyItemRangeInserted(parentPosition, detailBillAdapter.getItemCount());
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    }

    private void removeDetailsAfter(List<OrderDetail> details, int startPosition) {
        try {
            if (details != null && !details.isEmpty()) {
                for (OrderDetail orderDetail : details) {
                    for (int i = detailBillAdapter.getItemCount() - 1; i > startPosition; i--) {
                        OrderDetail currentDetail = detailBillAdapter.getItem(i);
                        if (orderDetail.equals(currentDetail)) {
                            currentDetail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(currentDetail);
                            detailBillAdapter.delete(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void scrollToMasterCategory(int position) {
        try {
            rvMasterCategory.smoothScrollToPosition(position);
            onCategoryTabSelected(position);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setGridColumns(int position) {
        detailPosition = position;
        searchGridView.setNumColumns(position);
        try {
            if (gridLayoutManager != null) {
                gridLayoutManager.setSpanCount(position);
                gridAdapterHelper.setSpanCount(position);
                gridLayoutManager.requestLayout();
                inventoryItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateSendKitchenButton() {
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewBtnSendKitchen.setVisibility(View.GONE);
        } else {
            viewBtnSendKitchen.setVisibility(View.VISIBLE);
        }
    }

    private void addInventoryItemToOrder3(InventoryItem item, double quantity) {
        checkAutoSendKitchen();

        // Handle combo items
        if (item.getEInventoryItemType() == InventoryItemType.COMBO) {
            if (item.isCustomCombo()) {
                InventoryWrapper wrapper = new InventoryWrapper();
                wrapper.setInventoryItem(item);
                wrapper.setListChild(getInventoryItemMaterials(item.getInventoryItemID()));
                addComboToOrder(wrapper, quantity);
            } else {
                addInventoryItemToOrder(item, quantity);
            }
            updateView();
            return;
        }

        // Handle regular items
        boolean shouldCreateNewDetail = true;

        if (!item.isItemByTime()) {
            for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
                OrderDetail existingDetail = detailBillAdapter.getItem(i);

                // Check if we can update existing quantity
                boolean isSameTimeToSend = (hasBookingChanges && timesToSendKitchen == existingDetail.getTimesToSendKitchenInOrder()) ||
                        (timesToSendKitchen == 0 && !hasBookingChanges) ||
                        (existingDetail.getTimesToSendKitchenInOrder() == 0 && !hasBookingChanges);

                boolean samePrice = item.isAllowAdjustPrice() &&
                        (existingDetail.getUnitPrice() == item.getPrice() ||
                                (existingDetail.getUnitPrice() == 0 && item.getPrice() == 0));

                if (!existingDetail.isApplyingPromotion() &&
                        existingDetail.equalInventoryItem(item.getInventoryItemID()) &&
                        existingDetail.isNotSend() &&
                        existingDetail.isParent() &&
                        !existingDetail.isHadAddition() &&
                        !existingDetail.isTakeAwayItem() &&
                        TextUtils.isEmpty(existingDetail.getSplitOrderDescription()) &&
                        isSameTimeToSend &&
                        !PermissionManager.getInstance().isGermanyNational() &&
                        samePrice) {

                    Double originalQuantity = existingDetail.getQuantity();

                    // Update edit mode if needed
                    if (existingDetail.getEEditMode() != EditMode.ADD) {
                        existingDetail.setEEditMode(EditMode.EDIT);
                    }

                    // Update quantity
                    existingDetail.setQuantity(originalQuantity + quantity);

                    // Select this item
                    selectDetailItem(i);

                    // Update quantities of additions if needed
                    if (existingDetail.isHaveAddition()) {
                        handleIndependenceRatioChange(existingDetail, originalQuantity);
                    }

                    shouldCreateNewDetail = false;
                    break;
                }
            }
        }

        // Create and add new detail if needed
        if (shouldCreateNewDetail) {
            boolean needsAdditions = PermissionManager.getInstance().isAllowedForAllUsers() &&
                    item.isAutoShowInventoryItemAddition();

            if (needsAdditions && canClickItem) {
                canClickItem = false;
            }

            if (needsAdditions) {
                new Handler().postDelayed(this::enableOutOfStockAlert, MISACommon.getDelayMillis());
            }

            OrderDetail newDetail = OrderConverter.createOrderDetailByOrderType(
                    item, orderId, order.getEOrderType());

            if (item.isItemByTime()) {
                newDetail.setCheckIn(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
                newDetail.setQuantity(0D);
                newDetail.setPrice(0D);
                newDetail.setUnitPrice(0D);
            }

            // Set times to send kitchen
            newDetail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);

            if (quantity > 0 && !newDetail.isItemByTime()) {
                newDetail.setQuantity(quantity);
            }

            // Add to adapter
            detailBillAdapter.add(newDetail);
            applyTimesToSendKitchen(newDetail);
            updateSortOrder(detailBillAdapter.getNonPromotionDetails());

            final int insertedPosition = detailBillAdapter.getItemCount() - 1;
            int previousSelectedPosition = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);

            detailBillAdapter.notifyItemChanged(previousSelectedPosition);
            detailBillAdapter.notifyItemInserted(insertedPosition);
            // Scroll to the new item
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        rvOrderDetail.smoothScrollToPosition(insertedPosition);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100);

            // Load suggested items
            loadSuggestInventory(joinInventoryItemIds(detailBillAdapter.getNonPromotionDetails()),
                    item.getInventoryItemID(), item.getInventoryItemName());


            if (needsAdditions) {
                try {
                    List<InventoryItemDetailAddition> additions =
                            SQLiteInventoryItemDetailAdditionBL.getInstance()
                                    .getInventoryItemDetailAdditionByInventoryItemID(
                                            newDetail.getInventoryItemID());

                    if (additions != null && additions.size() > 0) {
                        showOtherOrderItemsDialog(newDetail,
                                detailBillAdapter.getNonPromotionDetails().size() - 1,
                                additions);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }

        updateView();
    }

    private void removePromotionDetails(List<OrderDetail> details) {
        try {
            if (details != null && !details.isEmpty()) {
                for (OrderDetail orderDetail : details) {
                    for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
                        OrderDetail currentDetail = detailBillAdapter.getItem(i);
                        if (orderDetail.equals(currentDetail)) {
                            currentDetail.setEEditMode(EditMode.DELETE);
                            orderDetails.add(currentDetail);
                            removeChildDetails(currentDetail);
                            detailBillAdapter.delete(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showOrderDetailView() {
        try {
            detailLoadingLayout.setVisibility(View.GONE);
            rvOrderDetail.setVisibility(View.VISIBLE);
            onBottomButtonClick();
            viewBtnPayment.setEnabled(true);
            viewBtnSaveAndNew.setEnabled(true);
            viewBtnSave.setEnabled(true);
            viewBtnSendKitchen.setEnabled(true);
            viewBtnRemindKitchen.setEnabled(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void selectMenuCategory(OrderMenuCategory orderMenuCategory) {
        try {
            filterByCategory(orderMenuCategory);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadDefaultMenuCategories(InventoryCategoryType inventoryCategoryType) {
        loadMenuCategories(inventoryCategoryType, 0);
    }

    private void toggleCollapseIcon() {
        if (rvDetailCategory.getAdapter() != null) {
            showLoadingImage();
            if (!isCategoryExpanded && isAddingItem) {
                animateCategoryMenu();
            }

            if (!isCategoryExpanded) {
                collapseButton.setImageResource(R.drawable.ic_form_collapse);
            } else {
                collapseButton.setImageResource(R.drawable.ic_form_expand);
            }

            isAddingItem = false;

        }
    }

    private void postUpdateOrderList() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (detailBillAdapter != null) {
                    AddOrderBusiness.countUsedItems(allInventoryItems, detailBillAdapter.getNonPromotionDetails());
                }
            }
        });
    }
    private TextView tvTime;

    /**
     * Finds the non-promotion detail whose ID equals this detail's parent ID and clears its
     * free-item state (reason null, free quantity 0, not from order); stops at the first match and
     * does nothing when none matches.
     */
    final void clearFreeItemReason(OrderDetail detail) {
        for (OrderDetail candidate : detailBillAdapter.getNonPromotionDetails()) {
            if (candidate.getOrderDetailID().equals(detail.getParentID())) {
                candidate.setFreeItemReason(null);
                candidate.setQuantityFreeItem(0.0);
                candidate.setFreeItemFromOrder(false);
                break;
            }
        }
    }

    /**
     * Hide the main inventory layout.
     */
    private void hideInventoryLayout() {
        formLayout.setVisibility(View.GONE);
    }

    /**
     * Clicks are ignored while canClickItem is false. With search text present, the text is
     * selected in full so the next keystroke replaces it.
     */
    private void onInventoryItemClick(final AdapterView parent, final View view, final int position, final long id) {
        try {
            if (canClickItem) {
                // The clicked view is disabled for a short time so a double tap does not add the
                // item twice.
                MISACommon.disableViewTemporarily(view);
                if (!MISACommon.isNullOrEmpty(atSearchInventory.getText().toString())) {
                    atSearchInventory.setSelectAllOnFocus(true);
                    atSearchInventory.requestFocus();
                    atSearchInventory.setSelection(0, atSearchInventory.getText().toString().length());
                }
                onSearchItemClick(position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadMenuCategories(InventoryCategoryType categoryType, int position) {
        ArrayList<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
        InventoryItemFilterUtils.selectMenuCategoriesByType(categoryType, MainActivity.orderMenuCategories,
                orderMenuCategories);
        // For Germany and Vietnam the selected categories are used as a flat list; elsewhere they
        // are built into a tree of active categories and then pruned against pricedInventoryItems, so
        // categories with no matching items disappear.
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM)
            menuCategories = orderMenuCategories;
        else {
            menuCategories = InventoryItemFilterUtils.buildActiveCategoryTree(orderMenuCategories);
            menuCategories = InventoryItemFilterUtils.pruneEmptyCategories(menuCategories, pricedInventoryItems);
        }

        // A non-empty list stops any running scroll before the refresh is posted, so the adapter
        // data is not swapped while the RecyclerView is still scrolling; the refresh runs on the
        // next pass of the view's message queue.
        if (!menuCategories.isEmpty()) {
            try {
                rvDetailCategory.stopScroll();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            rvDetailCategory.post(() -> refreshMenuCategories(position));
            toggleCollapseIcon();
        } else {
            // An empty category list hides the collapse icon and category card and clears the
            // adapter.
            resetMenuCategories();
        }


        // The narrower column count is used only when the category panel is collapsed and the
        // bottom card is showing; every other combination uses the expanded count.
        if (!isCategoryExpanded && bottomCard.getVisibility() == View.VISIBLE)
            setGridColumns(calculateMenuColumnCount(false));
        else setGridColumns(calculateMenuColumnCount(true));

        if (inventoryItemAdapter != null)
            inventoryItemAdapter.notifyDataSetChanged();
        if (searchAdapter != null)
            searchAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the non-cancelable dialog once and shows it only when not already visible; errors
     * such as a missing context are logged rather than thrown.
     */
    final void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void updateCustomerQuantity() {
        // The filled icon marks any positive customer count; zero or negative shows the outline
        // icon.
        if (numberOfPeople > 0)
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer_fill);
        else
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer);
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", MISACommon.formatWholeNumber(numberOfPeople)));
        updateTotalVisibility();
    }

    /**
     * Besides greying the button, both enabled and clickable are turned off so the MenuButton
     * ignores taps.
     */
    private void disableSendKitchenButton() {
        viewBtnSendKitchen.getViewRoot().setBackgroundResource(R.drawable.shape_bg_disabled);
        viewBtnSendKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_gray), PorterDuff.Mode.SRC_IN);
        viewBtnSendKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_gray));
        viewBtnSendKitchen.setEnabled(false);
        viewBtnSendKitchen.setClickable(false);
    }

    private void hideSendKitchenButton() {
        viewBtnSendKitchen.setVisibility(View.GONE);
    }

    /**
     * Handle row click for inventory item in RecyclerView layout.
     *
     * @param view     The clicked view
     * @param position Click position
     */
    private void onInventoryRowClick(View view, int position) {

        onInventoryItemClick(position);
    }

    private void bindAdapterListeners() {
        categoryAdapter.setOnClickItemListener(this::scrollToMasterCategory);
        menuCategoryAdapter.setCategoryClickListener(this::selectMenuCategory);
        searchGridView.setOnItemClickListener(this::onInventoryItemClick);
        inventoryItemAdapter.setItemClickListener(this::onInventoryRowClick);
        searchAdapter.setOnClickItemListener(this::onSearchResultClick);
    }

    /**
     * Builds a confirm dialog that repeats the save in the chosen SaveType mode; Cancel does
     * nothing, and SaveType values outside the four handled cases only show the progress dialog.
     */
    final void showRetryDialog(final List<OrderDetail> details, final SaveType saveType, final PrepareOrderData data,
                               final TimeSendKitchenInfo timeInfo, final boolean isConfirmed,
                               final boolean isReset, final List<OrderDetail> extraDetails,
                               final boolean isPrinted, final ISaveOrder listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(
                    getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int viewId) {
                            try {
                                // The progress dialog is shown before the retry starts, and
                                // showProgressDialog reuses one dialog, so repeated retries do not
                                // stack dialogs.
                                showProgressDialog();
                                switch (saveType) {
                                    case SENT_KITCHEN:
                                        sendKitchenOrder(details, saveType, data, timeInfo, extraDetails, isPrinted, listener);
                                        break;
                                    case SAVE:
                                        saveOrderOnly(details, saveType, data, extraDetails, isPrinted, isConfirmed, isReset, listener);
                                        break;
                                    case SAVE_AND_ADD:
                                        saveOrderWithAction(details, saveType, data, extraDetails, isPrinted, isConfirmed, isReset, listener);
                                        break;
                                    case PAYMENT:
                                        saveOrderPayment(details, saveType, data, extraDetails, isPrinted, isConfirmed, isReset, listener);
                                        break;
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int viewId) {
                        }
                    }
            );
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setOrderNoText(String number) {
        orderNoText.setText(String.format("%s%s", MISACommon.getEmptyString(), number));
    }

    // Adds quantity to a matching exchangeable detail, otherwise inserts a new child detail after the parent.
    private void addChangedProducts(List<InventoryItem> items, List<OrderDetail> details, OrderDetail parentDetail, int insertPosition) {
        // Each item is matched against the existing details; a match only counts when the detail
        // accepts exchange and its original item ID equals the item's ID, so a detail that merely
        // shares the inventory item but was not exchanged from it still gets a new child row.
        for (int i = 0; i < items.size(); i++) {
            InventoryItem item = items.get(i);
            boolean exists = false;
            for (OrderDetail detail : details) {
                if (detail.equalInventoryItem(item.getInventoryItemID())) {
                    if (detail.isAcceptExchange() && TextUtils.equals(detail.getOriginalItemID(), item.getInventoryItemID())) {
                        // Quantities add up, e.g. an existing 2 plus an incoming 1 gives 3, and no
                        // new row is created for that item.
                        detail.setQuantity(detail.getQuantity() + item.getQuantity());
                        exists = true;
                        break;
                    }
                }
            }

            if (!exists) {
                OrderDetail childDetail = OrderConverter.createComboOrderDetailByOrderType(item, parentDetail, order.getEOrderType());
                // The child lands at insertPosition + i + 1, so the i-th item sits i rows after
                // the parent; when an earlier item merged instead of inserting, later children
                // still use their own index, leaving the rows the merged items would have taken
                // unused in the count.
                detailBillAdapter.add(insertPosition + i + 1, childDetail);
            }
        }
    }

    /**
     * Disable and dim the sale time slot button.
     */
    private void disableTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setEnabled(false);
            viewBtnSaleTimeSlot.setAlpha(0.5f);
        }
    }

    /**
     * Setting isAddingItem here marks the empty-category state for the rest of the fragment.
     */
    private void resetMenuCategories() {
        hideCollapseIcon();
        hideCategoryCard();
        isAddingItem = true;
        menuCategoryAdapter.clear();
    }

    /**
     * Process search result item click event.
     * Delegates to the common item click handler using adapter position.
     *
     * @param position The position of clicked item in search result list
     */
    private void onSearchResultClick(int position) {
        onSearchItemClick(position);
    }

    /**
     * Resets the per-order flags and reads the order from the local database; when no order has
     * that ID, nothing past the flag reset runs and the view keeps its previous state.
     */
    private void loadOrderById(String orderId, boolean isApplySalePolicy) {
        try {
            isFromTable = false;
            isPaymentPending = false;
            orderDetails = new ArrayList<>();
            isCancelled = false;
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);

            if (order != null) {
                String orderOfflineId = order.getOrderID();
                // A deep copy is taken before any sale policy or UI update touches the order, so
                // originalOrder keeps the state as loaded.
                originalOrder = MISAClonator.getInstance().cloneObject(order, Order.class);
                order.cloneObject();
                setOrderNoText(order.getOrderNo());
                loadOrCreateOrder(orderOfflineId);
                detailBillAdapter.notifyDataSetChanged();
                applySalePolicy();

                // The area pricing refresh runs only when the caller asks for it and the area sale
                // policy option is enabled.
                if (isApplySalePolicy && MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    refreshViews(true);
                }

                // numberOfPeople is read from the order after autoFillNumberOfPeople, so the
                // customer count shown below reflects whatever that call left on the order.
                autoFillNumberOfPeople(false);
                numberOfPeople = order.getNumberOfPeople();
                updateView();
                refreshTableName();
                updateCustomerQuantity();
                updateTimeSendKitchen();
                updateOrderTypeUi();
                updateTimeSendKitchen();
                refreshAdapters();
                // The delivery info dialog is shown once per pending booking change; the flag is
                // cleared before the dialog opens.
                if (hasBookingChanges) {
                    hasBookingChanges = false;
                    showDeliveryInfoDialog();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupDetailBillListeners() {
        detailBillAdapter.setListener(new DetailBillListener(this));
        detailBillAdapter.setOnChangedData(this::onDetailDataChanged);
    }

    /**
     * Same retry dialog with no kitchen timing info; timeInfo is passed as null and only the
     * SENT_KITCHEN branch uses it.
     */
    final void showRetryDialogWithoutTime(List<OrderDetail> details,
                                          SaveType saveType,
                                          PrepareOrderData data,
                                          boolean isConfirmed,
                                          boolean isReset,
                                          List<OrderDetail> extraDetails,
                                          boolean isPrinted,
                                          ISaveOrder listener) {
        showRetryDialog(details, saveType, data, null, isConfirmed, isReset, extraDetails, isPrinted, listener);
    }

    /**
     * Add inventory item with sale prices applied by time slot or, if that policy is off, by area.
     *
     * @param item      The inventory item to add
     * @param salePrice The sale price
     */
    private void addItemWithSalePrice(InventoryItem item, double salePrice) {
        try {
            checkAutoSendKitchen();

            // The all-zero GUID is the area used when no table is referenced; the first table's
            // area replaces it when the list is non-empty.
            String areaId = "00000000-0000-0000-0000-000000000000";
            if (tableReferences != null && tableReferences.size() != 0) {
                areaId = tableReferences.get(0).getAreaID();
            }

            // The area prices are read for every call even when time-slot pricing ends up being
            // used.
            List<InventoryItemSalePriceByTimeSlot> allSalePriceByTimeSlots = MainActivity.sSalePriceByTimeSlots;
            List<InventoryItemSalePriceByArea> inventoryItemSalePriceByAreas =
                    SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaId);
            List<InventoryItemMaterial> inventoryItemMaterials =
                    SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(item.getInventoryItemID());

            // Time-slot pricing takes precedence: area pricing is applied only when the time-slot
            // option is off, and with both off the materials are added at their loaded prices.
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                InventorySalePriceHelper.applyTimeSlotSalePrices(timeSlot, inventoryItemMaterials, allSalePriceByTimeSlots);
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                InventorySalePriceHelper.applyAreaSalePrices(areaId, inventoryItemMaterials, inventoryItemSalePriceByAreas);
            }
            addInventoryItemToOrder(inventoryItemMaterials, item);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hide the promotion button.
     */
    private void hidePromotionButton() {
        if (viewBtnPromotion != null) {
            viewBtnPromotion.setVisibility(View.GONE);
        }
    }

    private void onDetailDataChanged(int position) {
        onBottomButtonClick();
    }

    /**
     * Same load sequence as loadOrderById, but the order is read from the local database only
     * after loadOrderFromServer reports the data loaded; the callback's onSuccess fires only when
     * the order is found, and before the delivery dialog.
     */
    private void loadOrderWithCallback(String orderId, boolean isApplySalePolicy, IProcessOrderCallback callback) {
        try {
            isFromTable = false;
            isPaymentPending = false;
            orderDetails = new ArrayList<>();
            isCancelled = false;
            loadOrderFromServer(orderId, new IOrderLoaderCallback() {
                @Override
                public void onOrderDataLoaded() {
                    try {

                        // orderId is used for binding here, while loadOrderById binds the ID read
                        // back from the loaded order.
                        order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                        if (order != null) {
                            originalOrder = MISAClonator.getInstance().cloneObject(order, Order.class);
                            order.cloneObject();
                            setOrderNoText(order.getOrderNo());
                            loadOrCreateOrder(orderId);
                            detailBillAdapter.notifyDataSetChanged();
                            applySalePolicy();

                            if (isApplySalePolicy && MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                                refreshViews(true);
                            }

                            autoFillNumberOfPeople(false);
                            numberOfPeople = order.getNumberOfPeople();
                            updateView();
                            refreshTableName();
                            updateCustomerQuantity();
                            updateTimeSendKitchen();
                            updateOrderTypeUi();
                            updateTimeSendKitchen();
                            refreshAdapters();

                            if (callback != null) {
                                callback.onSuccess();
                            }
                            if (hasBookingChanges) {
                                hasBookingChanges = false;
                                showDeliveryInfoDialog();
                            }

                        }


                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }


                }

                @Override
                public void onOrderDataPreparingLoad() {

                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adjust button widths and font sizes based on screen dimensions and device type.
     * Applies responsive sizing for tablets and phones of different widths.
     */
    private void adjustButtonSizes() {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int dpi = metrics.densityDpi;
            // Converts pixel width to dp: e.g. 1600 px at 320 dpi gives 1600 / 2 = 800 dp, which
            // falls in the narrowest bucket (under 850).
            float screenWidth = metrics.widthPixels / (dpi / 160f);

            float minWidth;
            float fontSize;

            boolean isTablet = MISACommon.isTablet10Inch(getContext());

            // On 10-inch tablets the width and height come from tablet dimensions at 13 sp; on
            // other devices the width bucket alone sets width and font, from 9 sp under 850 dp up
            // to 14 sp at 1000 dp and above.
            if (isTablet) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int height = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnSendKitchen.setMinimumHeight(height);
                viewBtnRemindKitchen.setMinimumHeight(height);
                viewBtnCancel.setMinimumHeight(height);
                viewBtnSave.setMinimumHeight(height);
                viewBtnSaveAndNew.setMinimumHeight(height);
                viewBtnPayment.setMinimumHeight(height);
                fontSize = 13f;
            } else {
                if (screenWidth < 850) {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                    fontSize = 9f;
                } else if (screenWidth < 900) {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                    fontSize = 12f;
                } else if (screenWidth < 1000) {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
                    fontSize = 13f;
                } else {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                    fontSize = 14f;
                }
            }

            // The float dimension is truncated to whole pixels.
            viewBtnSendKitchen.setMinimumWidth((int) minWidth);
            viewBtnRemindKitchen.setMinimumWidth((int) minWidth);
            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnSaveAndNew.setMinimumWidth((int) minWidth);
            viewBtnPayment.setMinimumWidth((int) minWidth);

            viewBtnSendKitchen.setTextSize(fontSize);
            viewBtnRemindKitchen.setTextSize(fontSize);
            viewBtnCancel.setTextSize(fontSize);
            viewBtnSave.setTextSize(fontSize);
            viewBtnSaveAndNew.setTextSize(fontSize);
            viewBtnPayment.setTextSize(fontSize);
            Log.d("TextSize", fontSize + ": width: " + minWidth + " size: " + metrics.widthPixels + "x" + metrics.heightPixels + "dpi: " + dpi);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private final int constantValue = 300;

    private void showOrderDetailPopup(View anchorView, OrderDetail orderDetail, int position) {
        PopupOrderDetail popup = new PopupOrderDetail(getActivity(), orderDetail, position);
        popup.setOnItemDetailBillListener(
                new PopupOrderDetail.OnItemDetailBillListener() {
                    @Override
                    public void onChangeOtherProduct() {
                        onDetailEdit(orderDetail, position);
                    }

                    @Override
                    public void onAcceptExchange() {
                        showChangeProductDialog(position, orderDetail);
                    }

                    @Override
                    public void onNote() {
                        showNoteDialog(orderDetail, position);
                    }

                    @Override
                    public void onProcess() {
                        onDetailChanged(orderDetail, position);
                    }

                    @Override
                    public void onPromotionDish() {
                        applyPromotionWithConfirm(orderDetail);
                    }

                    @Override
                    public void onAdd() {

                    }

                    @Override
                    public void onSelect(InventoryItemDetailAddition detailAddition) {
                        insertChildDetails(Collections.singletonList(detailAddition), orderDetail, position);
                        updateView();
                    }

                    @Override
                    public void onSetServeNow() {
                        checkSendKitchenRound(orderDetail);
                    }

                    @Override
                    public void onSetServiceTimes() {
                        showSetTimesSendKitchenDialog(orderDetail);
                    }

                    @Override
                    public void remindKitchenOrderDetail() {
                        List<OrderDetail> selectedDetails = new ArrayList<>();
                        selectedDetails.add(orderDetail);
                        // Only a top-level detail (empty parent ID) pulls in its children;
                        // reminding a child sends just that child.
                        if (TextUtils.isEmpty(orderDetail.getParentID()))
                            for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
                                // A detail counts as a child of this one when its parent ID equals
                                // this detail's ID; the ID inequality check keeps the detail
                                // itself from being added twice.
                                if (!TextUtils.isEmpty(detail.getParentID())
                                        && !TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())
                                        && TextUtils.equals(orderDetail.getOrderDetailID(), detail.getParentID())) {
                                    selectedDetails.add(detail);
                                }
                            }
                        // Only the details already sent in this detail's kitchen round are
                        // reminded, so a child that joined after the round was sent is filtered
                        // out here.
                        List<OrderDetail> toSendOrderDetails = KitchenRoundUtils.getSentDetailsInRound(selectedDetails, orderDetail.getTimesToSendKitchenInOrder());
                        sendToKitchen(toSendOrderDetails, orderDetail.getTimesToSendKitchenInOrder(), "", true);
                    }

                    @Override
                    public void selectOther(List<InventoryItemDetailAddition> itemsForAddition) {
                        showOtherOrderItemsDialog(orderDetail, position, itemsForAddition);
                    }

                });
        popup.showAsDropDown(anchorView);
    }

    private void updateOrderTypeIcon() {
        if (order != null && (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY))
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
    }

    /**
     * Load danh sách món theo giá của khu vực
     */
    private void loadAreaItems() {
        try {
            String areaID = null;
            // The first table reference decides the price area; with several tables, any later
            // table's area is ignored.
            if (null != tableReferences && tableReferences.size() > 0) {
                areaID = tableReferences.get(0).getAreaID();
            } else {
                // With no table the all-zero ID is used as the area key, so the branch below where
                // areaID is null cannot be reached through this path.
                areaID = "00000000-0000-0000-0000-000000000000";
            }
            if (null != areaID) {
                setAllInventoryItems(InventoryItemBusiness.getPricedItems(areaID, SalePriceType.AREA));
                // The search list is rebuilt only when it already exists; a null list stays null
                // and no area items are loaded into it.
                if (searchResultItems != null) {
                    searchResultItems = new ArrayList<>();
                    searchResultItems.addAll(
                            InventoryItemBusiness.getInventoryItemsByPriceType(areaID,
                                    SalePriceType.AREA));
                }
            } else {
                areaID = "00000000-0000-0000-0000-000000000000";
                setAllInventoryItems(InventoryItemBusiness.getPricedItems(areaID, SalePriceType.AREA));
                if (searchResultItems != null) {
                    searchResultItems = new ArrayList<>();
                    searchResultItems.addAll(
                            InventoryItemBusiness.getInventoryItemsByPriceType(areaID,
                                    SalePriceType.AREA));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void dismissExchangeDialog() {
        try {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                ExchangeItemDialogUsingService dialogFragment = (ExchangeItemDialogUsingService) getChildFragmentManager().findFragmentByTag(ExchangeItemDialogUsingService.class.getSimpleName());
                if (dialogFragment != null)
                    dialogFragment.dismiss();
            } else {
                ExchangeItemDialog dialogFragment = (ExchangeItemDialog) getChildFragmentManager().findFragmentByTag(ExchangeItemDialog.class.getSimpleName());
                if (dialogFragment != null)
                    dialogFragment.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ẩn layout chứa gridview danh sách các mặt hàng
     */
    private void hideItemGridView() {
        if (searchGridView != null)
            searchGridView.setVisibility(View.GONE);
    }

    private void updateBookingDialog(Order order) {
        Fragment bookingFragment = getChildFragmentManager().findFragmentByTag("BookingDialog");
        if (bookingFragment instanceof BookingDialog) {
            onBookingSelected((BookingDialog) bookingFragment, order);
        }
    }

    /**
     * Gửi danh sách các món tới bếp/bar
     *
     * @param details danh sách OrderDetail
     */
    private void sendToKitchen(List<OrderDetail> details, int times, String note, boolean forceCheckFrozen) {
        try {
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getContext());
            progressDialog.show();
            // The progress dialog is shown before the remind call and handed on to the callback,
            // which is responsible for closing it after the save.
            KitchenRemindHelper.remindKitchen(order, details, times, note, forceCheckFrozen, (isConfirmRemind) -> {
                saveAndRemindKitchen(forceCheckFrozen, details, progressDialog, times, isConfirmRemind);
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void showRetryConfirmDialog(OnClickDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                getString(R.string.dialog_retry_print_btn_retry),
                getString(R.string.common_btn_cancel), listener);
        dialog.show(getFragmentManager());
    }

    /**
     * Show popup OrderDetail
     *
     * @param v      View
     * @param detail OrderDetail
     * @param index  int
     */
    private void showOrderDetailBillPopup(View v, OrderDetail detail, int index) {
        new PopupOrderDetailBill(getActivity(), v, detail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onAddition() {
                showDetailAdditionalDialog(detail, index);
            }

            @Override
            public void onAcceptExchange() {
                showChangeProductDialog(index, detail);
            }

            @Override
            public void onChangeOtherProduct() {
                onDetailEdit(detail, index);
            }

            @Override
            public void onNote() {
                showNoteDialog(detail, index);
            }

            @Override
            public void onProcess() {
                onDetailChanged(detail, index);
            }

            @Override
            public void onPromotionDish() {
                applyPromotionWithConfirm(detail);
            }

            @Override
            public void onServeNow() {
                checkSendKitchenRound(detail);
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
                showSetTimesSendKitchenDialog(detail);
            }

            @Override
            public void remindKitchenOrderDetail() {
                List<OrderDetail> selectedDetails = new ArrayList<>();
                selectedDetails.add(detail);
                // Same child collection as the drop-down popup: a top-level detail gathers every
                // non-promotion detail whose parent ID points at it, excluding itself.
                if (TextUtils.isEmpty(detail.getParentID())) {
                    for (OrderDetail selectedDetail : detailBillAdapter.getNonPromotionDetails()) {
                        if (!TextUtils.isEmpty(selectedDetail.getParentID())
                                && !TextUtils.equals(detail.getOrderDetailID(), selectedDetail.getOrderDetailID())
                                && TextUtils.equals(detail.getOrderDetailID(), selectedDetail.getParentID())) {
                            selectedDetails.add(selectedDetail);
                        }
                    }
                }
                // The reminder is limited to the round stored on the tapped detail, and that same
                // round number is passed to the kitchen call.
                List<OrderDetail> toSendDetails = KitchenRoundUtils.getSentDetailsInRound(selectedDetails, detail.getTimesToSendKitchenInOrder());
                sendToKitchen(toSendDetails, detail.getTimesToSendKitchenInOrder(), "", true);
            }
        }).show();
    }

    /**
     * Load khung giờ áp dụng
     */

    private void loadTimeSlot() {
        try {
            // Cleared first so that a failed or unmatched lookup never leaves the previous order's
            // time slot in place.
            timeSlot = null;
            // Neu di tu ban ra
            if (isFromTable) {
                // Lay khung gio ap dung ha tai cua chi nhanh
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MainActivity.commonParam.getBranchID());
            }
            // Di tu phieu booking ra
            else if (order.getBookingID() != null) {
                // Lay khung gio ap dung cua phieu booking
                if (order.getTimeSlotID() != null) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                } else {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateTimeUtils.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            else {
                if (order.getTimeSlotID() != null) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                }
            }

            // When no slot is selected, the all-zero key is used for the TIME_SLOT lookup instead
            // of a slot ID.
            if (isTimeSlotSelected()) {
                setAllInventoryItems(InventoryItemBusiness.getPricedItems(timeSlot.getTimeSlotID(), SalePriceType.TIME_SLOT));
                if (searchResultItems != null) {
                    searchResultItems = new ArrayList<>();
                    searchResultItems.addAll(
                            InventoryItemBusiness.getInventoryItemsByPriceType(timeSlot.getTimeSlotID(), SalePriceType.TIME_SLOT));
                }
            } else {
                timeSlot = null;
                setAllInventoryItems(InventoryItemBusiness.getPricedItems("00000000-0000-0000-0000-000000000000", SalePriceType.TIME_SLOT));
                if (searchResultItems != null) {
                    searchResultItems = new ArrayList<>();
                    searchResultItems.addAll(
                            InventoryItemBusiness.getInventoryItemsByPriceType("00000000-0000-0000-0000-000000000000",
                                    SalePriceType.TIME_SLOT));
                }
            }
            // Luu lai timeslot cho order
            if (timeSlot != null) {
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            } else {
                order.setTimeSlotID(null);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * update MaterialChildItem số lượng
     */
    private void updateMaterialChildItem(InventoryItemMaterial itemMaterial, OrderDetail orderDetail) {
        // Scans from the end and stops at the first match, so only one child with this material
        // item ID is updated per call.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(orderDetail) && TextUtils.equals(detail.getItemID(), itemMaterial.getChildItemID())) {
                // A child of a newly added parent is marked ADD as well; otherwise it is marked
                // EDIT so the next save writes it back.
                if (orderDetail.getEEditMode() == EditMode.ADD) {
                    detail.setEditMode(EditMode.ADD.getValue());
                    detail.setEEditMode(EditMode.ADD);
                } else {
                    detail.setEditMode(EditMode.EDIT.getValue());
                    detail.setEEditMode(EditMode.EDIT);
                }
                // The child quantity is the material quantity per unit times the parent quantity,
                // for example 0.5 per unit times 4 parents gives 2.
                detail.setQuantity(itemMaterial.getQuantity() * orderDetail.getQuantity());
                break;
            }
        }
    }

    /**
     * Ẩn bottomCard
     */
    private void hideCategoryCard() {
        if (!isCategoryExpanded) {
            if (bottomCard.getVisibility() == View.VISIBLE) {
                ViewSlideAnimator.collapseView(bottomCard, getResources()
                        .getInteger(R.integer.left_menu_category_animation_duration));
            }
        }
    }

    private void onTimesChanged(int times) {
        showEditPriceDialog(times);
    }

    /**
     * Xoá OrderDetail con khỏi danh sách order
     *
     * @param detail      OrderDetail
     * @param parentDetal OrderDetail
     */
    private void removeDetailFromList(OrderDetail detail, OrderDetail parentDetal) {
        // Iterating backwards keeps the remaining indices valid after the delete at index i.
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail d = detailBillAdapter.getItem(i);
            if (d.isChild(parentDetal) && TextUtils.equals(d.getOrderDetailID(), detail.getOrderDetailID())) {
                d.setEditMode(EditMode.DELETE.getValue());
                d.setEEditMode(EditMode.DELETE);
                // The removed detail is kept in orderDetails marked DELETE so that the save can
                // remove it from storage; only the adapter row goes away.
                orderDetails.add(d);
                detailBillAdapter.delete(i);
                break;
            }
        }
    }

    private void showAddOtherProductDialog(OrderDetail orderDetail, int position) {
        AddOtherProductDialog dialog = new AddOtherProductDialog(order, orderDetail, position);
        dialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
            @Override
            public void onClickAccept(AddOtherProductDialog otherProductDialog, OrderDetail detail, boolean fromFragment) {
                if (fromFragment) {
                    // A detail added from the fragment joins the current send-kitchen round only
                    // when the booking has changed; otherwise it goes into round 0.
                    detail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);
                    addOrderDetail(detail);
                } else {
                    detailBillAdapter.notifyItemChanged(position);
                    updateView();
                }
            }

            @Override
            public void onClickCancel(AddOtherProductDialog otherProductDialog) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Method handle edit action, show popup detail if $detail is child,
     * otherwise show setup detail dialog for parent $detail.
     *
     * @param view   selected view
     * @param detail detail
     * @param index  position of detail
     */
    final void onDetailClick(View view, OrderDetail detail, int index) {
        // Addition rows open no popup at all.
        if (detail.isInventoryItemAddition()) return;
        if (detail.isParent()) {
            switch (detail.getEInventoryItemType()) {
                case COMBO:
                    // The combo is looked up first in the priced item list and then in the search
                    // list, because it may exist in only one of them.
                    InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(detail.getItemID(), pricedInventoryItems);
                    if (inventoryItem == null)
                        inventoryItem = InventoryItemFilterUtils.findInventoryItemById(detail.getItemID(), searchResultItems);
                    // A custom combo always opens the bill popup; a plain combo opens the detail
                    // popup only while none of it has been served.
                    if (inventoryItem != null && inventoryItem.isCustomCombo())
                        showOrderDetailBill(view, detail, index);
                    else if (detail.getServedQuantity() == 0) showOrderDetailPopup(view, detail, index);
                    break;
                case OTHER_DIFFERENT:
                case DISH_BY_MATERIAL:
                    showOrderDetailBillPopup(view, detail, index);
                    break;
                default:
                    if (detail.getServedQuantity() == 0)
                        showOrderDetailPopup(view, detail, index);
                    break;
            }
        } else showOrderDetailBillPopup(view, detail, index);
    }

    /**
     * Cập nhật giá trị tiền
     */
    final void updateTotalAmount() {
        // Promotion rows are excluded from the total; the sum is rounded before it is formatted
        // and shown.
        double amount = MISACommon.calculateTotalAmount(detailBillAdapter.getNonPromotionDetails());
        totalAmount = MISACommon.roundAmount(amount);
        textCategory.setText(MISACommon.formatAmountWithMinDigits(totalAmount));
    }

    private void loadDeliveryPartnerItems() {
        try {
            // The price owner is the sale channel when sales are managed by channel, and the
            // delivery partner otherwise.
            String ownerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            setAllInventoryItems(InventoryItemBusiness.getPricedItems(ownerID, SalePriceType.DELIVERY_PARTNER));
            if (searchResultItems != null) {
                searchResultItems = new ArrayList<>();
                searchResultItems.addAll(
                        InventoryItemBusiness.getInventoryItemsByPriceType(ownerID,
                                SalePriceType.DELIVERY_PARTNER));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void onBottomButtonClick() {
        if (detailBillAdapter != null && detailBillAdapter.getItemCount() > 0) {
            hideNoData();
        } else showLayoutContent();
    }

    private void hideSaleTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) viewBtnSaleTimeSlot.setVisibility(View.GONE);
    }

    /**
     * Lưu lại order
     *
     * @param order Order
     */
    private void saveOrderAndShowMoveItem(Order order) {
        try {
            hasRemovedDetails = false;
            // With multi-dish serving the save runs through OnSaveOrder; otherwise the order is
            // validated, reopened and its details are marked printed before the move dialog opens.
            if (PermissionManager.getInstance().canServeMultiDishes())
                saveOrderInternal(new OrderSaveSuccessListener(this, order), false);
            else if (validateOrder(false)) {
                openOrder(order.getOrderID(), false);
                markPrintedDetails();
                showMoveItemDialog(orderTabIndex);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Resets every delivery field so that an order changed away from delivery keeps no partner,
     * address or fee.
     */
    private void clearDeliveryInfo(Order currentOrder) {
        currentOrder.setDeliveryAmount(0.0);
        currentOrder.setDeliveryNote(null);
        currentOrder.setShippingAddress(null);
        currentOrder.setOrderPartnerCode(null);
        currentOrder.setDeliveryPartnerID(null);
        currentOrder.setServiceType(null);
        currentOrder.setShippingDueDate(null);
        currentOrder.setDeliveryForm(null);
        currentOrder.setProvinceOrCity(null);
        currentOrder.setDistrict(null);
        currentOrder.setWardOrCommune(null);
        currentOrder.setDeliveryAddressID(null);
    }

    private void checkOrderSaveState(OrderFirstFragment orderFirstFragment) {
        if (AppController.currentRole == LoginRoleType.ORDER) {
            if (orderFirstFragment.findOrderFragment() == null) {
                orderFirstFragment.showNewOrderFragment();
            }
        } else {
            if (orderFirstFragment.findAllOrderCashierFragment() == null) {
                orderFirstFragment.showAllOrderCashier();
            }
        }
    }

    /**
     * Hien thi nut chuong tinh khuyen mai
     */
    private void showPromotionButton() {
        if (viewBtnPromotion != null) viewBtnPromotion.setVisibility(View.VISIBLE);
    }

    private void confirmDetailReason(OrderDetail detail, double amount, Reason reason) {
        requestGiftFoodConfirm(detail, amount, reason.getReasonName(), () -> addFreeItem(detail, reason, amount));
    }

    private void highlightSendKitchenButton() {
        viewBtnSendKitchen.getViewRoot().setBackgroundResource(R.drawable.selector_btn_blue);
        viewBtnSendKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
        viewBtnSendKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_white));
        viewBtnSendKitchen.setEnabled(true);
        viewBtnSendKitchen.setClickable(true);
    }

    private void checkAutoSendKitchen() {
        try {
            // Automatic sending is skipped as soon as one unsent detail needs no kitchen
            // confirmation: it is not weighed, not timed, not a material child, and either not
            // OTHER_DIFFERENT or OTHER_DIFFERENT with a kitchen/bar printer set.
            for (OrderDetail orderDetail : detailBillAdapter.getNonPromotionDetails()) {
                // Nếu không có món nào cần bếp xác nhận
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()
                        && (orderDetail.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue() || MISACommon.isNullOrEmpty(orderDetail.getParentID()))
                ) {
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                        return;
                    } else if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                        return;
                    }
                }
            }
            // Automatic sending happens only when a send-kitchen round is already in use.
            if (timesToSendKitchen > 0) clickSetTimeSendKitchen();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onDetailEdited(OrderDetail orderDetail, int index) {
        try {
            hasRemovedDetails = false;
            showOrderDetailDialog(orderDetail, index);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onDetailSelected(int index, OrderDetail detail) {
        changeTimesToSendKitchen(index, detail, false);
    }

    private void handleSaveResult(OrderFirstFragment orderFirstFragment, OrderActionType actionType) {
        if (AppController.currentRole == LoginRoleType.ORDER) {
            if (orderFirstFragment.findOrderFragment() == null) {
                orderFirstFragment.showOrderListByType(actionType);
            } else {
                // Booking orders and orders that have not changed post no save event.
                if (order != null && order.getEOrderType() != OrderType.BOOKING && hasOrderChanged) {
                    Order updateOrder = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
                    EventBus.getDefault().post(new OnOrderSaved(updateOrder, actionType, addMoreOrder));
                }
            }
        } else {
            // A cashier saving a request-payment or serving action records the order as waiting
            // for payment instead.
            if (actionType == OrderActionType.REQUEST_PAYMENT || actionType == OrderActionType.SERVING) {
                actionType = OrderActionType.WAIT_PAYMENT;
            }
            saveOrderAndNotify(orderFirstFragment, actionType);
        }
    }

    private void showItemGridView() {
        if (searchGridView != null)
            searchGridView.setVisibility(View.VISIBLE);
    }

    private void loadTimeSlotItems(String timeSlotID) {
        try {
            // The priced list is cleared and refilled in place, unlike the search list, which is
            // replaced with a new list.
            pricedInventoryItems.clear();
            pricedInventoryItems.addAll(InventoryItemBusiness.getPricedItems(timeSlotID, SalePriceType.TIME_SLOT));
            searchResultItems = new ArrayList<>();
            searchResultItems.addAll(InventoryItemBusiness.getTimeSlotItems(timeSlotID));
            refreshOrderDetailBindings();
            refreshOrderViews(true);
            searchAdapter.notifyDataSetChanged();
            // The current category filter and selected menu category are read before the reload,
            // so the user's selection survives the change of time slot.
            InventoryCategoryType categoryFilter = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter();
            int selectedCategory = menuCategoryAdapter.getSelected();
            loadMenuCategories(categoryFilter, selectedCategory);
            loadInventoryItemsByCategory(menuCategoryAdapter.getSelected());
            refreshOrderScreen();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    private int lastSendIndex = 0;
    int currentPosition;
    private double lastTotalAmount;

    /**
     * Applies the sale policy again, then reloads item prices from one source in this order of
     * priority: channel policy, time slot, table area, and a default. It does nothing when the
     * channel, area and time slot are all unchanged.
     */
    private void reloadInventoryItems() {
        try {
            boolean isTimeSlotChanged = false;
            boolean isAreaChange = false;
            boolean isChannelChange = false;
            // A deep copy of the time slot is taken before applySalePolicy, so the old and new
            // slot can be compared afterwards.
            TimeSlot oldtimeslot = MISAClonator.getInstance().cloneObject(timeSlot, TimeSlot.class);
            applySalePolicy();
            isAreaChange = isAreaPolicyChanged();
            isTimeSlotChanged = isTimeSlotChanged(oldtimeslot, timeSlot);
            isChannelChange = isChannelChanged();
            List<InventoryItem> inventoryItems = null;
            boolean isChannelChange2 = false;
            boolean isChannelChange3 = false;
            if (isChannelChange) {
                // A channel change only matters if the partner has its own policy (branch 2) or
                // has per-item prices for channelId (branch 3).
                if (hasSalePolicyForPartner()) {//kt kênh bán có chính sách giá hay ko
                    isChannelChange2 = true;
                } else if (!MISACommon.isNullOrEmpty(channelId) && SQLiteSalePolicy.getInstance()
                        .getCountInventoryItemSalePriceByDeliveryPartnerID(channelId) > 0) {
                    isChannelChange3 = true;
                }
            }
            if (isChannelChange2 || isChannelChange3 || isAreaChange || isTimeSlotChanged) {
                if (isChannelChange2) {
                    // The price key follows the same choice as updateChannelId: the sale channel
                    // when sale channels are in use, otherwise the delivery partner.
                    inventoryItems = InventoryItemBusiness.getPricedItems(
                            PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID(),
                            InventoryItemBusiness.SalePriceType.DELIVERY_PARTNER);
                    // Cached per-category item lists are dropped so categories are rebuilt from
                    // the new prices.
                    if (inventoryItemsByCategory != null)
                        inventoryItemsByCategory.clear();
                    updateInventoryItems(inventoryItems);
                    refreshViews(true);
                } else {
                    // The all-zero id is used both as the area when no table is chosen and as the
                    // key for default prices. The default-price branches do not clear the category
                    // cache.
                    String areaID = "00000000-0000-0000-0000-000000000000";
                    if (isChannelChange3) {
                        if (isTimeSlotSelected()) {
                            inventoryItems = InventoryItemBusiness.getPricedItems(timeSlot.getTimeSlotID(),
                                    InventoryItemBusiness.SalePriceType.TIME_SLOT);
                            if (inventoryItemsByCategory != null)
                                inventoryItemsByCategory.clear();
                            updateInventoryItems(inventoryItems);
                            refreshViews(true);
                        } else {
                            if (hasTablesInSalePolicyArea()) {
                                // Only the first table's area is used for area pricing. With no
                                // tables it falls back to the default id.
                                String tableAreaID = tableReferences != null && tableReferences.size() != 0
                                        ? tableReferences.get(0).getAreaID()
                                        : areaID;
                                inventoryItems = InventoryItemBusiness.getPricedItems(tableAreaID,
                                        InventoryItemBusiness.SalePriceType.AREA);
                                if (inventoryItemsByCategory != null)
                                    inventoryItemsByCategory.clear();
                                updateInventoryItems(inventoryItems);
                                refreshViews(true);
                            } else {
                                inventoryItems = InventoryItemBusiness.getPricedItems(areaID,
                                        InventoryItemBusiness.SalePriceType.TIME_SLOT);
                                updateInventoryItems(inventoryItems);
                                refreshViews(true);
                            }
                        }
                    } else {
                        // Time slot prices win over area prices only when the slot actually
                        // changed and one is selected.
                        if (isTimeSlotChanged && isTimeSlotSelected()) {
                            inventoryItems = InventoryItemBusiness.getPricedItems(timeSlot.getTimeSlotID(),
                                    InventoryItemBusiness.SalePriceType.TIME_SLOT);
                            if (inventoryItemsByCategory != null)
                                inventoryItemsByCategory.clear();
                            updateInventoryItems(inventoryItems);
                            refreshViews(true);
                        } else if (isAreaChange) {
                            String areaID2 = tableReferences == null || tableReferences.size() == 0 ? areaID
                                    : tableReferences.get(0).getAreaID();
                            inventoryItems = InventoryItemBusiness.getPricedItems(areaID2,
                                    InventoryItemBusiness.SalePriceType.AREA);
                            if (inventoryItemsByCategory != null)
                                inventoryItemsByCategory.clear();
                            updateInventoryItems(inventoryItems);
                            refreshViews(true);
                        } else {
                            inventoryItems = InventoryItemBusiness.getPricedItems(areaID,
                                    InventoryItemBusiness.SalePriceType.TIME_SLOT);
                            updateInventoryItems(inventoryItems);
                            refreshViews(true);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The order is reopened from storage first, so printed marks and the move dialog act on the
     * saved data.
     */
    private void reloadAfterSave(Order order) {
        try {
            openOrder(order.getOrderID(), false);
            markPrintedDetails();
            showMoveItemDialog(orderTabIndex);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void changeTimesToSendKitchen(int timesToSendKitchen, OrderDetail orderDetail, boolean setTimeOrder) {
        try {
            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            // A round that already counts as completed cannot take more items, except round -1,
            // which is never blocked here.
            if (KitchenRoundUtils.isRoundCompleted(timesToSendKitchen,
                    orderDetails)
                    && timesToSendKitchen != -1) {
                showCannotChangeTimesDialog2();
                return;
            } else if (timesToSendKitchen == orderDetail.getTimesToSendKitchenInOrder()) {
                return;
            }

            // Marks that kitchen rounds were edited; applyTimesToSendKitchen only reuses
            // timesToSendKitchen for new items once this is set.
            hasBookingChanges = true;
            // This is the list that gets re-sorted and renumbered below. orderDetails above is
            // only read for the round checks and the max round.
            List<OrderDetail> orderDetailGroup = detailBillAdapter.getNonPromotionDetails();
            List<OrderDetail> parentOrderDetailGroup = new ArrayList<>();
            List<OrderDetail> sameSendCountGroup = new ArrayList<>();
            int previousChildOrderDetailIndex = -1;

            // Collects the children of the moved item so they travel with it into the target
            // round, directly after the parent.
            InventoryItemFilterUtils.selectOrderDetailsByParent(orderDetail.getOrderDetailID(),
                    orderDetailGroup, parentOrderDetailGroup);
            InventoryItemFilterUtils.selectOrderDetailsBySendCount(timesToSendKitchen, orderDetailGroup,
                    sameSendCountGroup);

            // The target round has no items yet, so the insertion point is taken from the end of
            // the round before it.
            if (sameSendCountGroup.isEmpty()) {

                // Round -1 is placed first, so the item goes to index 0 and gets sort order 1.
                if (timesToSendKitchen == -1) {
                    previousChildOrderDetailIndex = -1;
                } else if (timesToSendKitchen == 1) {
                    previousChildOrderDetailIndex = findDetailIndexByTimes(-1,
                            orderDetailGroup);
                } else {
                    previousChildOrderDetailIndex = findDetailIndexByTimes(timesToSendKitchen - 1,
                            orderDetailGroup);
                }
                // Example: the previous round ends at index 3 with sort order 4. desiredIndex is
                // 4, the item gets sort order 5, and with 2 children the offset is 3.
                int desiredIndex = previousChildOrderDetailIndex + 1;

                // Reserves a gap for the parent and its children. With 2 children the offset is 3,
                // which leaves sort orders 6 and 7 for the children.
                int orderDetailOffset = parentOrderDetailGroup.size() + 1;

                int newSortOrder = desiredIndex > 0
                        ? orderDetailGroup.get(desiredIndex - 1).getSortOrder()
                        : 0;

                orderDetail.setSortOrder(newSortOrder + 1);
                orderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);

                // Every later item except the moved one gets the same value, parent sort order +
                // offset (8 in the example). The sort below is what puts them in final order, and
                // updateSortOrder then renumbers them.
                for (int i = desiredIndex; i < orderDetailGroup.size(); i++) {
                    OrderDetail middleOrderDetail = orderDetailGroup.get(i);
                    if (!StringUtils.equals(middleOrderDetail.getOrderDetailID(),
                            orderDetail.getOrderDetailID())) {
                        middleOrderDetail
                                .setSortOrder(orderDetail.getSortOrder() + orderDetailOffset);
                    }
                }

                // Children get consecutive sort orders right after the parent and take on its
                // round, so the kitchen gets the group together.
                if (parentOrderDetailGroup.size() > 0) {
                    int nextSortOrder = orderDetail.getSortOrder();
                    for (OrderDetail childOrderDetail : parentOrderDetailGroup) {
                        nextSortOrder += 1;
                        childOrderDetail.setSortOrder(nextSortOrder);
                        childOrderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                    }
                }

            } else {

                // chọn vào vòng bếp có sẵn (có món)
                previousChildOrderDetailIndex = orderDetailGroup
                        .indexOf(sameSendCountGroup.get(sameSendCountGroup.size() - 1));

                // insert parentWithChildren items into order at selected index and shift other
                // items
                int precedingItemIndex = previousChildOrderDetailIndex; // insertion point in UI order

                int desiredIndex = previousChildOrderDetailIndex + 1;

                // One slot for the parent plus one for each child. Later items are pushed past the
                // whole group.
                int numberToInsert = 1 + parentOrderDetailGroup.size();

                int shiftAmount = numberToInsert;

                // If desiredIndex is 0 the item starts at sort order 1. Otherwise it takes the
                // preceding item's sort order plus 1.
                orderDetail.setSortOrder((desiredIndex > 0 ? orderDetailGroup.get(precedingItemIndex).getSortOrder()
                        : 0) + 1);
                orderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                for (int i = desiredIndex; i < orderDetailGroup.size(); i++) {
                    OrderDetail itemToIncrement = orderDetailGroup.get(i);
                    if (!StringUtils.equals(itemToIncrement.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                        itemToIncrement.setSortOrder(orderDetail.getSortOrder() + shiftAmount);
                    }
                }
                if (parentOrderDetailGroup.size() > 0) {
                    int currentChildSortOrder = orderDetail.getSortOrder();
                    for (OrderDetail nestedOrderDetail : parentOrderDetailGroup) {
                        currentChildSortOrder += 1;
                        nestedOrderDetail.setSortOrder(currentChildSortOrder);
                        nestedOrderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                    }
                }
            }
            // Sorting has to come before updateSortOrder, because the shifted items can share one
            // sort order value.
            InventoryItemFilterUtils.sortOrderDetailsBySortOrder(orderDetailGroup);

            updateSortOrder(orderDetailGroup);

            // Selects the row just after the target round's previous last item, which is where the
            // moved item now sits.
            detailBillAdapter.setSelectedPosition(previousChildOrderDetailIndex + 1);

            if (setTimeOrder) {
                KitchenRoundUtils.regroupRounds(detailBillAdapter.getNonPromotionDetails());
            }


            // The label shows the highest round used. Only round -1 in use gives -1, and that is
            // shown as 0.
            this.timesToSendKitchen = Math.max(timesToSendKitchen,
                    KitchenRoundUtils.getMaxTimesToSendKitchen(orderDetails));
            if (this.timesToSendKitchen == -1) {
                this.timesToSendKitchen = 0;
            }
            tvTimeSendKitchen.setText(String.valueOf(this.timesToSendKitchen));
            // Posted to the RecyclerView so the full refresh runs on its next frame, not inside
            // the current layout or scroll pass.
            rvOrderDetail.post(new Runnable() {
                @Override
                public void run() {
                    detailBillAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showBookingDialog(Order order) {
        BookingDialog dialog = new BookingDialog(getActivity(), order, false,
                this::updateBookingDialog);
        dialog.setRemoveListener(this::handleDepositUpdate);
        dialog.show(getChildFragmentManager(), "BookingDialog");
    }

    private void animateCategoryMenu() {
        ViewSlideAnimator.expandView(bottomCard,
                (int) getResources().getDimension(R.dimen.width_menu_left_category),
                getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    /**
     * Asks the server whether the chosen tables are free for this order, and reports true through
     * the callback when they can be used.
     */
    private void checkDuplicateTable(List<DinningTableReference> tableReferences, ICheckTableAvailable callback) {
        CommonService.getInstance().validateDuplicateTable(tableReferences, orderId, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    boolean isDuplicate = AddOrderBusiness.checkTablesInUse(tableReferences, orderId);
                    callback.onCheckDuplicateTableResponse(!isDuplicate);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onErrorService(String message) {
                try {
                    boolean isDuplicate = AddOrderBusiness.checkTablesInUse(tableReferences, orderId);
                    callback.onCheckDuplicateTableResponse(!isDuplicate);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty or unparseable result counts as available.
                    boolean isOK = true;
                    if (!MISACommon.isNullOrEmpty(response.toString())) {
                        CheckDuplicateTableResult checkDuplicateTableResult = GsonHelper.getGson()
                                .fromJson(response.toString(), CheckDuplicateTableResult.class);
                        if (checkDuplicateTableResult != null) {
                            isOK = checkDuplicateTableResult.isSuccess();
                            if (!isOK) {
                                // When the server names the busy tables, a message lists them and
                                // the result stays false. Without names, the local check gives the
                                // result.
                                if (!MISACommon.isNullOrEmpty(checkDuplicateTableResult.getTableNameToMessage())) {
                                    ToastMessageDialog dialog = new ToastMessageDialog(MyApplication.getAppContext(),
                                            String.format(MyApplication.getAppContext()
                                                            .getString(R.string.create_order_msg_table_is_used),
                                                    checkDuplicateTableResult.getTableNameToMessage()));
                                    dialog.show();
                                } else {
                                    isOK = AddOrderBusiness.checkTablesInUse(tableReferences, orderId);
                                }
                            }
                        }
                    }
                    callback.onCheckDuplicateTableResponse(isOK);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }

            @Override
            public String getTag() {
                return "checkValidateDuplicateTableOnCukCukServer";
            }

            @Override
            public void onStartService() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showWaitingNumberDialog() {
        EnterWaitingNumberDialog enterWaitingNumberDialog = new EnterWaitingNumberDialog();
        enterWaitingNumberDialog.setWaitingNumber(edtWaitingNumber.getText().toString());
        enterWaitingNumberDialog.setCallback(new EnterWaitingNumberDialog.IDialogButtonOnClick() {
            @Override
            public void onClickAccept(String waitingNumber) {
                try {
                    order.setWaitingNumber(waitingNumber);
                    edtWaitingNumber.setText(waitingNumber);
                    enterWaitingNumberDialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickCancel() {
                try {
                    enterWaitingNumberDialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        enterWaitingNumberDialog.show(getFragmentManager(), EnterWaitingNumberDialog.class.getSimpleName());
    }

    /**
     * Load category tương ứng với loại nhà hàng
     */
    private void loadCategories() {
        // Falls back to table service when the stored restaurant type is not numeric or not known.
        try {
            RestaurantTypeOption restaurantType = RestaurantTypeOption.TABLE_SERVICE;
            try {
                restaurantType = RestaurantTypeOption
                        .getRestaurantType(MISACommon.dbOptionValues.getRestaurantType());
            } catch (NumberFormatException ex) {
                MISACommon.logException(ex);
            }
            if (restaurantType == null) {
                restaurantType = RestaurantTypeOption.TABLE_SERVICE;
            }

            final FragmentActivity activity = getActivity();
            if (activity != null) {
                // Categories depend on which kinds of items are in pricedInventoryItems, so it must be
                // loaded before this runs. The list is replaced only when the fragment is
                // attached.
                categories.clear();
                categories = MenuDataFactory.getServiceCategories(activity,
                        restaurantType,
                        InventoryItemFilterUtils.hasFeatureItem(pricedInventoryItems),
                        InventoryItemFilterUtils.hasComboItem(pricedInventoryItems),
                        InventoryItemFilterUtils.hasOtherItem(pricedInventoryItems));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void handleSaveAction(SaveType saveType, Order order) {
        try {
            // Clears the adding flag before any save path runs.
            isAddingItem = false;
            switch (saveType) {
                case SENT_KITCHEN:
                    onSendKitchen(true);
                    break;

                case SAVE:
                    saveOrder2();
                    break;
                case SAVE_AND_ADD:
                    saveAndAddOrder();
                    break;
                case PAYMENT: // payment
                    saveOrder7();
                    break;

                case SAVE_AND_EXCHANGE:
                    // Depending on the setting, either the order is saved and then reopened, or it
                    // is only validated and reopened, before the move-item dialog is shown.
                    if (PermissionManager.getInstance().isDefaultAllowed()) {
                        saveOrderInternal(() -> reloadAfterSave(order), false);
                    } else {
                        if (validateOrder(false)) {
                            openOrder(order.getOrderID(), false);
                            markPrintedDetails();
                            showMoveItemDialog(orderTabIndex);
                        }
                    }
                    break;
                case SAVE_AND_TAB_CHANGE:
                    if (orderChangeListener != null)
                        orderChangeListener.onOrderChange(SaveType.SAVE_AND_TAB_CHANGE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * New items start with no round. When rounds have been edited, they join the current highest
     * round.
     */
    private void applyTimesToSendKitchen(OrderDetail orderDetail) {
        orderDetail.setTimesToSendKitchenInOrder(0);
        int timesCount = 0;
        if (hasBookingChanges) {
            timesCount = timesToSendKitchen;
        }

        if (timesCount > 0) {
            onDetailSelected(timesCount, orderDetail);
        }
    }

    private void showLoadingImage() {
        collapseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Offers to retry loading the order from the server. Cancelling closes the screen, because it
     * cannot work without the order.
     */
    private void showRetryLoadOrderDialog(String orderId, IOrderLoaderCallback callback) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int p) {
                            try {
                                loadOrderFromServer(orderId, callback);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int p2) {
                            try {
                                closeFragment();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stops pending loads and the calculation task, for example when the screen closes, so no
     * callbacks arrive afterwards.
     */
    private void cancelRequests() {
        if (firstRequest != null)
            firstRequest.clear();
        if (loadDataTask != null)
            loadDataTask.clear();
        calculator.clear();
    }


    /**
     * For a Grab order that is not new, the total may not exceed the partner's old amount plus the
     * partner promotion. It returns true and shows an error when it does.
     */
    private boolean checkGrabOrderAmount() {
        try {
            if (order != null && order.isJalbeVia() && order.getEditMode() != EditMode.ADD.getValue()) {
                double orderAmount = MISACommon.calculateTotalAmount(detailBillAdapter.getNonPromotionDetails());
                if (orderAmount > (originalOrder.getOldAmountFromPartner() + originalOrder.getPromotionFromPartner())) {
                    String errorAmount = MISACommon.formatAmount(orderAmount);
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            getString(R.string.grab_indo_total_amount_exceed_error, errorAmount, errorAmount),
                            getString(R.string.common_btn_close),
                            getString(R.string.common_btn_close),
                            null);
                    confirmDialog.setHideCancelButton(true);
                    confirmDialog.show(getChildFragmentManager());
                    return true;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Loads the booking's items into the bill. Two separate copies are kept through a Gson round
     * trip, so later edits to the list do not change the saved original.
     */
    private void loadBookingOrderDetails(String bookingId, boolean isLoadBookingDetail) {
        try {
            List<OrderDetail> bookingDetails = OrderConverter.prepareOrderDetailsForOrder(
                    SQLiteBookingBL.getInstance().getOrderDetailByBookingIDForReceiveTable(bookingId),
                    order);
            Type typeModel = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = GsonHelper.getGson();
            originalOrderDetails = gson.fromJson(gson.toJson(bookingDetails), typeModel);
            this.bookingOrderDetails = gson.fromJson(gson.toJson(bookingDetails), typeModel);
            // Tables are taken from the booking only when asked to, so an existing table choice is
            // kept otherwise.
            if (isLoadBookingDetail) {
                tableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingId);
            }
            detailBillAdapter.setHideActionsWhenServed(true);
            detailBillAdapter.clear();
            detailBillAdapter.addAll(bookingDetails);
            detailBillAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setCheckInTime(OrderDetail orderDetail, Date time, final int p) {
        try {
            orderDetail.setCheckIn(MISACommon.truncateSeconds(time));
            detailBillAdapter.notifyItemChanged(p);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The channel is the sale channel when sale channels are enabled, otherwise the delivery
     * partner.
     */
    private void updateChannelId() {
        try {
            channelId =
                    PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showChooseTimeSendKitchenDialog(final int timesToSendKitchen, final int currentCount,
                                                 final List<Integer> sendKitchenCounts,
                                                 ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener listener) {
        try {
            ChooseTimeSendKitchenDialog dialog = new ChooseTimeSendKitchenDialog(timesToSendKitchen, currentCount,
                    sendKitchenCounts, order.getOrderNo(), listener);
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showRetryDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void showOrderDetailDialog(OrderDetail mOrderDetail, int position) {
        OrderDetailCancelBusiness orderDetailCancelBusiness = new OrderDetailCancelBusiness();
        orderDetailCancelBusiness.removeOrderDetail(getActivity(), this, detailBillAdapter, order,
                detailBillAdapter.getData(), mOrderDetail, position, false, false, orderDetails, null);
        updateTimeSendKitchen();
        updateView();

    }


    /**
     * Decides how printing goes before saving. Only a kitchen printer, print-on-save and an
     * attached printer lead to printAndSaveOrder. Every other path tells the listener to continue.
     */
    private void handlePrintBeforeSave(final SaveType saveType, List<OrderDetail> orderDetails,
                                       IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData preparedData,
                                       TimeSendKitchenInfo timesInfo) {
        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
            if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                if (MISACommon.hasPrinter()) {
                    // With a chosen round range, only items up to its last round are printed.
                    // Later rounds stay unprinted until they are sent.
                    if (timesInfo != null) {
                        // chỉ in các món thuộc vòng bếp không vượt quá vòng được chọn
                        List<OrderDetail> toPrint = new ArrayList<>();
                        for (OrderDetail orderDetail : orderDetails) {
                            if (orderDetail.getTimesToSendKitchenInOrder() > timesInfo.getToTime()) {
                                continue;
                            }
                            toPrint.add(orderDetail);
                        }
                        printAndSaveOrder(saveType, toPrint, listener, preparedData);
                    } else {
                        printAndSaveOrder(saveType, orderDetails, listener, preparedData);
                    }
                } else if (MISACommon.isDirectPrintOrder()) {
                    listener.onPrintDirectAndContinue();
                } else {
                    listener.onNoPrintActionAndContinue();

                }
            } else {
                listener.onPrintDirectAndContinue();
            }
        } else {
            listener.onPrintDirectAndContinue();
        }

    }
    int selectedTableIndex;

    // Prints the details, then saves the order for payment or sends it to the kitchen
    private void saveOrderPayment(List<OrderDetail> details, SaveType saveType, PrepareOrderData prepareOrderData,
                                    List<OrderDetail> originalDetails, boolean applyTableChanges, boolean applyCustomerUpdates,
                                    boolean skipTableValidation, ISaveOrder callback) {
        try {
            OrderEditAction orderEditAction = order.getEEditMode() == EditMode.ADD
                    ? OrderEditAction.ADD_ORDER
                    : OrderEditAction.EDIT_ORDER;
            // The print step uses SENT_KITCHEN when table validation is skipped and PAYMENT
            // otherwise. The caller's saveType is carried in the listener and used for the save
            // that follows printing.
            handlePrintBeforeSave(
                    skipTableValidation ? SaveType.SENT_KITCHEN : SaveType.PAYMENT,
                    details,
                    new PrintSaveResultListener(
                            this,
                            prepareOrderData,
                            originalDetails,
                            saveType,
                            applyTableChanges,
                            skipTableValidation,
                            applyCustomerUpdates,
                            callback,
                            orderEditAction,
                            details
                    ),
                    prepareOrderData,
                    null
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Shows the select table dialog
    private void displayTableSelectionDialog(SaveType saveType, boolean userInitiated) {
        // A table note is passed to the dialog only when exactly one table is linked.
        String bookedTableNote = tableReferences != null && tableReferences.size() == 1
                ? tableReferences.get(0).getTableNote()
                : null;
        SelectTableDialog selectTableDialog = new SelectTableDialog(
                OrderConverter.toMapObjects(tableReferences),
                bookedTableNote
        );
        // The previous table index is preselected only when an order is loaded.
        if (order != null) {
            selectTableDialog.setSelectedIndex(selectedTableIndex);
        }
        selectTableDialog.setClickDialogListener(
                new SelectTableConfirmListener(this, selectTableDialog, saveType, userInitiated)
        );
        selectTableDialog.show(getChildFragmentManager());
    }

    // Updates the menu
    private void refreshMenu(boolean isCategorySelection) {
        try {
            CategoryAdapter categoryAdapter1 = categoryAdapter;
            // Addition and bar-group categories toggle the collapse icon, and every other category
            // hides the category card. The column count is chosen after this because it depends on
            // the card's visibility.
            switch (categoryAdapter1.getItem(categoryAdapter1.getSelectedPosition()).getCategoryType()) {
                case DISH: case DRINK:
                case COMBO: case OTHER:
                    toggleCollapseIcon();
                    break;
                default:
                    hideCategoryCard();
                    break;
            }
            // The narrower grid is used only while the category card is visible and not expanded.
            if (!isCategoryExpanded && bottomCard.getVisibility() == View.VISIBLE) {
                setGridColumns(calculateMenuColumnCount(false));
            } else {
                setGridColumns(calculateMenuColumnCount(true));
            }
            // The item list is reloaded for the selected category after the column count changes.
            loadDisplayInventoryItemList(this.categoryAdapter.getSelectedItem().getCategoryType(), isCategorySelection);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Loads the order details and the table references of the order
    private void loadOrCreateOrder(String orderId) {
        try {
            List<OrderDetail> orderDetails = SQLiteOrderBL
                    .getInstance()
                    .getOrderDetailByOrderID(orderId);
            Type orderDetailType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson parser = new Gson();
            // The Gson round trip builds new OrderDetail objects, so originalOrderDetails keeps
            // the state as loaded from the database and is not touched by the edits, preparation
            // and free-item additions applied to orderDetails below.
            originalOrderDetails = parser.fromJson(parser
                    .toJson(orderDetails), orderDetailType);
            // isAllItemsNew starts true and turns false as soon as one counted detail is SENT,
            // PROCESSING or RETURNED. An empty order keeps it true.
            isAllItemsNew = true;
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.cloneObject();
                InventoryItemType inventoryItemType = orderDetail.getEInventoryItemType();
                boolean hasPrintKitchenBar = (inventoryItemType == InventoryItemType.OTHER_DIFFERENT &&
                        !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()));
                // hasPrintKitchenBar already implies OTHER_DIFFERENT, so this skips only
                // OTHER_DIFFERENT details with no print kitchen/bar ID. They never affect
                // isAllItemsNew.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !hasPrintKitchenBar)
                    continue;
                switch (orderDetail.getEOrderDetailStatus()) {
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        isAllItemsNew = false;
                        break;
                }
            }
            detailBillAdapter.setHideActionsWhenServed(false);
            // Details are prepared before free items are added and before the adapter receives
            // them, so the adapter only sees the final list.
            AddOrderBusiness.markServedAndAdditionFlags(orderDetails);
            orderDetails = addFreeItems(orderDetails);
            detailBillAdapter.setData(orderDetails);
            // Two separate queries give two distinct lists. resetAreaID clears tableReferences,
            // while bookedTableReferences keeps the tables the order was loaded with.
            tableReferences = SQLiteOrderBL
                    .getInstance()
                    .getDinningTableReferenceByOrderID(orderId);
            bookedTableReferences = SQLiteOrderBL
                    .getInstance()
                    .getDinningTableReferenceByOrderID(orderId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Handles confirm set check in time
    private void handleConfirmSetCheckInTime(OrderDetail detail, int position, Date checkInTime) {
        // The check-in time is applied only after the time-based edit is confirmed.
        confirmEditItemByTime(detail, checkInTime, () -> setCheckInTime(detail, checkInTime, position));
    }

    // Resets the areaId
    private void resetOrderState() {
        // With linked tables, the area comes from the first table only when sale policy is applied
        // by area, and the table list is then emptied. Without tables, the same default ID as the
        // non-area case is used.
        if (tableReferences != null && tableReferences.size() > 0) {
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                areaId = tableReferences.get(0).getAreaID();
            } else {
                areaId = "00000000-0000-0000-0000-000000000000";
            }
            tableReferences.clear();
        } else {
            areaId = "00000000-0000-0000-0000-000000000000";
        }
    }

    // Handles the edit price operation
    private void handleEditPriceOperation(int position) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false,
                    true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_edit_price)
            );
            // The price edit continues only after the admin confirmation dialog is accepted.
            dialog.setConfirmListener(() -> onTimesChanged(position));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Shows the time slot button
    private void showTimeSlotButton() {
        if (viewBtnSaleTimeSlot != null) {
            viewBtnSaleTimeSlot.setVisibility(View.VISIBLE);
            // The button is re-enabled at full opacity, so a previously disabled, dimmed state is
            // cleared.
            viewBtnSaleTimeSlot.setEnabled(true);
            viewBtnSaleTimeSlot.setAlpha(1f);
        }
    }

    // Handles parent quantity change
    final void updateComboQuantity(OrderDetail orderDetail, double newQuantity, double oldQuantity) {
        InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(
                orderDetail.getItemID(),
                pricedInventoryItems
        );
        // The item is looked up in the loaded menu list first, then in the search results, since
        // the detail may have been added from either.
        if (inventoryItem == null) {
            inventoryItem = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getItemID(), searchResultItems);
        }
        double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        orderDetail.setUnitPrice(unitPrice);
        orderDetail.setPrice(unitPrice);

        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail currentItem = detailBillAdapter.getItem(i);
            if (currentItem.isChild(orderDetail)) {
                // Children scale with the parent's quantity ratio. For example, a child of 4 with
                // the parent going from 2 to 3 becomes 4 / 2 * 3 = 6. The parent's unit price and
                // price are reset first from the item's price for the current order type.
                currentItem.setQuantity((currentItem.getQuantity() / oldQuantity) * newQuantity);
                // A child of a parent added in this session stays in ADD mode. Otherwise both the
                // enum and the raw edit mode are set to EDIT.
                if (orderDetail.getEEditMode() != EditMode.ADD) {
                    currentItem.setEEditMode(EditMode.EDIT);
                    currentItem.setEditMode(EditMode.EDIT.getValue());
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    // Prints the order
    private void processPrintOrder(SaveType saveType, List<OrderDetail> details, TimeSendKitchenInfo timeSendKitchenInfo,
                                    IPrintOrderResultListener listener) {
        // Printing happens here only when kitchen printing and send-to-kitchen are both enabled
        // and printing is through the cashier PC. Every other combination hands control straight
        // back to the listener so saving can continue.
        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
            if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                if (MISACommon.isPrintOrderViaPc()) {
                    if (timeSendKitchenInfo != null) {
                        List<OrderDetail> filteredDetails = new ArrayList<>();
                        for (OrderDetail detail : details) {
                            // With a send-time window, only details whose send count in the order
                            // is at most toTime are printed. For example, with toTime 2, details
                            // sent 1 or 2 times are printed and those sent 3 times are left out.
                            if (detail.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime())
                                continue;
                            filteredDetails.add(detail);
                        }
                        printOrderDetails(saveType, filteredDetails, listener);
                    } else {
                        printOrderDetails(saveType, details, listener);
                    }
                } else if (MISACommon.isDirectPrintOrder()) {
                    listener.onPrintDirectAndContinue();
                } else {
                    listener.onNoPrintActionAndContinue();
                }
            } else {
                listener.onPrintDirectAndContinue();
            }
        } else {
            listener.onPrintDirectAndContinue();
        }
    }

    // Fills the order type spinner
    private void setupOrderTypeSpinnerAdapter() {
        typeOrders = new ArrayList<>();
        // Spinner entries are added in a fixed order: dine-in (unless hidden), take-away, the
        // default delivery partner, the optional extra partner, then active partners. Positions in
        // the spinner depend on this order.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            typeOrders.add(new TypeOrder(OrderType.AT_RESTAURANT, null, null, getString(R.string.delivery_label_dine_in)));
        }
        typeOrders.add(new TypeOrder(OrderType.BRING_HOME, null, null, getString(R.string.delivery_label_take_away)));
        typeOrders.add(new TypeOrder(OrderType.DELIVERY, null, null, AddOrderBusiness.createRestaurantDeliveryPartner().getDeliveryPartnerName()));
        if (PermissionManager.getInstance().isAhmConnected()) {
            typeOrders.add(new TypeOrder(OrderType.DELIVERY, null,
                    AddOrderBusiness.createAhamoveDeliveryPartner().getDeliveryPartnerCode(), AddOrderBusiness.createAhamoveDeliveryPartner().getDeliveryPartnerName()));
        }
        List<DeliveryPartner> deliveryPartnerActive = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        if (deliveryPartnerActive != null && deliveryPartnerActive.size() > 0) {
            for (DeliveryPartner deliveryPartner : deliveryPartnerActive) {
                // When filtering by type is on, only partners of the delivery-partner type or the
                // all type are listed. Otherwise every active partner is listed, with its
                // promotion value and type.
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    if (deliveryPartner.getDeliveryPartnerType() == SaleChannelType.DELIVERY_PARTNER.getValue() ||
                            deliveryPartner.getDeliveryPartnerType() == SaleChannelType.ALL.getValue()) {
                        TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, deliveryPartner.getDeliveryPartnerID(),
                                deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerName());
                        typeOrder.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                        typeOrder.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                        typeOrders.add(typeOrder);
                    }
                } else {
                    TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, deliveryPartner.getDeliveryPartnerID(),
                            deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerName());
                    typeOrder.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    typeOrder.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                    typeOrders.add(typeOrder);
                }
            }
        }
        orderTypeAdapter = new OrderTypeTabAdapter(getContext(), typeOrders);
        spOrderType.setAdapter(orderTypeAdapter);
    }

    // Updates the reason
    private void handleReasonUpdate(OrderDetail orderDetail, double oldQuantity, Reason reason) {
        confirmDetailReason(orderDetail, oldQuantity, reason);
    }

    // Resets the selected table
    private void resetSelectedTableAndUpdateCustomerCount() {
        // The table index is reset before the customer count is recalculated, so the count uses
        // the first table.
        selectedTableIndex = 0;
        updateCustomerQuantity();
    }

    // Handles user interaction when exchange item
    private void handleExchangeItem(Order order) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false,
                    true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_exchange_item)
            );
            // The exchanged order is saved only after the admin confirmation dialog is accepted.
            dialog.setConfirmListener(() -> saveOrderAndShowMoveItem(order));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Opens the combo dialog with the current quantities of its components
    final void handleComboDetailView(OrderDetail orderDetail) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            InventoryItem inventoryItem = SQLiteInventoryItemBL
                    .getInstance()
                    .getInventoryItemByItemID(orderDetail.getInventoryItemID());
            if (inventoryItem != null) {
                List<InventoryItemMaterial> comboComponents = getInventoryItemMaterials(inventoryItem.getInventoryItemID());
                List<OrderDetail> childOrderDetails = getChildDetails(orderDetail);
                // Component quantities are only recalculated when the combo already has children.
                // Otherwise the dialog shows the materials as loaded.
                if (childOrderDetails != null && comboComponents != null && !childOrderDetails.isEmpty()) {
                    for (int i = 0; i < comboComponents.size(); i++) {
                        boolean isContainItemID = false;
                        InventoryItemMaterial itemMaterial = comboComponents.get(i);
                        OrderDetail matchedDetail = null;
                        for (OrderDetail childDetail : childOrderDetails) {
                            if (TextUtils.equals(childDetail.getItemID(), itemMaterial.getChildItemID())) {
                                isContainItemID = true;
                                matchedDetail = childDetail;
                                break;
                            }
                        }
                        if (isContainItemID) {
                            if (orderDetail.getQuantity() > 0)
                                itemMaterial.setQuantity(matchedDetail.getQuantity() / orderDetail.getQuantity());
                        } else {
                            // Components with no matching child detail are shown as 0.
                            itemMaterial.setQuantity(0);
                        }
                    }
                }
                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(comboComponents);
                OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                orderDetailWrapper.setOrderDetail(orderDetail);
                inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);
                showComboSelectDialog(inventoryWrapper);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Handles parent quantity change
    private void handleParentQuantityChangeForScale(OrderDetail orderDetail, Double oldQuantity) {
        int childCount = detailBillAdapter.getItemCount();
        for (int i = 0; i < childCount; i++) {
            OrderDetail currentItem = detailBillAdapter.getItem(i);
            if (currentItem.isChild(orderDetail)) {
                if (currentItem.getEEditMode() != EditMode.ADD)
                    currentItem.setEEditMode(EditMode.EDIT);
                // The child is rescaled by the parent's current quantity over oldQuantity. For
                // example, a child of 2 with the parent going from 1 to 3 becomes 2 * 3 / 1 = 6.
                currentItem.setQuantity((currentItem.getQuantity() * orderDetail.getQuantity()) / oldQuantity);
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    // Prints the details, then saves the order or sends it to the kitchen
    private void saveOrderOnly(List<OrderDetail> details, SaveType saveType, PrepareOrderData prepareOrderData,
                                    List<OrderDetail> originalDetails, boolean applyTableChanges, boolean applyCustomerUpdates,
                                    boolean skipTableValidation, ISaveOrder callback) {
        try {
            OrderEditAction orderEditAction = order.getEEditMode() == EditMode.ADD
                    ? OrderEditAction.ADD_ORDER
                    : OrderEditAction.EDIT_ORDER;
            // Same flow as saveOrderPayment, except the non-kitchen print type is SAVE rather
            // than PAYMENT.
            handlePrintBeforeSave(
                    skipTableValidation ? SaveType.SENT_KITCHEN : SaveType.SAVE,
                    details,
                    new AddOrderPrintResultListener(
                            this,
                            prepareOrderData,
                            originalDetails,
                            saveType,
                            applyTableChanges,
                            skipTableValidation,
                            callback,
                            orderEditAction,
                            applyCustomerUpdates,
                            details
                    ),
                    prepareOrderData,
                    null
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Creates the deposit object from the order
    private void handleDepositUpdate() {
        depositObject = new DepositTakeMoneyObject();
        // The deposit starts in NONE mode. Both the amount and the deposit order amount take the
        // order's deposit amount.
        depositObject.setEditMode(EditMode.NONE);
        depositObject.setCustomerName(order.getCustomerName());
        depositObject.setCustomerId(order.getCustomerID());
        depositObject.setRefType(order.getDepositRefType());
        depositObject.setAmount(order.getDepositAmount());
        depositObject.setDepositOrderAmount(order.getDepositAmount());
    }

    // Loads a booking or an order
    private void loadOrder(boolean isSalesChannel, String targetOrderId, boolean shouldScroll) {
        // Sales-channel orders load as bookings, and all others load from the local order tables.
        if (isSalesChannel) {
            loadBookingOrderDetails(targetOrderId, shouldScroll);
        } else {
            loadOrCreateOrder(targetOrderId);
        }
    }

    // Clears the print state of the details that were not printed
    final void saveOrderAfterPrintError(SaveType saveType, PrepareOrderData prepareOrderData, List<OrderDetail> orders) {
        try {
            if (saveType == SaveType.SENT_KITCHEN) {
                // The change-info flag on the synced order is set only for a kitchen send, taking
                // the value of isLoadingInventory.
                prepareOrderData.getOrderBaseToSync().setChangeInforOrder(isLoadingInventory);
            }
            // Details that did not print are reverted in all three prepared lists, matched by
            // OrderDetailID with the first match only. A SENT detail goes back to NOT_SEND with no
            // send date so it can be sent again, and every unprinted detail loses its sender,
            // print flag and kitchen/bar group.
            for (OrderDetail orderDetail : orders) {
                if (!orderDetail.getPrintStatus()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                    // Each prepared list may be null and is then skipped.
                    if (prepareOrderDetailDataResult.getDetailUpdateSyncList() != null) {
                        for (OrderDetailBase orderDetailBase : prepareOrderDetailDataResult.getDetailUpdateSyncList()) {
                            if (orderDetailBase.getOrderDetailID().equals(orderDetail.getOrderDetailID())) {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                    orderDetailBase.setSendKitchenBarDate(null);
                                }
                                orderDetailBase.setSenderName(null);
                                orderDetailBase.setPrintStatus(false);
                                orderDetailBase.setSendKitchenBarGroupID(null);
                                break;
                            }
                        }
                    }
                    if (prepareOrderDetailDataResult.getDetailUpdateLocalList() != null) {
                        for (OrderDetailBase orderDetailBase : prepareOrderDetailDataResult.getDetailUpdateLocalList()) {
                            if (orderDetailBase.getOrderDetailID().equals(orderDetail.getOrderDetailID())) {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                    orderDetailBase.setSendKitchenBarDate(null);
                                }
                                orderDetailBase.setSenderName(null);
                                orderDetailBase.setPrintStatus(false);
                                orderDetailBase.setSendKitchenBarGroupID(null);
                                break;
                            }
                        }
                    }
                    if (prepareOrderDetailDataResult.getOrderDetailLocalList() != null) {
                        for (OrderDetail orderDetailBase : prepareOrderDetailDataResult.getOrderDetailLocalList()) {
                            if (orderDetailBase.getOrderDetailID().equals(orderDetail.getOrderDetailID())) {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                    orderDetailBase.setSendKitchenBarDate(null);
                                }
                                orderDetailBase.setSenderName(null);
                                orderDetailBase.setPrintStatus(false);
                                orderDetailBase.setSendKitchenBarGroupID(null);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Handles detail click
    final void removeOrderDetail(OrderDetail item, int position) {
        if (item != null) {
            try {
                // Sent, returned or processing items need an admin confirmation before editing,
                // but only when that confirmation is configured and the user lacks permission to
                // delete sent items. Otherwise the edit dialog opens directly.
                if ((item.getEOrderDetailStatus() == OrderDetailStatus.SENT ||
                        item.getEOrderDetailStatus() == OrderDetailStatus.RETURNED ||
                        item.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING) &&
                        PermissionManager.getInstance().isConfirmAdminWhenCancelOrder()
                        && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                            order.getOrderID(),
                            item.getOrderNo(),
                            false,
                            true,
                            getString(R.string.confirm_label_title_login_to_delete_items),
                            getString(R.string.confirm_label_login_to_delete_items)
                    );
                    confirmCancelOrderDialog.setConfirmListener(() -> onDetailEdited(item, position));
                    confirmCancelOrderDialog.show(getChildFragmentManager());
                } else {
                    // Hiển thị dialog chỉnh sửa món ăn
                    showOrderDetailDialog(item, position);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    // Handles individual ratio changes
    final void handleIndependenceRatioChange(OrderDetail orderDetail, Double oldQuantity) {
        int childCount = detailBillAdapter.getItemCount();
        for (int i = 0; i < childCount; i++) {
            OrderDetail currentItem = detailBillAdapter.getItem(i);
            if (currentItem.isChild(orderDetail) && currentItem.isInventoryItemAddition()) {
                if (currentItem.getEEditMode() != EditMode.ADD)
                    currentItem.setEEditMode(EditMode.EDIT);
                // Only addition children are rescaled here, by the same ratio: a child of 1 with
                // the parent going from 2 to 4 becomes 1 * 4 / 2 = 2. A SERVED parent also marks
                // these children SERVED.
                currentItem.setQuantity((currentItem.getQuantity() * orderDetail.getQuantity()) / oldQuantity);
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                    currentItem.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    // Sets up the detail category list
    private void setupDetailCategoryList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The list is marked fixed size, so item changes do not trigger a resize of the
        // RecyclerView itself.
        rvDetailCategory.setHasFixedSize(true);
        rvDetailCategory.setLayoutManager(layoutManager);
        rvDetailCategory.setAdapter(menuCategoryAdapter);
    }
    int tablePosition;

    private void showBookingView() {
        viewBooking.setVisibility(View.VISIBLE);
    }

    /**
     * Exceptions are logged and not rethrown, so callers get no failure signal.
     */
    public void handleDeliveryOrder() {
        try {
            if (order != null && order.getEOrderType() == OrderType.DELIVERY) {
                showDeliveryInfoDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only one policy applies, in this order: the partner policy first, then the time slot, then
     * the area.
     */
    public void applySalePolicy() {
        try {
            if (hasSalePolicyForPartner()) {
                loadDeliveryPartnerItems();
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                loadTimeSlot();
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                loadAreaItems();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clearing the shared disposable before starting drops any load still running, so only the
     * newest request reaches its callback. onPostExecute runs through fillData after the
     * background load.
     */
    public void loadOrderData(boolean refresh, String orderId, boolean isRedirect, ILoadOrderDataTaskCallback taskListener) {
        try {
            if (taskListener != null) {
                taskListener.onPreExecute();
            }
            // The disposable is created lazily on the first load and then reused for every later
            // load.
            if (loadDataTask == null)
                loadDataTask = new CompositeDisposable();
            loadDataTask.clear();
            AsyncDataLoader.runAsyncLoad(loadDataTask, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    loadOrder(refresh, orderId, isRedirect);
                }

                @Override
                public void fillData() {
                    if (taskListener != null) {
                        taskListener.onPostExecute();
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Save and New is hidden when the send time can be chosen or a weighed item belongs to this
     * order. Payment is hidden for the order role and for weighed-item orders.
     */
    public void updateButtonVisibility() {
        try {
            refreshOrderState();
            updateRemindKitchenState();

            if (MISACommon.isSaveMenuEnabled()) {
                viewBtnSave.setVisibility(View.VISIBLE);
            } else {
                viewBtnSave.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isSendTimeChoosable()) {
                viewBtnRemindKitchen.setVisibility(View.VISIBLE);
            } else {
                viewBtnRemindKitchen.setVisibility(View.GONE);
            }

            if (MISACommon.isSaveAddMenuEnabled() && !isWeighItemForCurrentOrder()
                    && !PermissionManager.getInstance().isSendTimeChoosable()) {
                viewBtnSaveAndNew.setVisibility(View.VISIBLE);
            } else {
                viewBtnSaveAndNew.setVisibility(View.GONE);
            }

            if (AppController.currentRole != LoginRoleType.ORDER && !isWeighItemForCurrentOrder()) {
                viewBtnPayment.setVisibility(View.VISIBLE);
            } else {
                viewBtnPayment.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The spinner position comes from the order's delivery partner. Position 0 at a restaurant
     * without tables and with no table name prompts for a table after a 300 ms delay, so the
     * prompt appears once the screen has settled.
     */
    public void initOrderData() {
        try {
            // hiện hình thức đơn hàng
            int orderType = getDeliveryPartnerIndex(order);
            AddOrderFragment.currentOrderTypePosition = orderType;
            selectedPosition = orderType;
            spOrderType.setSelection(orderType);
            if (currentOrderTypePosition == 0 && selectedPosition == 0
                    && isRestaurantWithNoTable() && MISACommon.isNullOrEmpty(order.getTableName())) {
                new Handler().postDelayed(() -> selectTable(), 300);
            }
            loadOrderData(new IOrderLoaderCallback() {
                @Override
                public void onOrderDataPreparingLoad() {
                    // Actions stay disabled until the load finishes. The sale-policy flag is read
                    // again here because the permission may have changed since setOrder.
                    disableOrderActions();
                    canApplySalePolicy = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
                    if (atSearchInventory != null) {
                        atSearchInventory.clearSearch();
                    }
                }

                @Override
                public void onOrderDataLoaded() {
                    try {
                        // A weighed item is applied only when the screen was not opened from a
                        // table, the scale is in use, and the item belongs to this order by ID.
                        if (!isFromTable && PermissionManager.getInstance().isWeightingBalanceStaff()
                                && weighItem != null && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                            updateWeighedItem(weighItem);
                        }
                        reloadInventoryItems();
                        showOrderDetailView();
                        refreshOrderScreen();
                        refreshAdapters();
                        checkOrderConflict();
                        // The delivery info dialog shows only once per change, because the flag is
                        // cleared right after.
                        if (isOrderChanged) {
                            showDeliveryInfoDialog();
                        }
                        isOrderChanged = false;
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void showPriceChangeConfirm(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area),
                listener).show(getFragmentManager());
    }

    /**
     * Resets the per-order state before loading. When opened from a table a new order is built;
     * otherwise the order is re-read from the database by ID, or, for a booking, converted into a
     * new order in ADD mode with a fresh ID, a new ref number and the current user. The clone
     * taken afterwards keeps the loaded state so later edits can be compared against it. If
     * loading throws, the exception is only logged, and the order may stay as passed in.
     */
    public void setOrder(Order order) {
        this.order = order;
        this.isBookingOrder = false;
        isCategoryExpanded = CukcukCache.getInstance().getBoolean("IS_CLICK_COLLAPSE");
        canApplySalePolicy = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        categories = new ArrayList<>();
        inventoryItems = new ArrayList<>();
        orderDetails = new ArrayList<>();
        menuCategories = new ArrayList<>();
        concurrencyType = null;
        hasRemovedDetails = true;
        isOrderLoaded = false;

        if (isFromTable) {
            initNewOrder();
        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    this.isBookingOrder = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(MISACommon.generateUuid());
                    this.order.setEmployeeID(MISACommon.getUserId());
                    this.order.setEmployeeName(MISACommon.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                    this.order.setInventoryItemUnitPriceIncludedVAT(canApplySalePolicy);
                }
                // Reads the parameter, not this.order, so for a booking this is the ID of the
                // order passed in, not the freshly generated one.
                this.orderId = order.getOrderID();
                this.originalOrder = MISAClonator.getInstance().cloneObject(this.order, Order.class);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        // Table references start empty. With a map object, exactly one reference to that table is
        // added, and the people count is filled with that as the source.
        this.tablePosition = 0;
        tableReferences = new ArrayList<>();
        bookedTableReferences = new ArrayList<>();

        if (mapObject != null) {
            tableReferences.add(OrderConverter.createDinningTableReference(mapObject, this.order));
            autoFillNumberOfPeople(true);
        } else {
            autoFillNumberOfPeople(false);
        }
        clearSuggestInventory();
    }

    public void saveOrder10(ISaveOrder saveOrderListener) {
        saveOrderInternal(saveOrderListener, true);
    }

    /**
     * Offline, a retry dialog calls this same method again with the same arguments, and declining
     * does nothing. Online, saving continues only when a print order is selected, by pinging the
     * service first; otherwise the user is offered the kitchen print settings and nothing is
     * saved.
     */
    public void saveOrderInternal(ISaveOrder saveOrderListener, boolean permitPrintOption) {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int identity) {
                        try {
                            saveOrderInternal(saveOrderListener, permitPrintOption);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int identity) {

                    }
                });
            } else {
                if (MISACommon.isSelectPrintOrder()) {
                    showProgressDialog();
                    SaveOrderDataBussines.getInstance().pingService(new PingResultCallback(this, permitPrintOption, saveOrderListener));
                } else {
                    confirmSettingPrinter(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int identity) {
                            try {
                                CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int identity) {
                        }
                    });
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Blocks saving with a dialog only when the people count is required, the order is at the
     * restaurant, and the count is zero or less. Both dialog buttons just close it.
     */
    public boolean checkCustomerNumber() {
        if (PermissionManager.getInstance().isRequiredPeopleCountOnCreate()
                && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()
                && order.getNumberOfPeople() <= 0) {
            AcceptDialog dialog = new AcceptDialog(getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog dialog) {
                }

                @Override
                public void onClickCancel(AcceptDialog dialog) {
                }
            });
            dialog.setTitle(getString(R.string.concurency_dialog_title));
            dialog.show(getFragmentManager());
            return false;
        }
        return true;
    }

    public void saveOrderWithOption(boolean isAddNewAction, ISaveOrder listener) {
        this.saveOrder(isAddNewAction, false, listener);
    }

    /**
     * Returns false whenever there is no deposit object, or when no cancel type is set and the
     * amount is zero or below, so a missing deposit counts as failure here.
     */
    private boolean applyDeposit(String orderId, Order order) {
        boolean isSuccessed = false;

        if (depositObject != null) {
            if (depositObject.getCancelDepositType() == PaymentAdjustType.NONE) {
                if (depositObject.getAmount() > 0) {
                    if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                        isSuccessed = checkInventoryForOrder(orderId, false);
                        if (isSuccessed) {
                            if (order != null) {
                                order.setDepositAmount(depositObject.getAmount());
                                order.setDepositRefType(depositObject.getRefType());
                            }
                        }
                    } else if (depositObject.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY) {
                        isSuccessed = checkInventoryItemStock(orderId);
                        if (isSuccessed) {
                            if (order != null) {
                                order.setDepositAmount(depositObject.getAmount());
                                order.setDepositRefType(depositObject.getRefType());
                            }
                        }
                    } else if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                        isSuccessed = checkInventoryForOrder(orderId, true);
                        if (order != null) {
                            order.setDepositAmount(depositObject.getDepositOrderAmount());
                            order.setDepositRefType(depositObject.getRefType());
                        }
                    } else if (depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                        isSuccessed = validateOrder(orderId);
                        if (order != null) {
                            order.setDepositAmount(depositObject.getDepositOrderAmount());
                            order.setDepositRefType(depositObject.getRefType());
                        }
                    }
                }
            } else {
                // the deposit is being cancelled or its amount changed
                isSuccessed = BookingOrderBusiness.updateDepositOnAction(depositObject.getCancelDepositType(), order, null, orderId, receipt, deposit);
                // The cache flag records which adjustment ran, 1 for a deleted receipt and 2 for a
                // new payment that changes the amount. Other adjustment types leave the flag as it
                // was.
                if (isSuccessed) {
                    if (depositObject.getCancelDepositType() == PaymentAdjustType.DELETE_RECEIPT) {
                        CukcukCache.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 1);
                    } else if (depositObject.getCancelDepositType() == PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
                        CukcukCache.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 2);
                    }
                }
            }
        }

        return isSuccessed;
    }

    /**
     * Details whose getObjectClone() is non-empty are treated as edited or removed lines when
     * deciding whether to ask for confirmation.
     */
    private List<OrderDetail> changedOrderDetails;
    boolean isAddNew;
    private boolean isOrderModified;

    /**
     * Hiển thị dialog xung đột dữ liệu của order
     *
     * @param eventType loại xung đột
     */
    public void showConcurrencyConflict(PushEventType eventType) {
        try {
            if (!autoPrintEnabled) {
                return;
            }
            // An ORDER_CHANGE push is dropped when every changed line could be merged into the
            // screen (the callback below) and the order header itself is unchanged. A null
            // snapshot means nothing can be merged, so the dialog is shown.
            if (eventType == PushEventType.ORDER_CHANGE
                    && (originalOrderDetails == null || !CommonBussiness.checkOrderDetailsChanged(order.getOrderID(),
                    originalOrderDetails, new UpdateOrderStatusOnCheckChanged() {
                @Override
                public void updated(String orderDetailID, OrderDetail updatedDetail) {
                    try {
                        // Merges one server-side line into the matching line on screen, matched by
                        // ID ignoring case, then stops at the first match.
                        if (detailBillAdapter.getNonPromotionDetails() != null) {
                            for (int i = 0; i < detailBillAdapter.getNonPromotionDetails().size(); i++) {
                                OrderDetail currentDetail = detailBillAdapter.getNonPromotionDetails().get(i);
                                if (currentDetail.getOrderDetailID().equalsIgnoreCase(orderDetailID)) {
                                    currentDetail.setEOrderDetailStatus(
                                            OrderDetailStatus.getOrderDetailStatus(updatedDetail.getOrderDetailStatus()));
                                    OrderDetailUtils.mergeQuantity(currentDetail, updatedDetail);
                                    // A served child line marks its parent. Parents come before
                                    // children in the list, so the scan walks backwards from i
                                    // until the parent ID matches. Every row passed is redrawn.
                                    if (currentDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                        // tìm ngược lên món cha để đánh dấu đã phục vụ món con
                                        int index = i;
                                        boolean searching = true;
                                        // If no parent is found, index falls below zero and the
                                        // loop ends without marking anything.
                                        while (searching && index >= 0) {
                                            OrderDetail parentDetail = detailBillAdapter.getNonPromotionDetails().get(index);
                                            if (parentDetail.getOrderDetailID().equalsIgnoreCase(currentDetail.getParentID())) {
                                                parentDetail.setChildServed(true);
                                                searching = false;
                                            }
                                            detailBillAdapter.notifyItemChanged(index);
                                            index--;
                                        }
                                    }
                                    detailBillAdapter.notifyItemChanged(i);
                                    // After each merged line the total is computed again from the
                                    // non-promotion lines and rounded, so the displayed amount
                                    // stays in step.
                                    order.setTotalAmount(MISACommon.roundAmount(
                                            MISACommon.calculateTotalAmount(detailBillAdapter.getNonPromotionDetails())));
                                    updateView();
                                    return;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onUpdatedCompleted() {}
            })) && !CommonBussiness.isOrderChanged(originalOrder)) {
                return;
            }
            // Several event types can arrive one after another. Only a new type replaces the open
            // dialog; repeating the same type while it is open does nothing.
            PushEventType currentType = concurrencyType;
            if (currentType == null) {
                concurrencyType = eventType;
            } else {
                if (currentType == eventType) {
                    return;
                }
                concurrencyType = eventType;
            }
            // Only one conflict dialog is kept. The previous one is closed before the new one is
            // shown.
            if (concurrencyDialog != null) {
                concurrencyDialog.dismiss();
            }
            if (getActivity() != null && eventType != null) {
                // The ID is captured now so onOK acts on this order even if the field changes
                // later.
                String orderID = order.getOrderID();
                concurrencyDialog = new MobileConcurrencyDialog(getActivity(), eventType, order.getOrderNo(),
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        concurrencyType = null;
                        // ORDER_CHANGE and ORDER_STATUS keep the screen open. Other types close it
                        // through OnCloseOnConflicEvent.
                        if (type != PushEventType.ORDER_CHANGE && type != PushEventType.ORDER_STATUS) {
                            EventBus.getDefault().post(new OnCloseOnConflicEvent());
                            updateOrderType();
                            try {
                                ExchangeItemDialog exchangeItemDialog = (ExchangeItemDialog) getChildFragmentManager()
                                        .findFragmentByTag(ExchangeItemDialog.class.getSimpleName());
                                if (exchangeItemDialog != null) {
                                    exchangeItemDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        concurrencyType = null;
                        // For types that close the screen, the local copy is brought in line with
                        // the server first: deleted when it no longer exists or was merged, set to
                        // PAID or CANCELED otherwise.
                        if (type != PushEventType.ORDER_CHANGE && type != PushEventType.ORDER_STATUS) {
                            try {
                                // cập nhật order trên máy theo trạng thái từ server
                                if (eventType == PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER) {
                                    Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                    if (orderByOrderID != null) {
                                        OrderBase base = new OrderBase();
                                        // The row is written back with DELETE edit mode through
                                        // OrderDB. The order is not removed here.
                                        orderByOrderID.setEEditMode(EditMode.DELETE);
                                        base = OrderConverter.toOrderBase(orderByOrderID);
                                        List<OrderBase> list = new ArrayList<>();
                                        list.add(base);
                                        OrderDB.getInstance().saveData(list, false);
                                    }
                                } else if (eventType == PushEventType.ORDER_IS_PAID) {
                                    Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                    if (orderByOrderID != null) {
                                        OrderBase base = new OrderBase();
                                        orderByOrderID.setEEditMode(EditMode.EDIT);
                                        orderByOrderID.setEOrderStatus(OrderStatus.PAID);
                                        base = OrderConverter.toOrderBase(orderByOrderID);
                                        List<OrderBase> list = new ArrayList<>();
                                        list.add(base);
                                        OrderDB.getInstance().saveData(list, false);
                                    }
                                } else if (eventType == PushEventType.ORDER_IS_CANCEL) {
                                    Order orderByOrderID = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                    if (orderByOrderID != null) {
                                        OrderBase base = new OrderBase();
                                        orderByOrderID.setEEditMode(EditMode.EDIT);
                                        orderByOrderID.setEOrderStatus(OrderStatus.CANCELED);
                                        base = OrderConverter.toOrderBase(orderByOrderID);
                                        List<OrderBase> list = new ArrayList<>();
                                        list.add(base);
                                        OrderDB.getInstance().saveData(list, false);
                                    }
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                            updateOrderType();
                            try {
                                ExchangeItemDialog exchangeItemDialog = (ExchangeItemDialog) getChildFragmentManager()
                                        .findFragmentByTag(ExchangeItemDialog.class.getSimpleName());
                                if (exchangeItemDialog != null) {
                                    exchangeItemDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                            try {
                                BookingDialog bookingDialog = (BookingDialog) getChildFragmentManager()
                                        .findFragmentByTag(BookingDialog.class.getSimpleName());
                                if (bookingDialog != null) {
                                    bookingDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                            // Any loading indicator, progress dialog or open child dialog is
                            // cleared before the close event is posted, so nothing stays above a
                            // closing screen.
                            dismissProgressDialog();
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            EventBus.getDefault().post(new OnCloseOnConflicEvent());
                        } else {
                            try {
                                // tải lại order
                                isOrderModified = false;
                                openOrder(order.getOrderID(), true);
                                updateOrderTypeUi();
                                dismissExchangeDialog();
                                dismissProgressDialog();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }
                });
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            // Resetting the type after a failure lets the next event of any type show a dialog
            // again.
            concurrencyType = null;
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra order có món đã gửi bếp hay không
     */
    public boolean hasItemSentToKitchen() {
        try {
            RecycleViewDetailBillAdapter adapter = detailBillAdapter;
            if (adapter == null) {
                return false;
            }
            for (OrderDetail detail : adapter.getNonPromotionDetails()) {
                int timesToSendKitchenInOrder = detail.getTimesToSendKitchenInOrder();
                // A line counts as sent only if its status is from SENT up to, but not including,
                // RETURNED. A send count of -1 is accepted; any other value of zero or less
                // excludes the line. Because && binds tighter than ||, the count test is a
                // separate alternative.
                if (timesToSendKitchenInOrder != -1 && timesToSendKitchenInOrder <= 0
                        || detail.getOrderDetailStatus() < OrderDetailStatus.SENT.getValue()
                        || detail.getOrderDetailStatus() >= OrderDetailStatus.RETURNED.getValue()) {
                    continue;
                }
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Cất order và trả kết quả qua callback
     */
    public void saveOrder(boolean printAfterSave, boolean checkKitchen, ISaveOrder saveOrderListener) {
        updateCustomerQuantity();
        // When a conflict is found nothing is saved; only the progress dialog is closed.
        if (!hasConcurrencyConflict()) {
            SaveType saveType = SaveType.SAVE;
            // Order of steps matters: the order data is prepared first, then the lines are sent to
            // the kitchen, then the tables are updated, and only then is the order stored.
            prepareOrderForSave(checkKitchen, saveType);
            sendItemsToKitchen(false, saveType, Integer.MAX_VALUE);
            updateTableReferences();
            saveOrder(saveType, null, printAfterSave, saveOrderListener);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Kiểm tra bàn có bị trùng không
     *
     * @param success Trả về true nếu không trùng, false nếu trùng
     */
    public void checkTableDuplicate(List<DinningTableReference> dinningTableReferences, ICheckTableAvailable success) {
        // A new order has no ID yet, so the empty string is passed and none of its own tables are
        // excluded from the in-use check.
        String orderID = "";
        if (order != null) {
            orderID = order.getOrderID();
        }
        // When merging tables is allowed, any table is accepted without checking.
        if (MISACommon.dbOptionValues.isOptionAllowMergeTable()) {
            success.onCheckDuplicateTableResponse(true);
        } else {
            if (!MISACommon.isOnlineLogin()) {
                success.onCheckDuplicateTableResponse(!AddOrderBusiness.checkTablesInUse(dinningTableReferences,
                        orderID));
            } else {
                // The server check is used only in server mode, with a network connection and the
                // server validation option on. All other cases use the local table check.
                if (MISACommon.isNetworkConnected(getActivity())) {
                    //Nếu có mạng:
                    //Nếu mặc định là Valid ở server thì  check với Server
                    if (MISACommon.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                        checkDuplicateTable(dinningTableReferences, success);
                    } else {
                        success.onCheckDuplicateTableResponse(!AddOrderBusiness.checkTablesInUse(dinningTableReferences, orderID));
                    }
                } else {
                    success.onCheckDuplicateTableResponse(!AddOrderBusiness.checkTablesInUse(dinningTableReferences, orderID));
                }
            }
        }
    }

    /**
     * Danh sách các bàn của order
     */
    public List<DinningTableReference> getDinningTableReferences() {
        return tableReferences;
    }

    /**
     * Nối chuỗi id mặt hàng của các dòng chi tiết
     */
    public String joinInventoryItemIds(List<OrderDetail> orderDetails) {
        // Null input gives null. An empty list gives an empty string. Example: IDs a, b, c become
        // "a,b,c" with no trailing comma.
        if (orderDetails == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < orderDetails.size(); i++) {
            if (i != orderDetails.size() - 1) {
                result.append(orderDetails.get(i).getInventoryItemID()).append(",");
            } else {
                result.append(orderDetails.get(i).getInventoryItemID());
            }
        }
        return result.toString();
    }

    /**
     * Sau khi bật AI có câu hỏi cần xử lý thì update lại trạng thái group AI
     */
    public void updateAssistantFragment() {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(vn.com.cyretro.qlnh.com.R.id.fragmentAssistant);
            // The assistant child fragment is added when there is a pending question and removed
            // when there is none. If it already exists it is only reset to its default view.
            if (AppController.isPocEnabled()) {
                // check xem hiển thị câu hỏi chưa
                if (fragment == null) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(vn.com.cyretro.qlnh.com.R.id.fragmentAssistant, new AssistantFragment())
                            .commitAllowingStateLoss();
                } else {
                    if (fragment instanceof AssistantFragment) {
                        ((AssistantFragment) fragment).setViewDefault();
                    }
                }
            } else {
                // Nếu chưa có câu hỏi thì xóa
                if (fragment != null) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiện tại lấy tối đa 5 item
     */
    public List<InventoryItem> getSuggestedInventoryItems(List<SuggestInventory> suggestInventories) {
        List<InventoryItem> result = new ArrayList<>();
        int count = 0;
        // Only the first entry of each suggestion's getSuggestItems() is looked up. A failing
        // entry, such as an empty list, is logged and skipped.
        for (SuggestInventory item : suggestInventories
        ) {
            try {
                // Tìm trong danh sách item có id trùng thì add vào
                for (InventoryItem inventoryItem : pricedInventoryItems
                ) {
                    if (inventoryItem.getInventoryItemID().equalsIgnoreCase(item.getSuggestItems().get(0))) {
                        result.add(inventoryItem);
                        count++;
                        break;
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // chỉ lấy 5 item
            if (count == 5) {
                break;
            }
        }
        return result;
    }

    /**
     * Kiểm tra order
     *
     * @return Giá trị xem có được cất không
     */
    public boolean validateOrderForSave() {
        return validateOrder(true);
    }

    /**
     * Lấy các item con của item được truyền vào
     */
    public List<OrderDetail> getChildDetails2(OrderDetail orderDetail) {
        List<OrderDetail> childs = new ArrayList<>();
        // A line is included when isChild(orderDetail) holds. Promotion lines are not searched.
        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
            if (detail.isChild(orderDetail)) {
                childs.add(detail);
            }
        }
        return childs;
    }

    /**
     * Cất chế biến + in tạm tính
     *
     * @param showExchangeDialog Có hiển thị dialog đổi - gộp bàn không
     */
    public boolean saveOrderToKitchen(
            final TimeSendKitchenInfo timeSendKitchenInfo,
            final boolean showExchangeDialog,
            final boolean checkKitchen
    ) {
        // With the sale policy applied by area, all tables on the order must be in the same area,
        // or the save is refused.
        if (MISACommon.dbOptionValues.isApplySalePolicyByArea() &&
                !MISACommon.isSameArea(tableReferences)) {
            new ToastMessageDialog(getContext(),
                    getString(vn.com.cyretro.qlnh.com.R.string.validate_table_when_apply_policy_area)
            ).show();
            return false;
        }
        // kiểm tra thông tin nếu bật cấu hình in
        if (MISACommon.isPrinterSettingEnabled() && !isValidatePrintSettingSuccess())
            return false;

        // Customer quantity is updated before the conflict check, as in saveOrder.
        updateCustomerQuantity();

        if (hasConcurrencyConflict())
            return false;

        // save order
        SaveType saveType = SaveType.SAVE;
        // cập nhật dữ liệu
        prepareOrderForSave(checkKitchen, saveType);
        // cập nhật dữ liệu gửi bếp
        updateOrderDetailsForKitchen(false, saveType, Integer.MAX_VALUE);
        //cập nhật danh sách bàn của order
        updateTableReferences();
        // Unlike saveOrder, this path updates the kitchen data of the lines without sending them,
        // and returns the result of saveOrder13.
        return saveOrder13(saveType, timeSendKitchenInfo, showExchangeDialog, checkKitchen);
    }

    /**
     * Xóa toàn bộ món trên order
     */
    public void clearOrderDetails() {
        try {
            detailBillAdapter.clear();
            // The adapter is cleared and redrawn before the order info is reset, so totals and the
            // table name are computed from the empty list.
            detailBillAdapter.notifyDataSetChanged();
            resetOrderState();
            updateView();
            refreshTableName();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sau khi add sửa xóa item check xem phải hiển thị hỏi lý do hay ko
     *
     * @return true/false
     */
    public boolean needsSaveConfirmation(SaveType saveType) {
        try {
            // khi tạo mới ko cần hỏi
            if (!isAddNew) {
                if (saveType == SaveType.SAVE_AND_EXCHANGE && PermissionManager.getInstance().isConfirmAdminWhenDetachOrder()
                        && !PermissionManager.getInstance().isAlwaysDisabled()) {
                    handleExchangeItem(order);
                    return true;
                }
                if (PermissionManager.getInstance().isConfirmWhenDecreaseQuantity()) {
                    List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
                    //lấy list clone
                    List<OrderDetail> removedOrderDetails = new ArrayList<>();
                    // Changed lines with a non-empty getObjectClone() are collected here as the
                    // lines that were removed or edited.
                    if (changedOrderDetails != null && !changedOrderDetails.isEmpty()) {
                        for (OrderDetail orderDetail : changedOrderDetails) {
                            if (!TextUtils.isEmpty(orderDetail.getObjectClone())) {
                                removedOrderDetails.add(orderDetail);
                            }
                        }
                    }

                    List<OrderDetail> removedDetails = new ArrayList<>();
                    // Lines canceled in this session are those with CANCELED status and ADD or
                    // EDIT edit mode.
                    for (OrderDetail detail : orderDetails) {
                        if (detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() && (detail.getEditMode() == EditMode.ADD.getValue() || detail.getEditMode() == EditMode.EDIT.getValue())) {
                            removedDetails.add(detail);
                        }
                    }
                    // Orders that already have an invoice use the stricter rule set below.
                    // Otherwise the else branch applies.
                    boolean checkExistsSAInvoiceByOrderID = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
                    if (checkExistsSAInvoiceByOrderID) {
                        if (saveType == SaveType.SAVE_AND_EXCHANGE && MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                            confirmEditOrder(order, orderDetails, saveType);
                            return true;
                        }
                        if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                            if ((!removedOrderDetails.isEmpty()) && hasRemovedDetails) {
                                // These removed lines are taken out of the snapshot itself, so
                                // later size and per-line comparisons do not see them.
                                originalOrderDetails.removeAll(removedOrderDetails);
                                for (OrderDetail removedDetail : removedOrderDetails) {
                                    // A confirmation is asked only if one of the removed lines was
                                    // still NOT_SEND.
                                    if (removedDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                        confirmEditOrder(order, orderDetails, saveType);
                                        return true;
                                    }
                                }
                            }
                            if (!removedDetails.isEmpty() && hasRemovedDetails) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }
                            // A different line count is treated as an increase, but only when the
                            // increase-quantity confirmation option is on.
                            if (!orderDetails.isEmpty() && orderDetails.size() != originalOrderDetails.size()
                                    && MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }

                            if (originalOrderDetails != null && !originalOrderDetails.isEmpty()) {
                                List<OrderDetail> originalDetails = new ArrayList<>();
                                for (OrderDetail originalDetail : originalOrderDetails) {
                                    for (OrderDetail orderDetail : orderDetails) {
                                        boolean isEqualId = TextUtils.equals(originalDetail.getOrderDetailID(), orderDetail.getOrderDetailID());
                                        // On invoiced orders the quantity and tax checks apply
                                        // only to lines that were NOT_SEND in the snapshot. The
                                        // price check below applies to every matching line.
                                        if (isEqualId && originalDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                            if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()
                                                    && originalDetail.getQuantity() > orderDetail.getQuantity()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()
                                                    && originalDetail.getQuantity() < orderDetail.getQuantity()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            boolean isEqualTaxInOriginal = false;
                                            // Two null tax rates count as equal. One null and one
                                            // set count as different.
                                            if (originalDetail.getTaxRate() == null && orderDetail.getTaxRate() == null) {
                                                isEqualTaxInOriginal = true;
                                            } else {
                                                if (originalDetail.getTaxRate() != null && orderDetail.getTaxRate() != null) {
                                                    isEqualTaxInOriginal = originalDetail.getTaxRate().doubleValue() == orderDetail.getTaxRate().doubleValue();
                                                }
                                            }
                                            // For OTHER_DIFFERENT lines a price change always
                                            // asks, and a tax change asks only when the tax, fee
                                            // and voucher option is on.
                                            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                    && (originalDetail.getUnitPrice() != orderDetail.getUnitPrice() || (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && isEqualTaxInOriginal == false))) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                        }
                                        if (isEqualId && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                            originalDetails.add(originalDetail);
                                        }
                                        if (isEqualId && originalDetail.getUnitPrice() != orderDetail.getUnitPrice()) {
                                            if (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                        }
                                    }
                                }

                                // A change of time slot asks for confirmation only when a time
                                // slot is selected.
                                if (timeSlot != null) {
                                    if (!TextUtils.equals(originalOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                                        confirmEditOrder(order, orderDetails, saveType);
                                        return true;
                                    }
                                }

                                // Delivery amounts are compared with != on the values returned, so
                                // any difference at all asks for confirmation.
                                if (originalOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                                    confirmEditOrder(order, orderDetails, saveType);
                                    return true;
                                }
                                // Changing the order type matters only with VAT applied, several
                                // VAT rates and the tax, fee and voucher option on.
                                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                                    if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                        if (originalOrder.getOrderType() != order.getOrderType()) {
                                            if (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without an invoice, any removed or edited line asks for confirmation
                            // when the decrease option is on, whatever its status.
                            if (!removedOrderDetails.isEmpty() && MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }
                            if (!orderDetails.isEmpty() && MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()
                                    && orderDetails.size() != originalOrderDetails.size()) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }
                            if (originalOrderDetails != null && !originalOrderDetails.isEmpty()) {
                                for (OrderDetail originalDetail : originalOrderDetails) {
                                    for (OrderDetail orderDetail : orderDetails) {
                                        boolean isEqualId = TextUtils.equals(originalDetail.getOrderDetailID(), orderDetail.getOrderDetailID());
                                        if (isEqualId) {
                                            // So sánh số lượng và giá bán
                                            if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()
                                                    && originalDetail.getQuantity() > orderDetail.getQuantity()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()
                                                    && originalDetail.getQuantity() < orderDetail.getQuantity()) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            boolean isEqualTaxInOriginal = false;
                                            if (originalDetail.getTaxRate() == null && orderDetail.getTaxRate() == null) {
                                                isEqualTaxInOriginal = true;
                                            } else {
                                                if (originalDetail.getTaxRate() != null && orderDetail.getTaxRate() != null) {
                                                    isEqualTaxInOriginal = originalDetail.getTaxRate().doubleValue() == orderDetail.getTaxRate().doubleValue();
                                                }
                                            }
                                            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                    && (originalDetail.getUnitPrice() != orderDetail.getUnitPrice() || (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && isEqualTaxInOriginal == false))) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                            if (originalDetail.getUnitPrice() != orderDetail.getUnitPrice() && (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher())) {
                                                confirmEditOrder(order, orderDetails, saveType);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (timeSlot != null) {
                                if (!TextUtils.equals(originalOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                                    confirmEditOrder(order, orderDetails, saveType);
                                    return true;
                                }
                            }
                            if (originalOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                                confirmEditOrder(order, orderDetails, saveType);
                                return true;
                            }
                            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                                if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                    if (originalOrder.getOrderType() != order.getOrderType()) {
                                        if (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                            confirmEditOrder(order, orderDetails, saveType);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Also reached when an exception is logged, so a failure here lets the save go ahead
        // without confirmation.
        return false;
    }

    /**
     * Cất hóa đơn + in tạm tính
     *
     * @param showExchangeDialog Có hiển thị dialog đổi - gộp bàn không
     */
    public boolean validateOrder(final boolean showExchangeDialog) {
        // Same path as saveOrderToKitchen, with no kitchen timing info and no kitchen check.
        return saveOrderToKitchen(null, showExchangeDialog, false);
    }

    public boolean isRestaurantWithNoTable() {
        // True only when the setting requires a table, no table is picked, and the order is
        // at-restaurant or booking. Delivery and take-away orders never count as missing a table.
        return MainActivity.isSelectTableRequiredForOnlineDelivery()
                && tableReferences.isEmpty() &&
                (this.order.getEOrderType() == OrderType.AT_RESTAURANT
                        || this.order.getEOrderType() == OrderType.BOOKING);

    }


    public boolean isRestaurantOrBooking() {
        return MainActivity.isSelectTableRequiredForOnlineDelivery()
                && (this.order.getEOrderType() == OrderType.AT_RESTAURANT
                || this.order.getEOrderType() == OrderType.BOOKING);
    }

    // đếm số dòng cha trong danh sách món
    public int countParentItems() {
        int items = 0;
        // Only parent rows are counted; child rows such as combo parts are skipped. For example, a
        // combo with three parts plus one plain dish gives 2.
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isParent()) {
                items++;
            }
        }
        return items;
    }

    /**
     * Đóng fragment
     */
    public void closeFragment() {
        try {

            if (mainActivity != null)
                if (mainActivity.getViewPager() != null) {
                    mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
                }
            getFragmentManager().beginTransaction().hide(this).commit();
            // Without a fragment type, no parent fragment is touched: only the reset below runs.
            if (fragmentType != null) {
                if (getParentFragment() instanceof OrderFirstFragment) {
                    OrderFirstFragment fragment = (OrderFirstFragment) getParentFragment();
                    if (fragmentType == FragmentType.DETAIL_ORDER_FRAGMENT) {
                        DetailOrderFragment detailOrderFragment = fragment.findOrderDetailFragment();
                        if (detailOrderFragment != null) {
                            fragment.getChildFragmentManager().beginTransaction().show(detailOrderFragment).commit();
                            // The reload event carries the order ID, so the detail screen
                            // refreshes the order that was just edited and not the one it showed
                            // before.
                            EventBus.getDefault().post(new OnReloadDetailOrderFragment(order.getOrderID()));
                        }
                    } else if (fragmentType == FragmentType.CHECK_PRODUCT_FRAGMENT) {
                        CheckProductFragment checkProductFragment = fragment.findCheckProductFragment();
                        if (checkProductFragment != null) {
                            fragment.getChildFragmentManager().beginTransaction().show(checkProductFragment).commit();
                            // Same pattern as the detail branch: show the check-product fragment
                            // again, then ask it to reload this order.
                            EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        }
                    }
                    fragment.showDefaultFragment();
                } else if (getParentFragment() instanceof MapFragment) {
                    MapFragment fragment = (MapFragment) getParentFragment();
                    if (fragmentType == FragmentType.DETAIL_ORDER_FRAGMENT) {
                        DetailOrderFragment detailOrderFragment = fragment.getOrderDetailFragment();
                        if (detailOrderFragment != null) {
                            fragment.getChildFragmentManager().beginTransaction().show(detailOrderFragment).commit();
                            EventBus.getDefault().post(new OnReloadDetailOrderFragment(order.getOrderID()));
                        }
                    } else if (fragmentType == FragmentType.CHECK_PRODUCT_FRAGMENT) {
                        CheckProductFragment checkProductFragment = fragment.getCheckProductFragment();
                        if (checkProductFragment != null) {
                            fragment.getChildFragmentManager().beginTransaction().show(checkProductFragment).commit();
                            EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        }
                    }
                    fragment.showDiagramFragment();
                } else if (getParentFragment() instanceof ServeOrderDetailFragment) {
                    ServeOrderDetailFragment fragment = (ServeOrderDetailFragment) getParentFragment();
                    // Serve-order and receipt parents only drop this fragment; they get no reload
                    // event and no refreshData call.
                    fragment.getChildFragmentManager()
                            .beginTransaction()
                            .remove(this)
                            .commitAllowingStateLoss();
                } else if (getParentFragment() instanceof ReceiptContainerFragment) {
                    ReceiptContainerFragment fragment = (ReceiptContainerFragment) getParentFragment();
                    fragment.getChildFragmentManager().beginTransaction()
                            .remove(this)
                            .commitAllowingStateLoss();
                } else if (getParentFragment() instanceof WeighItemFragment) {
                    WeighItemFragment fragment = (WeighItemFragment) getParentFragment();
                    // A weigh-item parent closes the add screen itself, so this fragment makes no
                    // transaction of its own here.
                    fragment.hideConfirmFragment();
                }
            }
            // The reset steps have their own try, so a failure here is logged and swipe navigation
            // is still restored below.
            try {
                updateChannelId();
                resetOrderState();
                // A new order is created before the detail list is cleared, so the cleared list
                // belongs to the fresh order.
                initNewOrder();
                clearOrderDetails();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            allowSwipeNavigation();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    //Chính sách giá theo đối tác giao hàng
    public boolean hasSalePolicyForPartner() {
        String deliveryID;
        // When orders are managed by sale channel, the channel ID is used as the partner key.
        // Otherwise the delivery partner ID is used.
        if (PermissionManager.getInstance().isManageBySaleChannel()) {
            deliveryID = order.getSaleChanelID();
        } else {
            deliveryID = order.getDeliveryPartnerID();
        }
        // With no partner or channel set, there is no partner price list, so the database is not
        // queried.
        if (MISACommon.isNullOrEmpty(deliveryID))
            return false;
        int size = SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliveryID);
        return size > 0;
    }

    /**
     * Có chỉ lưu không, hay là lưu và in bếp
     */
    public void setSaveOnly(boolean saveOnly) {
        // This only sets the pending flag; nothing is saved until one of the save paths runs.
        isPaymentPending = saveOnly;
    }

    public boolean saveOrder2() {
        // An empty detail list is refused at once with a message, before any validation or table
        // check.
        if (detailBillAdapter.getItemCount() > 0) {
            if (!isDeliveryInfoValid()) {
                new ToastMessageDialog(getActivity(),
                        getString(R.string.msg_confirm_input_delivery_info_when_save_order))
                        .show();
                // The delivery info dialog opens only when the order type is being asked;
                // otherwise the user just sees the message.
                if (isAskOrderType) {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper()
                            .logEvent("AddOrder_SelectOrderType", bundle);
                    showDeliveryInfoDialog();
                }
                return false;
            }
            if (!isRestaurantWithNoTable()) {
                // A concurrency conflict stops the save before the asynchronous table check
                // starts.
                if (hasConcurrencyConflict()) return false;
                checkTableDuplicate(tableReferences, new ICheckTableAvailable() {
                    @Override
                    public void onCheckDuplicateTableResponse(boolean isDuplicated) {
                        // The order is saved only when the callback passes true. Going by how the
                        // flag is used, true lets the save go ahead.
                        if (isDuplicated) {

                            // không lưu khi tự động gửi bếp mà cấu hình in chưa hợp lệ
                            if (PermissionManager.getInstance().isAutoSendKitchenOnChange()
                                    && !isValidatePrintSettingSuccess()) {
                                return;
                            }
                            sendOrder(SaveType.SAVE, false);
                        }
                    }
                });
                // True means the table check was started, not that the order was saved; the save
                // finishes later in the callback.
                return true;
            } else {
                // With no table on an at-restaurant or booking order, a toast is shown and the
                // table picker saves the order, and the method returns false.
                showToastAndSave(getString(R.string.create_order_msg_not_select_table_when_save),
                        SaveType.SAVE,
                        false);
            }
        } else {
            new ToastMessageDialog(getActivity(),
                    getString(R.string.create_order_msg_pls_choise_atleast_1_items))
                    .show();
        }
        return false;
    }

    //kiểm tra xem có cần lưu và in bếp không
    public boolean hasUnsavedChanges() {
        try {
            // With no order there is nothing to save, so the early exit avoids the checks below.
            if (order == null) return false;
            if (order.isChanged()) return true;
            // Any pending detail list counts as unsaved, even if the adapter rows are unchanged.
            if (orderDetails != null && !orderDetails.isEmpty()) return true;
            // This local list hides the field of the same name; the field is only read again
            // through this.orderDetails.
            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            for (OrderDetail orderDetail : orderDetails) {
                // Rows in ADD or EDIT mode have not been saved yet; rows in other modes do not
                // count.
                if (orderDetail.getEEditMode() == EditMode.EDIT
                        || orderDetail.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }
            if (this.orderDetails != null && !this.orderDetails.isEmpty()) return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }


    public void setOrderChanged(boolean orderChanged) {
        isOrderChanged = orderChanged;
    }

    public void saveAndAddOrder() {
        if (detailBillAdapter.getItemCount() > 0) {
            if (!isDeliveryInfoValid()) {
                new ToastMessageDialog(getActivity(),
                        getString(R.string.msg_confirm_input_delivery_info_when_save_order))
                        .show();
                if (isAskOrderType) {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper()
                            .logEvent("AddOrder_SelectOrderType", bundle);
                    showDeliveryInfoDialog();
                }
                return;
            }
            // Save-and-add follows the same rules as saveOrder2, but it uses SAVE_AND_ADD and
            // returns nothing.
            if (isRestaurantWithNoTable()) {
                showToastAndSave(getString(R.string.create_order_msg_not_select_table_when_save),
                        SaveType.SAVE_AND_ADD,
                        false);
            } else {
                if (hasConcurrencyConflict()) return;
                checkTableDuplicate(tableReferences, new ICheckTableAvailable() {
                    @Override
                    public void onCheckDuplicateTableResponse(boolean isDuplicated) {
                        if (isDuplicated) {
                            // không lưu khi tự động gửi bếp mà cấu hình in chưa hợp lệ
                            if (PermissionManager.getInstance().isAutoSendKitchenOnChange()
                                    && !isValidatePrintSettingSuccess()) {
                                return;
                            }
                            sendOrder(SaveType.SAVE_AND_ADD, false);

                        }

                    }
                });
            }
            // The order type is reset to the first entry for the next order. This runs right after
            // the table check starts, before its callback, and is skipped when only online orders
            // are allowed.
            if (!PermissionManager.getInstance().isOnlyOrderOnline())
                spOrderType.setSelection(0);
        } else {
            new ToastMessageDialog(getActivity(),
                    getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
        }
    }


    public void updateLayoutPadding() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.margin_8dp);
        // With suggestions shown, the lists get extra bottom padding so the suggestion bar does
        // not cover the last rows.
        if (AppController.isSuggestInventoryEnabled()) {
            if (layoutSuggestProduct.getVisibility() == View.VISIBLE) {
                rvDetailCategory.setPadding(0, 0, 0, (int) MISACommon.dpToPx((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                recyclerView.setPadding(0, 0, 0, (int) MISACommon.dpToPx((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                recyclerView.setPadding(0, 0, 0, (int) MISACommon.dpToPx((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                ((RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                rvDetailCategory.setPadding(0, 0, 0, (int) MISACommon.dpToPx(10));
                recyclerView.setPadding(0, 0, 0, (int) MISACommon.dpToPx(100));
                searchGridView.setPadding(padding, padding, padding, (int) MISACommon.dpToPx(100));
                ((RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            rvDetailCategory.setPadding(0, 0, 0, (int) MISACommon.dpToPx(10));
            recyclerView.setPadding(0, 0, 0, (int) MISACommon.dpToPx(10));
            searchGridView.setPadding(padding, padding, padding, (int) MISACommon.dpToPx(10));
            ((RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;

        }

        // Each changed view is invalidated and re-laid out so the new padding and width take
        // effect now.
        bottomCard.invalidate();
        bottomCard.requestLayout();
        recyclerView.invalidate();
        recyclerView.requestLayout();
        searchGridView.invalidate();
        searchGridView.requestLayout();
        layoutSuggestProduct.invalidate();
        layoutSuggestProduct.requestLayout();
    }

    public void setMapObject(MapObject mapObject) {
        this.mapObject = mapObject;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setFromBooking(boolean fromTable) {
        this.isFromTable = fromTable;
    }

    public void setFragmentType(FragmentType fragmentType) {
        this.fragmentType = fragmentType;
    }

    private boolean isEditMode;
    private boolean isFromPho;

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    public void setFromPho(boolean fromPho) {
        this.isFromPho = fromPho;
    }


    /**
     * mở dialog hiển thị hàng soan trong combo
     */
    public void showComboDialog(InventoryWrapper inventoryWrapper) {
        try {
            TabletSelectFoodInComboDialog selectFoodInComboDialog = new TabletSelectFoodInComboDialog();
            selectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
            selectFoodInComboDialog.setCloseView(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper item) {
                    addInventoryWrapperItem(item);
                }
            });
            selectFoodInComboDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateFreeItemQuantity(OrderDetail orderDetail, double freeItemQuantity) {
        orderDetail.setQuantityFreeItem(freeItemQuantity);
        // A free quantity of zero means the free item was removed, so its reason and from-order
        // flag are cleared as well.
        if (freeItemQuantity == 0) { // In case of deletion, reset 2 attributes
            orderDetail.setFreeItemReason(null);
            orderDetail.setFreeItemFromOrder(false);
        }

        // -1 means there is no promotion row for this detail, so the list and the total are left
        // as they are.
        int promotionDishIndex = findPromotionDishIndex(detailBillAdapter.getData(), orderDetail);
        if (promotionDishIndex != -1) {
            if (freeItemQuantity == 0) { // Deleting
                detailBillAdapter.delete(promotionDishIndex);
            } else {
                OrderDetail promotionDish = (OrderDetail) detailBillAdapter.getData().get(promotionDishIndex);
                promotionDish.setQuantity(freeItemQuantity);
                // The promotion row's amount is recomputed from its unit price. For example, 2
                // free items at 15000 each give an amount of 30000.
                promotionDish.setAmount(PreciseNumber.multiply(freeItemQuantity, promotionDish.getUnitPrice()).getValue());
            }

            detailBillAdapter.notifyDataSetChanged();
            updateTotalAmount();
        }
    }

    @OnClick(R.id.tvAddOtherItem)
    void clickAddOtherItem(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_AdditionalItem", bundle);

            showAddOtherProductDialog(null, 0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @OnClick(R.id.tvBooking)
    void clickBooking(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_ShowBookingInfo", bundle);

            ViewUtils.disableViewTemporary(view);

            if (order != null && order.getBookingID() != null) {

                showBookingDialog(order);
            } else {
                showBookingDialog(null);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.tvCancelOrder)
    void clickCancelOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_Cancel", bundle);

            onClickCancel();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgClearSearch)
    void clickClearSearch(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            atSearchInventory.clearText();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.llcustomer)
    void clickCustomerQuantity(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper()
                    .logEvent("AddOrder_SelectNumberOfGuests", bundle);
            MISACommon.disableViewTemporarily(view);
            if (PermissionManager.getInstance().isConfirmWhenDecreaseQuantity()) {
                showNumberOfPeopleDialog2();
            } else {
                showNumberOfPeopleDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvOrderType)
    void clickOrderType(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectOrderType", bundle);
            showDeliveryInfoDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnCheckOut)
    void clickPaymentOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_CheckOut", bundle);

            // Only the ADMIN role is stopped here for the shift check; when the flag is unset, the
            // open-shift dialog is shown and checkout does not go on.
            if (AppController.currentRole == LoginRoleType.ADMIN) {
                if (!AppController.isShiftOpened()) {
                    showOpenShiftDialog();
                    return;
                }
            }
            // A pending save confirmation stops checkout here; the confirmation flow then decides
            // whether to continue.
            if (needsSaveConfirmation(SaveType.PAYMENT)) {
                return;
            }
            saveOrder7();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.viewBtnPromotion)
    void clickPromotion() {
        try {
            MISACommon.disableViewTemporarily(viewBtnPromotion);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SelectPromotionProgram", bundle);


            showPromotionDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.icvSaleTimeSlot)
    void clickSaleTimeSlot(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_ApplyPriceSchedule", bundle);

            // A copy of the current time slot is taken before the dialog may change it, so
            // onTimeSlotSelected gets both the old and the new slot.
            TimeSlot originalSlot = MISAClonator.getInstance().cloneObject(timeSlot, TimeSlot.class);
            new SalePolicyDialog(getActivity(), timeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot timeSlot) {
                    try {
                        onTimeSlotSelected(timeSlot, originalSlot);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }).show(getChildFragmentManager(), getTag());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnSaveAndNewOrder)
    void clickSaveAndNewOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveAndAddOrder", bundle);
            if (needsSaveConfirmation(SaveType.SAVE_AND_ADD)) {
                return;
            }
            saveAndAddOrder();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnSaveOrder)
    void clickSaveOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveOrder", bundle);
            if (needsSaveConfirmation(SaveType.SAVE)) {
                return;
            }
            saveOrder2();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.llTableName)
    void clickSelectTable(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            selectTable();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick({R.id.btnSentKitchen})
    void clickSendKitchen(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SendKitchenBar", bundle);
            if (needsSaveConfirmation(SaveType.SENT_KITCHEN)) {
                return;
            }
            onSendKitchen(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @OnClick(R.id.llTimeSendKitchen)
    void clickSetTimeSendKitchen() {
        try {
            // kiểm tra các dòng món đã lưu gần nhất đã thiết lập thứ tự bếp chưa
            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            // A new kitchen round is allowed only when the current round has a parent row, or when
            // no round has started yet (0). This stops rounds with no dishes in them.
            boolean hasTimeInCurrentRound = KitchenRoundUtils.hasParentInRound(orderDetails, timesToSendKitchen);
            if (!hasTimeInCurrentRound && timesToSendKitchen != 0) {
                return;
            }
            // cập nhật lần gửi bếp, tối đa 99
            timesToSendKitchen++;
            if (timesToSendKitchen > 99) {
                timesToSendKitchen = 99;
            }
            tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
            hasBookingChanges = true;
            // Only rows with no round yet get the new round number; rows already in a round keep
            // theirs.
            List<OrderDetail> orderDetailListTemp = KitchenRoundUtils.getUnassignedDetails(orderDetails);
            if (orderDetailListTemp != null && !orderDetailListTemp.isEmpty()) {
                for (OrderDetail orderDetail : orderDetailListTemp) {
                    orderDetail.setTimesToSendKitchenInOrder(timesToSendKitchen);
                }
                detailBillAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
        updateCustomerQuantity();
    }

    public void showLayoutContent() {
        layoutCategory.setVisibility(View.VISIBLE);
    }


    public void autoFillNumberOfPeople(boolean isAddTable) {
        try {
            // When opened from a table, the guest count is filled from the tables only when a
            // table is added, the option is on, and the order has no booking. A booking keeps its
            // own guest count.
            if (isFromTable) {
                if (isAddTable) {
                    if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable() && order.getBookingID() == null) {
                        numberOfPeople = AddOrderBusiness.getTotalCapacity(tableReferences);
                    }
                }
            } else {
                if (isAddTable && MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    numberOfPeople = AddOrderBusiness.getTotalCapacity(tableReferences);
                } else {
                    if (order != null) {
                        // A stored guest count of zero is treated as unset, so the current value
                        // is kept.
                        if (order.getNumberOfPeople() != 0){
                            numberOfPeople = order.getNumberOfPeople();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setWeighItem(WeighItem weighItem) {
        this.weighItem = weighItem;
    }
    private int selectedIndex = 0;
    private final int columnCount = 300;

    public void updateRemindKitchenState() {
        try {
            // Enabled and clickable are set together so the disabled look and the ignored clicks
            // always agree.
            boolean isEnable = hasItemSentToKitchen();
            viewBtnRemindKitchen.setEnabled(isEnable);
            viewBtnRemindKitchen.setClickable(isEnable); // Đảm bảo nó cũng không bắt sự kiện click
            if (isEnable) {
                viewBtnRemindKitchen.getViewRoot().setBackgroundResource(R.drawable.selector_btn_green);
                viewBtnRemindKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
                viewBtnRemindKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_white));
            } else {
                viewBtnRemindKitchen.getViewRoot().setBackgroundResource(R.drawable.shape_bg_disabled);
                viewBtnRemindKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.my_gray), PorterDuff.Mode.SRC_IN);
                viewBtnRemindKitchen.getViewText().setTextColor(getResources().getColor(R.color.my_gray));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void refreshOrderState() {
        try {
            if (MainActivity.updateHaveKitchenFlag() && MISACommon.isSendToKitchenBarEnabled()) {
                updateSendKitchenButton();
                // Priority of the checks: changed detail rows first, then changed order info or a
                // pending save, then pending payment; only when none holds is the send button
                // disabled.
                if (detailBillAdapter != null && detailBillAdapter.hasPendingKitchenItems()) {
                    highlightSendKitchenButton();

                } else if (order != null && order.isChangeInforOrder() || shouldSaveChangedOrder()) {
                    highlightSendKitchenButton();

                } else if (isPaymentPending) {
                    highlightSendKitchenButton();
                } else {
                    disableSendKitchenButton();
                }
            } else {
                hideSendKitchenButton();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void refreshOrderControls() {
        try {
            // Any unsaved change (changed detail rows, changed order info, or an order needing a
            // save) returns early so the send-kitchen and remind buttons keep their current state.
            // Unlike refreshOrderState, this dereferences detailBillAdapter and order without null
            // checks; a null goes to the catch.
            if (detailBillAdapter.hasPendingKitchenItems()
                    || order.isChangeInforOrder()
                    || shouldSaveChangedOrder())
                return;
            refreshOrderState();
            updateRemindKitchenState();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo các thành phần giao diện cho màn hình thêm mới đơn hàng.
     *
     * @param view View gốc của Fragment, chứa các thành phần cần ánh xạ.
     */
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        rvMasterCategory.setItemAnimator(new DefaultItemAnimator());
        recyclerView = view.findViewById(R.id.frag_order_recycleview_product);
        searchGridView = view.findViewById(R.id.frag_order_recycleview_product_search);
        rvDetailCategory.setItemAnimator(new DefaultItemAnimator());
        formLayout = view.findViewById(R.id.layout_loading);
        detailLoadingLayout = view.findViewById(R.id.layout_detail_loading);
        layoutCategory = view.findViewById(R.id.frag_all_table_lnNodata);
        bottomCard = view.findViewById(R.id.layout_inventory_category);
        orderNoText = (TextView) view.findViewById(R.id.fragment_order_txtBillCode);
        headerView = view.findViewById(R.id.ivOrderInfo);
        headerView.setOnClickListener(v -> {
            try {
                showPaymentDialog();

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });
        // ✅ Enable scroll ngay khi TextView có quãng ngắt
        tvTableName.setSelected(true);
        collapseButton = (ImageView) view.findViewById(R.id.frag_order_ivCollapse);
        collapseButton.setOnClickListener(this);
        rvOrderDetail.setItemAnimator(new DefaultItemAnimator());
        textCategory = view.findViewById(R.id.fragment_order_txtTotalMoney);
        TextView txtTitleMoney = view.findViewById(R.id.fragment_order_txtTitleMoney);
        // When amounts are hidden by permission, INVISIBLE rather than GONE keeps the layout space
        // so neighbouring views do not shift.
        if (PermissionManager.getInstance().isNotShowTotalAmountOrder()) {
            textCategory.setVisibility(View.INVISIBLE);
            txtTitleMoney.setVisibility(View.INVISIBLE);
        }
        View rightRoot = view.findViewById(R.id.frag_add_order_right_root);
        // Touch listeners that return true consume every touch reaching these roots, so touches do
        // not fall through to views underneath.
        rightRoot.setOnTouchListener((v, event) -> true);
        View leftRoot = view.findViewById(R.id.frag_add_order_left_root);
        leftRoot.setOnTouchListener((v, event) -> true);
        // Order-role logins never see the payment button; every other role does.
        if (AppController.currentRole == LoginRoleType.ORDER) {
            viewBtnPayment.setVisibility(View.GONE);
        } else viewBtnPayment.setVisibility(View.VISIBLE);
        adjustButtonSizes();
        updateButtonVisibility();

        View root = view.findViewById(R.id.fragment_add_order_root);
        root.setOnTouchListener((v, event) -> true);
        viewBtnClearSearch.setVisibility(View.GONE);
        setupSuggestList();
        ivCloseSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
            @Override
            public void onClick(View v) {
                // Hiding the suggest panel shows the button that reopens it; both handlers change
                // padding so the product area follows the panel.
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
                updateLayoutPadding();
            }
        });

        btnShowSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
            @Override
            public void onClick(View v) {
                layoutSuggestProduct.setVisibility(View.VISIBLE);
                btnShowSuggestProduct.setVisibility(View.GONE);
                updateLayoutPadding();
            }
        });
        imgBackSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    KeyboardUtils.hideSoftInput(getActivity(), atSearchInventory);
                    lnSearchView.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.VISIBLE);
                    // Leaving search puts the category list back into normal mode and redraws it.
                    categoryAdapter.setIconMode(false);
                    categoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    KeyboardUtils.showSoftInput(getActivity(), atSearchInventory);
                    lnSearchView.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.GONE);

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // The waiting number row appears only when the permission allows using waiting numbers.
        llWaitingNumber.setVisibility(PermissionManager.getInstance().isWaitingNoTsForOther() ? View.VISIBLE : View.GONE);
        edtWaitingNumber.setOnClickListener(v -> checkPermissionAndReset(v));
        if (layout_product != null) {

            //khi có sự thay đổi layout
            layout_product.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // The isSaving flag makes this run only once: the first global layout
                        // copies layout_product's measured size onto the product list as fixed
                        // pixel sizes, and later layout passes (keyboard, suggest panel toggling)
                        // leave the list size unchanged. Clearing the flag would resize the list
                        // on every layout pass.
                        if (!isSaving) {
                            isSaving = true;
                            // Read at the first layout pass, when width and height are already
                            // measured; values read before layout would be zero.
                            int requiredWidth = layout_product.getWidth();
                            int requiredHeight = layout_product.getHeight();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    requiredWidth,
                                    requiredHeight
                            );
                            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            recyclerView.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
        // The other-item button shows only when adding other items is allowed.
        if (PermissionManager.canAddAdditionalItem()) {
            viewBtnOtherItem.setVisibility(View.VISIBLE);
        } else viewBtnOtherItem.setVisibility(View.GONE);
        updateAssistantVisibility();
        setupOrderTypeSpinnerAdapter();
        bindOrderTypeSpinner();
    }

    /**
     * Ẩn giao diện hiển thị trạng thái không có dữ liệu.
     */
    public void hideNoData() {
        layoutCategory.setVisibility(View.GONE);
    }

    /**
     * Tải dữ liệu gợi ý hàng hóa và hiển thị lên danh sách gợi ý.
     */
    public void loadSuggestInventory(String key, String searchKey, String status) {
        // Suggestions are skipped entirely when the feature is off, so the title and stored search
        // key keep their previous values.
        if (!AppController.isSuggestInventoryEnabled()) {
            return;
        }
        // The search key and status are stored before the network check, so they are kept even
        // when offline and no request is made.
        this.lastSearchKey = searchKey;
        this.currentOrderId = status;
        // With a non-empty status the title becomes "<suggest text> <status>" with the status part
        // bold; the span starts at the first occurrence of status in the combined text.
        if (!MISACommon.isNullOrEmpty(status)) {
            String baseText = getString(R.string.add_order_suggest_with) + " " + status;
            SpannableString spannable = new SpannableString(baseText);
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    baseText.indexOf(status),
                    baseText.indexOf(status) + status.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitleSuggestInventory.setText(spannable);
        } else {
            tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
        }
        // Check Internet
        if (!MISACommon.isNetworkConnected(getContext()))
            return;
        String orderDate = MISACommon.getDateTimeStringByMode();
        CommonService.getInstance().getSuggestInventory(key, orderDate, MISACommon.getCurrentBranch().getBranchID(), searchKey, "07685e70-87ba-47e1-85e4-12a32a587a81", new IRequestListener<DataSuggest>() {
            @Override
            public void onResponse(DataSuggest data) {
                // The adapter is created in setupSuggestList; a response that arrives without it
                // is dropped.
                if (suggestAdapter == null)
                    return;
                // A null response shows the unexpected-error message with the no-internet icon,
                // while a response with no suggestion info or an empty list shows the no-data
                // message.
                if (data == null) {
                    rvSuggestProduct.setVisibility(View.GONE);
                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                    tvContentNoData.setText(getString(R.string.common_msg_request_error_unexpected));
                    ivNoData.setImageResource(R.drawable.ic_light_nointernet);
                    return;
                }
                List<InventoryItem> suggestList = null;
                if (data.getDataSuggestInfor() != null) {
                    suggestList = getSuggestedInventoryItems(data.getDataSuggestInfor().getSuggestInventories());
                } else {
                    rvSuggestProduct.setVisibility(View.GONE);
                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                    tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                    ivNoData.setImageResource(R.drawable.ic_light_nodata);
                    return;
                }
                if (suggestList == null || suggestList.size() == 0) {
                    rvSuggestProduct.setVisibility(View.GONE);
                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                    tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                    ivNoData.setImageResource(R.drawable.ic_light_nodata);
                    return;
                }
                suggestAdapter.setData(suggestList);
                rvSuggestProduct.setVisibility(View.VISIBLE);
                layoutNoticeEmptyData.setVisibility(View.GONE);
            }

            // Errors leave the suggestion list and empty notice as they were.
            @Override
            public void onError(RequestError error, String errorMsg) {
            }
        });
    }

    public void calculateItemQuantities() {
        try {
            // All three totals are reset before summing, so calling this again recomputes from
            // scratch instead of adding to earlier results.
            childItemQuantity = 0.0;
            taxAmount = 0.0;
            totalAmount2 = 0.0;

            List<OrderDetail> orderDetails = detailBillAdapter.getNonPromotionDetails();
            if (orderDetails != null) {
                for (OrderDetail orderDetail : orderDetails) {
                    // getEInventoryItemType() is dereferenced here and in the switch; a row with a
                    // null type throws and ends the whole calculation in the catch, leaving
                    // partial totals.
                    Log.d("distance", orderDetail.getEInventoryItemType().toString());

                    // Bỏ qua món bị huỷ hoặc món thêm
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED
                            || !TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID()))
                        continue;

                    double quantity = orderDetail.getQuantity();
                    // Cộng số lượng theo thứ tự loại hàng hóa
                    switch (orderDetail.getEInventoryItemType().ordinal()) {
                        // Type ordinal 3 counts into totalAmount2 only when the row has no parent,
                        // so child rows of this type are not counted twice with their parent.
                        case 3:
                            if (TextUtils.isEmpty(orderDetail.getParentID())) {
                                totalAmount2 += quantity;

                            }
                            break;
                        // Type ordinal 1 is the reverse of 3: only rows that have a parent count
                        // into childItemQuantity.
                        case 1:
                            if (!TextUtils.isEmpty(orderDetail.getParentID())) {
                                childItemQuantity += quantity;
                            }
                            break;
                        case 0:
                        case 2:
                            childItemQuantity += quantity;
                            break;
                        // Ordinals 4, 5, 9 and 10 sum quantity into taxAmount; it is a quantity
                        // total despite the name, e.g. two rows of 1.5 and 2 give 3.5.
                        case 4:
                        case 5:
                        case 9:
                        case 10:
                            taxAmount += quantity;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy lại danh sách hàng tồn kho.
     */
    public void reloadInventoryData() {
        try {
            // The shared item list and map in MainActivity are cleared before loading, so other
            // screens reading them see them empty until the load finishes.
            MainActivity.inventoryItems.clear();
            if (MainActivity.itemsByGroup != null) {
                MainActivity.itemsByGroup.clear();
            }
            // With no current order the channel id is reset so the reload is not tied to a
            // previous order's channel.
            if (order == null) {
                channelId = null;
            }
            loadInventoryData(new IInventoryLoaderCallback() {
                @Override
                public void onInventoryDataLoaded() {
                    // The pending-changes flag is cleared only after data has loaded, then the
                    // order view is redrawn from the new data.
                    if (needsInventoryReload) {
                        needsInventoryReload = false;
                    }
                    refreshOrderView();
                }

                @Override
                public void onInventoryDataPreparingLoad() {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private double W0;
    //endregion

    public void openOrder(String orderId, boolean isCheck) {
        openOrderWithCheck(orderId, false, isCheck);
    }
    //endregion

    //region Public Method

    /**
     * Thêm món vào order
     *
     * @param mv món cần thêm
     */
    public void addOrderDetail(OrderDetail mv) {

        // The send-to-kitchen check runs before the row is inserted. The scroll target uses
        // getItemCount() - 1, which after add is the index of the new last row.
        checkAutoSendKitchen();
        detailBillAdapter.add(mv);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        applyTimesToSendKitchen(mv);
        // Only non-promotion rows are renumbered, so promotion rows keep their sort order.
        updateSortOrder(detailBillAdapter.getNonPromotionDetails());

        updateView();
        onBottomButtonClick();


    }


    public void addAddition(InventoryItemDetailAddition addition, OrderDetail detail, int position) {
        detail.setHadAddition(true);
        //neu da them vao roi ko duoc them nua
        List<OrderDetail> addtitions = getChildDetails2(detail);
        // An addition already attached to this parent is never added a second time. The view is
        // still refreshed before returning, so the parent's had-addition flag set above is shown.
        if (addtitions != null) {
            for (OrderDetail orderDetail : addtitions) {
                if (orderDetail.getInventoryItemAdditionID() != null && orderDetail.getInventoryItemAdditionID().equals(addition.getInventoryItemDetailAdditionID())) {
                    updateView();
                    return;
                }
            }
        }
        //tim vi tri cuoi cung cua parent
        int parentPosition = findParentPosition(detail);
        //neu topping theo mon co ap dung chinh sach gia

        if (addition.isMenu() && addition.getPriceSalePolicy() == null && canApplySalePolicy && AppConfig.fifthFlagEnabled) {
            for (InventoryItem itemR : pricedInventoryItems) {
                if (TextUtils.equals(itemR.getInventoryItemID(), addition.getSourceInventoryItemID())) {
                    addition.setPriceSalePolicy(itemR.getPriceSalePolicy());
                    break;
                }
            }
        }
        OrderDetail additionDetail = OrderConverter.createAdditionOrderDetailByOrderType(addition, orderId, detail, order.getEOrderType());
        // The addition joins the same kitchen-send round as its parent, so both go to the kitchen
        // together.
        additionDetail.setTimesToSendKitchenInOrder(detail.getTimesToSendKitchenInOrder());
        // Insert directly after the parent's position when one is found; otherwise fall back to
        // the row after the caller's position. A found parent at index 0 also takes the fallback
        // branch, since the check is strictly greater than zero.
        if (parentPosition > 0) {
            detailBillAdapter.add(parentPosition + 1, additionDetail);
            detailBillAdapter.notifyItemRangeChanged(parentPosition + 1, detailBillAdapter.getItemCount());
            selectDetailItem(parentPosition + 1);
        } else {
            detailBillAdapter.add(position + 1, additionDetail);
            // This range still starts at parentPosition + 1, not position + 1. The refresh
            // therefore covers rows from the found parent index onward, whatever row the addition
            // went into.
            detailBillAdapter.notifyItemRangeChanged(parentPosition + 1, detailBillAdapter.getItemCount());
            selectDetailItem(position + 1);
        }

        applyTimesToSendKitchen(additionDetail);
        updateView();
    }

    public void openOrderWithCheck(String orderId, boolean isReload, boolean isCheck) {
        try {
            if (isCheck && PermissionManager.getInstance().canServeMultiDishes()) {
                loadOrderWithCallback(orderId, isReload, null);
            } else {
                loadOrderById(orderId, isReload);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateOrderTypeUi() {
        updateOrderTypeIcon();
        OrderType orderType = order.getEOrderType();
        if (orderType == OrderType.BRING_HOME || orderType == OrderType.DELIVERY) {
            viewBtnCustomer.setEnabled(false);
            viewBtnCustomer.setClickable(false);
            viewBtnCustomer.setEnabled(false);
            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(this.getResources().getColor(R.color.my_disabled));
            viewTableSelector.setVisibility(View.GONE);
            ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            setBookingIconEnabled(false);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);

        } else {
            viewBtnCustomer.setEnabled(true);
            viewBtnCustomer.setClickable(true);
            viewBtnCustomer.setEnabled(true);

            imgCustomerQuantity.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_blue), PorterDuff.Mode.SRC_IN);
            tvCustomerQuantity.setTextColor(this.getResources().getColor(R.color.my_blue));
            updateCustomerQuantity();
            viewTableSelector.setVisibility(View.VISIBLE);
            viewTableSelector.setClickable(true);
            viewTableSelector.setEnabled(true);
            tvTableName.setTextColor(getColorCompat(R.color.my_text_primary));
            if (TextUtils.isEmpty(order.getBookingID())) {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking);
            } else {
                ivBookingIcon.setImageResource(R.drawable.ic_vector_booking_fill);
            }
            setBookingIconEnabled(true);
            imgOrderType.setImageResource(R.drawable.ic_vector_order_type);
        }
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            viewTableSelector.setVisibility(View.GONE);
            viewBtnCustomer.setVisibility(View.GONE);
            viewBooking.setVisibility(View.GONE);
        }

    }

    //endregion
    public void lockSwipeDirection() {
        try {
            if (mainActivity == null) return;
            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //region Override
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            canApplySalePolicy = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();

            showFormLayout();
            initAdapter();
            setupItemGrid();

            loadOrderData(new IOrderLoaderCallback() {
                @Override
                public void onOrderDataLoaded() {
                    try {
                        // A pending weighed item is applied only outside the table flow, for
                        // weighing staff, and only when it belongs to this same order.
                        if (!isFromTable && PermissionManager.getInstance().isWeightingBalanceStaff()) {
                            if (weighItem != null && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                                updateWeighedItem(weighItem);
                            }
                        }
                        // applySalePolicy runs off the main thread on the first scheduler. The
                        // result callback touches views, so it must run on the second scheduler.
                        // The subscription is handed to calculator so it can be disposed along
                        // with the fragment's other requests.
                        Disposable disposable = Completable.fromAction(() -> applySalePolicy()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                            try {
                                showOrderDetailView();
                                refreshOrderScreen();
                                checkOrderConflict();
                                // The flag is cleared before the dialog opens, so the delivery
                                // info dialog shows only once per load.
                                if (isOrderChanged) {
                                    isOrderChanged = false;
                                    showDeliveryInfoDialog();
                                }
                                // The same partner index is stored in both the instance field and
                                // the static field, so the spinner selection and other screens
                                // agree on it.
                                currentOrderTypePosition = ((selectedPosition = getDeliveryPartnerIndex(order)));
                                spOrderType.setSelection(selectedPosition);

                                // The table picker opens automatically only for the first order
                                // type when no table is set. The 300 ms delay gives the spinner
                                // selection time to settle first.
                                if (currentOrderTypePosition == 0 && selectedPosition == 0 && isRestaurantWithNoTable()) {
                                    new Handler().postDelayed(() -> {
                                        selectTable();
                                    }, 300);
                                }

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }, e -> MISACommon.logException(new Exception(e)));
                        calculator.add(disposable);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onOrderDataPreparingLoad() {
                    disableOrderActions();
                }
            });
            // This marks the inventory as needing a reload the next time the fragment becomes
            // visible (see onHiddenChanged).
            needsInventoryReload = true;
            loadInventoryData(new IInventoryLoaderCallback() {
                @Override
                public void onInventoryDataLoaded() {
                    refreshOrderView();
                }

                @Override
                public void onInventoryDataPreparingLoad() {

                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            // The host must be MainActivity; any other host throws ClassCastException, which is
            // caught and logged. Swiping is locked so the pager cannot leave the order screen
            // while it is being edited.
            this.mainActivity = (MainActivity) context;
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
            } else {
                Log.d("activity", "null");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The clicked view is disabled briefly so repeated taps do not toggle the form twice.
            MISACommon.disableViewTemporarily(v);
            int id = v.getId();
            if (id == R.id.frag_order_ivCollapse) {
                try {
                    toggleFormExpanded();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public void onClickCancel() {
        String message;
        // Before checking for unsaved changes, the order's total, people count and time slot are
        // refreshed from the screen. Otherwise the comparison would use stale values. The time
        // slot is kept only when time-slot sale policy is on; in every other case it is cleared.
        if (isFromTable) {
            if (order != null) {
                order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                // The total is summed from non-promotion rows only, then rounded.
                order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(detailBillAdapter.getNonPromotionDetails())));
                order.setNumberOfPeople(numberOfPeople);
                if (timeSlot!= null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
                // Table info is written back only when the order came from a table.
                CommonHelper.setOrderTableInfo(tableReferences, order);
            }
            // With nothing to save, the screen closes without asking. Otherwise the user must
            // confirm, and the message differs for adding versus editing.
            if (!hasUnsavedChanges()) {
                cancelRequests();
                closeFragment();
                return;
            }
            message = getString(R.string.create_order_msg_confirm_cancel_add_order);
        } else {
            if (order != null) {
                order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(detailBillAdapter.getNonPromotionDetails())));
                order.setNumberOfPeople(numberOfPeople);
                if (timeSlot!= null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }
            if (!hasUnsavedChanges()) {
                cancelRequests();
                closeFragment();
                return;
            }
            message = getString(R.string.create_order_msg_confirm_cancel_edit_order);
        }

        new ConfirmDialog(getContext(), message, getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int value) {
                try {
                    cancelRequests();
                    closeFragment();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int value) {
            }
        }).show(getChildFragmentManager());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The registration here pairs with the unregister call in onDestroy. The collapse
            // state is restored from the cache and saved again on hide and on destroy.
            EventBus.getDefault().register(this);
            isCategoryExpanded = CukcukCache.getInstance().getBoolean("IS_CLICK_COLLAPSE");
            // chuẩn bị danh mục và hàng tồn kho
            categories = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            orderDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();
            // The assistant fragment is added only when the feature is on and none is attached
            // yet. This avoids a duplicate after the fragment is recreated.
            if (AppController.isPocEnabled() && getChildFragmentManager().findFragmentById(R.id.fragmentAssistant) == null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragmentAssistant, new AssistantFragment())
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the static reference keeps other code from reaching this fragment after it
            // is destroyed.
            currentInstance = null;
            EventBus.getDefault().unregister(this);
            CukcukCache.getInstance().putBoolean("IS_CLICK_COLLAPSE", isCategoryExpanded);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            // Swiping is restored to all directions to undo the lock applied in onAttach. Pending
            // requests are cancelled with the view.
            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
            cancelRequests();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeSettingHideShowButtonAddOrder event) {
        // The flag is only recorded here. The button visibility is actually updated when the
        // fragment is next shown.
        isEditable = true;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            if (!hidden) {
                currentInstance = this;
                MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh th\u00eam order", "M\u00e0n h\u00ecnh th\u00eam order");

            }
            // Auto print is active only while the fragment is visible.
            autoPrintEnabled = !hidden;
            CukcukCache.getInstance().putBoolean("IS_CLICK_COLLAPSE", isCategoryExpanded);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        try {
            if (!hidden) {
                if (isEditable) {
                    isEditable = false;
                    updateButtonVisibility();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        try {

            if (!hidden) {
                // The inventory is reloaded on show only while needsInventoryReload is set. Requests
                // are cancelled whenever the fragment is hidden.
                if (needsInventoryReload)
                    reloadInventoryData();
            }
            if (hidden) {
                cancelRequests();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        try {
            if (hidden) {
                // After pending changes or an opened settings screen, the bottom layout returns
                // after 1500 ms and the matching flag is cleared. Otherwise it returns at once.
                // Pending changes take priority over settings.
                if (hasPendingChanges) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mainActivity != null) {
                                    mainActivity.showBottomLayout();
                                }
                                hasPendingChanges = false;
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, 1500);
                } else if (hasOpenedSettings) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mainActivity != null) {
                                    mainActivity.showBottomLayout();
                                }
                                hasOpenedSettings = false;
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, 1500);
                } else if (mainActivity != null) {
                    mainActivity.showBottomLayout();
                }
            } else if (mainActivity != null) {
                mainActivity.hideBottomLayout();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        try {
            // This is the same bottom-layout rule as hiding the fragment: a 1500 ms delay after
            // pending changes or settings, immediate otherwise.
            if (hasPendingChanges) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mainActivity != null) {
                                mainActivity.showBottomLayout();
                            }
                            hasPendingChanges = false;
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 1500);
            } else if (hasOpenedSettings) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mainActivity != null) {
                                mainActivity.showBottomLayout();
                            }
                            hasOpenedSettings = false;
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 1500);
            } else if (mainActivity != null) {
                mainActivity.showBottomLayout();
            }
            super.onPause();
            autoPrintEnabled = false;
            // The unregister call pairs with registerNetworkReceiver in onResume. If the receiver
            // was never registered, the exception is caught and logged.
            getActivity().unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        // The bottom layout is hidden only while the fragment is actually visible, since a hidden
        // fragment still gets resumed.
        if (mainActivity != null && isVisible()) {
            mainActivity.hideBottomLayout();
        }
        currentInstance = this;
        super.onResume();
        registerNetworkReceiver();

        try {
            // After a cancel outside the table flow, the order is reopened from its ID with the
            // order-service check. The flag is then cleared so this happens once.
            if (isCancelled && !isFromTable) {
                if (order != null && !MISACommon.isNullOrEmpty(order.getOrderID())) {
                    openOrder(order.getOrderID(), true);
                }

                isCancelled = false;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            currentInstance = this;
            autoPrintEnabled = true;
            // The concurrency check runs on each start, so changes made elsewhere while the screen
            // was stopped are detected.
            checkOrderConcurrency();

            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh th\u00eam order", "M\u00e0n h\u00ecnh th\u00eam order");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        autoPrintEnabled = false;
    }
    //endregion
    int lastSelectedPosition = 0;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_order;
    }

    /**
     * Opens the round picker for sending items to the kitchen or bar again. The chosen round is
     * printed through printSelectedDetails.
     */
    @OnClick(R.id.viewBtnRemindKitchen)
    public void onViewClicked() {
        try {
            // Validate print settings
            if (!isValidatePrintSettingSuccess()) {
                return;
            }

            if (viewBtnRemindKitchen != null) {
                // Briefly disables the button so a double tap cannot open two dialogs.
                MISACommon.disableViewTemporarily(viewBtnRemindKitchen);
            }

            // Get the maximum round number
            int maxRound = KitchenRoundUtils.getMaxRound(detailBillAdapter.getNonPromotionDetails());
            // Get the sent rounds
            ArrayList<Integer> sentRounds = (ArrayList<Integer>) KitchenRoundUtils.getSentRounds(maxRound, detailBillAdapter.getNonPromotionDetails());

            // Show the dialog
            ChooseTimeRemindKitchenBarDialog dialog = ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), maxRound, sentRounds);
            dialog.setListener((orderTimesCount, timeText) -> printSelectedDetails(orderTimesCount, timeText));
            dialog.show(getFragmentManager());

            // Track event
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("DetailOrderList_Tab_NotifyKitchen", bundle);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFinish(int result) {
    }

    /**
     * Replaces the table list from the map selection. The guest count is taken from the tables
     * only for a table-started order that has not been loaded yet; otherwise it is filled without
     * them.
     */
    public void reloadTables(List<MapObject> mapObjects) {
        tableReferences.clear();
        tableReferences.addAll(OrderConverter.toDinningTableReferencesForOrder(mapObjects,order));
        if(isFromTable && !isOrderLoaded){
            autoFillNumberOfPeople(true);
        }else{
            autoFillNumberOfPeople(false);
        }
        refreshTableName();
        updateCustomerQuantity();
        updateView();
    }

    /**
     * Writes the table info from tableReferences into the order first, then shows the name. With
     * no name the hint is shown and the text is cleared.
     */
    public void refreshTableName() {
        CommonHelper.setOrderTableInfo(tableReferences, order);
        if (!TextUtils.isEmpty(order.getTableName())) {
            tvTableName.setText(getString(R.string.create_order_btn_table_selected, MISACommon.getEmptyString2(), order.getTableName()));
        } else {
            tvTableName.setHint(getString(R.string.create_order_btn_find_table));
            tvTableName.setText("");
        }
    }



    /**
     * Recomputes totals before the visibility and state refreshes that depend on them. A null
     * waiting number shows as an empty field.
     */
    public void updateView() {
        updateTotalAmount();
        updateTotalVisibility();
        refreshOrderState();
        updateRemindKitchenState();
        edtWaitingNumber.setText(order.getWaitingNumber()==null?"":order.getWaitingNumber());
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public Order getOrder() {

        return order;
    }

    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft order) {
        try {
            String orderID = order.getOrderID();
            if (this.order != null && TextUtils.equals(orderID, this.order.getOrderID())) {
                getParentFragment().getChildFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss(); // close fragment

                updateChannelId();
                resetOrderState();
                initNewOrder();
                clearOrderDetails();
                // Each kind of parent returns to its own default view. The view pager swipe is
                // unlocked again under OrderFirstFragment and MapFragment, not under
                // WeighItemFragment.
                if (getParentFragment() instanceof OrderFirstFragment) {
                    OrderFirstFragment fragment = ((OrderFirstFragment) getParentFragment());
                    fragment.setLocked(true);
                    fragment.showDefaultFragment();
                    // hien thi view pager
                    try {
                        mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                } else if (getParentFragment() instanceof MapFragment) {
                    ((MapFragment) getParentFragment()).removeDiagramFragment();
                    // hien thi view pager
                    try {
                        mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                } else if (getParentFragment() instanceof WeighItemFragment) {
                    ((WeighItemFragment) getParentFragment()).hideConfirmFragment();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void allowSwipeNavigation() {
        try {
            // Does nothing when the fragment has no activity reference yet.
            if (mainActivity == null) return;
            mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only delivery orders without a delivery partner need a customer ID and name. Every other
     * order passes.
     */
    public boolean isDeliveryInfoValid() {
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && !order.isUsingDeliveryPartner()) {
            if (MISACommon.isNullOrEmpty(order.getCustomerID())) {
                return false;
            }
            if (MISACommon.isNullOrEmpty(order.getCustomerName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void textSearchAction(int vTyp, String val) {
        Log.e("filter", "textSearchAction");
    }
    @SuppressLint("ValidFragment")
    public AddOrderFragment(boolean isFromTable, Order order, OrderType orderType, MapObject mapObject, FragmentType type1) {
        this.mapObject = mapObject;
        this.isFromTable = isFromTable;
        this.fragmentType = type1;
        if (isFromTable) {
            initNewOrder();
            switch (orderType) {
                case DELIVERY:
                    this.order.setEOrderType(OrderType.DELIVERY);
                    this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                    break;
                case BRING_HOME:
                    this.order.setEOrderType(OrderType.BRING_HOME);
                    this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                    break;
            }
        } else {
            try {
                // A booking is not yet an order, so a new order is built from the booking with a
                // new reference number, a new UUID, the current user as employee and ADD mode. An
                // existing order is reread and put in EDIT mode.
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    isBookingOrder = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(MISACommon.generateUuid());
                    this.order.setEmployeeID(MISACommon.getUserId());
                    this.order.setEmployeeName(MISACommon.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                // orderId keeps the ID of the passed object, not the new UUID given to a
                // booking-based order.
                this.orderId = order.getOrderID();
                // originalOrder is a separate copy taken before editing, so later changes to
                // this.order can be compared against it.
                this.originalOrder = MISAClonator.getInstance().cloneObject(this.order,Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        // Both lists are created only here, after the order is set, because
        // createDinningTableReference reads the order. reloadTables and refreshTableName expect
        // tableReferences to be non-null.
        this.tableReferences = new ArrayList<>();
        this.bookedTableReferences = new ArrayList<>();
        // A table chosen on the map becomes the first table reference and the guest count is
        // filled from it. Without a table the count is filled without that source.
        if (mapObject != null) {
            DinningTableReference dr = OrderConverter.createDinningTableReference(mapObject, this.order);
            this.tableReferences.add(dr);
            autoFillNumberOfPeople(true);
        }else{
            autoFillNumberOfPeople(false);
        }

        clearSuggestInventory();
    }



    @SuppressLint("ValidFragment")
    public AddOrderFragment(boolean isFromTable, Order order, MapObject mapObject, FragmentType type) {
        this.mapObject = mapObject;
        this.isFromTable = isFromTable;
        this.fragmentType = type;
        if (isFromTable) {
            initNewOrder();
        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    isBookingOrder = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(MISACommon.generateUuid());
                    this.order.setEmployeeID(MISACommon.getUserId());
                    this.order.setEmployeeName(MISACommon.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                this.orderId = order.getOrderID();
                this.originalOrder = MISAClonator.getInstance().cloneObject(this.order,Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        this.tableReferences = new ArrayList<>();
        this.bookedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            DinningTableReference dr = OrderConverter.createDinningTableReference(mapObject, this.order);
            this.tableReferences.add(dr);
            autoFillNumberOfPeople(true);
        }else{
            autoFillNumberOfPeople(false);
        }

        clearSuggestInventory();
    }

    @Subscribe
    public void onEvent(OnSAInvoiceChanged event) {
        try {
            // An invoice change that is not a payment marks the order cancelled. A payment or a
            // null event clears the mark.
            if (event != null && !event.isPayment()) {
                this.isCancelled = true;
            } else {
                this.isCancelled = false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailCancel event) {
        // A cancelled detail marks payment pending, then refreshes the order state and the
        // remind-kitchen button to match.
        isPaymentPending = true;
        refreshOrderState();
        updateRemindKitchenState();
    }

    /**
     * A dish marked out of stock or back in stock in the menu items: the menu is read again
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnReloadAddOrderFragment event) {
        try {
            reloadInventoryData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCallInventoryItem event) {
        try {
            if (!autoPrintEnabled) return;

            List<InventoryItem> tempList = pricedInventoryItems;
            boolean addedPlainItem = false;
            HashMap<InventoryItem, List<InventoryItemMaterial>> inventoryItemMap = new HashMap<>();

            // Process inventory items from the event
            for (InventoryItemCallSpeech itemCallSpeech : event.getListInventoryItemName()) {
                boolean inventoryItemFound = false;

                // Try to find the item in the current inventory
                for (InventoryItem inventoryItem : tempList) {
                    // Names are matched case-insensitively against the accent-free search name.
                    // Only the first match is added, using the spoken quantity cut down to an int,
                    // so 2.7 adds 2.
                    if (!inventoryItem.getInventoryItemNameForSearch().equalsIgnoreCase(MISACommon.removeAccents(itemCallSpeech.getInventoryItemName()))) {
                        continue;
                    }
                    onInventoryItemClick(inventoryItem, (int) itemCallSpeech.getQuanlity());
                    // Group, by-material and material types are left out of this flag, so only a
                    // plain item sets it.
                    if (inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP &&
                            inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL &&
                            inventoryItem.getEInventoryItemType() != InventoryItemType.MATERIAL &&
                            inventoryItem.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
                        addedPlainItem = true;
                    }
                    inventoryItemFound = true;
                    break;
                }

                // If inventory item not found, check for materials
                if (!inventoryItemFound) {
                    // The full material table is read once for each unmatched name.
                    List<InventoryItemMaterial> inventoryItemMaterials = SQLiteInventoryItemMaterialBL.getInstance().getAllInventoryItemMaterial();
                    for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterials) {
                        // check if material matched
                        if (!MISACommon.removeAccents(inventoryItemMaterial.getInventoryItemName()).equalsIgnoreCase(MISACommon.removeAccents(itemCallSpeech.getInventoryItemName()))) {
                            continue;
                        }
                        AddOrderBusiness.addMaterialToMap(inventoryItemMap, inventoryItemMaterial, itemCallSpeech.getQuanlity());
                    }
                }
            }

            // Process the inventory items mapped with materials
            for (java.util.Map.Entry<InventoryItem, List<InventoryItemMaterial>> entry : inventoryItemMap.entrySet()) {
                // Each parent item is added once and its materials are attached at that detail's
                // position in the adapter. Nothing is attached when the add returns null.
                OrderDetail orderDetailAdded = addInventoryItemToOrder(entry.getValue(), entry.getKey());
                if (orderDetailAdded != null) {
                    addMaterialDetails(entry.getValue(), orderDetailAdded, detailBillAdapter.getData().indexOf(orderDetailAdded), false);
                }
            }

            // Post the speech event, flagged by whether a plain item was added
            if (addedPlainItem) {
                EventBus.getDefault().post(new OnPlaySpeech(true, event.getUrlSpeech()));
            } else {
                EventBus.getDefault().post(new OnPlaySpeech(false, event.getUrlSpeech()));
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint("ValidFragment")
    public AddOrderFragment(boolean isFromTable, Order order, MapObject mapObject) {
        this.mapObject = mapObject;
        this.isFromTable = isFromTable;
        if (isFromTable) {
            initNewOrder();
        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    isBookingOrder = true;
                    this.order = OrderConverter.toOrderFromBooking(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(MISACommon.generateUuid());
                    this.order.setEmployeeID(MISACommon.getUserId());
                    this.order.setEmployeeName(MISACommon.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                this.orderId = order.getOrderID();
                this.originalOrder = MISAClonator.getInstance().cloneObject(this.order,Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        this.tableReferences = new ArrayList<>();
        this.bookedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            DinningTableReference dr = OrderConverter.createDinningTableReference(mapObject, this.order);
            this.tableReferences.add(dr);
            autoFillNumberOfPeople(true);
        }else{
            autoFillNumberOfPeople(false);
        }

        clearSuggestInventory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSpeechToOrderSettingChanged event) {
        try {
            // When a speech or suggestion setting changes, the cached order ID and search key are
            // cleared so the next lookup does not reuse stale suggestions.
            updateAssistantVisibility();
            clearSuggestInventory();
            this.currentOrderId = null;
            this.lastSearchKey = null;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSuggestInventorySettingChanged event) {
        try {
            updateAssistantVisibility();
            clearSuggestInventory();
            this.currentOrderId = null;
            this.lastSearchKey = null;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeMenuLayoutColumn event) {
        // Recomputes the grid column count for the new layout, based on whether the category list
        // is expanded.
        setGridColumns(calculateMenuColumnCount(isCategoryExpanded));
    }
}
