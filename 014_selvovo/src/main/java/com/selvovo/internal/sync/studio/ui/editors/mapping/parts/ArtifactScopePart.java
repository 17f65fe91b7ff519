/*
 * Shows the fields of one repository's scope as a two-column id/value table in a titled form
 * section. The repository is picked by position within the editor's task mapping, and an edit
 * button is added unless the mapping is a template. createControl must run before refresh or
 * setVisible, because it builds the viewer and the section they use. refresh gives the scope's
 * fields to the viewer, and ScopeLabelProvider maps each Field to its id and value cells. The edit
 * button opens a scope wizard on the repository of the editable task mapping; after OK the table
 * is re-read and the editor input is marked dirty.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.wizards.scope.SyncScopeWizard;
import com.selvovo.sync.core.persistence.Field;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ArtifactScopePart {
    private FormToolkit toolkit;
    private TableViewer fieldViewer;
    private Section section;
    private final SyncMappingEditorInput input;
    private final TaskMapping.Position repositoryPosition;

    public ArtifactScopePart(SyncMappingEditorInput input, TaskMapping.Position repositoryPosition) {
        this.input = input;
        this.repositoryPosition = repositoryPosition;
    }

    /**
     * A template mapping counts as read-only, and that alone decides whether the edit button is
     * created.
     */
    private boolean isReadOnly() {
        return input.getTaskMapping().isTemplate();
    }

    /**
     * Reads go to the displayed task mapping, while getRepositoryToEdit reaches the same position
     * in the editable mapping; only the wizard gets the editable one.
     */
    private Repository getRepository() {
        return input.getTaskMapping().getRepository(repositoryPosition);
    }

    private Repository getRepositoryToEdit() {
        return input.getTaskMappingToEdit().getRepository(repositoryPosition);
    }

    public void createControl(FormToolkit toolkit, Composite parent) {

        this.toolkit = toolkit;
        section = toolkit.createSection(parent, Section.TITLE_BAR);
        section.setText(Messages.ArtifactScopePart_Scope);
        GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(section);
        // The section spans three columns of the parent's grid and grabs only horizontal space.
        // setVisible later casts this GridData and toggles it.
        GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(section);

        Composite propertiesComposite = toolkit.createComposite(section);
        section.setClient(propertiesComposite);
        // Two columns: the table sits in the first and the edit button in the second.
        GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).spacing(8, 4).numColumns(2)
                .applyTo(propertiesComposite);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(propertiesComposite);

        // TableColumnLayout needs the table to be the only child of its composite, so the table
        // gets this wrapper.
        Composite tableComposite = new Composite(propertiesComposite, SWT.NONE);
        TableColumnLayout layout = new TableColumnLayout();
        tableComposite.setLayout(layout);

        int tableStyle = SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.NO_FOCUS | SWT.BORDER | SWT.H_SCROLL
                | SWT.V_SCROLL;
        Table table = toolkit.createTable(tableComposite, tableStyle);
        fieldViewer = new TableViewer(table);

        TableColumn tableColumn;

        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // A 90 pixel height hint and a vertical span of three rows keep the table short while the
        // button sits beside it.
        GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).hint(SWT.DEFAULT, 90).grab(true, false).span(1, 3)
                .applyTo(tableComposite);

        // The table only displays the scope; selection is cleared immediately
        fieldViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Clearing the selection fires this listener again with an empty selection, and
                // this check keeps that second call from clearing again.
                if (!event.getSelection().isEmpty()) {
                    fieldViewer.setSelection(StructuredSelection.EMPTY);
                }
            }

        });

        TableViewerColumn column = new TableViewerColumn(fieldViewer, SWT.LEFT);
        tableColumn = column.getColumn();
        tableColumn.setText(Messages.ArtifactScopePart_Id);
        tableColumn.setToolTipText(Messages.ArtifactScopePart_Id);
        // Both columns have weight 50, so they split the table width equally.
        layout.setColumnData(tableColumn, new ColumnWeightData(50));

        column = new TableViewerColumn(fieldViewer, SWT.LEFT);
        tableColumn = column.getColumn();
        tableColumn.setText(Messages.ArtifactScopePart_Value);
        tableColumn.setToolTipText(Messages.ArtifactScopePart_Value);

        layout.setColumnData(tableColumn, new ColumnWeightData(50));

        // The input is expected to be an array or collection of Field, and ArrayContentProvider
        // makes one row per element.
        fieldViewer.setContentProvider(ArrayContentProvider.getInstance());
        fieldViewer.setLabelProvider(new ScopeLabelProvider());

        if (!isReadOnly()) {
            createButtons(propertiesComposite);
        }
    }

    public void refresh() {
        // Replaces the viewer input with the current field list, so the table shows any changes
        // the wizard made.
        fieldViewer.setInput(getRepository().getOrCreateScope().getField());
    }

    private void createButtons(Composite parent) {
        Button button = toolkit.createButton(parent, Messages.ArtifactScopePart_Edit, SWT.PUSH);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).applyTo(button);
        button.setEnabled(!isReadOnly());
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                openEditDialog();
            }
        });
    }

    private void gotDirty() {
        input.markDirty();
    }

    private void openEditDialog() {
        Tasks tasks = SyncCore.getSynchronizer().getTasks();
        // The connector kind and task repository are looked up by the URL of the displayed
        // mapping's repository. The adapter found for that kind then drives the wizard.
        String connectorKind = tasks.getConnectorKind(getRepository().getUrl());
        SyncAdapter adapter = SyncCore.getSyncAdapter(connectorKind);
        TaskRepository taskRepository = tasks.getRepository(connectorKind, getRepository().getUrl());
        SyncScopeWizard wizard = new SyncScopeWizard(taskRepository, getRepositoryToEdit(), adapter);

        WizardDialog dialog = new WizardDialog(WorkbenchUtil.getShell(), wizard);
        // The dialog blocks on open, so the result is known when open returns. Refresh and dirty
        // marking run only after OK, and cancel leaves the editor untouched.
        dialog.setMinimumPageSize(200, 200);
        dialog.setHelpAvailable(false);
        dialog.setBlockOnOpen(true);
        if (dialog.open() == Window.OK) {
            refresh();
            gotDirty();
        }
    }

    /**
     * Column 0 shows the field id and column 1 its value; any other column index leaves the cell
     * text unchanged.
     */
    private static final class ScopeLabelProvider extends CellLabelProvider {

        @Override
        public void update(ViewerCell cell) {
            Field field = (Field) cell.getElement();
            switch (cell.getColumnIndex()) {
            case 0:
                cell.setText(field.getId());
                break;
            case 1:
                cell.setText(field.getValue());
                break;
            }

        }

    }

    void setVisible(boolean visible) {
        // Setting exclude as well as hiding the section makes the grid layout give it no space.
        section.setVisible(visible);
        ((GridData) section.getLayoutData()).exclude = !visible;

    }
}
