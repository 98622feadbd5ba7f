package vn.com.cyretro.qlnhcom.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnhcom.adapter.OrderFunctionAdapter;

/**
 * Kéo thả để đổi thứ tự các dòng của OrderFunctionAdapter (kéo lên/xuống, không vuốt)
 */
public class AdapterDragCallback extends ItemTouchHelper.Callback {

    private final OrderFunctionAdapter adapter;

    public AdapterDragCallback(OrderFunctionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // không hỗ trợ vuốt
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // kéo bắt đầu từ tay cầm của dòng (adapter gọi ItemTouchHelper.startDrag)
        return false;
    }
}
