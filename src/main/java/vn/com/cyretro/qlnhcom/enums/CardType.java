/*
 * Card kinds, each with its numeric code held in a public field.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum CardType {

    COMMON_CARD(0),
    PAYPAL(5),
    PORTAL(2);

    public int cardType;

    CardType(int cardType) {
        this.cardType = cardType;
    }
}
