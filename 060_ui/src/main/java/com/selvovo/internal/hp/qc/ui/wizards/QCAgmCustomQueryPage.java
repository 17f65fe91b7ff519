/*
 * Builds the custom query form for the Agile Manager flavour of the repository on top of the
 * generic QC custom query page. It narrows the offered fields by the selected entity kind, adds an
 * entity-name field and a "Blocked" field with content assist, and places a workspace combo next
 * to the top section. When a query is built, each kind maps to an RBI_ENTITY_TYPE filter, and the
 * workspace id becomes an RBI_PRODUCT_GROUP_ID filter. When a query is restored, getValue reverses
 * the encodings used by addToQuery. A shared listener re-filters the release, sprint, team,
 * feature and theme viewers whenever the workspace or release selection changes.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCCustomQueryBuilder;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldPredicates;
import com.selvovo.internal.hp.qc.core.model.QCFieldUtil;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.rest.QCAgmQueryUpdater;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.ui.QCUiUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;

/**
 * Overrides the hooks of QCCustomQueryPage. createTopSection must run before createBuilder,
 * because createBuilder reads workspaceCombo without a null check.
 */
public class QCAgmCustomQueryPage extends QCCustomQueryPage {

	/**
	 * EMPTY is the two-character query literal of a pair of double quotes, used to match an empty
	 * value; NOT_EMPTY prefixes it with NOT to match any non-empty value.
	 */
	private static final String EMPTY = "\"\"";
	private static final String NOT_EMPTY = "NOT " + EMPTY;

	/**
	 * These viewers are looked up by field name in updateQueryContentContents and stay null when
	 * the configuration offers no such field.
	 */
	private ListViewer releaseViewer;
	private ListViewer sprintViewer;
	private ListViewer teamViewer;
	private ListViewer featureViewer;
	private ListViewer themeViewer;

	/*
	 * AGM-specific fields
	 */
	private WorkspaceCombo workspaceCombo;

