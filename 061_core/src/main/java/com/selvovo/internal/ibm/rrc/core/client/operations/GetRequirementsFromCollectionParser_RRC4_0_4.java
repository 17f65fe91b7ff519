package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A parser/decoder for a RRC collection request response from RRC 4.0.4 servers.
 */
class GetRequirementsFromCollectionParser_RRC4_0_4 extends GetRequirementsFromCollectionParser {

	/**
	 * Captured once in the constructor. It is shared by the collection check and the total count.
	 */
	private final NodeList artifactTypeNodes;

	public GetRequirementsFromCollectionParser_RRC4_0_4(TaskRepository repository, Document document) {
		super(repository, document);
		artifactTypeNodes = document.getElementsByTagName("rmTypes:ArtifactFormat");
	}

	/**
	 * Read the requirement artifact nodes from the requested collection.
	 * 
	 * @param result
	 *            the utility object to be populated
	 */
	@Override
	protected void getRequirementNodes(QueryResult result) throws CoreException {
		// Validate we don't have a nested collection validating the oslc:Collection format nodes
		validateNoCollectionNodes();

		// Get the requirement identifier nodes - We will need to render the task data using the identifier nodes
		final NodeList identityNodes = document.getElementsByTagName("dcterms:identifier");
		// The identifier elements themselves are the results, not their requirement nodes.
		// readRequirements() reads each value directly.
		for (int i = 0; i < identityNodes.getLength(); ++i) {
			result.add(identityNodes.item(i));
		}
	}

	/**
	 * Read the identifier values from each collection requirement.
	 * 
	 * @param requirementNodes
	 *            the collection of requirement nodes decoded from the request response document
	 */
	@Override
	protected void readRequirements(List<Node> requirementNodes) throws CoreException {
		for (Node requirementNode : requirementNodes) {
			// Each node is already an identifier element, so its value is the id. The set drops
			// duplicates.
			requirementIds.add(RRCTaskDataUtil.determineValue(requirementNode));
		}
	}

	/**
	 * Validates we don't have a nested collection by validating the oslc:Collection format nodes
	 */
	private void validateNoCollectionNodes() throws CoreException {
		// A single Collection format fails the whole request before any node is added.
		for (int i = 0; i < artifactTypeNodes.getLength(); ++i) {
			final Node artifactTypeNode = artifactTypeNodes.item(i);
			if (isCollectionFormat(artifactTypeNode)) {
				throw new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR,
						"com.selvovo.ibm.rrc.core", 1,
						Messages.GetRequirementsFromCollectionOperation_ChildCollectionsAreNotSupported));
			}
		}
	}

	protected boolean isCollectionFormat(Node artifactTypeNode) {
		return "Collection".equals(getRequirementFormat(artifactTypeNode));
	}

	/**
	 * Counts every ArtifactFormat node, of any format. The operation compares this with 1 when
	 * choosing this parser.
	 */
	@Override
	public Integer getTotalResultCount() throws CoreException {
		// Count of artifact format nodes in the response
		return artifactTypeNodes.getLength();
	}
}
