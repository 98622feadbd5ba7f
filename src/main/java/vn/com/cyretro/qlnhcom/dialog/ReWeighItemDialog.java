/*
 * Shows a form asking for a weighed item to be weighed again. The unit comes from the WeighItem,
 * the weight starts at 0 and is entered through a numeric keypad, and the note field may be
 * prefilled from the item's existing note. QuantityClickListener opens the keypad, and
 * WeightKeyboardListener writes the chosen value into the package-visible weight field and the
 * quantity text. On accept, the weight and trimmed note go to the IReWeightListener if one was
 * set, and the dialog closes. Cancel and the close button only close it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.WeighItem;

/**
 * Dialog dùng cho dịch vụ cân
 **/
@SuppressLint({})
public class ReWeighItemDialog extends BaseDialogFragment {
    /**
     * Biến số liệu
     */
    private WeighItem weighItem;

    /**
     * Biến nội dung
     */
    private EditText noteEditText;

    /**
     * Biến khối lượng
     */
    double weight;

    /**
     * Khởi tạo
     */
    @SuppressLint({})
    public ReWeighItemDialog(WeighItem weighItem) {
        // The item is read in initView for its unit name and note, so it must be non-null by then.
        this.weighItem = weighItem;
    }

    /**
     * interface bắt sự kiện tính chỉ số cân nặng
     */
    public interface IReWeightListener {
        /**
         * Receives the weight as last set by the keypad, or 0 if it was never changed, and the
         * note with surrounding spaces removed.
         */
        void requestReWeight(double weight, String note);
    }

    /**
     * lắng nghe tính chỉ số cân nặng
     */
    private IReWeightListener reWeightListener;

    // Can be set at any time before accept is tapped. Without it the dialog still closes but
    // reports nothing.
    public void setReWeightListener(IReWeightListener reWeightListener) {
        this.reWeightListener = reWeightListener;
    }

    @Override
    protected int getDialogWidth() {
        // On tablets the width is half of AppConfig.counter. On phones it is 96% of the screen
        // width: for example, 1080 px gives 1036.8, which is cast down to 1036.
        if (getResources().getBoolean(R.bool.isTab)) {
            return (int) (0.5 * AppConfig.counter);
        } else {
            return (int) (0.96 * getResources().getDisplayMetrics().widthPixels);
        }
    }

    @Override
    public String getTAG() {
        return ReWeighItemDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            noteEditText = (EditText) view.findViewById(R.id.edtNote);
            //tiêu đề
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            //button xác nhận
            Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            //button hủy
            Button buttonCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            //button đóng
            LinearLayout btnClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            //textview lượng
            TextView textViewQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            //textview đơn vị
            TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
            tvTitle.setText(getString(R.string.note_require_re_weighting));
            btnAccept.setText(getString(R.string.send_request_draft_bill_send_request));
            tvUnit.setText(weighItem.getUnitName());
            // Resetting here means that each time the view is built, entry starts from 0 rather
            // than from any earlier value.
            weight = 0;
            textViewQuantity.setText(MISACommon.formatQuantity(weight));
            String note = weighItem.getNote();
            if (!MISACommon.isNullOrEmpty(note)) {
                // The note is split on a literal double bar and only the second part is shown,
                // trimmed. For example, 'A || less salt' fills in 'less salt', while a note with
                // no double bar, or 'A||' (whose empty tail split drops), leaves the field blank.
                String[] noteStrList = note.split("\\|\\|");
                String noteModifed = null;
                if (noteStrList.length >= 2) {
                    noteModifed = noteStrList[1].trim();
                }
                if (!MISACommon.isNullOrEmpty(noteModifed)) {
                    noteEditText.setText(noteModifed);
                }
            }
            //lắng nghe ấn vào số lượng
            textViewQuantity.setOnClickListener(new QuantityClickListener(this, textViewQuantity));
            //lắng nghe khi ấn vào xác nhận
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if (reWeightListener != null)
                        reWeightListener.requestReWeight(weight, noteEditText.getText().toString().trim());
                    dismiss();
                }
            });
            //ấn vào hủy
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            //ấn vào nút đóng
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_reweight_item;
    }

    // Left empty, because every click in this dialog is handled by the listeners set in initView.
    @Override
    public void onClick(View v) {

    }
}
