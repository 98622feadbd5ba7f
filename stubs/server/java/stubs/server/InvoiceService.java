package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the MobileService.svc methods of VAT invoices (SAVATInfo rows), the online invoice
 * search, Cambodia invoice customers (CustomerCam), the Philippines device books (InvoiceAutoID)
 * and close book (CloseBook), customer debts (AccountObjectLedger: one row per voucher a customer
 * owes on, AccountObjectID = the customer; the store adds the row of a debt payment it is sent;
 * a receipt is kept as CAReceipt or BADeposit with its lines and takes the amounts off), manager confirmations (RequestConfirm) and, on
 * PublicService.svc, a notification's content. All answers are read from the store.
 */
final class InvoiceService {
    private final CompanyStore store;

    InvoiceService(CompanyStore store) {
        this.store = store;
    }

    private static boolean inDays(JsonObject row, String field, Long from, Long to) {
        Long date = Wire.parseDate(Wire.str(row, field));
        return (from == null || date != null && date >= from) && (to == null || date != null && date < to + 86_400_000L);
    }

    private static Long day(String text) {
        Long date = Wire.parseDate(text);
        return date == null ? null : Wire.parseDate(Wire.formatDate(date).substring(0, 10));
    }

    // region VAT invoices

    /** SearchVATInvoice: common + {keySearch, fromDate, toDate}; Envelope<[VATSAInvoice]> of the VAT infos made in those days whose invoice number, customer, company or tax code has the text. */
    Wire.Reply searchVATInvoice(JsonObject body) {
        String key = Wire.str(body, "keySearch");
        String text = key == null ? "" : key.trim().toLowerCase();
        Long from = day(Wire.str(body, "fromDate"));
        Long to = day(Wire.str(body, "toDate"));
        List<JsonObject> rows = store.where("SAVATInfo", row -> inDays(row, "CreatedDate", from, to)
                && (text.isEmpty() || Wire.contains(row, text, "RefNo", "CustomerName", "CompanyName", "TaxCode", "FullReceiptNo")));
        JsonObject output = MenuService.output(true, 0, null);
        output.addProperty("Data", Wire.array(rows).toString());
        return Wire.wrapped(output);
    }

    private JsonObject invoiceOutput(JsonObject invoice) {
        JsonObject output = MenuService.output(invoice != null, 0, invoice == null ? "Invoice not found" : null);
        if (invoice != null) {
            String refId = Wire.str(invoice, "RefID");
            List<JsonObject> vatInfos = store.byRefId("SAVATInfo", refId);
            output.add("SAInvoice", invoice);
            output.add("SAInvoiceDetails", Wire.array(store.byRefId("SAInvoiceDetail", refId)));
            output.add("SAInvoicePayments", Wire.array(store.byRefId("SAInvoicePayment", refId)));
            List<JsonObject> coupons = store.byRefId("SAInvoiceCoupon", refId);
            output.add("SAInvoiceCoupon", coupons.isEmpty() ? null : coupons.get(0));
            output.add("SAVATInfos", Wire.array(vatInfos));
            output.add("VATInfo", vatInfos.isEmpty() ? null : vatInfos.get(vatInfos.size() - 1));
        }
        return output;
    }

