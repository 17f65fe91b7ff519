/*
 * Shows a fixed, read-only preview of the two attribute mappings the quick start creates between
 * an RRC repository and an ALM repository: summary and parent link. The list is built once in the
 * constructor, oriented by which task repository is RRC, and handed to the wizard through
 * getAttributeMappings. createControl lays the list out in a disabled three-column table of
 * source, direction and target, reading each side's schema from the enclosing
 * SyncQuickStartWizard's two query scope pages. The page must therefore belong to that wizard
 * before its control is created, and it always reports itself complete.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.model.persistence.sync.AttributeMappingBuilder;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.AttributeStrategyType;
import com.selvovo.sync.core.persistence.ConflictResolutionPolicyType;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class AttributeMappingsPage extends AlmRrcQuickStartPage {

	private final TaskRepository firstTaskRepository;
	private final TaskRepository secondTaskRepository;
	private final List<AttributeMapping> attributeMappings;

	public AttributeMappingsPage(TaskRepository firstTaskRepository, TaskRepository secondTaskRepository) {
		super(Messages.AttributeMappingsPage_title);
		super.setTitle(Messages.AttributeMappingsPage_title);
		super.setDescription(Messages.AttributeMappingsPage_description);
		this.firstTaskRepository = firstTaskRepository;
		this.secondTaskRepository = secondTaskRepository;
		// The list is built here rather than in createControl, so getAttributeMappings returns it
		// whether or not the page was ever shown.
		attributeMappings = generateAttributeMappings();
	}

	private List<AttributeMapping> generateAttributeMappings() {
		List<AttributeMapping> attributeMappings = Lists.newArrayList();

		AttributeMapping summaryMapping;
		AttributeMapping linkMapping;
		// Only the first repository is tested; any other kind takes the else branch, which treats
		// the first repository as ALM. With first = RRC, the summary mapping pairs title
		// (INITIALIZE) with RQ_REQ_NAME (COPY); otherwise the same pair appears with the sides
		// swapped, and both use NO_SYNC.
		if (firstTaskRepository.getConnectorKind().equals(IBM_RRC_CONNECTOR_KIND)) {
			summaryMapping = AttributeMappingBuilder.createSimpleMapping(IBM_RRC_SUMMARY_ID,
					AttributeStrategyType.INITIALIZE, HP_ALM_SUMMARY_ID, AttributeStrategyType.COPY,
					ConflictResolutionPolicyType.NO_SYNC);

			linkMapping = AttributeMappingBuilder.createSimpleMapping(IBM_RRC_PARENT_ID,
					AttributeStrategyType.INITIALIZE, HP_ALM_PARENT_ID, AttributeStrategyType.COPY,
					ConflictResolutionPolicyType.NO_SYNC);
		} else {
			summaryMapping = AttributeMappingBuilder.createSimpleMapping(HP_ALM_SUMMARY_ID,
					AttributeStrategyType.COPY, IBM_RRC_SUMMARY_ID, AttributeStrategyType.INITIALIZE,
					ConflictResolutionPolicyType.NO_SYNC);

			linkMapping = AttributeMappingBuilder.createSimpleMapping(HP_ALM_PARENT_ID, AttributeStrategyType.COPY,
					IBM_RRC_PARENT_ID, AttributeStrategyType.INITIALIZE, ConflictResolutionPolicyType.NO_SYNC);

		}

		attributeMappings.add(summaryMapping);

		// Both positions of the parent-link mapping get the same caster id, while the summary
		// mapping keeps whatever the builder gave it.
		linkMapping.getAttribute(TaskMapping.Position.FIRST).setCaster("task-link-to-task-link");
		linkMapping.getAttribute(TaskMapping.Position.SECOND).setCaster("task-link-to-task-link");
		attributeMappings.add(linkMapping);
		return attributeMappings;
	}

	private SyncQuickStartWizard getSyncQuickStartWizard() {
		return (SyncQuickStartWizard) getWizard();
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		composite.setLayout(tableColumnLayout);
		Table table = new Table(composite, SWT.BORDER);
		TableViewer viewer = new TableViewer(table);
		viewer.getTable().setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setData("FormWidgetFactory.drawBorder", "textBorder");
		// Disabling the composite makes the table display-only, so the user can't select or edit
		// the mappings here.
		composite.setEnabled(false);
		viewer.setContentProvider(ArrayContentProvider.getInstance());

		// Columns are created before setInput so that every cell already has a label provider when
		// the rows are filled.
		createColumns(viewer, tableColumnLayout);

		viewer.setInput(attributeMappings);
		setControl(composite);
	}

	private void createColumns(TableViewer viewer, TableColumnLayout tableColumnLayout) {
		String sourceLabel = SyncUiUtil.getShortRepositoryLabel(firstTaskRepository);
		// The source column uses the first query scope page's schema and the target column uses
		// the second, matching firstTaskRepository and secondTaskRepository.
		RepositorySchema sourceRepository = getSyncQuickStartWizard().getQueryScopePage1().getRepoSchema();
		TableViewerColumn sourceColumn = createRepositoryColumn(viewer, sourceLabel, sourceRepository, true);

		TableViewerColumn directionColumn = createDirectionColumn(viewer);

		String targetLabel = SyncUiUtil.getShortRepositoryLabel(secondTaskRepository);
		RepositorySchema targetRepository = getSyncQuickStartWizard().getQueryScopePage2().getRepoSchema();
		TableViewerColumn targetColumn = createRepositoryColumn(viewer, targetLabel, targetRepository, false);

		// Source and target share the remaining width equally at weight 20 each; the direction
		// column is fixed at 18 pixels with trim added.
		tableColumnLayout.setColumnData(sourceColumn.getColumn(), new ColumnWeightData(20));
		tableColumnLayout.setColumnData(directionColumn.getColumn(), new ColumnPixelData(18, false, true));
		tableColumnLayout.setColumnData(targetColumn.getColumn(), new ColumnWeightData(20));

	}

	private TableViewerColumn createDirectionColumn(TableViewer viewer) {
		ColumnLabelProvider labelProvider = new DirectionColumnLabelProvider();
		TableViewerColumn directionColumn = new TableViewerColumn(viewer, SWT.CENTER);
		// The fixed-width column holds only the direction image and has no header text.
		directionColumn.getColumn().setResizable(false);
		directionColumn.setLabelProvider(labelProvider);
		return directionColumn;
	}

	private TableViewerColumn createRepositoryColumn(TableViewer viewer, String label,
			RepositorySchema repositorySchema, boolean isSourceRepository) {

		ColumnLabelProvider labelProvider = new RepositoryColumnLabelProvider(repositorySchema, isSourceRepository);
		TableViewerColumn repoColumn = new TableViewerColumn(viewer, SWT.LEFT);
		repoColumn.getColumn().setText(label);
		repoColumn.setLabelProvider(labelProvider);
		return repoColumn;
	}

	List<AttributeMapping> getAttributeMappings() {
		return attributeMappings;
	}

	public void updateErrorMessage() {
		// The container's message is refreshed only while this page is showing, so a hidden page
		// does not replace another page's message.
		if (isCurrentPage()) {
			getContainer().updateMessage();
		}
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}
}
