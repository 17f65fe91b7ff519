/*
 * Stand-in for the TFS SDK's Node (not served).
 */
package com.microsoft.tfs.core.clients.workitem.node;

public class Node {

	private final int id;

	private final String path;

	private final NodeCollection childNodes = new NodeCollection();

	public Node(int id, String path) {
		this.id = id;
		this.path = path;
	}

	public int getID() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public NodeCollection getChildNodes() {
		return childNodes;
	}
}