	/**
	 * The listener is shared by the release viewer and the workspace combo. It does nothing for
	 * TASK queries or when no configuration is loaded.
	 */
	private final ISelectionChangedListener listSelectionListener = new ISelectionChangedListener() {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			QCRepositoryConfiguration config = getClient().getRepositoryConfiguration();
			if (config == null || getSelectedTaskKind() == QCTaskKind.TASK) {
				return;
			}

			// Releases are re-filtered only when the workspace changes; a release change
			// re-filters only the viewers that depend on it.
			boolean filterReleases = event.getSource() == workspaceCombo.getViewer();
			QCUiUtil.filterViewers(filterReleases, workspaceCombo, releaseViewer, sprintViewer, teamViewer,
					featureViewer, themeViewer, config);
		}
	};

	/**
	 * Runs QCAgmQueryUpdater on the stored query before any controls exist, so later restoring
	 * works on the updated form.
	 */
	public QCAgmCustomQueryPage(TaskRepository taskRepository, IRepositoryQuery query) {
		super(taskRepository, query);
		QCAgmQueryUpdater.update(taskRepository, query, getClient().getRepositoryConfiguration());
	}

	/**
	 * Relabels the four Agile Manager kinds and leaves every other kind to the superclass.
	 */
	@Override
	protected String getKindLabel(QCTaskKind kind) {
		switch (kind) {
		case BACKLOG_ITEM:
			return Messages.QCAgmCustomQueryPage_Defects_and_User_Stories;
		case DEFECT:
			return Messages.QCAgmCustomQueryPage_Defects_only;
		case REQUIREMENT:
			return Messages.QCAgmCustomQueryPage_User_Stories_only;
		case TASK:
			return Messages.QCAgmCustomQueryPage_Tasks;
		default:
			return super.getKindLabel(kind);
		}
	}

	@Override
	protected QCTaskKind getDefaultKind() {
		return QCTaskKind.BACKLOG_ITEM;
	}

	/**
	 * The field set comes from the selected kind. DEFECT or REQUIREMENT also pulls in the
	 * BACKLOG_ITEM fields, so DEFECT gives {BACKLOG_ITEM, DEFECT}, while TASK gives {TASK} alone.
	 * The LinkedHashSet drops duplicates and keeps the order of the configuration.
	 */
	@Override
	protected Collection<QCField> getFields() {
		QCTaskKind selectedKind = getSelectedTaskKind();
		EnumSet<QCTaskKind> selectedTaskKindSet = null;
		if (selectedKind == QCTaskKind.DEFECT || selectedKind == QCTaskKind.REQUIREMENT) {
			selectedTaskKindSet = EnumSet.of(QCTaskKind.BACKLOG_ITEM, selectedKind);
		} else {
			selectedTaskKindSet = EnumSet.of(selectedKind);
		}

		QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
		Set<QCField> result = new LinkedHashSet<QCField>();
		for (QCTaskKind kind : selectedTaskKindSet) {
			result.addAll(repoConfig.getFields(kind));
		}

		// For each superseded pair, the old field (the key) is removed only when its replacement
		// (the value) is also present, so a configuration that has only the old field keeps it.
		for (Entry<String, String> entry : QCAgmQueryUpdater.SUPERSEDED_FIELDS.entrySet()) {
			if (containsFieldWithName(result, entry.getKey()) && containsFieldWithName(result, entry.getValue())) {
				result = Sets.filter(result, Predicates.not(QCFieldPredicates.hasName(entry.getKey())));
			}
		}

		// RBI_ENTITY_TYPE is hidden because createBuilder sets it from the kind selector. The
		// other fields removed below are likewise kept off the generic form.
		if (containsFieldWithName(result, "RBI_ENTITY_TYPE")) {
			result = Sets.filter(result, Predicates.not(QCFieldPredicates.hasName("RBI_ENTITY_TYPE")));
		}
		if (containsFieldWithName(result, "BG_DETECTED_IN_RCYC")) {
			result = Sets.filter(result, Predicates.not(QCFieldPredicates.hasName("BG_DETECTED_IN_RCYC")));
		}
		if (containsFieldWithName(result, "BG_DETECTED_IN_REL")) {
			result = Sets.filter(result, Predicates.not(QCFieldPredicates.hasName("BG_DETECTED_IN_REL")));
		}
		if (containsFieldWithName(result, "RQ_REQ_TYPE")) {
			result = Sets.filter(result, Predicates.not(QCFieldPredicates.hasName("RQ_REQ_TYPE")));
		}
		if (containsFieldWithName(result, "BG_STATUS")) {
			result = Sets.filter(result, Predicates.not(QCFieldPredicates.hasName("BG_STATUS")));
		}
		return result;
	}

	/**
	 * Matches fields by name through QCFieldPredicates, and stops at the first hit.
	 */
	private boolean containsFieldWithName(Iterable<QCField> iterable, String name) {
		return Iterables.tryFind(iterable, QCFieldPredicates.hasName(name)).isPresent();
	}

	/**
	 * BACKLOG_ITEM filters on both DEFECT and REQUIREMENT, and TASK adds no entity-type filter.
	 * The workspace filter is added for every kind.
	 */
	@Override
	protected QCCustomQueryBuilder createBuilder(IRepositoryQuery query) {
		QCCustomQueryBuilder builder = super.createBuilder(query);
		switch (getSelectedTaskKind()) {
		case BACKLOG_ITEM:
			setEntityTypeFilter(builder, QCTaskKind.DEFECT, QCTaskKind.REQUIREMENT);
			break;
		case DEFECT:
			setEntityTypeFilter(builder, QCTaskKind.DEFECT);
			break;
		case REQUIREMENT:
			setEntityTypeFilter(builder, QCTaskKind.REQUIREMENT);
			break;
		default:
			break;
		}

		builder.setQueryFilter("RBI_PRODUCT_GROUP_ID", workspaceCombo.getSelectedWorkspaceIdAsString());
		return builder;
	}

	/**
	 * Looks up RBI_ENTITY_TYPE on the backlog-item configuration. When it is missing, the method
	 * logs a warning and leaves the builder without an entity-type restriction; otherwise the
	 * filter value is the list of kinds.
	 */
	private void setEntityTypeFilter(QCCustomQueryBuilder builder, QCTaskKind... kinds) {
		QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
		QCField rbiEntityType = QCFieldUtil.getQCField(QCTaskKind.BACKLOG_ITEM, "RBI_ENTITY_TYPE", repoConfig);
		if (rbiEntityType == null) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.ui",
					Messages.QCAgmCustomQueryPage_Unable_to_set_Entity_Type_field));
			return;
		}
		builder.setQueryFilter(rbiEntityType.getName(), Arrays.asList(kinds));
	}

	/**
	 * The superclass content goes into a nested left composite, so that the workspace combo can
	 * sit to its right as the second of the two columns from getNumColumns.
	 */
	@Override
	protected void createTopSection(Composite parent) {
		Composite leftComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(leftComposite);
		super.createTopSection(leftComposite);

		workspaceCombo = new WorkspaceCombo(getClient().getRepositoryConfiguration());
		workspaceCombo.createControl(parent);
		GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.TOP)
				.applyTo(workspaceCombo.getViewer().getControl().getParent());
	}

	@Override
	protected int getNumColumns() {
		return 2;
	}

	/**
	 * Returns the number of grid cells used, and each added field counts 2. For example, if the
	 * superclass fills 4 cells, a non-TASK kind returns 8 (name plus blocked) and TASK returns 6
	 * (blocked only).
	 */
	@Override
	protected int createTextFields(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		int numCellsFilled = super.createTextFields(repoConfig, showRBQMFields);
		if (getSelectedTaskKind() != QCTaskKind.TASK) {
			createNameField(repoConfig, showRBQMFields);
			numCellsFilled += 2;
		}
		createBlockedField(repoConfig);
		numCellsFilled += 2;
		return numCellsFilled;
	}

	/**
	 * Reuses the backlog-item RBI_ENTITY_NAME field but overrides its label, which changes that
	 * configuration object itself.
	 */
	private void createNameField(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		QCField field = QCFieldUtil.getQCField(QCTaskKind.BACKLOG_ITEM, "RBI_ENTITY_NAME", repoConfig);
		field.setLabel(Messages.QCAgmCustomQueryPage_Entity_Name);
		createTextComposite(field);
	}

	/**
	 * Adds content assist that offers the localized "Blocked" and "Not Blocked" texts. The empty
	 * auto-activation array means the proposals open only through the content-assist command, and
	 * PROPOSAL_REPLACE makes an accepted proposal replace the whole text.
	 */
	private void createBlockedField(QCRepositoryConfiguration repoConfig) {
		QCField field = QCFieldUtil.getQCField(QCTaskKind.BACKLOG_ITEM, "RBI_BLOCKED", repoConfig);
		Text text = createTextComposite(field);
		IContentProposalProvider proposalProvider = new SimpleContentProposalProvider(new String[] {
			Messages.QCAgmCustomQueryPage_Blocked, Messages.QCAgmCustomQueryPage_Not_Blocked });
		ContentAssistCommandAdapter adapter = new ContentAssistCommandAdapter(text, new TextContentAdapter(),
				proposalProvider, null, new char[0], true);
		adapter.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof ContentProposal) {
					ContentProposal proposal = (ContentProposal) element;
					return proposal.getLabel();
				}
				return super.getText(element);
			}
		});
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	/**
	 * The viewers are fetched again after the superclass rebuilds the content. Only the release
	 * viewer and the workspace combo get the listener, because they are the selections that drive
	 * the filtering.
	 */
	@Override
	protected void updateQueryContentContents() {
		super.updateQueryContentContents();

		releaseViewer = getListViewers().get("RBI_RELEASE_ID");
		if (releaseViewer != null) {
			releaseViewer.addSelectionChangedListener(listSelectionListener);
		}

		sprintViewer = getListViewers().get("RBI_SPRINT_ID");
		teamViewer = getListViewers().get("RBI_TEAM_ID");
		themeViewer = getListViewers().get("RBI_THEME_ID");
		featureViewer = getListViewers().get("RBI_FEATURE_ID");

		if (workspaceCombo != null) {
			workspaceCombo.updateContents(getQuery() != null);
			workspaceCombo.getViewer().addSelectionChangedListener(listSelectionListener);
		}
	}

	/**
	 * RBI_BLOCKED and RBI_ENTITY_NAME get special encodings, and every other text field uses the
	 * superclass behaviour. For example, a name of login becomes the filter value "*login*", with
	 * the quotes included.
	 */
	@Override
	protected void addToQuery(Text text, QCCustomQueryBuilder builder) {
		String fieldName = getFieldName(text);
		if ("RBI_BLOCKED".equals(fieldName)) {
			builder.setQueryFilter(fieldName, getBlockedValue(text));
		} else if ("RBI_ENTITY_NAME".equals(fieldName)) {
			builder.setQueryFilter(fieldName, contains(text.getText()));
		} else {
			super.addToQuery(text, builder);
		}
	}

	/**
	 * An exact match on the localized labels picks the empty or non-empty literal. Any other typed
	 * text is treated as a wildcard substring search.
	 */
	private String getBlockedValue(Text text) {
		if (Messages.QCAgmCustomQueryPage_Blocked.equals(text.getText())) {
			return NOT_EMPTY;
		} else if (Messages.QCAgmCustomQueryPage_Not_Blocked.equals(text.getText())) {
			return EMPTY;
		}
		return contains(text.getText());
	}

	/**
	 * Wraps the value as a quoted wildcard pattern, so abc becomes "*abc*".
	 */
	private String contains(String fieldValue) {
		return new StringBuilder("\"*").append(fieldValue).append("*\"").toString();
	}

	/**
	 * Reverses the addToQuery encodings when restoring. For RBI_BLOCKED, an empty stored value
	 * maps to Not Blocked, NOT "" maps to Blocked, and anything else has its wildcards stripped.
	 * The method reads only the first value, so the list must not be empty.
	 */
	@Override
	protected String getValue(QCFilter filter, List<String> values) {
		if ("RBI_BLOCKED".equals(filter.getName())) {
			String value = values.get(0);
			if (value.isEmpty()) {
				return Messages.QCAgmCustomQueryPage_Not_Blocked;
			} else if (NOT_EMPTY.equals(value)) {
				return Messages.QCAgmCustomQueryPage_Blocked;
			} else {
				return stripWildcards(value);
			}
		} else if ("RBI_ENTITY_NAME".equals(filter.getName())) {
			return stripWildcards(values.get(0));
		}
		return super.getValue(filter, values);
	}

	/**
	 * Removes one leading and one trailing '*' only when both are present, so *abc* becomes abc
	 * while abc* is returned unchanged. The value must not be empty.
	 */
	protected String stripWildcards(String value) {
		if (value.charAt(0) == '*' && value.charAt(value.length() - 1) == '*') {
			return value.substring(1, (value.length() - 1));
		}
		return value;
	}

	/**
	 * The workspace selection is restored separately, because the workspace combo is not one of
	 * the superclass's field controls.
	 */
	@Override
	protected void restoreFromFilters(List<QCFilter> filters, QCRepositoryConfiguration repoConfig) {
		super.restoreFromFilters(filters, repoConfig);
		if (workspaceCombo != null) {
			workspaceCombo.restoreFromFilters(filters);
		}
	}
}
