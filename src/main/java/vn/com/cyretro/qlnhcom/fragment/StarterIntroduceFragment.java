/*
 * Shows one page of the starter introduction, selected by the integer stored under the
 * EnumIntroduceType argument. getLayout reads that argument to choose between two layouts, and
 * initView finds the background, phone and title views. onViewCreated reads the argument again and
 * fills those views with the page's images and title.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.IntroduceType;

public class StarterIntroduceFragment extends BaseFragment {
    private ImageView ivBackgroundIntroduce, ivPhone;
    private TextView tvImageTitle;
    /**
     * Null until an argument is read; if there is no argument bundle it stays null, and
     * bindIntroduce then does nothing.
     */
    private IntroduceType introduceType;

    @Override
    public int getLayout() {
        try {
            loadIntroduceType();
            // Ordinal 0 uses the first layout and every other ordinal uses the second. A null type
            // throws here, and the catch falls back to the second layout.
            switch (introduceType.ordinal()){
                case 0:
                    return R.layout.fragment_starter_introduce;
                default:
                    return R.layout.fragment_starter_introduce_2;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return R.layout.fragment_starter_introduce_2;
    }

    @Override
    protected void initView(View view) {
        try {
            ivBackgroundIntroduce = view.findViewById(R.id.ivBackgroundIntroduce);
            ivPhone = view.findViewById(R.id.ivPhone);
            tvImageTitle = view.findViewById(R.id.tvIntroduceTitle);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindIntroduce depends on this field, so it is reloaded right before binding.
        loadIntroduceType();
        bindIntroduce();
    }

    @Override
    protected String getTAG() {
        return "StarterResendActiveCodeFragment";
    }


    private void loadIntroduceType(){
        try {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without the key passes 0
            // to getEnumIntroduceType.
            introduceType =
                    IntroduceType.getEnumIntroduceType(getArguments().getInt("EnumIntroduceType"));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void bindIntroduce(){
        try {
            if (introduceType == null) return;
            // These defaults (empty title, first background, second phone image) apply to any type
            // without a case, including the first constant. SIXTH changes only the background.
            String title = "";
            int backgroundImage = R.drawable.bg_introduce_1;
            int phoneImage = R.drawable.ic_introduce_phone_2;
            switch (introduceType){
                case SECOND:
                    title = getString(R.string.starter_introduce_title_2);
                    backgroundImage = R.drawable.bg_introduce_2;
                    break;
                case THIRD:
                    title = getString(R.string.starter_introduce_title_3);
                    phoneImage = R.drawable.ic_introduce_phone_3;
                    backgroundImage = R.drawable.bg_introduce_2;
                    break;

                case FOURTH:
                    title = getString(R.string.starter_introduce_title_4);
                    phoneImage = R.drawable.ic_introduce_phone_4;
                    backgroundImage = R.drawable.bg_introduce_2;
                    break;

                case FIFTH:
                    title = getString(R.string.starter_introduce_title_5);
                    phoneImage = R.drawable.ic_introduce_phone_5;
                    backgroundImage = R.drawable.bg_introduce_2;
                    break;

                case SIXTH:
                    backgroundImage = R.drawable.bg_introduce_3;
                    break;
            }
            // Each view is set only if it was found in the inflated layout.
            if (ivBackgroundIntroduce != null){
                ivBackgroundIntroduce.setImageResource(backgroundImage);
            }

            if (ivPhone != null){
                ivPhone.setImageResource(phoneImage);
            }

            if (tvImageTitle != null){
                tvImageTitle.setText(title);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
