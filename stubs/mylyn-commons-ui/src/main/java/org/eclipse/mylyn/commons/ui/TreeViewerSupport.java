/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.TreeViewerSupport (not served): sorting by clicked column and
 * showing or hiding columns, with the visible columns and the sort kept in a state file.
 */
package org.eclipse.mylyn.commons.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class TreeViewerSupport {

	private final TreeViewer viewer;

	private final File stateFile;

	private final int[] widths;

	public TreeViewerSupport(TreeViewer viewer, File stateFile, boolean[] defaultVisibilities) {
		this.viewer = viewer;
		this.stateFile = stateFile;
		final Tree tree = viewer.getTree();
		TreeColumn[] columns = tree.getColumns();
		widths = new int[columns.length];
		Properties state = read();
		Menu menu = new Menu(tree);
		for (int i = 0; i < columns.length; i++) {
			final TreeColumn column = columns[i];
			final int index = i;
			widths[i] = column.getWidth() > 0 ? column.getWidth() : 100;
			boolean visible = Boolean.parseBoolean(state.getProperty("visible." + i, //$NON-NLS-1$
					String.valueOf(defaultVisibilities == null || i >= defaultVisibilities.length || defaultVisibilities[i])));
			column.setWidth(visible ? widths[i] : 0);
			column.addListener(SWT.Selection, e -> {
				int direction = tree.getSortColumn() == column && tree.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
				tree.setSortColumn(column);
				tree.setSortDirection(direction);
				viewer.refresh();
				save();
			});
			final MenuItem item = new MenuItem(menu, SWT.CHECK);
			item.setText(column.getText());
			item.setSelection(visible);
			item.addListener(SWT.Selection, e -> {
				column.setWidth(item.getSelection() ? widths[index] : 0);
				save();
			});
		}
		String sort = state.getProperty("sort.column"); //$NON-NLS-1$
		if (sort != null && Integer.parseInt(sort) < columns.length) {
			tree.setSortColumn(columns[Integer.parseInt(sort)]);
			tree.setSortDirection("down".equals(state.getProperty("sort.direction")) ? SWT.DOWN : SWT.UP); //$NON-NLS-1$ //$NON-NLS-2$
		}
		tree.setMenu(menu);
	}

	private Properties read() {
		Properties state = new Properties();
		if (stateFile != null && stateFile.isFile()) {
			try (InputStream in = new FileInputStream(stateFile)) {
				state.load(in);
			} catch (IOException e) {
				// an unreadable state file means defaults
			}
		}
		return state;
	}

	/**
	 * Only column visibility and the sort are stored, and a width the user drags is not kept in
	 * this stub, unlike Mylyn, which also stores and restores column widths and order.
	 */
	private void save() {
		if (stateFile == null) {
			return;
		}
		Tree tree = viewer.getTree();
		Properties state = new Properties();
		TreeColumn[] columns = tree.getColumns();
		for (int i = 0; i < columns.length; i++) {
			state.setProperty("visible." + i, String.valueOf(columns[i].getWidth() > 0)); //$NON-NLS-1$
		}
		if (tree.getSortColumn() != null) {
			state.setProperty("sort.column", String.valueOf(tree.indexOf(tree.getSortColumn()))); //$NON-NLS-1$
			state.setProperty("sort.direction", tree.getSortDirection() == SWT.DOWN ? "down" : "up"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		stateFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(stateFile)) {
			state.store(out, null);
		} catch (IOException e) {
			// the state is only lost
		}
	}
}
