/*
 * Gson type token that keeps the List<Order> element type at runtime.
 */
package vn.com.cyretro.qlnhcom.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;

class SendKitchenBarFailedDialogClosure extends TypeToken<List<Order>> {
}
