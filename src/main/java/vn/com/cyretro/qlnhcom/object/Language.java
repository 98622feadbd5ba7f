/*
 * Describes one selectable language: an internal name, a display name, a LanguageCode enum value,
 * a code string and an optional second code string. There are two constructors and no no-arg one.
 * The four-argument form leaves languageCodeForUpdateLanguage null.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.LanguageCode;

/**
 * Mô tả: Khai báo class ngôn ngữ
 *
 */
public class Language {

    /**
     * These are language-region tags for US English and Vietnamese. Nothing in this class compares
     * languageCode against them.
     */
    public static final String LANGUAGE_ENGLISH = "en-US";
    public static final String LANGUAGE_VIETNAMESE = "vi-VN";
    private String displayName;
    private String languageCode;
    private String languageCodeForUpdateLanguage;
    private LanguageCode languageType;
    private String name;
    /**
     * Neither constructor sets this, so it is 0 until setSortOrderTemp is called.
     */
    private int sortOrderTemp;

    public Language(String name, String displayName, LanguageCode languageType, String languageCode) {
        this.name = name;
        this.displayName = displayName;
        this.languageType = languageType;
        this.languageCode = languageCode;
    }

    /**
     * Same as the four-argument constructor plus the extra code. Passing null here gives the same
     * state as the shorter form.
     */
    public Language(String name, String displayName, LanguageCode languageType, String languageCode, String languageCodeForUpdateLanguage) {
        this.name = name;
        this.displayName = displayName;
        this.languageType = languageType;
        this.languageCode = languageCode;
        this.languageCodeForUpdateLanguage = languageCodeForUpdateLanguage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageCodeForUpdateLanguage() {
        return languageCodeForUpdateLanguage;
    }

    public LanguageCode getLanguageType() {
        return languageType;
    }

    public String getName() {
        return name;
    }

    public int getSortOrderTemp() {
        return sortOrderTemp;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageCodeForUpdateLanguage(String languageCodeForUpdateLanguage) {
        this.languageCodeForUpdateLanguage = languageCodeForUpdateLanguage;
    }

    public void setLanguageType(LanguageCode languageType) {
        this.languageType = languageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrderTemp(int sortOrderTemp) {
        this.sortOrderTemp = sortOrderTemp;
    }
}
