/*
 * Stand-in for the TFS SDK's Link (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Link {

	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final int linkId = NEXT_ID.incrementAndGet();

	private final RegisteredLinkType linkType;

	private final String comment;

	protected Link(RegisteredLinkType linkType, String comment) {
		this.linkType = linkType;
		this.comment = comment;
	}

	public int getLinkID() {
		return linkId;
	}

	public RegisteredLinkType getLinkType() {
		return linkType;
	}

	public String getComment() {
		return comment;
	}

	public abstract String getDescription();
}
