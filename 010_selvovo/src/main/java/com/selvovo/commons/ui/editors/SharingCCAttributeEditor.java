/*
 * Edits a task's collaborator list, which is held in three task attributes: the current CC list, a
 * list of pending additions and a list of pending removals. Adding and removing people reads each
 * attribute as a set of trimmed addresses, moves addresses between the sets and writes all three
 * back, notifying the model so the change is tracked. getCollaborators merges those sets with the
 * reporter into role-tagged Person objects and sorts them for display. The controls are built by a
 * SharingCCEditor made in createControl, which calls back into this class. Methods that forward to
 * that editor need createControl to have run first.
 */
package com.selvovo.commons.ui.editors;

import com.selvovo.commons.core.IPersonNameProvider;
import com.selvovo.commons.ui.validators.MultipleUsernameValidator;
import com.selvovo.internal.commons.ui.FilteredPersonProposalProvider;
import com.selvovo.internal.commons.ui.PersonNameProviderExtensionPointReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.mylyn.internal.tasks.core.TaskComment;
import org.eclipse.mylyn.internal.tasks.ui.PersonProposalLabelProvider;
import org.eclipse.mylyn.internal.tasks.ui.PersonProposalProvider;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.themes.IThemeManager;

/**
 * A Collaborator attribute editor.
 */
public class SharingCCAttributeEditor extends AbstractAttributeEditor implements ISharingEditorParentEditor2 {

	/**
	 * Puts the reporter first, then pending additions, then everyone else, with case-insensitive
	 * toString order inside each group. For example, a reporter "zed" sorts before a new CC "amy",
	 * and a person who is both reporter and new CC sorts with the reporters, because the reporter
	 * check runs first.
	 */
	public class PeopleSorter implements Comparator<Person> {
		public int compare(Person e1, Person e2) {
			// group reporter and unsaved elements together
			if (e1 instanceof Person && e1.hasRole(Person.Role.REPORTER)) {
				if (!(e2 instanceof Person) || !e2.hasRole(Person.Role.REPORTER)) {
					return -1;
				}
			}
			if (e2 instanceof Person && e2.hasRole(Person.Role.REPORTER)) {
				if (!(e1 instanceof Person) || !e1.hasRole(Person.Role.REPORTER)) {
					return 1;
				}
			}
			if (e1 instanceof Person && e1.hasRole(Person.Role.NEW_CC)) {
				if (!(e2 instanceof Person) || !e2.hasRole(Person.Role.NEW_CC)) {
					return -1;
				}
			}
			if (e2 instanceof Person && e2.hasRole(Person.Role.NEW_CC)) {
				if (!(e1 instanceof Person) || !e1.hasRole(Person.Role.NEW_CC)) {
					return 1;
				}
			}

			// Reached only when both people fall in the same group, so "Ann" against "bob"
			// compares by name and gives a negative result.
			if (e1 instanceof Person && e2 instanceof Person) {
				Person one = e1;
				Person two = e2;
				String oneName = one.toString();
				String twoName = two.toString();
				return oneName.compareToIgnoreCase(twoName);
			} else {
				return 1;
			}
		}
	}

	/**
	 * When true, hasIncomingChanges reports true without asking the model, and decorate also
	 * paints the incoming background color.
	 */
	protected boolean hasIncomingPendingRequest = false;

	private SharingCCEditor sharingEditor;

	private AbstractTaskEditorPage editorPage;

	/**
	 * Read only on getReporter's fallback path, when the task has no reporter attribute yet.
	 */
	private boolean addReporterToCC;

	/**
	 * Only stored and returned by this class.
	 */
	private boolean promptToHideTasks;

	public SharingCCAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	public void setEditorPage(AbstractTaskEditorPage abstractTaskEditorPage) {
		this.editorPage = abstractTaskEditorPage;

	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		// editorPage is passed as it stands, so setEditorPage must be called before this to hand
		// the editor a page.
		sharingEditor = createSharingCCEditor(this, editorPage);
		Composite mainComposite = sharingEditor.createControl(parent, toolkit);
		// Disabling the parent composite makes all of the editor's child controls uneditable
		// together.
		if (isReadOnly()) {
			mainComposite.setEnabled(false);
		}
		this.setControl(mainComposite);
	}

