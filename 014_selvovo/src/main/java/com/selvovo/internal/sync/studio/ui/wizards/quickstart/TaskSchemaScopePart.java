/*
 * Builds the scope-selection controls for a wizard page and writes the user's choices into the
 * repository's scope fields. The static factory picks a form-based part for artifact connectors
 * and a combo-based part for all other adapters. Both constructors clear any existing scope
 * fields, then each choice is written through repository.getScope() and reported to registered
 * listeners. The combo part fetches projects through the parent's run method and updates its
 * viewer later on the display thread, while the form part copies the whole scope only when
 * updateFromUI is called. The wizard uses isComplete to decide whether it may proceed.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.selvovo.artifacts.bridge.ui.TaskSchemaScopeForm;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskSchemaFieldId;
import com.selvovo.commons.tasks.core.TaskSchemaFieldValue;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.commons.tasks.core.TaskSchemaScopeDefinition;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.studio.ui.MapContentProvider;
import com.selvovo.internal.sync.studio.ui.MapLabelProvider;
import com.selvovo.sync.core.persistence.Field;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Abstract base holding the parent page, adapter, persisted repository and task repository shared
 * by every part; subclasses decide completeness, how UI state reaches the scope, and how metadata
 * is refreshed.
 */
public abstract class TaskSchemaScopePart {
	protected final TaskSchemaParent repositoryScopePart;
	protected final SyncAdapter syncAdapter;
	protected final Repository repository;
	protected final TaskRepository taskRepository;

