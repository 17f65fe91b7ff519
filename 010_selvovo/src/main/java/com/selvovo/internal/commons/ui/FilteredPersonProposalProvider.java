/*
 * Narrows person completion proposals for a CC field. It asks the base provider for its proposals,
 * then drops each one whose content string is already among the editor's current collaborators.
 */
package com.selvovo.internal.commons.ui;

import com.selvovo.commons.ui.editors.SharingCCAttributeEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.mylyn.internal.tasks.ui.PersonProposalProvider;

/**
 * Person proposal provider that leaves out people who are already collaborators.
 */
public class FilteredPersonProposalProvider extends PersonProposalProvider {

	private final SharingCCAttributeEditor ccAttributeEditor;

	public FilteredPersonProposalProvider(SharingCCAttributeEditor ccAttributeEditor, String repositoryUrl,
			String repositoryKind, Map<String, String> parameters) {
		super(repositoryUrl, repositoryKind, parameters);
		this.ccAttributeEditor = ccAttributeEditor;
	}

	@Override
	public IContentProposal[] getProposals(String contents, int position) {
		// The collaborator set is fetched on every request, so people added since the last request
		// are filtered as well.
		Set<String> collaborators = ccAttributeEditor.getCurrentCollaborators();
		List<IContentProposal> keepers = new ArrayList<IContentProposal>();
		IContentProposal[] proposals = super.getProposals(contents, position);

		for (IContentProposal proposal : proposals) {
			// Membership is tested with the set's contains on the proposal content. Surviving
			// proposals keep the base provider's order.
			if (!collaborators.contains(proposal.getContent())) {
				keepers.add(proposal);
			}
		}
		return keepers.toArray(new IContentProposal[keepers.size()]);
	}
}
