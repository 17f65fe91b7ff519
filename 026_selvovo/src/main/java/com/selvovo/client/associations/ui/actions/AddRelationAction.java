/*
 * Adds a link from the current task to a target, choosing how it is stored from the URL and the
 * relation kind. run takes the URL and kind from the relation control and dispatches either
 * through the task-aware path, which first turns private targets into private links, or straight
 * to the URL path. The URL path normalises and validates the target, offers it to the first custom
 * provider that claims the kind, then stores LINK, EMBEDDED and unmatched requirement targets
 * under the web kind and others under a repository connector found from the URL or picked by the
 * user. Successful paths add the relation to the model, then update the control; failures return
 * an error status, optionally after a dialog.
 */
package com.selvovo.client.associations.ui.actions;

import com.selvovo.client.associations.core.CustomTaskRelation;
import com.selvovo.client.associations.core.QCTaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractCustomRelationsProvider;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.client.associations.ui.IRelationControl;
import com.selvovo.commons.ui.util.TasktopWebUtil;
import com.selvovo.internal.client.associations.actions.IRelationModel;
import com.selvovo.internal.client.associations.core.PrivateLinksUtil;
import com.selvovo.internal.client.associations.util.TasktopAssociationsUiUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Action for adding a resource.
 */
public class AddRelationAction extends Action {
	public static final String ID = "com.selvovo.editor.relations.action.add";

	private final TreeViewer viewer;
	private final IRelationControl relationUi;
	private final IRelationModel relationModel;
	private final List<AbstractCustomRelationsProvider> customRelationsContentProvider;
	/**
	 * Set only by the five-argument constructor; when it is null, run skips the private-link check
	 * and goes straight to URL handling.
	 */
	private ITask src;

	public AddRelationAction(TreeViewer view, IRelationControl relationUi, IRelationModel relationModel) {
		this(view, relationUi, relationModel, null);
	}

	public AddRelationAction(TreeViewer view, IRelationControl relationUi, IRelationModel relationModel,
			List<AbstractCustomRelationsProvider> customRelationsContentProvider) {
		this.viewer = view;
		setText("Add");
		setToolTipText("Add Resource");
		setId(ID);
		this.relationUi = relationUi;
		this.relationModel = relationModel;
		this.customRelationsContentProvider = customRelationsContentProvider;
	}

	public AddRelationAction(TreeViewer view, IRelationControl relationUi, IRelationModel relationModel, ITask src,
			List<AbstractCustomRelationsProvider> customRelationsContentProviders) {
		this(view, relationUi, relationModel, customRelationsContentProviders);
		this.src = src;
	}

