/*
 * Shows the properties of the repository at one position of a task mapping in a collapsible
 * section. They appear in a two-column name/value table sorted by name, with a context menu to
 * copy cells. Unless the mapping is read-only, it also offers Add, Edit and Remove buttons and
 * editing by double-click. createControl must run before refresh or link, since both use the
 * viewer and section it builds. Each change writes the same key to the repository of the edited
 * mapping and of the shown mapping, then reloads the table and marks the input dirty.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.Property;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.ui.ClipboardCopier;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * LinkablePart lets two of these parts be paired, here so that their sections expand and collapse
 * together.
 */
public class RepositoryPropertiesPart implements LinkablePart<RepositoryPropertiesPart> {
	private FormToolkit toolkit;
	private TableViewer propertiesViewer;
	private Section section;
	private final SyncMappingEditorInput input;
	private final TaskMapping.Position repositoryPosition;

	/**
	 * True when the mapping is itself a template or the input was created from one. It is checked
	 * only once, in createControl, so the editing controls are never added later even if this
	 * changes.
	 */
	private boolean isReadOnly() {
		if (input.getTaskMapping().isTemplate() || input.isFromTemplate()) {
			return true;
		}
		return false;
	}

	/**
	 * Reads from getTaskMapping, the mapping that refresh shows, while getRepositoryToEdit reads
	 * from getTaskMappingToEdit. Each mutation updates both so that the table and the edited copy
	 * stay in step.
	 */
	private Repository getRepository() {
		return input.getTaskMapping().getRepository(repositoryPosition);
	}

	private Repository getRepositoryToEdit() {
		return input.getTaskMappingToEdit().getRepository(repositoryPosition);
	}

	/**
	 * Null-safe, so a missing repository passes a null URL on to getConnectorKind instead of
	 * failing here.
	 */
	private String getRepositoryUrl(Repository repository) {
		return repository != null ? repository.getUrl() : null;
	}

	public RepositoryPropertiesPart(SyncMappingEditorInput input, TaskMapping.Position repositoryPosition) {
		super();
		this.input = input;
		this.repositoryPosition = repositoryPosition;
	}

	/**
	 * Column 0 shows the name and column 1 the value; any other index leaves the cell unchanged,
	 * and only two columns are created.
	 */
	private static final class PropertiesLabelProvider extends CellLabelProvider {
		@Override
		public void update(ViewerCell cell) {
			final Property property = (Property) cell.getElement();
			switch (cell.getColumnIndex()) {
			case 0:
				cell.setText(property.getName());
				break;
			case 1:
				cell.setText(property.getValue());
				break;
			}

		}
	}

	/**
	 * Copies the text of column cellIndex from the first selected row, or does nothing when no row
	 * is selected. The table is SWT.SINGLE, so at most one row is selected.
	 */
	private static final class CopyCellAction extends Action {
		private final Table table;
		private final int cellIndex;

		private CopyCellAction(String text, Table table, int cellIndex) {
			super(text);
			this.table = table;
			this.cellIndex = cellIndex;
		}

		@Override
		public void run() {
			TableItem[] selection = table.getSelection();
			if (selection != null && selection.length > 0) {
				TableItem item = selection[0];
				if (item != null) {
					ClipboardCopier.getDefault().copy(item.getText(cellIndex));
				}
			}
		}
	}

