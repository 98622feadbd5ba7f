/*
 * Assembles an order-change event and sends it on the application bus. Callers get a builder from
 * newInstance and chain setters that fill an OrderAggregate and the linked EventBase. They then
 * call publish to build and send on the calling thread, or loadAndPublish to read deferred parts
 * from the database on a background thread first. Each load flag marks data that loadAndPublish
 * must still read, and each setter that supplies that data clears its flag. buildEvent stamps the
 * EventBase and serialises the aggregate into AggregateData; both publishing paths do nothing
 * while AppConfig.cachedEventSourcingEnabled is false.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

import android.text.TextUtils;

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
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.eventsourcing.aggregate.AggregateItem;
import vn.com.cyretro.qlnhcom.eventsourcing.aggregate.OrderAggregate;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.SAInvoiceReference;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.SyncReference;
import vn.com.cyretro.qlnhcom.eventsourcing.event.EventOrderChanged;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class EventOrderBuilder implements EventBuilder {
    /**
     * Returned by every buildEvent call. It wraps eventBase, so a second build overwrites the same
     * event object instead of creating a new one.
     */
    private EventOrderChanged changed;
    private EventBase eventBase;
    /**
     * Used only for the type-converting JSON round trips in setDinningTableReferences and
     * setOrderDetails; the aggregate itself is serialised with GsonHelper's instance.
     */
    private Gson gson;
    private OrderAggregate aggregate;
    private EnumEventType.EnumOrderEventType eventType;
    /**
     * When true, loadAndPublish reads the order by orderId on its background thread. setOrder and
     * withOrder clear it.
     */
    private boolean loadOrderById;
    /**
     * When true, loadAndPublish queries OrderDetail rows for the order ID. Supplying details
     * directly clears it.
     */
    private boolean loadOrderDetails;
    private boolean loadDinningTables;
    /**
     * Fallback aggregate ID for buildEvent and the key for both immediate and deferred lookups. It
     * is set by withOrderIdLookup and withOrder.
     */
    private String orderId;
    /**
     * When true, loadAndPublish wraps its reads in one transaction on MSDBManager's database.
     */
    private boolean useTransaction;


    /**
     * Accepts an event only when both AggregateNo and AggregateID are set. AggregateNo comes only
     * from an aggregate order, so an event built with just an order ID is rejected. publish
     * applies this check; loadAndPublish sends without it.
     */
    private boolean isValidChange(EventOrderChanged changed){
        if(changed.getEventBase().getAggregateNo() == null || changed.getEventBase().getAggregateID() == null)
            return false;

        return true;
    }

    public static void ignore(String value){

    }

    /**
     * Produces a JSON array of AggregateItem entries, each pairing an entity's simple class name
     * with the JSON of a list. Order, OrderDetail and DinningTableReference entries are always
     * present, even when their value is null. OrderReference, SAInvoiceReference and SyncReference
     * entries appear only when set. For example, an order with details and tables but no
     * references yields three entries.
     */
    private String toAggregateJson(OrderAggregate orderAggregate){

        StringBuilder marshallerDto = new StringBuilder();
        List<AggregateItem> aggregateItems = new ArrayList<>();

        AggregateItem orderItem = new AggregateItem();
        orderItem.setEntityName(vn.com.cyretro.qlnhcom.object.Order.class.getSimpleName());
        // The single order is wrapped in a one-element list so that every entry's JSON value is an
        // array.
        List<OrderBase> list = new ArrayList<>();
        list.add(orderAggregate.getOrder());
        orderItem.setJsonValue(GsonHelper.getGson().toJson(list));

        aggregateItems.add(orderItem);

        AggregateItem orderDetailsItem = new AggregateItem();
        orderDetailsItem.setEntityName(vn.com.cyretro.qlnhcom.object.OrderDetail.class.getSimpleName());
        orderDetailsItem.setJsonValue(GsonHelper.getGson().toJson(orderAggregate.getOrderDetail()));
        aggregateItems.add(orderDetailsItem);

        AggregateItem dinningTableReferenceItem = new AggregateItem();
        dinningTableReferenceItem.setEntityName(vn.com.cyretro.qlnhcom.object.DinningTableReference.class.getSimpleName());
        dinningTableReferenceItem.setJsonValue(GsonHelper.getGson().toJson(orderAggregate.getDinningTableReference()));
        aggregateItems.add(dinningTableReferenceItem);

        if (orderAggregate.getOrderReference() != null) {
            AggregateItem orderReferenceItem = new AggregateItem();
            orderReferenceItem.setEntityName(OrderReference.class.getSimpleName());
            orderReferenceItem.setJsonValue(GsonHelper.getGson().toJson(orderAggregate.getOrderReference()));
            aggregateItems.add(orderReferenceItem);
        }

        if (orderAggregate.getSAInvoiceReference() != null) {
            AggregateItem invoiceReferenceItem = new AggregateItem();
            invoiceReferenceItem.setEntityName(SAInvoiceReference.class.getSimpleName());
            invoiceReferenceItem.setJsonValue(GsonHelper.getGson().toJson(orderAggregate.getSAInvoiceReference()));
            aggregateItems.add(invoiceReferenceItem);
        }

        if (orderAggregate.getSyncReference() != null) {
            AggregateItem syncReferenceItem = new AggregateItem();
            syncReferenceItem.setEntityName(SyncReference.class.getSimpleName());
            syncReferenceItem.setJsonValue(GsonHelper.getGson().toJson(orderAggregate.getSyncReference()));
            aggregateItems.add(syncReferenceItem);
        }

        marshallerDto.append(GsonHelper.getGson().toJson(aggregateItems));

        return marshallerDto.toString();

    }

    /**
     * Links eventBase into changed, so values later set on eventBase appear in the event that gets
     * sent. Any failure is swallowed, and the partly built builder is still returned.
     */
    public static EventOrderBuilder newInstance(){
        EventOrderBuilder builder = new EventOrderBuilder();
        try{
            builder.changed = new EventOrderChanged();
            builder.aggregate = new OrderAggregate();
            builder.gson = new Gson();
            builder.eventBase = new EventBase();
            builder.changed.setEventBase(builder.eventBase);
            builder.useTransaction = false;

        }catch (Exception ex){

        }
        return  builder;

    }

    /**
     * Replaces any earlier sync reference with a one-element list holding both dates.
     */
    public EventOrderBuilder  withSyncReference(Date lastSyncOld, Date lastSyncNew){

        List<SyncReference> syncReferences = new ArrayList<SyncReference>();

        SyncReference item = new SyncReference();
        item.setLastSyncDateOld(lastSyncOld);
        item.setLastSyncDateNew(lastSyncNew);
        syncReferences.add(item);

        this.aggregate.setSyncReference(syncReferences);

        return this;
    }

    /**
     * Generates a fresh EventID and CreatedDate on each call. AggregateID starts as orderId and is
     * replaced by the aggregate order's ID when an order is present. A null eventType throws at
     * getValue; the exception is logged and the event is returned with only the fields set before
     * that point.
     */
    public EventOrderChanged buildEvent(){

        try {
            this.eventBase.setEventID(MISACommon.generateUuid());
            this.eventBase.setAggregateName(EnumEventType.AggregateType.Order.name());
            this.eventBase.setAggregateType(EnumEventType.AggregateType.Order.getValue());
            this.eventBase.setCreatedDate(new Date());
            this.eventBase.setEventType(this.eventType.getValue());
            this.eventBase.setEventName(this.eventType.name());
            this.eventBase.setAggregateID(this.orderId);
            if (aggregate != null) {
                OrderBase orderBase = this.aggregate.getOrder();
                if (orderBase != null) {
                    this.eventBase.setAggregateNo(orderBase.getOrderNo());
                    this.eventBase.setAggregateID(orderBase.getOrderID());
                    // The user fields fall back to the order's ModifiedBy only when withEmployee
                    // has not set them. In that case name and code get the same value.
                    if(this.eventBase.getUserName() == null) {
                        this.eventBase.setUserName(orderBase.getModifiedBy());
                    }
                    if(this.eventBase.getUserCode() == null) {
                        this.eventBase.setUserCode(orderBase.getModifiedBy());
                    }
                }
                this.eventBase.setAggregateData(this.toAggregateJson(aggregate));
            }
        }catch (Exception ex){

            MISACommon.logException(ex);
        }
        return this.changed;
    }

    /**
     * Builds and sends on the calling thread using whatever the aggregate holds now, ignoring the
     * load flags. An event lacking AggregateNo or AggregateID is dropped without notice.
     */
    public void publish() {

        if(!AppConfig.cachedEventSourcingEnabled)
            return;

        EventOrderChanged changed = buildEvent();
        if(isValidChange(changed))
            MyApplication.getInstance().getBus().send(changed);

    }

    /**
     * Runs the deferred reads on a new thread, then marks the event as data-loaded and sends it.
     * The thread reads and writes this same builder, including its aggregate and eventBase, after
     * this method returns. Any exception ends an open transaction and is logged, and no event is
     * sent.
     */
    public void loadAndPublish(){

        if(!AppConfig.cachedEventSourcingEnabled)
            return;
        final EventOrderBuilder eventOrderBuilder = this;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // True only between beginTransaction and the commit, so the catch block knows
                // whether it still has to end the transaction.
                boolean transactionOpen = false;
                try {
                    String orderID = eventOrderBuilder.orderId;
                    if (eventOrderBuilder.useTransaction) {
                        MSDBManager.getSingleton().database.beginTransaction();
                        transactionOpen = true;
                    }

                    if (eventOrderBuilder.loadOrderById) {
                        vn.com.cyretro.qlnhcom.object.Order o = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                        eventOrderBuilder.setOrder(o);
                    } else {
                        // Without a lookup, the ID comes from the aggregate's order. If no order
                        // was set this throws, the catch logs it, and nothing is sent.
                        orderID = eventOrderBuilder.aggregate.getOrder().getOrderID();
                    }

                    if (eventOrderBuilder.loadOrderDetails) {
                        // Escape quotes so the ID cannot break out of the SQL literal
                        String escapedOrderID = orderID == null ? null : orderID.replace("'", "''");
                        // For example, the ID O'1 produces WHERE OrderID = 'O''1'.
                        List<OrderDetailBase> orderDetailBaseList = OrderDetailDB.getInstance().getAll("SELECT * FROM [OrderDetail] WHERE OrderID = '" + escapedOrderID + "'");
                        eventOrderBuilder.withOrderDetailBases(orderDetailBaseList);
                    }

                    if (eventOrderBuilder.loadDinningTables) {
                        List<DinningTableReference> dinningTableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID);
                        eventOrderBuilder.setDinningTableReferences(dinningTableReferenceList);
                    }

                    if (eventOrderBuilder.useTransaction) {
                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                        // Cleared before endTransaction so that, if that call throws, the catch
                        // block does not end the transaction a second time.
                        transactionOpen = false;
                        MSDBManager.getSingleton().database.endTransaction();
                    }
                    // Set only on this path, so receivers can tell a background-loaded event from
                    // one sent by publish.
                    eventOrderBuilder.changed.setDataLoaded(true);
                    MyApplication.getInstance().getBus().send(eventOrderBuilder.buildEvent());
                }catch (Exception ex){
                    if (transactionOpen) {
                        MSDBManager.getSingleton().database.endTransaction();
                    }

                    MISACommon.logException(ex);
                }
            }
        });

        thread.start();

    }

    /**
     * Converts DinningTableReference objects to DinningTableReferenceBase by serialising them to
     * JSON and parsing the result back. Only fields whose JSON names match the base type survive
     * the conversion. The flag is cleared first, so if the conversion fails the flag stays cleared
     * while the aggregate keeps its old list.
     */
    public EventOrderBuilder setDinningTableReferences(List<DinningTableReference> dinningTableReferenceList) {
        try {
            this.loadDinningTables = false;
            Type type= new TypeToken<List<DinningTableReferenceBase>>() {}.getType();
            List<DinningTableReferenceBase> tableReferenceBaseList = gson.fromJson(gson.toJson(dinningTableReferenceList), type);
            this.aggregate.setDinningTableReference(tableReferenceBaseList);
        }catch (Exception ignored){

        }
        return this;
    }

    /**
     * With false, the table references are read now for the current orderId, so withOrderId or
     * withOrder must be called first. With true, the read is left to loadAndPublish. Unlike
     * setLoadOrderDetails, this immediate read does not check cachedEventSourcingEnabled.
     */
    public EventOrderBuilder setLoadDinningTables(boolean loadDinningTables) {
        try {
            if (!loadDinningTables) {
                setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId));
            }
            this.loadDinningTables = loadDinningTables;
        }catch (Exception ignored){

        }
        return this;
    }

    /**
     * A null employee leaves the user fields for buildEvent to fill from the order.
     */
    public EventOrderBuilder withEmployee(EmployeeBase employeeBase) {

        try {
            if(employeeBase != null) {
                this.eventBase.setUserCode(employeeBase.getEmployeeCode());
                this.eventBase.setUserName(employeeBase.getFullName());
            }
        }
        catch (Exception ex){
            MISACommon.logException(ex);
        }

        return this;
    }


    public EventOrderBuilder withEventType(EnumEventType.EnumOrderEventType type){
        this.eventType  = type;
        return this;
    }

    public EventOrderBuilder setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
        return this;
    }

    /**
     * Uses the same JSON round trip as setDinningTableReferences to turn OrderDetail objects into
     * OrderDetailBase. Failures are swallowed.
     */
    public EventOrderBuilder setOrderDetails(List<OrderDetail> orderDetailList) {
        try {
            this.loadOrderDetails = false;
            Type type= new TypeToken<List<OrderDetailBase>>() {}.getType();
            List<OrderDetailBase> aList= gson.fromJson(gson.toJson(orderDetailList), type);
            this.aggregate.setOrderDetail(aList);
        }catch (Exception ex){

        }
        return this;
    }


    /**
     * With false, details are read now by this.orderId, but only while event caching is enabled.
     * With true, loadAndPublish reads them with its own query. As with the table flag, the order
     * ID must already be set.
     */
    public EventOrderBuilder setLoadOrderDetails(boolean loadOrderDetails) {
        try {
            if(!loadOrderDetails) {
                if (AppConfig.cachedEventSourcingEnabled) {
                    try {
                        List<OrderDetailBase> orderDetailBaseList = SQLiteOrderBL.getInstance().getOrderDetailBaseByOrderID(this.orderId);
                        this.aggregate.setOrderDetail(orderDetailBaseList);
                    }catch (Exception ex){
                        MISACommon.logException(ex);
                    }
                }
            }
            this.loadOrderDetails = loadOrderDetails;
        }catch (Exception ex){

        }
        return this;
    }


    /**
     * Stores the list as given, without conversion, and cancels any deferred detail load.
     */
    public EventOrderBuilder withOrderDetailBases(List<OrderDetailBase> orderDetailBaseList) {
        this.loadOrderDetails = false;
        this.aggregate.setOrderDetail(orderDetailBaseList);
        return this;
    }

    public EventOrderBuilder withOrderId(String orderId) {

        withOrderIdLookup(orderId, false);
        return this;
    }

    /**
     * With lookup false and caching enabled, the order is read now through setOrder; with lookup
     * true, the read waits for loadAndPublish. orderId is stored after the read, so the immediate
     * read uses the argument. A failed read is logged and the ID is still kept.
     */
    public EventOrderBuilder withOrderIdLookup(String orderId, boolean lookup) {
        try {
            this.loadOrderById = lookup;
            if (!lookup) {

                if(AppConfig.cachedEventSourcingEnabled) {
                    try {
                        vn.com.cyretro.qlnhcom.object.Order o = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                        setOrder(o);
                    }catch (Exception ex){
                        MISACommon.logException(ex);
                    }
                }
            }
            this.orderId = orderId;
        }catch (Exception ignored){

        }
        return this;
    }

    /**
     * A null order is stored, and the following getOrderID then throws. The exception is
     * swallowed, leaving the previous orderId and the lookup flag unchanged.
     */
    public EventOrderBuilder withOrder(OrderBase orderBase) {
        try {
            this.aggregate.setOrder(orderBase);
            this.orderId = orderBase.getOrderID();
            this.loadOrderById = false;
        }catch (Exception ignored){

        }
        return this;
    }

    /**
     * Copies the order's properties into a new OrderBase through EntityMapper. A null order makes
     * the block throw before the copy; the exception is swallowed and the aggregate keeps its
     * previous order.
     */
    public EventOrderBuilder setOrder(vn.com.cyretro.qlnhcom.object.Order order){
        try {
            OrderBase orderBase = new OrderBase();
            String.format("%s_%s", TextUtils.isEmpty(order.getDeviceID()) ? "" : order.getDeviceID(), AppConfig.localHostAddress);
            EntityMapper.copyProperties(orderBase, order);
            this.aggregate.setOrder(orderBase);
            this.loadOrderById = false;
        }catch (Exception ignored){

        }
        return this;
    }

    /**
     * Stores the list as given. Passing null removes the OrderReference entry from the aggregate
     * JSON.
     */
    public EventOrderBuilder withOrderReferences(List<OrderReference> orderReferences) {

        this.aggregate.setOrderReference(orderReferences);
        return this;
    }

    /**
     * Records the invoice's RefID and RefNo as a one-element reference list. This method has no
     * try block, so a null invoice throws to the caller.
     */
    public EventOrderBuilder withSAInvoiceReference(SAInvoice sAInvoice) {

        List<SAInvoiceReference> invoiceReferences = new ArrayList<>();

        SAInvoiceReference item = new SAInvoiceReference();
        item.setSAInvoiceID(sAInvoice.getRefID());
        item.setSAInvoiceNo(sAInvoice.getRefNo());

        invoiceReferences.add(item);

        this.aggregate.setSAInvoiceReference(invoiceReferences);
        return this;
    }
}
