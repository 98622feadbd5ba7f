/*
 * A keypad fragment for PIN entry that forwards digit, remove and cancel clicks to an
 * IHandleInputListener, holding no PIN state itself.
 */
package vn.com.cyretro.qlnhcom.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseFragment;

public class LoginInputPINFragment extends BaseFragment {
    /**
     * Optional and set through setListener; while it is null, every click is dropped without
     * error.
     */
    private IHandleInputListener listener;

    public void setListener(IHandleInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        // Creates the generated binding, which attaches the click listeners declared by @OnClick
        // below.
        ButterKnife.bind(this, view);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_v2_input_pin;
    }

    /**
     * The order of ids here is irrelevant; every listed view ends up in the switch below.
     */
    @OnClick({
            R.id.tv2,
            R.id.tv1,
            R.id.tv3,
            R.id.tv5,
            R.id.tv4,
            R.id.tv6,
            R.id.tv8,
            R.id.tv7,
            R.id.tv9,
            R.id.tv0,
            R.id.btnRemove,
            R.id.btnCancel
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv0:
            case R.id.tv1:
            case R.id.tv2:
            case R.id.tv3:
            case R.id.tv4:
            case R.id.tv5:
            case R.id.tv6:
            case R.id.tv7:
            case R.id.tv8:
            case R.id.tv9:
                // The digit comes from the view's displayed text, not its id, so a view labelled 7
                // sends "7" to the listener.
                String key = ((TextView) view).getText().toString();
                if (listener != null) {
                    listener.onClickKey(key);
                }
                break;
            case R.id.btnRemove:
                if (listener != null) {
                    listener.onClickRemove();
                }
                break;
            case R.id.btnCancel:
                if (listener != null) {
                    listener.onClickCancel();
                }
                break;
        }
    }

    /**
     * Receiver of keypad events. The fragment never combines keys, so building or clearing the PIN
     * is up to the implementer.
     */
    public interface IHandleInputListener {
        void onClickKey(String key);

        void onClickRemove();

        void onClickCancel();
    }
}
