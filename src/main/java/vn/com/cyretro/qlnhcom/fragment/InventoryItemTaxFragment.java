/*
 * Lets the user pick a tax rate for each of three selling channels of an inventory item (serve at
 * restaurant, take away, delivery) and returns the picks through public getters. onAttach reads
 * the item and the edit and view-only flags from AddInventoryItemActivity, and onCreate reads the
 * category type from the arguments. initView loads the tax list and appends a no-tax entry, binds
 * one adapter and one selection listener per spinner, then either restores the item's saved rates
 * or selects category-based defaults. Each listener copies the selected rate into a field, and
 * those fields are what the getters return. setProductType changes the category and selects the
 * defaults again.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.AddInventoryItemActivity;
import vn.com.cyretro.qlnhcom.adapter.SpinnerBaseAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Tax;

public class InventoryItemTaxFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the category type int and onCreate reads it back.
     */
    private static String CATEGORY_TYPE_ARG = "CATEGORY_TYPE";
    public Spinner serveAtRestaurantSpinner;
    public Spinner takeAwaySpinner;
    public Spinner deliverySpinner;
    AddInventoryItemActivity activity;
    InventoryItem inventoryItem;
    boolean isEditing;
    boolean isViewOnly;
    /**
     * The single list behind all three adapters, so a list index is also a spinner position.
     * loadTaxes puts the no-tax entry (null rate) at the end.
     */
    private List<Tax> taxes;
    /**
     * Filled only by the spinner listeners. It is null before any selection, when the no-tax entry
     * is selected, or when inventoryItem is null.
     */
    private Double serveAtRestaurantTaxRate;
    private Double takeAwayTaxRate;
    private Double deliveryTaxRate;
    /**
     * Set from the arguments in onCreate and later by setProductType. A value of DRINK changes
     * which rate the take-away and delivery defaults look for.
     */
    private MenuCategoryType categoryType;

    /**
     * Passes the category type through the arguments Bundle instead of a field, so the framework
     * restores it when it recreates the fragment. onCreate converts it with
     * MenuCategoryType.getCategoryType.
     */
    public static InventoryItemTaxFragment newInstance(int categoryType) {
        Bundle args = new Bundle();
        args.putInt(CATEGORY_TYPE_ARG, categoryType);
        InventoryItemTaxFragment fragment = new InventoryItemTaxFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getTAG() {
        return InventoryItemTaxFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_manager_tax_inventory_item;
    }

    @Override
    protected void initView(View view) {
        try {
            // Initialize views
            serveAtRestaurantSpinner = view.findViewById(R.id.spnServeAtRestaurantTaxRate);
            takeAwaySpinner = view.findViewById(R.id.spnTakeAwayTaxRate);
            deliverySpinner = view.findViewById(R.id.spnDeliveryTaxRate);

            // Initialize tax list
            taxes = new ArrayList<>();

            // loadTaxes replaces the taxes list object, so it must run before the setup methods.
            // Adapters created earlier would still point at the empty list made above.
            loadTaxes();
            setupServeAtRestaurantSpinner();
            setupTakeAwaySpinner();
            setupDeliverySpinner();

            // Selection runs after every adapter is set, so the positions exist. Each setSelection
            // then reaches the spinner's listener, which stores the rate in its field.
            if (isEditing) {
                applyTaxSelections();
            } else {
                selectDefaultTaxes();
            }

            // Disabling comes after the selection step, so a view-only item still shows and
            // records its saved rates.
            if (isViewOnly) {
                disableSpinners();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Applies selected tax rates for each spinner.
     */
    private void applyTaxSelections() {
        try {
            // Each channel is handled the same way. A saved rate is looked up by value; if no tax
            // has that exact rate, the spinner keeps its current position. A null saved rate
            // selects the last position, the no-tax entry. Example: taxes [5.0, 10.0, no-tax] and
            // a saved take-away rate of 10.0 give position 1; a null delivery rate gives position
            // 3 - 1 = 2.
            if (inventoryItem != null) {
                if (inventoryItem.getServeAtRestaurantTaxRate() != null) {
                    int serveAtRestaurantPosition = findTaxIndex(inventoryItem.getServeAtRestaurantTaxRate());
                    if (serveAtRestaurantPosition != -1) {
                        serveAtRestaurantSpinner.setSelection(serveAtRestaurantPosition);
                    }
                } else {
                    serveAtRestaurantSpinner.setSelection(taxes.size() - 1);
                }

                if (inventoryItem.getTakeAwayTaxRate() != null) {
                    int takeAwayPosition = findTaxIndex(inventoryItem.getTakeAwayTaxRate());
                    if (takeAwayPosition != -1) {
                        takeAwaySpinner.setSelection(takeAwayPosition);
                    }
                } else {
                    takeAwaySpinner.setSelection(taxes.size() - 1);
                }

                if (inventoryItem.getDeliveryTaxRate() != null) {
                    int deliveryPosition = findTaxIndex(inventoryItem.getDeliveryTaxRate());
                    if (deliveryPosition != -1) {
                        deliverySpinner.setSelection(deliveryPosition);
                    }
                } else {
                    deliverySpinner.setSelection(taxes.size() - 1);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void selectDefaultTaxes() {
        try {
            selectServeAtRestaurantDefault();
            selectTakeAwayDefault();
            selectDeliveryDefault();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void disableSpinners() {
        try {
            serveAtRestaurantSpinner.setEnabled(false);
            takeAwaySpinner.setEnabled(false);
            deliverySpinner.setEnabled(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the position of the tax with the given rate, or -1 if there is none.
     */
    private int findTaxIndex(Double taxRate) {
        // Scans the list in order and returns the first index whose rate compares equal under
        // Double.compare, so only exact values match. Entries with a null rate, such as the no-tax
        // entry, are skipped. Callers pass only non-null rates. Example: for [5.0, 10.0, no-tax],
        // 10.0 returns 1 and 7.0 returns -1.
        int position = 0;
        try {
            if (taxes != null) {
                for (Tax tax : taxes) {
                    if (tax != null && tax.getTaxRate() != null && Double.compare(tax.getTaxRate(), taxRate) == 0) {
                        return position;
                    }
                    position++;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return -1;
    }

    /**
     * The null branch is how the no-tax entry gets its text. A real rate is shown as the
     * coefficient formatted by MISACommon followed by "%".
     */
    private String formatTaxLabel(Double taxRate) {
        return taxRate != null
                ? MISACommon.formatCoefficient(taxRate) + "%"
                : getString(R.string.add_inventory_item_not_apply_tax);
    }

    private void setupDeliverySpinner() {
        // Builds the spinner text from the same shared taxes list and aligns it to the end of the
        // item.
        SpinnerBaseAdapter deliveryAdapter = new SpinnerBaseAdapter<Tax>(getActivity(), taxes, true) {
            @Override
            public String getItemText(int i) {
                return formatTaxLabel(taxes.get(i).getTaxRate());
            }

            @Override
            public int getTextGravity() {
                return Gravity.END;
            }
        };

        // The listener is attached before the adapter, so it is already in place for the first
        // selection.
        deliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // No rate is recorded without an inventory item, so the getter then stays
                    // null.
                    if (inventoryItem != null) {
                        Double taxRate = taxes.get(position).getTaxRate();
                        deliveryTaxRate = taxRate;
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No action needed here
            }
        });

        deliverySpinner.setAdapter(deliveryAdapter);
    }

    /**
     * Creates the entry that stands for "no tax". Its null rate is the marker that formatTaxLabel,
     * findTaxIndex and the getters depend on, and its description is the same localized string
     * that formatTaxLabel shows.
     */
    private Tax createNoTaxOption() {
        Tax noTax = new Tax();
        noTax.setTaxID("00000000-0000-0000-0000-000000000000");
        noTax.setDescription(getString(R.string.add_inventory_item_not_apply_tax));
        noTax.setTaxRate(null);
        return noTax;
    }

    /**
     * Same structure as setupDeliverySpinner, but the result goes into serveAtRestaurantTaxRate.
     */
    private void setupServeAtRestaurantSpinner() {
        SpinnerBaseAdapter serveAtRestaurantAdapter = new SpinnerBaseAdapter<Tax>(getActivity(), taxes, true) {
            @Override
            public String getItemText(int i) {
                return formatTaxLabel(taxes.get(i).getTaxRate());
            }

            @Override
            public int getTextGravity() {
                return Gravity.END;
            }
        };

        serveAtRestaurantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (inventoryItem != null) {
                        Double taxRate = taxes.get(position).getTaxRate();
                        serveAtRestaurantTaxRate = taxRate;
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        serveAtRestaurantSpinner.setAdapter(serveAtRestaurantAdapter);
    }

    /**
     * Same structure as setupDeliverySpinner, but the result goes into takeAwayTaxRate.
     */
    private void setupTakeAwaySpinner() {
        SpinnerBaseAdapter takeAwayAdapter = new SpinnerBaseAdapter<Tax>(getActivity(), taxes, true) {
            @Override
            public String getItemText(int i) {
                return formatTaxLabel(taxes.get(i).getTaxRate());
            }

            @Override
            public int getTextGravity() {
                return Gravity.END;
            }
        };

        takeAwaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (inventoryItem != null) {
                        Double taxRate = taxes.get(position).getTaxRate();
                        takeAwayTaxRate = taxRate;
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        takeAwaySpinner.setAdapter(takeAwayAdapter);
    }

    /**
     * Queries all taxes through SQLiteInventoryItemBL and appends the no-tax entry. If the query
     * throws, taxes keeps the empty list from initView and the spinners have no entries.
     */
    private void loadTaxes() {
        try {
            taxes = SQLiteInventoryItemBL.getInstance().getAllTax();
            // The "not apply tax" option is always the last item
            Tax notApplyTaxes = createNoTaxOption();
            taxes.add(notApplyTaxes);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Applies only when an item is present. DRINK looks for a tax with rate 19; every other
     * category looks for rate 7. If that rate is not in the list, the first position is selected.
     */
    private void selectDeliveryDefault() {
        try {
            if (inventoryItem != null) {
                if (categoryType == MenuCategoryType.DRINK) {
                    int defaultPosition = findTaxIndex(19D);
                    if (defaultPosition != -1) {
                        deliverySpinner.setSelection(defaultPosition);
                    } else if (taxes != null) {
                        deliverySpinner.setSelection(0);
                    } else {
                        deliverySpinner.setSelection(0);
                    }
                } else {
                    int defaultPosition = findTaxIndex(7D);
                    if (defaultPosition != -1) {
                        deliverySpinner.setSelection(defaultPosition);
                    } else if (taxes != null) {
                        deliverySpinner.setSelection(0);
                    } else {
                        deliverySpinner.setSelection(0);
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Unlike the other two channels, this one does not depend on the category: it always looks for
     * rate 19 and falls back to position 0.
     */
    private void selectServeAtRestaurantDefault() {
        try {
            if (inventoryItem != null) {
                int defaultPosition = findTaxIndex(19D);
                if (defaultPosition != -1) {
                    serveAtRestaurantSpinner.setSelection(defaultPosition);
                } else if (taxes != null) {
                    serveAtRestaurantSpinner.setSelection(0);
                } else {
                    serveAtRestaurantSpinner.setSelection(0);
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Uses the same rule as delivery: 19 for DRINK, 7 otherwise, and position 0 when that rate is
     * not found.
     */
    private void selectTakeAwayDefault() {
        try {
            if (inventoryItem != null) {
                if (categoryType == MenuCategoryType.DRINK) {
                    int defaultPosition = findTaxIndex(19D);
                    if (defaultPosition != -1) {
                        takeAwaySpinner.setSelection(defaultPosition);
                    } else if (taxes != null) {
                        takeAwaySpinner.setSelection(0);
                    } else {
                        takeAwaySpinner.setSelection(0);
                    }
                } else {
                    int defaultPosition = findTaxIndex(7D);
                    if (defaultPosition != -1) {
                        takeAwaySpinner.setSelection(defaultPosition);
                    } else if (taxes != null) {
                        takeAwaySpinner.setSelection(0);
                    } else {
                        takeAwaySpinner.setSelection(0);
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * get Delivery tax rate
     */
    public Double getDeliveryTaxRate() {
        // Returns the rate last recorded by the delivery listener. Null means no tax, or no
        // selection recorded yet.
        return deliveryTaxRate;
    }

    /**
     * get Serve at restaurant tax rate
     */
    public Double getServeAtRestaurantTaxRate() {
        return serveAtRestaurantTaxRate;
    }

    /**
     * get Take away tax rate
     */
    public Double getTakeAwayTaxRate() {
        return takeAwayTaxRate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be AddInventoryItemActivity. Any other host makes the cast fail; the
            // exception is logged, the item stays null and the flags stay false, so no selection
            // is made or recorded.
            activity = (AddInventoryItemActivity) context;
            inventoryItem = ((AddInventoryItemActivity) context).getInventoryItem();
            isEditing = ((AddInventoryItemActivity) context).isEditMode();
            isViewOnly = ((AddInventoryItemActivity) context).isEditLocked();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same instance is kept across configuration changes, so the recorded rates survive.
        // onAttach and initView still run again and reselect.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing, 0 is passed to MenuCategoryType.getCategoryType.
            int categoryTypeInt = args.getInt(CATEGORY_TYPE_ARG, 0);
            categoryType = MenuCategoryType.getCategoryType(categoryTypeInt);
        }
    }

    /**
     * Maps the inventory type to a menu category: DISH, COMBO and any unlisted value become DISH,
     * DRINK stays DRINK and OTHER stays OTHER. A null type does nothing. The defaults are then
     * selected again, replacing the current selections even when editing. If this is called before
     * initView, the spinners are null and each select method only logs the failure.
     */
    public void setProductType(InventoryCategoryType inventoryCategoryType) {
        try {
            if (inventoryCategoryType != null) {
                switch (inventoryCategoryType) {
                    case DISH:
                    case COMBO:
                        categoryType = MenuCategoryType.DISH;
                        break;
                    case DRINK:
                        categoryType = MenuCategoryType.DRINK;
                        break;
                    case OTHER:
                        categoryType = MenuCategoryType.OTHER;
                        break;
                    default:
                        categoryType = MenuCategoryType.DISH;
                        break;
                }
                selectDefaultTaxes();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
