/*
 * Builds one radio button per MenuDisplayType value and saves the chosen value to the cache under
 * "TYPE_DISPLAY_MENU" as soon as the checked button changes. The button for the cached value
 * starts checked, with DEFAULT used when nothing is cached. Each button carries its type as its
 * tag, which is how the listener maps a checked id back to a value.
 */
package vn.com.cyretro.qlnhcom;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.MenuDisplayType;

/**
 * Choice of how the menu shows its items when taking an order: the default view or a grid of two
 * to five columns (a MenuDisplayType, kept as "TYPE_DISPLAY_MENU", which the order screen reads).
 */
public class DisplayMenuActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_display_menu;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.display_menu_title);
            setBackClosesScreen();
            RadioGroup rgDisplayMenu = findViewById(R.id.rgDisplayMenu);
            // Read with DEFAULT's value as the fallback, then turned back into the enum for
            // comparison.
            MenuDisplayType current = MenuDisplayType.getEnumTypeDisplayMenu(CukcukCache.getInstance().getIntOrDefault("TYPE_DISPLAY_MENU", MenuDisplayType.DEFAULT.getValue()));
            for (MenuDisplayType type : MenuDisplayType.values()) {
                RadioButton radioButton = new RadioButton(this);
                // Each button needs its own id because RadioGroup tracks the checked button by id.
                radioButton.setId(View.generateViewId());
                radioButton.setTag(type);
                radioButton.setText(type == MenuDisplayType.DEFAULT ? getString(R.string.display_menu_default)
                        : getString(R.string.display_menu_column, type.getValue()));
                rgDisplayMenu.addView(radioButton);
                if (type == current) {
                    // Checked before the listener below is set, so the starting choice is not
                    // written to the cache again.
                    radioButton.setChecked(true);
                }
            }
            rgDisplayMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View checked = group.findViewById(checkedId);
                    // Skips a null view, as when checkedId is -1 with nothing checked, and any
                    // view without a MenuDisplayType tag.
                    if (checked != null && checked.getTag() instanceof MenuDisplayType) {
                        CukcukCache.getInstance().putInt("TYPE_DISPLAY_MENU", ((MenuDisplayType) checked.getTag()).getValue());
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