	/**
	 * Builds the section, the table and its copy menu, plus the edit controls when the mapping is
	 * not read-only. It stores the toolkit for createButtons and the viewer for refresh.
	 */
	public void createControl(FormToolkit toolkit, Composite parent) {
		this.toolkit = toolkit;
		section = toolkit.createSection(parent, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
		section.setText(Messages.MappingRepositoryPart_Properties);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(section);
		// The section spans three columns of the parent's grid.
		GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(section);

		Composite propertiesComposite = toolkit.createComposite(section);
		section.setClient(propertiesComposite);

		// Two columns: the table goes on the left and createButtons stacks its buttons in the
		// right column.
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).spacing(8, 4).numColumns(2)
				.applyTo(propertiesComposite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(propertiesComposite);

		// Composite for the table and its layout
		Composite tableComposite = new Composite(propertiesComposite, SWT.NONE);

		TableColumnLayout layout = new TableColumnLayout();
		tableComposite.setLayout(layout);

		int tableStyle = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER;
		final Table table = toolkit.createTable(tableComposite, tableStyle);
		propertiesViewer = new TableViewer(table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// span(1, 3) makes the table cover three rows, one for each button beside it, and the
		// height hint is 90 pixels.
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).hint(SWT.DEFAULT, 90).grab(true, false).span(1, 3)
				.applyTo(tableComposite);

		TableViewerColumn col = new TableViewerColumn(propertiesViewer, SWT.LEFT);
		TableColumn tc = col.getColumn();
		tc.setText(Messages.MappingRepositoryPart_Name);
		tc.setToolTipText(Messages.MappingRepositoryPart_Name);
		// With both columns weighted 50, TableColumnLayout gives each half of the table width.
		layout.setColumnData(tc, new ColumnWeightData(50));

		col = new TableViewerColumn(propertiesViewer, SWT.LEFT);
		tc = col.getColumn();
		tc.setText(Messages.MappingRepositoryPart_Value);
		tc.setToolTipText(Messages.MappingRepositoryPart_Value);
		layout.setColumnData(tc, new ColumnWeightData(50));

		propertiesViewer.setContentProvider(ArrayContentProvider.getInstance());
		propertiesViewer.setLabelProvider(new PropertiesLabelProvider());
		// Orders rows by property name only, using the sorter's comparator, so values never affect
		// the order.
		propertiesViewer.setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				String name1 = ((Property) e1).getName();
				String name2 = ((Property) e2).getName();
				return getComparator().compare(name1, name2);
			}
		});

		MenuManager menu = new MenuManager();
		menu.add(new CopyCellAction(Messages.MappingRepositoryPart_Copy_Name, table, 0));
		menu.add(new CopyCellAction(Messages.MappingRepositoryPart_Copy_Value, table, 1));
		// Copies both cells joined by a colon and a space, for example name "host" and value "a"
		// become "host: a".
		menu.add(new Action(Messages.MappingRepositoryPart_Copy_Name_Value) {
			@Override
			public void run() {
				TableItem[] selection = table.getSelection();
				if (selection != null && selection.length > 0) {
					TableItem item = selection[0];
					if (item != null) {
						ClipboardCopier.getDefault().copy(item.getText(0) + ": " + item.getText(1)); //$NON-NLS-1$
					}
				}
			}
		});
		table.setMenu(menu.createContextMenu(table));

		if (!isReadOnly()) {
			propertiesViewer.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					// Only a structured, non-empty selection opens the dialog, on its first
					// element.
					if (event.getSelection() instanceof StructuredSelection) {
						StructuredSelection selection = (StructuredSelection) event.getSelection();
						if (selection.isEmpty()) {
							return;
						}
						Property property = (Property) selection.getFirstElement();
						openEditDialog(property);
					}
				}

			});
			createButtons(propertiesComposite);
		}

	}

	/**
	 * Replaces the viewer input with the repository's current properties, so getRepository() must
	 * return a repository at this position.
	 */
	public void refresh() {
		propertiesViewer.setInput(getRepository().getProperty());
	}

	/**
	 * The link is one-way: only this section's changes are copied to the other part. The other
	 * section is set only when its state differs, so a pair linked both ways stops once they
	 * match.
	 */
	public void link(final RepositoryPropertiesPart otherPropertiesPart) {
		section.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				boolean isExpanded = e.getState();
				Section otherSection = otherPropertiesPart.section;
				if (otherSection.isExpanded() != isExpanded) {
					otherSection.setExpanded(isExpanded);
				}

			}

		});
	}

	/**
	 * Adds the buttons to the right column. Edit and Remove start disabled, and a selection
	 * listener for each enables it only while a row is selected.
	 */
	private void createButtons(Composite parent) {
		// Add button
		Button addButton = toolkit.createButton(parent, Messages.RepositoryPropertiesPart_Add, SWT.PUSH);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).applyTo(addButton);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openAddDialog();
			}
		});

		// Edit button
		final Button editButton = toolkit.createButton(parent, Messages.RepositoryPropertiesPart_Edit, SWT.PUSH);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).applyTo(editButton);
		editButton.setEnabled(false);
		propertiesViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				editButton.setEnabled(!selection.isEmpty());
			}

		});
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) propertiesViewer.getSelection();
				Object p = selection.getFirstElement();
				if (p instanceof Property) {
					openEditDialog((Property) p);
				}
			}
		});

		// Delete button
		final Button deleteButton = toolkit.createButton(parent, Messages.RepositoryPropertiesPart_Remove, SWT.PUSH);
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.TOP).applyTo(deleteButton);
		deleteButton.setEnabled(false);
		propertiesViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				deleteButton.setEnabled(!selection.isEmpty());
			}

		});
		deleteButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) propertiesViewer.getSelection();
				if (!selection.isEmpty()) {
					Property property = (Property) selection.getFirstElement();
					// Removes by name from both repositories, then reloads the table and marks the
					// input dirty.
					getRepositoryToEdit().removeProperty(property.getName());
					getRepository().removeProperty(property.getName());
					refresh();
					propertiesViewer.refresh();
					gotDirty();
				}
			}
		});
	}

	private void gotDirty() {
		input.markDirty();
	}

	/**
	 * The dialog gets the connector kind for the repository URL together with the property to
	 * edit. On OK, the returned key and value are written to both repositories.
	 */
	private void openEditDialog(Property property) {
		EditPropertyDialog dialog = new EditPropertyDialog(WorkbenchUtil.getShell(), SyncCore.getSynchronizer()
				.getTasks().getConnectorKind(getRepositoryUrl(getRepository())), property);
		if (dialog.open() == Window.OK) {
			getRepositoryToEdit().setProperty(dialog.getKey(), dialog.getValue());
			getRepository().setProperty(dialog.getKey(), dialog.getValue());
			refresh();
			propertiesViewer.update(property, null);
			gotDirty();
		}
	}

	/**
	 * Same flow as openEditDialog, but with a null property, so the dialog starts without an
	 * existing entry.
	 */
	private void openAddDialog() {
		EditPropertyDialog dialog = new EditPropertyDialog(WorkbenchUtil.getShell(), SyncCore.getSynchronizer()
				.getTasks().getConnectorKind(getRepositoryUrl(getRepository())), null);
		if (dialog.open() == Window.OK) {
			String key = dialog.getKey();
			String value = dialog.getValue();
			getRepositoryToEdit().setProperty(key, value);
			getRepository().setProperty(key, value);
			refresh();
			propertiesViewer.refresh();
			gotDirty();
		}
	}
}
