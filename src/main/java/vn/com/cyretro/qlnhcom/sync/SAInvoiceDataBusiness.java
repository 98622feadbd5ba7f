/*
 * Converts sales-invoice entities (invoice, detail lines, payments, coupon, VAT info) into
 * SynchronizeData records and bundles them for the sync queue. Each builder copies the table name,
 * the entity's own ID as ObjectID, the owning invoice's RefID, the entity's edit mode as Action
 * and its Gson JSON as Data. The createSAInvoiceDataSyncData overloads serialise a list of those
 * records into the Data of one outer "SAInvoiceData" record with a new UUID.
 * insertSAInvoiceDataToSyncQueue then stores that outer record with the INSERT action.
 */
package vn.com.cyretro.qlnhcom.sync;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

public class SAInvoiceDataBusiness {
    /**
     * Returns null for a null invoice or when building throws; both ObjectID and RefID are the
     * invoice's RefID, because the invoice is its own reference.
     */
    public static SynchronizeData buidSynchronizeDataForSAInvoice(SAInvoiceBase sAInvoiceBase) {
        SynchronizeData synchronizeData = null;
        try {
            if (sAInvoiceBase != null) {
                synchronizeData = new SynchronizeData();
                synchronizeData.setTableName("SAInvoice");
                synchronizeData.setObjectID(sAInvoiceBase.getRefID());
                synchronizeData.setRefID(sAInvoiceBase.getRefID());
                synchronizeData.setData(GsonHelper.getGson().toJson(sAInvoiceBase));
                synchronizeData.setAction(sAInvoiceBase.getEditMode());
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return synchronizeData;
    }

    /**
     * ObjectID is the coupon's own ID and RefID links it to its invoice; returns null for a null
     * coupon or when building throws.
     */
    public static SynchronizeData buidSynchronizeDataForSAInvoiceCoupon(SAInvoiceCouponBase sAInvoiceCouponBase) {
        SynchronizeData synchronizeData = null;
        try {
            if (sAInvoiceCouponBase != null) {
                synchronizeData = new SynchronizeData();
                synchronizeData.setTableName("SAInvoiceCoupon");
                synchronizeData.setObjectID(sAInvoiceCouponBase.getSAInvoiceCouponID());
                synchronizeData.setRefID(sAInvoiceCouponBase.getRefID());
                synchronizeData.setAction(sAInvoiceCouponBase.getEditMode());
                synchronizeData.setData(GsonHelper.getGson().toJson(sAInvoiceCouponBase));

            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return synchronizeData;
    }

    /**
     * tạo dữ liệu đồng bộ cho {@link  SAInvoiceDetailBase}
     */
    public static List<SynchronizeData> buidSynchronizeDataForSAInvoiceDetail
    (List<SAInvoiceDetailBase> lstSAInvoiceDetailBases) {
        // A null or empty input gives an empty list, never null; null elements are skipped. An
        // exception is logged and the records built before it are still returned.
        List<SynchronizeData> lstSynchronizeData = new ArrayList<>();
        try {
            if (lstSAInvoiceDetailBases != null && lstSAInvoiceDetailBases.size() > 0) {
                for (SAInvoiceDetailBase sAInvoiceDetailBase : lstSAInvoiceDetailBases) {
                    if (sAInvoiceDetailBase != null) {
                        SynchronizeData synchronizeData = new SynchronizeData();
                        synchronizeData.setTableName("SAInvoiceDetail");
                        synchronizeData.setObjectID(sAInvoiceDetailBase.getRefDetailID());
                        synchronizeData.setRefID(sAInvoiceDetailBase.getRefID());
                        synchronizeData.setData(GsonHelper.getGson().toJson(sAInvoiceDetailBase));
                        synchronizeData.setAction(sAInvoiceDetailBase.getEditMode());
                        lstSynchronizeData.add(synchronizeData);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return lstSynchronizeData;
    }

    /**
     * tạo dữ liệu đồng bộ cho {@link  SAInvoicePaymentBase}
     */
    public static List<SynchronizeData> buidSynchronizeDataForSAInvoicePayment
    (List<SAInvoicePaymentBase> lstSAInvoicePaymentBases) {
        // Same rules as the detail builder: an empty list for null or empty input, null payments
        // skipped, and a partial list kept if an exception occurs.
        List<SynchronizeData> lstSynchronizeData = new ArrayList<>();
        try {
            if (lstSAInvoicePaymentBases != null && lstSAInvoicePaymentBases.size() > 0) {
                for (SAInvoicePaymentBase sAInvoicePaymentBase : lstSAInvoicePaymentBases) {
                    if (sAInvoicePaymentBase != null) {
                        SynchronizeData synchronizeData = new SynchronizeData();
                        synchronizeData.setTableName("SAInvoicePayment");
                        synchronizeData.setObjectID(sAInvoicePaymentBase.getSAInvoicePaymentID());
                        synchronizeData.setRefID(sAInvoicePaymentBase.getRefID());
                        synchronizeData.setData(GsonHelper.getGson().toJson(sAInvoicePaymentBase));
                        synchronizeData.setAction(sAInvoicePaymentBase.getEditMode());
                        lstSynchronizeData.add(synchronizeData);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return lstSynchronizeData;
    }

    /**
     * build {@link  vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAVATInfoBase}
     */
    public static SynchronizeData buildSynchronizeDataForSAVATInfo(SAVATInfoBase sAVATInfoBase) {
        SynchronizeData synchronizeData = null;
        try {
            if (sAVATInfoBase != null) {
                synchronizeData = new SynchronizeData();
                synchronizeData.setTableName(SynchronizeController.SAVATInfo);
                synchronizeData.setObjectID(sAVATInfoBase.getVATID());
                synchronizeData.setRefID(sAVATInfoBase.getRefID());
                synchronizeData.setAction(sAVATInfoBase.getEditMode());
                synchronizeData.setData(GsonHelper.getGson().toJson(sAVATInfoBase));

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return synchronizeData;
    }

    /**
     * The invoice must not be null, because its RefID is read directly at the end. Records are
     * listed in order: invoice, details, payments, coupon. For example, an invoice with two detail
     * lines, one payment and a coupon yields a five-element JSON array in Data.
     */
    public static SynchronizeData createSAInvoiceDataSyncData(
            SAInvoiceBase sAInvoiceBase
            , List<SAInvoiceDetailBase> lstSAInvoiceDetailBases
            , List<SAInvoicePaymentBase> lstSAInvoicePaymentBases
            , SAInvoiceCouponBase sAInvoiceCouponBase) {
        List<SynchronizeData> lstSynchronizeDatas = new ArrayList<>();
        SynchronizeData synchronizeData = null;
        synchronizeData = SAInvoiceDataBusiness.buidSynchronizeDataForSAInvoice(sAInvoiceBase);
        if (synchronizeData != null) {
            lstSynchronizeDatas.add(synchronizeData);
        }

        List<SynchronizeData> listSyncData = SAInvoiceDataBusiness.buidSynchronizeDataForSAInvoiceDetail
                (lstSAInvoiceDetailBases);
        if (listSyncData != null) {
            if (listSyncData.size() > 0) {
                lstSynchronizeDatas.addAll(listSyncData);
            }
        }

        List<SynchronizeData> listSyncDataPayment = SAInvoiceDataBusiness.buidSynchronizeDataForSAInvoicePayment
                (lstSAInvoicePaymentBases);
        if (listSyncDataPayment != null) {
            if (listSyncDataPayment.size() > 0) {
                lstSynchronizeDatas.addAll(listSyncDataPayment);
            }
        }

        SynchronizeData synchronizeDataAfter = SAInvoiceDataBusiness.buidSynchronizeDataForSAInvoiceCoupon(sAInvoiceCouponBase);
        if (synchronizeDataAfter != null) {
            lstSynchronizeDatas.add(synchronizeDataAfter);
        }
        // The outer record has no Action here; insertSAInvoiceDataToSyncQueue sets INSERT on it.
        SynchronizeData synchronizeDataResult = new SynchronizeData();
        synchronizeDataResult.setData(GsonHelper.getGson().toJson(lstSynchronizeDatas));
        synchronizeDataResult.setTableName("SAInvoiceData");
        synchronizeDataResult.setSynchronizeID(MISACommon.generateUuid());
        synchronizeDataResult.setRefID(sAInvoiceBase.getRefID());
        synchronizeDataResult.setObjectID(sAInvoiceBase.getRefID());
        return synchronizeDataResult;
    }

    /**
     * đưa dữ liệu hóa đơn vào hàng đợi đồng bộ
     */
    public static boolean insertSAInvoiceDataToSyncQueue(
            SynchronizeData synchronizeData) {
        // The outer record is always queued as INSERT, whatever edit modes the inner records
        // carry, and it is wrapped in a one-element list because insertSync takes a list.
        synchronizeData.setAction(EnumSyncAction.INSERT.getValue());
        List<SynchronizeData> lstSynchronizeData = new ArrayList<>();
        lstSynchronizeData.add(synchronizeData);
        return SynchronizeDataDB.getInstance().insertSync(lstSynchronizeData, true);
    }

    /**
     * tạo object  {@link  SynchronizeData}
     */
    public static SynchronizeData createSAInvoiceDataSyncData(
            String invoiceRef
            , SAVATInfoBase sAVATInfoBase) {
        // Bundles only the VAT record under the given invoice reference; a null VAT record leaves
        // Data as the empty JSON array "[]".
        List<SynchronizeData> lstSynchronizeDatas = new ArrayList<>();
        SynchronizeData synchronizeData = null;
        synchronizeData = SAInvoiceDataBusiness.buildSynchronizeDataForSAVATInfo(sAVATInfoBase);
        if (synchronizeData != null) {
            lstSynchronizeDatas.add(synchronizeData);
        }
        SynchronizeData synchronizeDataResult = new SynchronizeData();
        synchronizeDataResult.setData(GsonHelper.getGson().toJson(lstSynchronizeDatas));
        synchronizeDataResult.setTableName("SAInvoiceData");
        synchronizeDataResult.setSynchronizeID(MISACommon.generateUuid());
        synchronizeDataResult.setRefID(invoiceRef);
        synchronizeDataResult.setObjectID(invoiceRef);
        return synchronizeDataResult;
    }
}
