/*
 * Lets the user pick one currency in which to show a total amount. newInstance writes the currency
 * list, the current choice and the total into the arguments as Gson JSON. onViewCreated calls
 * bindData, which reads them back, puts the main currency first at rate 1, wraps each entry with
 * the total and a selected flag, and loads the adapter. A row tap runs selectCurrency, which moves
 * the single selected flag and records selectedModel. Accept reports selectedModel only if a row
 * was tapped, then dismisses. initView must have set the view fields before onViewCreated uses
 * them.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.SelectableCurrencyConvertAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.SelectableCurrencyConverterModel;

public class ConvertCurrencyDialog extends BaseDialogFragment {

    private TextView titleView;
    private RecyclerView recyclerView;
    private Button acceptButton;
    private Button cancelButton;
    private LinearLayout closeButton;
    /**
     * Set only by a row tap, so it stays null when the user accepts the preselected row without
     * tapping.
     */
    private CurrencyConverterModel selectedModel;
    private OnClickAcceptListener acceptListener;

    /**
     * Created once per dialog instance; bindData replaces its items instead of creating a new
     * adapter.
     */
    private final SelectableCurrencyConvertAdapter currencyAdapter = new SelectableCurrencyConvertAdapter();

    private void bindData() {
        // Without arguments nothing is bound and the list is left as the adapter holds it.
        if (getArguments() != null) {
            String currencyConverterModelListJson = getArguments().getString(KeyCurrencyConvertModelList, "");
            Type type = new TypeToken<List<CurrencyConverterModel>>() {
            }.getType();
            List<CurrencyConverterModel> currencyConverterModels = GsonHelper.getGson().fromJson(currencyConverterModelListJson, type);
            double totalAmount = getArguments().getDouble(KeyTotalAmount, 0d);
            // A missing current model leaves currentCurrencyConverterModel null, which makes the
            // main currency the preselected row.
            String selectedModelJson = getArguments().getString(KeyCurrentModel);
            CurrencyConverterModel currentCurrencyConverterModel = null;
            if (selectedModelJson != null) {
                currentCurrencyConverterModel = GsonHelper.getGson().fromJson(selectedModelJson, CurrencyConverterModel.class);
            }

            // The main currency is always listed first with a rate of 1.
            currencyConverterModels.add(0, new CurrencyConverterModel(MISACommon.dbOptionValues.getMainCurrency(), 1d, true));
            List<SelectableCurrencyConverterModel> selectableCurrencyList = new ArrayList<>();
            for (CurrencyConverterModel currencyConverterModel : currencyConverterModels) {
                SelectableCurrencyConverterModel selectableCurrencyConverterModel = new SelectableCurrencyConverterModel();
                selectableCurrencyConverterModel.setModel(currencyConverterModel);
                selectableCurrencyConverterModel.setTotalAmount(totalAmount);
                // Rows are matched by currency ID. With main currency VND and no current model,
                // the prepended VND row is selected. With a current model of USD, only rows whose
                // ID is USD are selected, and that can include the prepended row if USD is the
                // main currency.
                if (currentCurrencyConverterModel == null && currencyConverterModel.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
                    selectableCurrencyConverterModel.setSelected(true);
                } else {
                    selectableCurrencyConverterModel.setSelected(currentCurrencyConverterModel != null && currentCurrencyConverterModel.getCurrencyID().equals(currencyConverterModel.getCurrencyID()));
                }
                selectableCurrencyList.add(selectableCurrencyConverterModel);
            }
            currencyAdapter.setItems(selectableCurrencyList);
            // Row taps come back as adapter positions through this method reference.
            currencyAdapter.setItemClickListener(this::selectCurrency);
            currencyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every flag before setting one, so at most one row is selected after any tap.
     */
    private void selectCurrency(int position) {
        List<SelectableCurrencyConverterModel> list = currencyAdapter.getItems();
        for (SelectableCurrencyConverterModel selectableCurrencyConverterModel : list) {
            selectableCurrencyConverterModel.setSelected(false);
        }
        list.get(position).setSelected(true);
        currencyAdapter.notifyDataSetChanged();
        // position must be a valid index into the adapter's list, or get throws.
        selectedModel = list.get(position).getModel();

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_convert_currency;
    }

    @Override
    public String getTAG() {
        return "ConvertCurrencyDialog";
    }

    /**
     * Argument keys shared by newInstance, which writes them, and bindData, which reads them.
     */
    private static final String KeyCurrencyConvertModelList = "KeyCurrencyConvertModelList";
    private static final String KeyTotalAmount = "KeyTotalAmount";
    private static final String KeyCurrentModel = "KeyCurrentModel";

    /**
     * The models travel as JSON strings because the bundle holds them only as Strings; the total
     * is stored as a plain double.
     */
    public static ConvertCurrencyDialog newInstance(List<CurrencyConverterModel> currencyConverterModels, CurrencyConverterModel currentModel, double totalAmount) {
        ConvertCurrencyDialog result = new ConvertCurrencyDialog();
        Bundle fragmentData = new Bundle();
        String currencyConverterModelsJson = GsonHelper.getGson().toJson(currencyConverterModels);
        if (currencyConverterModels != null) {
            fragmentData.putString(KeyCurrentModel, GsonHelper.getGson().toJson(currentModel));
        }
        fragmentData.putString(KeyCurrencyConvertModelList, currencyConverterModelsJson);
        fragmentData.putDouble(KeyTotalAmount, totalAmount);
        result.setArguments(fragmentData);
        return result;
    }

    public void setAcceptListener(OnClickAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    @Override
    protected int getDialogWidth() {
        int widthDialog;
        try {
            int width = AppConfig.counter;
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            widthDialog = isTab ? (int) (width * 0.5) : (int) (width * 0.9);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // On failure the width comes from the dialog_width dimension instead of the scaled
            // counter.
            return getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
        return widthDialog;
    }

    @Override
    public int getDialogHeight() {
        // The height comes from a fixed dimension resource and does not depend on screen size.
        return getResources().getDimensionPixelOffset(R.dimen.dialog_height);
    }

    @Override
    protected void initView(View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        recyclerView = view.findViewById(R.id.rcvCurrencyConvert);
        acceptButton = view.findViewById(R.id.btnAccept);
        cancelButton = view.findViewById(R.id.btnCancel);
        closeButton = view.findViewById(R.id.btn_title_dialog_close);
    }

    /**
     * Left empty because every button gets its own lambda listener in onViewCreated.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Items are bound before the adapter is attached, so the first layout already shows the
        // preselected row.
        bindData();
        titleView.setText(getString(R.string.phone_invoice_footer_convert_amount));
        recyclerView.setAdapter(currencyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cancelButton.setOnClickListener(clickedView -> dismiss());
        closeButton.setOnClickListener(clickedView -> dismiss());
        acceptButton.setOnClickListener(clickedView -> {
            // Accept without a tapped row, or without a listener, just closes the dialog.
            if (acceptListener != null && selectedModel != null) {
                acceptListener.onClickAccept(selectedModel);
            }
            dismiss();
        });
    }

    public interface OnClickAcceptListener {
        void onClickAccept(CurrencyConverterModel selectedModel);
    }
}
