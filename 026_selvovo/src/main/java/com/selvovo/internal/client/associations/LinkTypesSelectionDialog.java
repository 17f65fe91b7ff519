/*
 * Modal OK/Cancel question dialog for choosing the relation kind of a link from the first task to
 * the second and, optionally, of a backlink in the other direction. Two RelationKindCombo objects
 * are built in the constructor, each from one task's data and its counterpart. createMessageArea
 * then lays them out with check boxes and listeners that keep the createLink and createBacklink
 * flags in step with the widgets. Callers can adjust the flags and names through the setters and
 * call validateSettings before the controls are built, then read the chosen kinds and flags
 * afterwards. When the forward combo's selected provider is bidirectional, the backlink controls
 * are disabled and no backlink is requested.
 */
package com.selvovo.internal.client.associations;

import com.selvovo.client.associations.ui.RelationKindCombo;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for dialogs that allow users to select the type of link to create between two tasks.
 * 
 */
public class LinkTypesSelectionDialog extends MessageDialog {
	/**
	 * Not final because validateSettings may set it to null; null means no forward-link row is
	 * built and getRelationKind1 returns "".
	 */
	private RelationKindCombo relationKindCombo1;
	private final RelationKindCombo relationKindCombo2;
	/**
	 * Results read through shouldCreateLink and shouldCreateBacklink. Both start true and are
	 * changed by the check boxes, the combo listeners and createMessageArea.
	 */
	private boolean createLink = true;
	private boolean createBacklink = true;
	/**
	 * When false, unticking the forward check box is undone at once, so createLink stays true.
	 */
	private boolean canDisableForwardLink = true;
	/**
	 * Controls whether the backlink row is built. Both validateSettings and createMessageArea may
	 * clear it.
	 */
	private boolean showCreateBacklink = true;
	/**
	 * Display names for the two tasks. getName may return null, and createMessageArea asserts both
	 * are non-null, so a null name must be replaced through the setters before the controls are
	 * built.
	 */
	private String task2Name;
	private String taskName;

	protected LinkTypesSelectionDialog(Shell parentShell, String title, String message, ITask task1, ITask task2,
			TaskData taskData1, TaskData taskData2) {
		// The last argument makes button index 0, OK, the default button.
		super(parentShell, title, null, message, MessageDialog.QUESTION, new String[] { IDialogConstants.OK_LABEL,
				IDialogConstants.CANCEL_LABEL }, 0);
		relationKindCombo1 = new RelationKindCombo(taskData1, task2, taskData2, false);
		relationKindCombo2 = new RelationKindCombo(taskData2, task1, taskData1, false);
		taskName = getName(task1, taskData1);
		task2Name = getName(task2, taskData2);
		// If either task's data is marked new, both combos hide their private kinds.
		boolean eitherTaskIsNew = (taskData1 != null && taskData1.isNew()) || (taskData2 != null && taskData2.isNew());
		if (relationKindCombo1 != null) {
			relationKindCombo1.setShowPrivate(!eitherTaskIsNew);
		}
		if (relationKindCombo2 != null) {
			relationKindCombo2.setShowPrivate(!eitherTaskIsNew);
		}
	}

	public LinkTypesSelectionDialog(Shell parentShell, ITask task1, ITask task2, TaskData taskData1, TaskData taskData2) {
		this(parentShell, Messages.LinkTypesSelectionDialog_Select_Link_Types, //
				Messages.LinkTypesSelectionDialog_What_type_of_task_links, task1, task2, taskData1, taskData2);
	}

	/**
	 * Drops each row that would have nothing to offer: a combo restricted to private kinds while
	 * private kinds are hidden. For example, a new task with both combos private-only loses both
	 * rows, and the method returns false. Its changes take effect only if it is called before
	 * createMessageArea.
	 */
	public boolean validateSettings() {
		if (relationKindCombo1 != null && relationKindCombo1.getShowPrivateOnly()
				&& !relationKindCombo1.getShowPrivate()) {
			relationKindCombo1 = null;
		}
		if (showCreateBacklink && relationKindCombo2.getShowPrivateOnly() && !relationKindCombo2.getShowPrivate()) {
			showCreateBacklink = false;
		}
		if (relationKindCombo1 == null && !showCreateBacklink) {
			return false;
		}
		return true;
	}

