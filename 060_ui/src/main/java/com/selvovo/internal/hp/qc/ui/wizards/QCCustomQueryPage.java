/*
 * Builds a custom repository query from radio buttons that pick a task kind and a grid of
 * per-field controls for that kind. Each time the page is created, the kind changes or a query is
 * restored, updateQueryContentContents disposes the old controls. It fetches the repository
 * configuration if needed and recreates the person text fields and multi-select list viewers,
 * registering them in the listViewers and texts maps by field name. restoreState pushes a saved
 * query's filter values back into those maps, and applyTo walks the same maps to feed non-empty
 * selections and texts into a query builder. The page counts as complete only when a kind is
 * selected and at least one list has a selection or one text is non-empty.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.selvovo.commons.ui.CollectionContentProvider;
import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.model.QCAttributeType;
import com.selvovo.internal.hp.qc.core.model.QCCustomQueryBuilder;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldPredicates;
import com.selvovo.internal.hp.qc.core.model.QCFieldUtil;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.model.QCFilterFactory;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.model.QCTeam;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCImages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mylyn.commons.ui.CommonUiUtil;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.internal.tasks.ui.PersonProposalProvider;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage2;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;
import org.eclipse.ui.progress.IProgressService;

/**
 * The standard repository query page.
 */
public class QCCustomQueryPage extends AbstractRepositoryQueryPage2 {

	/**
	 * Column count of the contentComposite grid: person text fields and the target release and
	 * cycle lists span 2 cells, other lists span 1, and addSpacer pads each group to a multiple of
	 * this.
	 */
	private static final int NUM_COLUMNS = 4;

	/**
	 * Filled by createTopSection; getSelectedTaskKind scans these buttons to find the selected
	 * kind.
	 */
	private final Map<QCTaskKind, Button> taskKindButtons = new HashMap<QCConstants.QCTaskKind, Button>();

	/**
	 * Long-lived holder for the per-kind group; only its children are disposed and recreated on
	 * each rebuild.
	 */
	private Composite queryComposite;

