/*
 * Stand-in for the TFS SDK's ExternalLink (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class ExternalLink extends Link {

	private final String uri;

	public ExternalLink(RegisteredLinkType linkType, String uri, String comment) {
		super(linkType, comment);
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}

	@Override
	public String getDescription() {
		return uri;
	}
}
