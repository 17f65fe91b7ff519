/*
 * Builds a collapsible task-editor section for the people on a task: an owner field, optional
 * due-date and QA-contact fields, and the CC (collaborators) editor, all placed in one grid.
 * createControl drives everything: it finds or creates the CC attribute and creates the CC editor
 * first, then builds the person fields through addAttributeWithPullDown, which links each one to
 * that editor. It then lays out the CC editor, or posts a refresh warning if none was made. When
 * the CC editor exists, a header summary with the owner icon and a collaborator count is added,
 * and it is visible only while the section is collapsed. The show flags are read only inside
 * createControl, so they must be set before it runs; the attribute ids and the owner editor
 * factory can be overridden.
 */
package com.selvovo.commons.ui.editors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.ui.editors.DateAttributeEditor;
import org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class RepositorySharingPart extends AbstractTaskEditorPart implements IExpansionListener {

	/**
	 * Width hint, in pixels, shared by the owner and QA-contact fields so both person fields line
	 * up at the same width.
	 */
	private static final int PERSON_FIELD_WIDTH = 154;

	private static final String COLLABORATORS_LABEL_SHORT_BEGINNING = Messages.RepositorySharingPart_Sharing_with_;

	private static final String COLLABORATORS_LABEL_SHORT_END = Messages.RepositorySharingPart_person;

	private static final String COLLABORATORS_LABEL_SHORT_END_PLURAL = Messages.RepositorySharingPart_people;

	private static final String COLLABORATORS_LABEL_NOT_SHARED = Messages.RepositorySharingPart_Task_is_not_shared;

	@Deprecated
	public static final String SHARING_SECTION_LABEL = "Collaborators"; //$NON-NLS-1$

	public static final String SHARING_SECTION_LABEL_I10N = Messages.RepositorySharingPart_Collaborators;

	private Section section;

	/**
	 * Header composite holding the owner icon and the collaborator summary; it is created only in
	 * createStatusBar, that is, only when the CC editor exists.
	 */
	private Composite textClient;

	private SharingCCAttributeEditor sharingCCEditor;

	private OwnerAttributeEditor ownerAttributeEditor;

	private OwnerAttributeEditor qaContactAttributeEditor;

	/**
	 * Both flags take effect only if set before createControl, because that is the only place they
	 * are read.
	 */
	private boolean showQaContact = false;

	private boolean showDueDate = true;

	public RepositorySharingPart() {
		setPartName(Messages.RepositorySharingPart_Team_Part);
	}

	public void setShowQaContact(boolean showQaContact) {
		this.showQaContact = showQaContact;
	}

	public void setShowDueDate(boolean showDueDate) {
		this.showDueDate = showDueDate;
	}

	public Section getSection() {
		return section;
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		section = createSection(parent, toolkit, true);
		section.setText(SHARING_SECTION_LABEL_I10N);
		GridLayoutFactory.fillDefaults().applyTo(section);

		TaskAttribute attribute = getCCAttribute();

		Composite sectionControl = toolkit.createComposite(section);
		GridLayout createSectionClientLayout = EditorUtil.createSectionClientLayout();
		// On the first build sharingCCEditor is still null here, so getNumColumns returns 4. The
		// value is computed again further down, once the CC editor exists.
		createSectionClientLayout.numColumns = getNumColumns();
		createSectionClientLayout.makeColumnsEqualWidth = false;
		createSectionClientLayout.horizontalSpacing = 10;
		createSectionClientLayout.verticalSpacing = 10;
		sectionControl.setLayout(createSectionClientLayout);

		Hyperlink ownerLabel = toolkit.createHyperlink(sectionControl, Messages.RepositorySharingPart_Owner, SWT.NONE);
		ownerLabel.setBackground(sectionControl.getBackground());
		ownerLabel.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		GridDataFactory.fillDefaults().applyTo(ownerLabel);
		// Clicking the label opens the owner field's proposal popup; the null check covers a click
		// before the editor is assigned.
		ownerLabel.setToolTipText(Messages.RepositorySharingPart_Select_Collaborators_to_Add);

		ownerLabel.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				if (ownerAttributeEditor != null) {
					ownerAttributeEditor.forceOpenProposalPopup();
				}
			}
		});

		TaskAttribute assignedTo = getOwnerAttribute();

		// The CC editor is created before either person field is built, because
		// addAttributeWithPullDown links each owner editor to it when it exists.
		sharingCCEditor = (SharingCCAttributeEditor) createAttributeEditor(attribute);

		ownerAttributeEditor = addAttributeWithPullDown(sectionControl, toolkit, getModel(), assignedTo);

		Control attributeEditorControl = ownerAttributeEditor.getControl();

		// Uses the overridable layout hook so subclasses can size the owner field differently from
		// the QA field.
		attributeEditorControl.setLayoutData(createOwnerAttributeEditorLayout());

		// The due-date label and control fill the two cells after the owner label and field in the
		// owner row.
		if (showDueDate) {
			TaskAttribute dueDate = getTaskData().getRoot().getMappedAttribute(TaskAttribute.DATE_DUE);
			if (dueDate != null) {
				AbstractAttributeEditor attributEditor = addDueDateAttribute(sectionControl, toolkit, dueDate);
				if (attributEditor != null) {
					toolkit.paintBordersFor((Composite) attributEditor.getControl());
				}
			}
		}

		TaskAttribute qaAttribute = getTaskData().getRoot().getMappedAttribute(getQAAttributeId());
		// The QA row is built only if the flag is on and the task data maps the QA attribute id.
		if (showQaContact && qaAttribute != null) {
			Hyperlink qaLabel = toolkit.createHyperlink(sectionControl, qaAttribute.getMetaData().getLabel(), SWT.NONE);
			qaLabel.setBackground(sectionControl.getBackground());
			qaLabel.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
			GridDataFactory.fillDefaults().applyTo(qaLabel);
			qaLabel.setToolTipText(Messages.RepositorySharingPart_Select_Collaborators_to_Add);

			qaLabel.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					if (qaContactAttributeEditor != null) {
						qaContactAttributeEditor.forceOpenProposalPopup();
					}
				}
			});
			qaContactAttributeEditor = addAttributeWithPullDown(sectionControl, toolkit, getModel(), qaAttribute);
			Control qaAttributeEditorControl = qaContactAttributeEditor.getControl();

			GridDataFactory.fillDefaults().hint(PERSON_FIELD_WIDTH, SWT.DEFAULT).applyTo(qaAttributeEditorControl);

			// These two blank labels pad the QA row out to four cells: link, field, blank, blank.
			toolkit.createLabel(sectionControl, " "); //$NON-NLS-1$
			toolkit.createLabel(sectionControl, " "); //$NON-NLS-1$
		}

		// Recomputed now that sharingCCEditor is known. For example, with a CC editor and
		// showDueDate false the grid becomes 6 columns; in every other case it stays at 4.
		createSectionClientLayout.numColumns = getNumColumns();

		if (sharingCCEditor != null) {

			Composite sharingCCComposite = sectionControl;
			sharingCCEditor.setEditorPage(getTaskEditorPage());
			sharingCCEditor.createControl(sharingCCComposite, toolkit);
			getTaskEditorPage().getAttributeEditorToolkit().adapt(sharingCCEditor);
			// For a new task, the CC control takes the parent's background instead of the
			// toolkit's.
			if (getTaskData().isNew()) {
				sharingCCEditor.getControl().setBackground(parent.getBackground());
			}
			createStatusBar(toolkit, sharingCCEditor);
			toolkit.paintBordersFor((Composite) sharingCCEditor.getControl());
		} else {
			// When no CC editor could be created, the editor header shows a warning whose link
			// reloads the form content.
			getTaskEditorPage().getEditor().setMessage(Messages.RepositorySharingPart_Refresh_to_get_the_latest_task_data,
					IMessageProvider.WARNING, new IHyperlinkListener() {
						public void linkExited(HyperlinkEvent e) {
						}

						public void linkEntered(HyperlinkEvent e) {
						}

						public void linkActivated(HyperlinkEvent e) {
							getTaskEditorPage().refreshFormContent();
						}

					});
		}

		toolkit.paintBordersFor(sectionControl);
		section.setClient(sectionControl);

		setSection(toolkit, section);
		setControl(section);

		// The section does not take extra horizontal space but stretches vertically to fill its
		// cell.
		GridDataFactory.fillDefaults().grab(false, true).applyTo(section);

	}

	/**
	 * Looks up the owner through getOwnerAttributeId, so subclasses that change that id also
	 * change which attribute the owner field edits.
	 */
	protected TaskAttribute getOwnerAttribute() {
		return getTaskData().getRoot().getMappedAttribute(getOwnerAttributeId());
	}

	protected GridData createOwnerAttributeEditorLayout() {
		return GridDataFactory.fillDefaults().hint(PERSON_FIELD_WIDTH, SWT.DEFAULT).create();
	}

	protected int getNumColumns() {
		// Six columns only when a CC editor exists and the due date is hidden; otherwise four.
		return sharingCCEditor != null && !showDueDate ? 6 : 4;
	}

	private void createStatusBar(FormToolkit toolkit, SharingCCAttributeEditor editor) {
		textClient = toolkit.createComposite(section);
		// A null background lets the header composite show the section title's background.
		textClient.setBackground(null);

		RowLayout rowLayout = new RowLayout();
		rowLayout.marginLeft = 20;
		rowLayout.marginTop = 1;
		rowLayout.marginBottom = 1;
		EditorUtil.center(rowLayout);

		textClient.setLayout(rowLayout);

		Label icon = toolkit.createLabel(textClient, ""); //$NON-NLS-1$
		icon.setImage(getCurrentOwnerImage());
		// The tooltip names the owner unless the repository user is the owner.
		if (ownedByUser()) {
			icon.setToolTipText(Messages.RepositorySharingPart_You_own_this_task);
		} else {
			icon.setToolTipText(Messages.RepositorySharingPart_Task_owned_by + getOwnerName());
		}
		icon.setBackground(null);

		final Label label;
		// Example: collaborators {alice, bob, me} with repository user "me" gives a count of 2 and
		// the plural suffix. A set holding only the user gives 0 and the not-shared label.
		int peopleCount = getPeopleCount(editor);
		if (peopleCount < 1) {
			label = toolkit.createLabel(textClient, COLLABORATORS_LABEL_NOT_SHARED);
		} else if (peopleCount == 1) {
			label = toolkit.createLabel(textClient, COLLABORATORS_LABEL_SHORT_BEGINNING + peopleCount
					+ COLLABORATORS_LABEL_SHORT_END);
		} else {
			label = toolkit.createLabel(textClient, COLLABORATORS_LABEL_SHORT_BEGINNING + peopleCount
					+ COLLABORATORS_LABEL_SHORT_END_PLURAL);

		}
		String currentCollaborators = getCurrentCollaborators(editor);
		// The tooltip lists everyone, the repository user included, even when the count above
		// excludes them.
		if (currentCollaborators.trim().equals("")) { //$NON-NLS-1$
			label.setToolTipText(Messages.RepositorySharingPart_Task_not_currently_being_shared);
		} else {
			label.setToolTipText(Messages.RepositorySharingPart_Sharing_with_linebreak + currentCollaborators);
		}
		label.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		label.setBackground(null);

		toolkit.paintBordersFor(textClient);
		section.setTextClient(textClient);
		// Each expansion event carries the new state, so the summary hides while expanding and
		// shows while collapsing. The next line sets the starting visibility to match.
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanging(ExpansionEvent e) {
				textClient.setVisible(!e.getState());
			}
		});
		textClient.setVisible(!section.isExpanded());
	}

	private boolean ownedByUser() {
		String ownerName = getOwnerName();
		String user = getModel().getTaskRepository().getUserName();
		// Returns false if either name is null; otherwise it is an exact, case-sensitive match.
		return (user != null && ownerName != null && user.equals(ownerName));
	}

	private String getOwnerName() {
		TaskAttribute owner = getModel().getTaskData().getRoot().getMappedAttribute(TaskAttribute.USER_ASSIGNED);
		return owner.getValue();
	}

	private Image getCurrentOwnerImage() {
		// The icon is PERSON_ME when the current user owns the task and PERSON otherwise.
		return ownedByUser() ? CommonImages.getImage(CommonImages.PERSON_ME) : CommonImages.getImage(CommonImages.PERSON);
	}

	private String getCurrentCollaborators(SharingCCAttributeEditor editor) {
		Set<String> currentCollaborators = editor.getCurrentCollaborators();
		List<String> sortedCollaborators = new ArrayList<String>(currentCollaborators);
		// Sorting ignores case. Example: {"bob", "Alice"} becomes "  Alice\n  bob"; the trailing
		// newline is cut off below, and an empty set yields "".
		Collections.sort(sortedCollaborators, String.CASE_INSENSITIVE_ORDER);
		StringBuilder stringList = new StringBuilder();
		for (String person : sortedCollaborators) {
			stringList.append("  " + person + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (stringList.toString().length() == 0) {
			return ""; //$NON-NLS-1$
		}
		return stringList.toString().substring(0, stringList.toString().length() - 1);
	}

	private int getPeopleCount(SharingCCAttributeEditor editor) {
		Set<String> currentCollaborators = editor.getCurrentCollaborators();
		// The repository user is left out of the count when they are among the collaborators.
		if (currentCollaborators.contains(getModel().getTaskRepository().getUserName())) {
			return currentCollaborators.size() - 1;
		} else {
			return currentCollaborators.size();
		}
	}

	private TaskAttribute getCCAttribute() {
		// If the task data lacks the CC attribute, a mapped one is created, so the caller always
		// receives a non-null attribute; the hook below runs only on that creation path.
		TaskAttribute attribute = getTaskData().getRoot().getAttribute(getCCAttributeId());
		if (attribute == null) {
			attribute = getTaskData().getRoot().createMappedAttribute(getCCAttributeId());
			configureRemoveCCAttribute(attribute);
		}
		return attribute;
	}

	/**
	 * Hook for subclasses to set up a freshly created CC attribute; here it does nothing.
	 */
	protected void configureRemoveCCAttribute(TaskAttribute attribute) {
		// nothing
	}

	public void expansionStateChanged(ExpansionEvent e) {
		boolean expanded = e.getState();
		// The section only follows the event's expanded state when the two differ, which avoids
		// re-setting a state it already has; the header summary is hidden whenever the section
		// ends up expanded.
		if (getSection().isExpanded() != expanded) {
			getSection().setExpanded(expanded);
			textClient.setVisible(!e.getState());
		}
	}

	public void expansionStateChanging(ExpansionEvent e) {
		// We don't capture the focus in this method
	}

	@Override
	public void refresh() {
		super.refresh();
		// Re-packing resizes the section to fit controls whose contents may have changed; the
		// guard skips a section that is not yet built or is already disposed.
		if (section != null && !section.isDisposed()) {
			section.pack(true);
			section.redraw();
		}
	}

	protected OwnerAttributeEditor addAttributeWithPullDown(Composite parent, FormToolkit toolkit, TaskDataModel model,
			TaskAttribute attribute) {
		OwnerAttributeEditor ttributeEditor = createOwnerAttributeEditor(model, attribute);

		// The link is made only if the CC editor already exists, which is why createControl builds
		// the CC editor before the person fields.
		if (sharingCCEditor != null) {
			ttributeEditor.setSharingCCAttributeEditor(sharingCCEditor);
		}
		ttributeEditor.createControl(parent, toolkit);
		getTaskEditorPage().getAttributeEditorToolkit().adapt(ttributeEditor);

		return ttributeEditor;
	}

	/**
	 * Factory hook: subclasses may return their own OwnerAttributeEditor subtype for both the
	 * owner and QA fields.
	 */
	protected OwnerAttributeEditor createOwnerAttributeEditor(TaskDataModel model, TaskAttribute attribute) {
		return new OwnerAttributeEditor(model, attribute);
	}

	public SharingCCAttributeEditor getSharingCCEditor() {
		return sharingCCEditor;
	}

	private AbstractAttributeEditor addDueDateAttribute(Composite parent, FormToolkit toolkit, TaskAttribute attribute) {
		AbstractAttributeEditor editor = createAttributeEditor(attribute);
		if (editor != null) {
			editor.setReadOnly(false);
			editor.setDecorationEnabled(false);
			// The label fills its cell horizontally and is centred vertically, so it lines up with
			// the date control beside it.
			editor.createLabelControl(parent, toolkit);
			GridDataFactory.fillDefaults()
					.align(SWT.FILL, SWT.CENTER)
					.applyTo(editor.getLabelControl());

			// Date editors show the date only, without the time.
			if (editor instanceof DateAttributeEditor) {
				((DateAttributeEditor) editor).setShowTime(false);
			}
			editor.createControl(parent, toolkit);
			getTaskEditorPage().getAttributeEditorToolkit().adapt(editor);
			GridDataFactory.fillDefaults()
					.indent(2, 0)
					.hint(130, SWT.DEFAULT)
					.align(SWT.BEGINNING, SWT.FILL)
					.applyTo(editor.getControl());
		}
		// Borders are painted on the parent even when no editor was created.
		toolkit.paintBordersFor(parent);

		return editor;
	}

	public String getCCAttributeId() {
		return TaskAttribute.USER_CC;
	}

	public String getOwnerAttributeId() {
		return TaskAttribute.USER_ASSIGNED;
	}

	public String getQAAttributeId() {
		// Custom attribute id for the QA contact; when the task data has no attribute mapped to
		// it, the QA row is not built.
		return "com.selvovo.user.qa"; //$NON-NLS-1$
	}

}
