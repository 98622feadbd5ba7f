/*
 * Immutable pair of a lesson name and its LessonType; both fields are final and set only in the
 * constructor, so there are no setters.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.LessonType;

/**
 * bài học
 */
public class Lesson {

    private final LessonType lesson;
    private final String lessonName;

    public Lesson(String lessonName, LessonType lesson) {
        this.lessonName = lessonName;
        this.lesson = lesson;
    }

    public LessonType getLesson() {
        return lesson;
    }

    public String getLessonName() {
        return lessonName;
    }
}
