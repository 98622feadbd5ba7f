/*
 * Lists display languages, each row showing a name and a flag picked from the language type. The
 * adapter inflates item_language_popup rows and binds each Language through its holder. A tap is
 * reported to the listener with the language and its current adapter position. The listener is not
 * a constructor argument and is supplied afterwards through setListener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Language;

/**
 * Class chọn ngôn ngữ hiển thị
 */
public class ChooseLanguageAdapter extends RecyclerView.Adapter<ChooseLanguageAdapter.LanguageViewHolder> {
    private Context context;
    private List<Language> languages;
    /**
     * Read only when a row is tapped, so it has to be set before the user taps anything.
     */
    private IOnClickLanguage listener;

    /**
     * Nhận danh sách ngôn ngữ
     *
     * @param context   - context
     * @param languages - list ngôn ngữ
     */
    public ChooseLanguageAdapter(Context context, List<Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        holder.bind(languages.get(position));
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language_popup, viewGroup, false);
        return new LanguageViewHolder(view);
    }

    /**
     * @param listener - listener thao tác
     */
    public void setListener(IOnClickLanguage listener) {
        this.listener = listener;
    }

    public interface IOnClickLanguage {
        void onClickLanguage(Language language, int position);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView flagView;
        private TextView languageNameView;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.ivFlag);
            languageNameView = itemView.findViewById(R.id.tvLanguage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the reported index is the row's
                    // place in the list at that moment, not where it was when the holder was
                    // created.
                    listener.onClickLanguage(languages.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }

        public void bind(Language language) {
            languageNameView.setText(language.getName());
            // Seven language types have a flag. There is no default branch, so any other type
            // leaves the flag view with the image from its previous bind.
            switch (language.getLanguageType()) {
                case ENGLISH:
                    flagView.setImageResource(R.drawable.ic_flag_en);
                    break;
                case GERMAN:
                    flagView.setImageResource(R.drawable.ic_flag_de);
                    break;
                case CAMBODIA:
                    flagView.setImageResource(R.drawable.ic_flag_cam);
                    break;
                case LAOS:
                    flagView.setImageResource(R.drawable.ic_flag_lao);
                    break;
                case VIETNAMESE:
                    flagView.setImageResource(R.drawable.ic_flag_vn);
                    break;
                case THAI:
                    flagView.setImageResource(R.drawable.ic_flag_thai);
                    break;
                case INDONESIA:
                    flagView.setImageResource(R.drawable.ic_flag_indonesia);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return languages != null ? languages.size() : 0;
    }
}
