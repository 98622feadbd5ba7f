/*
 * Converts phone numbers between local and international forms using the selling country's code,
 * matches phone numbers by their digits, and sets the customer-count views. The country code is
 * found by matching the stored national location ID against a country list parsed from an asset
 * JSON file, and every lookup rereads that file. Normalizing strips non-digits and replaces a
 * leading country code with "0". buildInternationalPhone drops that leading "0" and prefixes the
 * code again.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.object.Country;
import vn.com.cyretro.qlnhcom.object.National;

/**
 * Xử lý data của khách hàng
 */
public class CustomerBusiness {

    /**
     * ghép mã quốc gia vào số điện thoại đã chuẩn hóa
     */
    public static String buildInternationalPhone(String phone) {
        try {
            // Example with code "84": "+84 912 345 678" gives digits "84912345678", normalized
            // "0912345678", local "912345678", result "84912345678". Normalizing and formatting
            // each look up the country code, so the asset is read twice.
            String normalized = CustomerBusiness.normalizePhoneNumber(phone);
            if (TextUtils.isEmpty(normalized)) return "";
            String localPhone = normalized.startsWith("0")
                    ? normalized.substring(1)
                    : normalized;
            return String.format("%s%s", CustomerBusiness.getCountryCode(), localPhone);
        } catch (Exception e) {
            // Any failure gives an empty string instead of throwing.
            return "";
        }
    }


    public static String getCountryCode() {
        // Stays empty when no national is stored, the asset is empty, no location ID matches, or
        // an exception is logged.
        String countryCode = "";
        try {
            //lấy ra thông tin quốc gia bán hàng
            National national = SQLiteFeatureBL.getInstance().getMyNational();
            if (national != null) {
                String dataJson = MISACommon.readAssetFile(MyApplication.getAppContext(), "data/country");
                /*Lấy ra kiểu dữ liệu mảng của List Country*/
                Type typeOfObjectList = new TypeToken<ArrayList<Country>>() {
                }.getType();
                /*Convert dữ liệu json sang danh sách quốc gia*/
                if (!TextUtils.isEmpty(dataJson)) {
                    List<Country> countryList = GsonHelper.getGson().fromJson(dataJson, typeOfObjectList);
                    if (countryList != null) {
                        for (Country country : countryList) {
                            //tìm quốc gia có LocationID trùng với quốc gia bán hàng
                            if (TextUtils.equals(country.getLocationID(), national.getLocationID())) {
                                return country.getCountryCode();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return countryCode;
    }


    public static String stripNonDigits(String input) {
        String filtered = "";
        try {
            if (TextUtils.isEmpty(input)) return filtered;
            // Example: "(091) 234-5678" becomes "0912345678". Null or empty input returns ""; on
            // an exception the input comes back unchanged.
            return input.replaceAll("[\\D]", ""); // loại tất cả ngoại trừ [0-9]
        } catch (Exception e) {
            MISACommon.logException(e);
            return input;
        }
    }




    //Chuẩn hóa số điện thoại
    public static String normalizePhoneNumber(String phoneNumber) {
        String normalized = "";
        try {
            if (!TextUtils.isEmpty(phoneNumber)) {
                normalized = stripNonDigits(phoneNumber);
                String countryCode = getCountryCode();
                //chuyển về dạng đầu số 0
                if (!TextUtils.isEmpty(countryCode) && normalized.startsWith(countryCode)) {
                    normalized = "0" + normalized.substring(countryCode.length());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return normalized;
    }


    public static boolean isPhoneMatch(String dbPhone, String inputPhone) {//so sánh số diện thoại
        try {
            String cleanedDbPhone  = stripNonDigits(dbPhone);//số điện thoại trong database
            String cleanedInput    = stripNonDigits(inputPhone);//số điện thoại nhập vào từ khách hàng

            // An input with no digits falls back to the raw text for the substring test.
            if (TextUtils.isEmpty(cleanedInput)) {
                cleanedInput = inputPhone;
            }

            // This is a substring test, not equality: stored "0912345678" matches input "345678".
            // A stored number with no digits gives false.
            if (!TextUtils.isEmpty(cleanedDbPhone)) {
                return cleanedDbPhone.contains(cleanedInput);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }



    public static void updatePaxIconAndCount(View layoutCustomer, ImageView ivCustomer, TextView tvCustomerCount, int countCustomer) {
        // With this option on, the whole block is hidden and the count text is not updated.
        if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
            layoutCustomer.setVisibility(View.GONE);
        } else {
            layoutCustomer.setVisibility(View.VISIBLE);
            // Filled icon for a positive count, outline icon for zero or below.
            if (countCustomer > 0) {
                ivCustomer.setImageResource(R.drawable.ic_vector_customer_fill);
            } else {
                ivCustomer.setImageResource(R.drawable.ic_vector_customer);
            }
            tvCustomerCount.setText(String.format(Locale.getDefault(), "%s", countCustomer));
        }
    }

    /**
     * Same visibility rule as updatePaxIconAndCount, without changing the icon.
     */
    public static void updatePaxCount(View layoutCustomer, TextView tvCustomerCount, int countCustomer) {
        if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
            layoutCustomer.setVisibility(View.GONE);
        } else {
            layoutCustomer.setVisibility(View.VISIBLE);
            tvCustomerCount.setText(String.format(Locale.getDefault(), "%s", countCustomer));
        }
    }
}
