/*
 * Lists cached login users and highlights the ones whose user name matches the adapter's
 * selectedUserName. Each row holder reads that shared field while binding and writes it when
 * tapped. It then asks the adapter to rebind every row, so only rows with the tapped user name
 * stay highlighted, and after that passes the click on to the listener.
 */
package vn.com.cyretro.qlnhcom.login.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseRecycleViewAdapter;
import vn.com.cyretro.qlnhcom.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnhcom.object.UserLoginCache;

public class ListUserCacheAdapter extends BaseRecycleViewAdapter<UserLoginCache> {
    /**
     * Matched against each item's user name with null-safe equality, so rows that share the same
     * name are all marked.
     */
    private String selectedUserName;

    public void setSelectedUserName(String selectedUserName) {
        this.selectedUserName = selectedUserName;
    }

    @Override
    public BaseRecycleViewHolder<UserLoginCache> getViewHolder(View view) {
        return new ListUserViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cache_user_login;
    }

    public class ListUserViewHolder extends BaseRecycleViewHolder<UserLoginCache> {
        @BindView(R.id.tvFirstName)
        TextView tvFirstName;
        @BindView(R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.ivChecked)
        ImageView ivChecked;

        public ListUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(UserLoginCache item) {
            tvUserName.setText(item.getUserName());
            tvFirstName.setText(item.getFirstName());
            // Selected rows get full opacity and a visible check. Others are dimmed to 0.75 and
            // the check is INVISIBLE rather than GONE, so the row layout does not shift.
            if (TextUtils.equals(selectedUserName, item.getUserName())) {
                getRootView().setSelected(true);
                getRootView().setAlpha(1f);
                ivChecked.setVisibility(View.VISIBLE);
            } else {
                getRootView().setAlpha(0.75f);
                getRootView().setSelected(false);
                ivChecked.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public UserLoginCache getItem() {
            return getItems().get(getAdapterPosition());
        }

        @Override
        public void onClickItem(UserLoginCache item) {
            // Selection changes only when a listener is attached. notifyDataSetChanged rebinds
            // every row so the old highlight is cleared before the click is passed on.
            if (getListener() != null) {
                selectedUserName = item.getUserName();
                notifyDataSetChanged();
                getListener().onClickItem(item);
            }
        }
    }
}
