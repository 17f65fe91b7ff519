/*
 * Supplies a JFace structured viewer with the entries of an Options input as its elements. It
 * keeps no state, so dispose and inputChanged do nothing.
 */
package com.selvovo.internal.artifacts.jface;

import com.selvovo.artifacts.schema.Options;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OptionsContentProvider implements IStructuredContentProvider {

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, @Nullable Object oldInput, @Nullable Object newInput) {
	}

	@Override
	public Object[] getElements(@NonNull Object inputElement) {
		if (inputElement instanceof Options) {
			return ((Options) inputElement).toList().toArray();
		} else {
			// Any input that is not an Options object shows as an empty list.
			return new Object[] {};
		}
	}

}
