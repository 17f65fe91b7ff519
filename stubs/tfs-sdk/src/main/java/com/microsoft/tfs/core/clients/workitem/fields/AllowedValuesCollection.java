/*
 * Stand-in for the TFS SDK's AllowedValuesCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllowedValuesCollection implements Iterable<String> {

	private final List<String> values;

	public AllowedValuesCollection(List<String> values) {
		this.values = new ArrayList<String>(values);
	}

	public String[] getValues() {
		return values.toArray(new String[values.size()]);
	}

	public boolean contains(String value) {
		return values.contains(value);
	}

	public int size() {
		return values.size();
	}

	@Override
	public Iterator<String> iterator() {
		return values.iterator();
	}
}
