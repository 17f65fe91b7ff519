package com.selvovo.tasks.workflow.ui;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This class is a wrapper for an attribute editor that affords changes in visibility and intercepts the decorate()
 * method so it can be controlled later. This allows that decoration to be switched to highlighting if the field is
 * marked as "changed by" workflow.
 * 
 */
class WorkflowAttributeEditor extends AbstractAttributeEditor {
	final AbstractAttributeEditor wrappedEditor;
	boolean isVisible = true;
	/**
	 * This stays false while the super constructor runs, when wrappedEditor is still null. The
	 * temp fields have no initialisers so values stored during that call survive; giving them one
	 * would wipe those values.
	 */
	private boolean constructorHasRun = false;
	private boolean tempDecorationEnabled;
	private boolean tempReadOnly;
	private String tempDescription;
	Composite container;
	private FormToolkit toolkit;
	private static Color highlightColor;
	private boolean highlighted;
	private final WorkflowEnabledAttributePart part;

	private Color getHighlightColor() {
		if (highlightColor == null) {
			// One colour is shared by all instances and created on the first highlight, on the
			// default display.
			highlightColor = new Color(null, 255, 255, 150);
		}
		return highlightColor;
	}

	public WorkflowAttributeEditor(WorkflowEnabledAttributePart part, AbstractAttributeEditor wrappedEditor) {
		super(wrappedEditor.getModel(), wrappedEditor.getTaskAttribute());
		this.part = part;
		this.wrappedEditor = wrappedEditor;
		this.constructorHasRun = true;
		// Replay the values the super constructor set before wrappedEditor existed.
		this.wrappedEditor.setReadOnly(tempReadOnly);
		this.wrappedEditor.setDecorationEnabled(tempDecorationEnabled);
		this.wrappedEditor.setDescription(tempDescription);
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		createContainer(parent, toolkit);
		wrappedEditor.createControl(container, toolkit);
		if (highlighted) {
			highlightControl(true);
		}
	}

	@Override
	public void createLabelControl(Composite parent, FormToolkit toolkit) {
		createContainer(parent, toolkit);
		wrappedEditor.createLabelControl(container, toolkit);
	}

	/**
	 * The label and the control share one container, created only on the first call. Later calls,
	 * including the ones with a null parent from setReadOnlyAndUpdateUI, reuse it and ignore the
	 * parent.
	 */
	private void createContainer(Composite parent, FormToolkit toolkit) {
		if (container == null) {
			this.toolkit = toolkit;
			container = new Composite(parent, SWT.NONE);
			GridLayoutFactory.fillDefaults().margins(1, 1).numColumns(2).applyTo(container);
			GridDataFactory.fillDefaults().span(2, 1).applyTo(container);
			toolkit.paintBordersFor(container);
		}
	}

	@Override
	public String getLabel() {
		return wrappedEditor.getLabel();
	}

	@Override
	public Label getLabelControl() {
		return wrappedEditor.getLabelControl();
	}

	@Override
	public LayoutHint getLayoutHint() {
		return wrappedEditor.getLayoutHint();
	}

	@Override
	public boolean hasLabel() {
		return wrappedEditor.hasLabel();
	}

