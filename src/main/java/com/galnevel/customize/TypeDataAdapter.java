/*
 * Adapts a list of ITypeData rows for a list view, leaving both the row layout and the filling of
 * each row to a pluggable ItemBinder. getView builds a TypeDataItemView only when no recycled view
 * is passed in, and stores the view as its own tag so later calls can find it again. Each item
 * view calls the adapter's binder from its constructor and on every bind. For this reason,
 * setBinder has to be called before the first getView.
 */
package com.galnevel.customize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.galnevel.datamodel.entities.ITypeData;

import java.util.ArrayList;

public class TypeDataAdapter extends BaseAdapter {

	private ArrayList<ITypeData> items = new ArrayList<ITypeData>();
	private Context context;
	private ItemBinder binder;

	public TypeDataAdapter(ArrayList<ITypeData> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	public ITypeData getItemAt(int position) {
		return items.get(position);
	}

	public View getView(final int position, View view, ViewGroup parent) {

		TypeDataItemView itemView = null;

		if (view == null) {
			try {
				            itemView = new TypeDataItemView(context);
							itemView.setTag(itemView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A recycled view carries itself as its tag, as set when it was created.
			itemView = (TypeDataItemView) view.getTag();
		}

		itemView.bind(itemView, getItemAt(position), position);

		return itemView;
	}

	public class TypeDataItemView extends LinearLayout implements ItemBinder {

		ITypeData data;

		public TypeDataItemView(Context context) {
			super(context);
			// The constructor already uses the adapter's binder, so the binder must be set before
			// any row is built.
			createView(context, this);
		}

		@Override
		public void bind(View view, ITypeData rowItemData, int position) {
			// The row keeps the item it shows so that getData can return it later.
			this.data = rowItemData;
			binder.bind(view, rowItemData, position);

		}

		@Override
		public View createView(Context context, TypeDataItemView parent) {
			return binder.createView(context, parent);
		}

		public ITypeData getData() {
			return data;
		}
	}

	public void setBinder(ItemBinder binder) {
		this.binder = binder;
	}

	public interface ItemBinder {
		View createView(Context context, TypeDataItemView parent);

		void bind(View view, ITypeData rowItem, int position);
	}
}
