package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.business.businessObjects.AbstractBusinessObject;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic class representing all adapters which are searchable by a term,
 * implements Filterable and Sectionindexer.
 *
 * @param <T>: a subclass of AbstractBusinessObject defining, which data our List will hold
 * @param <K> : viewHolder for our particular list.
 */
public abstract class FilterableAdapter<T extends AbstractBusinessObject, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K>
		implements Filterable, SectionIndexer {

	private final List<T> origList;
	private final List<T> filteredList;

	protected final Context context;

	/**
	 * Cached section names. Only refreshNoFilter resets them to null.
	 */
	private String[] sections = null;
	protected ContentType contentType;

	/**
	 * Sets content type.
	 *
	 * @param contentType : given content type.
	 */
	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	/**
	 * Constructor of this object.
	 *
	 * @param context            : given context.
	 * @param contentTypeDefault : given type of content.
	 */
	protected FilterableAdapter(Context context, ContentType contentTypeDefault) {
		this.context = context;
		origList = new ArrayList<>();
		filteredList = new ArrayList<>();
		this.contentType = contentTypeDefault;
	}

	/**
	 * Replaces currently held data with the given list of items.
	 *
	 * @param newAllItems : new given list of item.
	 */
	public synchronized void refreshNoFilter(List<T> newAllItems) {
		// Both lists get the same items, so any earlier filter result is dropped.
		sections = null;
		origList.clear();
		filteredList.clear();
		origList.addAll(newAllItems);
		filteredList.addAll(newAllItems);
		notifyDataSetChanged();
	}

	/**
	 * @return list : list of all items, currently stored in this adapter.
	 */
	public synchronized List<T> getAllItems() {
		// Callers get a copy, so changes to it do not reach origList.
		return new ArrayList<>(origList);
	}

	/**
	 * Clears the list from data holded in it.
	 */
	public synchronized void clear() {
		origList.clear();
		filteredList.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		// Built lazily from the items shown at the first call after a reset. With no items a
		// single empty section is returned.
		if (sections == null) {
			int length = getItemCount();
			if (length > 0) {
				sections = new String[length];
				for (int i = 0; i < length; i++) {
					sections[i] = itemToSectionString(getItem(i));
				}
			} else {
				sections = new String[1];
				sections[0] = "";
			}
		}
		return sections;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end are clamped to the last index, e.g. 5 items and position 7 give
		// 4. Zero and negative positions are returned unchanged.
		return (position > 0 && position >= getItemCount()) ? getItemCount() - 1 : position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Every section maps to the first position.
		return 0;
	}

	protected T getItem(int position) {
		return filteredList.get(position);
	}

	protected void changeItem(int position, T object) {
		// Only the shown list is changed. origList keeps the old object, so a later refresh or
		// filter brings it back.
		filteredList.set(position, object);
	}


	@Override
	public int getItemCount() {
		return filteredList.size();
	}

	/**
	 * Finds a part of abstract object that should be shown as it's header(section).
	 *
	 * @param item : given object.
	 * @return string: obtained header.
	 */
	protected abstract String itemToSectionString(T item);

	/**
	 * Checks if the object is eligible to be shown with following prefix.
	 *
	 * @param prefixInLowerCase : given prefix.
	 * @param itemInLowerCase   : given item to be checked.
	 * @return boolean : true if it pass, false otherwise.
	 */
	protected abstract boolean passes(String prefixInLowerCase, T itemInLowerCase);

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				//noinspection unchecked
				synchronized (filteredList) {
					// A null result leaves the shown list empty.
					filteredList.clear();
					if (results.values != null) {
						List filterResult = (List) results.values;
						filteredList.addAll(filterResult);
					}
					notifyDataSetChanged();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				List newList = new ArrayList<T>();

				// A null or empty prefix keeps every item. Filter runs this on a worker thread.
				// The adapter's lock is the one refreshNoFilter and clear hold while they change the
				// lists.
				if ((prefix == null) || (prefix.length() == 0)) {
					synchronized (FilterableAdapter.this) {
						newList.addAll(origList);
					}
				} else {
					synchronized (FilterableAdapter.this) {
						// The prefix is passed to passes as typed; nothing here lowercases it.
						String prefixString = prefix.toString();
						for (T value : origList) {
							if (passes(prefixString, value)) {
								newList.add(value);
							}
						}
					}
				}
				results.values = newList;
				return results;
			}
		};
	}
}
