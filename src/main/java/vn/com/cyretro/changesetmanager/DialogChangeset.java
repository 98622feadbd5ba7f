/*
 * Builds a dialog without a title that reads a changeset JSON asset, parses it into entries and
 * lists them with ChangesetAdapter. All the loading runs in the constructor. It inflates the
 * caller's layout or the built-in one, fills the list in initView, and only then sets the view as
 * content.
 */
package vn.com.cyretro.changesetmanager;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.GsonHelper;

public class DialogChangeset extends Dialog {
    DialogChangesetPresenter presenter;
    private final LayoutInflater inflater;
    private Config config;

    private RecyclerView rcyView;
    private List<DataSet> listData;

    public interface Config {
        // Tên file chứa dữ liệu changeset
        public String fileUrl();

        // ID layout của view
        public int viewID();
    }

    public DialogChangeset(@NonNull Context context, Config config) {
        super(context);
        // Window features have to be requested before content is added, so this runs ahead of
        // setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.config = config;
        presenter = new DialogChangesetPresenter(new FileUtils(context));

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView;
        // -1 selects the built-in dialog_changeset layout. A custom layout must still contain
        // rcyView and tvClose, or initView throws on a null view.
        if (config.viewID() != -1) {
            rootView = inflater.inflate(config.viewID(), null, false);
        } else {
            rootView = inflater.inflate(R.layout.dialog_changeset, null, false);
        }
        initView(rootView);
        setContentView(rootView);
    }

    private void initView(View rootView) {
        rcyView = rootView.findViewById(R.id.rcyView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false);
        rcyView.setLayoutManager(linearLayoutManager);


        // Reads the asset on the calling thread. A missing asset comes back as an empty string.
        String data = presenter.getDataFromAssetsFile(config.fileUrl());

        Type listType = new TypeToken<ArrayList<DataSet>>(){}.getType();
        listData = GsonHelper.getInstance().fromJson(data, listType);
        // A null parse result, which empty input can give, becomes an empty list so that the
        // adapter's getItemCount does not fail.
        if (listData == null) {
            listData = new ArrayList<>();
        }

        ChangesetAdapter adapter = new ChangesetAdapter(getContext(), listData);
        rcyView.setAdapter(adapter);

        rootView.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
