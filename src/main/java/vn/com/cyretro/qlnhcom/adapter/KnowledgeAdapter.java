/*
 * Shows lessons in a RecyclerView, each row with the lesson's name and an icon picked by its
 * lesson type, and reports a tapped row's lesson to the listener given at construction. The
 * adapter stores the caller's list reference and reads its size and entries on every bind.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Lesson;

public class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.LessonViewHolder> {
    private final ArrayList<Lesson> lessons;
    private final IOnLessonItemClick listener;

    public interface IOnLessonItemClick {
        void onLessonClick(Lesson lesson);
    }

    public KnowledgeAdapter(ArrayList<Lesson> lessons, IOnLessonItemClick listener) {
        this.lessons = lessons;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge, parent, false);
        return new LessonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LessonViewHolder holder, int position) {
        Lesson lesson = lessons.get(position);
        holder.bind(lesson);
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    protected class LessonViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        LessonViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvKnowledgeName);
            iconView = itemView.findViewById(R.id.ivKnowledgeImage);
        }

        public void bind(Lesson lesson) {
            nameView.setText(lesson.getLessonName());
            // Only the two listed lesson types set an icon; any other type leaves whatever icon
            // the view already had.
            switch (lesson.getLesson()) {
                case LESSON_USE_APP:
                    iconView.setImageResource(R.drawable.ic_youtube);
                    break;
                case LESSON_MARKETING:
                    iconView.setImageResource(R.drawable.ic_speaker);
                    break;
            }
            // The click handler is replaced on every bind so it carries the lesson now shown in
            // this row. The listener is called without a null check, so it must be non-null.
            itemView.setOnClickListener(view -> notifyLessonClick(lesson, view));
        }

        private void notifyLessonClick(Lesson lesson, View view) {
            listener.onLessonClick(lesson);
        }
    }
}
