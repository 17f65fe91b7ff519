/*
 * Compile-only declaration (not packaged, see 062_ui/pom.xml) of a class of 010_selvovo's package
 * com.selvovo.commons.ui that 062 (and 060) call and 010 lacks; it goes to 010 (the same body) and this folder goes.
 */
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
