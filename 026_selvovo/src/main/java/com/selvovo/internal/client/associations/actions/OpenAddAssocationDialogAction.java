/*
 * Adds a toolbar or menu action that opens a task search dialog and links the chosen task to the
 * task shown in a relations part. The dialog is a TaskSelectionDialog subclass with an extra "Link
 * Type" combo. After the user confirms, run() reads the relation kind and backlink choice from
 * that combo and passes them to AddRelationAction. Tasks that were never submitted are turned away
 * with a warning before any link is made. The action is enabled only when AuthenticationUtil
 * reports authorization.
 */
package com.selvovo.internal.client.associations.actions;

import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.client.associations.ui.RelationKindCombo;
import com.selvovo.client.associations.ui.actions.AddRelationAction;
import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;
import com.selvovo.commons.ui.TasktopCommonsImages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.actions.TaskSelectionDialog;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OpenAddAssocationDialogAction extends Action {

	/**
	 * Serves as the relations part, the view that receives the new relation, and the source of the
	 * current task and custom relation providers.
	 */
	private final AbstractTaskRelationsPart part;
	private final TaskData taskData;
	/**
	 * Forwarded to RelationKindCombo, which uses it when building the combo's choices.
	 */
	private final boolean showBacklinkButton;

	/**
	 * Adds an information hint under the search area and a relation kind combo to the button bar,
	 * and exposes the user's choices after the dialog closes.
	 */
	private final class LinkTaskSelectionDialog extends TaskSelectionDialog {

		private final RelationKindCombo relationKindCombo;

		private LinkTaskSelectionDialog(Shell parent, TaskData sourceTaskData, boolean showBacklinkButton) {
			super(parent);
			// The combo is created here, but its control is built only in createAdditionalButtons,
			// so getRelationKind reads whatever that control holds.
			relationKindCombo = new RelationKindCombo(sourceTaskData, showBacklinkButton);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			// Builds the standard search area first, then adds a two-column row under it: an info
			// icon and a drag-and-drop hint.
			Composite c = (Composite) super.createDialogArea(parent);
			final Composite composite = new Composite(c, SWT.NONE);
			GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(composite);
			GridDataFactory.swtDefaults().applyTo(composite);

			Label icon = new Label(composite, SWT.NONE);
			icon.setImage(CommonImages.getImage(CommonImages.INFORMATION));
			GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(icon);
			Label label = new Label(composite, SWT.NULL);
			label.setText("Create task links quickly by dragging tasks from the Task List\n"
					+ "view and dropping them on the links table in the Task editor.");
			GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(label);

			return parent;
		}

		@Override
		protected void createAdditionalButtons(Composite parent) {
			super.createAdditionalButtons(parent);

			// update number of columns in parent
			((GridLayout) parent.getLayout()).numColumns++;

			// add panel for controls
			Composite composite = new Composite(parent, SWT.NONE);
			// Three columns leave room for the label, the combo and any control RelationKindCombo
			// adds.
			GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(false).applyTo(composite);
			GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.CENTER).applyTo(composite);

			// relation kind label
			Label label = new Label(composite, SWT.NONE);
			label.setText("Link Type:");
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(label);

			// combo box with relation kinds
			relationKindCombo.createControl(composite, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);
		}

		public String getRelationKind() {
			return relationKindCombo.getRelationKind();
		}

		public boolean shouldCreateBacklink() {
			return relationKindCombo.shouldCreateBacklink();
		}
	}

	public OpenAddAssocationDialogAction(AbstractTaskRelationsPart part, TaskData sourceTaskData,
			boolean showBacklinkButton) {
		super("Link Task...", AS_PUSH_BUTTON);
		this.part = part;
		this.taskData = sourceTaskData;
		this.showBacklinkButton = showBacklinkButton;
		setText("Link Task...");
		setToolTipText("Link Existing Task");
		setImageDescriptor(TasktopCommonsImages.TASK_ASSOCIATION_12);
	}

	@Override
	public void run() {
		// A new dialog, and so a new combo, is built on each run, so no link kind or backlink
		// choice carries over from an earlier use.
		LinkTaskSelectionDialog dialog = new LinkTaskSelectionDialog(WorkbenchUtil.getShell(), taskData,
				showBacklinkButton);

		dialog.setMessage("&Select a task to link (? = any character, * = any string):"); //$NON-NLS-1$
		dialog.setTitle("Select Task to Link");
		dialog.setHelpAvailable(false);
		// Hides the dialog's option to create a new task, so the user can only pick an existing
		// one.
		dialog.setNeedsCreateTask(false);

		if (dialog.open() == IDialogConstants.OK_ID) {
			// Only the first selected result is used. A result that is not an ITask is ignored and
			// nothing happens.
			Object obj = dialog.getFirstResult();
			if (obj instanceof ITask) {
				ITask task = (ITask) obj;

				// Prevent users from creating links to unsubmitted tasks
				if (task.getSynchronizationState() == ITask.SynchronizationState.OUTGOING_NEW) {
					String key = task.getTaskKey();
					// Falls back to the internal task id when the connector gives no display key,
					// so the warning always names the task somehow.
					if (key == null) {
						key = task.getTaskId();
					}

					MessageDialog.openWarning(
							WorkbenchUtil.getShell(),
							"Cannot create link",
							NLS.bind(
									"Cannot create a link to {0} {1} because it has not been submitted to the repository.",
									task.getTaskKind(), key));
					return;
				}

				// create a new task relation
				String relationKind = dialog.getRelationKind();
				// The part is passed twice, as the relations part and as the view that shows the
				// result. The final true is forwarded to AddRelationAction as given.
				AddRelationAction.addRelation(part, part, part.getTask(), task, relationKind,
						part.getCustomRelationsContentProviders(), true);
				// The backlink prompt runs only after the forward relation has been added.
				if (dialog.shouldCreateBacklink()) {
					part.promptToCreateBackLink(task);
				}
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// Asks with a null argument, so enablement does not depend on this action's task or
		// repository.
		return AuthenticationUtil.isAuthorized(null);
	}
}
