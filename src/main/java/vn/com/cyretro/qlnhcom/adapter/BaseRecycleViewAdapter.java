/*
 * Provides a generic RecyclerView adapter that owns its item list, inflates one subclass-chosen
 * layout per row and passes each row's item to the holder's bindData. Subclasses supply the layout
 * id and build the holder from the inflated view. Callers fill the list through addAllItems and
 * may set a click listener, which holders can read back through getListener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnhcom.object.IClickRecycleListener;

public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder<T>> {

    /**
     * The adapter owns this list. addAllItems copies elements into it, so later structural changes
     * to the caller's list are not seen here.
     */
    private final List<T> items = new ArrayList<>();
    private final Context mContext;
    private IClickRecycleListener<T> listener;

    public BaseRecycleViewAdapter() {
        // The context comes from the application. Inflation in onCreateViewHolder uses the parent
        // view's context instead.
        mContext = MyApplication.getAppContext();
    }

    public void addAllItems(List<T> items, boolean clearOldItems) {
        if (clearOldItems) {
            this.items.clear();
        }
        // With clearOldItems false the new items are appended: for example, 3 old items plus 2 new
        // ones give 5 rows.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder<T> holder, int position) {
        holder.bindData(items.get(position));
    }

    @NonNull
    @Override
    public BaseRecycleViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return getViewHolder(view);
    }

    public Context getContext() {
        return mContext;
    }

    public abstract int getLayoutId();

    /**
     * Returns the live backing list, so any direct change needs a matching notify call before the
     * view shows it.
     */
    public List<T> getItems() {
        return items;
    }

    public abstract BaseRecycleViewHolder<T> getViewHolder(View view);

    public IClickRecycleListener<T> getListener() {
        return listener;
    }

    public void setListener(IClickRecycleListener<T> listener) {
        this.listener = listener;
    }


}
