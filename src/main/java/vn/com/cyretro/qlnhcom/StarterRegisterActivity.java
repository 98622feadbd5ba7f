package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.RegisterStep;
import vn.com.cyretro.qlnhcom.fragment.RegisterSuccessFragment;
import vn.com.cyretro.qlnhcom.fragment.ResendActiveCodeFragment;
import vn.com.cyretro.qlnhcom.fragment.StarterActiveAccountFragment;
import vn.com.cyretro.qlnhcom.fragment.StarterBaseFragment;
import vn.com.cyretro.qlnhcom.fragment.StarterCompanyFragment;
import vn.com.cyretro.qlnhcom.object.Register;

/**
 * Registration of a new company: the company form, the phone the activation code is sent to
 * (again on request), the activation code, then the success page. The steps share one Register,
 * and each fragment moves to the next step with goToPage.
 */
public class StarterRegisterActivity extends BaseActivity {

    private final Register register = new Register();

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
        goToPage(RegisterStep.REGISTER.getValue());
    }

    /**
     * Shows the page of the step with the given RegisterStep value.
     */
    public void goToPage(int step) {
        try {
            StarterBaseFragment fragment;
            if (step == RegisterStep.ACTIVE.getValue()) {
                fragment = new StarterActiveAccountFragment();
            } else if (step == RegisterStep.ACCOUNT.getValue() || step == RegisterStep.RESEND.getValue()) {
                fragment = new ResendActiveCodeFragment();
            } else if (step == RegisterStep.SUCCESS.getValue()) {
                fragment = new RegisterSuccessFragment();
            } else {
                fragment = new StarterCompanyFragment();
            }
            fragment.setRegister(register);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
