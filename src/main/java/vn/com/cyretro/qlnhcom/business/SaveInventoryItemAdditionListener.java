/*
 * Completes the RxJava emitter behind a save of an addition through the web service. A response is
 * parsed as JSON into a service result; on a success result the addition is copied into a base
 * entity and saved locally, then the result is emitted either way. Parse or save exceptions and
 * request errors end the Single with an error instead.
 */
package vn.com.cyretro.qlnhcom.business;

import io.reactivex.rxjava3.core.SingleEmitter;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemAdditionDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemAdditionBase;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;
import vn.com.cyretro.qlnhcom.service.entites.Base5FoodServiceResult;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

class SaveInventoryItemAdditionListener implements IRequestListener<String> {
    final InventoryItemAdditionBusiness business;
    final InventoryItemAddition addition;
    final SingleEmitter emitter;

    SaveInventoryItemAdditionListener(InventoryItemAdditionBusiness business, InventoryItemAddition addition, SingleEmitter emitter) {
        this.business = business;
        this.addition = addition;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Gson returns null for an empty or null JSON body, so the next call throws and the
            // exception path emits an error.
            Base5FoodServiceResult base5AFoodServiceResult = GsonHelper.getGson().fromJson(response, Base5FoodServiceResult.class);
            if (base5AFoodServiceResult.isSuccess()) {
                InventoryItemAdditionBase inventoryItemAdditionBase = new InventoryItemAdditionBase();
                EntityMapper.copyProperties(inventoryItemAdditionBase, this.addition);
                InventoryItemAdditionDB.getInstance().saveData(inventoryItemAdditionBase);
            }
            // A result that reports failure still arrives through onSuccess, so subscribers must
            // check isSuccess themselves.
            this.emitter.onSuccess(base5AFoodServiceResult);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            this.emitter.onError(ex);
        }
    }

    @Override
    public void onError(RequestError error, String data) {
        // The error's message is the response data; the RequestError itself is not passed on.
        this.emitter.onError(new Exception(data));
    }
}
