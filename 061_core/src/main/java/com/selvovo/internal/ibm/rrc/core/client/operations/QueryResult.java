/*
 * Collects the artifact nodes of one batch across pages, together with the total reported by the
 * first page and the link to the next page. doBatchQuery loops while hasMore, and doQuery sets the
 * total once and the next page after each response.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Node;

public class QueryResult {
	private final List<Node> reqNodes = new ArrayList<Node>();
	private Integer totalCount = null;
	private String nextPage;

	public void add(Node n) throws CoreException {
		// Rejects a node once the list already holds totalCount nodes, so pages yielding more text
		// artifacts than the reported total fail with a CoreException.
		if (reqNodes.size() == totalCount) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.selvovo.ibm.rrc.core", 
					NLS.bind(
							Messages.QueryResult_AttemptToParseMoreResultsThanExpected,
							getTotalCount())));
		} else {
			reqNodes.add(n);
		}
	}

	public List<Node> getNodes() {
		return reqNodes;
	}

	public void setNextPage(String uri) {
		nextPage = uri;
	}

	public String getNextPageUri() {
		return nextPage;
	}

	public boolean hasMore() {
		return nextPage != null;
	}

	public void setTotal(Integer totalResultCount) {
		totalCount = totalResultCount;
	}

	public Integer getTotalCount() {
		return totalCount;
	}
}
