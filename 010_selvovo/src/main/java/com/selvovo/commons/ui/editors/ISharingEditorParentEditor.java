package com.selvovo.commons.ui.editors;

import java.util.Set;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Represents methods a {@link RepositorySharingPart} must call on its parent editor to get
 * task repository/task data specific-information 
 * 
 */
public interface ISharingEditorParentEditor {
	/**
	 * The returned set is built from the given text.
	 */
	Set<String> addEmails(String cctext);

	Person[] getCollaborators();

	int numberOfAdditionalPeopleControls(Person person);

	void createAdditionalPeopleControls(Person person, Control last, Composite parent,
			FormToolkit formToolkit);

	boolean canDelete(Person person);

	void remove(Set<String> emailsToRemove);

	String getLocalUserName();

	String getRealName(String name);

	Person getReporter();

	String getConnectorKind();

	TaskRepository getTaskRepository();

	Set<String> getAlreadyCCedEmails();

	TaskDataModel getModel();

	boolean addPersonClickAction(Hyperlink hyperlink, Person person);

	/**
	 * The returned adapter fits AbstractUserPulldownEditor.setProposalProvider, whose pulldown
	 * then toggles its popup.
	 */
	UserPulldownContentAssistCommandAdapter createContentProposal(Text text, boolean selectFirstProposal);

	/**
	 * Markes the attribute dirty such that it will be submitted with any operation that uses the model
	 */
	void markDirty();
}
