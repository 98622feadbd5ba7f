/*
 * Records one change to a deposit: the new amount, the previous amount and when the change
 * happened. Gson fills it from JSON keys named in the annotations.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class HistoryDeposit{
    /**
     * The annotations map the Java fields to the capitalized JSON keys, so renaming a field does
     * not change its key.
     */
    @SerializedName("Amount")
    private double amount;
    @SerializedName("ChangeDate")
    private Date changeDate;
    @SerializedName("OldAmount")
    private double oldAmount;

    public double getAmount() {
        return amount;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public double getOldAmount() {
        return oldAmount;
    }


    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public void setOldAmount(double oldAmount) {
        this.oldAmount = oldAmount;
    }
}
