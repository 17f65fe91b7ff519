/*
 * Shows a field's list of labelled values as a checkbox table, where the checked rows, not the
 * highlighted ones, make up the field's value.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class MultiSelectFieldViewer extends AbstractSelectFieldViewer<CheckboxTableViewer, List<ValueWithLabel>> {

	MultiSelectFieldViewer(Field<List<ValueWithLabel>> field, MutableEntity entity) {
		super(field, entity);
	}

	@Override
	protected CheckboxTableViewer createListViewer(Composite parent) {
		CheckboxTableViewer viewer = CheckboxTableViewer.newCheckList(parent, 810);
		GridDataFactory.swtDefaults().grab(true, false).hint(SWT.DEFAULT, 100).align(SWT.FILL, SWT.TOP).applyTo(
				viewer.getControl());
		return viewer;
	}

	@Override
	protected List<ValueWithLabel> toValue(IStructuredSelection selection) {
		List<ValueWithLabel> values = Lists.newArrayList();
		// The selection argument is not read. The value is rebuilt from the checked elements in
		// the order the viewer returns them, and it is an empty list when nothing is checked.
		for (Object item : getViewer().getCheckedElements()) {
			values.add((ValueWithLabel) item);
		}
		return values;
	}

	@Override
	protected void applySelection() {
		// Checks exactly the values stored on the entity, so rows for values not stored there end
		// up unchecked.
		getViewer().setCheckedElements(entity.getAttributeChecked(field).toArray());
	}
}
