/*
 * Shows a menu of seven section titles; a tap or the launch Intent calls showSection. showSection
 * maps the position to a fragment, clears the back stack and replaces frFragmentContainer.
 * currentSection records what is shown, so choosing the same section again only re-checks its row.
 * onNewIntent switches to printers when a newer Intent asks for them. ivBack calls onBackPressed.
 */
package vn.com.cyretro.qlnhcom;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.fragment.InventoryMenuFragment;
import vn.com.cyretro.qlnhcom.fragment.LoginInformationFragment;
import vn.com.cyretro.qlnhcom.fragment.PrinterSettingFragment;
import vn.com.cyretro.qlnhcom.fragment.ProductInfoFragment;
import vn.com.cyretro.qlnhcom.fragment.RestaurantInformationFragment;
import vn.com.cyretro.qlnhcom.fragment.SettingGeneralFragment;
import vn.com.cyretro.qlnhcom.fragment.SubscriberFragment;

/**
 * Settings of the tablet: a menu of sections on the left (general, printers, menu, restaurant,
 * login, subscription, product), the chosen section on the right. It opens on the printer section
 * when asked to ("KEY_BUNDLE_MENU_ITEM_SELECT" = PRINT_SETTINGS, "KeyOpenPrinterSetting" or
 * "PRINT_SETTING"), else on the general one.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * These values are the row positions of the list built in initView. Reordering either one
     * means reordering the other.
     */
    private static final int SECTION_GENERAL = 0;
    private static final int SECTION_PRINTER = 1;
    private static final int SECTION_INVENTORY = 2;
    private static final int SECTION_RESTAURANT_INFO = 3;
    private static final int SECTION_LOGIN_INFO = 4;
    private static final int SECTION_SUBSCRIBER = 5;
    private static final int SECTION_PRODUCT_INFO = 6;

    private ListView lvSettingMenu;
    /**
     * -1 matches no section, so the first showSection call always builds a fragment.
     */
    private int currentSection = -1;

    @Override
    public int getLayout() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.more_setting_title);
            findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    onBackPressed();
                }
            });
            // The order of insertion fixes each row's position, which onItemClick passes straight
            // to showSection.
            List<String> sections = new ArrayList<>();
            sections.add(getString(R.string.settings_menu_general));
            sections.add(getString(R.string.more_setting_printer_setting_title));
            sections.add(getString(R.string.settings_menu_inventory));
            sections.add(getString(R.string.settings_menu_restaurant_info));
            sections.add(getString(R.string.settings_menu_login_info));
            sections.add(getString(R.string.settings_menu_subscriber));
            sections.add(getString(R.string.settings_menu_product_info));
            lvSettingMenu = findViewById(R.id.lvSettingMenu);
            lvSettingMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, sections));
            lvSettingMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showSection(position);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated() {
        // Opens the printer section only when the launch Intent asks for it; otherwise the general
        // section.
        showSection(isPrinterSettingRequested(getIntent()) ? SECTION_PRINTER : SECTION_GENERAL);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent lets later getIntent calls see the newest extras.
        setIntent(intent);
        // Any other new Intent leaves the current section as it is.
        if (isPrinterSettingRequested(intent)) {
            showSection(SECTION_PRINTER);
        }
    }

    /**
     * A section opened a page of its own over it (added to the back stack): the back button
     * returns to the section.
     */
    public void showBackButton() {
        findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
    }

    private static boolean isPrinterSettingRequested(Intent intent) {
        // The enum extra is compared by identity. The other two keys count by presence alone, so
        // an extra such as "PRINT_SETTING" with any value selects printers.
        return intent.getSerializableExtra("KEY_BUNDLE_MENU_ITEM_SELECT") == PrintSettingsOption.PRINT_SETTINGS
                || intent.hasExtra("KeyOpenPrinterSetting")
                || intent.hasExtra("PRINT_SETTING");
    }

    private void showSection(int section) {
        try {
            // The row is checked before the early return, so tapping the current section keeps its
            // highlight.
            lvSettingMenu.setItemChecked(section, true);
            // Re-selecting the shown section keeps the existing fragment and any pages it pushed
            // onto the back stack.
            if (section == currentSection) {
                return;
            }
            Fragment fragment;
            switch (section) {
                case SECTION_PRINTER:
                    fragment = new PrinterSettingFragment();
                    break;
                case SECTION_INVENTORY:
                    fragment = new InventoryMenuFragment();
                    break;
                case SECTION_RESTAURANT_INFO:
                    fragment = new RestaurantInformationFragment();
                    break;
                case SECTION_LOGIN_INFO:
                    fragment = new LoginInformationFragment();
                    break;
                case SECTION_SUBSCRIBER:
                    fragment = new SubscriberFragment();
                    break;
                case SECTION_PRODUCT_INFO:
                    fragment = new ProductInfoFragment();
                    break;
                default:
                    // An unknown position, for example -1 or 7, is turned into the general
                    // section, so currentSection always holds a valid value.
                    section = SECTION_GENERAL;
                    fragment = new SettingGeneralFragment();
                    break;
            }
            currentSection = section;
            // Pops every back stack entry, meaning pages a section pushed, so that Back cannot
            // return into a page of the previous section.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frFragmentContainer, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
