/*
 * Renders a task's root attributes as a two-column Id/Value table and lets the user copy the ids
 * or values of selected rows to the clipboard. The constructor binds the workbench Copy command
 * for the site, and createControl loads the task data and builds the table and its popup menu. The
 * command and both menu items all funnel into copyTableItemText, which reads the shared table
 * field. If loading throws, only an error label is shown and the table stays null.
 */
package com.selvovo.internal.sync.studio.ui.editors.taskdata;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerService;

public class TaskDataEditorPart {

	private final ITask task;
	/**
	 * Null until createControl finds task data, which is why the copy handler tests it.
	 */
	private Table table;
	/**
	 * Root composite returned by getControl; the owning editor uses it to tell whether the part is
	 * still alive.
	 */
	private Composite content;

	TaskDataEditorPart(TaskDataEditorInput input, IWorkbenchPartSite site) {
		this.task = input.getTask();

		IHandlerService hs = site.getService(IHandlerService.class);
		hs.activateHandler(ActionFactory.COPY.getCommandId(), new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// The Copy command can fire while no table exists, for instance after the task
				// data failed to load.
				if (table != null) {
					copySelectedIds();
				}
				return null;
			}
		});
	}

	public void createControl(Composite parent) {

		content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout());

		GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

		TaskData taskData = null;
		try {
			taskData = TasktopCoreUtil.getTaskDataManager().getTaskData(task);
		} catch (CoreException e) {
			Label label = new Label(content, SWT.NONE);
			label.setText(NLS.bind(Messages.TaskDataEditorPart_Task_error, task));
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(label);
		}
		// A null result without an exception leaves the composite empty, with neither a table nor
		// an error label.
		if (taskData != null) {
			table = new Table(content, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
			table.setLinesVisible(true);
			table.setHeaderVisible(true);
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			gd.heightHint = 200;
			table.setLayoutData(gd);

			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText("Id");
			column.setWidth(170);

			column = new TableColumn(table, SWT.NONE);
			column.setText("Value");
			column.setWidth(500);

			// TreeSet orders attribute ids by natural String order, so rows come out
			// alphabetically, e.g. "priority" before "status", with uppercase sorting ahead of
			// lowercase.
			SortedSet<String> sorted = new TreeSet<String>();
			sorted.addAll(taskData.getRoot().getAttributes().keySet());

			for (String attributeName : sorted) {
				TaskAttribute attribute = taskData.getRoot().getAttribute(attributeName);
				String values = SyncLogUtil.getDisplayValue(attribute);
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(0, attributeName);
				item.setText(1, values);
			}
			addPopupMenu(table);
		}

	}

	private void addPopupMenu(final Table table) {
		final Menu menu = new Menu(table.getShell(), SWT.POP_UP);

		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(Messages.TaskDataEditorPart_Copy_Id);

		item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				copySelectedIds();
			}
		});

		final MenuItem copyValueItem = new MenuItem(menu, SWT.PUSH);
		copyValueItem.setText(Messages.TaskDataEditorPart_Copy_Value);
		copyValueItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				copySelectedValues();
			}
		});

		// Each time the menu opens, Copy Value is enabled only when at least one selected row has
		// a value that StringUtil.empty does not flag; Copy Id stays enabled.
		menu.addMenuListener(new MenuListener() {

			@Override
			public void menuShown(MenuEvent e) {
				TableItem[] selection = table.getSelection();
				boolean foundNonEmptyValue = false;
				for (TableItem item : selection) {
					String value = item.getText(1);
					if (!StringUtil.empty(value)) {
						foundNonEmptyValue = true;
						break;
					}
				}
				copyValueItem.setEnabled(foundNonEmptyValue);
			}

			@Override
			public void menuHidden(MenuEvent e) {
				// nothing to do
			}
		});

		table.setMenu(menu);
	}

	Composite getControl() {
		return content;
	}

	public void dispose() {

	}

	private void copySelectedIds() {
		copyTableItemText(0);
	}

	private void copySelectedValues() {
		copyTableItemText(1);
	}

	/**
	 * Joins the given column of every selected row with newlines and trims the result, so rows "a"
	 * and "b" become "a\nb" without a trailing break; an empty selection copies nothing.
	 */
	private void copyTableItemText(int index) {
		TableItem[] selection = table.getSelection();
		if (selection.length > 0) {
			StringBuilder buf = new StringBuilder();
			for (TableItem tableItem : selection) {
				buf.append(tableItem.getText(index)).append("\n");
			}
			copyToClipboard(buf.toString().trim());
		}

	}

	/**
	 * The Clipboard wraps a native resource, so it is disposed in finally even if setContents
	 * throws; empty text leaves the existing clipboard contents untouched.
	 */
	private void copyToClipboard(String text) {
		if (StringUtil.empty(text)) {
			return;
		}
		Clipboard clipboard = new Clipboard(table.getDisplay());
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
			clipboard.setContents(new Object[] { text }, new Transfer[] { textTransfer });
		} finally {
			clipboard.dispose();
		}
	}
}
