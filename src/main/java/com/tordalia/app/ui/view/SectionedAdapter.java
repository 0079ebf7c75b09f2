/*
 * Joins several adapters into one list, each led by a caption row. Every position method walks the
 * sections in order, subtracting each section's size (its row count plus one for the caption)
 * until the position falls inside a section. Position 0 of a section is the caption and the rest
 * map to the section's adapter. View types are renumbered so that headers and each section's types
 * never clash, and changes in any section are passed on to this adapter's observers.
 */
package com.tordalia.app.ui.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One list made of sections: each section is a caption row (from getHeaderView) followed by the
 * rows of the section's own adapter.
 */
public abstract class SectionedAdapter extends BaseAdapter {

	/** View type of section headers */
	public static final int TYPE_SECTION_HEADER = 0;

	private final ArrayList<String> captions = new ArrayList<String>();
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	/**
	 * One observer, shared by all sections, so any section's change redraws the whole list.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public SectionedAdapter() {
		super();
	}

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		captions.add(caption);
		sections.add(adapter);
		// The section is never unregistered, so this adapter keeps receiving its changes as long
		// as the section lives.
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			// The +1 is the caption row: sections of 2 and 3 rows give 3 + 4 = 7 positions.
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return captions.get(i);
			}
			// Example with sections of 2 and 3 rows: position 4 fails size 3, becomes 1 in the
			// second section, and returns its item 0.
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// one for headers, plus each section adapter's types
		int total = 1;
		for (Adapter adapter : sections) {
			// ListView reads the type count when the adapter is set, so sections should be added
			// before then.
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				int type = adapter.getItemViewType(position - 1);
				// Each section's types are moved up past the header type and the earlier sections'
				// types; with a first section of 2 types, the second section's type 0 becomes 3.
				// Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unchanged.
				return type < 0 ? type : typeOffset + type;
			}
			position -= size;
			typeOffset += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only headers are disabled; a position past the end gets IGNORE_ITEM_VIEW_TYPE and so
		// counts as enabled.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// The convertView comes from the header type's recycle pool, so getHeaderView is
				// only given old header views.
				return getHeaderView(captions.get(i), i, convertView, parent);
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
