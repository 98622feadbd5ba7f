/*
 * Assembles an EventSAInvoiceChanged event for an invoice, with its details, payments and optional
 * order reference, and posts it on the application bus. create() links a single EventBase into the
 * event, so setEmployee and prepareEvent write into the same shared object. Callers set the
 * invoice and the event type, and optionally an employee, an order, details and payments. send2
 * then sends on the calling thread. sendInBackground first loads any deferred parts from SQLite on
 * a new thread. The include flags mark details or payments that are still to be loaded by
 * sendInBackground.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.eventsourcing.aggregate.AggregateItem;
import vn.com.cyretro.qlnhcom.eventsourcing.aggregate.SAInvoiceAggregate;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.event.EventSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

/** Builder class dùng để tạo Event Invoice. */
public class EventSAInvoiceBuilder implements EventBuilder {

    /**
     * This is the object that prepareEvent fills and every send method posts.
     */
    private EventSAInvoiceChanged changedEvent;
    private SAInvoiceAggregate aggregate;
    /**
     * The same object that changedEvent holds. User fields written here by setEmployee survive
     * prepareEvent, which fills them only when they are still null.
     */
    private EventBase eventBase;
    private EnumEventType.EnumOrderEventType orderEventType;
    /**
     * Used only to convert detail and payment lists into their base types. The aggregate JSON is
     * written with GsonHelper's instance instead.
     */
    private Gson gson;
    /**
     * True means the list still has to be loaded in sendInBackground. setDetails and setPayments
     * clear these flags whenever event sourcing is on.
     */
    private boolean includeDetails;
    private boolean includePayments;
    private String refNo;

    /**
     * setInvoice and setInvoiceFromEntity clear it. When it is set, sendInBackground reloads the
     * invoice by refNo before sending.
     */
    private boolean useStoredInvoice;

    public static EventSAInvoiceBuilder create() {
        EventSAInvoiceBuilder builder = new EventSAInvoiceBuilder();
        // Exceptions here are swallowed without logging.
        try {
            builder.changedEvent = new EventSAInvoiceChanged();
            builder.aggregate = new SAInvoiceAggregate();
            builder.gson = new Gson();
            builder.eventBase = new EventBase();
            builder.changedEvent.setEventBase(builder.eventBase);
        } catch (Exception e) {
        }
        return builder;
    }

    public EventSAInvoiceChanged prepareEvent() {
        try {
            // Requires both the invoice and orderEventType to be set. Any exception is swallowed
            // silently, and the event is returned with whatever fields were set before the
            // failure.
            eventBase.setEventID(MISACommon.generateUuid());
            // The invoice's RefNo becomes the aggregate number, and its RefID the aggregate ID.
            eventBase.setAggregateNo(aggregate.getSAInvoice().getRefNo());
            eventBase.setAggregateID(aggregate.getSAInvoice().getRefID());
            eventBase.setAggregateData(buildAggregateData(aggregate));
            eventBase.setAggregateName(EnumEventType.AggregateType.SAInvoice.name());
            eventBase.setAggregateType(EnumEventType.AggregateType.SAInvoice.getValue());
            eventBase.setCreatedDate(new Date());
            eventBase.setEventType(orderEventType.getValue());
            eventBase.setEventName(orderEventType.name());
            // Falls back to the invoice's ModifiedBy for both name and code when setEmployee did
            // not supply them.
            if (eventBase.getUserName() == null) {
                eventBase.setUserName(aggregate.getSAInvoice().getModifiedBy());
            }
            if (eventBase.getUserCode() == null) {
                eventBase.setUserCode(aggregate.getSAInvoice().getModifiedBy());
            }

        } catch (Exception e) {
        }
        return changedEvent;
    }

    /**
     * Sends on the calling thread with whatever lists the aggregate already holds. The include
     * flags are ignored and dataLoaded is not set.
     */
    public void send2() {
        if (!AppConfig.cachedEventSourcingEnabled) {
            return;
        }

        prepareEvent();
        MyApplication.getInstance().getBus().send(changedEvent);
    }

