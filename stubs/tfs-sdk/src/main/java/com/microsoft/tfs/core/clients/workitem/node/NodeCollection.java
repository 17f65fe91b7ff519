/*
 * Stand-in for the TFS SDK's NodeCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.node;

import java.util.ArrayList;
import java.util.List;

public class NodeCollection {

	private final List<Node> nodes = new ArrayList<Node>();

	public void add(Node node) {
		nodes.add(node);
	}

	public Node[] getNodes() {
		return nodes.toArray(new Node[nodes.size()]);
	}
}
