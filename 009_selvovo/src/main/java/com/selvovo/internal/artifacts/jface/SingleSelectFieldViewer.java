/*
 * Binds a field that holds one labelled value to a combo viewer, translating between the combo's
 * selection and the entity attribute.
 */
package com.selvovo.internal.artifacts.jface;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class SingleSelectFieldViewer extends AbstractSelectFieldViewer<ComboViewer, ValueWithLabel> {

	SingleSelectFieldViewer(Field<ValueWithLabel> field, MutableEntity entity) {
		super(field, entity);
	}

	@Override
	protected ComboViewer createListViewer(Composite parent) {
		return new ComboViewer(parent);
	}

	@Override
	protected ValueWithLabel toValue(IStructuredSelection selection) {
		// An empty selection gives null from getFirstElement.
		return (ValueWithLabel) selection.getFirstElement();
	}
	
	@Override
	protected void applySelection() {
		// An empty attribute clears the combo instead of trying to select a null element.
		if (entity.isAttributeEmpty(field)) {
			getViewer().setSelection(StructuredSelection.EMPTY);
		} else {
			getViewer().setSelection(new StructuredSelection(entity.getAttributeChecked(field)));
		}
	}

}
