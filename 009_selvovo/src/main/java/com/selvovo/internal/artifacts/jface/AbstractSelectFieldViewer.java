/*
 * Lets the user edit a field's value by picking from a list of options shown in a JFace structured
 * viewer. createFieldControl builds the subclass's viewer, gives it the content and label
 * providers, and registers a listener. That listener turns each selection into a value with
 * toValue and reports it through valueUpdated. refresh stores the options that the EntityRefresher
 * computed for this field. updateFromModel later sets them as the viewer's input, has the subclass
 * apply the model's selection, and enables the control only when there is input. The updating flag
 * makes the listener ignore selection events caused by that update.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

abstract class AbstractSelectFieldViewer<L extends StructuredViewer, T> extends FieldViewer<T> {

	/**
	 * Updating in progress?
	 */
	private boolean updating;
	private L innerViewer;
	private Options options;

	final class SelectionChangeListener implements ISelectionChangedListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// Events fired while updateFromModel pushes model state into the viewer are dropped,
			// so setting the input or selection is not written back to the entity as a user edit.
			if (updating) {
				return;
			}
			valueUpdated(getValue(event));
		}

		private T getValue(SelectionChangedEvent event) {
			return toValue((IStructuredSelection) event.getSelection());
		}
	}

	protected AbstractSelectFieldViewer(Field<T> field, MutableEntity entity) {
		super(field, entity);
	}

	@Override
	protected Control createFieldControl(Composite parent) {
		innerViewer = createListViewer(parent);
		innerViewer.setContentProvider(new OptionsContentProvider());
		innerViewer.setLabelProvider(new FieldOptionLabelProvider());
		configureSelectionProvider(innerViewer);
		return innerViewer.getControl();
	}

	protected abstract L createListViewer(Composite parent);

	/**
	 * Select the chosen values
	 */
	protected abstract void applySelection();

	/**
	 * Convert a {@link IStructuredSelection} to an value of type T
	 */
	protected abstract T toValue(IStructuredSelection selection);

	@Override
	protected final void updateFromModel() {
		try {
			// A nested update fails at once. The finally clears the flag whenever this method
			// exits, including by an exception, so selection events are not left suppressed.
			Preconditions.checkState(!updating, "A UI update is already in progress");
			this.updating = true;
			updateSelectControlFromModel();
		} finally {
			this.updating = false;
		}
	}

	/**
	 * Hook for subclasses
	 */
	protected void updateSelectControlFromModel() {
		innerViewer.setInput(options);
		applySelection();
		// If no options were stored for this field, the input is null and the control is disabled.
		innerViewer.getControl().setEnabled(innerViewer.getInput() != null);
	}

	protected void configureSelectionProvider(ISelectionProvider selectionProvider) {
		selectionProvider.addSelectionChangedListener(new SelectionChangeListener());
	}

	@Nullable
	public Options getOptions() {
		return options;
	}

	public void setOptions(@Nullable Options options) {
		this.options = options;
	}

	public L getViewer() {
		return innerViewer;
	}

	@Override
	protected void refresh(EntityRefresher refresher) {
		setOptions(refresher.getOptions(getField()));
	}
}
