/*
 * Runs a four-digit PIN entry panel: four dot views show how many digits enteredPin holds, and a
 * three-column keypad grid is fed by the inner adapter. A cell click returns its bound position
 * through the adapter's listener to handleKeyClick, which uses it as an index into pinButtons and
 * reports each digit, delete or cancel to the IAutoLogin listener. The grid's enabled flag acts as
 * a lock: the fourth digit and cancel set it, and resetPin or showing the view again clears the
 * entry and lifts it.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;

/**
 * The view is also its own touch listener, registered in setupKeypad, so the panel itself handles
 * any touch that its children leave unhandled.
 */
public class PinNumberView extends FrameLayout implements View.OnTouchListener {

    @BindView(R.id.tvPinTitle)
    TextView tvPinTitle;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    @BindView(R.id.lnPin)
    LinearLayout lnPin;
    @BindView(R.id.tvPin1)
    TextView tvPin1;
    @BindView(R.id.tvPin2)
    TextView tvPin2;
    @BindView(R.id.tvPin3)
    TextView tvPin3;
    @BindView(R.id.tvPin4)
    TextView tvPin4;

    @BindView(R.id.rvPin)
    RecyclerView rvPin;

    RecycleViewPinAdapter adapter;
    /**
     * Keys in grid order, left to right and then top to bottom; an adapter position is used
     * directly as an index into this list.
     */
    private List<PinButton> pinButtons = new ArrayList<>();
    /**
     * Digits typed so far, oldest first; handleKeyClick never lets it grow past four entries.
     */
    private LinkedList<String> enteredPin = new LinkedList<>();
    private IAutoLogin autoLoginListener;
    private Context context;

    /**
     * INPUT keys add their own text as a digit, while DELETE and CANCEL act on the whole entry.
     */
    private enum PinButtonType {
        INPUT,
        DELETE,
        CANCEL
    }

    /**
     * onInputPin fires for the first three digits and onAutoLogin for the fourth, and each carries
     * only the single digit just pressed, not the whole PIN.
     */
    public interface IAutoLogin {
        void onInputPin(String pinValue);
        void onDeleteInputPin();
        void onCancelInputPin();
        void onAutoLogin(String pinValue);
    }

