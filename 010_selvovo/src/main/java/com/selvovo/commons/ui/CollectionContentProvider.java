package com.selvovo.commons.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of a viewer whose input is a collection (or an array): its elements.
 */
public class CollectionContentProvider extends ArrayContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		return super.getElements(inputElement);
	}
}
