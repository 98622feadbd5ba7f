/*
 * Shows the shop's current subscription and its purchase history. When the view is created, it
 * sets a vertical layout on the list. If a network is available, it then shows a loading dialog
 * and requests the subscriber info for the company code held in the app cache. The error and
 * success callbacks each close that dialog. A successful reply carries a JSON string in its Data
 * field, which is parsed into a list. buildHistory turns each entry into a numbered history row
 * and inflates a header with the first entry's dates, days left and customer. The header's extend
 * button opens a payment page in another app.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.SubscriberHistoryAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.SubscriberHistory;
import vn.com.cyretro.qlnhcom.object.SubscriberInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Hiển thị thông tin gói cước
 */
public class SubscriberInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in initView. It is the parent used to inflate the header and the view that receives the
     * adapter.
     */
    private RecyclerView historyList;
    private ProgressDialog loadingDialog;
    /**
     * Taken from the view in initView. Every dialog, the inflater and the outgoing intent use it.
     */
    private Context context;
    private TextView subscriberTypeText;
    private TextView dateBuyText;
    private TextView dateStartText;
    private TextView dateExpiredText;
    private TextView totalTimeText;
    private TextView customerText;
    private TextView extendButton;
    /**
     * Rows built by buildHistory. Each row's number is the list size plus one at the moment it is
     * added, so rows are numbered 1, 2, 3 in order.
     */
    private ArrayList<SubscriberHistory> historyItems;

    //order licence ,use in compare
    private final int trialLevel = 1;
    private final int starterLevel = 2;
    private final int expressLevel = 3;
    private final int standardLevel = 4;
    private final int professionalLevel = 5;
    /**
     * Any type name that getSubscriberLevel does not match gets this highest rank, so it compares
     * above professional.
     */
    private final int otherLevel = 6;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The list is created before the request goes out, so buildHistory has a list to
            // append to when the reply arrives.
            historyItems = new ArrayList<>();

            //config view
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            // Uses the context and historyList set in initView, which must have run before this
            // method.
            historyList.setLayoutManager(layoutManager);

            //load data history of subscriber
            loadSubscriberInfo();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds a new formatter on each call in the device's default locale, so AM/PM text follows
     * the device settings. For example, "dd/MM/yyyy hh:mm aaa" gives a 12-hour time followed by
     * the AM/PM marker.
     */
    private String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }


    /**
     * Reads the list with index 0 as the current entry and compares each entry with the next one
     * by rank. Equal ranks pick the extend text, a higher current rank the upgrade text and a
     * lower one the decrease text. The last entry gets the start text. For types standard, starter
     * and trial the ranks are 4, 2 and 1, so rows 1 and 2 use the upgrade text and row 3 the start
     * text. Each title carries the upper-cased type with its start and expiry dates. Each
     * description carries the purchase time and the customer.
     */
    private void buildHistory(List<SubscriberInfo> subscriberInfoList) {
        for (int i = 0; i < subscriberInfoList.size(); i++) {
            // The last index has no following entry to compare with, so it falls to the start
            // branch below.
            if (i < subscriberInfoList.size() - 1) {
                SubscriberInfo currentItem = subscriberInfoList.get(i);
                SubscriberInfo nextItem = subscriberInfoList.get(i + 1);

                //get level of subscriber
                int currentLevel = getSubscriberLevel(currentItem.getSubscriberType());
                // A null type gives rank 0 here, but toUpperCase below then throws. That exception
                // reaches the catch in onResponse, so no adapter is set.
                int nextLevel = getSubscriberLevel(nextItem.getSubscriberType());

                //compare
                if (currentLevel == nextLevel) {
                    //extend same license
                    historyItems.add(new SubscriberHistory(
                            historyItems.size() + 1,
                            String.format(getString(R.string.more_setting_license_info_detail_history_extend),
                                    currentItem.getSubscriberType().toUpperCase(),//type name
                                    formatDate(MISACommon.parseDate(currentItem.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"), //date start
                                    formatDate(MISACommon.parseDate(currentItem.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy") //date expired
                            ),
                            String.format(getString(R.string.more_setting_license_info_detail_history_description),
                                    formatDate(MISACommon.parseDate(currentItem.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy hh:mm aaa"), //date buy
                                    currentItem.getCustomer() //customer
                            )
                    ));
                } else if (currentLevel > nextLevel) {
                    //upgrade
                    historyItems.add(new SubscriberHistory(
                            historyItems.size() + 1,
                            String.format(getString(R.string.more_setting_license_info_detail_history_upgrade),
                                    currentItem.getSubscriberType().toUpperCase(),//type name
                                    formatDate(MISACommon.parseDate(currentItem.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"), //date start
                                    formatDate(MISACommon.parseDate(currentItem.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy") //date expired
                            ),
                            String.format(getString(R.string.more_setting_license_info_detail_history_description),
                                    formatDate(MISACommon.parseDate(currentItem.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy hh:mm aaa"), //date buy
                                    currentItem.getCustomer() //customer
                            )
                    ));
                } else {
                    //decrease
                    historyItems.add(new SubscriberHistory(
                            historyItems.size() + 1,
                            String.format(getString(R.string.more_setting_license_info_detail_history_decrease),
                                    currentItem.getSubscriberType().toUpperCase(),//type name
                                    formatDate(MISACommon.parseDate(currentItem.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"), //date start
                                    formatDate(MISACommon.parseDate(currentItem.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy") //date expired
                            ),
                            String.format(getString(R.string.more_setting_license_info_detail_history_description),
                                    formatDate(MISACommon.parseDate(currentItem.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy hh:mm aaa"), //date buy
                                    currentItem.getCustomer() //customer
                            )
                    ));
                }

            } else {
                //start
                SubscriberInfo currentItem = subscriberInfoList.get(i);
                // The final entry has nothing after it to compare with, so it is shown as the
                // starting subscription.
                historyItems.add(new SubscriberHistory(
                        historyItems.size() + 1,
                        String.format(getString(R.string.more_setting_license_info_detail_history_start),
                                currentItem.getSubscriberType().toUpperCase(),//type name
                                formatDate(MISACommon.parseDate(currentItem.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"), //date start
                                formatDate(MISACommon.parseDate(currentItem.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy") //date expired
                        ),
                        String.format(getString(R.string.more_setting_license_info_detail_history_description),
                                formatDate(MISACommon.parseDate(currentItem.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy hh:mm aaa"), //date buy
                                currentItem.getCustomer() //customer
                        )
                ));
            }
        }

        //build header
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_subscriber_info, historyList, false);
        // The header is inflated against the list for its layout parameters but not attached. It
        // is handed to the adapter below together with the rows.
        subscriberTypeText = headerView.findViewById(R.id.tvSubscriberType);
        dateBuyText = headerView.findViewById(R.id.tvDateBuy);
        dateStartText = headerView.findViewById(R.id.tvDateStart);
        dateExpiredText = headerView.findViewById(R.id.tvDateExpired);
        totalTimeText = headerView.findViewById(R.id.tvTotalTime);
        customerText = headerView.findViewById(R.id.tvCustomer);
        extendButton = headerView.findViewById(R.id.tvExtendButton);
        extendButton.setOnClickListener(this);
        // Index 0 is in range here because onResponse calls this method only for a non-empty list.
        bindHeader(subscriberInfoList.get(0)/*current*/);
        //bind list
        SubscriberHistoryAdapter adapter = new SubscriberHistoryAdapter(context, historyItems, headerView);
        // A new adapter is set each time a reply is built, replacing any earlier one.
        historyList.setAdapter(adapter);

    }

    /**
     * Fills the header from one entry. Dates arrive as strings in the yyyy-MM-dd'T'HH:mm:ss.SSS
     * pattern and are shown as dd/MM/yyyy.
     */
    private void bindHeader(SubscriberInfo currentSubscriberInfo) {
        subscriberTypeText.setText(currentSubscriberInfo.getSubscriberType());
        dateBuyText.setText(formatDate(MISACommon.parseDate(currentSubscriberInfo.getDateBuy(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"));
        dateStartText.setText(formatDate(MISACommon.parseDate(currentSubscriberInfo.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"));
        dateExpiredText.setText(formatDate(MISACommon.parseDate(currentSubscriberInfo.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS"), "dd/MM/yyyy"));
        Date dateExpired = MISACommon.parseDate(currentSubscriberInfo.getDateExpired(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date now = Calendar.getInstance().getTime();
        // Whole days left until expiry: the millisecond gap divided by 86,400,000 and truncated
        // toward zero. With 36 hours left it shows 1 day; an expiry 12 hours past shows 0, and one
        // 36 hours past shows -1.
        long totalTimeLong = (dateExpired.getTime() - now.getTime()) / (1000L * 60L * 60L * 24L);
        totalTimeText.setText(totalTimeLong + " " + getString(R.string.more_setting_license_info_detail_extend_license_day));
        customerText.setText(currentSubscriberInfo.getCustomer());
    }


    /**
     * The request is made only when a network is available. Otherwise a message dialog is shown,
     * no request goes out and loadingDialog is not created.
     */
    private void loadSubscriberInfo() {
        try {
            //check internet connect
            if (MISACommon.isNetworkConnected(context)) {
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage(getString(R.string.common_label_loading));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // The company code is read from the app cache under the key Cache_CompanyCode and
                // built into the request URL, with null as the second argument.
                String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
                // The reply arrives later on communicateListener, which dismisses the dialog
                // opened above.
                CommonService.getInstance().getSubscriberInfo(ServerUrls.getSubscriberInfoUrl(companyCode, null), communicateListener);
            } else {
                new ToastMessageDialog(context, getString(R.string.common_msg_not_allow_no_internet)).show();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * onErrorResponse, onErrorService and onResponse dismiss loadingDialog first. onStartService
     * and onFinish do nothing, and getTag returns null.
     */
    private CommunicateService communicateListener = new CommunicateService() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                loadingDialog.dismiss();
                // A 408 status (request timeout) gets the connection message. Any other failure,
                // including one with no network response, gets the generic error.
                if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                    new ToastMessageDialog(context, getString(R.string.common_msg_error_connection_internet)).show();
                } else {
                    new ToastMessageDialog(context, getString(R.string.common_msg_error)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onErrorService(String error) {
            try {
                loadingDialog.dismiss();
                // An error text of NO_NETWORK gets the no-internet message; any other text gets
                // the generic one.
                if (TextUtils.equals(error, "NO_NETWORK")) {
                    new ToastMessageDialog(context, getString(R.string.common_msg_not_allow_no_internet)).show();
                } else {
                    new ToastMessageDialog(context, getString(R.string.common_msg_error)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onStartService() {

        }

        @Override
        public void onResponse(JSONObject response) {
            Log.e("SubscriberInfo", "response");
            try {
                loadingDialog.dismiss();
                // A null or empty reply is dropped once the dialog is closed, and so is a reply
                // whose Data is empty.
                if (response != null && !response.toString().isEmpty()) {
                    //convert to DataResponse
                    DataResponse dataResponse = GsonHelper.getGson().fromJson(response.toString(), DataResponse.class);
                    //get data resposne
                    String dataString = dataResponse.getData();
                    if (!TextUtils.isEmpty(dataString)) {
                        //convert data
                        List<SubscriberInfo> subscriberInfoList = new ArrayList<>();
                        // The anonymous TypeToken subclass keeps the generic List<SubscriberInfo>
                        // type at runtime. Gson needs it to build typed elements.
                        Type itemsReportType = new TypeToken<List<SubscriberInfo>>() {
                        }.getType();
                        subscriberInfoList = GsonHelper.getGson().fromJson(dataString, itemsReportType);
                        //build history
                        if (subscriberInfoList != null && !subscriberInfoList.isEmpty()) {
                            buildHistory(subscriberInfoList);
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public String getTag() {
            return null;
        }

    };

    /**
     * Holds only the Data field of the reply. That field is itself a JSON string, which onResponse
     * parses a second time.
     */
    private class DataResponse {
        @SerializedName("Data")
        private String data;

        public String getData() {
            return data;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_subscriber_info;
    }

    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            historyList = (RecyclerView) view.findViewById(R.id.rvHistory);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Maps a type name, ignoring case, to its rank: trial 1, starter 2, express 3, standard 4,
     * professional 5 and anything else 6. A null name throws inside the try, is logged and gives
     * 0, below every real rank.
     */
    private int getSubscriberLevel(String subscriberTypeName) {
        try {
            if (subscriberTypeName.equalsIgnoreCase("trial")) {
                return trialLevel;
            } else if (subscriberTypeName.equalsIgnoreCase("starter")) {
                return starterLevel;
            } else if (subscriberTypeName.equalsIgnoreCase("express")) {
                return expressLevel;
            } else if (subscriberTypeName.equalsIgnoreCase("standard")) {
                return standardLevel;
            } else if (subscriberTypeName.equalsIgnoreCase("professional")) {
                return professionalLevel;
            } else {
                return otherLevel;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Reached only when an exception was caught above.
        return 0;
    }


    @Override
    public void onClick(View view) {
        try {
            // In this class, only the header's extend button gets this listener, in buildHistory.
            if (view.getId() == R.id.tvExtendButton) {
                //intent to extend subscriber
                String url = ServerUrls.getInstance().getPaymentOrderUrl(1);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
