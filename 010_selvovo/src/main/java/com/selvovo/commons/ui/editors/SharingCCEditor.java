/*
 * Builds and keeps the CC section of a task editor form: a hyperlink label, a username entry field
 * with content proposals, an Add button and a wrapping row of person controls. Entries typed,
 * confirmed or accepted from proposals go to the parent editor's addEmails. Each address it
 * returns is shown as a new person control, cached by email in createdPeople so later adds reuse
 * it. Removing a person hides the control instead of disposing it. refresh lays out the composites
 * again and asks the host page to reflow. createControl must run before the other widget-touching
 * methods, since every widget is created there.
 */
package com.selvovo.commons.ui.editors;

import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.commons.ui.editors.Person.Role;
import com.selvovo.commons.ui.validators.TasksUsernameValidator;
import com.selvovo.internal.commons.ui.IReflowablePage;
import com.selvovo.internal.commons.ui.LoginKindExtensionPointReader;
import com.selvovo.internal.commons.ui.PersonControl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class SharingCCEditor {

	private static final int MINIMUM_COLLABORATORS_LIST_SIZE = -1;

	private static final int CC_FIELD_WIDTH = 155;

	private Text addCollaboratorText;

	private Button addButton;

	private Composite mainComposite;

	/**
	 * Person controls keyed by email. Entries are never removed, so when a hidden person's address
	 * is added again, its existing control is reused.
	 */
	private final Map<String, PersonControl> createdPeople = new HashMap<String, PersonControl>();

	private Composite collaboratorsComposite;

	protected FormToolkit toolkit;

	private DecoratingLabelProvider labelProvider;

	private final IReflowablePage editorPage;

	private final ISharingEditorParentEditor parentEditor;

	private UserPulldownContentAssistCommandAdapter collaboratorsTextContentProposalAdapter;

	private Composite labelComposite;

	private Control addCCToDecorateWidget;

	private AbstractUserPulldownEditor addUserPulldownPart;

	/**
	 * Stays "unknown" when built from an IManagedForm, since only the page constructor reads the
	 * connector kind. It selects the login type for the username validator.
	 */
	private String connectorKind = "unknown";

	public SharingCCEditor(final ISharingEditorParentEditor parent, final AbstractTaskEditorPage page) {
		this.parentEditor = parent;
		// Wraps either kind of host in one interface, so refresh can reflow it without knowing
		// which constructor was used.
		this.editorPage = new IReflowablePage() {

			@Override
			public void reflow() {
				page.reflow();
			}
		};
		connectorKind = page.getConnectorKind();
	}

	public SharingCCEditor(final ISharingEditorParentEditor parent, final IManagedForm page) {
		this.parentEditor = parent;
		this.editorPage = new IReflowablePage() {

			@Override
			public void reflow() {
				page.reflow(true);
			}
		};
	}

	/**
	 * Every child gets GridData, so the parent must use a grid layout; mainComposite is the
	 * caller's composite itself, not a new one. Collaborators the parent editor already knows are
	 * rendered last, because each PersonControl needs the label provider created just before.
	 */
	public Composite createControl(Composite parent, final FormToolkit toolkit) {
		this.toolkit = toolkit;
		mainComposite = parent;

		labelComposite = toolkit.createComposite(mainComposite);
		GridLayoutFactory.fillDefaults().applyTo(labelComposite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(labelComposite);

		Hyperlink shareWithLabel = toolkit.createHyperlink(labelComposite, getShareTaskInputLabel(), SWT.NONE);
		shareWithLabel.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		shareWithLabel.setBackground(labelComposite.getBackground());
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(shareWithLabel);
		shareWithLabel.setToolTipText(Messages.SharingCCEditor_Select_Collaborators_to_Add);
		shareWithLabel.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {

				// The adapter can still be null if the parent editor's createContentProposal
				// returned null earlier, so creation is tried again on click before the popup is
				// forced open.
				if (collaboratorsTextContentProposalAdapter == null && addCollaboratorText != null
						&& parentEditor != null) {
					initContentProposalAdapter();
				}

				if (collaboratorsTextContentProposalAdapter != null) {
					collaboratorsTextContentProposalAdapter.forceOpenProposalPopup();
				}
			}
		});

		// Enter adds the typed entry. The proposal popup is closed only when the add went through,
		// so a vetoed entry leaves the popup as it was.
		addUserPulldownPart = new AbstractUserPulldownEditor(mainComposite, mainComposite.getDisplay(), false) {

			@Override
			protected void enterPressed() {
				boolean added = onAddCC();
				if (added && collaboratorsTextContentProposalAdapter != null) {
					collaboratorsTextContentProposalAdapter.forceCloseProposalPopup();
				}
			};

		};

		Composite createControl = addUserPulldownPart.createControl(mainComposite);
		createControl.setLayoutData(createUserPulldownPartLayout());

		addCCToDecorateWidget = addUserPulldownPart.getControlToDecorate();
		addCollaboratorText = addUserPulldownPart.getTextWidget();

		// Any edit of the entry text marks the parent editor dirty, including the clearing done
		// after an add.
		addCollaboratorText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				SharingCCEditor.this.parentEditor.markDirty();
			}
		});

		addButton = toolkit.createButton(mainComposite, Messages.SharingCCEditor_Add, SWT.PUSH);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAddCC();
			}
		});
		// Starts disabled. The validator attached in initContentProposalAdapter drives it
		// afterwards, and hasValidNotAddedEmail reads its state.
		addButton.setEnabled(false);
		// The button takes the pulldown's preferred height so both sit level; on Linux it is one
		// pixel taller.
		int height = createControl.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		if (isLinux()) {
			height++;
		}
		addButton.setLayoutData(createAddButtonLayout(height));

		collaboratorsComposite = toolkit.createComposite(mainComposite);
		collaboratorsComposite.setLayoutData(createCollaboratorsCompositeLayout());

		// Zero margins and spacing, with wrap and fill, let person controls flow onto new lines
		// across the composite's width.
		RowLayout layout = new RowLayout();
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginRight = 0;
		layout.marginLeft = 0;
		layout.marginWidth = 0;
		layout.spacing = 0;
		layout.wrap = true;
		layout.fill = true;

		collaboratorsComposite.setLayout(layout);

		// Must come after addButton and addCCToDecorateWidget exist, because the validator is
		// attached to both.
		initContentProposalAdapter();

		labelProvider = createLabelProvider();
		for (Person collaborator : parentEditor.getCollaborators()) {
			createSinglePersonControl(collaborator);
		}

		toolkit.paintBordersFor(collaboratorsComposite);

		return mainComposite;

	}

	protected GridData createCollaboratorsCompositeLayout() {
		// The width hint matches the entry field, and grabbing horizontal space lets the list
		// widen with the form.
		return GridDataFactory.fillDefaults().hint(CC_FIELD_WIDTH, SWT.DEFAULT).align(SWT.FILL, SWT.BEGINNING).grab(true, false)
				.minSize(SWT.DEFAULT, MINIMUM_COLLABORATORS_LIST_SIZE).create();
	}

	protected GridData createAddButtonLayout(int height) {
		return GridDataFactory.fillDefaults().hint(SWT.DEFAULT, height).align(SWT.FILL, SWT.BEGINNING).create();

	}

	protected GridData createUserPulldownPartLayout() {
		return GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(false, false).hint(CC_FIELD_WIDTH, SWT.DEFAULT)
				.create();
	}

	protected String getShareTaskInputLabel() {
		return Messages.SharingCCEditor_CC;
	}

	public Composite getCollaboratorsComposite() {
		return collaboratorsComposite;
	}

	/**
	 * Does nothing unless the Add button is enabled. After the user confirms, the text goes to
	 * addEmails as typed, and the field is cleared before the returned addresses are shown.
	 */
	public void addValidNotAddedEmail() {
		if (hasValidNotAddedEmail()) {
			boolean add = MessageDialog
					.openQuestion(WorkbenchUtil.getShell(), Messages.SharingCCEditor_Add_Collaborator,
							NLS.bind(Messages.SharingCCEditor_Would_you_like_to_add_X_to_the_list_of_collaborators,
									addCollaboratorText.getText()));
			if (add) {
				Set<String> emails = parentEditor.addEmails(addCollaboratorText.getText());
				addCollaboratorText.setText("");
				showPeople(emails);
			}
		}
	}

	/**
	 * Returns the cached composite when this email already has a control, so repeated adds never
	 * build duplicates. Otherwise the control gets three columns plus the parent editor's extra
	 * count (for example, 3 + 2 = 5 columns) and opens a dialog when clicked.
	 */
	protected Composite createSinglePersonControl(final Person collaborator) {
		PersonControl personControl = createdPeople.get(collaborator.getEmail());
		if (personControl != null) {
			return personControl.getPersonComposite();
		}

		int numberOfColumns = 3;
		numberOfColumns += parentEditor.numberOfAdditionalPeopleControls(collaborator);

		personControl = new PersonControl(SharingCCEditor.this, collaborator, labelProvider, toolkit);
		personControl.setShouldShowDialogOnClick(true);
		createdPeople.put(collaborator.getEmail(), personControl);

		return personControl.createControl(collaboratorsComposite, numberOfColumns);

	}

	public void refresh() {
		// Skips layout quietly when createControl has not run or the widgets are disposed, so
		// callers need no checks of their own.
		if (editorPage == null || mainComposite == null || mainComposite.isDisposed() || collaboratorsComposite == null
				|| collaboratorsComposite.isDisposed()) {
			return;
		}
		mainComposite.layout(true);
		collaboratorsComposite.layout(true);
		editorPage.reflow();
	}

	/**
	 * Reports the validator's last decision through the button state instead of checking the text
	 * again.
	 */
	public boolean hasValidNotAddedEmail() {
		return addButton.getEnabled();
	}

	private DecoratingLabelProvider createLabelProvider() {
		// The base icon marks whether the person is the local user. Overlays are chosen in the
		// order reporter, newly added, existing CC, so a reporter who is also a CC shows the
		// reporter overlay.
		LabelProvider labelProvider = new LabelProvider() {

			@Override
			public Image getImage(Object element) {

				ImageDescriptor baseImage = null;
				if (((Person) element).getEmail().equals(parentEditor.getLocalUserName())) {
					baseImage = TasktopCommonsImages.PERSON_ME_LEFT_ALIGNED;
				} else {
					baseImage = TasktopCommonsImages.PERSON_LEFT_ALIGNED;
				}

				if (element instanceof Person) {

					if (((Person) element).hasRole(Role.REPORTER)) {
						return CommonImages.getImageWithOverlay(baseImage, TasktopCommonsImages.OVERLAY_REPORTER,
								false, false);
					} else if (((Person) element).hasRole(Role.NEW_CC)) {
						return CommonImages.getImageWithOverlay(baseImage, TasktopCommonsImages.OVERLAY_NEW, false,
								false);
					} else if (((Person) element).hasRole(Role.CC)) {
						return CommonImages.getImageWithOverlay(baseImage, CommonImages.OVERLAY_CLEAR, false, false);
					}
				}

				// Elements with none of the three roles get no image.
				return null;
			}

			@Override
			public String getText(Object element) {
				// Shows the real name the parent editor maps from the email.
				return parentEditor.getRealName(((Person) element).getEmail());
			}

		};

		// The decorator leaves text unchanged, and its null image makes DecoratingLabelProvider
		// keep the base image.
		return new DecoratingLabelProvider(labelProvider, new ILabelDecorator() {

			public void removeListener(ILabelProviderListener listener) {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void dispose() {
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public String decorateText(String text, Object element) {
				return text;
			}

			public Image decorateImage(Image image, Object element) {
				return null;
			}
		});
	}

	/**
	 * Each returned address is shown as a new CC. When a control for that address is already
	 * cached, the cached control and its own Person are shown, and the fresh NEW_CC Person is
	 * dropped.
	 */
	private void showPeople(Set<String> emails) {
		for (String email : emails) {
			Person collaborator = new Person(email);
			collaborator.addRole(Role.NEW_CC);
			showSinglePerson(collaborator);
		}
	}

	/**
	 * A fresh default RowData replaces the zero-size data set by hideSinglePerson, so a previously
	 * hidden person becomes visible again.
	 */
	private void showSinglePerson(Person collaborator) {
		Composite personControl = createSinglePersonControl(collaborator);
		personControl.setVisible(true);
		RowData rd = new RowData();
		personControl.setLayoutData(rd);
		refresh();

	}

	/**
	 * Unknown emails are ignored. A reporter keeps the control and only loses the CC and NEW_CC
	 * roles, so the icon updates. Anyone else is collapsed to a zero-size, invisible slot but
	 * stays in createdPeople for reuse.
	 */
	public void hideSinglePerson(String email) {
		PersonControl personControl = createdPeople.get(email);
		if (personControl != null) {
			Person collaborator = personControl.getCollaborator();
			if (collaborator.hasRole(Role.REPORTER)) {
				if (collaborator.hasRole(Role.CC) || collaborator.hasRole(Role.NEW_CC)) {
					collaborator.removeRole(Role.CC);
					collaborator.removeRole(Role.NEW_CC);
					personControl.update();
				}
				return;
			}

			Composite removed = personControl.getPersonComposite();
			if (removed != null) {
				RowData rd = new RowData();
				rd.width = 0;
				rd.height = 0;
				removed.setLayoutData(rd);
				removed.setVisible(false);
				refresh();
			}
		}
	}

	/**
	 * Colors each cached control and its direct children, hidden ones included; deeper descendants
	 * keep their own background.
	 */
	public void decorateIncoming(Color color) {
		if (collaboratorsComposite == null || collaboratorsComposite.isDisposed()) {
			return;
		}

		for (PersonControl personControl : createdPeople.values()) {
			Composite personComposite = personControl.getPersonComposite();
			personComposite.setBackground(color);
			for (Control kid : personComposite.getChildren()) {
				kid.setBackground(color);
			}
		}
	}

	/**
	 * Shared path for Enter, the Add button and accepted proposals. getUserIdFromInput maps the
	 * text first. A parent editor implementing ISharingEditorParentEditor2 can then veto the add,
	 * and the false return tells the Enter handler to leave the popup open.
	 */
	private boolean onAddCC() {
		String addEmails = getUserIdFromInput(addCollaboratorText.getText());
		if (parentEditor instanceof ISharingEditorParentEditor2) {
			if (!((ISharingEditorParentEditor2) parentEditor).canAddPeople(addEmails)) {
				return false;
			}
		}

		return onAddCC(addEmails);
	}

	/**
	 * Always returns true once reached. The reporter already has a control, so that address is
	 * taken out of the set to avoid a second control, and the existing one gains NEW_CC instead.
	 * For example, adding the reporter plus one other address shows only the other as new.
	 */
	public boolean onAddCC(String addEmails) {

		Set<String> emails = parentEditor.addEmails(addEmails);
		if (parentEditor.getReporter() != null) {
			String reporterEmail = parentEditor.getReporter().getEmail();
			if (emails.remove(reporterEmail)) {
				if (createdPeople.get(reporterEmail) != null) {
					PersonControl personControl = createdPeople.get(reporterEmail);
					personControl.getCollaborator().addRole(Role.NEW_CC);
					personControl.update();
				}
			}
		}
		// Proposals are disabled while the field is cleared, so the text change does not trigger
		// auto-activation; the previous enabled state is then restored.
		if (collaboratorsTextContentProposalAdapter != null) {
			boolean enabled = collaboratorsTextContentProposalAdapter.isEnabled();
			collaboratorsTextContentProposalAdapter.setEnabled(false);
			collaboratorsTextContentProposalAdapter.getControlContentAdapter()
					.setControlContents(addCollaboratorText, "", 0);
			collaboratorsTextContentProposalAdapter.setEnabled(enabled);
		} else {
			addCollaboratorText.setText("");
		}

		showPeople(emails);
		return true;
	}

	private void initContentProposalAdapter() {
		// The parent editor may return null. In that case the pulldown gets no provider, but the
		// validator is still attached with a null adapter.
		collaboratorsTextContentProposalAdapter = parentEditor.createContentProposal(addCollaboratorText,
				shouldFilterContentProposals());
		if (collaboratorsTextContentProposalAdapter != null) {
			addUserPulldownPart.setProposalProvider(collaboratorsTextContentProposalAdapter);
			collaboratorsTextContentProposalAdapter.addContentProposalListener(new IContentProposalListener() {

				@Override
				public void proposalAccepted(IContentProposal proposal) {
					onAddCC();
				}
			});
		}
		// Attaches validation decorations to the pulldown's decorated control and ties the Add
		// button's enabled state to the validation result.
		TasksUsernameValidator.createValidatorWithDecorations(addCollaboratorText, addCCToDecorateWidget, addButton,
				parentEditor, collaboratorsTextContentProposalAdapter, true, true,
				LoginKindExtensionPointReader.getLoginType(connectorKind));
	}

	/**
	 * Subclasses return true to have proposals filtered; the value is passed to the parent editor
	 * when the adapter is built.
	 */
	protected boolean shouldFilterContentProposals() {
		return false;
	}

	public static boolean isLinux() {
		return Platform.getOS().equals(Platform.OS_LINUX);
	}

	public ISharingEditorParentEditor getParentEditor() {
		return parentEditor;
	}

	/**
	 * Returns the text unchanged; subclasses override it to turn the input into the id passed to
	 * addEmails.
	 */
	protected String getUserIdFromInput(String text) {
		return text;
	}

	/**
	 * Needs an adapter to exist, so call it only after createControl has produced one.
	 */
	public void setContentProposalProvider(IContentProposalProvider proposalProvider) {
		collaboratorsTextContentProposalAdapter.setContentProposalProvider(proposalProvider);
	}
}
