package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A parser/decoder for a RRC collection request response.
 */
class GetRequirementsFromCollectionParser {

	protected final TaskRepository taskRepository;
	protected final Document document;
	/**
	 * A set, so an id listed twice is kept once.
	 */
	protected final Set<String> requirementIds = new HashSet<String>();

	public GetRequirementsFromCollectionParser(TaskRepository repository, Document document) {
		this.taskRepository = repository;
		this.document = document;
	}

	/**
	 * Read the requirement artifact nodes from the requested collection.
	 * 
	 * @param result
	 *            the utility object to be populated
	 */
	protected void getRequirementNodes(QueryResult result) throws CoreException {
		// Only formats ending in "Text" contribute nodes. Other formats, such as nested
		// collections, are skipped silently.
		NodeList formatNodes = document.getElementsByTagName("rmTypes:ArtifactFormat");
		for (int i = 0; i < formatNodes.getLength(); ++i) {
			Node formatNode = formatNodes.item(i);
			if (isRequirementFormat(formatNode)) {
				// Be flexible: simply find the ancestor requirement node
				// and let readRequirements() decide what to do.
				result.add(formatNode.getParentNode().getParentNode());
			}
		}
	}

	/**
	 * Read the identifier values from each collection requirement.
	 * 
	 * @param requirementNodes
	 *            the collection of requirement nodes decoded from the request response document
	 */
	protected void readRequirements(List<Node> requirementNodes) throws CoreException {
		for (Node requirementNode : requirementNodes) {
			String requirementId = null;
			NodeList childNodes = requirementNode.getChildNodes();
			// Stops at the first child that yields an id, so later children are ignored.
			for (int j = 0; j < childNodes.getLength() && requirementId == null; j++) {
				// Be flexible: use the identifier property from any node that
				// has it
				requirementId = getRequirementIdFromNode(childNodes.item(j));
			}
			// One requirement without an identifier fails the whole read. Ids added before it stay
			// in the set.
			if (requirementId == null) {
				throw new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR,
						"com.selvovo.ibm.rrc.core", 1,
						NLS.bind(Messages.QueryOperation_CouldNotQuery,
								Messages.GetRequirementsFromCollectionOperation_MissingIdentifier)));
			}
			requirementIds.add(requirementId);
		}
	}

	private String getRequirementIdFromNode(Node node) throws CoreException {
		// Whitespace between elements appears as text nodes and never carries an id.
		if (node.getNodeType() == Node.TEXT_NODE) {
			return null;
		}
		String attributeName = AbstractRRCOperation.getNormalizedNodeName(node);
		if (attributeName.equals("oslc_rm:uses")) {
			// Ignore text nodes
			Node subNode = node.getFirstChild();
			// Skips leading text to reach the first element. Only that element is checked for
			// dc:identifier.
			while (subNode != null && subNode.getNodeType() == Node.TEXT_NODE) {
				subNode = subNode.getNextSibling();
			}
			if (subNode == null) {
				return null;
			}
			node = subNode;
			attributeName = AbstractRRCOperation.getNormalizedNodeName(node);
			if (attributeName.equals("dc:identifier")) {
				return RRCTaskDataUtil.determineValue(node);
			}
		}
		return null;
	}

	protected boolean isRequirementFormat(Node formatNode) {
		return "Text".equals(getRequirementFormat(formatNode));
	}

	protected String getRequirementFormat(Node formatNode) {
		String formatUrl = formatNode.getAttributes().getNamedItem("rdf:resource").getNodeValue();
		Assert.isNotNull(formatUrl, NLS.bind("Expected a {0} node", "rmTypes:ArtifactFormat"));
		// Format url will be of form http://www.ibm.com/xmlns/rdm/types/#Text
		return StringUtils.substringAfterLast(formatUrl, "#");
	}

	public Integer getTotalResultCount() throws CoreException {
		return AbstractRRCOperation.getCountOfRequirementCollectionNodes(document);
	}

	public Set<String> getRequirementIds() {
		return requirementIds;
	}
}
