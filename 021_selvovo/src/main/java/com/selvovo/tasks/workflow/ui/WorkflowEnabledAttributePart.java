package com.selvovo.tasks.workflow.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.tasks.workflow.core.dom.Field;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.internal.tasks.ui.editors.TaskEditorAttributePart;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModelEvent;
import org.eclipse.mylyn.tasks.core.data.TaskDataModelListener;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class WorkflowEnabledAttributePart extends TaskEditorAttributePart {
	private static final int NUM_COLUMNS = 2;
	private static final int LABEL_WIDTH = 110;
	private static final int COLUMN_GAP = 20;

	/**
	 * Any change to an attribute's value removes its highlight.
	 */
	private final TaskDataModelListener modelListener = new TaskDataModelListener() {

		@Override
		public void attributeChanged(TaskDataModelEvent event) {
			String id = event.getTaskAttribute().getId();
			setHighlighted(id, false);
		}
	};
	private final Map<String, WorkflowAttributeEditor> editors = new LinkedHashMap<String, WorkflowAttributeEditor>();
	/**
	 * Holds layout order as a mix of Blank objects and attribute id Strings. updateUI and
	 * setColumnIndents rely on this order and on only these two types.
	 */
	private final List<Object> components = new ArrayList<Object>();

	@Override
	protected AbstractAttributeEditor createAttributeEditor(TaskAttribute attribute) {
		try {
			AbstractAttributeEditor editor = super.createAttributeEditor(attribute);
			WorkflowAttributeEditor workflowAttributeEditor = new WorkflowAttributeEditor(this, editor);
			editors.put(attribute.getId(), workflowAttributeEditor);
			return workflowAttributeEditor;
		} catch (IllegalArgumentException e) {
			// the base class throws an exception if it fails to create an editor
			return null;
		}
	}

	@Override
	protected Control createContent(FormToolkit toolkit, Composite parent) {
		// This listener is removed in dispose.
		getModel().addModelListener(modelListener);
		Control content = super.createContent(toolkit, parent);
		// the layout data needs to float up one level into my wrapper
		for (WorkflowAttributeEditor editor : editors.values()) {
			if (editor.container != null) {
				if (editor.isVisible) {
					fixLayoutData(editor);
				}
			}
		}
		if (content instanceof Composite) {
			associateBlanks((Composite) content);
		}
		// This part only works on a WorkflowEnabledTaskEditorPage.
		WorkflowEnabledTaskEditorPage page = (WorkflowEnabledTaskEditorPage) getTaskEditorPage();
		updateUI(page.getWorkflowTask().getFieldsInternal().values());
		// can't be done until *after* updateUI
		if (content instanceof Composite) {
			setColumnIndents((Composite) content);
		}
		return content;
	}

	private class Blank {
		private int column;
		List<Control> labels = new ArrayList<Control>();
		List<WorkflowAttributeEditor> editors = new ArrayList<WorkflowAttributeEditor>();
		private boolean isShowing = true;

		public Blank(int column) {
			this.column = column;
		}

		public void updateVisibility() {
			boolean anyVisible = false;
			for (WorkflowAttributeEditor editor : editors) {
				if (editor.isVisible) {
					anyVisible = true;
					break;
				}
			}
			// A blank is shown only in column 1, and only while at least one of its editors is
			// visible.
			isShowing = column == 1 && anyVisible;
			for (Control label : labels) {
				if (!label.isDisposed()) {
					((GridData) label.getLayoutData()).exclude = !isShowing;
					label.setVisible(isShowing);
				}
			}
		}

		void createBlankLabel(Control child) {
			Label label = new Label(child.getParent(), SWT.NONE);
			label.setText("");
			// Putting the label before the child in the parent's order places it ahead of that
			// field in the grid.
			label.moveAbove(child);
			GridDataFactory.fillDefaults().applyTo(label);
			labels.add(label);
		}
	}

	private void associateBlanks(Composite content) {
		Blank blank = null;
		Map<Composite, WorkflowAttributeEditor> compositesToEditors = new HashMap<Composite, WorkflowAttributeEditor>();
		for (WorkflowAttributeEditor editor : editors.values()) {
			compositesToEditors.put(editor.container, editor);
		}
		int count = 0;
		WorkflowAttributeEditor prev = null;
		for (Control child : content.getChildren()) {
			if (child instanceof Label) {
				// Mylyn incorporates blank labels into the flow.
				// See if we can discern the reason for inserting a blank.
				if (blank == null //
						|| (!blank.labels.isEmpty() && !blank.editors.isEmpty())) {
					// create a new blank
					blank = new Blank(count % NUM_COLUMNS);
					components.add(blank);
					count++;
				}
				GridDataFactory.fillDefaults().applyTo(child);
				blank.labels.add(child);
			} else {
				// it is an editor
				WorkflowAttributeEditor editor = compositesToEditors.get(child);
				if (prev != null) {
					// see if we need to insert *two* blanks before this field.
					// if one or both were vertically spanning, this insures we
					// can get
					// back to the beginning of a "row" that looks like a row
					LayoutHint layoutHint = editor.wrappedEditor.getLayoutHint();
					LayoutHint prevLayoutHint = prev.getLayoutHint();
					LayoutHint.RowSpan prevRowSpan = prevLayoutHint == null ? LayoutHint.RowSpan.SINGLE : prevLayoutHint.rowSpan;
					LayoutHint.RowSpan rowSpan = layoutHint == null ? LayoutHint.RowSpan.SINGLE : layoutHint.rowSpan;
					LayoutHint.ColumnSpan prevColSpan = prevLayoutHint == null ? LayoutHint.ColumnSpan.SINGLE : prevLayoutHint.columnSpan;
					LayoutHint.ColumnSpan colSpan = layoutHint == null ? LayoutHint.ColumnSpan.SINGLE : layoutHint.columnSpan;
					// For example, a switch between single and multi-column span, or two
					// single-column editors with different row spans.
					if (colSpan != prevColSpan
							|| (colSpan == LayoutHint.ColumnSpan.SINGLE && rowSpan != prevRowSpan)) {
						// the requirements seem to match a 2-blank situation
						// if there wasn't a pair of blanks here
						if (blank == null || !blank.editors.isEmpty()) {
							blank = new Blank(count % NUM_COLUMNS);
							// This synthesised pair starts hidden. updateVisibility decides later
							// whether to show it.
							blank.isShowing = false;
							components.add(blank);
							blank.createBlankLabel(child);
							blank.createBlankLabel(child);
						}
					}
				}
				if (blank != null) {
					blank.editors.add(editor);
				}
				components.add(editor.getTaskAttribute().getId());
				prev = editor;
				count++;
			}
		}
	}

	/**
	 * Applies the visibility, read-only state and option changes of the given workflow fields to their editors and
	 * re-lays out the section.
	 * 
	 * @param fields
	 */
	public void updateUI(Collection<Field> fields) {
		Map<String, Field> idsToFields = new HashMap<String, Field>();
		for (Field field : fields) {
			idsToFields.put(field.getId(), field);
		}
		int columnShift = 0;
		// columnShift adds up the -1 and +1 results of setVisible since the last Blank. Each Blank
		// uses it to adjust its column and then resets it.
		for (Object component : components) {
			Field field = idsToFields.get(component);
			if (field != null) {
				// it is a field
				WorkflowAttributeEditor editor = editors.get(field.getId());
				if (editor != null) {
					columnShift += editor.setVisible(field.isVisible());
					editor.setReadOnlyAndUpdateUI(field.isReadOnly());
					if (field.areOptionsChanged()) {
						// we have to call refresh() on all fields that care
						// about options
						if (shouldAutoRefresh(editor.wrappedEditor)) {
							editor.wrappedEditor.refresh();
						}
						// clear the changed flag
						field.setOptionsChanged(false);
					}
				}
			} else {
				if (component instanceof Blank) {
					// adjust the column shift based on hidden blank lines,
					// if necessary
					Blank blank = (Blank) component;
					int rightShift = columnShift;
					if (columnShift < 0) {
						// these blanks move the field back to the left, we
						// want to actually
						// move them over to the right the number of columns
						// that
						// reduces the number of shifts left (model above)
						// i.e. on a table with two columns, we want to swap
						// for any odd number of blanks and not swap for any
						// even number of blanks
						int leftShift = Math.abs(columnShift) % NUM_COLUMNS;
						// For example, columnShift -3 gives leftShift 1 and rightShift 1, so the
						// column flips. -2 gives rightShift 2, so the column stays. +1 flips it.
						rightShift = NUM_COLUMNS - leftShift;
					}
					blank.column = (blank.column + rightShift) % NUM_COLUMNS;
					columnShift = 0;
				}
			}
		}
		// adjust blanks for visibility
		for (Object component : components) {
			if (component instanceof Blank) {
				((Blank) component).updateVisibility();
			}
		}
		Composite client = (Composite) getSection().getClient();
		// The section client may not exist yet, or may already be disposed.
		if (client == null || client.isDisposed()) {
			return;
		}
		// update column widths and indents on the basis of the adjustments
		setColumnIndents(client);
		client.pack();
		client.layout();
		getTaskEditorPage().reflow();
	}

	// asks the wrapped editor, through its non-public method, whether it refreshes on option changes
	private boolean shouldAutoRefresh(AbstractAttributeEditor wrappedEditor) {
		try {
			Class<AbstractAttributeEditor> clazz = AbstractAttributeEditor.class;
			// The method is not public, so it is looked up on the base class. Method.invoke still
			// dispatches to the wrapped editor's override. Any failure is logged and the result is
			// false, so no refresh happens.
			Method m = clazz.getDeclaredMethod("shouldAutoRefresh");
			m.setAccessible(true);
			return ((Boolean) m.invoke(wrappedEditor)).booleanValue();
		} catch (Exception e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR,
					"com.selvovo.tasks.workflow.ui", NLS.bind(
							"Unable to determine if {0} editor should auto-refresh", wrappedEditor.getLabel()), e));
		}
		// return a default
		return false;
	}

	@Override
	public void dispose() {
		getModel().removeModelListener(modelListener);
		super.dispose();
	}

	private void fixLayoutData(WorkflowAttributeEditor editor) {
		// fix the layout of the wrapped editor's grid data to look like its
		// wrapper
		GridData wrappedData = (GridData) editor.wrappedEditor.getControl().getLayoutData();
		wrappedData.grabExcessHorizontalSpace = true;
		LayoutHint layoutHint = editor.wrappedEditor.getLayoutHint();
		if (layoutHint != null && layoutHint.columnSpan != LayoutHint.ColumnSpan.SINGLE) {
			// we need to switch the span down to the wrapped layout data
			GridData outerData = (GridData) editor.container.getLayoutData();
			// The span moves to the outer container, plus one cell. For example, inner span 3
			// gives outer 4 and inner 1.
			outerData.horizontalSpan = wrappedData.horizontalSpan + 1;
			wrappedData.horizontalSpan = 1;
		}
	}

	void setColumnIndents(Composite parent) {
		if (parent.isDisposed()) {
			return;
		}
		int numColumns = ((GridLayout) parent.getLayout()).numColumns;
		int col = 0;
		for (Object component : components) {
			if (component instanceof String) {
				// Every String in components has an editors entry, because both are added for the
				// same editor.
				WorkflowAttributeEditor editor = editors.get(component);
				if (editor.container != null && editor.isVisible) {
					if (editor.hasLabel()) {
						GridData labelData = (GridData) editor.getLabelControl().getLayoutData();
						// col counts grid cells modulo numColumns. A label starting past the first
						// label/control pair gets indent 20 and widthHint 130.
						if (col > 1) {
							labelData.horizontalIndent = COLUMN_GAP;
							labelData.widthHint = LABEL_WIDTH + COLUMN_GAP;
						} else {
							labelData.horizontalIndent = 0;
							labelData.widthHint = LABEL_WIDTH;
						}
					}
					int horizontalSpan = ((GridData) editor.container.getLayoutData()).horizontalSpan;
					col = (col + horizontalSpan) % numColumns;
				}
			} else {
				Blank blank = (Blank) component;
				if (blank.isShowing) {
					// A showing blank takes one cell per label.
					col = (col + blank.labels.size()) % numColumns;
				}
			}
		}
	}

	public void setHighlighted(String id, boolean highlighted) {
		WorkflowAttributeEditor editor = editors.get(id);
		if (editor != null) {
			editor.setHighlighted(highlighted);
		}
	}

}
