/*
 * Runs the kitchen printer settings screen for one kitchen. A child control fragment holds the
 * editable settings. Three view pagers each hold a pair of bill previews, K58 at index 0 and K80
 * at index 1: one pager for the combined ticket, one for per-item tickets and one for split
 * per-item tickets. onCreate reads the kitchen id, and initView makes page swipes update the
 * control's page-size selector. onActivityCreated loads the cached print info, overlays the stored
 * print options, hands both to a new control fragment and builds the pager that the print mode
 * asks for. After that, the control drives this fragment through the show, set and print methods,
 * which forward each change only to previews that already exist. Most methods catch and log their
 * own exceptions, but the style, template and bold setters let exceptions reach the caller.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.FragmentTabAdapter;
import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.LANPrintKitchenSettingControlFragment;
import vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k58.K58KitchenBillFragment;
import vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k58.K58OnceItemKitchenBillFragment;
import vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k58.K58OnceItemSplitKitchenBillFragment;
import vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80.K80KitchenBillFragment;
import vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80.K80OnceItemKitchenBillFragment;
import vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80.K80OnceItemSplitKitchenBillFragment;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;

import textsize.TextSizeUtils;

/**
 * Fragment chính: init chung
 */
public class LANPrintKitchenSettingFragment extends BaseFragment {
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnClose;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    /**
     * Pager for the combined-ticket previews. The per-item and split pagers below hold the same
     * K58/K80 pair for the other layouts, and the show methods keep only one of the three visible.
     */
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.onceItemViewPager)
    ViewPager mOnceItemViewPager;
    @BindView(R.id.onceItemSplitViewPager)
    ViewPager mOnceItemSplitViewPager;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Created in onActivityCreated and null before that. The click handlers, getPrintInfo and
     * printCurrentPage dereference it without a check, so they must not run earlier.
     */
    LANPrintKitchenSettingControlFragment controlFragment;
    private FragmentTabAdapter pageAdapter;
    private FragmentTabAdapter onceItemAdapter;
    private FragmentTabAdapter onceItemSplitAdapter;
    private K58KitchenBillFragment k58KitchenBillFragment;
    private K80KitchenBillFragment k80KitchenBillFragment;
    private K58OnceItemKitchenBillFragment k58OnceItemFragment;
    private K80OnceItemKitchenBillFragment k80OnceItemFragment;
    private K58OnceItemSplitKitchenBillFragment k58OnceItemSplitFragment;
    private K80OnceItemSplitKitchenBillFragment k80OnceItemSplitFragment;
    /**
     * Gson serialization of printInfo, taken after the stored options are overlaid and handed to
     * the control fragment through initData. It stays null if loading throws before that point.
     */
    private String printInfoJson;
    /**
     * Used to pick the matching cached PrintData and as the key for every option lookup in
     * applyPrintOptions.
     */
    private String kitchenId; // ID của bếp hiện tại
    /**
     * Fetched per kitchen, page type and layout. All four lists go to the control fragment, even
     * those whose page type did not match printInfo and so were never applied to it.
     */
    private ArrayList<PrintOptionDetailBase> k80BillOptions;
    private ArrayList<PrintOptionDetailBase> k80OnceItemOptions;

    /**
     * Cached print entries for all kitchens. This stays an empty list when the cache is empty or
     * holds no list.
     */
    private List<PrintData> printDatas;
    private PrintInfoList printInfoList;
    /**
     * Settings of this kitchen. When no cached entry matches, this is a freshly constructed
     * PrintInfo.
     */
    private PrintInfo printInfo;
    private ArrayList<PrintOptionDetailBase> k58BillOptions;
    private ArrayList<PrintOptionDetailBase> k58OnceItemOptions;

    /**
     * Set by whichever create method finishes first and never reset. Once it is true, every later
     * create call builds its previews from the control fragment's current PrintInfo instead of the
     * one loaded from cache.
     */
    private boolean pagesCreated = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_lan_print_kitchen_setting;
    }

    @Override
    protected String getTAG() {
        return LANPrintKitchenSettingFragment.class.getSimpleName();
    }

    /**
     * * Load các option in từ cache và áp dụng vào printInfo
     */
    private void loadPrintInfoFromCache() {
        try {
            // Defaults are set first, so an empty cache, a null parse result or a missing kitchen
            // entry still leaves objects for applyPrintOptions and the control fragment to use.
            printInfoList = new PrintInfoList();
            printDatas = new ArrayList<>();
            printInfo = new PrintInfo();
            // Missing entries come back as the given default. The isEmpty check below then skips
            // parsing and matching altogether.
            String printInfoListCache = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");
            if (!TextUtils.isEmpty(printInfoListCache)) {
                // Malformed JSON throws here and jumps to the catch. That skips applyPrintOptions
                // and leaves printInfoJson unset.
                PrintInfoList printInfoListTemp = GsonHelper.getGson().fromJson(printInfoListCache, PrintInfoList.class);
                if (printInfoListTemp != null) {
                    printInfoList = printInfoListTemp;
                }
                // A parsed list without print data keeps the empty default, so the loop below runs
                // zero times.
                if (printInfoListTemp != null && printInfoListTemp.getPrintDatas() != null) {
                    printDatas = printInfoListTemp.getPrintDatas();
                }
                // The first entry whose kitchen id equals kitchenId wins, and the loop stops
                // there. TextUtils.equals also treats two nulls as equal. The title is changed
                // only when an entry matches.
                for (PrintData p : printDatas) {
                    if (TextUtils.equals(p.getKitchenID(), kitchenId)) {
                        tvTitle.setText(getString(R.string.lan_print_kitchen_label_title_screen, p.getKitchenName()));
                        printInfo = p.getPrintInfo();
                        break;
                    }
                }
            }

            // Options are overlaid before serializing so the snapshot includes them.
            // applyPrintOptions catches its own errors, so the snapshot is still taken if it stops
            // partway.
            applyPrintOptions();
            printInfoJson = GsonHelper.getGson().toJson(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * * Load các option in từ PrintOptionManager và áp dụng vào printInfo
     */
    private void applyPrintOptions() {
        // One try wraps all four groups. A bad row in an early group stops the later groups from
        // being fetched or applied, and their list fields then keep their earlier value, which is
        // null on the first run.
        try {
            // A singleton manager supplies the stored option rows. It is queried once per group
            // with the kitchen id, a page index and a per-item flag.
            PrintOptionManager printOptionManager = PrintOptionManager.getInstance();

            // Options K58 - In gộp
            k58BillOptions = new ArrayList<>();
            // Each group fetches its list whatever the page type, but applies it only when
            // printInfo's page type matches. The K58 groups ask for page index 0 and the K80
            // groups for 1, and the boolean picks the per-item set.
            k58BillOptions.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, 0, false));
            if (k58BillOptions.size() > 0 && printInfo.getEPageType() == PageType.K58) {
                for (PrintOptionDetailBase p : k58BillOptions) {
                    // Boolean keys become true for any value except "0": IsBoldHeader58 = "1"
                    // turns bold header on, and "0" turns it off. Size keys are parsed as int, so
                    // "2" gives size type 2. A null key or value throws and ends the method.
                    // Unknown keys fall through the switch unchanged.
                    switch (p.getOptionkey()) {
                        case "IsDisplayOrderDate58":
                            printInfo.setmIsDisplayOrderDateOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustom58":
                            printInfo.setmIsDisplayGuessQuantityOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServer58":
                            printInfo.setmIsDisplayServiceOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenName58":
                            printInfo.setmIsDisplayKitchenBarOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameAllInOne58":
                            printInfo.setDisplaySenderOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeader58":
                            printInfo.setBoldHeaderOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContent58":
                            printInfo.setBoldContentOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeader58":
                            // Non-numeric text throws NumberFormatException here, and every
                            // remaining row and group is skipped.
                            printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(p.getOptionValue()));
                            break;
                        case "SizeTypeContent58":
                            printInfo.setSizeTypeContentOneTicket(Integer.parseInt(p.getOptionValue()));
                            break;
                    }
                }
            }

            // Options K58 - In từng món
            k58OnceItemOptions = new ArrayList<>();
            // The per-item set carries one more key than the combined set: the drink-position
            // flag.
            k58OnceItemOptions.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, 0, true));
            if (k58OnceItemOptions.size() > 0 && printInfo.getEPageType() == PageType.K58) {
                for (PrintOptionDetailBase p : k58OnceItemOptions) {
                    switch (p.getOptionkey()) {
                        case "IsDisplayOrderDateByItem58":
                            printInfo.setmIsDisplayOrderDateOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustomByItem58":
                            printInfo.setIsDisplayGuessQuantityOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServerByItem58":
                            printInfo.setmIsDisplayServiceOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenNameByItem58":
                            printInfo.setIsDisplayKitchenBarOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameByItem58":
                            printInfo.setDisplaySenderOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeaderByItem58":
                            printInfo.setBoldHeaderOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContentByItem58":
                            printInfo.setBoldContentOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeaderByItem58":
                            printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(p.getOptionValue()));
                            break;
                        case "SizeTypeContentByItem58":
                            printInfo.setSizeTypeContentOnceItem(Integer.parseInt(p.getOptionValue()));
                            break;
                        case "IsDisplayPositionDrinkByItem58":
                            printInfo.setDisplayPositionDrinkOnceItem(!p.getOptionValue().equals("0"));
                            break;
                    }
                }
            }

            // Options K80 - In gộp
            k80BillOptions = new ArrayList<>();
            // The K80 keys call the same PrintInfo setters as the K58 keys. The page-type guard
            // lets only one family take effect for a given printInfo.
            k80BillOptions.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, 1, false));
            if (k80BillOptions.size() > 0 && printInfo.getEPageType() == PageType.K80) {
                for (PrintOptionDetailBase p : k80BillOptions) {
                    switch (p.getOptionkey()) {
                        case "IsDisplayOrderDate80":
                            printInfo.setmIsDisplayOrderDateOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustom80":
                            printInfo.setmIsDisplayGuessQuantityOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServer80":
                            printInfo.setmIsDisplayServiceOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenName80":
                            printInfo.setmIsDisplayKitchenBarOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameAllInOne80":
                            printInfo.setDisplaySenderOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeader80":
                            printInfo.setBoldHeaderOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContent80":
                            printInfo.setBoldContentOneTicket(!p.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeader80":
                            printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(p.getOptionValue()));
                            break;
                        case "SizeTypeContent80":
                            printInfo.setSizeTypeContentOneTicket(Integer.parseInt(p.getOptionValue()));
                            break;
                    }
                }
            }

            // Options K80 - In từng món
            k80OnceItemOptions = new ArrayList<>();
            // Mirrors the K58 per-item group with the 80-suffixed keys, including the
            // drink-position flag.
            k80OnceItemOptions.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, 1, true));
            if (k80OnceItemOptions.size() > 0 && printInfo.getEPageType() == PageType.K80) {
                for (PrintOptionDetailBase p : k80OnceItemOptions) {
                    switch (p.getOptionkey()) {
                        case "IsDisplayOrderDateByItem80":
                            printInfo.setmIsDisplayOrderDateOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustomByItem80":
                            printInfo.setIsDisplayGuessQuantityOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServerByItem80":
                            printInfo.setmIsDisplayServiceOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenNameByItem80":
                            printInfo.setIsDisplayKitchenBarOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameByItem80":
                            printInfo.setDisplaySenderOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeaderByItem80":
                            printInfo.setBoldHeaderOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContentByItem80":
                            printInfo.setBoldContentOnceItem(!p.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeaderByItem80":
                            printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(p.getOptionValue()));
                            break;
                        case "SizeTypeContentByItem80":
                            printInfo.setSizeTypeContentOnceItem(Integer.parseInt(p.getOptionValue()));
                            break;
                        case "IsDisplayPositionDrinkByItem80":
                            printInfo.setDisplayPositionDrinkOnceItem(!p.getOptionValue().equals("0"));
                            break;
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getArguments() is null when no bundle was supplied. The resulting exception is
            // logged and kitchenId stays null.
            kitchenId = getArguments().getString("KITCHEN_ID");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Relabels the accept button with the save text from resources.
            btnAccept.setText(getString(R.string.common_dialog_btn_save));

            // A swipe on any pager pushes the new index to the control's page-size selector so the
            // two agree. Index 0 is the K58 preview and 1 the K80 preview, by the order the create
            // methods add them.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // The field is read when a page is selected, not when the listener is
                        // registered. It can still be null until onActivityCreated assigns it,
                        // which the check below covers.
                        final LANPrintKitchenSettingControlFragment controlFragment = LANPrintKitchenSettingFragment.this.controlFragment;
                        // Skipped while the control reports it is changing the page size, so a
                        // page change the control itself triggered is not echoed back into the
                        // selector.
                        if (controlFragment != null && controlFragment.mstbPageSize != null && !controlFragment.isChangingPageSize) {
                            controlFragment.mstbPageSize.setValue(position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Same selector sync for the per-item pager.
            mOnceItemViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        final LANPrintKitchenSettingControlFragment controlFragment = LANPrintKitchenSettingFragment.this.controlFragment;
                        if (controlFragment != null && controlFragment.mstbPageSize != null && !controlFragment.isChangingPageSize) {
                            controlFragment.mstbPageSize.setValue(position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Same selector sync for the split per-item pager.
            mOnceItemSplitViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        final LANPrintKitchenSettingControlFragment controlFragment = LANPrintKitchenSettingFragment.this.controlFragment;
                        if (controlFragment != null && controlFragment.mstbPageSize != null && !controlFragment.isChangingPageSize) {
                            controlFragment.mstbPageSize.setValue(position);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Must come first, because it fills printInfo, printInfoJson, the print data and the
            // four option lists that the control fragment receives next.
            loadPrintInfoFromCache();
            // Pass kitchen ID when creating LANPrintKitchenSettingControlFragment
            controlFragment = LANPrintKitchenSettingControlFragment.newInstance(kitchenId);
            // Data and options are set on the new instance before the transaction is committed, so
            // they are present before the control's own lifecycle callbacks run.
            controlFragment.initData(printInfoJson, printInfo, printInfoList, printDatas);
            controlFragment.setPrintOptions(k58BillOptions, k58OnceItemOptions, k80BillOptions, k80OnceItemOptions);
            // commit() is asynchronous, so the control's views may not exist when initPages runs.
            // That is why the first create call uses this.printInfo rather than asking the
            // control.
            getChildFragmentManager().beginTransaction().replace(R.id.containerControlFrag, controlFragment,
                    LANPrintKitchenSettingControlFragment.class.getSimpleName()).commit();
            initPages();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void initPages() {
        try {
            // Example: chose-once-item false and print-in-one-ticket true gives the combined
            // pages. Otherwise, print-once-item with split on gives the split pages, and without
            // split the per-item pages. If neither branch matches, no pager gets an adapter.
            if (!printInfo.isIsChoseOnceItem() && printInfo.isIsPrintInOneTicket()) {
                createBillPages();
            } else if (printInfo.isIsPrintOnceItem()) {
                if (printInfo.isIsPrintSplitItems()) {
                    createOnceItemSplitPages();
                } else {
                    createOnceItemPages();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Click back để lưu lại thiết lập
     */
    @OnClick(R.id.imgBtnBack)
    void onBack() {
        try {
            // Hides the keyboard with a delay, then leaves the unsaved-edit check and whatever
            // follows to the control. This method does not finish the activity itself.
            KeyboardUtils.hideSoftInputDelayed(getActivity(), imgBtnBack);
            controlFragment.checkUnsavedChanges();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onCancel() {
        try {
            // Focus moves to the control's IP field so the keyboard is hidden from that view. The
            // activity then finishes without calling saveSettings.
            controlFragment.edtIP.requestFocus();
            KeyboardUtils.hideSoftInput(getActivity(), controlFragment.edtIP);
            getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void onAccept() {
        try {
            // Same keyboard handling as cancel. Saving is delegated to the control, and the
            // activity is not finished here.
            controlFragment.edtIP.requestFocus();
            KeyboardUtils.hideSoftInput(getActivity(), controlFragment.edtIP);
            controlFragment.saveSettings();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns null before onActivityCreated has run.
     */
    public LANPrintKitchenSettingControlFragment getControlFragment() {
        return controlFragment;
    }

    public void hideAllPages() {
        try {
            // INVISIBLE keeps the pagers' space in the layout, unlike GONE.
            mViewPager.setVisibility(View.INVISIBLE);
            mOnceItemViewPager.setVisibility(View.INVISIBLE);
            mOnceItemSplitViewPager.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void createBillPages() {
        try {
            // This local shadows the field. It stays null on the first pass and later holds the
            // control's PrintInfo, while this.printInfo names the one loaded from cache.
            PrintInfo printInfo = null;
            if (!pagesCreated) {
                // First initialization
                k58KitchenBillFragment = K58KitchenBillFragment.newInstance(this.printInfo);
                k80KitchenBillFragment = K80KitchenBillFragment.newInstance(this.printInfo);
            } else {
                // Pages were created before: use the current settings
                printInfo = controlFragment.getPrintInfo();
                k58KitchenBillFragment = K58KitchenBillFragment.newInstance(printInfo);
                k80KitchenBillFragment = K80KitchenBillFragment.newInstance(printInfo);
            }

            // This order fixes the indexes: K58 at 0 and K80 at 1, matching the case labels in
            // printCurrentPage and the selector sync in initView.
            List<Fragment> listFragment = new ArrayList<>();
            listFragment.add(k58KitchenBillFragment);
            listFragment.add(k80KitchenBillFragment);
            // Each call makes a new adapter with fresh preview instances. Previews from an earlier
            // call are replaced, not reused.
            pageAdapter = new FragmentTabAdapter(getChildFragmentManager());
            pageAdapter.fragments.addAll(listFragment);
            mViewPager.setAdapter(pageAdapter);

            if (!pagesCreated) {
                // getPageType() is used directly as the pager index, so a page type of 1 opens on
                // the K80 preview.
                mViewPager.setCurrentItem(this.printInfo.getPageType());
            } else {
                mViewPager.setCurrentItem(printInfo.getPageType());
            }
            // Set after any creation, so every later create call of any layout reads the control's
            // PrintInfo.
            pagesCreated = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void createOnceItemPages() {
        try {
            // Same steps as createBillPages, for the per-item pager and its two previews.
            PrintInfo printInfo = null;
            if (!pagesCreated) {
                // First initialization
                k58OnceItemFragment = K58OnceItemKitchenBillFragment.newInstance(this.printInfo);
                k80OnceItemFragment = K80OnceItemKitchenBillFragment.newInstance(this.printInfo);
            } else {
                // Pages were created before: use the current settings
                printInfo = controlFragment.getPrintInfo();
                k58OnceItemFragment = K58OnceItemKitchenBillFragment.newInstance(printInfo);
                k80OnceItemFragment = K80OnceItemKitchenBillFragment.newInstance(printInfo);
            }

            List<Fragment> listFragment = new ArrayList<>();
            listFragment.add(k58OnceItemFragment);
            listFragment.add(k80OnceItemFragment);
            // Fresh adapter and previews on each call, with the same K58-then-K80 order.
            onceItemAdapter = new FragmentTabAdapter(getChildFragmentManager());
            onceItemAdapter.fragments.addAll(listFragment);
            mOnceItemViewPager.setAdapter(onceItemAdapter);

            if (!pagesCreated) {
                mOnceItemViewPager.setCurrentItem(this.printInfo.getPageType());
            } else {
                mOnceItemViewPager.setCurrentItem(printInfo.getPageType());
            }
            pagesCreated = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void createOnceItemSplitPages() {
        try {
            // Same steps as createBillPages, for the split per-item pager.
            PrintInfo printInfo = null;
            if (!pagesCreated) {
                // First initialization
                k58OnceItemSplitFragment = K58OnceItemSplitKitchenBillFragment.newInstance(this.printInfo);
                k80OnceItemSplitFragment = K80OnceItemSplitKitchenBillFragment.newInstance(this.printInfo);
            } else {
                // Pages were created before: use the current settings
                printInfo = controlFragment.getPrintInfo();
                k58OnceItemSplitFragment = K58OnceItemSplitKitchenBillFragment.newInstance(printInfo);
                k80OnceItemSplitFragment = K80OnceItemSplitKitchenBillFragment.newInstance(printInfo);
            }

            List<Fragment> listFragment = new ArrayList<>();
            listFragment.add(k58OnceItemSplitFragment);
            listFragment.add(k80OnceItemSplitFragment);
            // Fresh adapter and previews on each call, with the same K58-then-K80 order.
            onceItemSplitAdapter = new FragmentTabAdapter(getChildFragmentManager());
            onceItemSplitAdapter.fragments.addAll(listFragment);
            mOnceItemSplitViewPager.setAdapter(onceItemSplitAdapter);

            if (!pagesCreated) {
                mOnceItemSplitViewPager.setCurrentItem(this.printInfo.getPageType());
            } else {
                mOnceItemSplitViewPager.setCurrentItem(printInfo.getPageType());
            }
            pagesCreated = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void showBillPages() {
        try {
            // The pair is built lazily if either preview is missing. The other pagers are only
            // hidden, so their previews stay attached and the setters below still update them.
            if (k58KitchenBillFragment == null || k80KitchenBillFragment == null) {
                createBillPages();
            }

            mViewPager.setVisibility(View.VISIBLE);
            mOnceItemViewPager.setVisibility(View.INVISIBLE);
            mOnceItemSplitViewPager.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void showOnceItemPages() {
        try {
            // Builds the per-item pair on first use, then makes its pager the only visible one.
            if (k58OnceItemFragment == null || k80OnceItemFragment == null) {
                createOnceItemPages();
            }

            mViewPager.setVisibility(View.INVISIBLE);
            mOnceItemViewPager.setVisibility(View.VISIBLE);
            mOnceItemSplitViewPager.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void showOnceItemSplitPages() {
        try {
            // Builds the split pair on first use, then makes its pager the only visible one.
            if (k58OnceItemSplitFragment == null || k80OnceItemSplitFragment == null) {
                createOnceItemSplitPages();
            }

            mViewPager.setVisibility(View.INVISIBLE);
            mOnceItemViewPager.setVisibility(View.INVISIBLE);
            mOnceItemSplitViewPager.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public int getCurrentPageIndex() {
        // Returns 0 if the lookup throws.
        int currentItemIndex = 0;
        try {
            // Chooses the pager by which preview pair exists, not by which is visible: combined
            // first, then per-item, else split. Once the combined pair exists, its index is
            // returned even while another pager is shown.
            if ((k58KitchenBillFragment != null && k80KitchenBillFragment != null)) {
                currentItemIndex = mViewPager.getCurrentItem();
            } else if ((k58OnceItemFragment != null && k80OnceItemFragment != null)) {
                currentItemIndex = mOnceItemViewPager.getCurrentItem();
            } else {
                currentItemIndex = mOnceItemSplitViewPager.getCurrentItem();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return currentItemIndex;
    }

    public void setCurrentPage(int pageIndex) {
        try {
            // Unlike getCurrentPageIndex, this moves every pager that has at least one preview, so
            // all built pagers land on the same page size.
            if ((k58KitchenBillFragment != null || k80KitchenBillFragment != null)) {
                mViewPager.setCurrentItem(pageIndex);
            }
            if ((k58OnceItemFragment != null || k80OnceItemFragment != null)) {
                mOnceItemViewPager.setCurrentItem(pageIndex);
            }
            if ((k58OnceItemSplitFragment != null || k80OnceItemSplitFragment != null)) {
                mOnceItemSplitViewPager.setCurrentItem(pageIndex);
            }
        } catch (Exception e) {
            // Errors here go to printStackTrace instead of the shared exception logger.
            e.printStackTrace();
        }
    }

    // ========== METHODS FOR CONTROL INTERACTION ==========

    /**
     * Get actual PrintInfo
     * */
    public PrintInfo getPrintInfo() {
        // Returns the control's live PrintInfo, not this.printInfo. controlFragment must already
        // be set.
        return controlFragment.getPrintInfo();
    }

    /**
     * Applies the text style of the size type to the bill previews of the page type
     */
    public void setPaperLayout(PageType pageType, int sizeType, boolean isTwoLine) {
        // The size type is turned into a text style once and applied as the content style to each
        // existing preview of the given page type. The K58 split preview takes it through
        // setContentSize. Any other page type changes nothing.
        TextSizeUtils.TextStyle textSize = TextSizeUtils.getTextStyle(sizeType);
        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.applyContentStyle(textSize);
            }
            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.applyContentStyle(textSize);
            }
            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setContentSize(textSize);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.applyContentStyle(textSize);
            }
            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.applyContentStyle(textSize);
            }
            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.applyContentStyle(textSize);
            }
        }
    }

    /**
     * Applies the text style of the size type to the bill previews of the page type
     */
    public void setPaperPosition(PageType pageType, int sizeType, boolean isAboveBelow) {
        // Same style lookup as setPaperLayout, but applied as the header style. The K58 split
        // preview takes it through setHeaderSize.
        TextSizeUtils.TextStyle textSize = TextSizeUtils.getTextStyle(sizeType);
        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.applyHeaderStyle(textSize);
            }
            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.applyHeaderStyle(textSize);
            }
            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setHeaderSize(textSize);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.applyHeaderStyle(textSize);
            }
            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.applyHeaderStyle(textSize);
            }
            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.applyHeaderStyle(textSize);
            }
        }
    }

    /**
     * Set a print mode
     */
    public void setPrintMode(PageType pageType, PrintTemplate printTemplate) {
        // The template goes to each existing preview of the page type. The previews name the call
        // differently (setPrintTemplate, showTemplate, setTemplate), but all receive the same
        // value.
        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.setPrintTemplate(printTemplate);
            }
            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.showTemplate(printTemplate);
            }
            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setPrintTemplate(printTemplate);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.setPrintTemplate(printTemplate);
            }
            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.setPrintTemplate(printTemplate);
            }
            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.setTemplate(printTemplate);
            }
        }
    }

    /**
     * Set a paper cut
     */
    public void setPaperCut(PageType pageType, boolean isLeftToRight) {
        // The flag is passed to each existing preview's content-bold setter for the page type.
        // Previews not yet created are skipped.
        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.setBoldContent(isLeftToRight);
            }
            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.setContentBold(isLeftToRight);
            }
            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setContentBold(isLeftToRight);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.setContentBold(isLeftToRight);
            }
            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.setContentBold(isLeftToRight);
            }
            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.setContentBold(isLeftToRight);
            }
        }
    }

    /**
     * Set a feed paper
     */
    public void setFeedPaper(PageType pageType, boolean isFeedPaper) {
        // The flag is passed to each existing preview's header-bold setter for the page type.
        // Previews not yet created are skipped.
        if (pageType == PageType.K58) {
            if (k58KitchenBillFragment != null) {
                k58KitchenBillFragment.setBoldHeader(isFeedPaper);
            }
            if (k58OnceItemFragment != null) {
                k58OnceItemFragment.setHeaderBold(isFeedPaper);
            }
            if (k58OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setHeaderBold(isFeedPaper);
            }
        } else if (pageType == PageType.K80) {
            if (k80KitchenBillFragment != null) {
                k80KitchenBillFragment.setHeaderBold(isFeedPaper);
            }
            if (k80OnceItemFragment != null) {
                k80OnceItemFragment.setHeaderBold(isFeedPaper);
            }
            if (k80OnceItemSplitFragment != null) {
                k80OnceItemSplitFragment.setHeaderBold(isFeedPaper);
            }
        }
    }

    /**
     * Set a header visible
     */
    public void setHeaderVisible(boolean isVisible) {
        try {
            // A layout is updated only when both its K58 and K80 previews exist. The flag drives
            // setGuessQuantityVisible on both page sizes at once.
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setGuessQuantityVisible(isVisible);
                k80KitchenBillFragment.setGuessQuantityVisible(isVisible);
            }
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setGuessQuantityVisible(isVisible);
                k80OnceItemFragment.setGuessQuantityVisible(isVisible);
            }
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setGuessQuantityVisible(isVisible);
                k80OnceItemSplitFragment.setGuessQuantityVisible(isVisible);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set a content visible
     */
    public void setContentVisible(boolean isVisible) {
        try {
            // Drives the kitchen-bar visibility for both page sizes together, unlike the style
            // setters, which each take one page type.
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setKitchenBarVisible(isVisible);
                k80KitchenBillFragment.setKitchenBarVisible(isVisible);
            }
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setKitchenBarVisible(isVisible);
                k80OnceItemFragment.setKitchenBarVisible(isVisible);
            }
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setKitchenBarVisible(isVisible);
                k80OnceItemSplitFragment.setKitchenBarVisible(isVisible);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setSenderVisible(boolean isVisible) {
        try {
            // Same pair rule as the other visibility setters, applied to the sender line.
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setSenderVisible(isVisible);
                k80KitchenBillFragment.setSenderVisible(isVisible);
            }
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setSenderVisible(isVisible);
                k80OnceItemFragment.setSenderVisible(isVisible);
            }
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setSenderVisible(isVisible);
                k80OnceItemSplitFragment.setSenderVisible(isVisible);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Set a date visible
     */
    public void setDateVisible(boolean isVisible) {
        try {
            // Order date visibility, applied to both sizes of each built layout.
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setOrderDateVisible(isVisible);
                k80KitchenBillFragment.setOrderDateVisible(isVisible);
            }
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setOrderDateVisible(isVisible);
                k80OnceItemFragment.setOrderDateVisible(isVisible);
            }
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setOrderDateVisible(isVisible);
                k80OnceItemSplitFragment.setOrderDateVisible(isVisible);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Set a quantity visible
     */
    public void setQuantityVisible(boolean isVisible) {
        try {
            // The flag goes to setWaiterVisible on every built pair.
            if (k58KitchenBillFragment != null && k80KitchenBillFragment != null) {
                k58KitchenBillFragment.setWaiterVisible(isVisible);
                k80KitchenBillFragment.setWaiterVisible(isVisible);
            }
            if (k58OnceItemFragment != null && k80OnceItemFragment != null) {
                k58OnceItemFragment.setWaiterVisible(isVisible);
                k80OnceItemFragment.setWaiterVisible(isVisible);
            }
            if (k58OnceItemSplitFragment != null && k80OnceItemSplitFragment != null) {
                k58OnceItemSplitFragment.setWaiterVisible(isVisible);
                k80OnceItemSplitFragment.setWaiterVisible(isVisible);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Print current page
     */
    public void printCurrentPage() {
        try {
            // The index comes from getCurrentPageIndex, so it follows that method's pager
            // precedence.
            int currentPage = getCurrentPageIndex();

            // Only 0 and 1 are handled, and any other index prints nothing.
            switch (currentPage) {
                case 0: // K58
                    // Per-item output needs both the once-item checkbox and the control's
                    // each-item mode. The split checkbox then picks split over plain per-item, and
                    // otherwise the combined preview is used. Example: once-item checked,
                    // each-item mode on and split unchecked goes to the per-item preview.
                    if (controlFragment.cbPrintOnceItem.isChecked() && controlFragment.isEachItemMode) {
                        if (!controlFragment.cbPrintSplitItems.isChecked()) {
                            k58OnceItemFragment.showPrintFragment();
                        } else {
                            k58OnceItemSplitFragment.showPrintPreview();
                        }
                    } else {
                        // A preview that was never created is null here. The exception is logged
                        // and nothing is shown.
                        k58KitchenBillFragment.showPrintPreview();
                    }
                    break;

                case 1: // K80
                    // Same choice for K80. Its previews expose showPrintFragment and
                    // addPrintFragment where the K58 ones partly use showPrintPreview.
                    if (controlFragment.cbPrintOnceItem.isChecked() && controlFragment.isEachItemMode) {
                        if (!controlFragment.cbPrintSplitItems.isChecked()) {
                            k80OnceItemFragment.showPrintFragment();
                        } else {
                            k80OnceItemSplitFragment.showPrintFragment();
                        }
                    } else {
                        k80KitchenBillFragment.addPrintFragment();
                    }
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