	@Override
	protected Control createMessageArea(Composite parentComposite) {
		Assert.isNotNull(taskName);
		Assert.isNotNull(task2Name);

		// message area of the superclass
		Composite parent = (Composite) super.createMessageArea(parentComposite);

		// use vertical space.
		Label spacer = new Label(parent, SWT.None);
		spacer.setText(" "); //$NON-NLS-1$
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(spacer);

		// the field composite, in a grid
		Composite composite = new Composite(parent, SWT.None);
		// Each row is a check box, a combo and a direction label, hence three columns.
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(false).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.CENTER).applyTo(composite);

		// relation for task to new
		if (relationKindCombo1 != null) {
			final Button createLinkButton = new Button(composite, SWT.CHECK);
			createLinkButton.setText(Messages.LinkTypesSelectionDialog_Create_a);
			createLinkButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (!createLinkButton.isDisposed()) {
						if (canDisableForwardLink) {
							createLink = createLinkButton.getSelection();
						} else {
							// forward link cannot be disabled, keep it selected
							createLinkButton.setSelection(true);
						}
					}
				};
			});
			createLinkButton.setSelection(createLink);
			relationKindCombo1.createControl(composite, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);

			// label indicating relation type
			Label label1 = new Label(composite, SWT.None);
			label1.setText(NLS.bind(Messages.LinkTypesSelectionDialog_link_from_X_to_Y, taskName, task2Name));
			// Picking a forward kind ticks the forward check box and sets createLink.
			relationKindCombo1.getCombo().addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (!createLinkButton.isDisposed()) {
						createLinkButton.setSelection(true);
						createLink = true;
					}
				};
			});
		} else {
			// Relation is not available
			createLink = false;
		}

		// Create backlink only when told AND when relation if available.
		showCreateBacklink &= (relationKindCombo2 != null);
		if (showCreateBacklink) {
			final Button createBacklinkButton = new Button(composite, SWT.CHECK);
			createBacklinkButton.setText(Messages.LinkTypesSelectionDialog_Create_a);
			createBacklinkButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (!createBacklinkButton.isDisposed()) {
						createBacklink = createBacklinkButton.getSelection();
					}
				};
			});
			// relation for new to task
			relationKindCombo2.createControl(composite, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);

			// label indicating relation type
			Label label2 = new Label(composite, SWT.None);
			label2.setText(NLS.bind(Messages.LinkTypesSelectionDialog_link_from_X_to_Y, task2Name, taskName));
			// Picking a backlink kind ticks its check box and sets createBacklink.
			relationKindCombo2.getCombo().addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (!createBacklinkButton.isDisposed()) {
						createBacklinkButton.setSelection(true);
						createBacklink = true;
					}
				};
			});

			createBacklinkButton.setSelection(createBacklink);
			// The backlink combo starts disabled when createBacklink was preset to false through
			// setCreateBacklink.
			relationKindCombo2.getCombo().setEnabled(createBacklink);
			if (relationKindCombo1 != null) {
				// Rechecks bidirectionality on every forward-kind change. The call below applies
				// the check to the combo's initial selection.
				relationKindCombo1.getCombo().addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						if (!createBacklinkButton.isDisposed() && !relationKindCombo2.getCombo().isDisposed()) {
							updateCreateBacklinkEnablement(createBacklinkButton);
						}
					};
				});
				updateCreateBacklinkEnablement(createBacklinkButton);
			}
		} else {
			createBacklink = false;
		}

		return parent;
	}

	/**
	 * A bidirectional forward provider disables the backlink check box and combo and forces
	 * createBacklink to false. Otherwise createBacklink follows the check box, and the backlink
	 * combo's bidi label shows only if its own provider is bidirectional.
	 */
	protected void updateCreateBacklinkEnablement(Button createBacklinkButton) {
		// bidirectional check
		boolean enabled = !relationKindCombo1.isSelectedProviderBidirectional();
		createBacklinkButton.setEnabled(enabled);
		createBacklink = enabled && createBacklinkButton.getSelection();
		relationKindCombo2.getCombo().setEnabled(enabled);
		relationKindCombo2.setBidiLabelVisible(enabled && relationKindCombo2.isSelectedProviderBidirectional());
	}

	/**
	 * Checked in this order: new data gives the "new task" message, a null task gives null, an
	 * email task gives its quoted or shortened summary, and any other task gives its kind plus its
	 * key, or its id when the key is null.
	 */
	protected String getName(ITask task, TaskData taskData) {
		if (taskData != null && taskData.isNew()) {
			return Messages.LinkTypesSelectionDialog_the_new_task;
		}
		if (task == null) {
			return null;
		}
		if (isEmailTask(task)) {
			String summary = task.getSummary();
			// Example: "Re: meeting notes for next quarter review" has 41 characters. The first
			// space is at 3 and "re:" matches, so i moves to 11. j is then 17, which is under 25,
			// so "Re: meeting notes" is bound into the dot-dot-dot message.
			if (summary.length() > 25) {
				int i = summary.indexOf(' ');
				if (i != -1 && i < 25) {
					String firstWord = summary.substring(0, i).toLowerCase();
					if ((firstWord.length() <= 5 && firstWord.matches(".*fwd.*"))
							|| (firstWord.length() <= 4 && firstWord.matches(".*re\\W.*"))) {
						// skip the forward/reply prefix
						i = summary.indexOf(' ', i + 1);
					}
					// get next word
					int j = summary.indexOf(' ', i + 1);
					if (j != -1 && j < 25) {//append the second word
						return NLS.bind(Messages.LinkTypesSelectionDialog_X_dot_dot_dot, summary.substring(0, j));
					}
				}
				// Used when no word break falls before 25: the first 25 characters are bound into
				// the same message.
				return NLS.bind(Messages.LinkTypesSelectionDialog_X_dot_dot_dot, summary.substring(0, 25));
			}
			// A summary of 25 characters or fewer is returned whole, wrapped in double quotes.
			return '"' + summary + '"';
		}
		String key = task.getTaskKey();
		if (key == null) {
			key = task.getTaskId();
		}
		return task.getTaskKind() + " " + key;
	}

	/**
	 * Returns "" when validateSettings has removed the forward combo.
	 */
	public String getRelationKind1() {
		return relationKindCombo1 == null ? "" : relationKindCombo1.getRelationKind();
	}

	public String getRelationKind2() {
		return relationKindCombo2 == null ? "" : relationKindCombo2.getRelationKind();
	}

	public boolean shouldCreateBacklink() {
		return createBacklink;
	}

	public boolean shouldCreateLink() {
		return createLink;
	}

	public void setCanDisableForwardLink(boolean canDisableForwardLink) {
		this.canDisableForwardLink = canDisableForwardLink;
	}

	/**
	 * Read by validateSettings and createMessageArea, both of which may clear it, so it must be
	 * set before either runs.
	 */
	public void setShowCreateBacklink(boolean showCreateBacklink) {
		this.showCreateBacklink = showCreateBacklink;
	}

	public void setCreateBacklink(boolean createBacklink) {
		this.createBacklink = createBacklink;
	}

	public RelationKindCombo getCombo1() {
		return relationKindCombo1;
	}

	public RelationKindCombo getCombo2() {
		return relationKindCombo2;
	}

	public void setTask2Name(String task2Name) {
		this.task2Name = task2Name;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * Assigns MessageDialog's message field, which the superclass message area uses when the
	 * controls are created.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public static boolean isLocalOrEmailTask(ITask task) {
		if (task instanceof LocalTask || isEmailTask(task)) {
			return true;
		}
		return false;
	}

	/**
	 * True when the task's connector kind is one of three fixed email connector identifiers.
	 */
	public static boolean isEmailTask(ITask task) {
		if (task.getConnectorKind().equals("gmail_imap") || task.getConnectorKind().equals("generic_imap") //$NON-NLS-1$ //$NON-NLS-2$
				|| task.getConnectorKind().equals("outlook_email")) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Reflects any clearing done by validateSettings or createMessageArea.
	 */
	public boolean getShowCreateBacklink() {
		return showCreateBacklink;
	}
}
