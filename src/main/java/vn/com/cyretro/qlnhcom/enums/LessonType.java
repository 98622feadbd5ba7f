/*
 * Two tutorial categories: one on using the app and one on marketing.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum LessonType {

    LESSON_USE_APP,
    LESSON_MARKETING
}
