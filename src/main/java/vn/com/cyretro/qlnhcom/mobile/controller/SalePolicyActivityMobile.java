package vn.com.cyretro.qlnhcom.mobile.controller;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnhcom.mobile.event.OnSalePolicyChanged;
import vn.com.cyretro.qlnhcom.object.TimeSlot;

/**
 * Phone choice of the time slot whose sale prices the order uses (the slot in use in
 * "TIME_SLOT_ID"): the sale policy list that the tablet shows as a dialog. The chosen slot goes
 * back to the order screen with OnSalePolicyChanged.
 */
public class SalePolicyActivityMobile extends BaseActivity {

    private TimeSlot currentTimeSlot;

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void onCreateData() {
        try {
            String timeSlotId = getIntent().getStringExtra("TIME_SLOT_ID");
            if (!MISACommon.isNullOrEmpty(timeSlotId)) {
                currentTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(timeSlotId);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewCreated() {
        try {
            if (getSupportFragmentManager().findFragmentByTag(SalePolicyDialog.class.getSimpleName()) != null) {
                return;
            }
            final SalePolicyDialog dialog = new SalePolicyDialog(this, currentTimeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot timeSlot) {
                    EventBus.getDefault().post(new OnSalePolicyChanged(timeSlot));
                }
            });
            showDialogAsScreen(dialog, SalePolicyDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
