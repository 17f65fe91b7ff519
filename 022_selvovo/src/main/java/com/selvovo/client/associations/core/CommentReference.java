/*
 * A TaskRelation subtype that passes its kind, connector kind and URL to TaskRelation and adds
 * nothing.
 */
package com.selvovo.client.associations.core;

/**
 * See {@link TaskRelationKind}
 * 
 */
public class CommentReference extends TaskRelation {

	public CommentReference(TaskRelationKind kind, String connectorKind, String url) {
		super(kind, connectorKind, url);
	}

}
