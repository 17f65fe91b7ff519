/*
 * Builds the tree from the option keys alone: createControl groups every key under the path before
 * its last backslash, and the content provider, label provider and check listener all read that
 * one map. A top-level key is stored under the empty path, and the tree's roots are read from
 * there. A key is reachable only if each of its ancestor paths is itself an option key; otherwise
 * nothing links it to the root. Each check or uncheck writes the whole set of checked keys back as
 * the attribute's values and reports the change to the editor.
 */
package com.selvovo.internal.hp.qc.ui.editor.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint.ColumnSpan;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint.RowSpan;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Edits a multi-value list attribute whose options form a tree (a value "RnD\Beta" lies under "RnD"): the options
 * are shown as a checkbox tree and the checked ones are the attribute's values. Read-only, the values are shown as
 * text.
 */
public class MultiSelectTreeAttributeEditor extends AbstractAttributeEditor {

	/**
	 * This is one backslash character. For "RnD\Beta", lastIndexOf gives 3, so the parent path is
	 * "RnD" and the label is "Beta".
	 */
	private static final String SEPARATOR = "\\"; //$NON-NLS-1$

	/** The option keys (full paths) by the path of their parent; the root's parent is "". */
	private final Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();

	public MultiSelectTreeAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
		// Multiple rows give the tree enough height to show more than one option.
		setLayoutHint(new LayoutHint(RowSpan.MULTIPLE, ColumnSpan.SINGLE));
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		// The tree and the children map are built only when the attribute is editable; the
		// read-only text joins the non-empty values, for example "RnD; RnD\Beta".
		if (isReadOnly()) {
			Text text = toolkit.createText(parent, String.join("; ", getValues()), SWT.READ_ONLY | SWT.WRAP); //$NON-NLS-1$
			setControl(text);
			return;
		}
		// Example: the keys "RnD" and "RnD\Beta" give {"": ["RnD"], "RnD": ["RnD\Beta"]}. The map
		// is a LinkedHashMap, so siblings keep the order of the options.
		for (String key : getAttributeMapper().getOptions(getTaskAttribute()).keySet()) {
			int index = key.lastIndexOf(SEPARATOR);
			String parentPath = index < 0 ? "" : key.substring(0, index); //$NON-NLS-1$
			children.computeIfAbsent(parentPath, p -> new ArrayList<String>()).add(key);
		}
		final CheckboxTreeViewer viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.MULTI);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				// The viewer's input (the attribute) is ignored; the roots are always the keys
				// stored under "".
				return getChildren(""); //$NON-NLS-1$
			}

			public Object[] getChildren(Object element) {
				List<String> list = children.get(element);
				return list == null ? new Object[0] : list.toArray();
			}

			// The parent is worked out from the key itself, so it matches the grouping above; a
			// top-level key has no backslash and gets null.
			public Object getParent(Object element) {
				int index = ((String) element).lastIndexOf(SEPARATOR);
				return index < 0 ? null : ((String) element).substring(0, index);
			}

			public boolean hasChildren(Object element) {
				// Only a key that some other key names as its parent path has an entry, so leaves
				// show no expand arrow.
				return children.containsKey(element);
			}

			public void dispose() {
			}

			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String key = (String) element;
				// For a top-level key, lastIndexOf returns -1, so substring(0) shows the whole
				// key.
				return key.substring(key.lastIndexOf(SEPARATOR) + 1);
			}
		});
		viewer.setInput(getTaskAttribute());
		// The tree is expanded before the check state is set, so that nested items exist when they
		// are checked.
		viewer.expandAll();
		viewer.setCheckedElements(getValues().toArray());
		// Checking a node does not check its children: each checked key stands on its own as a
		// value.
		viewer.addCheckStateListener(event -> {
			List<String> values = new ArrayList<String>();
			for (Object checked : viewer.getCheckedElements()) {
				values.add((String) checked);
			}
			getAttributeMapper().setValues(getTaskAttribute(), values);
			attributeChanged();
		});
		toolkit.adapt(viewer.getTree(), false, false);
		setControl(viewer.getTree());
	}

	/**
	 * Empty strings are dropped, so an attribute that holds only "" checks nothing and shows empty
	 * text.
	 */
	private List<String> getValues() {
		List<String> values = new ArrayList<String>();
		for (String value : getAttributeMapper().getValues(getTaskAttribute())) {
			if (value.length() > 0) {
				values.add(value);
			}
		}
		return values;
	}
}