	/**
	 * Factory hook that lets subclasses supply a different SharingCCEditor.
	 */
	protected SharingCCEditor createSharingCCEditor(SharingCCAttributeEditor sharingCCAttributeEditor,
			AbstractTaskEditorPage editorPage) {
		return new SharingCCEditor(sharingCCAttributeEditor, editorPage);
	}

	/**
	 * Builds one Person per address with every role that address holds. Example: CC {a,b},
	 * removals {b}, additions {c}, reporter a gives a with CC and REPORTER, and c with NEW_CC; b
	 * is left out. Sorting then gives a, c. getReporter may write task data as a side effect.
	 */
	public Person[] getCollaborators() {
		Map<String, Person> personByPersonKey = new HashMap<String, Person>();
		Set<String> ccs = getTrimmedAttributeValues(getCCAttributeId());
		Set<String> removeCCs = getTrimmedAttributeValues(getRemoveCCAttributeId());
		for (String email : ccs) {
			if (!removeCCs.contains(email)) {
				addPerson(personByPersonKey, email, Person.Role.CC);
			}
		}
		Person reporter = getReporter();
		if (reporter != null) {
			addPerson(personByPersonKey, reporter.getEmail(), Person.Role.REPORTER);
		}
		Set<String> newCcs = getTrimmedAttributeValues(getNewCCAttributeId());
		for (String email : newCcs) {
			addPerson(personByPersonKey, email, Person.Role.NEW_CC);
		}
		Person[] allPeople = personByPersonKey.values().toArray(new Person[personByPersonKey.size()]);
		Arrays.sort(allPeople, new PeopleSorter());
		return allPeople;
	}

	/**
	 * Merges repeated addresses into a single Person, so roles from several lists accumulate on
	 * one object instead of creating duplicates.
	 */
	private void addPerson(Map<String, Person> personMap, String email, Person.Role role) {
		Person person = personMap.get(email);
		if (person == null) {
			person = new Person(email);
			personMap.put(person.getEmail(), person);
		}
		person.addRole(role);
	}

	public void addValidNotAddedEmail() {
		sharingEditor.addValidNotAddedEmail();
	}

	/**
	 * Union of the CC list and pending additions; pending removals are not subtracted here.
	 */
	public Set<String> getAlreadyCCedEmails() {
		Set<String> alreadyCCed = getTrimmedAttributeValues(getCCAttributeId());
		alreadyCCed.addAll(getTrimmedAttributeValues(getNewCCAttributeId()));
		return alreadyCCed;
	}

	public String getLocalUserName() {
		return this.getModel().getTaskRepository().getUserName();
	}

	/**
	 * An address waiting to be removed goes back into CC, which cancels the removal; any other
	 * address becomes a pending addition. Example: removals {x} and adding {x,y} gives CC plus x,
	 * removals empty, additions plus y. All three attributes are written back even if unchanged.
	 */
	private void add(Set<String> emails) {
		Set<String> removeCc = getTrimmedAttributeValues(getRemoveCCAttributeId());
		Set<String> cc = getTrimmedAttributeValues(getCCAttributeId());
		Set<String> newCc = getTrimmedAttributeValues(getNewCCAttributeId());
		for (String email : emails) {
			if (removeCc.contains(email)) {
				removeCc.remove(email);
				cc.add(email);
			} else {
				newCc.add(email);
			}
		}
		setAttributeValues(cc, getCCAttributeId());
		setAttributeValues(newCc, getNewCCAttributeId());
		setAttributeValues(removeCc, getRemoveCCAttributeId());
	}

	/**
	 * Creates the attribute on first use so writes never fail for a missing key. The whole value
	 * list is replaced, in HashSet iteration order, and attributeChanged tells the model the
	 * attribute is dirty.
	 */
	private void setAttributeValues(Set<String> values, String key) {
		TaskAttribute root = getModel().getTaskData().getRoot();
		TaskAttribute attribute = root.getAttribute(key);
		if (attribute == null) {
			attribute = root.createMappedAttribute(key);
		}
		List<String> valuesList = new ArrayList<String>();
		valuesList.addAll(values);
		attribute.setValues(valuesList);
		getModel().attributeChanged(attribute);
	}

