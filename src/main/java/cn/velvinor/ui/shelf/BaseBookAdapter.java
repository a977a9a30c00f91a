package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays a book grid out as list rows: each row holds numColumns cells made by getItemView, and the
 * last row is filled with padding cells (positions at or past getItemCount). Cell taps go to the
 * select listener, long presses to the section listener.
 */
public abstract class BaseBookAdapter extends BaseAdapter {
	protected Context context;
	private int numColumns = 1;
	private ItemClickListener selectListener;
	private ItemLongClickListener sectionListener;

	public BaseBookAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemCount();

	protected abstract View getItemView(int pos, View convertView, ViewGroup parent);

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
		notifyDataSetChanged();
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setSelectListener(ItemClickListener listener) {
		this.selectListener = listener;
	}

	public void setSectionListener(ItemLongClickListener listener) {
		this.sectionListener = listener;
	}

	@Override
	public int getCount() {
		return (getItemCount() + numColumns - 1) / numColumns;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		LinearLayout rowView;
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == numColumns) {
			rowView = (LinearLayout) convertView;
		} else {
			rowView = new LinearLayout(context);
			rowView.setOrientation(LinearLayout.HORIZONTAL);
		}
		for (int col = 0; col < numColumns; col++) {
			final int pos = row * numColumns + col;
			View old = col < rowView.getChildCount() ? rowView.getChildAt(col) : null;
			// the last row's cells past the books stay blank; only item cells (tagged) are reused
			View cell = pos < getItemCount() ? getItemView(pos, old != null && old.getTag() != null ? old : null, rowView) : null;
			if (cell == null) {
				cell = new View(context);
			}
			if (cell != old) {
				if (old != null) {
					rowView.removeViewAt(col);
				}
				rowView.addView(cell, col, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			cell.setOnClickListener(new CellClick(pos));
			cell.setOnLongClickListener(new CellClick(pos));
		}
		return rowView;
	}

	/** Hands a cell's tap or long press to the listeners with the cell's book position. */
	private class CellClick implements View.OnClickListener, View.OnLongClickListener {
		private final int pos;

		CellClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if (selectListener != null && pos < getItemCount()) {
				selectListener.onItemClick(v, pos, pos);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			return sectionListener != null && pos < getItemCount()
					&& sectionListener.onItemLongClick(v, pos, pos);
		}
	}
}