	@Override
	public void run() {
		String url = relationUi.getUrl();
		if (src != null) {

			// Passing true lets failures in either path show dialogs to the user.
			addRelation(relationModel, relationUi, src, url, relationUi.getDependencyKind(), customRelationsContentProvider, true);
		} else {
			addRelation(relationModel, relationUi, url, relationUi.getDependencyKind(), customRelationsContentProvider ,true);
		}
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	public static IStatus addRelation(IRelationModel relationModel, IRelationControl relationUi, ITask src, ITask task,
			String kindString, List<AbstractCustomRelationsProvider> customRelationsProviders, boolean openDialogs) {
		// A task with no URL of its own is addressed by its private URL, which sends it down the
		// private-link branch of the next method.
		String url = StringUtils.isEmpty(task.getUrl()) ? PrivateLinksUtil.getPrivateUrl(task) : task.getUrl();
		return addRelation(relationModel, relationUi, src, url, kindString, customRelationsProviders , openDialogs);
	}

	private static IStatus addRelation(IRelationModel relationModel, IRelationControl relationUi, ITask src,
			String target, String kindString, List<AbstractCustomRelationsProvider> customRelationsProviders,
			boolean openDialogs) {
		if (PrivateLinksUtil.isPrivate(target)) {
			// A private target always gets the PRIVATE kind; the information dialog appears only
			// when another kind was asked for, and it is shown whatever openDialogs is.
			if (TaskRelationKind.fromString(kindString) != TaskRelationKind.PRIVATE) {
				MessageDialog
						.openInformation(
								WorkbenchUtil.getShell(),
								"Link Will Be Private",
								"The selected task does not have a URL and therefore the link cannot be submitted to the repository. The task will be added as a private link, visible only in this workspace.");
				kindString = TaskRelationKind.PRIVATE.singular();
			}
			// Resolves the local task behind the private URL so the relation can carry that task's
			// connector kind.
			ITask localTarget = PrivateLinksUtil.getTask(target);
			TaskRelation taskRelation = new TaskRelation(TaskRelationKind.PRIVATE, localTarget.getConnectorKind(),
					target);

			relationModel.addRelation(taskRelation);
			relationUi.update(taskRelation);
			return Status.OK_STATUS;
		} else {
			return addRelation(relationModel, relationUi, target, kindString, customRelationsProviders, openDialogs);
		}
	}

	public static IStatus addRelation(IRelationModel relationModel, IRelationControl relationUi, String target,
			String kindString, List<AbstractCustomRelationsProvider> customRelationsProviders,
			boolean openDialogs) {

		// A target without a scheme gets a default protocol prepended before it is checked and stored.
		target = TasktopWebUtil.addDefaultProtocol(target);
		// An invalid target adds nothing and returns an error status, with a dialog only when
		// openDialogs is set.
		if (TasktopWebUtil.isValidUrl(target)) {
			TaskRelation newRelation;
			// When custom providers are given, the first that accepts a non-private kind handles it,
			// and this method returns before the standard handling below.
			if (customRelationsProviders != null
					&& TaskRelationKind.fromString(kindString) != TaskRelationKind.PRIVATE) {
				try {
					CustomTaskRelation customTaskRelation = addCustomRelation(target, kindString,
							customRelationsProviders);

					// A null result means no provider claimed the kind, so control falls through
					// to the standard handling below; a provider that throws ends the method with
					// an error status instead.
					if (customTaskRelation != null) {
						// Only a model that is an AbstractTaskRelationsPart has its relations
						// pushed into the task data here; the control is updated in either case.
						if (relationModel instanceof AbstractTaskRelationsPart) {
							((AbstractTaskRelationsPart) relationModel).updateTaskRelations();
						}
						relationUi.update(customTaskRelation.getRelation());
						return Status.OK_STATUS;
					}
				} catch (CoreException e) {
					if (openDialogs) {
						MessageDialog.openInformation(WorkbenchUtil.getShell(), "Unrecognized Link", e.getStatus()
								.getMessage());
					}
					// The error status carries the exception's message and cause, so callers with
					// openDialogs false still get the reason.
					return new Status(IStatus.ERROR, "com.selvovo.client.associations.ui", e.getMessage(), e.getCause());
				}
			}

			TaskRelationKind relationKind = TaskRelationKind.fromString(kindString);
			// LINK and EMBEDDED never need a repository: they are stored under the web connector
			// kind without any connector lookup.
			if (relationKind.equals(TaskRelationKind.LINK) || relationKind.equals(TaskRelationKind.EMBEDDED)) {
				newRelation = new TaskRelation(relationKind, "web", target);
				addRelation(relationModel, relationUi, newRelation);
			} else {
				AbstractRepositoryConnector connector;
				// Requirements look up a connector without prompting; for every other kind the
				// user is asked to pick one when no registered repository matches the URL.
				connector = lookupConnectorFromTaskUrl(target, !relationKind.equals(TaskRelationKind.REQUIREMENT));
				if (connector != null) {
					addRelation(relationModel, relationUi, relationKind, connector, target);
				} else if (relationKind.equals(TaskRelationKind.REQUIREMENT)) {
					newRelation = new TaskRelation(relationKind, "web", target);
					addRelation(relationModel, relationUi, newRelation);
					return Status.OK_STATUS;
				} else {
					// With no connector, any other kind fails: the error status names the target,
					// and the dialog shows only when openDialogs is set.
					if (openDialogs) {
						MessageDialog.openInformation(WorkbenchUtil.getShell(), "Unrecognized Link",
								NLS.bind("Unable to add new Link for {0}.", target));
					}
					return new Status(IStatus.ERROR, "com.selvovo.client.associations.ui", NLS.bind(
							"Unable to add new Link for {0}.", target), new Exception());
				}
			}

		} else {
			if (openDialogs) {
				MessageDialog.openInformation(WorkbenchUtil.getShell(), "Unrecognized Link",
						"The link provided is not a valid URL");
			}
			return new Status(IStatus.ERROR, "com.selvovo.client.associations.ui", "The link provided is not a valid URL",
					new Exception());
		}
		return Status.OK_STATUS;
	}

	/**
	 * Providers are tried in list order and only the first whose canHandleRelationKind accepts the
	 * kind is used; its result, even null, is returned without trying the rest. The list must not
	 * be null.
	 */
	public static CustomTaskRelation addCustomRelation(String target, String kindString,
			List<AbstractCustomRelationsProvider> customRelationsProviders) throws CoreException {
		for (AbstractCustomRelationsProvider provider : customRelationsProviders) {
			if (provider.canHandleRelationKind(kindString)) {
				if (provider.needsConnector()) {
					AbstractRepositoryConnector connector = null;
					connector = lookupConnectorFromTaskUrl(target, true);
					return provider.addCustomRelation(target, connector);
				} else {
					return provider.addCustomRelation(target);
				}
			}
		}
		return null;

	}

	/**
	 * Returns the first registered connector whose base URL, derived from the target, names a
	 * repository known to the repository manager. For example, if a connector derives a base URL
	 * from the target and a repository of that connector kind and URL is registered, that
	 * connector is returned with no prompt; the user is asked only when none match and
	 * shouldAskUser is true.
	 */
	private static AbstractRepositoryConnector lookupConnectorFromTaskUrl(String target, boolean shouldAskUser) {
		AbstractRepositoryConnector connector;
		// Lookup repo
		for (AbstractRepositoryConnector foundConnector : TasksUi.getRepositoryManager().getRepositoryConnectors()) {
			String baseUrl = foundConnector.getRepositoryUrlFromTaskUrl(target);
			// Connectors of kind QC get their base URL from QCTaskAssociationsUtil instead of from
			// the connector itself.
			if (foundConnector.getConnectorKind().equals("QC")) {
				baseUrl = QCTaskAssociationsUtil.getRepositoryUrlFromTaskUrl(target);
			}
			if (baseUrl != null
					&& TasksUi.getRepositoryManager()
							.getRepository(foundConnector.getConnectorKind(), baseUrl) != null) {
				connector = foundConnector;
				return connector;
			}
		}

		if (shouldAskUser) {

			// Ask user for kind
			// TODO see if we can remember the last selection
			connector = TasktopAssociationsUiUtil.askUserForConnector();
			return connector;
		}
		return null;

	}

	/**
	 * Stores the relation under the chosen connector's kind, then adds and shows it like any other
	 * relation.
	 */
	private static void addRelation(IRelationModel relationModel, IRelationControl relationUi, TaskRelationKind kind,
			AbstractRepositoryConnector connector, String taskUrl) {
		TaskRelation newRelation;
		newRelation = new TaskRelation(kind, connector.getConnectorKind(), taskUrl);
		addRelation(relationModel, relationUi, newRelation);
	}

	/**
	 * Adds the relation to the model first and then passes the same object to the control.
	 */
	private static void addRelation(IRelationModel relationModel, IRelationControl relationUi, TaskRelation newRelation) {
		relationModel.addRelation(newRelation);
		relationUi.update(newRelation);
	}

	/**
	 * Does nothing if no configured wizard.
	 */
	void runDiscovery() {
		// A disabled command is skipped too; any exception from executing the command is logged
		// and shown to the user, not rethrown.
		Command discoveryWizardCommand = TasksUiInternal.getConfiguredDiscoveryWizardCommand();
		if (discoveryWizardCommand != null && discoveryWizardCommand.isEnabled()) {
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(
					IHandlerService.class);
			try {
				handlerService.executeCommand(discoveryWizardCommand.getId(), null);
			} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR, "com.selvovo.client.associations.ui",
						NLS.bind(
								"Problems occurred while launching connector discovery: {0}\nPlease see the error log for detials.",
								e.getMessage()), e);
				TasksUiInternal.logAndDisplayStatus("An error occurred", status);
			}
		}
	}

}
