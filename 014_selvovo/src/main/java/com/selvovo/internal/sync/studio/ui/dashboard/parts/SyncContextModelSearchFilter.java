package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class listens for changes to the query string via
 * {@link #setQueryString(String)} and refreshes the associated viewer to
 * display the appropriate values. {@link #select(Viewer, Object, Object)} will
 * make use of the label provider to search through values.
 * 
 * Subclasses must implement {@link #stringsToCheck(Object)} so that this class
 * knows the values that need to be searched on.
 * 
 */
public abstract class SyncContextModelSearchFilter extends ViewerFilter {
	protected final TableViewer viewer;
	protected final SyncContextModelTableLabelProvider labelProvider;
	/**
	 * Always stored in lowercase. The empty string means no filtering, and every element is shown.
	 */
	protected String queryString = "";

	public SyncContextModelSearchFilter(TableViewer viewer, SyncContextModelTableLabelProvider labelProvider) {
		this.viewer = viewer;
		this.labelProvider = labelProvider;
	}

	@Override
	public final boolean select(Viewer viewer, Object parentElement, Object element) {
		if (queryString.equals("")) {
			return true;
		}

		for (String stringToCheck : stringsToCheck(element)) {
			if (stringToCheck != null && stringToCheck.toLowerCase().contains(queryString)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This method is implemented by subclasses to provide the collection of
	 * strings that correspond to a given element. These strings will be queried
	 * to see if any contain the query string.
	 */
	protected abstract Set<String> stringsToCheck(Object element);

	/**
	 * Sets the query string for this search filter. It is used in
	 * {@link #select(Viewer, Object, Object)} to match elements.
	 */
	public void setQueryString(String queryString) {
		// Null is rejected; pass "" to clear the search.
		Assert.isLegal(queryString != null);
		this.queryString = queryString.toLowerCase();

		// Any existing search filter is dropped first, so the viewer holds exactly one. Filters of
		// other types are kept. setFilters then refilters the viewer.
		List<ViewerFilter> filters = new ArrayList<ViewerFilter>(Arrays.asList(viewer.getFilters()));
		Iterator<ViewerFilter> iterator = filters.iterator();
		while (iterator.hasNext()) {
			ViewerFilter next = iterator.next();
			if (next instanceof SyncContextModelSearchFilter) {
				iterator.remove();
			}
		}

		filters.add(this);
		viewer.setFilters(filters.toArray(new ViewerFilter[] {}));
	}
}
