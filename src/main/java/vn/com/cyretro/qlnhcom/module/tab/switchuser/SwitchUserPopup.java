/*
 * Popup for the tab bar's user button that lists the users kept for quick switching, with actions
 * to log in as another user or to log out. setData supplies the users, the current user and the
 * listener, and builds a new adapter each time it is called. Every choice goes through choose,
 * which dismisses the popup and then reports an ESwitchUserType with a SwitchUser: the tapped
 * row's user for SWITCH_USER, and the current user for LOGIN and LOGOUT. Row avatars are loaded by
 * the presenter given to the constructor.
 */
package vn.com.cyretro.qlnhcom.module.tab.switchuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BasePopupWindow;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Popup of the tab bar's user button: the other users who have logged in on this device (a tap
 * switches to one of them), logging in with another account, and logging out. The choice goes to
 * the OnItemClickListener with the user concerned (the current user for login and logout).
 */
public class SwitchUserPopup extends BasePopupWindow {

    public interface OnItemClickListener {
        void onItemClick(ESwitchUserType userType, SwitchUser currentUser);
    }

    /**
     * Used only to load each row's avatar.
     */
    private final SwitchUserPresenter presenter;
    private RecyclerView rcvUsers;
    private List<SwitchUser> users = new ArrayList<>();
    private SwitchUser currentUser;
    private OnItemClickListener itemClickListener;

    public SwitchUserPopup(Context context, SwitchUserPresenter presenter) {
        super(context);
        this.presenter = presenter;
        setContentView(contentView);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.width_popup_order_detail));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch plus focus lets a tap outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setElevation(16f);
    }

    /**
     * @param users       the users to switch to
     * @param currentUser the user logged in now
     */
    public void setData(List<SwitchUser> users, SwitchUser currentUser, OnItemClickListener listener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.users = users != null ? users : new ArrayList<SwitchUser>();
        this.currentUser = currentUser;
        this.itemClickListener = listener;
        // A new adapter is attached on each call, so the rows always reflect the latest list and
        // current user.
        rcvUsers.setAdapter(new UserAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_switch_user;
    }

    @Override
    protected void initViews(View contentView) {
        rcvUsers = contentView.findViewById(R.id.rcvUsers);
        rcvUsers.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    @Override
    protected void setupListeners(View contentView) {
        contentView.findViewById(R.id.tvLoginOther).setOnClickListener(this);
        contentView.findViewById(R.id.tvLogout).setOnClickListener(this);
    }

    /**
     * Only the two text actions come through here; rows set their own click listeners in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvLoginOther) {
            choose(ESwitchUserType.LOGIN, currentUser);
        } else if (v.getId() == R.id.tvLogout) {
            choose(ESwitchUserType.LOGOUT, currentUser);
        }
    }

    private void choose(ESwitchUserType type, SwitchUser user) {
        try {
            // The popup closes before the listener runs; with no listener, a choice only closes
            // it.
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(type, user);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

        @NonNull
        @Override
        public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switch_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
            final SwitchUser user = users.get(position);
            // A user with no employee shows an empty name and asks the presenter for an avatar
            // with a null file resource ID.
            holder.nameView.setText(user.getEmployeeBase() != null ? user.getEmployeeBase().getFullName() : "");
            presenter.loadAvatar(context, holder.avatarView,
                    user.getEmployeeBase() != null ? user.getEmployeeBase().getFileResourceID() : null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's user is captured at bind time, so the tap reports the user shown
                    // in that row.
                    choose(ESwitchUserType.SWITCH_USER, user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        class UserViewHolder extends RecyclerView.ViewHolder {
            final ImageView avatarView;
            final TextView nameView;

            UserViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.imgAvatar);
                nameView = itemView.findViewById(R.id.tvUserName);
            }
        }
    }
}
