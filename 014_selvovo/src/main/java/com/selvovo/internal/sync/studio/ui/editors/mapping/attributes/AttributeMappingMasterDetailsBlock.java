/*
 * Builds the attribute-mapping page as an Eclipse Forms master/details block. The master side
 * stacks two table sections: attribute mappings on top and attribute handlers below. Each table
 * fills itself from the editor input's task mapping, refreshes when the input turns dirty, sorts
 * by clicked column and offers a "show in source" context menu. Selecting a row in either table
 * clears the other table's selection. The selection is then fired through the managed form, which
 * drives the details page registered for the selected element's class, and pushed to the editor
 * site. Toolbar add/delete actions and focus tracking are only installed when the mapping is not
 * read-only.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.studio.ui.AbstractSyncFormPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.editors.source.SourceEditorPage;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.AttributeHandler;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.ModelNode;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.swt.IFocusService;

public class AttributeMappingMasterDetailsBlock extends MasterDetailsBlock {

	/**
	 * Focus-tracker id shared by both tables, registered only when the mapping is editable.
	 */
	public static final String ID_TABLE = "com.selvovo.sync.server.ui.mapping.attributes.table"; //$NON-NLS-1$

	/**
	 * Set in createMasterPart before any table exists, because both tables' selection listeners
	 * read this field to fire selection changes.
	 */
	private IManagedForm managedForm;

	private final SyncMappingEditor editor;

	/**
	 * Assigned in createMappingViewer; the handler table's listener null-checks it before clearing
	 * its selection.
	 */
	private TableViewer attributeMappingViewer;

	/**
	 * Assigned in createHandlerViewer, which runs after the mappings table is built, so the
	 * mappings listener must null-check it.
	 */
	private TableViewer attributeHandlerViewer;

	/**
	 * Captured once at construction; viewer inputs, column headings and isReadOnly read from it,
	 * while the section parts ask the editor again for the input.
	 */
	private final SyncMappingEditorInput input;

	/**
	 * Helper part for a mapping table
	 */
	private abstract class AbstractSyncTableFormPart extends AbstractSyncFormPart {

		public AbstractSyncTableFormPart(String sectionTitle) {
			super(sectionTitle);
		}

		/**
		 * Template for both sections: the subclass builds the viewer, then its comparator is
		 * installed, and only for editable mappings are focus tracking and toolbar actions added,
		 * so read-only mappings get a plain sortable table.
		 */
		@Override
		protected void createSectionContents(FormToolkit toolkit, Composite container) {

			// Composite holding the table
			Composite clientArea = new Composite(container, SWT.NONE);
			clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			clientArea.setLayout(new GridLayout(1, false));

			TableViewer mappingViewer = createViewer(clientArea, toolkit);
			// The comparator is set before any column click, so the sort listener can always fetch
			// it from the viewer.
			mappingViewer.setComparator(createComparator(editor.getSyncMappingEditorInput()));

			if (!isReadOnly()) {

				// register this control as an id service control
				IFocusService service = PlatformUI.getWorkbench().getService(IFocusService.class);
				service.addFocusTracker(mappingViewer.getControl(), ID_TABLE);

				// add actions
				createActions(mappingViewer);

			}
		}

		/**
		 * Must create the viewer inside clientArea and return it ready for a comparator.
		 */
		protected abstract TableViewer createViewer(Composite clientArea, FormToolkit toolkit);

		/**
		 * Called only when the mapping is not read-only.
		 */
		protected abstract void createActions(TableViewer tableViewer);

		/**
		 * Implementations here ignore the parameter and re-read the input from the editor.
		 */
		protected abstract ViewerComparator createComparator(SyncMappingEditorInput input);

	}

	/**
	 * The editor must already hold its SyncMappingEditorInput, since it is read here and kept for
	 * the block's lifetime.
	 */
	public AttributeMappingMasterDetailsBlock(SyncMappingEditor editor) {
		this.editor = editor;
		this.input = editor.getSyncMappingEditorInput();
	}

	/**
	 * Read-only when the task mapping itself is a template or when the input was created from a
	 * template; either case hides the add/delete actions and collapses the handler table to one
	 * column.
	 */
	private boolean isReadOnly() {
		return input.getTaskMapping().isTemplate() || input.isFromTemplate();

	}

	/**
	 * The mapping master part has 2 parts - the top contains all of the mappings and the bottom shows all attribute
	 * handlers. Selecting in one table clears the selection in the other.
	 * 
	 */
	@Override
	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		// Stored before the sections are created so the selection listeners attached below have a
		// form to fire into.
		this.managedForm = managedForm;
		managedForm.setInput(input);

		// The contents for this page include two sections. One for the list of all mappings, and one for the list of
		// all attribute handlers.
		Composite composite = managedForm.getToolkit().createComposite(parent);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(1, true));

		// Mappings are created first so they sit above the handlers in the one-column grid.
		createMappingsSection(managedForm, composite);

		createHandlerSection(managedForm, composite);

	}

	private void createHandlerSection(IManagedForm managedForm, Composite composite) {

		AbstractSyncTableFormPart handlersListPart = new AbstractSyncTableFormPart(
				Messages.AttributeMappingMasterDetailsBlock_Handlers) {

			@Override
			protected TableViewer createViewer(Composite clientArea, FormToolkit toolkit) {
				return createHandlerViewer(clientArea, toolkit);
			}

			@Override
			protected int getSectionStyle() {
				// The handler section starts collapsed unless handlers exist; with 0 handlers the
				// style is TITLE_BAR | TWISTIE only, with 3 it also gets EXPANDED.
				int style = Section.TITLE_BAR | Section.TWISTIE;

				// Should only expand if there are expandable items
				if (editor.getSyncMappingEditorInput().getTaskMapping().getAttributeHandler().size() > 0) {
					style |= Section.EXPANDED;
				}
				return style;
			}

			@Override
			protected ViewerComparator createComparator(SyncMappingEditorInput input) {
				return new AttributeHandlerComparator(editor.getSyncMappingEditorInput());
			}

			@Override
			protected void createActions(final TableViewer tableViewer) {

				// Add new
				getToolBarManager().add(
						new AddAttributeHandlerAction(editor.getSyncMappingEditorInput(), tableViewer));

				// The delete action is disposed together with the table control, tying its
				// lifetime to the viewer it acts on.
				final DeleteAttributeHandlerAction deleteMappingAction = new DeleteAttributeHandlerAction(
						editor.getSyncMappingEditorInput(), tableViewer);
				getToolBarManager().add(deleteMappingAction);
				tableViewer.getControl().addDisposeListener(new DisposeListener() {

					@Override
					public void widgetDisposed(DisposeEvent de) {
						deleteMappingAction.dispose();
					}
				});
			}

		};
		Control masterContent = handlersListPart.createFormContent(managedForm.getToolkit(), composite);
		// No vertical grab here, unlike the mappings section, so extra height goes to the mappings
		// table.
		GridDataFactory.fillDefaults().applyTo(masterContent);
	}

	private void createMappingsSection(IManagedForm managedForm, Composite composite) {

		AbstractSyncTableFormPart mappingsListPart = new AbstractSyncTableFormPart(
				Messages.AttributeMappingMasterDetailsBlock_AllMappings) {

			@Override
			protected TableViewer createViewer(Composite clientArea, FormToolkit toolkit) {
				return createMappingViewer(clientArea, toolkit);
			}

			protected ViewerComparator createComparator(SyncMappingEditorInput input) {
				// The same comparator class is reused for every column; the sort listener only
				// changes its column and direction.
				return new AttributeMappingComparator(editor.getSyncMappingEditorInput());
			}

			@Override
			protected void createActions(final TableViewer tableViewer) {
				// Add new
				getToolBarManager().add(new AddAttributeMappingAction(editor.getSyncMappingEditorInput(), tableViewer));

				final DeleteAttributeMappingAction deleteMappingAction = new DeleteAttributeMappingAction(
						editor.getSyncMappingEditorInput(), tableViewer);
				getToolBarManager().add(deleteMappingAction);
				tableViewer.getControl().addDisposeListener(new DisposeListener() {

					@Override
					public void widgetDisposed(DisposeEvent de) {
						deleteMappingAction.dispose();
					}
				});

			}
		};
		Control masterContent = mappingsListPart.createFormContent(managedForm.getToolkit(), composite);
		// Grabs both directions so the mappings table takes the remaining space of the master
		// area.
		GridDataFactory.fillDefaults().grab(true, true).applyTo(masterContent);

	}

	@Override
	public void createContent(IManagedForm managedForm, Composite parent) {
		super.createContent(managedForm, parent);
		// The sash exists only after super.createContent builds it, so the weights must be set
		// afterward; master and details get 30 and 70 shares.
		sashForm.setWeights(new int[] { 30, 70 });

	}

	private TableViewer createHandlerViewer(Composite parent, FormToolkit toolkit) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Fills horizontally but not vertically, with a 100x150 size hint, so the handler table
		// keeps a fixed height.
		GridDataFactory.fillDefaults().grab(true, false).hint(100, 150).applyTo(composite);

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		composite.setLayout(tableColumnLayout);

		// Together with the drawBorder data set on the table, this lets the toolkit paint a
		// text-style border around it.
		toolkit.paintBordersFor(parent);
		attributeHandlerViewer = new TableViewer(toolkit.createTable(composite, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.BORDER));
		attributeHandlerViewer.getTable().setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		attributeHandlerViewer.getTable().setLinesVisible(true);
		attributeHandlerViewer.getTable().setHeaderVisible(true);
		attributeHandlerViewer.getTable().setData("FormWidgetFactory.drawBorder", "textBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		attributeHandlerViewer.setContentProvider(ArrayContentProvider.getInstance());
		createHandlerColumns(attributeHandlerViewer, tableColumnLayout);
		// ArrayContentProvider shows each handler of the task mapping as one row.
		attributeHandlerViewer.setInput(input.getTaskMapping().getAttributeHandler());

		// Refresh the viewer whenever the input becomes dirty; the listener is removed again on dispose.
		final SyncMappingEditorInput.IDirtyStateListener refreshListener = new SyncMappingEditorInput.IDirtyStateListener() {

			public void gotDirty() {
				attributeHandlerViewer.refresh();
			}
		};
		input.addDirtyStateListener(refreshListener);
		attributeHandlerViewer.getControl().addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				input.removeDirtyStateListener(refreshListener);
				// Disposing the table also detaches whatever selection provider the editor site
				// held.
				editor.getEditorSite().setSelectionProvider(null);
			}
		});

		// structured selections should be provided up
		attributeHandlerViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Empty selections are ignored: clearing the other table fires an empty selection
				// back here, and without this check it would bounce or blank the details page.
				if (!event.getSelection().isEmpty()) {
					if (attributeMappingViewer != null && attributeMappingViewer.getControl() != null
							&& !attributeMappingViewer.getControl().isDisposed()
							&& !attributeMappingViewer.getSelection().isEmpty()) {
						attributeMappingViewer.setSelection(StructuredSelection.EMPTY);
					}

					// A throwaway form part serves as the event source; the managed form passes
					// the selection to its parts, including the details part, which chooses a page
					// by the element's class.
					AbstractFormPart formPart = new AbstractFormPart() {
					};
					managedForm.fireSelectionChanged(formPart, event.getSelection());
					// Forwarded only when the site has a provider, since disposal sets it to null.
					ISelectionProvider selectionProvider = editor.getSite().getSelectionProvider();
					if (selectionProvider != null) {
						selectionProvider.setSelection(event.getSelection());
					}
				}
			}
		});

		// The menu is installed last, after the viewer is fully configured, because
		// registerContextMenu takes the viewer as selection provider.
		installHandlerMenu(attributeHandlerViewer.getTable());

		return attributeHandlerViewer;
	}

	private TableViewer createMappingViewer(Composite parent, FormToolkit toolkit) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Unlike the handler table, this composite grabs both directions and has no size hint.
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		composite.setLayout(tableColumnLayout);

		toolkit.paintBordersFor(parent);
		attributeMappingViewer = new TableViewer(toolkit.createTable(composite, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.BORDER));
		attributeMappingViewer.getTable().setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		attributeMappingViewer.getTable().setLinesVisible(true);
		attributeMappingViewer.getTable().setHeaderVisible(true);
		attributeMappingViewer.getTable().setData("FormWidgetFactory.drawBorder", "textBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		attributeMappingViewer.setContentProvider(ArrayContentProvider.getInstance());
		createMappingColumns(attributeMappingViewer, tableColumnLayout);
		// Rows are the task mapping's attribute mappings, one per row.
		attributeMappingViewer.setInput(input.getTaskMapping().getAttributeMapping());

		// Refresh the viewer whenever the input becomes dirty; the listener is removed again on dispose.
		final SyncMappingEditorInput.IDirtyStateListener refreshListener = new SyncMappingEditorInput.IDirtyStateListener() {

			public void gotDirty() {
				attributeMappingViewer.refresh();
			}
		};
		input.addDirtyStateListener(refreshListener);
		attributeMappingViewer.getControl().addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				input.removeDirtyStateListener(refreshListener);
				editor.getEditorSite().setSelectionProvider(null);
			}
		});

		// structured selections should be provided up
		attributeMappingViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (!event.getSelection().isEmpty()) {
					if (attributeHandlerViewer != null && attributeHandlerViewer.getControl() != null
							&& !attributeHandlerViewer.getControl().isDisposed()
							&& !attributeHandlerViewer.getSelection().isEmpty()) {
						attributeHandlerViewer.setSelection(StructuredSelection.EMPTY);
					}
					AbstractFormPart formPart = new AbstractFormPart() {
					};
					// Same path as the handler table: details page update first, then the site's
					// selection provider.
					managedForm.fireSelectionChanged(formPart, event.getSelection());
					ISelectionProvider selectionProvider = editor.getSite().getSelectionProvider();
					if (selectionProvider != null) {
						selectionProvider.setSelection(event.getSelection());
					}
				}
			}
		});

		// Compare mapping elements with a dedicated comparer
		attributeMappingViewer.setComparer(new AttributeMappingComparer());

		// Menu setup mirrors the handler table but reads this viewer's selection.
		installMappingMenu(attributeMappingViewer.getTable());
		return attributeMappingViewer;
	}

	private void installHandlerMenu(final Table table) {
		// Create menu manager.
		MenuManager menuMgr = new MenuManager();

		// Opens the source page and jumps to the selected handler's node; a null or non-ModelNode
		// selection does nothing.
		IAction copyMapping = new Action(Messages.AttributeMappingMasterDetailsBlock_ShowInSource) {
			@Override
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) attributeHandlerViewer.getSelection();
				if (selection.getFirstElement() != null && selection.getFirstElement() instanceof ModelNode) {
					ModelNode modelNode = (ModelNode) selection.getFirstElement();
					// setActivePage returns the page it switched to; jumpTo runs only when that
					// page is a SourceEditorPage.
					IFormPage formPage = editor.setActivePage("com.selvovo.sync.server.ui.mapping.source.page"); //$NON-NLS-1$
					if (formPage instanceof SourceEditorPage) {
						SourceEditorPage sourceEditorPage = (SourceEditorPage) formPage;
						sourceEditorPage.jumpTo(modelNode);
					}
				}

			}
		};
		menuMgr.add(copyMapping);

		// Register the menu for this viewer so that contributions can be added to it
		editor.getSite().registerContextMenu(menuMgr, attributeHandlerViewer);

		// The "additions" separator is the slot where contributions registered for this menu
		// appear, after the built-in action.
		menuMgr.add(new Separator("additions")); //$NON-NLS-1$
		// The menu is built from the manager and attached to the table, so it opens on right-click
		// in the table.
		Menu menu = menuMgr.createContextMenu(table);
		table.setMenu(menu);

	}

	private void installMappingMenu(final Table table) {
		// Create menu manager.
		MenuManager menuMgr = new MenuManager();

		IAction copyMapping = new Action(Messages.AttributeMappingMasterDetailsBlock_ShowInSource) {
			@Override
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) attributeMappingViewer.getSelection();
				// The instanceof test already rejects null, so only ModelNode selections reach the
				// jump.
				if (selection.getFirstElement() != null && selection.getFirstElement() instanceof ModelNode) {
					ModelNode modelNode = (ModelNode) selection.getFirstElement();
					IFormPage formPage = editor.setActivePage("com.selvovo.sync.server.ui.mapping.source.page"); //$NON-NLS-1$
					if (formPage instanceof SourceEditorPage) {
						SourceEditorPage sourceEditorPage = (SourceEditorPage) formPage;
						sourceEditorPage.jumpTo(modelNode);
					}
				}

			}
		};
		menuMgr.add(copyMapping);

		// Register the menu for this viewer so that contributions can be added to it
		editor.getSite().registerContextMenu(menuMgr, attributeMappingViewer);

		menuMgr.add(new Separator("additions")); //$NON-NLS-1$
		Menu menu = menuMgr.createContextMenu(table);
		table.setMenu(menu);

	}

	/**
	 * Columns of the handler table: a single attribute id column for read-only mappings, otherwise one column per
	 * repository.
	 */
	private void createHandlerColumns(TableViewer repoTable, TableColumnLayout tableColumnLayout) {

		// Read-only case: one column at index 0, headed with the attribute id label.
		if (isReadOnly()) {

			String templateShortNameHeading = Messages.AttributeMappingMasterDetailsBlock_AttributeId;

			TableViewerColumn templateColumn = createRepositoryColumn(repoTable, templateShortNameHeading, 0);
			tableColumnLayout.setColumnData(templateColumn.getColumn(), new ColumnWeightData(20));
		} else {

			// Editable case: columns 0 and 1 show the first and second repository, each with equal
			// weight.
			String sourceShortNameHeading = SyncModelUtil.getShortRepositoryLabelHandleTemplates(
					input.getTaskMapping(), TaskMapping.Position.FIRST);
			TableViewerColumn sourceHeadingColumn = createRepositoryColumn(repoTable, sourceShortNameHeading, 0);

			String targetShortNameHeading = SyncModelUtil.getShortRepositoryLabelHandleTemplates(
					input.getTaskMapping(), TaskMapping.Position.SECOND);
			TableViewerColumn targetHeadingColumn = createRepositoryColumn(repoTable, targetShortNameHeading, 1);

			tableColumnLayout.setColumnData(sourceHeadingColumn.getColumn(), new ColumnWeightData(20));
			tableColumnLayout.setColumnData(targetHeadingColumn.getColumn(), new ColumnWeightData(20));
		}
	}

	private void createMappingColumns(TableViewer repoTable, TableColumnLayout tableColumnLayout) {

		// Three columns: first repository at 0, direction at 1, second repository at 2; each label
		// provider's index matches its column position.
		String sourceShortNameHeading = SyncModelUtil.getShortRepositoryLabelHandleTemplates(input.getTaskMapping(),
				TaskMapping.Position.FIRST);
		TableViewerColumn sourceHeadingColumn = createRepositoryColumn(repoTable, sourceShortNameHeading, 0);

		TableViewerColumn directionColumn = createDirectionColumn(repoTable);

		String targetShortNameHeading = SyncModelUtil.getShortRepositoryLabelHandleTemplates(input.getTaskMapping(),
				TaskMapping.Position.SECOND);
		TableViewerColumn targetHeadingColumn = createRepositoryColumn(repoTable, targetShortNameHeading, 2);

		tableColumnLayout.setColumnData(sourceHeadingColumn.getColumn(), new ColumnWeightData(20));
		// The direction column is fixed at 18 pixels (not resizable, with trim added) while the
		// repository columns share the rest by weight.
		tableColumnLayout.setColumnData(directionColumn.getColumn(), new ColumnPixelData(18, false, true));
		tableColumnLayout.setColumnData(targetHeadingColumn.getColumn(), new ColumnWeightData(20));
	}

	private TableViewerColumn createDirectionColumn(TableViewer repoTable) {

		// Index 1 tells the label provider to render the direction; this column gets no heading
		// and no sort listener.
		SyncAttributeLabelProvider labelProvider = new SyncAttributeLabelProvider(input, 1);
		TableViewerColumn repoHeadingColumn = new TableViewerColumn(repoTable, SWT.CENTER);
		repoHeadingColumn.getColumn().setResizable(false);
		repoHeadingColumn.setLabelProvider(labelProvider);
		return repoHeadingColumn;
	}

	private TableViewerColumn createRepositoryColumn(TableViewer repoTable, String shortName, int repoIndex) {

		SyncAttributeLabelProvider labelProvider = new SyncAttributeLabelProvider(input, repoIndex);
		TableViewerColumn repoHeadingColumn = new TableViewerColumn(repoTable, SWT.LEFT);
		repoHeadingColumn.getColumn().setText(shortName);
		// repoIndex doubles as the sort column, and the listener uses it both for the comparator
		// and for table.getColumn, so it must equal the column's position in the table.
		repoHeadingColumn.getColumn().addSelectionListener(getMappingSortListener(repoIndex, repoTable));

		repoHeadingColumn.setLabelProvider(labelProvider);
		return repoHeadingColumn;
	}

	private SelectionAdapter getMappingSortListener(final int column, final TableViewer viewer) {

		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Get the sorter
				ViewerComparator vc = viewer.getComparator();
				// The cast relies on createComparator having installed an
				// AbstractSyncMappingComparator on this viewer.
				AbstractSyncMappingComparator comparator = (AbstractSyncMappingComparator) vc;

				// Get existing direction
				int direction = comparator.getDirection();

				// Clicking a different column always restarts at ascending, whatever that column's
				// earlier state.
				if (comparator.getColumn() != column) {
					// do ascending sort on a new column
					comparator.setDirection(SWT.UP);
					direction = SWT.UP;
				} else {
					// cycle direction: none, up, down
					switch (direction) {
					case SWT.NONE:
						direction = SWT.UP;
						break;
					case SWT.UP:
						direction = SWT.DOWN;
						break;
					case SWT.DOWN:
						direction = SWT.NONE;
						break;
					}
					// Only the same-column branch writes the new direction here; the other branch
					// already set UP.
					comparator.setDirection(direction);
				}

				// set up column for sorting
				comparator.setColumn(column);
				Table table = viewer.getTable();
				// The header arrow follows the direction, and NONE removes it.
				table.setSortColumn(table.getColumn(column));
				table.setSortDirection(direction);

				// Sort
				viewer.refresh();

			}
		};
	}

	@Override
	protected void registerPages(DetailsPart detailsPart) {
		// The details part picks the page from the selected element's class: mappings and handlers
		// each get their own page.
		detailsPart.registerPage(AttributeMapping.class, new AttributeMappingDetailsPage());
		detailsPart.registerPage(AttributeHandler.class, new AttributeHandlerDetailsPage());
	}

	/**
	 * Intentionally empty, so no actions are added to the form's own toolbar.
	 */
	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
	}

	/**
	 * Re-reads both lists from the task mapping, which may have changed, and restores each table's
	 * prior selection; null or disposed viewers are skipped.
	 */
	public void refresh() {

		if (attributeMappingViewer != null && !attributeMappingViewer.getControl().isDisposed()) {
			ISelection selection = attributeMappingViewer.getSelection();
			attributeMappingViewer.setInput(input.getTaskMapping().getAttributeMapping());
			// Restoring matches the old elements against the new input through the viewer's
			// comparer, which this table sets to AttributeMappingComparer.
			attributeMappingViewer.setSelection(selection);
		}
		if (attributeHandlerViewer != null && !attributeHandlerViewer.getControl().isDisposed()) {
			ISelection selection = attributeHandlerViewer.getSelection();
			attributeHandlerViewer.setInput(input.getTaskMapping().getAttributeHandler());
			attributeHandlerViewer.setSelection(selection);
		}

	}
}
