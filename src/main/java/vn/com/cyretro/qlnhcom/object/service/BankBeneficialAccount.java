/*
 * Builds a transfer QR string in EMV tag-length-value layout, where each field is a two-digit ID,
 * a two-digit length and the value. getQRString uses the stored BIN and accountNumber plus a
 * caller-supplied amount and note. It appends, in order, the fixed header, the nested tag 38
 * block, currency, amount, country and an optional tag 62 note. Last comes tag 63, holding a
 * CRC-16 that crc16 computes over everything before it.
 */
package vn.com.cyretro.qlnhcom.object.service;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class BankBeneficialAccount {
    /**
     * CRC-16 with polynomial 0x1021 and start value 0xFFFF, reading each byte's bits from most to
     * least significant with no final XOR; this is the CCITT-FALSE variant, whose check value for
     * "123456789" is 0x29B1. crc is masked only at the end, because bits pushed above bit 15 never
     * flow back into the low 16.
     */
    private int crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                // The polynomial is applied when the bit shifted out of position 15 differs from
                // the incoming data bit.
                if (c15 ^ bit) crc ^= 0x1021;
            }
        }

        crc &= 0xffff;
        return crc;
    }

    /**
     * accountNumber and BIN are the only fields getQRString reads. Both must be non-null, or the
     * length() calls throw.
     */
    private String accountNumber;
    private String BIN;
    private String holderName;
    private String Name;
    private String additionalInfo;

    /**
     * Lấy chuỗi QR sau khi đã đóng gói
     *
     * @param transactionContent là nội dung chuyển khoản
     * @param price              là số tiền
     * @return chuỗi qr string
     */
    public String getQRString(String transactionContent, double price) {
        // The six appends yield "000201010212": ID 00 with length 02 and value 01, then ID 01 with
        // length 02 and value 12.
        StringBuilder strEMV = new StringBuilder();
        strEMV.append("00").append("02");// ver
        strEMV.append("01").append("01");// not change
        strEMV.append("02").append("12");// either statis or dynamic qrcode

        // ---------------------------
        StringBuilder f38 = new StringBuilder(strEMV);

        // f00 collects the sub-fields of tag 38: the GUID (00), the payment network block (01) and
        // the service code (02).
        StringBuilder f00 = new StringBuilder();
        {
            // Length of GUID value
            StringBuilder guid = new StringBuilder();
            guid.append("00").append("10").append("A000000727");// len = 10;

            // PaymentNetwork ID
            StringBuilder paymentNet = new StringBuilder();

            String f00Data = "";
            {
                String bin;
                // Zero-pads the length to two digits: a 6-character BIN gives "06", so BIN 123456
                // becomes "0006123456".
                bin = (BIN.length() < 10 ? "" + "0" : "");
                bin += String.valueOf(BIN.length());

                StringBuilder binStr = new StringBuilder();
                binStr.append("00").append(bin).append(BIN);

                // Uses the same padding for the account number, so a 12-digit number is written as
                // "0112" followed by the digits.
                String accountNumber = (this.accountNumber.length() < 10 ? "" + "0" : "");
                accountNumber += String.valueOf(this.accountNumber.length());

                f00Data = binStr.append("01").append(accountNumber).append(this.accountNumber).toString();
            }

            // This length is not zero-padded, so it takes exactly two digits only while f00Data is
            // 10 to 99 characters. With a 6-digit BIN and a 12-digit account, f00Data is 8+6+12 =
            // 26 long, giving "0126" and then the data.
            paymentNet.append("01").append(f00Data.length()).append(f00Data);

            StringBuilder f02 = new StringBuilder();
            String serviceCode = "QRIBFTTA";
            int l = serviceCode.length();
            // The 8-character service code is written as "0208" followed by the code.
            f02.append("02").append(l < 10 ? "0" + l : l).append(serviceCode);

            f00.append(guid).append(paymentNet).append(f02);
        }
        String f38Str = f00.toString();

        // The tag 38 length is also unpadded. Continuing the example, 14 (GUID) + 30 (network) +
        // 12 (service) = 56, so the block starts "3856".
        f38.append("38").append(f38Str.length()).append(f38Str);

        // transaction currency
        f38.append("53").append("03").append("704");

        // transaction price
        {
            // The cast drops any fraction, so 150000.75 is sent as 150000. An amount that
            // truncates to 0 or below leaves out tag 54 entirely.
            int intPrice = (int) price;
            if (intPrice > 0) {
                // Counts digits with log10: 150000 gives 5.18 + 1, truncated to 6, so the field is
                // "5406150000". Math.log10 is exact at powers of ten, so 1000 correctly gives 4.
                int priceLen = (int) (Math.log10(intPrice) + 1);
                String priceLenStr = (priceLen < 10 ? "" + "0" : "");
                priceLenStr += String.valueOf(priceLen);

                f38.append("54").append(priceLenStr).append(intPrice);
            }
        }
        // country code
        f38.append("58").append("02").append("VN");

        // -----------------------
        if (!TextUtils.isEmpty(transactionContent)) {
            // Null or empty content skips tag 62. Otherwise "TT HD " is prefixed, so "A1" becomes
            // the 8-character "TT HD A1".
            String dataContent = "TT HD " + transactionContent;

            StringBuilder f62 = new StringBuilder();
            {
                String f08Str = dataContent;

                StringBuilder f08 = new StringBuilder();
                f08Str = (f08Str.length() < 10 ? "" + "0" : "") + String.valueOf(f08Str.length());

                // Sub-field 08 becomes "0808TT HD A1", which is 12 characters, so tag 62 is
                // written as "6212" followed by it.
                f08.append("08").append(f08Str).append(dataContent);

                f62.append("62").append(f08.length() < 10 ? "0" + f08.length() : f08.length()).append(f08);
            }
            f38.append(f62);
        }

        // CRC
        f38.append("63").append("04");

        // The CRC covers the whole string, including the "6304" just appended, so that header must
        // be added before computing.
        String f63 = Integer.toHexString(crc16(f38.toString().getBytes(StandardCharsets.US_ASCII)));

        // toHexString gives lower-case hex without leading zeros, so a CRC of 0x0A3F reads "a3f"
        // and is padded to "0a3f".
        StringBuilder f63hex = new StringBuilder(f63);
        while (f63hex.length() < 4) f63hex.insert(0, "0");

        f38.append(f63hex);
        return f38.toString();
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public String getAdditionalInfo() {
        return this.additionalInfo;
    }

    public String getBIN() {
        return this.BIN;
    }

    public String getHolderName() {
        return this.holderName;
    }

    public String getName() {
        return this.Name;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }
}