    /** GetSAInvoiceByRefNo: common + {RefNo, OrganizationUnitID}; SAInvoiceOutput of the branch's invoice with that number. */
    Wire.Reply getSAInvoiceByRefNo(JsonObject body) {
        String refNo = Wire.str(body, "RefNo");
        String branchId = Wire.str(body, "OrganizationUnitID") != null ? Wire.str(body, "OrganizationUnitID") : Wire.str(body, "BranchID");
        List<JsonObject> invoices = store.where("SAInvoice", row -> refNo != null && refNo.trim().equalsIgnoreCase(Wire.str(row, "RefNo"))
                && (branchId == null || Wire.str(row, "BranchID") == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId)));
        return Wire.wrapped(invoiceOutput(invoices.isEmpty() ? null : invoices.get(0)));
    }

    /** GetSAVATInfoByRefID: common + RefID; SAInvoiceOutput with the invoice's VAT infos. */
    Wire.Reply getSAVATInfoByRefId(JsonObject body) {
        return Wire.wrapped(invoiceOutput(store.find("SAInvoice", Wire.str(body, "RefID"))));
    }

    /** SaveVATInvoice: common + CreateVATInvoiceParam {BranchID, SAVATInfo}; the VAT info of an invoice the store has, given the branch's next FullReceiptNo. SAInvoiceOutput {VATInfo, NewFullReceiptNo}. */
    Wire.Reply saveVATInvoice(JsonObject body) {
        JsonObject vat = body.has("SAVATInfo") && body.get("SAVATInfo").isJsonObject() ? body.getAsJsonObject("SAVATInfo") : null;
        if (vat == null || store.find("SAInvoice", Wire.str(vat, "RefID")) == null) {
            return Wire.wrapped(MenuService.output(false, 0, "The VAT info names no invoice of the server"));
        }
        if (Wire.str(vat, "VATID") == null || Wire.str(vat, "VATID").isEmpty()) {
            vat.addProperty("VATID", UUID.randomUUID().toString());
        }
        if (Wire.parseDate(Wire.str(vat, "CreatedDate")) == null) {
            vat.addProperty("CreatedDate", Wire.now());
        }
        if (Wire.str(vat, "BranchID") == null) {
            vat.addProperty("BranchID", Wire.str(body, "BranchID"));
        }
        if (Wire.str(vat, "FullReceiptNo") == null || Wire.str(vat, "FullReceiptNo").isEmpty()) {
            String branchId = Wire.str(vat, "BranchID");
            long numbered = store.where("SAVATInfo", row -> Wire.str(row, "FullReceiptNo") != null
                    && (branchId == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId))).size();
            vat.addProperty("FullReceiptNo", String.format("%06d", numbered + 1));
        }
        store.put("SAVATInfo", null, vat);
        JsonObject output = invoiceOutput(store.find("SAInvoice", Wire.str(vat, "RefID")));
        output.add("VATInfo", store.find("SAVATInfo", Wire.str(vat, "VATID")));
        output.addProperty("NewFullReceiptNo", Wire.str(vat, "FullReceiptNo"));
        return Wire.wrapped(output);
    }

    /** SearchSAInvoiceOnline: common + {FromDate, ToDate, KeySearch, ...}; {Success, Data: [SAInvoice]} of those days, number or customer with the text. */
    Wire.Reply searchSAInvoiceOnline(JsonObject body) {
        String key = Wire.str(body, "KeySearch");
        String text = key == null ? "" : key.trim().toLowerCase();
        String branchId = Wire.str(body, "BranchID");
        Long from = day(Wire.str(body, "FromDate"));
        Long to = day(Wire.str(body, "ToDate"));
        List<JsonObject> rows = store.where("SAInvoice", row -> inDays(row, "RefDate", from, to)
                && (branchId == null || Wire.str(row, "BranchID") == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId))
                && (text.isEmpty() || Wire.contains(row, text, "RefNo", "CustomerName", "CustomerTel", "TableName")));
        BusinessService.addReleaseStatus(store, rows);
        JsonObject output = MenuService.output(true, 0, null);
        output.add("Data", Wire.array(rows));
        return Wire.wrapped(output);
    }

    /** SearchSAInvoiceDetailOnline: common + {RefID, RefNo, RefDate}; {Success, Data: {SAInvoiceDetail, SAInvoicePayment, SAInvoiceExtension, SAVATInfo, SAInvoiceCoupon}}. */
    Wire.Reply searchSAInvoiceDetailOnline(JsonObject body) {
        String refId = Wire.str(body, "RefID");
        if (store.find("SAInvoice", refId) == null) {
            return Wire.wrapped(MenuService.output(false, 0, "Invoice not found"));
        }
        JsonObject data = new JsonObject();
        for (String table : new String[]{"SAInvoiceDetail", "SAInvoicePayment", "SAInvoiceExtension", "SAVATInfo", "SAInvoiceCoupon"}) {
            data.add(table, Wire.array(store.byRefId(table, refId)));
        }
        JsonObject output = MenuService.output(true, 0, null);
        output.add("Data", data);
        return Wire.wrapped(output);
    }

    /** UpdateCustomerCamData: common + {CustomerCam, SAInvoice, ResetVersion}; the customer kept (CustomerCam) and the invoice's fields updated. {"success": bool}. */
    Wire.Reply updateCustomerCamData(JsonObject body) {
        JsonObject customer = body.has("CustomerCam") && body.get("CustomerCam").isJsonObject() ? body.getAsJsonObject("CustomerCam") : null;
        JsonObject sent = body.has("SAInvoice") && body.get("SAInvoice").isJsonObject() ? body.getAsJsonObject("SAInvoice") : null;
        JsonObject invoice = sent == null ? null : store.find("SAInvoice", Wire.str(sent, "RefID"));
        JsonObject output = new JsonObject();
        if (customer == null || Wire.str(customer, "CustomerCamID") == null || invoice == null) {
            output.addProperty("success", false);
            return Wire.wrapped(output);
        }
        store.put("CustomerCam", null, customer);
        sent.entrySet().forEach(entry -> invoice.add(entry.getKey(), entry.getValue()));
        store.put("SAInvoice", null, invoice);
        output.addProperty("success", true);
        return Wire.wrapped(output);
    }

    // endregion

    // region Philippines device books and close book

    private List<JsonObject> deviceBooks(String branchId) {
        return store.where("InvoiceAutoID", row -> branchId == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId));
    }

    /** GetInvoiceAutoID: common; MISAServiceOutputV2 {success, data: "<DeviceByInvoiceResult {InvoiceAutoID of this device, TotalDevice, TotalActivedDevice}>"}. */
    Wire.Reply getInvoiceAutoId(JsonObject body) {
        String deviceId = Wire.str(body, "DeviceID");
        List<JsonObject> books = deviceBooks(Wire.str(body, "BranchID"));
        JsonObject result = new JsonObject();
        JsonObject own = null;
        int active = 0;
        for (JsonObject book : books) {
            if (CompanyStore.sameId(Wire.str(book, "DeviceID"), deviceId)) {
                own = book;
            }
            active += Wire.bool(book, "Inactive") ? 0 : 1;
        }
        result.add("InvoiceAutoID", Wire.orNull(own));
        result.addProperty("TotalDevice", books.size());
        result.addProperty("TotalActivedDevice", active);
        result.addProperty("Inactive", own != null && Wire.bool(own, "Inactive"));
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.addProperty("data", result.toString());
        return Wire.wrapped(output);
    }

    /** SaveInvoiceAutoID: common + Data: "<InvoiceAutoID>"; stored. MISAServiceOutputV2 {success, data: "<InvoiceAutoID>"}. */
    Wire.Reply saveInvoiceAutoId(JsonObject body) {
        JsonObject book = MenuService.dataObject(body);
        if (Wire.str(book, "InvoiceAutoID") == null || Wire.str(book, "InvoiceAutoID").isEmpty()) {
            book.addProperty("InvoiceAutoID", UUID.randomUUID().toString());
        }
        if (Wire.str(book, "BranchID") == null) {
            book.addProperty("BranchID", Wire.str(body, "BranchID"));
        }
        book.addProperty("ModifiedDate", Wire.now());
        store.put("InvoiceAutoID", null, book);
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.addProperty("data", store.find("InvoiceAutoID", Wire.str(book, "InvoiceAutoID")).toString());
        return Wire.wrapped(output);
    }

    /** GetMINCodeByBranchAndDevice: common + {MINCode, InvoiceDeviceID}; MISAServiceOutputV3 {success, data: true when no other device of the branch has the MIN code}. */
    Wire.Reply getMinCodeByBranchAndDevice(JsonObject body) {
        String minCode = Wire.str(body, "MINCode");
        String deviceId = Wire.str(body, "InvoiceDeviceID");
        boolean free = deviceBooks(Wire.str(body, "BranchID")).stream().noneMatch(book -> minCode != null
                && minCode.trim().equalsIgnoreCase(Wire.str(book, "MINCode")) && !CompanyStore.sameId(Wire.str(book, "DeviceID"), deviceId));
        JsonObject output = new JsonObject();
        output.addProperty("success", true);
        output.addProperty("data", free);
        return Wire.wrapped(output);
    }

    /**
     * The Android ID in the DeviceID a request carries ("OAT_&lt;host&gt;_&lt;random&gt;_&lt;android id&gt;", or
     * OAM_ from the phone, cut to 50 characters): the id that the app writes as an invoice's
     * DeviceID and a close book's HardwareID. Another form is taken as it is.
     */
    static String androidId(String deviceId) {
        String[] parts = deviceId == null ? new String[0] : deviceId.split("_", 4);
        return parts.length == 4 && (parts[0].equals("OAT") || parts[0].equals("OAM")) ? parts[3] : deviceId;
    }

    /**
     * CloseBookPhilippines: common + CloseBookDate; closes the branch's book for this device: the
     * invoices since the last day close (of this device) up to the date are summed into a CloseBook
     * (GrossSales, NetSales, CashAmount, FirstRefNo, LastRefNo, ...; ZCount, OldGrossSale and GrandTotalSale
     * go on from the device's last day book; numbered from the device's day-book AutoID), which is stored. A day with
     * nothing to close is refused. CloseBookResult {Success, CloseBook, ListCloseBook, ListCloseBookDetail (the day's
     * detail rows, summed from its shift books'), FromDate, ToDate}.
     */
    Wire.Reply closeBookPhilippines(JsonObject body) {
        String branchId = Wire.str(body, "BranchID");
        String deviceId = androidId(Wire.str(body, "DeviceID"));
        Long closeDate = Wire.parseDate(Wire.str(body, "CloseBookDate"));
        long to = closeDate == null ? System.currentTimeMillis() : closeDate;
        long from = 0;
        JsonObject last = null;
        for (JsonObject book : store.where("CloseBook", row -> CompanyStore.sameId(Wire.str(row, "BranchID"), branchId)
                && Wire.integer(row, "CloseBookType", 1) == 1 && (deviceId == null || CompanyStore.sameId(Wire.str(row, "HardwareID"), deviceId)))) {
            Long toDate = Wire.parseDate(Wire.str(book, "ToDate"));
            if (last == null || (toDate == null ? 0 : toDate) >= from) {
                last = book;
            }
            from = Math.max(from, toDate == null ? 0 : toDate);
        }
        final long fromTime = from;
        List<JsonObject> invoices = store.where("SAInvoice", row -> {
            Long date = Wire.parseDate(Wire.str(row, "RefDate"));
            return date != null && date > fromTime && date <= to
                    && (branchId == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId))
                    && (deviceId == null || Wire.str(row, "DeviceID") == null || Wire.str(row, "DeviceID").regionMatches(true, 0, deviceId, 0, deviceId.length()));
        });
        JsonObject result = new JsonObject();
        if (invoices.isEmpty()) {
            result.addProperty("Success", false);
            result.addProperty("ErrorType", 0);
            return Wire.wrapped(result);
        }
        invoices.sort((a, b) -> Long.compare(Wire.parseDate(Wire.str(a, "RefDate")), Wire.parseDate(Wire.str(b, "RefDate"))));
        double gross = 0;
        double discount = 0;
        double cash = 0;
        for (JsonObject invoice : invoices) {
            gross += Wire.number(invoice, "TotalAmount") + Wire.number(invoice, "DiscountAmount");
            discount += Wire.number(invoice, "DiscountAmount");
            for (JsonObject payment : store.byRefId("SAInvoicePayment", Wire.str(invoice, "RefID"))) {
                cash += Wire.integer(payment, "PaymentType", 1) == 1 ? Wire.number(payment, "Amount") : 0;
            }
        }
        JsonObject book = new JsonObject();
        book.addProperty("CloseBookID", UUID.randomUUID().toString());
        book.addProperty("CloseBookNo", dayBookNumber(branchId, deviceId));
        // the Z-Count and the accumulated grand total go on from this device's last day book
        double oldGrandTotal = last == null ? 0 : Wire.number(last, "GrandTotalSale");
        book.addProperty("ZCount", last == null ? 1 : Wire.integer(last, "ZCount", 0) + 1);
        book.addProperty("OldGrossSale", oldGrandTotal);
        book.addProperty("GrandTotalSale", oldGrandTotal + gross - discount);
        book.addProperty("BranchID", branchId);
        book.addProperty("HardwareID", deviceId);
        book.addProperty("CloseBookType", 1);
        book.addProperty("FromDate", Wire.formatDate(fromTime == 0 ? Wire.parseDate(Wire.str(invoices.get(0), "RefDate")) : fromTime));
        book.addProperty("ToDate", Wire.formatDate(to));
        book.addProperty("GrossSales", gross);
        book.addProperty("LessDiscount", discount);
        book.addProperty("NetSales", gross - discount);
        book.addProperty("CashAmount", cash);
        book.addProperty("CashTransaction", invoices.size());
        // the same sums under the CloseBook table's own columns, which the sync brings to the device's list
        book.addProperty("TotalSAInvoice", invoices.size());
        book.addProperty("TotalSAInvoiceDiscountAmount", discount);
        book.addProperty("TotalRevenuePreTaxAmount", gross - discount);
        book.addProperty("TotalRevenueAfterTaxAmount", gross - discount);
        book.addProperty("FirstRefNo", Wire.str(invoices.get(0), "RefNo"));
        book.addProperty("LastRefNo", Wire.str(invoices.get(invoices.size() - 1), "RefNo"));
        book.addProperty("CreatedBy", Wire.str(body, "UserID"));
        book.addProperty("CreatedDate", Wire.now());
        // this device's shift books (type 5) are closed into the day; the sync brings them back marked, and the day's
        // detail rows: the shift books' rows summed per type, payment, order type, sort order, card, name and tax rate;
        // the day's book takes the cashier computer's name the shift books carry
        Map<String, JsonObject> details = new LinkedHashMap<>();
        for (JsonObject shift : store.where("CloseBook", row -> Wire.integer(row, "CloseBookType", 1) == 5 && !Wire.bool(row, "IsClosedBookDay")
                && (deviceId == null || CompanyStore.sameId(Wire.str(row, "HardwareID"), deviceId)))) {
            if (Wire.str(shift, "ComputerName") != null) {
                book.addProperty("ComputerName", Wire.str(shift, "ComputerName"));
            }
            shift.addProperty("IsClosedBookDay", true);
            shift.addProperty("CloseBookDayID", Wire.str(book, "CloseBookID"));
            store.put("CloseBook", null, shift);
            for (JsonObject row : store.where("CloseBookDetail", detail -> CompanyStore.sameId(Wire.str(detail, "CloseBookID"), Wire.str(shift, "CloseBookID")))) {
                String key = String.join("|", String.valueOf(Wire.integer(row, "CloseBookDetailType", 0)), String.valueOf(Wire.integer(row, "PaymentType", 0)),
                        String.valueOf(Wire.integer(row, "OrderType", 0)), String.valueOf(Wire.integer(row, "SortOrder", 0)), Wire.str(row, "CardID"),
                        Wire.str(row, "PaymentName"), Wire.str(row, "TaxRate"));
                JsonObject sum = details.get(key);
                if (sum == null) {
                    row.addProperty("CloseBookDetailID", UUID.randomUUID().toString());
                    row.addProperty("CloseBookID", Wire.str(book, "CloseBookID"));
                    details.put(key, row);
                } else {
                    for (String amount : new String[]{"RevenuePreTaxAmount", "TaxAmount", "RevenueAfterTaxAmount", "Quantity"}) {
                        sum.addProperty(amount, Wire.number(sum, amount) + Wire.number(row, amount));
                    }
                }
            }
        }
        store.put("CloseBook", null, book);
        details.values().forEach(detail -> store.put("CloseBookDetail", null, detail));
        result.addProperty("Success", true);
        result.addProperty("ErrorType", 0);
        result.add("CloseBook", book);
        JsonArray list = new JsonArray();
        list.add(book);
        result.add("ListCloseBook", list);
        result.add("ListCloseBookDetail", Wire.array(new ArrayList<>(details.values())));
        result.addProperty("FromDate", Wire.str(book, "FromDate"));
        result.addProperty("ToDate", Wire.str(book, "ToDate"));
        return Wire.wrapped(result);
    }

    /**
     * The next number of the device's day-book AutoID (RefType 6000, its HardwareID), as the app numbers the day book it
     * previews: a device without one starts it as the app does, prefix Z1 and six digits.
     */
    private String dayBookNumber(String branchId, String deviceId) {
        JsonObject autoId = null;
        for (JsonObject row : store.where("AutoID", row -> Wire.integer(row, "RefType", -1) == 6000
                && CompanyStore.sameId(Wire.str(row, "BranchID"), branchId) && CompanyStore.sameId(Wire.str(row, "HardwareID"), deviceId))) {
            autoId = row;
        }
        if (autoId == null) {
            autoId = new JsonObject();
            autoId.addProperty("AutoID", UUID.randomUUID().toString());
            autoId.addProperty("RefType", 6000);
            autoId.addProperty("Prefix", "Z1");
            autoId.addProperty("Suffix", "");
            autoId.addProperty("LengthOfValue", 6);
            autoId.addProperty("Value", 0);
            autoId.addProperty("BranchID", branchId);
            autoId.addProperty("HardwareID", deviceId);
        }
        long value = (long) Wire.number(autoId, "Value") + 1;
        autoId.addProperty("Value", value);
        store.put("AutoID", Wire.str(autoId, "AutoID"), autoId);
        StringBuilder number = new StringBuilder(String.valueOf(value));
        while (number.length() < Wire.integer(autoId, "LengthOfValue", 1)) {
            number.insert(0, "0");
        }
        String prefix = Wire.str(autoId, "Prefix");
        String suffix = Wire.str(autoId, "Suffix");
        return (prefix == null ? "" : prefix) + number + (suffix == null ? "" : suffix);
    }

    // endregion

    // region customer debts

    /** The voucher rows of the ledger (one AccountObjectLedger row per invoice or opening balance a customer owes on) still owed. */
    private List<JsonObject> owed(String branchId) {
        return store.where("AccountObjectLedger", row -> Wire.number(row, "RemainAmount") > 0
                && (branchId == null || Wire.str(row, "BranchID") == null || CompanyStore.sameId(Wire.str(row, "BranchID"), branchId)));
    }

    /**
     * GetReceiptOutput: common; Envelope<ReceiptOutput {listAccountObjectLedgers: one a customer
     * who owes (the remaining amounts added up), listSAInvoices: the vouchers owed, as SAInvoice
     * (the store's invoice when it has it) with CustomerID and RemainAmount}>.
     */
    Wire.Reply getReceiptOutput(JsonObject body) {
        Map<String, JsonObject> customers = new LinkedHashMap<>();
        JsonArray invoices = new JsonArray();
        for (JsonObject voucher : owed(Wire.str(body, "BranchID"))) {
            String customerId = Wire.str(voucher, "AccountObjectID");
            JsonObject customer = customers.get(customerId);
            if (customer == null) {
                customer = voucher.deepCopy();
                customer.addProperty("Amount", 0);
                customer.addProperty("PayAmount", 0);
                customer.addProperty("RemainAmount", 0);
                customers.put(customerId, customer);
            }
            for (String field : new String[]{"Amount", "PayAmount", "RemainAmount"}) {
                customer.addProperty(field, Wire.number(customer, field) + Wire.number(voucher, field));
            }
            JsonObject invoice = store.find("SAInvoice", Wire.str(voucher, "RefID"));
            if (invoice == null) {
                invoice = new JsonObject();
                for (String field : new String[]{"RefID", "RefNo", "RefDate", "RefType", "BranchID", "EmployeeID"}) {
                    invoice.add(field, Wire.orNull(voucher.get(field)));
                }
                invoice.addProperty("CustomerName", Wire.str(voucher, "CustomerName"));
                invoice.addProperty("TotalAmount", Wire.number(voucher, "Amount"));
            }
            invoice.addProperty("CustomerID", customerId);
            invoice.addProperty("ReceiveAmount", 0);
            invoice.addProperty("RemainAmount", Wire.number(voucher, "RemainAmount"));
            invoices.add(invoice);
        }
        JsonObject data = new JsonObject();
        data.add("listAccountObjectLedgers", Wire.array(new ArrayList<>(customers.values())));
        data.add("listSAInvoices", invoices);
        JsonObject output = MenuService.output(true, 0, null);
        output.addProperty("Data", data.toString());
        return Wire.wrapped(output);
    }

    /**
     * DoReceiptCustomerFromFE: common + {SourceID, IsCashReceipt, MasterData: "<CAReceipt or
     * BADeposit>", DetailData: "<lines>", CustomerReceiptData: "<[CustomerReceipt]>"}; the receipt
     * is kept and each CustomerReceipt's ReceiveAmount comes off the ledger row of its voucher
     * (VoucherRefID). More than a voucher still owes is refused. {"DoReceiptCustomerFromFEResult": "true"/"false"}.
     */
    Wire.Reply doReceiptCustomerFromFE(JsonObject body) {
        String master = Wire.bool(body, "IsCashReceipt") ? "CAReceipt" : "BADeposit";
        JsonObject receipt = Wire.parseObject(Wire.str(body, "MasterData"));
        JsonArray receipts = Wire.array(body, "CustomerReceiptData");
        boolean ok = Wire.str(receipt, "RefID") != null && receipts.size() > 0;
        for (JsonElement element : receipts) {
            JsonObject voucher = voucher(Wire.str(element.getAsJsonObject(), "VoucherRefID"));
            ok &= voucher != null && Wire.number(element.getAsJsonObject(), "ReceiveAmount") <= Wire.number(voucher, "RemainAmount") + 0.0001;
        }
        if (ok) {
            store.put(master, null, receipt);
            for (JsonElement line : Wire.array(body, "DetailData")) {
                store.put(master + "Detail", null, line.getAsJsonObject());
            }
            for (JsonElement element : receipts) {
                JsonObject customerReceipt = element.getAsJsonObject();
                double amount = Wire.number(customerReceipt, "ReceiveAmount");
                store.put("CustomerReceipt", null, customerReceipt);
                JsonObject voucher = voucher(Wire.str(customerReceipt, "VoucherRefID"));
                voucher.addProperty("RemainAmount", Wire.number(voucher, "RemainAmount") - amount);
                voucher.addProperty("PayAmount", Wire.number(voucher, "PayAmount") + amount);
                store.put("AccountObjectLedger", null, voucher);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("DoReceiptCustomerFromFEResult", String.valueOf(ok));
        return Wire.object(answer);
    }

    private JsonObject voucher(String refId) {
        List<JsonObject> rows = store.byRefId("AccountObjectLedger", refId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    // endregion

    // region manager confirmations and notifications

    /** PushRequestConfirmToManager: common + RequestConfirmManagerParam; the request is kept (RequestConfirm) with the ConfirmStatus sent (1 waiting, 4 recalled) until the manager answers. MISAServiceOutput. */
    Wire.Reply pushRequestConfirmToManager(JsonObject body) {
        String id = Wire.str(body, "RequestConfirmID");
        if (id == null || Wire.str(body, "ManagerID") == null || store.user(Wire.str(body, "ManagerID")) == null) {
            return Wire.wrapped(MenuService.output(false, 0, "No such manager"));
        }
        JsonObject request = body.deepCopy();
        for (String field : new String[]{"Token", "ResetVersion", "FEVersion"}) {
            request.remove(field);
        }
        store.put("RequestConfirm", id, request);
        return Wire.wrapped(MenuService.output(true, 0, null));
    }

    /** CheckStatusRequestConfirm: common + {RequestConfirmID}; Envelope<FeedBackManagerResponse> of the stored request. */
    Wire.Reply checkStatusRequestConfirm(JsonObject body) {
        String id = Wire.str(body, "RequestConfirmID");
        JsonObject request = store.find("RequestConfirm", id);
        if (request == null) {
            return Wire.wrapped(MenuService.output(false, 0, "Request " + id + " not found"));
        }
        JsonObject data = new JsonObject();
        for (String field : new String[]{"BranchID", "CompanyCode", "ConfirmStatus", "ConfirmType", "ManagerID", "RequestConfirmID"}) {
            data.add(field, Wire.orNull(request.get(field)));
        }
        JsonObject output = MenuService.output(true, 0, null);
        output.addProperty("Data", data.toString());
        return Wire.wrapped(output);
    }

    /** PUBLIC GetNotificationContenDetail: common + NotificationID; {"GetNotificationContenDetailResult": "{Success, Data: html}"} from the Notification row's Content. */
    Wire.Reply getNotificationContenDetail(JsonObject body) {
        JsonObject notification = store.find("Notification", Wire.str(body, "NotificationID"));
        JsonObject result = MenuService.output(notification != null, 0, null);
        if (notification != null) {
            String content = Wire.str(notification, "Content");
            result.addProperty("Data", content != null ? content : Wire.str(notification, "SubContent"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("GetNotificationContenDetailResult", result.toString());
        return Wire.object(answer);
    }

    // endregion
}
