/*
 * Notification sounds, with NONE meaning no sound is played.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum SoundType {

    NONE,
    REQUEST_PAYMENT_SOUND,
    SERVED_SOUND,
    FIVE_FOOD_SOUND
}
