/*
 * Lists two lessons and opens a web page for the one tapped. initView only looks up the
 * RecyclerView. onViewCreated wires the close button, builds the lesson list from string resources
 * and attaches an adapter that reports taps back to onLessonClick. setupRecycler uses the
 * RecyclerView found by initView, so it relies on initView having run first. The page address
 * depends on the lesson type.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.KnowledgeAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.enums.LessonType;
import vn.com.cyretro.qlnhcom.object.Lesson;

public class KnowledgeDialog extends BaseDialogFragment implements KnowledgeAdapter.IOnLessonItemClick {


    private ArrayList<Lesson> lessons;

    private RecyclerView lessonRecycler;

    /**
     * Half of AppConfig.counter on every device, with no tablet or phone distinction.
     */
    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.counter * 0.5);
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    protected void initView(View rootView) {

        lessonRecycler = rootView.findViewById(R.id.rvKnowledgeLesson);

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_knowledge;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilt from scratch each time the view is created, so a recreated view gets a new list
     * rather than a growing one.
     */
    private void loadLessons() {
        lessons = new ArrayList<>();
        lessons.add(new Lesson(getString(R.string.knowledge_lesson_use_app), LessonType.LESSON_USE_APP));
        lessons.add(new Lesson(getString(R.string.knowledge_lesson_marketing), LessonType.LESSON_MARKETING));
    }

    /**
     * lessonRecycler comes from initView; this dialog is passed as the click callback.
     */
    private void setupRecycler() {
        KnowledgeAdapter knowledgeAdapter = new KnowledgeAdapter(lessons, this);
        lessonRecycler.setAdapter(knowledgeAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The close button only dismisses the dialog.
        view.findViewById(R.id.btnCloseDialog).setOnClickListener(v -> dismiss());

        loadLessons();
        setupRecycler();
    }

    /**
     * A lesson type not covered by the switch leaves url empty, and nothing is opened. Each
     * covered type maps to one fixed page carrying tracking query parameters.
     */
    @Override
    public void onLessonClick(Lesson lesson) {
        String url = "";
        switch (lesson.getLesson()) {
            case LESSON_USE_APP:
                url = "https://academy.example/p/app-guide?utm_source=app&utm_medium=mobile&utm_campaign=button";
                break;
            case LESSON_MARKETING:
                url = "https://academy.example/p/kien-thuc-marketing-ban-hang?utm_source=app&utm_medium=mobile&utm_campaign=button";
                break;
        }
        if (!url.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