	/**
	 * Returns a new mutable set, empty if the attribute is missing, so callers can add and remove
	 * freely; nothing changes in the task until setAttributeValues writes it back. Trimming makes
	 * " a@x" and "a@x" one entry.
	 */
	protected Set<String> getTrimmedAttributeValues(String key) {
		TaskAttribute root = getModel().getTaskData().getRoot();
		TaskAttribute attribute = root.getAttribute(key);
		Set<String> emails = new HashSet<String>();
		if (attribute != null) {
			List<String> values = attribute.getValues();
			for (String email : values) {
				emails.add(email.trim());
			}
		}
		return emails;
	}

	/**
	 * A current CC moves to pending removals so the removal can be undone by add; a pending
	 * addition is simply dropped; an address in neither list is ignored. Example: CC {a},
	 * additions {b}, removing {a,b,c} leaves CC empty, removals {a}, additions empty.
	 */
	public void remove(Set<String> toRemove) {
		Set<String> removeCc = getTrimmedAttributeValues(getRemoveCCAttributeId());
		Set<String> cc = getTrimmedAttributeValues(getCCAttributeId());
		Set<String> newCc = getTrimmedAttributeValues(getNewCCAttributeId());
		for (String email : toRemove) {
			if (cc.contains(email)) {
				removeCc.add(email);
				cc.remove(email);
			} else {
				if (newCc.contains(email)) {
					newCc.remove(email);
				}
			}
		}
		setAttributeValues(cc, getCCAttributeId());
		setAttributeValues(newCc, getNewCCAttributeId());
		setAttributeValues(removeCc, getRemoveCCAttributeId());

	}

	/**
	 * Uses the reporter attribute whenever it exists, even with an empty value. Otherwise it falls
	 * back to the repository user name and stores it in a new reporter attribute, so later calls
	 * take the first branch. Returns null only when neither source exists.
	 */
	public Person getReporter() {
		TaskAttribute reporterAttribute = getModel().getTaskData().getRoot().getMappedAttribute(
				TaskAttribute.USER_REPORTER);
		if (reporterAttribute != null) {
			Person reportr = new Person(reporterAttribute.getValue());
			reportr.addRole(Person.Role.REPORTER);
			return reportr;
		}
		TaskRepository repository = getModel().getTaskRepository();
		if (repository != null) {
			String userName = repository.getUserName();
			if (userName != null) {
				Person reporter = new Person(userName);
				reporter.addRole(Person.Role.REPORTER);
				// If we are adding a reported to the CC list. also add them to the NEW_CC list so that
				// the decoration is set properly for pending people.
				if (addReporterToCC) {
					reporter.addRole(Person.Role.NEW_CC);
					// This writes all three CC attributes and fires change events, so a plain
					// getReporter call can modify the task data.
					add(Collections.singleton(reporter.getEmail()));
				}
				TaskAttribute attribute = getModel().getTaskData().getRoot().createMappedAttribute(
						TaskAttribute.USER_REPORTER);
				attribute.setValue(reporter.getEmail());
				getModel().attributeChanged(attribute);
				return reporter;
			}
		}
		return null;
	}

	public void decorateIncoming(Color color) {
		sharingEditor.decorateIncoming(color);

	}

	/**
	 * The pending-request flag takes precedence; otherwise the model decides for this editor's
	 * attribute.
	 */
	public boolean hasIncomingChanges(Color color) {
		if (hasIncomingPendingRequest) {
			return true;
		}
		return getModel().hasIncomingChanges(getTaskAttribute());
	}

	/**
	 * Combines the CC list, the reporter and the task owner, unless the owner is "local", and then
	 * drops the local user. Pending additions and removals are not considered.
	 */
	public Set<String> getCurrentCollaborators() {
		Set<String> ccs = getTrimmedAttributeValues(getCCAttributeId());
		Person reporter = getReporter();
		if (reporter != null) {
			ccs.add(reporter.getEmail());
		}
		String owner = getModel().getTask().getOwner();
		if (!"local".equals(owner)) {
			ccs.add(owner);
		}
		ccs.remove(getLocalUserName());
		return ccs;
	}