	/**
	 * Create the appropriate scope part based on the given adapter.
	 */
	public static TaskSchemaScopePart buildTaskSchemaPart(TaskSchemaParent repositoryScopePart, Composite composite,
			SyncAdapter syncAdapter, Repository repository, TaskRepository taskRepository) throws CoreException {
		// Artifact connectors get the form part, and a RuntimeException while building it is
		// rewrapped as a CoreException with ERR_CONNECTOR status carrying the original message, so
		// callers only have to handle CoreException.
		if (syncAdapter.isArtifactConnector()) {
			try {
				return new ArtifactSchemaPart(repositoryScopePart, composite, syncAdapter, repository, taskRepository);
			} catch (RuntimeException e) {
				// was not a good connector, throw CoreException with good messages.
				throw new CoreException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, new String[] { e.getMessage() }));
			}
		} else {

			// Every other adapter gets the combo part, whose constructor declares no checked
			// exception.
			return new MylynTaskSchemaPart(repositoryScopePart, composite, syncAdapter, repository, taskRepository);

		}
	}

	/**
	 * Create a part that does no UI creation.
	 */
	public static TaskSchemaScopePart buildEmptyTaskSchemaPart(TaskSchemaParent repositoryScopePart,
			Composite composite, SyncAdapter syncAdapter, Repository repository, TaskRepository taskRepository) {
		// null implementation
		return new TaskSchemaScopePart(repositoryScopePart, syncAdapter, repository, taskRepository) {

			@Override
			public void updateFromUI() {
				// nothing
			}

			@Override
			public void refreshMetaData() {
				// nothing
			}

			@Override
			public boolean isComplete() {
				// Always false, so a wizard never treats the empty part as finished.
				return false;
			}

		};
	}

	/**
	 * Listeners are kept in an ArrayList and notified in registration order; adding the same
	 * listener twice gets it notified twice.
	 */
	protected List<TaskSchemaPartListener> listeners = new ArrayList<TaskSchemaPartListener>();

	/**
	 * Host of a part: it runs long tasks with progress, shows or clears the page error, and
	 * supplies the page and container that the form part needs at construction.
	 */
	public interface TaskSchemaParent {
		public void run(IRunnableWithProgress runner) throws InvocationTargetException, InterruptedException;

		public void setErrorMessage(String errorMessage);

		public WizardPage getPage();

		public IWizardContainer getContainer();

	}

	/**
	 * valueUpdated reports one field and may pass a null value when a stored choice is discarded;
	 * valuesUpdated reports a whole scope at once.
	 */
	public interface TaskSchemaPartListener {
		public void valueUpdated(TaskSchemaFieldId id, TaskSchemaFieldValue value, TaskSchemaScopePart part);

		public void valuesUpdated(TaskSchemaScope scope, TaskSchemaScopePart part);
	}

	public void addListener(TaskSchemaPartListener listener) {
		listeners.add(listener);
	}

	TaskSchemaScopePart(TaskSchemaParent repositoryScopePart, SyncAdapter syncAdapter, Repository repository,
			TaskRepository taskRepository) {
		this.repositoryScopePart = repositoryScopePart;
		this.syncAdapter = syncAdapter;
		this.repository = repository;
		this.taskRepository = taskRepository;
	}

	/**
	 * update the item type combo from the given list.
	 */
	public void updateItemTypes(Collection<String> itemTypes) {
		// by default do nothing
	}

	/**
	 * Indicates that the part has a complete value and it may proceed.
	 */
	public abstract boolean isComplete();

	/**
	 * update the content of the data object from the selection in the UI.
	 */
	public abstract void updateFromUI();

	public abstract void refreshMetaData();

	/**
	 * Asks the adapter for the scope definition of this task repository; a SyncException from the
	 * adapter propagates unchanged.
	 */
	public TaskSchemaScopeDefinition getScopeDefinition() throws SyncException {
		return syncAdapter.getTaskSchemaScopeDefinition(taskRepository);
	}

	protected void updateListeners(TaskSchemaFieldId fieldId, TaskSchemaFieldValue value) {
		for (TaskSchemaPartListener listener : listeners) {
			listener.valueUpdated(fieldId, value, this);
		}
	}

	protected void updateListeners(TaskSchemaScope scope) {
		for (TaskSchemaPartListener listener : listeners) {
			listener.valuesUpdated(scope, this);
		}
	}

	/**
	 * Shows a project combo only when the adapter reports projects, plus an item type combo that
	 * is always present.
	 */
	public static class MylynTaskSchemaPart extends TaskSchemaScopePart {
		final TaskSchemaFieldId projectField = RepositoryConnectorAdapter.PROJECT_FIELD_ID;
		final TaskSchemaFieldId itemTypeField = RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID;

		ComboViewer projectViewer;
		private ComboViewer itemTypeViewer;

		public MylynTaskSchemaPart(TaskSchemaParent repositoryScopePart, Composite composite,
				SyncAdapter syncAdapter, Repository repository, TaskRepository taskRepository) {
			super(repositoryScopePart, syncAdapter, repository, taskRepository);
			// Remove any preexisting scope fields
			repository.getOrCreateScope().getField().clear();
			// Controls are created only after the scope is emptied, so isComplete starts out false
			// until the user makes choices.
			createControls(composite);
		}

		@Override
		public void updateItemTypes(Collection<String> itemTypes) {
			// A non-empty list selects the first element the collection iterates; JFace fires the
			// selection listener, which stores it and notifies listeners. An empty list removes
			// the stored item type so isComplete returns false.
			itemTypeViewer.setInput(itemTypes.toArray());
			if (!itemTypes.isEmpty()) {
				itemTypeViewer.setSelection(new StructuredSelection(itemTypes.iterator().next()));
			} else {
				repository.getScope().removeFieldByName(itemTypeField.getId());
			}
		}

		/**
		 * The project viewer exists only if the adapter had projects when the controls were built,
		 * so its presence stands for project support.
		 */
		private boolean isProjectSupported() {
			if (projectViewer != null) {
				return true;
			}
			return false;
		}

		@Override
		public void updateFromUI() {
			// nothing to do
		}

		@Override
		public boolean isComplete() {
			// The item type is always required; the project is required only when the combo
			// exists. With a project combo, item type "Bug" stored and no project stored, the
			// result is false.
			Field field = repository.getScope().getFieldByName(itemTypeField.getId());
			if (field == null || StringUtil.empty(field.getValue())) {
				return false;
			}
			if (isProjectSupported()) {
				field = repository.getScope().getFieldByName(projectField.getId());
				if (field == null || StringUtil.empty(field.getValue())) {
					return false;
				}
			}
			return true;
		}

		private void createControls(Composite composite) {

			// project
			if (syncAdapter.hasProjects()) {
				Label label = new Label(composite, SWT.NONE);
				label.setText(Messages.TaskSchemaScopePart_Project);
				GridDataFactory.fillDefaults().applyTo(label);

				projectViewer = new ComboViewer(composite, SWT.READ_ONLY);
				projectViewer.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						// Stores the first selected element under the project field id and
						// announces it as a value with no second argument.
						String value = (String) ((StructuredSelection) event.getSelection()).getFirstElement();
						repository.getScope().setField(projectField.getId(), value);
						updateListeners(projectField,
								new TaskSchemaFieldValue(value, null));
					}
				});
				// Label (1) plus combo (2) plus refresh link (1) fill a four-column row, the same
				// width as the item type row and the form part.
				GridDataFactory.fillDefaults().span(2, 1).hint(200, SWT.DEFAULT).applyTo(projectViewer.getControl());
				// Starts with an empty label map; refreshMetaData swaps in a provider built from
				// the fetched project map.
				projectViewer.setLabelProvider(new MapLabelProvider(new HashMap<String, String>(0)));
				projectViewer.setContentProvider(new MapContentProvider());
				projectViewer.setSorter(new ViewerSorter());

				ImageHyperlink refreshLink = new ImageHyperlink(composite, SWT.NONE);
				refreshLink.setImage(CommonImages.getImage(CommonImages.REFRESH_SMALL));
				refreshLink.setToolTipText(Messages.TaskSchemaScopePart_Refresh_projects);
				GridDataFactory.fillDefaults().applyTo(refreshLink);
				refreshLink.addHyperlinkListener(new HyperlinkAdapter() {
					@Override
					public void linkActivated(HyperlinkEvent e) {
						refreshMetaData();
					}
				});
			} else {
				// A null viewer marks that projects are not supported, which isProjectSupported
				// and the async update rely on.
				projectViewer = null;
			}

			// item type
			Label lblCategory = new Label(composite, SWT.READ_ONLY);
			lblCategory.setText(Messages.RepositoryScopePart_TaskType);

			CCombo cCombo = new CCombo(composite, SWT.READ_ONLY | SWT.FLAT | SWT.BORDER);
			cCombo.setBackground(new Color(null, 255, 255, 255));
			cCombo.setVisibleItemCount(10);
			itemTypeViewer = new ComboViewer(cCombo);
			GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 20).applyTo(itemTypeViewer.getControl());
			itemTypeViewer.setContentProvider(new ArrayContentProvider());
			itemTypeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					Object firstElement = ((IStructuredSelection) event.getSelection()).getFirstElement();
					// An empty selection, such as after the input is replaced, is ignored so the
					// stored item type is not overwritten with nothing.
					if (firstElement == null) {
						return;
					}
					String itemType = firstElement.toString();
					repository.getScope().setField(itemTypeField.getId(), itemType);
					updateListeners(itemTypeField, new TaskSchemaFieldValue(itemType, null));
				}
			});

			// Applied after the earlier layout data, so this span of three columns is the one
			// used, completing the row beside the label.
			GridDataFactory.fillDefaults().span(3, 1).hint(SWT.DEFAULT, 20).applyTo(itemTypeViewer.getControl());
		}

		@Override
		public void refreshMetaData() {
			// Without projects there is nothing to fetch, and any existing error message is left
			// as it is.
			if (!syncAdapter.hasProjects()) {
				return;
			}
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// Two units of work, one for the configuration update and one for fetching
					// projects, each given to a sub-monitor.
					monitor.beginTask(Messages.TaskSchemaScopePart_Retrieving_project, 2);
					try {
						syncAdapter.updateRepositoryConfiguration(taskRepository,
								Policy.subMonitorFor(monitor, 1));
						final Map<String, String> projects = syncAdapter.getProjects(taskRepository,
								Policy.subMonitorFor(monitor, 1));
						// The runnable may execute off the UI thread, so the viewer is touched
						// only via asyncExec, and only if its control still exists and is not
						// disposed.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								if (projectViewer != null && projectViewer.getControl() != null
										&& !projectViewer.getControl().isDisposed()) {
									projectViewer.setLabelProvider(new MapLabelProvider(projects));
									projectViewer.setInput(projects);
									// The old project choice may not be in the new list, so it is
									// removed and listeners receive a null value; isComplete stays
									// false until the user picks again.
									repository.getScope().removeFieldByName(
											projectField.getId());
									updateListeners(projectField, null);
								}
							}
						});
					} catch (CoreException e) {
						// Wrapped to fit the IRunnableWithProgress signature; the catch below
						// unwraps it again.
						throw new InvocationTargetException(e);
					}
				}
			};
			String errorMessage = NLS.bind(Messages.TaskSchemaScopePart_Error_retrieving_projects, taskRepository
					.getRepositoryLabel());
			try {
				repositoryScopePart.run(runnable);
				// Clears an earlier error on success, even though the viewer update queued with
				// asyncExec may not have run yet.
				repositoryScopePart.setErrorMessage(null);
			} catch (InvocationTargetException e) {
				CoreException ex;
				// A CoreException target is used as is; any other target is wrapped in an ERROR
				// status so logging and the message below handle both cases alike.
				if (e.getTargetException() instanceof CoreException) {
					ex = (CoreException) e.getTargetException();
				} else {
					ex = new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e)); //$NON-NLS-1$
				}

				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex)); //$NON-NLS-1$
				// Shown as "<error retrieving projects>: <cause>" on the parent page after the
				// failure is logged.
				repositoryScopePart.setErrorMessage(errorMessage + ": " + ex.getMessage()); //$NON-NLS-1$
			} catch (InterruptedException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e)); //$NON-NLS-1$
				// An interrupted fetch is logged but shows only the general message without a
				// cause.
				repositoryScopePart.setErrorMessage(errorMessage);
			}
		}
	}

	/**
	 * Puts all scope selection into a TaskSchemaScopeForm and mirrors the form's scope into the
	 * repository.
	 */
	public static class ArtifactSchemaPart extends TaskSchemaScopePart {
		/**
		 * Last scope copied into the repository; compared with equals so an unchanged form is not
		 * copied and announced again.
		 */
		private TaskSchemaScope lastScope;
		private final TaskSchemaScopeForm form;

		public ArtifactSchemaPart(TaskSchemaParent repositoryScopePart, Composite composite,
				SyncAdapter syncAdapter, Repository repository, TaskRepository taskRepository) throws CoreException {
			super(repositoryScopePart, syncAdapter, repository, taskRepository);

			// Remove any preexisting scope fields
			repository.getOrCreateScope().getField().clear();

			this.lastScope = null;
			// Built from the parent's page and container, so the parent must supply both before
			// this constructor runs; a RuntimeException here becomes a CoreException in the
			// factory.
			this.form = TaskSchemaScopeForm.create(taskRepository, syncAdapter.getConnectorAdapter().getConnector(),
					repositoryScopePart.getPage(), repositoryScopePart.getContainer());

			createControls(composite);
		}

		private void createControls(Composite composite) {
			Control formControl = form.createControl(composite);
			// Spans all four columns so the form takes the whole row width.
			GridDataFactory.fillDefaults().span(4, 1).grab(true, false).applyTo(formControl);
		}

		@Override
		public void updateFromUI() {
			// Pull updates from the scope form
			if (isComplete()) {
				// Nothing is copied while the form is incomplete, so the repository keeps the
				// previous values until the form is valid.
				TaskSchemaScope scope = form.getTaskSchemaScope();

				if (lastScope == null || !lastScope.equals(scope)) {
					lastScope = scope;
					// Each field of the definition is written with its internal value or removed
					// when the form has none, so the stored scope matches the form; a single
					// valuesUpdated call then follows.
					for (TaskSchemaFieldId fieldId : scope.getDefinition()) {
						TaskSchemaFieldValue fieldValue = scope.getFieldValue(fieldId);
						if (fieldValue != null) {
							repository.getScope().setField(fieldId.getId(),
									fieldValue.getInternalValue());
						} else {
							repository.getScope().removeFieldByName(
									fieldId.getId());
						}

					}
					updateListeners(scope);
				}
			}
		}

		@Override
		public boolean isComplete() {
			// Completeness is decided entirely by the form.
			return form.isComplete();
		}

		@Override
		public void refreshMetaData() {
			// Delegates to the form, which reloads its own controls.
			form.refreshControls();
		}
	}
}