    /**
     * Binds PinButton items into keypad cells and hands each cell click, as the cell's bound
     * position, to clickListener; the adapter offers no filtering.
     */
    public class RecycleViewPinAdapter extends AbstractListAdapter<PinButton, RecycleViewPinAdapter.ViewHolder> {
        private OnClickItemListener clickListener;
        public RecycleViewPinAdapter(Context context){
            super(context);
        }
        @Override
        public void onBindViewHolder(@NonNull RecycleViewPinAdapter.ViewHolder holder, int position) {
            holder.bind(mData.get(position),position);
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        @NonNull
        @Override
        public RecycleViewPinAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecycleViewPinAdapter.ViewHolder(mInflater.inflate(R.layout.item_pin_number,parent,false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            @BindView(R.id.tvPinNumber)
            TextView tvPinNumber;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                // The listener is attached once per holder and reads the position from the tag
                // written by bind, so a recycled cell reports the position it was last bound to.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener!=null){
                            clickListener.onClickItem((Integer) v.getTag());
                        }
                    }
                });
                ButterKnife.bind(this,itemView);
            }

            /**
             * Digit keys get the bordered background at 22sp; delete and cancel take their text
             * from string resources and get a borderless background at 18sp.
             */
            public void bind(PinButton pinButton, int position){
                try {
                    tvPinNumber.setText(pinButton.getText());
                    switch (pinButton.getType()) {
                        case INPUT:
                            tvPinNumber.setBackgroundResource(R.drawable.bg_pin_number_selector);
                            tvPinNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            break;
                        case DELETE:
                            tvPinNumber.setText(getResources().getString(R.string.pin_code_button_delete));
                            tvPinNumber.setBackgroundResource(R.drawable.bg_pin_number_no_border_selector);
                            tvPinNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            break;
                        case CANCEL:
                            tvPinNumber.setText(getResources().getString(R.string.pin_code_button_cancel));
                            tvPinNumber.setBackgroundResource(R.drawable.bg_pin_number_no_border_selector);
                            tvPinNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            break;
                    }
                    // This tag is the value the click listener passes on, so it must equal the
                    // item's index in pinButtons.
                    rootView.setTag(position);
                }catch (Exception e){
                    MISACommon.logException(e);
                }
            }
        }

        public void setOnClickItemListener(OnClickItemListener listener){
            clickListener = listener;
        }
    }

    private class PinButton {
        PinButtonType type;
        String text;

        public PinButton(String text, PinButtonType type) {
            this.text = text;
            this.type = type;
        }

        public PinButtonType getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The layout must be inflated before ButterKnife.bind so the bound fields exist, and
     * setupKeypad runs last because it uses rvPin.
     */
    public PinNumberView(Context context, IAutoLogin autoLoginListener) {
        super(context);
        this.context = context;
        View.inflate(getContext(), R.layout.view_pin_number, this);
        ButterKnife.bind(this);
        this.autoLoginListener = autoLoginListener;
        setupKeypad();
    }

    private void handleKeyClick(int position) {
        // rvPin's enabled flag is the lock for key handling: while it is off, after a fourth digit
        // or a cancel, every key except cancel is ignored.
        if (!rvPin.isEnabled() && pinButtons.get(position).getType() != PinButtonType.CANCEL) {
            return;
        }
        try {
            PinButton pinButton = pinButtons.get(position);
            switch (pinButton.getType()) {
                case INPUT:
                    // Digits are accepted only until four have been entered.
                    if (enteredPin.size() < 4) {
                        String digit = pinButton.getText();
                        enteredPin.add(digit);
                        // The new size picks which dot to fill; for example, the second digit
                        // makes the size 2 and fills tvPin2.
                        setPinDotBackground(enteredPin.size(), R.drawable.bg_pin_number_selected);
                        if (autoLoginListener != null) {
                            // The keypad is locked before onAutoLogin is called, so no further key
                            // is taken while login runs; with no listener the keypad stays
                            // unlocked and extra digits are dropped by the size check.
                            if (enteredPin.size() == 4 && autoLoginListener != null) {
                                rvPin.setEnabled(false);
                                autoLoginListener.onAutoLogin(digit);
                            } else {
                                autoLoginListener.onInputPin(digit);
                            }
                        }
                    }
                    break;
                case DELETE:
                    // The dot at the current size is cleared before the last digit is removed, so
                    // with three digits tvPin3 is cleared and two remain. With nothing entered, no
                    // dot changes and removeLast throws NoSuchElementException, which the catch
                    // logs, so onDeleteInputPin is not called.
                    setPinDotBackground(enteredPin.size(), R.drawable.bg_pin_number);
                    enteredPin.removeLast();
                    if (autoLoginListener != null) {
                        autoLoginListener.onDeleteInputPin();
                    }
                    break;
                case CANCEL:
                    // Cancel locks the keypad as well as clearing the entry; only resetPin or
                    // setVisibility(VISIBLE) unlock it.
                    rvPin.setEnabled(false);
                    tvPin1.setBackgroundResource(R.drawable.bg_pin_number);
                    tvPin2.setBackgroundResource(R.drawable.bg_pin_number);
                    tvPin3.setBackgroundResource(R.drawable.bg_pin_number);
                    tvPin4.setBackgroundResource(R.drawable.bg_pin_number);
                    enteredPin.clear();
                    if (autoLoginListener != null) {
                        autoLoginListener.onCancelInputPin();
                    }
                    break;
            }
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * Maps an entry count of 1 to 4 onto the matching dot; any other count, such as 0, changes
     * nothing.
     */
    private void setPinDotBackground(int size, int bgId) {
        switch (size) {
            case 1:
                tvPin1.setBackgroundResource(bgId);
                break;
            case 2:
                tvPin2.setBackgroundResource(bgId);
                break;
            case 3:
                tvPin3.setBackgroundResource(bgId);
                break;
            case 4:
                tvPin4.setBackgroundResource(bgId);
                break;
        }
    }

    public void setupKeypad() {
        try {
            rvPin.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
            rvPin.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);

                    // position is the column index. The offsets split the margin so that each
                    // outer edge and each gap between cells is one full space: with a space of 30,
                    // columns 0, 1 and 2 get left/right offsets of 30/10, 20/20 and 10/30, and
                    // each inner gap is 10 + 20 = 30.
                    int position = pos % 3;
                    int space = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                    outRect.left = space - position * space / 3;
                    outRect.right = (position + 1) * space / 3;

                    // Only the first row gets a top offset and every row gets a bottom one, so
                    // vertical gaps are also one space.
                    if (pos < 3)
                        outRect.top = space;
                    outRect.bottom = space;
                }
            });
            adapter = new RecycleViewPinAdapter(getContext());
            adapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    handleKeyClick(position);
                }
            });

            rvPin.setAdapter(adapter);
            PinButtonType inputType = PinButtonType.INPUT;
            // This order fixes the grid: 1 to 9 fill the first three rows and the last row is
            // cancel, 0, delete. The adapter later receives this same list, which keeps adapter
            // positions aligned with pinButtons indices.
            pinButtons.add(new PinButton("1", inputType));
            pinButtons.add(new PinButton("2", inputType));
            pinButtons.add(new PinButton("3", inputType));
            pinButtons.add(new PinButton("4", inputType));
            pinButtons.add(new PinButton("5", inputType));
            pinButtons.add(new PinButton("6", inputType));
            pinButtons.add(new PinButton("7", inputType));
            pinButtons.add(new PinButton("8", inputType));
            pinButtons.add(new PinButton("9", inputType));
            pinButtons.add(new PinButton(getResources().getString(R.string.pin_code_button_cancel), PinButtonType.CANCEL));
            pinButtons.add(new PinButton("0", inputType));
            pinButtons.add(new PinButton(getResources().getString(R.string.pin_code_button_delete), PinButtonType.DELETE));

            adapter.addAll(pinButtons);
            setOnTouchListener(this);
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * Performs the same reset as cancel, but it unlocks the keypad instead of locking it and does
     * not notify the listener.
     */
    public void resetPin(){
        rvPin.setEnabled(true);
        tvPin1.setBackgroundResource(R.drawable.bg_pin_number);
        tvPin2.setBackgroundResource(R.drawable.bg_pin_number);
        tvPin3.setBackgroundResource(R.drawable.bg_pin_number);
        tvPin4.setBackgroundResource(R.drawable.bg_pin_number);
        enteredPin.clear();
    }

    /**
     * lắc layout pin
     */
    public void shakePinLayout(){
        Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        lnPin.startAnimation(shakeAnimation);
    }

    /**
     * hàm này có tác dụng cập nhật lại tiêu đề
     */
    public void refreshTitle() {
        // Rebinding every cell also makes the delete and cancel keys reread their labels from
        // resources in bind.
        tvPinTitle.setText(R.string.login_pin_code_title);
        adapter.notifyDataSetChanged();
    }

    public void setUserNameLogin(String userName) {
        if (!MISACommon.isNullOrEmpty(userName)) {
            tvUserName.setVisibility(VISIBLE);
            tvUserName.setText(userName);
        } else {
            tvUserName.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Becoming visible always starts a fresh, unlocked entry, as resetPin does; any other
        // visibility leaves the entry as it was.
        if (visibility == VISIBLE) {
            try {
                rvPin.setEnabled(true);
                tvPin1.setBackgroundResource(R.drawable.bg_pin_number);
                tvPin2.setBackgroundResource(R.drawable.bg_pin_number);
                tvPin3.setBackgroundResource(R.drawable.bg_pin_number);
                tvPin4.setBackgroundResource(R.drawable.bg_pin_number);
                enteredPin.clear();
            }catch (Exception e){
                MISACommon.logException(e);
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so it is not passed on to views behind the panel.
        return true;
    }
}