    /** Chạy trên thread riêng */
    public void sendInBackground() {
        // Checked before the thread starts, so when event sourcing is off nothing is loaded from
        // SQLite.
        if (!AppConfig.cachedEventSourcingEnabled) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // refNo is used as a RefID for the stored-invoice lookup, and as the key for
                    // details and payments unless the aggregate's RefID replaces it below.
                    String invoiceRefID = refNo;
                    if (useStoredInvoice) {
                        SAInvoice saInvoice =
                            SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoiceByRefID(invoiceRefID);
                        // Copies the stored row into a new SAInvoiceBase in the aggregate.
                        setInvoiceFromEntity(saInvoice);
                    } else {
                        invoiceRefID = aggregate.getSAInvoice().getRefID();
                    }
                    // Loads only what setIncludeDetails(true) deferred. setDetails clears the flag
                    // again.
                    if (includeDetails) {
                        List<SAInvoiceDetail> details =
                            SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoiceDetailByRefID(invoiceRefID);
                        setDetails(details);
                    }
                    if (includePayments) {
                        List<SAInvoicePayment> payments =
                            SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoicePaymentByRefID(invoiceRefID);
                        setPayments(payments);
                    }
                    // Set before prepareEvent, so it is already on the event when the event is
                    // sent.
                    changedEvent.setDataLoaded(true);
                    // Runs after loading, so the serialized aggregate data includes the lists that
                    // were just read.
                    prepareEvent();
                    MyApplication.getInstance().getBus().send(changedEvent);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }).start();
    }

    /**
     * Build lại đối tượng thành chuỗi json
     * @param aggregate đối tượng source
     * @return chuỗi json
     */
    private String buildAggregateData(SAInvoiceAggregate aggregate) {

        // Produces a JSON array of AggregateItems in a fixed order: SAInvoice, SAInvoiceDetail,
        // SAInvoicePayment, then OrderReference only when it is set. Each item's jsonValue is
        // itself a JSON string. The detail and payment items are always present, and a list that
        // was never set serializes as "null".
        StringBuilder sb = new StringBuilder();
        List<AggregateItem> entities = new ArrayList<>();
        AggregateItem itemInvoice = new AggregateItem();
        itemInvoice.setEntityName("SAInvoice");
        List<SAInvoiceBase> invoiceList = new ArrayList<>();
        // Wrapping the invoice in a list gives it the same array shape as the other entities.
        invoiceList.add(aggregate.getSAInvoice());

        itemInvoice.setJsonValue(GsonHelper.getGson().toJson(invoiceList));
        entities.add(itemInvoice);

        AggregateItem itemDetail = new AggregateItem();
        itemDetail.setEntityName("SAInvoiceDetail");
        itemDetail.setJsonValue(GsonHelper.getGson().toJson(aggregate.getSAInvoiceDetail()));
        entities.add(itemDetail);

        AggregateItem itemPayment = new AggregateItem();
        itemPayment.setEntityName("SAInvoicePayment");
        itemPayment.setJsonValue(GsonHelper.getGson().toJson(aggregate.getSAInvoicePayment()));
        entities.add(itemPayment);

        if (aggregate.getOrderReference() != null) {
            AggregateItem itemOrder = new AggregateItem();
            itemOrder.setEntityName("OrderReference");
            itemOrder.setJsonValue(GsonHelper.getGson().toJson(aggregate.getOrderReference()));
            entities.add(itemOrder);
        }

        sb.append(GsonHelper.getGson().toJson(entities));
        return sb.toString();
    }

    public EventSAInvoiceBuilder setEmployee(EmployeeBase modifiedBy) {
        // A null employee leaves the user fields for prepareEvent's ModifiedBy fallback.
        if (modifiedBy != null) {
            try {
                eventBase.setUserCode(modifiedBy.getEmployeeCode());
                eventBase.setUserName(modifiedBy.getFullName());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        return this;
    }

    public EventSAInvoiceBuilder setOrderEventType(EnumEventType.EnumOrderEventType eventType) {
        orderEventType = eventType;
        return this;
    }

    public EventSAInvoiceBuilder setDetails(List<SAInvoiceDetail> details) {
        try {
            // With event sourcing off, the list is ignored and includeDetails keeps its value.
            if (!AppConfig.cachedEventSourcingEnabled) {
                return this;
            }

            // Cleared before the conversion, so a failed conversion still counts as loaded.
            includeDetails = false;

            Type listType = new TypeToken<List<SAInvoiceDetailBase>>() {

            }.getType();
            // Round-trips the list through JSON to turn SAInvoiceDetail objects into
            // SAInvoiceDetailBase. A null list comes back null.
            List<SAInvoiceDetailBase> list = gson.fromJson(gson.toJson(details), listType);
            aggregate.setSAInvoiceDetail(list);
        } catch (Exception e) {
        }
        return this;
    }

    public EventSAInvoiceBuilder setIncludeDetails(boolean value) {
        try {
            // false means "load the details now": they are read synchronously by the invoice's
            // RefID on the calling thread; true defers loading to sendInBackground.
            if (!value && AppConfig.cachedEventSourcingEnabled) {
                try {
                    List<SAInvoiceDetail> details =
                        SQLiteSAInvoiceBL.getInstance()
                            .getSAInvoiceDetailByRefID(aggregate.getSAInvoice().getRefID());
                    setDetails(details);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
            // Assigned after the load. With false the flag stays cleared, and with true loading is
            // left to sendInBackground.
            includeDetails = value;
        } catch (Exception e) {
        }
        return this;
    }

    public EventSAInvoiceBuilder setPayments(List<SAInvoicePayment> payments) {
        try {
            if (!AppConfig.cachedEventSourcingEnabled) {
                return this;
            }

            // Cleared before the conversion, so a failure still leaves payments counted as loaded.
            includePayments = false;

            Type listType = new TypeToken<List<SAInvoicePaymentBase>>() {

            }.getType();
            // JSON round-trip that converts SAInvoicePayment objects to SAInvoicePaymentBase. A
            // null list comes back null.
            List<SAInvoicePaymentBase> list =
                gson.fromJson(gson.toJson(payments), listType);
            aggregate.setSAInvoicePayment(list);
        } catch (Exception e) {
        }
        return this;
    }

    public EventSAInvoiceBuilder setIncludePayments(boolean value) {
        try {
            // As with details: false loads payments by the invoice's RefID right away on this
            // thread, true defers loading to sendInBackground.
            if (!value && AppConfig.cachedEventSourcingEnabled) {
                try {
                    List<SAInvoicePayment> payments =
                        SQLiteSAInvoiceBL.getInstance()
                            .getSAInvoicePaymentByRefID(aggregate.getSAInvoice().getRefID());
                    setPayments(payments);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
            // Assigned after the load, so false keeps payments loaded now and true defers loading
            // to sendInBackground.
            includePayments = value;
        } catch (Exception e) {
        }
        return this;
    }

    public EventSAInvoiceBuilder setOrder(Order order) {
        // A null order keeps any earlier reference. Otherwise the reference is replaced by a
        // one-element list holding only the order's ID and number.
        if (order == null) {
            return this;
        }
        List<OrderReference> orders = new ArrayList<>();
        OrderReference orderReference = new OrderReference();
        orderReference.setOrderID(order.getOrderID());
        orderReference.setOrderNo(order.getOrderNo());
        orders.add(orderReference);
        aggregate.setOrderReference(orders);
        return this;
    }

    public EventSAInvoiceBuilder setInvoice(SAInvoiceBase invoice) {
        try {
            // Stores the given object itself in the aggregate.
            aggregate.setSAInvoice(invoice);
            useStoredInvoice = false;
        } catch (Exception e) {
        }
        return this;
    }

    public EventSAInvoiceBuilder setInvoiceFromEntity(SAInvoice invoice) {
        try {
            SAInvoiceBase invoiceBase = new SAInvoiceBase();
            // Copies the entity's properties into a new SAInvoiceBase so the aggregate holds the
            // base type.
            EntityMapper.copyProperties(invoiceBase, invoice);
            aggregate.setSAInvoice(invoiceBase);
            useStoredInvoice = false;
        } catch (Exception e) {
        }
        return this;
    }
}
