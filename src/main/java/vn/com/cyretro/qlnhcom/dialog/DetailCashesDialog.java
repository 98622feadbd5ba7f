/*
 * Shows a dialog where the user sets a count for each cash denomination, sees a running total, and
 * on accept passes the total and list to a listener. The caller supplies the activity, an optional
 * money list and the listener. onCreateView inflates the layout through that activity, and
 * initView builds a default list from the configured denominations when none is given. The adapter
 * calls onSelectMoney whenever a count changes, which recomputes the total label. onStart makes
 * the dialog non-cancelable, so only its buttons close it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailCashesAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.service.Money;

/**
 * build dialog select list cash
 */
public class DetailCashesDialog extends DialogFragment  implements View.OnClickListener, RecycleViewDetailCashesAdapter.SelectMoneyCount {
    private RecyclerView recyclerView;
    private RecycleViewDetailCashesAdapter adapter;
    private ImageView closeImage;
    private OnClickDetailCashesDialogListener listener;
    private Activity activity;
    private List<Money> moneyList;
    private TextView totalValueText;

    public DetailCashesDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the
        // activity, list and listener its caller set, so it is closed; the user opens it again
        // from the screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @SuppressLint("ValidFragment")
    public DetailCashesDialog(Activity activity, List<Money> moneyList, OnClickDetailCashesDialogListener listener) {
        try {
            this.activity = activity;
            this.listener = listener;
            this.moneyList = moneyList;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    /**
     * Sums value times count over the adapter's data; two 50000 entries with count 1 and one 10000
     * entry with count 2 give 120000. If an exception occurs, it is logged and the partial sum is
     * returned.
     */
    private double getTotalValue() {
        double totalValue = 0.0d;
        try {
            if (adapter != null && adapter.getData() != null) {
                for (Money money : adapter.getData()) {
                    totalValue += money.getValue() * money.getCount();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return totalValue;
    }

    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rvData);
        closeImage = view.findViewById(R.id.imgClose);
        totalValueText = view.findViewById(R.id.txtTotalValue);
        closeImage.setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // With no list from the caller, each configured denomination becomes an entry with count
        // 0, so the first total is 0.
        if (moneyList == null) {
            moneyList = new ArrayList<>();
            for (double value : MISACommon.dbOptionValues.getDenominations()) {
                moneyList.add(new Money(value, 0));
            }
        }

        // Passing this as the SelectMoneyCount callback lets the adapter trigger onSelectMoney on
        // each count change.
        adapter = new RecycleViewDetailCashesAdapter(getActivity(), getFragmentManager(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setData(moneyList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Shows the starting total, formatted through the localized total-money string.
        totalValueText.setText(String.format(activity.getString(R.string.detail_cashes_total_money), MISACommon.formatAmount(getTotalValue())));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                try {
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnCancel:
                try {
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // The total is recomputed from the adapter's data at the moment of accepting
                    // and is sent together with moneyList.
                    listener.clickButtonOK(getTotalValue(), moneyList);
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requesting no title must happen before the dialog's content is set, so it comes first
        // here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflaters = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the window size is set in onStart instead.
        View view = inflaters.inflate(R.layout.dialog_detail_cashes, null, false);
        try {
            initView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }


    @Override
    public void onSelectMoney() {
        try {
            totalValueText.setText(String.format(activity.getString(R.string.detail_cashes_total_money), MISACommon.formatAmount(getTotalValue())));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().setLayout((int) (AppConfig.counter * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Blocks back-press and outside-touch dismissal, leaving close, cancel and accept as
            // the only exits.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public interface OnClickDetailCashesDialogListener {
        /**
         * Receives the summed value and the money list as the dialog holds them.
         */
        void clickButtonOK(double totalValue, List<Money> moneyList);
    }
}
