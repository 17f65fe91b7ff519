package com.selvovo.internal.sync.studio.ui;

import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of a viewer whose input is a map: its keys (a label provider maps them to their values).
 */
public class MapContentProvider extends ArrayContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Map) {
			return ((Map<?, ?>) inputElement).keySet().toArray();
		}
		return super.getElements(inputElement);
	}
}
