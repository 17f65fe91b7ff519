/*
 * Edits a task's watchers as a multi-select list whose selected entries are watchers to drop.
 * createControl fills the list with display names the mapper resolves from the attribute's ids and
 * preselects names already held in the tasktop.cc.remove attribute. It then adds a listener that
 * keeps that attribute in step with the selection. The remove attribute therefore holds display
 * names, not ids, and must be present in the task data before createControl runs.
 */
package com.selvovo.commons.tasks.ui.editors;

import com.selvovo.commons.tasks.core.ITasktopCCAttributeMapper;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The tasktop cc attribute editor shows active watchers in the list and allows
 * the user to select/deselect them which adds/removes them respectively to/from
 * the tasktop.cc.remove attribute
 * 
 */
public class TasktopCCAttributeEditor extends AbstractAttributeEditor {
	private List list;
	private TaskAttribute attrRemoveCc;
	private final ITasktopCCAttributeMapper mapper;

	public TasktopCCAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute,
			final ITasktopCCAttributeMapper mapper) {
		super(manager, taskAttribute);
		this.mapper = mapper;
		// Spanning several rows gives the list vertical room for more than one watcher.
		setLayoutHint(new LayoutHint(LayoutHint.RowSpan.MULTIPLE, LayoutHint.ColumnSpan.SINGLE));
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		list = new List(parent, SWT.FLAT | SWT.MULTI | SWT.V_SCROLL);
		toolkit.adapt(list, true, true);
		list.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		list.setFont(JFaceResources.getDefaultFont());
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(list);

		TaskAttribute attrUserCC = getTaskAttribute();

		if (attrUserCC != null) {
			for (String user : attrUserCC.getValues()) {
				IRepositoryPerson ccPerson = mapper.getRepositoryPersonFromId(user);
				list.add(ccPerson.getName());
			}
		}

		attrRemoveCc = getModel().getTaskData().getRoot().getMappedAttribute("tasktop.cc.remove"); //$NON-NLS-1$

		// Names are matched against the list text: with entries Ann and Bob, and Bob already in
		// the remove attribute, row 1 is selected.
		for (String user : attrRemoveCc.getValues()) {
			int index = list.indexOf(user);
			if (index != -1) {
				list.select(index);
			}
		}

		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {

				for (String user : list.getItems()) {

					int index = list.indexOf(user);

					// Every row is rewritten on each event: selected names are added once and
					// unselected names are removed, so the attribute mirrors the current
					// selection.
					if (list.isSelected(index)) { // set cc_remove
						java.util.List<String> removedWatchers = attrRemoveCc.getValues();
						if (!removedWatchers.contains(user)) {
							attrRemoveCc.addValue(user);
						}
					} else { // clear cc_remove

						attrRemoveCc.removeValue(user);
					}
				}

				// Notifies the model so the change to the remove attribute reaches its listeners.
				getModel().attributeChanged(attrRemoveCc);
			}
		});
		list.showSelection();
		setControl(list);
	}
}
