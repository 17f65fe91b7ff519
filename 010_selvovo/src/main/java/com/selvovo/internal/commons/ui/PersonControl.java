/*
 * Builds and drives the small widget that shows one collaborator in a sharing CC editor: an image,
 * a name shown as a hyperlink or plain label, and action icons revealed on hover. createControl
 * must run first, since it creates personComposite, which createPersonName and update rely on. The
 * Person's roles decide the extra controls: a reporter gets an add/remove-me toggle and a
 * strike-through when outside the CC list, while other deletable people get a delete icon. Adding
 * and removing go through the SharingCCEditor and its parent editor.
 */
package com.selvovo.internal.commons.ui;

import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.commons.ui.editors.Person;
import com.selvovo.commons.ui.editors.SharingCCAttributeEditor;
import com.selvovo.commons.ui.editors.SharingCCEditor;
import com.selvovo.internal.commons.ui.preferences.TasktopIAPreferences;

import java.util.Collections;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class PersonControl {
	private final Person collaborator;
	private Composite personComposite;
	private final ILabelProvider labelProvider;
	private final FormToolkit toolkit;
	private final SharingCCEditor sharingCCEditor;

	/**
	 * Attached only to a reporter's name. It draws a line across the control while the person has
	 * neither the CC nor the NEW_CC role. Roles are checked at paint time, so a toggle shows on
	 * the next repaint.
	 */
	private class StrikethroughCustomDrawer implements Listener {
		@Override
		public void handleEvent(Event event) {
			Widget w = event.widget;
			if (w instanceof Control && !w.isDisposed()) {

				Control c = (Control) w;
				// strike through the name when the person is not in the CC list
				if (!collaborator.hasRole(Person.Role.NEW_CC) && !collaborator.hasRole(Person.Role.CC)) {
					Rectangle bounds = c.getBounds();
					// Integer midpoint from the bounds: y=4 and height=21 give lineY=4+10=14, and
					// the line runs from x=0 across the full width.
					int lineY = bounds.y + bounds.height / 2;
					event.gc.drawLine(0, lineY, bounds.width, lineY);
				}
			}
		}
	}

	/**
	 * Chooses hyperlink versus label for the name, so it must be set before createControl to have
	 * any effect.
	 */
	private boolean shouldShowDialogOnClick = false;
	private final StrikethroughCustomDrawer strikethroughCustomDrawer = new StrikethroughCustomDrawer();

	public PersonControl(final SharingCCEditor sharingCCEditor, Person collaborator, ILabelProvider provider,
			FormToolkit toolkit) {
		this.sharingCCEditor = sharingCCEditor;
		this.collaborator = collaborator;
		this.labelProvider = provider;
		this.toolkit = toolkit;
	}

	public void setShouldShowDialogOnClick(boolean shouldShowDialogOnClick) {
		this.shouldShowDialogOnClick = shouldShowDialogOnClick;
	}

	/**
	 * numberOfColumns sets how many grid cells the row has for the image, the name and any action
	 * icons added afterwards.
	 */
	public Composite createControl(final Composite collaboratorsComposite, int numberOfColumns) {
		// individual person composite
		personComposite = toolkit.createComposite(collaboratorsComposite);
		personComposite.setBackground(collaboratorsComposite.getBackground());
		personComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(numberOfColumns).spacing(0, 0)
				.margins(0, 0).create());
		RowData rd = new RowData();
		personComposite.setLayoutData(rd);

		// The empty-text label carries only the label provider's image and the tooltip.
		Label imageLabel = createLabelControl(toolkit, personComposite, ""); //$NON-NLS-1$
		imageLabel.setToolTipText(collaborator.toToolTipString());
		imageLabel.setImage(labelProvider.getImage(collaborator));
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(imageLabel);

		// The name is created after personComposite is assigned, because createPersonName places
		// it in that field's composite.
		createActionsForSinglePersonControl(collaborator, createPersonName(collaboratorsComposite), personComposite);

		return personComposite;
	}

	public Control createPersonName(final Composite collaboratorsComposite) {
		Control personName;
		// Only a hyperlink can get a click action later; with a plain label, the click handling in
		// createActionsForSinglePersonControl is skipped.
		if (shouldShowDialogOnClick) {
			personName = toolkit.createHyperlink(personComposite, labelProvider.getText(collaborator), SWT.NONE);
		} else {
			personName = toolkit.createLabel(personComposite, labelProvider.getText(collaborator), SWT.NONE);
		}
		personName.setBackground(collaboratorsComposite.getBackground());
		personName.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		GridDataFactory.fillDefaults().grab(false, true).align(SWT.BEGINNING, SWT.CENTER).applyTo(personName);
		personName.setToolTipText(collaborator.toToolTipString());
		return personName;
	}

	protected void createActionsForSinglePersonControl(Person collaborator, Control personName,
			Composite singlePersonComposite) {
		// The parent editor gets the first chance to install a click action. This class's
		// information dialog is added only when the parent returns false.
		if (personName instanceof Hyperlink
				&& !sharingCCEditor.getParentEditor().addPersonClickAction((Hyperlink) personName, collaborator)) {
			addPersonClickAction((Hyperlink) personName, collaborator);
		}

		// The reporter check comes first, so a reporter never gets the plain delete icon even if
		// the parent could delete them. Other people get the delete icon only when canDelete
		// allows it.
		if (collaborator.hasRole(Person.Role.REPORTER)) {
			createAddOrDeleteMeImage(collaborator, personName, singlePersonComposite);
			personName.addListener(SWT.Paint, strikethroughCustomDrawer);
		} else if (sharingCCEditor.getParentEditor().canDelete(collaborator)) {
			createDeleteImage(collaborator, personName, singlePersonComposite);
		}
		// Called for every person, whatever their role, so the parent can append its own controls
		// after the built-in ones.
		sharingCCEditor.getParentEditor().createAdditionalPeopleControls(collaborator, personName,
				singlePersonComposite, toolkit);
	}

	protected ImageHyperlink createDeleteImage(final Person collaborator, Control personName,
			Composite singlePersonComposite) {
		final ImageHyperlink deleteImage;
		// The icon starts with no image. The clear icon appears while the pointer is over the
		// name, and as the hover image over the icon itself. The disposed checks keep the
		// listeners from touching an icon that is already gone.
		deleteImage = toolkit.createImageHyperlink(singlePersonComposite, SWT.NONE);
		deleteImage.setHoverImage(TasktopCommonsImages.getImage(CommonImages.CLEAR));
		deleteImage.setImage(null);
		deleteImage.setToolTipText(Messages.PersonControl_Remove_Collaborator);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(2, 0).applyTo(deleteImage);
		addDeleteAction(deleteImage, collaborator);

		personName.addMouseTrackListener(new MouseTrackAdapter() {

			@Override
			public void mouseEnter(MouseEvent e) {
				if (!deleteImage.isDisposed()) {
					deleteImage.setImage(TasktopCommonsImages.getImage(CommonImages.CLEAR));
					deleteImage.redraw();
				}
			}

			@Override
			public void mouseExit(MouseEvent e) {
				if (!deleteImage.isDisposed()) {
					deleteImage.setImage(null);
					deleteImage.redraw();
				}
			}
		});
		return deleteImage;
	}

	protected ImageHyperlink createAddOrDeleteMeImage(final Person collaborator, final Control personName,
			Composite singlePersonComposite) {
		final ImageHyperlink addOrRemoveLink = toolkit.createImageHyperlink(singlePersonComposite, SWT.NONE);
		final Image removeImage = TasktopCommonsImages.getImage(CommonImages.CLEAR);
		final Image addImage = CommonImages.getImageWithOverlay(TasktopCommonsImages.PERSON_ME_LEFT_ALIGNED,
				TasktopCommonsImages.OVERLAY_NEW, true, false);

		// The initial hover image and both tooltips depend on whether the reporter currently holds
		// CC or NEW_CC.
		if (!collaborator.hasRole(Person.Role.CC) && !collaborator.hasRole(Person.Role.NEW_CC)) {
			addOrRemoveLink.setHoverImage(addImage);
			addOrRemoveLink.setToolTipText(Messages.PersonControl_Add_Reporter_to_Collaborator);
			personName.setToolTipText(NLS.bind(Messages.PersonControl_reporterNotInCC, collaborator.getEmail()));

		} else {
			addOrRemoveLink.setHoverImage(removeImage);
			addOrRemoveLink.setToolTipText(Messages.PersonControl_Remove_Collaborator);
			personName.setToolTipText(NLS.bind(Messages.PersonControl_reporterInCC, collaborator.getEmail()));
		}
		addOrRemoveLink.setImage(null);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).indent(2, 0).applyTo(addOrRemoveLink);

		personName.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// The image is picked from the roles at hover time, so it stays right after a
				// toggle has changed them.
				if (addOrRemoveLink == null || addOrRemoveLink.isDisposed()) {
					return;
				}
				if (!collaborator.hasRole(Person.Role.CC) && !collaborator.hasRole(Person.Role.NEW_CC)) {
					addOrRemoveLink.setImage(addImage);
				} else {
					addOrRemoveLink.setImage(removeImage);
				}
				addOrRemoveLink.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				hideAddOrRemoveLink(addOrRemoveLink);
			}
		});

		addOrRemoveLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The prompt runs before the toggle, while the reporter still holds a CC role,
				// which means only when the reporter is being removed.
				if (collaborator.hasRole(Person.Role.REPORTER)
						&& (collaborator.hasRole(Person.Role.CC) || collaborator.hasRole(Person.Role.NEW_CC))) {
					promptToHideTasks(collaborator);
				}
				toggleAddOrRemoveLink(collaborator, addOrRemoveLink, removeImage, addImage, personName);
			}

		});
		// Hides the icon again when the pointer leaves the icon itself, in the same way that
		// leaving the name does.
		addOrRemoveLink.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				hideAddOrRemoveLink(addOrRemoveLink);
			}
		});
		return addOrRemoveLink;
	}

	/**
	 * Acts on the roles as they are now. Outside CC, it calls onAddCC and switches to the remove
	 * visuals. Inside CC, it removes the email from the parent editor, hides this person and
	 * switches to the add visuals. Images and tooltips are set directly rather than re-read from
	 * the roles.
	 */
	private void toggleAddOrRemoveLink(final Person collaborator, final ImageHyperlink addOrRemoveLink,
			final Image removeImage, final Image addImage, final Control personName) {
		if (addOrRemoveLink == null || addOrRemoveLink.isDisposed()) {
			return;
		}
		if (!collaborator.hasRole(Person.Role.CC) && !collaborator.hasRole(Person.Role.NEW_CC)) {
			sharingCCEditor.onAddCC(getCollaborator().getEmail());
			addOrRemoveLink.setHoverImage(removeImage);
			addOrRemoveLink.setImage(removeImage);
			addOrRemoveLink.setToolTipText(Messages.PersonControl_Remove_Collaborator);
			personName.setToolTipText(NLS.bind(Messages.PersonControl_reporterInCC, collaborator.getEmail()));

		} else {
			sharingCCEditor.getParentEditor().remove(Collections.singleton(collaborator.getEmail()));
			sharingCCEditor.hideSinglePerson(collaborator.getEmail());
			addOrRemoveLink.setHoverImage(addImage);
			addOrRemoveLink.setImage(addImage);
			addOrRemoveLink.setToolTipText(Messages.PersonControl_Add_Reporter_to_Collaborator);
			personName.setToolTipText(NLS.bind(Messages.PersonControl_reporterNotInCC, collaborator.getEmail()));
		}
		addOrRemoveLink.redraw();
	}

	/**
	 * Each preference, once true, stops further prompts. A Yes answer sets hide.reported.tasks,
	 * and ticking the toggle sets prompt.hide.reported.tasks. A No answer with the toggle off
	 * leaves both unchanged, so the next removal asks again.
	 */
	private void promptToHideTasks(final Person collaborator) {
		// only prompt when IA is present and the local user is the reporter being removed
		if (TasktopIAPreferences.isIAPresent()
				&& sharingCCEditor.getParentEditor() instanceof SharingCCAttributeEditor
				&& ((SharingCCAttributeEditor) sharingCCEditor.getParentEditor()).getPromptToHideTasks()
				&& !TasktopIAPreferences.getValue("hide.reported.tasks") //$NON-NLS-1$
				&& !TasktopIAPreferences.getValue("prompt.hide.reported.tasks") //$NON-NLS-1$
				&& sharingCCEditor.getParentEditor().getLocalUserName().equals(collaborator.getEmail())) {

			MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(WorkbenchUtil.getShell(),
					Messages.PersonControl_Hide_Reported_Tasks_if_not_a_Collaborator,
					NLS.bind(Messages.PersonControl_Hide_Reported_Tasks_message,
							sharingCCEditor.getParentEditor().getTaskRepository().getRepositoryLabel()),
					Messages.PersonControl_Do_not_ask_me_again, false, null, null);

			if (dialog.getReturnCode() == IDialogConstants.YES_ID) {
				TasktopIAPreferences.setValue("hide.reported.tasks", true); //$NON-NLS-1$
			}

			if (dialog.getToggleState()) {
				TasktopIAPreferences.setValue("prompt.hide.reported.tasks", true); //$NON-NLS-1$
			}
		}
	}

	private void hideAddOrRemoveLink(final ImageHyperlink addOrDeleteMeLink) {
		if (addOrDeleteMeLink == null || addOrDeleteMeLink.isDisposed()) {
			return;
		}
		addOrDeleteMeLink.setImage(null);
		addOrDeleteMeLink.redraw();
	}

	/**
	 * Clicking the name opens an information dialog showing the person's email.
	 */
	protected void addPersonClickAction(Hyperlink personName, final Person collaborator) {
		personName.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				StringBuilder message = new StringBuilder();
				message.append(NLS.bind(Messages.PersonControl_Email_X, collaborator.getEmail()));

				MessageDialog.openInformation(WorkbenchUtil.getShell(),
						Messages.PersonControl_Collaborator_Information, message.toString());
			}
		});
	}

	/**
	 * Without a toolkit, a plain SWT label is created and keeps the default colors instead of the
	 * title color.
	 */
	protected Label createLabelControl(FormToolkit toolkit, Composite composite, String labelString) {
		Label labelControl = null;
		if (toolkit != null) {
			labelControl = toolkit.createLabel(composite, labelString);
			labelControl.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		} else {
			labelControl = new Label(composite, SWT.NONE);
			labelControl.setText(labelString);
		}
		return labelControl;
	}

	/**
	 * Removal fires on mouse down. It removes the email from the parent editor first, then hides
	 * this person's widget through the sharing editor.
	 */
	protected void addDeleteAction(Composite deleteImage, final Person collaborator) {
		deleteImage.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				sharingCCEditor.getParentEditor().remove(Collections.singleton(collaborator.getEmail()));
				sharingCCEditor.hideSinglePerson(collaborator.getEmail());
			}
		});
	}

	public Composite getPersonComposite() {
		return personComposite;
	}

	public Person getCollaborator() {
		return collaborator;
	}

	/**
	 * Needs createControl to have run, since personComposite is null before that. pack(true) asks
	 * the layout to recompute cached sizes, so a changed name or icon gets resized.
	 */
	public void update() {
		getPersonComposite().redraw();
		getPersonComposite().pack(true);

	}
}