	public String getRealName(String userId) {
		IPersonNameProvider personNameProvider = PersonNameProviderExtensionPointReader
				.getPersonNameProvider(getConnectorKind());
		if (personNameProvider != null) {
			String prettyName = personNameProvider.getName(userId, this.getTaskRepository().getRepositoryUrl());
			if (prettyName != null && prettyName.trim().length() > 0) {
				return prettyName;
			}
		}

		TaskData taskData = getModel().getTaskData();

		String realName = getRealNameFromAttribute(userId, taskData, getOwnerAttributeId());
		if (realName == null) {
			realName = getRealNameFromAttribute(userId, taskData, TaskAttribute.USER_REPORTER);
		}
		if (realName != null) {
			return realName;
		}

		// Each comment attribute is turned into a TaskComment so the attribute mapper fills in its
		// author. The first author whose id matches wins.
		List<TaskAttribute> commentAttributes = taskData.getAttributeMapper()
				.getAttributesByType(taskData, TaskAttribute.TYPE_COMMENT);
		List<TaskComment> comments = new ArrayList<TaskComment>();
		for (TaskAttribute commentAttribute : commentAttributes) {
			TaskComment taskComment = new TaskComment(getTaskRepository(), getModel().getTask(), commentAttribute);
			taskData.getAttributeMapper().updateTaskComment(taskComment, commentAttribute);
			comments.add(taskComment);
		}
		for (TaskComment taskComment : comments) {
			IRepositoryPerson author = taskComment.getAuthor();
			if (author != null) {
				String name = author.getName();
				if (name != null && author.getPersonId().equals(userId)) {
					return removeEmailSuffix(name);
				}
			}

		}
		userId = removeEmailSuffix(userId);
		return userId;
	}

	/**
	 * Returns a name only when the person stored in that attribute has the same id; otherwise it
	 * returns null so the caller tries the next source.
	 */
	private String getRealNameFromAttribute(String userId, TaskData taskData, String attributeID) {
		TaskAttribute attribute = taskData.getRoot().getMappedAttribute(attributeID);
		IRepositoryPerson ownerPerson = (attribute == null) ? null : getAttributeMapper().getRepositoryPerson(attribute);
		if (ownerPerson != null) {
			String name = ownerPerson.getName();
			if (name != null && ownerPerson.getPersonId().equals(userId)) {
				return removeEmailSuffix(name);
			}
		}
		return null;
	}

	/**
	 * Cuts at the first "@", so "a.b@host" becomes "a.b"; text without "@" is returned unchanged.
	 */
	private String removeEmailSuffix(String userId) {
		int index = userId.indexOf("@");
		if (index != -1) {
			userId = userId.substring(0, index);
		}
		return userId;
	}

	/**
	 * After the standard decoration, a pending request adds the theme's incoming background color
	 * through the sharing editor.
	 */
	@Override
	public void decorate(Color color) {
		super.decorate(color);
		if (hasIncomingPendingRequest) {
			IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
			decorateIncoming(themeManager.getCurrentTheme().getColorRegistry()
					.get("org.eclipse.mylyn.tasks.ui.colors.incoming.background"));
		}
	}

	/**
	 * Splits on runs of commas and whitespace. A leading separator gives an empty first token,
	 * which is skipped: " a@x, b@y  c@z" gives {a@x, b@y, c@z}. No validation happens here.
	 * Returns the set that was passed to add.
	 */
	public Set<String> addEmails(String emailString) {
		Set<String> emails = new HashSet<String>();
		for (String email : emailString.split("[,\\s]+")) {
			if (email.length() == 0) {
				continue;
			}
			emails.add(email);
		}
		add(emails);
		return emails;
	}

