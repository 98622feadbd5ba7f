/*
 * Holds one payment card definition: ID, name, type code, inactive and system markers, sort order,
 * description, file name and extension, an icon int, a file resource ID and a deposit reference
 * type. All fields are private, with plain getters and setters and no validation. Inactive and
 * IsSystem are strings rather than booleans, so their getters return the text exactly as set, or
 * null if it was never set.
 */
package vn.com.cyretro.qlnhcom.object;

public class Card {
    /**
     * Thẻ thanh toán.
     */
    private String CardID;
    /**
     * Tên thẻ thanh toán.
     */
    private String CardName;
    /**
     * Loại thẻ.
     */
    private int CardType;
    /**
     * String, not boolean: the value is returned exactly as set and stays null until setInactive
     * is called; IsSystem below works the same way.
     */
    private String Inactive;
    private String IsSystem;
    private int SortOrder;
    private String Description;
    private String FileName;
    private String Extension;
    /**
     * Plain int stored as given; nothing here checks it against FileName or FileResourceID.
     */
    private int Icon;
    private String FileResourceID;

    /**
     * Unlike the other fields, this one is written in lowercase; its accessors are
     * getDepositeRefType and setDepositeRefType, and it defaults to 0.
     */
    private int depositeRefType;

    public String getCardID() {
        return CardID;
    }

    public String getCardName() {
        return CardName;
    }

    public int getCardType() {
        return CardType;
    }

    public int getDepositeRefType() {
        return depositeRefType;
    }

    public String getDescription() {
        return Description;
    }

    public String getExtension() {
        return Extension;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public int getIcon() {
        return Icon;
    }

    public String getInactive() {
        return Inactive;
    }

    public String getIsSystem() {
        return IsSystem;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setCardType(int cardType) {
        CardType = cardType;
    }

    public void setDepositeRefType(int depositeRefType) {
        this.depositeRefType = depositeRefType;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }

    public void setInactive(String inactive) {
        Inactive = inactive;
    }

    public void setIsSystem(String isSystem) {
        IsSystem = isSystem;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
