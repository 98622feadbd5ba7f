/*
 * Binds categories into a RecyclerView list and highlights one row at a time, showing each row
 * either as text or as an icon. The selected index lives in the adapter and each view holder reads
 * it when it binds. A row click changes that index, rebinds every row and then tells the
 * registered listener. Icon mode and a selection set from outside only appear once the rows are
 * rebound.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.object.Category;

@SuppressLint("NonConstantResourceId")
public class CategoryAdapter extends AbstractListAdapter<Category,CategoryAdapter.CategoryViewHolder> {
	/**
	 * Index of the highlighted row. It starts at 2, and -1 switches off the highlight styling in
	 * bind.
	 */
	private int selectedPosition = 2;
	private boolean iconMode;
	private OnClickItemListener listener;
	
	public CategoryAdapter(Context context) {
		super(context);
	}

	public Category getSelectedItem(){
		return getItem(selectedPosition);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
		holder.bind(mData.get(position), position);
	}

	@NonNull
	@Override
	public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new CategoryViewHolder(mInflater.inflate(R.layout.item_category, parent, false));
	}

	/**
	 * Only stores the index. The caller has to rebind the rows, for example with
	 * notifyDataSetChanged, before the new highlight shows.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public void setIconMode(boolean iconMode) {
		this.iconMode = iconMode;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	public void setOnClickItemListener(OnClickItemListener listener) {
		this.listener = listener;
	}

	public class CategoryViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		View indicatorView;
		ImageView iconView;
		private View rootView;
		private Category category;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			nameView = itemView.findViewById(R.id.textView);
			indicatorView = itemView.findViewById(R.id.viewIndicator);
			iconView = itemView.findViewById(R.id.img_category);
		}

		public void bind(Category category, int position) {
			this.category = category;
			// Icon mode shows the icon and hides the name. Text mode does the reverse and writes
			// the category name.
			if (iconMode) {
				iconView.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.GONE);
			} else {
				iconView.setVisibility(View.GONE);
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(this.category.getName());
			}
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// The clicked row is made the selection before the full refresh, so when
						// all rows rebind the old row loses its highlight and this one gains it.
						// The listener then receives the same index.
						selectedPosition = position;
						notifyDataSetChanged();
						if (listener != null) {
							listener.onClickItem(position);
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});
			// With -1 this block is skipped, so a recycled row keeps the colour, icon and
			// indicator from its last binding.
			if (selectedPosition != -1) {
				// The selected row gets the selected drawable or blue text, plus a visible
				// indicator. Other rows get the normal drawable or primary text colour, and their
				// indicator is invisible but still takes up space.
				if (position == selectedPosition) {
					if (iconMode)
						iconView.setImageDrawable(context.getResources().getDrawable(this.category.getDrawableSelectedID()));
					else
						nameView.setTextColor(context.getResources().getColor(R.color.my_blue));
					indicatorView.setVisibility(View.VISIBLE);
				}else{
					if (iconMode)
						iconView.setImageDrawable(context.getResources().getDrawable(this.category.getDrawableID()));
					else
						nameView.setTextColor(context.getResources().getColor(R.color.my_text_primary));
					indicatorView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