	/**
	 * Deletable people get exactly one extra control; everyone else gets none.
	 */
	public int numberOfAdditionalPeopleControls(Person collaborator) {
		boolean canDelete = canDelete(collaborator);
		if (canDelete) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Only people on the CC list or the pending additions can be deleted, so a reporter on neither
	 * list cannot be removed.
	 */
	public boolean canDelete(Person collaborator) {
		if (!collaborator.getRoles().contains(Person.Role.CC) && !collaborator.getRoles().contains(Person.Role.NEW_CC)) {
			return false;
		}
		return true;
	}

	public String getConnectorKind() {
		return getModel().getTaskRepository().getConnectorKind();
	}

	public TaskRepository getTaskRepository() {
		return getModel().getTaskRepository();
	}

	/**
	 * Default is no click action; returning false leaves the hyperlink as it is.
	 */
	public boolean addPersonClickAction(Hyperlink personName, Person collaborator) {
		return false;
	}

	public void createAdditionalPeopleControls(Person collaborator, Control personName,
			Composite singlePersonComposite, FormToolkit toolkit) {

	}

	/**
	 * The option map comes from the connector's attribute mapper for this attribute, which
	 * requires a connector registered for the repository's kind. The filtered provider is given
	 * this editor, while the plain one uses only the repository URL, kind and options.
	 */
	public UserPulldownContentAssistCommandAdapter createContentProposal(Text addCollaboratorText, boolean filtered) {
		TaskRepository taskRepository = getModel().getTaskRepository();
		AbstractTaskDataHandler taskDataHandler = TasksUi.getRepositoryConnector(getConnectorKind())
				.getTaskDataHandler();
		IContentProposalProvider contentProposalProvider = null;
		Map<String, String> options = taskDataHandler.getAttributeMapper(taskRepository).getOptions(getTaskAttribute());
		if (filtered) {
			contentProposalProvider = getFilteredPersonProposalProvider(taskRepository, options);
		} else {
			contentProposalProvider = new PersonProposalProvider(taskRepository.getRepositoryUrl(),
					taskRepository.getConnectorKind(), options);
		}

		return createContentProposal(addCollaboratorText,
				contentProposalProvider);
	}

	protected FilteredPersonProposalProvider getFilteredPersonProposalProvider(TaskRepository taskRepository,
			Map<String, String> options) {
		return new FilteredPersonProposalProvider(this, taskRepository.getRepositoryUrl(),
				taskRepository.getConnectorKind(), options);
	}

	/**
	 * The accepted proposal replaces the field's text instead of inserting at the cursor. The
	 * adapter is bound to the standard content-assist command, and showContentAssistDecoration
	 * controls the field decoration.
	 */
	public UserPulldownContentAssistCommandAdapter createContentProposal(Text addCollaboratorText,
			IContentProposalProvider contentProposalProvider) {

		ILabelProvider labelPropsalProvider = new PersonProposalLabelProvider();

		UserPulldownContentAssistCommandAdapter collaboratorsTextContentProposalAdapter = new UserPulldownContentAssistCommandAdapter(
				addCollaboratorText, new TextContentAdapter(), contentProposalProvider,
				"org.eclipse.ui.edit.text.contentAssist.proposals", null, showContentAssistDecoration());
		collaboratorsTextContentProposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
		collaboratorsTextContentProposalAdapter.setLabelProvider(labelPropsalProvider);
		return collaboratorsTextContentProposalAdapter;
	}

	protected boolean showContentAssistDecoration() {
		return false;
	}

	/**
	 * New tasks are never decorated, and neither is an editor without a model or task data.
	 */
	@Override
	public boolean isDecorationEnabled() {
		if (getModel() != null && getModel().getTaskData() != null && !getModel().getTaskData().isNew()) {
			return super.isDecorationEnabled();
		}
		// no decoration if it is new
		return false;
	}

	/**
	 * Only the CC attribute fires a change; if the task has no CC attribute, nothing is marked.
	 */
	@Override
	public void markDirty() {
		TaskAttribute cc = getModel().getTaskData().getRoot().getMappedAttribute(getCCAttributeId());
		if (cc != null) {
			getModel().attributeChanged(cc);
		}
	}

	public String getCCAttributeId() {
		return TaskAttribute.USER_CC;
	}

	/**
	 * Pending removals and pending additions live under these keys; subclasses may override the
	 * ids.
	 */
	public String getRemoveCCAttributeId() {
		return "tasktop.cc.remove";
	}

	public String getNewCCAttributeId() {
		return "tasktop.cc.new";
	}

	public String getOwnerAttributeId() {
		return TaskAttribute.USER_ASSIGNED;
	}

	public IInputValidator getMutipleUsernameValidator(boolean multipleUsernames, boolean simpleName) {
		return new MultipleUsernameValidator(multipleUsernames, simpleName);
	}

	/**
	 * By default any input is accepted.
	 */
	public boolean canAddPeople(String emailString) {
		return true;
	}

	/**
	 * Needs createControl to have run, because sharingEditor is only assigned there.
	 */
	public void setContentProposalProvider(IContentProposalProvider contentProposalProvider) {
		sharingEditor.setContentProposalProvider(contentProposalProvider);
	}

	public void setAddReporterToCC(boolean addReporterToCC) {
		this.addReporterToCC = addReporterToCC;
	}

	public void setPromptToHideTasks(boolean promptToHideTasks) {
		this.promptToHideTasks = promptToHideTasks;
	}

	public boolean getPromptToHideTasks() {
		return promptToHideTasks;
	}

}
