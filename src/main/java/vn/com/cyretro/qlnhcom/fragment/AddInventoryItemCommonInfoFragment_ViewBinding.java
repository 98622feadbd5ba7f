/*
 * Binds the views of an inventory item form's layout into fields of
 * AddInventoryItemCommonInfoFragment with Butter Knife, and routes clicks on ten of them to the
 * fragment's handler methods. The constructor runs once with the inflated root view. It fills
 * every view field on the fragment and attaches a debouncing click listener to each clickable
 * view, keeping that view in a private field here. unbind() reverses both steps: it nulls the
 * fragment's fields and detaches those listeners. It may be called only once per binding, since it
 * uses the cleared target as its guard.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.com.R;

public class AddInventoryItemCommonInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; it is set in the constructor and set to null by
   * unbind(), and that null is what makes a second unbind() fail.
   */
  private AddInventoryItemCommonInfoFragment target;

  /**
   * This field and the nine like it below keep the raw clicked views, so unbind() can still reach
   * them to remove listeners after the fragment's own fields for them have been nulled.
   */
  private View viewItemKitchenNameLabel;

  private View viewClearItemCode;

  private View viewClearItemName;

  private View viewClearItemKitchenName;

  private View viewAddUnit;

  private View viewPrice;

  private View viewAddCategory;

  private View viewFoodIndexType;

  private View viewOriginalPrice;

  private View viewImage;

  /**
   * Must run on the main thread because it touches views and sets listeners. Each required lookup
   * throws IllegalStateException, with the quoted field description in its message, if the id is
   * missing from source or the view is not of the expected class. A layout that lacks any one of
   * these ids therefore fails here rather than later with a null field.
   */
  @UiThread
  public AddInventoryItemCommonInfoFragment_ViewBinding(
      final AddInventoryItemCommonInfoFragment target, View source) {
    this.target = target;

    // Scratch holder reused for each clickable view, so the same reference can be cast into the
    // fragment field, saved in a private field and given a listener.
    View view;
    target.lnCommonInfo = Utils.findRequiredViewAsType(source, R.id.lnCommonInfo, "field 'lnCommonInfo'", LinearLayout.class);
    target.lnDetailInfo = Utils.findRequiredViewAsType(source, R.id.lnDetailInfo, "field 'lnDetailInfo'", LinearLayout.class);
    target.lnAddInventoryCategory = Utils.findRequiredViewAsType(source, R.id.lnAddInventoryCategory, "field 'lnAddInventoryCategory'", LinearLayout.class);
    // The field prefix et does not match the layout id prefix ed; the binding goes by the id, so a
    // renamed id must be changed here too.
    target.etName = Utils.findRequiredViewAsType(source, R.id.edName, "field 'etName'", EditText.class);
    target.etItemKitchenName = Utils.findRequiredViewAsType(source, R.id.edItemKitchenName, "field 'etItemKitchenName'", EditText.class);
    // For clickable views the lookup and the cast are two steps, unlike the single
    // findRequiredViewAsType calls. The untyped View is needed for the saved field and the
    // listener, and the description names both the field and the handler method for error
    // messages.
    view = Utils.findRequiredView(source, R.id.tvItemKitchenNameLabel, "field 'tvItemKitchenNameLabel' and method 'showHelpForItemKitchenName'");
    target.tvItemKitchenNameLabel = Utils.castView(view, R.id.tvItemKitchenNameLabel, "field 'tvItemKitchenNameLabel'", TextView.class);
    viewItemKitchenNameLabel = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled. A quick double tap on the label then calls showHelpForItemKitchenName once, not
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHelpForItemKitchenName();
      }
    });
    // The three clear buttons follow the same pattern, each calling its own clear method on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.imgBtnClearItemCode, "field 'imgBtnClearItemCode' and method 'clearItemCode'");
    target.imgBtnClearItemCode = Utils.castView(view, R.id.imgBtnClearItemCode, "field 'imgBtnClearItemCode'", ImageButton.class);
    viewClearItemCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearItemCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearItemName, "field 'imgBtnClearItemName' and method 'clearItemName'");
    target.imgBtnClearItemName = Utils.castView(view, R.id.imgBtnClearItemName, "field 'imgBtnClearItemName'", ImageButton.class);
    viewClearItemName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearItemName();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearItemKitchenName, "field 'imgBtnClearItemKitchenName' and method 'clearItemKitchenName'");
    target.imgBtnClearItemKitchenName = Utils.castView(view, R.id.imgBtnClearItemKitchenName, "field 'imgBtnClearItemKitchenName'", ImageButton.class);
    viewClearItemKitchenName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearItemKitchenName();
      }
    });
    // etCode is bound between clickable views; the order of lookups does not matter to the result,
    // because each one reads only from source.
    target.etCode = Utils.findRequiredViewAsType(source, R.id.edCode, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgBtnAddUnit, "field 'imgBtnAddUnit' and method 'addNewUnit'");
    target.imgBtnAddUnit = Utils.castView(view, R.id.imgBtnAddUnit, "field 'imgBtnAddUnit'", ImageButton.class);
    viewAddUnit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewUnit();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // A click listener on the price EditText sends taps to enterPrice. The fragment therefore
    // handles the tap itself and does not rely only on typing into the field.
    view = Utils.findRequiredView(source, R.id.edPrice, "field 'etPrice' and method 'enterPrice'");
    target.etPrice = Utils.castView(view, R.id.edPrice, "field 'etPrice'", EditText.class);
    viewPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterPrice();
      }
    });
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
    target.tvEditPhoto = Utils.findRequiredViewAsType(source, R.id.tvEditPhoto, "field 'tvEditPhoto'", TextView.class);
    target.tvQuantityCombo = Utils.findRequiredViewAsType(source, R.id.tvQuantityCombo, "field 'tvQuantityCombo'", TextView.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.edDescription, "field 'etDescription'", EditText.class);
    target.relInventoryType = Utils.findRequiredViewAsType(source, R.id.relInventoryType, "field 'relInventoryType'", RelativeLayout.class);
    target.lnInventoryType = Utils.findRequiredViewAsType(source, R.id.lnInventoryType, "field 'lnInventoryType'", LinearLayout.class);
    target.lnInventoryItemName = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemName, "field 'lnInventoryItemName'", LinearLayout.class);
    target.lnInventoryItemKitchenName = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemKitchenName, "field 'lnInventoryItemKitchenName'", LinearLayout.class);
    target.lnInventoryItemCode = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemCode, "field 'lnInventoryItemCode'", LinearLayout.class);
    target.lnUnit = Utils.findRequiredViewAsType(source, R.id.lnUnit, "field 'lnUnit'", LinearLayout.class);
    target.lnMaterial = Utils.findRequiredViewAsType(source, R.id.lnMaterial, "field 'lnMaterial'", LinearLayout.class);
    target.spnMaterial = Utils.findRequiredViewAsType(source, R.id.spnMaterial, "field 'spnMaterial'", Spinner.class);
    target.lnPrice = Utils.findRequiredViewAsType(source, R.id.lnPrice, "field 'lnPrice'", LinearLayout.class);
    target.lnDescription = Utils.findRequiredViewAsType(source, R.id.lnDescription, "field 'lnDescription'", LinearLayout.class);
    target.lnAddUnit = Utils.findRequiredViewAsType(source, R.id.lnAddUnit, "field 'lnAddUnit'", LinearLayout.class);
    // Tapping the add-category button calls addNewInventoryCategory, which is kept in
    // viewAddCategory for unbind().
    view = Utils.findRequiredView(source, R.id.imgBtnAddCategory, "field 'imgBtnAddCategory' and method 'addNewInventoryCategory'");
    target.imgBtnAddCategory = Utils.castView(view, R.id.imgBtnAddCategory, "field 'imgBtnAddCategory'", ImageButton.class);
    viewAddCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewInventoryCategory();
      }
    });
    target.lnInventoryItemCategory = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemCategory, "field 'lnInventoryItemCategory'", LinearLayout.class);
    // The whole food index layout is clickable, so a tap anywhere in it, not only on
    // spnFoodIndexType, calls clickIndexLayout.
    view = Utils.findRequiredView(source, R.id.layoutFoodIndexType, "field 'layoutFoodIndexType' and method 'clickIndexLayout'");
    target.layoutFoodIndexType = Utils.castView(view, R.id.layoutFoodIndexType, "field 'layoutFoodIndexType'", RelativeLayout.class);
    viewFoodIndexType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIndexLayout();
      }
    });
    target.relDrinkType = Utils.findRequiredViewAsType(source, R.id.relDrinkType, "field 'relDrinkType'", RelativeLayout.class);
    target.swIsFeature = Utils.findRequiredViewAsType(source, R.id.swIsFeature, "field 'swIsFeature'", SwitchCompat.class);
    target.lnIsFeature = Utils.findRequiredViewAsType(source, R.id.lnIsFeature, "field 'lnIsFeature'", LinearLayout.class);
    // Unlike etPrice, this field keeps the ed prefix of its id; taps call selectOriginalPrice.
    view = Utils.findRequiredView(source, R.id.edOriginalPrice, "field 'edOriginalPrice' and method 'selectOriginalPrice'");
    target.edOriginalPrice = Utils.castView(view, R.id.edOriginalPrice, "field 'edOriginalPrice'", EditText.class);
    viewOriginalPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectOriginalPrice();
      }
    });
    target.tvTitleBottom = Utils.findRequiredViewAsType(source, R.id.tvTitleBottom, "field 'tvTitleBottom'", TextView.class);
    target.lnOriginalPrice = Utils.findRequiredViewAsType(source, R.id.lnOriginalPrice, "field 'lnOriginalPrice'", LinearLayout.class);
    target.swChangeByTime = Utils.findRequiredViewAsType(source, R.id.swChangeByTime, "field 'swChangeByTime'", SwitchCompat.class);
    target.lnChangeByTime = Utils.findRequiredViewAsType(source, R.id.lnChangeByTime, "field 'lnChangeByTime'", LinearLayout.class);
    target.spnCookAt = Utils.findRequiredViewAsType(source, R.id.spnCookAt, "field 'spnCookAt'", Spinner.class);
    // The field lnCookAt is looked up by the id lbCookAt. The two names differ, so renaming either
    // one means editing this line.
    target.lnCookAt = Utils.findRequiredViewAsType(source, R.id.lbCookAt, "field 'lnCookAt'", LinearLayout.class);
    target.swNotSale = Utils.findRequiredViewAsType(source, R.id.swNotSale, "field 'swNotSale'", SwitchCompat.class);
    target.swShowInMenu = Utils.findRequiredViewAsType(source, R.id.swShowInMenu, "field 'swShowInMenu'", SwitchCompat.class);
    target.lnNotSale = Utils.findRequiredViewAsType(source, R.id.lnNotSale, "field 'lnNotSale'", LinearLayout.class);
    target.lnShowInMenu = Utils.findRequiredViewAsType(source, R.id.lnShowInMenu, "field 'lnShowInMenu'", LinearLayout.class);
    // The frame around the photo is the click target for clickPhoto, so taps on imgPhoto or
    // tvEditPhoto inside it reach the same handler when those children do not consume the click
    // themselves.
    view = Utils.findRequiredView(source, R.id.frImage, "field 'frImage' and method 'clickPhoto'");
    target.frImage = Utils.castView(view, R.id.frImage, "field 'frImage'", FrameLayout.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhoto();
      }
    });
    // spnCategoryType is filled from the id spnInventoryType, another case where the field name
    // and the id differ.
    target.spnCategoryType = Utils.findRequiredViewAsType(source, R.id.spnInventoryType, "field 'spnCategoryType'", Spinner.class);
    target.lnFoodIndexType = Utils.findRequiredViewAsType(source, R.id.lnFoodIndexType, "field 'lnFoodIndexType'", LinearLayout.class);
    target.spnFoodIndexType = Utils.findRequiredViewAsType(source, R.id.spnFoodIndexType, "field 'spnFoodIndexType'", Spinner.class);
    target.lnDrinkType = Utils.findRequiredViewAsType(source, R.id.lnDrinkType, "field 'lnDrinkType'", LinearLayout.class);
    target.spnDrinkType = Utils.findRequiredViewAsType(source, R.id.spnDrinkType, "field 'spnDrinkType'", Spinner.class);
    target.spnInventoryCategory = Utils.findRequiredViewAsType(source, R.id.spnInventoryCategory, "field 'spnInventoryCategory'", Spinner.class);
    target.lnRelatedOrderDetail = Utils.findRequiredViewAsType(source, R.id.lnRelatedOrderDetail, "field 'lnRelatedOrderDetail'", LinearLayout.class);
    target.rvRelatedOrderDetailList = Utils.findRequiredViewAsType(source, R.id.rvRelatedOrderDetailList, "field 'rvRelatedOrderDetailList'", RecyclerView.class);
    target.progressImage = Utils.findRequiredViewAsType(source, R.id.progressImage, "field 'progressImage'", ProgressBar.class);
    // The TabLayout comes from the Material Components library; like every other view here, it
    // must be present in the inflated layout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.spnUnit = Utils.findRequiredViewAsType(source, R.id.spnUnit, "field 'spnUnit'", Spinner.class);
    target.llTaxRate = Utils.findRequiredViewAsType(source, R.id.llTaxRate, "field 'llTaxRate'", LinearLayout.class);
    target.spnTaxRate = Utils.findRequiredViewAsType(source, R.id.spnTaxRate, "field 'spnTaxRate'", Spinner.class);
  }

  /**
   * Must be called once, after the fragment's views are no longer in use. A second call reaches
   * the guard with a null target and throws "Bindings already cleared."
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before clearing the field, so the rest of the method can
    // still null the fragment's fields after this.target is set to null.
    AddInventoryItemCommonInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before any other work means even a call that later fails counts as
    // cleared, so a retry throws instead of running again.
    this.target = null;

    // Nulling every bound field lets the fragment drop its references to the old view hierarchy.
    // Code in the fragment that reads these fields after unbind() will see null.
    target.lnCommonInfo = null;
    target.lnDetailInfo = null;
    target.lnAddInventoryCategory = null;
    target.etName = null;
    target.etItemKitchenName = null;
    target.tvItemKitchenNameLabel = null;
    target.imgBtnClearItemCode = null;
    target.imgBtnClearItemName = null;
    target.imgBtnClearItemKitchenName = null;
    target.etCode = null;
    target.imgBtnAddUnit = null;
    target.progressBar = null;
    target.etPrice = null;
    target.imgPhoto = null;
    target.tvEditPhoto = null;
    target.tvQuantityCombo = null;
    target.etDescription = null;
    target.relInventoryType = null;
    target.lnInventoryType = null;
    target.lnInventoryItemName = null;
    target.lnInventoryItemKitchenName = null;
    target.lnInventoryItemCode = null;
    target.lnUnit = null;
    target.lnMaterial = null;
    target.spnMaterial = null;
    target.lnPrice = null;
    target.lnDescription = null;
    target.lnAddUnit = null;
    target.imgBtnAddCategory = null;
    target.lnInventoryItemCategory = null;
    target.layoutFoodIndexType = null;
    target.relDrinkType = null;
    target.swIsFeature = null;
    target.lnIsFeature = null;
    target.edOriginalPrice = null;
    target.tvTitleBottom = null;
    target.lnOriginalPrice = null;
    target.swChangeByTime = null;
    target.lnChangeByTime = null;
    target.spnCookAt = null;
    target.lnCookAt = null;
    target.swNotSale = null;
    target.swShowInMenu = null;
    target.lnNotSale = null;
    target.lnShowInMenu = null;
    target.frImage = null;
    target.spnCategoryType = null;
    target.lnFoodIndexType = null;
    target.spnFoodIndexType = null;
    target.lnDrinkType = null;
    target.spnDrinkType = null;
    target.spnInventoryCategory = null;
    target.lnRelatedOrderDetail = null;
    target.rvRelatedOrderDetailList = null;
    target.progressImage = null;
    target.tabLayout = null;
    target.spnUnit = null;
    target.llTaxRate = null;
    target.spnTaxRate = null;

    // The anonymous listeners capture the fragment. Setting each listener to null stops the ten
    // saved views from keeping the fragment reachable and stops late clicks from calling handlers
    // on a fragment whose fields are already null. Each saved field is then cleared as well.
    viewItemKitchenNameLabel.setOnClickListener(null);
    viewItemKitchenNameLabel = null;
    viewClearItemCode.setOnClickListener(null);
    viewClearItemCode = null;
    viewClearItemName.setOnClickListener(null);
    viewClearItemName = null;
    viewClearItemKitchenName.setOnClickListener(null);
    viewClearItemKitchenName = null;
    viewAddUnit.setOnClickListener(null);
    viewAddUnit = null;
    viewPrice.setOnClickListener(null);
    viewPrice = null;
    viewAddCategory.setOnClickListener(null);
    viewAddCategory = null;
    viewFoodIndexType.setOnClickListener(null);
    viewFoodIndexType = null;
    viewOriginalPrice.setOnClickListener(null);
    viewOriginalPrice = null;
    // viewImage is the last of the ten saved views; once it is cleared, this binding holds no
    // views and no fragment.
    viewImage.setOnClickListener(null);
    viewImage = null;
  }
}
