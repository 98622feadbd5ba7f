/*
 * Builds and stores gift-voucher records for a point-of-sale module. It creates new vouchers from
 * session defaults, generates voucher codes and lists payment methods and bank accounts. It saves
 * an issued voucher together with either a cash receipt or a bank deposit, records voucher use
 * against a sales invoice, and searches vouchers and customers. Most public methods wrap SQLite
 * store singletons in RxJava Single, Observable or Completable, so the query runs on subscription
 * on whatever thread the caller chooses. Private builders derive each receipt or deposit and its
 * one detail row from the voucher, and saveVoucherCard writes them in one transaction before the
 * voucher itself.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher.business;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AppSessionBusiness;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositDetailBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAReceiptBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAReceiptDetailBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteVoucherCardBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteVoucherCardDetailBL;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.PaymentCardType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ObjectType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.PublishStatus;
import vn.com.cyretro.qlnhcom.enums.ReasonType;
import vn.com.cyretro.qlnhcom.enums.VoucherApplyType;
import vn.com.cyretro.qlnhcom.enums.VoucherStatus;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BADepositDetail;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CAReceiptDetail;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.VoucherCardDetail;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;

public class VoucherCardBusiness {

    /**
     * Length of the random alphanumeric suffix that generateVoucherCode appends to every code.
     */
    private static final int MAXIMUM_CODE_LENGTH = 8;
    /**
     * Branch codes longer than this are cut to their first nine characters before being put into a
     * voucher code.
     */
    private static final int MAXIMUM_BRANCH_CODE_LENGTH = 9;
    /**
     * 8 + 9 + 8 = 25: nine for the branch code, eight for the random suffix, and eight more for
     * the six-digit date plus two one-character separators.
     */
    public static final int MAXIMUM_VOUCHER_CODE_LENGTH = MAXIMUM_CODE_LENGTH + MAXIMUM_BRANCH_CODE_LENGTH + 8;

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile VoucherCardBusiness instance;

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private VoucherCardBusiness() {

    }

    /**
     * Builds the bank deposit header for a voucher bought by card: amount, customer, employee and
     * dates are copied from the voucher, and the card supplies ID and name. Only saveVoucherCard
     * calls it, for a positive amount paid by a method other than "CASH".
     */
    private BADeposit createBADeposit(VoucherCard voucherCard, Card card, BankAccount bankAccount, String shiftRecordID) {
        BADeposit baDeposit = new BADeposit();
        baDeposit.setRefID(MISACommon.generateUuid());
        baDeposit.setBranchID(voucherCard.getBranchID());
        baDeposit.setRefDate(voucherCard.getCreatedDate());
        // The reference number is fetched from the order store when the object is built, not when
        // it is inserted.
        baDeposit.setRefNo(SQLiteOrderBL.getInstance().getBADepositRefNo());
        baDeposit.setRefType(CashVoucherType.ISSUE_VOUCHER_BY_CARD.getValue());

        // For card
        baDeposit.setCardID(card.getCardID());
        baDeposit.setCardName(card.getCardName());

        // For amount
        baDeposit.setTotalAmount(voucherCard.getMoneyAmount());
        baDeposit.setObjectID(voucherCard.getCustomerID());
        baDeposit.setObjectName(voucherCard.getCustomerName());
        baDeposit.setObjectType(ObjectType.Customer.getValue());
        baDeposit.setAddress(voucherCard.getCustomerAddress());
        baDeposit.setReasonType(ReasonType.IssueVoucherCard.getValue());
        baDeposit.setEmployeeID(voucherCard.getEmployeeID());
        baDeposit.setEmployeeName(voucherCard.getEmployeeName());
        baDeposit.setShiftRecordID(shiftRecordID);
        // The reason is a string resource formatted with the customer name, and
        // createBADepositDetail reuses it as the detail description.
        baDeposit.setReason(MyApplication.getAppContext().getString(R.string.issue_voucher_customer_bought_voucher, voucherCard.getCustomerName()));

        baDeposit.setCreatedDate(voucherCard.getCreatedDate());
        baDeposit.setCreatedBy(voucherCard.getEmployeeName());
        baDeposit.setModifiedBy(voucherCard.getEmployeeName());
        baDeposit.setModifiedDate(voucherCard.getModifiedDate());

        // A null bank account leaves both bank fields unset; otherwise the name joins bank and
        // number, e.g. "Bank" and "123" give "Bank - 123".
        if (bankAccount != null) {
            baDeposit.setBankAccountID(bankAccount.getBankAccountID());
            baDeposit.setBankAccountName(bankAccount.getBankName() + " - " + bankAccount.getBankAccountNumber());
        }
        // ADD marks the object as a new row for the insert path.
        baDeposit.setEEditMode(EditMode.ADD);
        return baDeposit;
    }

    /**
     * Produces exactly one detail row that carries the header's full total and reason, linked
     * through the header's RefID, so it must be built after the header's ID is set. The budget
     * item ID is a fixed constant shared with createCAReceiptDetail.
     */
    private BADepositDetail createBADepositDetail(BADeposit baDeposit) {
        BADepositDetail baDepositDetail = new BADepositDetail();
        baDepositDetail.setRefDetailID(MISACommon.generateUuid());
        baDepositDetail.setRefID(baDeposit.getRefID());
        baDepositDetail.setDescription(baDeposit.getReason());
        baDepositDetail.setAmount(baDeposit.getTotalAmount());
        baDepositDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
        baDepositDetail.setEEditMode(EditMode.ADD);
        return baDepositDetail;
    }

    /**
     * Cash-receipt counterpart of createBADepositDetail: one row holding the whole receipt total
     * and reason, linked by the receipt's RefID.
     */
    private CAReceiptDetail createCAReceiptDetail(CAReceipt caReceipt) {
        CAReceiptDetail caReceiptDetail = new CAReceiptDetail();
        caReceiptDetail.setRefDetailID(MISACommon.generateUuid());
        caReceiptDetail.setRefID(caReceipt.getRefID());
        caReceiptDetail.setDescription(caReceipt.getReason());
        caReceiptDetail.setAmount(caReceipt.getTotalAmount());
        caReceiptDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
        caReceiptDetail.setEEditMode(EditMode.ADD);
        return caReceiptDetail;
    }

    /**
     * Builds the cash receipt for a voucher paid in cash. Unlike the deposit it sets a contact
     * name, uses the cash ref type and has no card or bank fields.
     */
    private CAReceipt createCAReceiptForIssueVoucher(VoucherCard voucherCard, String shiftRecordID) {
        CAReceipt caReceipt = new CAReceipt();

        caReceipt.setRefID(MISACommon.generateUuid());
        caReceipt.setBranchID(voucherCard.getBranchID());
        caReceipt.setRefDate(voucherCard.getCreatedDate());
        caReceipt.setRefNo(SQLiteOrderBL.getInstance().getCAReceiptRefNo());
        caReceipt.setTotalAmount(voucherCard.getMoneyAmount());
        caReceipt.setObjectID(voucherCard.getCustomerID());
        caReceipt.setObjectName(voucherCard.getCustomerName());
        caReceipt.setAddress(voucherCard.getCustomerAddress());
        caReceipt.setContactName(voucherCard.getCustomerName());
        caReceipt.setObjectType(ObjectType.Customer.getValue());
        caReceipt.setReasonType(ReasonType.IssueVoucherCard.getValue());
        caReceipt.setEmployeeID(voucherCard.getEmployeeID());
        caReceipt.setEmployeeName(voucherCard.getEmployeeName());
        caReceipt.setRefType(CashVoucherType.ISSUE_VOUCHER_BY_CASH.getValue());
        caReceipt.setReason(MyApplication.getAppContext().getString(R.string.issue_voucher_customer_bought_voucher, voucherCard.getCustomerName()));

        caReceipt.setShiftRecordID(shiftRecordID);
        caReceipt.setCreatedBy(voucherCard.getEmployeeName());
        caReceipt.setCreatedDate(voucherCard.getCreatedDate());
        caReceipt.setModifiedBy(voucherCard.getEmployeeName());
        caReceipt.setModifiedDate(voucherCard.getModifiedDate());
        caReceipt.setEEditMode(EditMode.ADD);
        return caReceipt;
    }

    public static VoucherCardBusiness getInstance() {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the second test inside the lock stops two threads that both saw null from each
        // creating one.
        if (instance == null) {
            synchronized (VoucherCardBusiness.class) {
                if (instance == null) {
                    instance = new VoucherCardBusiness();
                }
            }
        }
        return instance;
    }

    /**
     * Lấy phần cuối cùng của chuỗi sau dấu phân cách
     *
     * @param code chuỗi cần cắt
     * @return phần cuối cùng của chuỗi
     */
    public static String getShortCode(String code) {
        // Returns the piece after the last separator. For example, "BR-123456-AB12CD34" split on
        // "-" gives "AB12CD34", and a code with no separator comes back whole. split treats the
        // separator as a regular expression, and if the code consists only of separators the array
        // is empty, so the original code is returned.
        String[] s = code.split(MISACommon.getDashText());
        return s.length > 0 ? s[s.length - 1] : code;
    }

    /**
     * Khởi tạo voucher
     */
    public VoucherCard createNewVoucherCard() {
        // All four dates share one captured instant, so purchase, voucher, created and modified
        // dates are equal. The current user is recorded as employee, creator and modifier. Code,
        // amount and customer are left unset here.
        VoucherCard voucherCard = new VoucherCard();
        voucherCard.setVoucherCardID(MISACommon.generateUuid());
        voucherCard.setBranchID(MISACommon.getCachedBranchId());
        voucherCard.setEmployeeID(MISACommon.getUserId());
        voucherCard.setEmployeeName(MISACommon.getCachedUserFullName());
        voucherCard.setCreatedBy(MISACommon.getCachedUserFullName());
        voucherCard.setModifiedBy(MISACommon.getCachedUserFullName());
        Date currentDate = MISACommon.getCurrentDate();
        voucherCard.setPurchaseDate(currentDate);
        voucherCard.setCreatedDate(currentDate);
        voucherCard.setModifiedDate(currentDate);
        voucherCard.setVoucherDate(currentDate);
        voucherCard.setVoucherCreator(MISACommon.getCachedUserFullName());
        voucherCard.setVoucherCreatorID(MISACommon.getUserId());
        voucherCard.setActiveStatus(PublishStatus.PUBLISHED.value);
        return voucherCard;
    }

    /**
     * Builds one invoice payment line that spends the given amount from a voucher. Quantity is
     * fixed at 1, and the name is "1 x " plus the short code, e.g. "1 x AB12CD34" for
     * "BR-123456-AB12CD34". Both voucher amount fields equal the amount, and both the enum and the
     * integer edit mode are set to ADD.
     */
    public SAInvoicePayment createSAInvoicePaymentFromVoucher(double amount, VoucherCard voucherCard, SAInvoice saInvoice) {
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();

        saInvoicePayment.setSAInvoicePaymentID(MISACommon.generateUuid());
        saInvoicePayment.setRefID(saInvoice.getRefID());
        saInvoicePayment.setPaymentType(InvoicePaymentType.VOUCHER.getValue());
        saInvoicePayment.setCustomerID(saInvoice.getCustomerID());
        saInvoicePayment.setCustomerName(saInvoice.getCustomerName());
        saInvoicePayment.setAmount(amount);
        saInvoicePayment.setVoucherQuantity(1);
        saInvoicePayment.setPaymentName("1 x " + getShortCode(voucherCard.getVoucherCardCode()));
        Date currentDate = MISACommon.getCurrentDate();
        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setCreatedDate(currentDate);
        saInvoicePayment.setModifiedDate(currentDate);
        saInvoicePayment.setVoucherName(getShortCode(voucherCard.getVoucherCardCode()));
        saInvoicePayment.setVoucherAllAmount(amount);
        saInvoicePayment.setVoucherAmount(amount);
        saInvoicePayment.setApplyVoucherType(VoucherApplyType.ALL.getValue());
        saInvoicePayment.setVoucherCardID(voucherCard.getVoucherCardID());
        saInvoicePayment.setVoucherCardCode(getShortCode(voucherCard.getVoucherCardCode()));
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setEditMode(EditMode.ADD.getValue());
        return saInvoicePayment;
    }

    /**
     * Builds the usage record tying the voucher (by ID and short code) to the invoice's RefID and
     * RefNo, marked as used and paid with the given amount. getCurrentDate is called twice, so
     * UsedDate and CreatedDate come from separate calls.
     */
    public VoucherCardDetail createVoucherCardDetailFromUseVoucher(double amount, VoucherCard voucherCard, SAInvoice saInvoice) {
        VoucherCardDetail voucherCardDetail = new VoucherCardDetail();
        voucherCardDetail.setVoucherCardDetailID(MISACommon.generateUuid());
        voucherCardDetail.setVoucherCardID(voucherCard.getVoucherCardID());
        voucherCardDetail.setVoucherCardCode(getShortCode(voucherCard.getVoucherCardCode()));
        voucherCardDetail.setUsedAmount(amount);
        voucherCardDetail.setUsedDate(MISACommon.getCurrentDate());
        voucherCardDetail.setRefID(saInvoice.getRefID());
        voucherCardDetail.setRefNo(saInvoice.getRefNo());
        voucherCardDetail.setEmployeeID(MISACommon.getUserId());
        voucherCardDetail.setEmployeeName(MISACommon.getCachedUserFullName());
        Date currentDate = MISACommon.getCurrentDate();
        voucherCardDetail.setCreatedBy(MISACommon.getCachedUserFullName());
        voucherCardDetail.setModifiedBy(MISACommon.getCachedUserFullName());
        voucherCardDetail.setCreatedDate(currentDate);
        voucherCardDetail.setModifiedDate(currentDate);
        voucherCardDetail.setCustomerID(saInvoice.getCustomerID());
        voucherCardDetail.setCustomerName(saInvoice.getCustomerName());
        voucherCardDetail.setUsedStatus(true);
        voucherCardDetail.setPaymentStatus(InvoicePaymentStatus.PAID.getValue());
        voucherCardDetail.setEditMode(EditMode.ADD.getValue());
        return voucherCardDetail;
    }

    public Single<String> generateVoucherCode() {
        // Fetches the branch code first, then builds the code inside flatMap so that fetch
        // finishes before assembly.
        return AppSessionBusiness.fetchBranchCode(false)
                .flatMap(branchCodeReturn -> Single.create(emitter -> {
                    try {
                        String separator = MISACommon.getDashText();
                        StringBuilder sb = new StringBuilder();
                        Branch branch = MISACommon.getCachedBranch();
                        String branchCode = branchCodeReturn;
                        // An empty fetched code falls back to the initials of the cached branch
                        // name; a null cached branch throws here and is routed to onError.
                        if (MISACommon.isNullOrEmpty(branchCode)) {
                            branchCode = MISACommon.getInitials(branch.getBranchName());
                        }
                        // Example: "HANOICENTRAL" (12 characters) becomes "HANOICENT".
                        if (branchCode.length() > MAXIMUM_BRANCH_CODE_LENGTH) {
                            branchCode = branchCode.substring(0, MAXIMUM_BRANCH_CODE_LENGTH);
                        }
                        // The format is branch, separator, today as dd/MM/yy with the slashes
                        // removed (six digits), separator, then eight uppercased random
                        // characters. With a one-character separator the length is at most 9 + 1 +
                        // 6 + 1 + 8 = 25, the MAXIMUM_VOUCHER_CODE_LENGTH. This uses new Date()
                        // rather than MISACommon.getCurrentDate.
                        sb.append(branchCode)
                                .append(separator)
                                .append(DateTimeUtils.formatDate(new Date(), "dd/MM/yy")
                                        .replace("/", ""))
                                .append(separator)
                                .append(MISACommon.randomAlphanumeric(MAXIMUM_CODE_LENGTH).toUpperCase());
                        emitter.onSuccess(sb.toString());
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }));
    }

    public Single<List<BankAccount>> getBankAccountList() {
        // The query runs only on subscription; store exceptions reach the subscriber as errors.
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(SQLiteBankAccountBL.getInstance().getAllBankAccount());
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public Single<List<Card>> getCardList() {
        return Single.create(emitter -> {
            try {
                // The list order is the synthetic cash entry first, then stored cards; if both
                // options are off the list is empty.
                List<Card> cardList = new ArrayList<>();
                if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                    Card cash = new Card();
                    // "CASH" is the ID saveVoucherCard tests to choose a cash receipt over a bank
                    // deposit.
                    cash.setCardID("CASH");
                    cash.setIcon(PaymentCardType.CASH.getValue());
                    cardList.add(cash);
                }
                if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                    cardList.addAll(SQLiteSAInvoiceBL.getInstance().getAllCard());
                }
                emitter.onSuccess(cardList);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public VoucherCard getVoucherCardByID(String voucherCardID) {
        // Runs synchronously; any exception is logged and turned into null.
        try {
            return SQLiteVoucherCardBL.getInstance().getVoucherCardByID(voucherCardID);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    public Observable<List<VoucherCard>> getVoucherTemporaryList() {
        // fromCallable defers the query, so the cached branch ID is read at subscription time, not
        // when this method is called.
        return Observable.fromCallable(() -> SQLiteVoucherCardBL.getInstance().getAllVoucherTemporary(MISACommon.getCachedBranchId()));
    }

    /**
     * Lưu voucher, kèm phiếu thu hoặc báo có nếu số tiền lớn hơn 0
     *
     * @param voucherCard  voucher cần lưu
     * @param selectedCard hình thức thanh toán đã chọn
     * @param bankAccount  tài khoản ngân hàng (có thể null)
     */
    public Single<Boolean> saveVoucherCard(VoucherCard voucherCard, Card selectedCard, BankAccount bankAccount) {
        return Single.create(emitter -> {
            boolean success = true;
            try {
                // The voucher can only be saved inside an open shift; an empty shift record ID
                // takes the else branch and emits false.
                String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
                if (!MISACommon.isNullOrEmpty(shiftRecordID)) {
                    // Everything written from here on, including the receipt or deposit and the
                    // voucher, belongs to one transaction.
                    MSDBManager.getSingleton().database.beginTransaction();

                    // Nếu số tiền bán hoá đơn trên 0 => Phải lưu phiếu thu hoặc báo có
                    if (Double.compare(voucherCard.getMoneyAmount(), 0) > 0) {
                        // Thanh toán bằng tiền mặt
                        if (TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                            // Tạo ra phiếu thu
                            CAReceipt caReceipt = createCAReceiptForIssueVoucher(voucherCard, shiftRecordID);
                            // Tạo ra phiếu thu chi tiết
                            CAReceiptDetail caReceiptDetail = createCAReceiptDetail(caReceipt);
                            // The header is inserted first and the detail only if the header
                            // succeeded; a false result stops every later write in this method.
                            success = SQLiteCAReceiptBL.getInstance().insertSyncCAReceipt(caReceipt);
                            if (success) {
                                success = SQLiteCAReceiptDetailBL.getInstance().insertSyncCAReceiptDetail(caReceiptDetail);
                            }
                        } else {
                            // Tạo ra báo có
                            BADeposit baDeposit = createBADeposit(voucherCard, selectedCard, bankAccount, shiftRecordID);
                            // Tạo ra báo có chi tiết
                            BADepositDetail baDepositDetail = createBADepositDetail(baDeposit);
                            // Card path: same header-then-detail order as the cash path. The bank
                            // account passed in may be null.
                            success = SQLiteBADepositBL.getInstance().insertSyncBADeposit(baDeposit);
                            if (success) {
                                success = SQLiteBADepositDetailBL.getInstance().insertSyncBADepositDetail(baDepositDetail);
                            }
                        }
                    }

                    // When the amount is zero or negative, no payment document is written, success
                    // stays true and only the voucher row is inserted.
                    if (success) {
                        success = SQLiteVoucherCardBL.getInstance().insertSyncVoucherCard(voucherCard);
                    }

                    if (success) {
                        // Without this mark, endTransaction rolls back every insert since
                        // beginTransaction, so a failure at any step leaves none of the rows
                        // stored.
                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    }
                } else {
                    // No open shift: nothing is written and false is emitted.
                    success = false;
                }
                // The boolean reports whether all attempted inserts succeeded; exceptions go to
                // onError instead.
                emitter.onSuccess(success);
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                // Runs on the success, false and exception paths alike, so the transaction is
                // closed however the block exits.
                MSDBManager.getSingleton().endTransaction();
            }
        });
    }


    /**
     * Lưu thông tin phát hành hoặc thanh toán hoá đơn
     *
     * @param voucherCardInfo Thông tin phát hành hoặc thanh toán hoá đơn
     * @return True nếu lưu thành công, ngược lại false
     */
    public Single<Boolean> saveVoucherCardInfo(VoucherCardInfo voucherCardInfo) {
        return Single.create(emitter -> {
            boolean success = true;
            try {
                // The voucher is saved first and the detail only if that succeeded. The two writes
                // are not wrapped in a transaction here.
                if (voucherCardInfo != null && voucherCardInfo.getVoucherCard() != null && voucherCardInfo.getVoucherCardDetail() != null) {
                    success = SQLiteVoucherCardBL.getInstance().saveVoucherCard(voucherCardInfo.getVoucherCard());
                    if (success) {
                        success = SQLiteVoucherCardDetailBL.getInstance().saveVoucherCardDetail(voucherCardInfo.getVoucherCardDetail());
                    }
                }
                emitter.onSuccess(success);
            } catch (Exception e) {
                // Exceptions are turned into false rather than onError, so subscribers see a
                // failed save as a value, not an error.
                emitter.onSuccess(false);
            }
        });
    }

    /**
     * Tìm kiếm khách hàng
     *
     * @param keySearch từ khoá tìm kiếm
     * @return danh sách khách hàng
     */
    public Observable<List<Customer>> searchCustomer(String keySearch) {
        // The keyword is lowercased, then accent-stripped before lookup; a null keyword throws
        // inside the callable and reaches the subscriber as an error.
        return Observable.fromCallable(() -> SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(keySearch.toLowerCase())));
    }

    /**
     * Tìm kiếm hoá đơn theo mã
     *
     * @param code Mã hoá đơn cần tìm
     * @return Kết quả tìm kiếm
     */
    public Single<List<VoucherCard>> searchVoucherByCode(String code) {
        return Single.create(emitter -> {
            try {
                // Only the part after the last separator is kept and uppercased, so a full code
                // and a short code both match. Example: "br-123456-ab12cd34" becomes "AB12CD34".
                String[] s = code.split(MISACommon.getDashText());
                String finalCode = s[s.length - 1].toUpperCase();
                // The synchronous search swallows store failures, so this Single emits an empty
                // list rather than an error in that case.
                List<VoucherCard> voucherCardList = searchVoucherByCodeSynchronous(finalCode);
                emitter.onSuccess(voucherCardList);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Tìm kiếm voucher theo mã
     */
    public List<VoucherCard> searchVoucherByCodeSynchronous(String code) {
        try {
            // Results are limited to the cached branch. A failure is logged and returns an empty
            // list, which callers cannot tell apart from no match.
            return SQLiteVoucherCardBL.getInstance().searchVoucherByCode(code.toUpperCase(), MISACommon.getCachedBranchId());
        } catch (Exception e) {
            MISACommon.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Tìm kiếm hoá đơn theo số đt
     *
     * @param phoneNumber số điện thoại
     * @return Kết quả tìm kiếm
     */
    public Single<List<VoucherCard>> searchVoucherByPhoneNumber(String phoneNumber) {
        return Single.create(emitter -> {
            try {
                // Limited to the cached branch; the list is sorted in place before it is emitted.
                List<VoucherCard> phoneNumberVoucherList = SQLiteVoucherCardBL.getInstance().searchVoucherByPhoneNumber(phoneNumber, MISACommon.getCachedBranchId());
                // Sort theo trạng thái và số tiền còn lại của hoá đơn
                sortVoucherCardList(phoneNumberVoucherList);
                emitter.onSuccess(phoneNumberVoucherList);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public Observable<List<VoucherCard>> searchVoucherTemporaryByCode(String code) {
        // The uppercased code is wrapped in %, the SQL LIKE wildcard, on both sides before being
        // passed along with the cached branch ID.
        return Observable.fromCallable(() ->
                SQLiteVoucherCardBL.getInstance().searchVoucherTemporaryByCode("%" + code.toUpperCase() + "%",
                        MISACommon.getCachedBranchId()));
    }

    /**
     * Sort danh sách hoá đơn
     *
     * @param voucherCardList danh sách hoá đơn cần sort
     */
    private void sortVoucherCardList(List<VoucherCard> voucherCardList) {
        // Primary key is VoucherStatus in enum declaration order, since enum compareTo uses
        // ordinals. Within one status, a larger remaining amount comes first: remaining 50 and 200
        // sort as 200, then 50.
        Collections.sort(voucherCardList, (o1, o2) -> {
            VoucherStatus status1 = o1.getStatus();
            VoucherStatus status2 = o2.getStatus();
            if (status1 == status2) {
                double remainAmount1 = o1.getRemainAmount();
                double remainAmount2 = o2.getRemainAmount();
                return Double.compare(remainAmount2, remainAmount1);
            } else {
                return status1.compareTo(status2);
            }
        });
    }

    /**
     * Mutates the given voucher rather than returning a new one. A null or empty code completes
     * without any lookup.
     */
    public Completable updateVoucherCodeIfNeed(VoucherCard voucherCard, String voucherCode) {
        return Completable.fromAction(() -> {
            if (MISACommon.isNullOrEmpty(voucherCode)) {
                return;
            }
            // Looks for a temporary voucher with exactly this code; when none is found the voucher
            // is left unchanged.
            VoucherCard voucherTemporary = SQLiteVoucherCardBL.getInstance().getVoucherTemporaryByCodeExactly(voucherCode);
            if (voucherTemporary != null) {
                // ID and code are both copied, so the voucher takes on the temporary record's
                // identity.
                voucherCard.setVoucherCardID(voucherTemporary.getVoucherCardID());
                voucherCard.setVoucherCardCode(voucherTemporary.getVoucherCardCode());
            }
        });
    }
}
