/*
 * Shows ValueWithLabel options by their label. Any other element falls back to LabelProvider's
 * default text.
 */
package com.selvovo.internal.artifacts.jface;

import com.selvovo.artifacts.types.ValueWithLabel;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * {@link LabelProvider} for {@link ValueWithLabel} options.
 */
public class FieldOptionLabelProvider extends LabelProvider {
	@Override
	public String getText(Object element) {
		if (element instanceof ValueWithLabel) {
			return ((ValueWithLabel) element).getLabel();
		} else {
			return super.getText(element);
		}
	}
}
