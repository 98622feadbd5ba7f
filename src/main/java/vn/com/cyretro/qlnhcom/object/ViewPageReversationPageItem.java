/*
 * Holds a section title, a section index and a date for one page, and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor form a pair that
 * must handle the same types in the same order: string, then int, then long.
 */
package vn.com.cyretro.qlnhcom.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ViewPageReversationPageItem implements Parcelable {

    private String titleSectionPage;

    private int indexSectionPage;

    private Date pageDate;

    public ViewPageReversationPageItem(String titleSectionPage, int indexSectionPage, Date pageDate) {
        this.titleSectionPage = titleSectionPage;
        this.indexSectionPage = indexSectionPage;
        this.pageDate = pageDate;
    }

    public int getIndexSectionPage() {
        return indexSectionPage;
    }

    public Date getPageDate() {
        return pageDate;
    }

    public String getTitleSectionPage() {
        return titleSectionPage;
    }

    public void setIndexSectionPage(int indexSectionPage) {
        this.indexSectionPage = indexSectionPage;
    }

    public void setPageDate(Date pageDate) {
        this.pageDate = pageDate;
    }

    public void setTitleSectionPage(String titleSectionPage) {
        this.titleSectionPage = titleSectionPage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleSectionPage);
        dest.writeInt(this.indexSectionPage);
        // A null date is written as -1 milliseconds, since a long cannot carry null.
        dest.writeLong(this.pageDate != null ? this.pageDate.getTime() : -1);
    }

    protected ViewPageReversationPageItem(Parcel in) {
        this.titleSectionPage = in.readString();
        this.indexSectionPage = in.readInt();
        long tmpPageDate = in.readLong();
        // Turns the -1 marker back into null; any other value becomes a Date at that epoch time.
        this.pageDate = tmpPageDate == -1 ? null : new Date(tmpPageDate);
    }

    /**
     * Android looks this public static field up by name to rebuild instances, so its name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<ViewPageReversationPageItem> CREATOR = new Parcelable.Creator<ViewPageReversationPageItem>() {
        @Override
        public ViewPageReversationPageItem createFromParcel(Parcel source) {
            return new ViewPageReversationPageItem(source);
        }

        @Override
        public ViewPageReversationPageItem[] newArray(int size) {
            return new ViewPageReversationPageItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