	/**
	 * Shared by every task kind radio button.
	 */
	private final SelectionListener taskKindSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// The kind is read from the button data set in createTopSection.
			if (e.widget != null && e.widget.getData() instanceof QCTaskKind) {
				QCTaskKind taskKind = (QCTaskKind) e.widget.getData();
				// An event from a button whose kind is still the selected one skips the rebuild,
				// so only an event for a button whose kind differs from the selected kind rebuilds
				// the fields for the kind that now holds the selection.
				if (getSelectedTaskKind() != taskKind) {
					updateQueryContentContents();
				}
			}
			// Even if the event is coming from a button that isn't selected,
			// we assume it's been moved to being unselected.
			setPageComplete(isPageComplete());
		}
	};

	/**
	 * One instance per text field; it recomputes page completeness only when the text flips
	 * between empty and non-empty, e.g. typing "a" into an empty field recomputes, while typing
	 * "ab" after it does not.
	 */
	private final class TextListener implements ModifyListener {
		/**
		 * Starts true, matching a freshly created, empty Text.
		 */
		boolean empty = true;

		@Override
		public void modifyText(ModifyEvent e) {
			boolean newEmptyValue = isTextEmpty(e);
			if (empty != newEmptyValue) {
				setPageComplete(isPageComplete());
				empty = newEmptyValue;
			}
		}

		/**
		 * The cast holds because addTo is the only way this listener is attached, and it takes a
		 * Text.
		 */
		private boolean isTextEmpty(TypedEvent e) {
			return (((Text) e.widget).getText().isEmpty());
		}

		public void addTo(Text text) {
			text.addModifyListener(this);
		}
	}

	/**
	 * Any list selection change can make the page complete or incomplete.
	 */
	private final ISelectionChangedListener listSelectionListener = new ISelectionChangedListener() {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			setPageComplete(isPageComplete());

		}
	};

	/**
	 * Keyed by field name; restoreFromFilters matches filter names against these keys, and applyTo
	 * and isPageComplete iterate the values. Both maps are cleared together with the controls in
	 * clearOldQueryCompositeData.
	 */
	private final Map<String, ListViewer> listViewers = new HashMap<String, ListViewer>();
	private final Map<String, Text> texts = new HashMap<String, Text>();

	/**
	 * The NUM_COLUMNS grid inside the kind group; initializeQueryContentDisplay recreates it on
	 * every rebuild, and all field controls and spacers are placed in it.
	 */
	private Composite contentComposite;

	/**
	 * Labels whose natural width exceeds this get it as a width hint in createFieldComposite.
	 */
	private static final int LABEL_WIDTH = 135;

	private static final int COLUMN_WIDTH = 140;

	private static final int MULTI_ROW_HEIGHT = 75;

	/**
	 * Widget data keys written by the field builders and read back by setSelection and addToQuery.
	 */
	private static final String KEY_FIELD_NAME = "com.selvovo.hp.qc.field.name";

	private static final String KEY_FIELD_TYPE = "com.selvovo.hp.qc.field.type";

	/**
	 * Set to the Long class name on lists whose elements are Long ids, so restored string values
	 * are converted to Longs before selecting.
	 */
	private static final String KEY_FIELD_TYPE_EXTENDED = "com.selvovo.hp.qc.field.type.extended";

	/**
	 * The page title is bound to the server name derived from the repository; setNeedsClear
	 * requests a clear action from the base page, which ends up in doClearControls.
	 */
	public QCCustomQueryPage(TaskRepository repository, IRepositoryQuery query) {
		super(NLS.bind(Messages.QCFavoritesQueryPage_New_X_Query, QCUtil.getServerNameFromRepositoryVersion(repository)), repository,
				query);
		setImageDescriptor(QCImages.HP_WIZBAN);
		setNeedsClear(true);
	}

	/**
	 * The order matters: the radio buttons must exist before updateQueryContentContents reads the
	 * selected kind, and queryComposite must exist or isQueryCompositeValid makes the rebuild
	 * return early. doRefreshControls then restores the saved query into the freshly built
	 * controls.
	 */
	@Override
	protected void createPageContent(SectionComposite parent) {

		if (parent.getLayoutData() instanceof GridData) {
			((GridData) parent.getLayoutData()).heightHint = 400;
		}

		Composite composite = new Composite(parent.getContent(), SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(getNumColumns()).applyTo(composite);
		GridDataFactory.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(composite);

		createTopSection(composite);

		queryComposite = new Composite(composite, SWT.NONE);
		// Spans every column of the outer grid so the field area sits below the radio buttons,
		// with a 728 by 200 minimum.
		GridDataFactory.fillDefaults().grab(true, true).minSize(728, 200).span(getNumColumns(), 1).applyTo(queryComposite);
		GridLayoutFactory.fillDefaults().applyTo(queryComposite);

		updateQueryContentContents();
		doRefreshControls();
	}

	/**
	 * With one column each radio button sits on its own row; being protected, overriding it
	 * changes the outer grid and the span of queryComposite together.
	 */
	protected int getNumColumns() {
		return 1;
	}

	/**
	 * Creates one unselected radio button per supported kind and then selects the default kind's
	 * button, which it looks up directly in the map, so the default kind is expected to be among
	 * the supported kinds.
	 */
	protected void createTopSection(Composite composite) {
		for (QCTaskKind kind : QCUtil.getSupportedTaskKinds(getTaskRepository())) {
			Button taskKindButton = new Button(composite, SWT.RADIO);
			taskKindButton.setText(getKindLabel(kind));
			taskKindButton.setData(kind);
			taskKindButton.addSelectionListener(taskKindSelectionListener);
			taskKindButton.setSelection(false);

			GridDataFactory.fillDefaults().applyTo(taskKindButton);

			getTaskKindButtons().put(kind, taskKindButton);
		}

		getTaskKindButtons().get(getDefaultKind()).setSelection(true);
	}

	protected String getKindLabel(QCTaskKind kind) {
		return kind.toString();
	}

	protected QCTaskKind getDefaultKind() {
		return QCTaskKind.DEFECT;
	}

	/**
	 * After the base control is built, the shell is packed and its height clamped to the monitor,
	 * width unchanged; e.g. a packed size of 800 by 1300 on a 1080-pixel-high monitor becomes 800
	 * by 1080.
	 */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);

		// Fit the shell to its contents, no taller than the monitor.
		parent.getShell().pack();
		Point size = parent.getShell().getSize();
		Monitor monitor = parent.getShell().getMonitor();
		Rectangle bounds = monitor.getBounds();
		parent.getShell().setSize(size.x, Math.min(bounds.height, size.y));
	}

	/**
	 * Empties every list selection and text but keeps the controls and the selected kind.
	 */
	@Override
	protected void doClearControls() {
		for (ListViewer list : listViewers.values()) {
			list.setSelection(StructuredSelection.EMPTY);
		}
		for (Text text : texts.values()) {
			text.setText("");
		}
	}

	@Override
	protected void doRefreshControls() {
		restoreState(getQuery());
	}

	@Override
	protected boolean restoreState(IRepositoryQuery query) {
		String taskKind = null;
		if (query != null) {
			taskKind = query.getAttribute("com.selvovo.hp.qc.query.task.kind");
		} else {
			taskKind = getDefaultKind().getQcTaskKind();
		}

		for (Button button : getTaskKindButtons().values()) {
			Object data = button.getData();
			button.setSelection(false);
			// Buttons are matched by comparing the kind string of each button's kind to the stored
			// one, and every other button is deselected.
			if (data instanceof QCTaskKind && taskKind.equals(((QCTaskKind) data).getQcTaskKind())) {
				button.setSelection(true);
			}
		}

		updateQueryContentContents();

		QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();

		// A null filter list leaves the freshly built controls empty.
		List<QCFilter> filters = QCFilterFactory.from(query, repoConfig, QCFilterFactory.withName());
		if (filters != null) {
			restoreFromFilters(filters, repoConfig);
		}

		if (query != null) {
			return true;
		}
		return false;
	}

	/**
	 * For each filter, the OR values for the selected kind go to the list viewer with the filter's
	 * name, or otherwise to the text with that name. Filters with no values and names with no
	 * control are skipped.
	 */
	protected void restoreFromFilters(List<QCFilter> filters, QCRepositoryConfiguration repoConfig) {
		for (QCFilter filter : filters) {
			List<String> values = filter.getValuesFromOrQuery(getSelectedTaskKind(), repoConfig);
			IStructuredSelection selection = new StructuredSelection(values);
			if (!selection.isEmpty()) {
				ListViewer listViewer = listViewers.get(filter.getName());
				if (listViewer != null) {
					setSelection(listViewer, filter, selection, repoConfig);
				} else if (texts.get(filter.getName()) != null) {
					if (!values.isEmpty()) {
						texts.get(filter.getName()).setText(getValue(filter, values));
					}
				}
			}
		}
	}

	/**
	 * Texts hold a single value, so only the first one is used; e.g. values ["alice", "bob"] put
	 * "alice" in the field.
	 */
	protected String getValue(QCFilter filter, List<String> values) {
		return values.get(0);
	}

	/**
	 * Viewers hold domain objects, not strings, and a selection only matches elements equal to its
	 * items, so the string values are converted first. Field-name cases are checked before type
	 * cases; e.g. RBI_RELEASE_ID matches releases by id, while other RELEASE fields match by path.
	 */
	@SuppressWarnings("rawtypes")
	private void setSelection(ListViewer listViewer, QCFilter filter, IStructuredSelection selection,
			QCRepositoryConfiguration repoConfig) {
		Object data = listViewer.getData(KEY_FIELD_TYPE);
		Object extendedData = listViewer.getData(KEY_FIELD_TYPE_EXTENDED);
		Object fieldName = listViewer.getData(KEY_FIELD_NAME);
		if ("RBI_ENTITY_TYPE".equals(fieldName)) {
			selection = new StructuredSelection(getKinds(filter.getValuesFromOrQuery(getSelectedTaskKind(), repoConfig)));
		} else if ("RBI_RELEASE_ID".equals(fieldName)) {
			selection = new StructuredSelection(getReleasesById(filter.getValuesFromOrQuery(getSelectedTaskKind(), repoConfig)));
		} else if ("RBI_SPRINT_ID".equals(fieldName)) {
			selection = new StructuredSelection(getCyclesById(filter.getValuesFromOrQuery(getSelectedTaskKind(), repoConfig)));
		} else if (data == QCAttributeType.CYCLE) {
			selection = new StructuredSelection(getCycles(filter.getValuesFromOrQuery(getSelectedTaskKind(), repoConfig)));
		} else if (data == QCAttributeType.RELEASE) {
			selection = new StructuredSelection(getReleases(filter.getValuesFromOrQuery(getSelectedTaskKind(), repoConfig)));
		} else if (data == QCAttributeType.TEAM) {
			selection = new StructuredSelection(getTeams(filter.getValuesFromOrQuery(getSelectedTaskKind(), repoConfig)));
		}

		// Lists tagged as holding Longs get their selection values converted.
		if (Long.class.getName().equals(extendedData)) {
			// This replaces any conversion above; non-digit strings are dropped, e.g. ["12", "x",
			// "7"] becomes [12L, 7L].
			List<String> valuesFromOrQuery = filter.getValuesFromOrQuery(getSelectedTaskKind(), repoConfig);
			List<Long> longValues = new ArrayList<Long>(valuesFromOrQuery.size());
			for (String val : valuesFromOrQuery) {
				// ensure the string is a legal number
				if (NumberUtils.isDigits(val)) {
					longValues.add(NumberUtils.toLong(val));
				}
			}

			selection = new StructuredSelection(longValues);
		}
		// An empty converted selection is not applied, so a filter that matches nothing leaves the
		// viewer's current selection as it is.
		if (!selection.isEmpty()) {
			listViewer.setSelection(selection, true);
		}
	}

	/**
	 * Matches each value against release paths; the result follows the order of the values, holds
	 * every release sharing a path, and is empty when there is no client or configuration.
	 */
	private QCRelease[] getReleases(List<String> valuesFromOrQuery) {
		List<QCRelease> releases = new ArrayList<QCRelease>();
		if (getClient() != null && getClient().getRepositoryConfiguration() != null) {
			QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
			for (String path : valuesFromOrQuery) {
				for (QCRelease release : repoConfig.getReleases().values()) {
					if (path.equals(release.getPath())) {
						releases.add(release);
					}
				}
			}
		}
		return releases.toArray(new QCRelease[releases.size()]);
	}

	private QCCycle[] getCycles(List<String> valuesFromOrQuery) {
		List<QCCycle> cycles = new ArrayList<QCCycle>();
		if (getClient() != null && getClient().getRepositoryConfiguration() != null) {
			QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
			for (String path : valuesFromOrQuery) {
				for (QCCycle cycle : repoConfig.getCycles().values()) {
					if (path.equals(cycle.getPath())) {
						cycles.add(cycle);
					}
				}
			}
		}
		return cycles.toArray(new QCCycle[cycles.size()]);
	}

	/**
	 * Compares the value string to the decimal form of the id, so "007" does not match id 7.
	 */
	private QCRelease[] getReleasesById(List<String> valuesFromOrQuery) {
		List<QCRelease> releases = new ArrayList<QCRelease>();
		if (getClient() != null && getClient().getRepositoryConfiguration() != null) {
			QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
			for (String id : valuesFromOrQuery) {
				for (QCRelease release : repoConfig.getReleases().values()) {
					if (id.equals(Long.toString(release.getId()))) {
						releases.add(release);
					}
				}
			}
		}
		return releases.toArray(new QCRelease[releases.size()]);
	}

	private QCCycle[] getCyclesById(List<String> valuesFromOrQuery) {
		List<QCCycle> cycles = new ArrayList<QCCycle>();
		if (getClient() != null && getClient().getRepositoryConfiguration() != null) {
			QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
			for (String id : valuesFromOrQuery) {
				for (QCCycle cycle : repoConfig.getCycles().values()) {
					if (id.equals(Long.toString(cycle.getId()))) {
						cycles.add(cycle);
					}
				}
			}
		}
		return cycles.toArray(new QCCycle[cycles.size()]);
	}

	/**
	 * Teams are matched by id string, as for releases and cycles by id.
	 */
	private QCTeam[] getTeams(List<String> valuesFromOrQuery) {
		List<QCTeam> teams = new ArrayList<QCTeam>();
		if (getClient() != null && getClient().getRepositoryConfiguration() != null) {
			QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
			for (String id : valuesFromOrQuery) {
				for (QCTeam team : repoConfig.getTeams().values()) {
					if (id.equals(Long.toString(team.getId()))) {
						teams.add(team);
					}
				}
			}
		}
		return teams.toArray(new QCTeam[teams.size()]);
	}

	/**
	 * Names that map to no kind are dropped rather than failing.
	 */
	private QCTaskKind[] getKinds(List<String> valuesFromOrQuery) {
		List<QCTaskKind> kinds = new ArrayList<QCConstants.QCTaskKind>();
		for (String kindName : valuesFromOrQuery) {
			QCTaskKind kind = QCTaskKind.getFromRestTaskKindSingular(kindName);
			if (kind != null) {
				kinds.add(kind);
			}
		}
		return kinds.toArray(new QCTaskKind[kinds.size()]);
	}

	protected void clearOldQueryCompositeData() {
		// Detach the context menu while the children are disposed
		Menu menu = queryComposite.getMenu();
		CommonUiUtil.setMenu(queryComposite, null);

		for (Control control : queryComposite.getChildren()) {
			control.dispose();
		}
		// The maps are cleared together with the disposal so they never hand out disposed controls
		// to applyTo or isPageComplete.
		listViewers.clear();
		texts.clear();

		// Hook the right click menu back up
		queryComposite.setMenu(menu);
	}

	/**
	 * Rebuilds the field grid for the selected kind. When the configuration cannot be fetched, the
	 * area is left empty but still laid out; when fields are missing, a warning is shown and the
	 * group stays empty.
	 */
	protected void updateQueryContentContents() {
		// Before createPageContent has built queryComposite, or after disposal, there is nothing
		// to rebuild.
		if (!isQueryCompositeValid()) {
			return;
		}
		clearOldQueryCompositeData();

		if (ensureConfiguration()) {
			initializeQueryContentDisplay();

			QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
			if (repoConfig == null || getFields() == null) {
				setMessage(Messages.QCCustomQueryPage_CouldNotUpdateQueryDialog, IMessageProvider.WARNING);
				return;
			}

			IDECustomization ideCustomization = repoConfig.getIdeCustomization();
			boolean showRBQMFields = false;
			if (ideCustomization != null) {
				showRBQMFields = ideCustomization.showRbqm();
			}

			// Fields are laid out in padded groups: person texts first, then the target release,
			// target cycle and remaining lists together. For example, three person fields fill 6
			// cells, so addSpacer(6) adds 2 blank labels and the lists start on a new row.
			int numCellsFilled = 0;

			// User fields
			numCellsFilled = createTextFields(repoConfig, showRBQMFields);
			addSpacer(numCellsFilled);

			// Releases and Cycles
			numCellsFilled = 0;
			numCellsFilled += createReleaseFields(repoConfig, showRBQMFields);
			numCellsFilled += createCycleFields(repoConfig, showRBQMFields);
			// Remaining lists
			numCellsFilled += createRemainingFields(repoConfig, showRBQMFields);
			addSpacer(numCellsFilled);

			// Non-target release and cycle fields come last; their cell count is not tracked
			// because nothing follows them.
			createRemainingReleaseFields(repoConfig, showRBQMFields);
			createRemainingCycleFields(repoConfig, showRBQMFields);
			adjustFieldLayouts();
			contentComposite.layout();
		}
		queryComposite.layout(true, true);
		queryComposite.redraw();
	}

	/**
	 * When there are only a few list fields, keeps them from grabbing extra vertical space.
	 */
	private void adjustFieldLayouts() {
		// With four or fewer lists the lists keep their hinted height instead of stretching.
		if (listViewers.size() <= 4) {
			for (ListViewer viewer : listViewers.values()) {
				Object layoutData = viewer.getControl().getParent().getLayoutData();
				if (layoutData instanceof GridData) {
					((GridData) layoutData).grabExcessVerticalSpace = false;
				}
			}
		}
	}

	/**
	 * Fetch the configuration if it is not present.
	 * 
	 * @return true if the configuration is available, false if fetching it failed or was cancelled
	 */
	private boolean ensureConfiguration() {
		if (hasRepositoryConfiguration()) {
			return true;
		}
		// Clearing first keeps an earlier error from lingering after a successful fetch.
		setErrorMessage(null);
		try {

			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						getClient().updateRepositoryConfiguration(monitor);
					} catch (CoreException e) {
						// Wrapped so the failure's own message can be shown through the
						// InvocationTargetException handler below.
						throw new InvocationTargetException(e);
					}
				}
			};
			// Inside a wizard container the fetch runs forked and cancelable; otherwise the
			// workbench progress service runs it under a busy cursor.
			if (getContainer() != null) {
				getContainer().run(true, true, runnable);
			} else {
				IProgressService service = PlatformUI.getWorkbench().getProgressService();
				service.busyCursorWhile(runnable);
			}

			return true;
		} catch (InvocationTargetException e1) {
			setErrorMessage(e1.getCause().getMessage());
			return false;
		} catch (InterruptedException e1) {
			// Cancellation returns false without an error message.
			return false;
		}
	}

	private void addSpacer(int numCellsFilled) {
		// Pads the current row of the NUM_COLUMNS-column contentComposite with blank labels, so the
		// next group of fields starts on a fresh row. initializeQueryContentDisplay lays it out with
		// the same column count.
		for (int i = 0; i < getNumEmptyCells(numCellsFilled, NUM_COLUMNS); ++i) {
			Label spacer = new Label(contentComposite, SWT.NONE);
			spacer.setText(" ");
			GridDataFactory.fillDefaults().applyTo(spacer);
		}
	}

	/**
	 * Returns false both before the composite exists and after it has been disposed.
	 */
	protected boolean isQueryCompositeValid() {
		if (queryComposite == null || queryComposite.isDisposed()) {
			return false;
		}
		return true;
	}

	/**
	 * A group titled with the kind label holds contentComposite, whose equal-width NUM_COLUMNS
	 * grid all field controls fill.
	 */
	protected void initializeQueryContentDisplay() {

		Group group = new Group(queryComposite, SWT.SHADOW_ETCHED_IN);
		group.setText(getKindLabel(getSelectedTaskKind()));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(group);
		GridLayoutFactory.fillDefaults().applyTo(group);

		contentComposite = new Composite(group, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(contentComposite);
		GridLayoutFactory.fillDefaults().numColumns(NUM_COLUMNS).margins(5, 5).equalWidth(true).applyTo(contentComposite);
	}

	/**
	 * Reads the configuration without a null check, so callers need it present.
	 */
	protected Collection<QCField> getFields() {
		QCRepositoryConfiguration repoConfig = getClient().getRepositoryConfiguration();
		return repoConfig.getFields(getSelectedTaskKind());
	}

	/**
	 * Create list fields (multi row, multi selection)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean createListField(Composite composite, final QCField field, final QCRepositoryConfiguration repoConfig, int span,
			Collection<?> values) {
		// Returns true only when a list control was created. The handled cases are a field with a
		// list name and non-null values, requirement type ids, theme ids and feature ids; any
		// other field creates nothing and returns false.
		if (!field.isVisible(null)) {
			return false;
		}

		// normal cases, where field is expressed as a list of values
		if ((field.getListName() != null)) {
			// A field with a list name but null values falls through to return false without any
			// control.
			if (values != null) {
				final Composite child = createFieldComposite(composite, field, span, true);

				final ListViewer list = new ListViewer(child, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
				list.setData(KEY_FIELD_NAME, field.getName());
				list.setData(KEY_FIELD_TYPE, field.getType());

				list.setLabelProvider(new QCFieldLabelProvider());
				list.setContentProvider(new CollectionContentProvider());
				list.setSorter(new QCSprintSorter());
				list.setInput(values);
				list.addSelectionChangedListener(listSelectionListener);
				listViewers.put(field.getName(), list);
				GridDataFactory.fillDefaults().grab(true, true).hint(COLUMN_WIDTH, MULTI_ROW_HEIGHT).applyTo(list.getControl());
				return true;
			}
		} else if (field.getType() == QCAttributeType.REQUIREMENT_TYPE_ID) {
			final Composite child = createFieldComposite(composite, field, span, true);

			final ListViewer list = new ListViewer(child, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
			list.setData(KEY_FIELD_NAME, field.getName());
			list.setData(KEY_FIELD_TYPE, field.getType());
			list.setContentProvider(new CollectionContentProvider());
			list.setSorter(new QCSprintSorter());

			// REST configurations supply requirement types as Long ids, so the list is tagged as
			// Long and labelled through the configuration; non-Long elements fall back to the
			// default label text.
			if (repoConfig.isRestConfig()) {
				// tag list items as representing longs
				list.setData(KEY_FIELD_TYPE_EXTENDED, Long.class.getName());
				list.setInput(values);
				list.setLabelProvider(new LabelProvider() {
					@Override
					public String getText(Object element) {
						if (element instanceof Long) {
							return repoConfig.getRequirementType((Long) element);
						}
						return super.getText(element);
					}
				});
			} else {
				list.setInput(values);
			}

			list.addSelectionChangedListener(listSelectionListener);
			listViewers.put(field.getName(), list);
			GridDataFactory.fillDefaults().grab(true, true).hint(COLUMN_WIDTH, MULTI_ROW_HEIGHT).applyTo(list.getControl());
			return true;
		} else if (field.getType() == QCAttributeType.INTEGER && "RBI_THEME_ID".equals(field.getName())) {
			final Composite child = createFieldComposite(composite, field, span, true);
			createRequirementsField(child, field, values, new QCRequirementSorter(repoConfig.getThemes()), new QCThemeLabelProvider(
					repoConfig));
			return true;
		} else if (field.getType() == QCAttributeType.INTEGER && "RBI_FEATURE_ID".equals(field.getName())) {
			final Composite child = createFieldComposite(composite, field, span, true);
			createRequirementsField(child, field, values, new QCRequirementSorter(repoConfig.getFeatures()), new QCFeatureLabelProvider(
					repoConfig));
			return true;
		}
		return false;
	}

	/**
	 * Protected hook; by default only person fields become text fields, and the returned cell
	 * count feeds addSpacer.
	 */
	protected int createTextFields(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		return createPersonFields(repoConfig, showRBQMFields);
	}

	/**
	 * Theme and feature lists are always tagged as Long so restored string ids are converted to
	 * Longs in setSelection.
	 */
	private void createRequirementsField(Composite child, QCField field, Collection<?> values, QCRequirementSorter sorter,
			LabelProvider labelProvider) {
		ListViewer list;
		list = new ListViewer(child, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		list.setData(KEY_FIELD_NAME, field.getName());
		list.setData(KEY_FIELD_TYPE, field.getType());
		list.setData(KEY_FIELD_TYPE_EXTENDED, Long.class.getName());
		list.setContentProvider(new CollectionContentProvider());
		list.setSorter(sorter);
		list.setInput(values);
		list.setLabelProvider(labelProvider);

		list.addSelectionChangedListener(listSelectionListener);
		listViewers.put(field.getName(), list);
		GridDataFactory.fillDefaults().grab(true, true).hint(COLUMN_WIDTH, MULTI_ROW_HEIGHT).applyTo(list.getControl());
	}

	/**
	 * Each person field occupies 2 cells because createTextComposite spans 2 columns.
	 */
	private int createPersonFields(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		int numCellsFilled = 0;
		for (QCField field : getPersonFields(showRBQMFields)) {
			Text text = createTextComposite(field);
			addPersonProposal(text, repoConfig);
			numCellsFilled += 2;
		}
		return numCellsFilled;
	}

	/**
	 * Predicate: A filter for fields of the type mylyn wants for text fields.
	 */
	private Collection<QCField> getPersonFields(boolean showRBQMFields) {
		return Collections2.filter(getFields(),
				Predicates.and(QCFieldPredicates.shouldShow(showRBQMFields), QCFieldPredicates.isMylynPersonType()));
	}

	/**
	 * The 2-column layout replaces the one createFieldComposite applied, so the label and text sit
	 * side by side; it must come after that call.
	 */
	protected Text createTextComposite(QCField field) {
		Composite child = createFieldComposite(contentComposite, field, 2, false);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(child);

		Text text = new Text(child, SWT.BORDER);
		text.setData(KEY_FIELD_NAME, field.getName());
		new TextListener().addTo(text);
		texts.put(field.getName(), text);
		GridDataFactory.fillDefaults().grab(true, false).hint(COLUMN_WIDTH, SWT.DEFAULT).applyTo(text);
		return text;
	}

	/**
	 * With no user map, no content assist is attached. Accepting a proposal replaces the whole
	 * text, and no auto-activation characters are set.
	 */
	private void addPersonProposal(Text text, QCRepositoryConfiguration repoConfig) {
		Map<String, String> proposals = repoConfig.getUsersAsStringMap();

		if (proposals != null) {
			IContentProposalProvider proposalProvider = new PersonProposalProvider(getTaskRepository().getRepositoryUrl(),
					getTaskRepository().getConnectorKind(), proposals);
			ContentAssistCommandAdapter adapter = new ContentAssistCommandAdapter(text, new TextContentAdapter(), proposalProvider, null,
					new char[0], true);
			ILabelProvider labelProvider = TasksUi.getUiFactory().createPersonContentProposalLabelProvider(getTaskRepository());
			adapter.setLabelProvider(labelProvider);
			adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
		}
	}

	/**
	 * Only the kind's target release field is built here, spanning 2 cells; fields that create no
	 * list add 0 to the count.
	 */
	private int createReleaseFields(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		String targetReleaseId = QCField.getTargetReleaseId(getSelectedTaskKind());
		int numCellsFilled = 0;
		for (QCField field : getReleaseFields(showRBQMFields, targetReleaseId)) {
			numCellsFilled += createListField(field, repoConfig, 2);
		}
		return numCellsFilled;
	}

	private Collection<QCField> getReleaseFields(boolean showRBQMFields, String targetReleaseId) {
		return Collections2.filter(getFields(),
				Predicates.and(QCFieldPredicates.shouldShow(showRBQMFields), QCFieldPredicates.isType(QCAttributeType.RELEASE),
						QCFieldPredicates.hasName(targetReleaseId)));
	}

	private int createCycleFields(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		String targetCycleId = QCField.getTargetCycleId(getSelectedTaskKind());
		int numCellsFilled = 0;
		for (QCField field : getCycleFields(showRBQMFields, targetCycleId)) {
			numCellsFilled += createListField(field, repoConfig, 2);
		}
		return numCellsFilled;
	}

	private Collection<QCField> getCycleFields(boolean showRBQMFields, String targetCycleId) {
		return Collections2.filter(getFields(),
				Predicates.and(QCFieldPredicates.shouldShow(showRBQMFields), QCFieldPredicates.isType(QCAttributeType.CYCLE),
						QCFieldPredicates.hasName(targetCycleId)));
	}

	/**
	 * Every list that is neither USER, CYCLE nor RELEASE takes one cell.
	 */
	private int createRemainingFields(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		int numCellsFilled = 0;
		for (QCField field : getRemainingFields(showRBQMFields)) {
			numCellsFilled += createListField(field, repoConfig, 1);
		}
		return numCellsFilled;
	}

	private Collection<QCField> getRemainingFields(boolean showRBQMFields) {
		return Collections2.filter(
				getFields(),
				Predicates.and(QCFieldPredicates.shouldShow(showRBQMFields),
						Predicates.not(QCFieldPredicates.isType(QCAttributeType.USER, QCAttributeType.CYCLE, QCAttributeType.RELEASE))));
	}

	/**
	 * The non-target release fields are excluded by name from createReleaseFields and built here.
	 */
	private void createRemainingReleaseFields(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		String targetReleaseId = QCField.getTargetReleaseId(getSelectedTaskKind());
		for (QCField field : getRemainingReleaseFields(showRBQMFields, targetReleaseId)) {
			createListField(field, repoConfig, 2);
		}
	}

	private Collection<QCField> getRemainingReleaseFields(boolean showRBQMFields, String targetReleaseId) {
		return Collections2.filter(
				getFields(),
				Predicates.and(QCFieldPredicates.shouldShow(showRBQMFields), QCFieldPredicates.isType(QCAttributeType.RELEASE),
						Predicates.not(QCFieldPredicates.hasName(targetReleaseId))));
	}

	private void createRemainingCycleFields(QCRepositoryConfiguration repoConfig, boolean showRBQMFields) {
		String targetCycleId = QCField.getTargetCycleId(getSelectedTaskKind());
		for (QCField field : getRemainingCycleFields(showRBQMFields, targetCycleId)) {
			createListField(field, repoConfig, 2);
		}
	}

	private Collection<QCField> getRemainingCycleFields(boolean showRBQMFields, String targetCycleId) {
		return Collections2.filter(
				getFields(),
				Predicates.and(QCFieldPredicates.shouldShow(showRBQMFields), QCFieldPredicates.isType(QCAttributeType.CYCLE),
						Predicates.not(QCFieldPredicates.hasName(targetCycleId))));
	}

	/**
	 * Returns span when a list was created, else 0, so the spacer math counts only real cells;
	 * e.g. a release field with no releases returns 0.
	 */
	@SuppressWarnings("rawtypes")
	private int createListField(QCField field, QCRepositoryConfiguration repoConfig, int span) {
		Collection<?> listInput = QCFieldUtil.getListInput(getSelectedTaskKind(), field, repoConfig);
		if (CollectionUtils.isNotEmpty(listInput) && createListField(contentComposite, field, repoConfig, span, listInput)) {
			return span;
		}
		return 0;
	}

	/**
	 * Wraps the label and control in one grid cell spanning span columns. A label wider than
	 * LABEL_WIDTH gets a width hint and keeps the full text as its tooltip.
	 */
	private Composite createFieldComposite(Composite parent, QCField field, int span, boolean grabVert) {
		final Composite child = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().span(span, 1).grab(true, grabVert).applyTo(child);
		GridLayoutFactory.fillDefaults().applyTo(child);
		Label label = new Label(child, SWT.NONE);
		label.setText(field.getLabel());
		label.setToolTipText(field.getLabel());

		Point computeSize = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (computeSize.x > LABEL_WIDTH) {
			GridDataFactory.fillDefaults().hint(LABEL_WIDTH, SWT.DEFAULT).align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
		} else {
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
		}
		return child;
	}

	protected boolean hasRepositoryConfiguration() {
		return getClient().hasRepositoryConfiguration();
	}

	/**
	 * For example, with a kind selected but no list selection and all texts empty, the page is
	 * incomplete regardless of the base page.
	 */
	@Override
	public boolean isPageComplete() {
		if (getSelectedTaskKind() != null && (hasAFieldSelected() || hasTextEntered()) && super.isPageComplete()) {
			return true;
		}
		return false;
	}

	private boolean hasAFieldSelected() {
		for (ListViewer viewer : listViewers.values()) {
			ISelection selection = viewer.getSelection();
			if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
				return true;
			}
		}
		return false;
	}

	private boolean hasTextEntered() {
		for (Text text : texts.values()) {
			if (text.getText().length() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks the client up through the connector's client manager on every call; the cast assumes
	 * the page's connector is a QCRepositoryConnector.
	 */
	protected IQCClient getClient() {
		return ((QCRepositoryConnector) getConnector()).getClientManager().getClient(getTaskRepository());
	}

	/**
	 * The builder gets the kind, the title and the configuration first. Each list with a selection
	 * adds its selected objects under its field name, and each non-empty text adds its text; build
	 * runs last, after every filter is set.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void applyTo(IRepositoryQuery query) {
		QCCustomQueryBuilder queryBuilder = createBuilder(query);
		queryBuilder.setSummary(getQueryTitle());
		queryBuilder.withConfiguration(getClient().getRepositoryConfiguration());
		for (ListViewer viewer : listViewers.values()) {
			ISelection selection = viewer.getSelection();
			if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
				addToQuery(viewer, (IStructuredSelection) selection, queryBuilder);
			}
		}

		for (Text text : texts.values()) {
			if (text.getText().length() > 0) {
				addToQuery(text, queryBuilder);
			}
		}
		queryBuilder.build();
	}

	protected QCCustomQueryBuilder createBuilder(IRepositoryQuery query) {
		return QCCustomQueryBuilder.builder(query, getSelectedTaskKind(), QCUtil.isAgileManager(getTaskRepository()));
	}

	/**
	 * Returns null when the text carries no string name.
	 */
	protected static String getFieldName(Text text) {
		if (text.getData(KEY_FIELD_NAME) instanceof String) {
			return (String) text.getData(KEY_FIELD_NAME);
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private void addToQuery(ListViewer viewer, IStructuredSelection selection, QCCustomQueryBuilder queryBuilder) {
		List list = selection.toList();

		// Viewers without a string name add no filter.
		if (viewer.getData(KEY_FIELD_NAME) instanceof String) {
			String fieldName = (String) viewer.getData(KEY_FIELD_NAME);
			queryBuilder.setQueryFilter(fieldName, list);
		}
	}

	protected void addToQuery(Text text, QCCustomQueryBuilder queryBuilder) {
		String fieldName = getFieldName(text);
		queryBuilder.setQueryFilter(fieldName, text.getText());
	}

	/**
	 * Disposed buttons are skipped; returns the first selected button's kind in map iteration
	 * order, or null when none is selected.
	 */
	protected QCTaskKind getSelectedTaskKind() {
		for (Button button : getTaskKindButtons().values()) {
			if (button.isDisposed()) {
				continue;
			}
			if (button.getSelection() && button.getData() instanceof QCTaskKind) {
				return (QCTaskKind) button.getData();
			}
		}
		return null;
	}

	protected Map<QCTaskKind, Button> getTaskKindButtons() {
		return taskKindButtons;
	}

	/**
	 * The outer modulo turns a full row into zero padding; e.g. 5 filled in 4 columns gives (4 -
	 * 1) % 4 = 3, while 8 filled gives (4 - 0) % 4 = 0.
	 */
	protected static final int getNumEmptyCells(int numCellsFilled, int numColumns) {
		return (numColumns - (numCellsFilled % numColumns)) % numColumns;
	}

	/**
	 * Exposes the live map itself, which is emptied and refilled on every rebuild.
	 */
	protected Map<String, ListViewer> getListViewers() {
		return listViewers;
	}

}
