/*
 * Turns the remote links attached to one Jira issue into WebLink objects. apply fetches them with
 * a single GET on the issue's remotelink resource. It copies the prototype once per link, fills
 * each copy through populateWebLink and returns the results sorted by their ID attribute. The
 * client, issue id and prototype are fixed at construction, and each apply call sends a new
 * request.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraApplication;
import com.selvovo.connector.atlassian.jira.model.JiraIcon;
import com.selvovo.connector.atlassian.jira.model.JiraObject;
import com.selvovo.connector.atlassian.jira.model.JiraRemoteLink;
import com.selvovo.connector.atlassian.jira.model.JiraStatus;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkSchema;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraWebLinkConverter {

	/**
	 * Orders links by their ID attribute compared as text, so "100" sorts before "20". A null link
	 * makes checkNotNull throw NullPointerException.
	 */
	static class JiraWebLinksComparator implements Comparator<WebLink> {
		
		@Override
		public int compare(@Nullable WebLink webLink1, @Nullable WebLink webLink2) {
			String id1 = (String)Preconditions.checkNotNull(webLink1).getAttributeChecked(WebLinkFields.ID);
			String id2 = (String)Preconditions.checkNotNull(webLink2).getAttributeChecked(WebLinkFields.ID);
			return id1.compareTo(id2);
		}

	}

	
	private final RestClient restClient;
	private final WebLink prototype;
	private final Long issueId;
	
	public JiraWebLinkConverter(RestClient restClient, Long issueId, WebLink prototype) {
		this.restClient = restClient;
		this.prototype = prototype;
		this.issueId = issueId;
	}
	
	/**
	 * An empty response array gives an empty list.
	 */
	public List<WebLink> apply() {
		RestRequest get = restClient.createGet("/issue/{issueId}/remotelink", new Object[] {issueId});
		JiraRemoteLink[] remoteLinks = (JiraRemoteLink[]) get.execute(JiraRemoteLink[].class).getPayload();
		
		List<WebLink> ret = new ArrayList<WebLink>();
		
		for (JiraRemoteLink remoteLink: remoteLinks) {
			// A fresh copy for each link keeps one link's attributes out of the next.
			WebLinkBuilder builder = prototype.copy();
			populateWebLink(builder, remoteLink);
			ret.add(builder.create());
		}
		
		// Sorting makes the returned order independent of the order the server sends.
		Collections.sort(ret, new JiraWebLinksComparator());
		
		return ret;
	}

	private void populateWebLink(WebLinkBuilder builder, JiraRemoteLink remoteLink) {
		builder.setAttribute(JiraWebLinkSchema.ID, remoteLink.getId());
		
		builder.setAttribute(JiraWebLinkCreationSchema.GLOBAL_ID, remoteLink.getGlobalId());
		builder.setAttribute(JiraWebLinkCreationSchema.RELATIONSHIP, remoteLink.getRelationship());
		
		// Application, icon, status and status icon are optional, and their attributes are simply
		// not set when absent.
		JiraApplication application = remoteLink.getApplication();
		if (application != null) {
			builder.setAttribute(JiraWebLinkCreationSchema.APPLICATION_TYPE, application.getType());
			builder.setAttribute(JiraWebLinkCreationSchema.APPLICATION_NAME, application.getName());
		}
		
		JiraObject object = remoteLink.getObject();
		// URL strings are converted through toUri, which passes null through.
		builder.setAttribute(JiraWebLinkCreationSchema.URL, toUri(object.getUrl()));
		builder.setAttribute(JiraWebLinkCreationSchema.TITLE, object.getTitle());
		builder.setAttribute(JiraWebLinkCreationSchema.SUMMARY, object.getSummary());
		
		JiraIcon icon = object.getIcon();
		if (icon != null) {
			builder.setAttribute(JiraWebLinkCreationSchema.ICON_URL, toUri(icon.getUrl16x16()));
			builder.setAttribute(JiraWebLinkCreationSchema.ICON_TITLE, icon.getTitle());
		}
		
		JiraStatus status = object.getStatus();
		if (status != null) {
			builder.setAttribute(JiraWebLinkCreationSchema.STATUS_RESOLVED, status.isResolved());
			JiraIcon statusIcon = status.getIcon();
			if (statusIcon != null) {
				builder.setAttribute(JiraWebLinkCreationSchema.STATUS_ICON_URL, toUri(statusIcon.getUrl16x16()));
				builder.setAttribute(JiraWebLinkCreationSchema.STATUS_ICON_TITLE, statusIcon.getTitle());
				builder.setAttribute(JiraWebLinkCreationSchema.STATUS_ICON_LINK, toUri(statusIcon.getLink()));
			}
		}
	}

	/**
	 * Null stays null, and a malformed string makes URI.create throw IllegalArgumentException.
	 */
	@Nullable
	private URI toUri(@Nullable String url) {
		return url == null ? null : URI.create(url);
	}

}
