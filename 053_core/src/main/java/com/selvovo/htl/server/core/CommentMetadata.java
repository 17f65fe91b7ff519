/*
 * Holds per-comment metadata, an id and an incoming flag, as a mutable bean.
 */
package com.selvovo.htl.server.core;

/**
 * Contains the metadata for a {@link Comment}
 */
public class CommentMetadata {

	private String id;
	/**
	 * Defaults to false until setHasIncoming is called.
	 */
	private boolean hasIncoming;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isHasIncoming() {
		return hasIncoming;
	}

	public void setHasIncoming(boolean hasIncoming) {
		this.hasIncoming = hasIncoming;
	}

}