	@Override
	public void decorate(Color color) {
		// While highlighted, decoration is suppressed so it cannot replace the highlight
		// background.
		if (!highlighted) {
			wrappedEditor.decorate(color);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash follow the wrapped editor, so the wrapper and its editor compare as
		// equal.
		return wrappedEditor.equals(obj);
	}

	@Override
	public Control getControl() {
		return wrappedEditor.getControl();
	}

	@Override
	public String getDescription() {
		return wrappedEditor.getDescription();
	}

	@Override
	public int hashCode() {
		return wrappedEditor.hashCode();
	}

	@Override
	public boolean isDecorationEnabled() {
		return wrappedEditor.isDecorationEnabled();
	}

	@Override
	public void setDecorationEnabled(boolean decorationEnabled) {
		if (!constructorHasRun) {
			// this method can be called from the super constructor
			tempDecorationEnabled = decorationEnabled;
			return;
		}
		wrappedEditor.setDecorationEnabled(decorationEnabled);
	}

	@Override
	public void setLayoutHint(LayoutHint layoutHint) {
		wrappedEditor.setLayoutHint(layoutHint);
	}

	@Override
	public boolean isReadOnly() {
		return wrappedEditor.isReadOnly();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		if (!constructorHasRun) {
			// this method can be called from the super constructor
			tempReadOnly = readOnly;
			return;
		}
		wrappedEditor.setReadOnly(readOnly);
	}

	@Override
	public void refresh() {
		// our wrapper deals with this
		if (isVisible) {
			// Hidden editors are not refreshed.
			wrappedEditor.refresh();
		}
	}

	@Override
	public boolean shouldAutoRefresh() {
		// the wrapped one controls this
		return false;
	}

	@Override
	public void setDescription(String description) {
		if (!constructorHasRun) {
			// this method can be called from the super constructor
			tempDescription = description;
			return;
		}
		wrappedEditor.setDescription(description);
	}

	@Override
	public String toString() {
		return wrappedEditor.toString();
	}

	/**
	 * @param visible
	 * @return -1 for change to invisible, +1 for invisible to visible, 0 for no change
	 */
	int setVisible(boolean visible) {
		// Returns 0 without changing isVisible if the container was never created or is disposed.
		if (isVisible != visible && container != null && !container.isDisposed()) {
			isVisible = visible;
			setContainerVisible(visible);
			container.layout();
			if (visible) {
				// highlight the field when it first becomes visible in the
				// context
				setHighlighted(true);
			}
			return visible ? 1 : -1;
		} else {
			return 0;
		}
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		if (getControl() != null) {
			// we might not be able to control it if this editor is being
			// controlled by its holder
			highlightControl(highlighted);
		}
	}

	private void highlightControl(boolean highlighted) {
		if (!getControl().isDisposed()) {
			if (highlighted) {
				getControl().setBackground(getHighlightColor());
			} else {
				// toolkit is only set by createContainer, so this needs a prior createControl or
				// createLabelControl.
				getControl().setBackground(toolkit.getColors().getBackground());
			}
		}
	}

	private void setContainerVisible(boolean visible) {
		container.setVisible(visible);
		// set the ordering hints well
		((GridData) container.getLayoutData()).exclude = !visible;
	}

	public void setReadOnlyAndUpdateUI(boolean readOnly) {
		// Does nothing before the container exists.
		if (isReadOnly() != readOnly && container != null) {
			setReadOnly(readOnly);
			// update the UI for the change in read-onlyness
			// the control receiving a read-only state can change drastically
			if (getControl() == null || getControl().isDisposed()) {
				return;
			}
			Object controlLayoutData = null;
			if (getControl() != null) {
				controlLayoutData = getControl().getLayoutData();
			}
			Object labelLayoutData = null;
			if (getLabelControl() != null) {
				labelLayoutData = getLabelControl().getLayoutData();
			}
			// The read-only state can change which widget the editor creates, so the label and
			// control are disposed and rebuilt. Their saved layout data is reapplied so they keep
			// their grid position.
			getControl().dispose();
			if (getLabelControl() != null) {
				getLabelControl().dispose();
				createLabelControl(null, toolkit);
				if (wrappedEditor.getLabelControl() != null) {
					wrappedEditor.getLabelControl().setLayoutData(labelLayoutData);
				}
			}
			// createControl also reapplies the highlight if one is set.
			createControl(null, toolkit);
			if (wrappedEditor.getControl() != null) {
				wrappedEditor.getControl().setLayoutData(controlLayoutData);
			}
			container.pack();
			container.getParent().layout();
		}

	}
}
