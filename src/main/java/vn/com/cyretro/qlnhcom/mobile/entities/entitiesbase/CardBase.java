/*
 * Holds one card type's display data as mutable fields: ID, name, numeric type, description, icon
 * and image file details, sort position, inactive flag and system flag. Every accessor passes its
 * value through without checks. Unset fields read as null, 0 or false.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class CardBase {
    private String CardID;
    private String CardName;
    /**
     * CardType is an int with no range check. An entity that was never set reads 0.
     */
    private int CardType;
    private String Description;
    /**
     * FileResourceID, Extension and FileName are three separate strings. Nothing here joins them
     * into a path or checks that they agree.
     */
    private String FileResourceID;
    private String Extension;
    private String FileName;
    /**
     * Icon is stored as an int and returned exactly as set.
     */
    private int Icon;
    private int SortOrder;
    private boolean Inactive;

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public int getCardType() {
        return CardType;
    }

    public void setCardType(int cardType) {
        CardType = cardType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    /**
     * IsSystem defaults to false and is read through isSystem and written through setSystem, whose
     * names drop the Is prefix.
     */
    private boolean IsSystem;
    public boolean isSystem(){
        return IsSystem;
    }
    public void setSystem(boolean system){
        IsSystem = system;
    }
}
