/*
 * Mirrors web-link changes of an artifact delta as Jira remote links on an issue. Each added link
 * becomes one POST whose body is built from the link's creation attributes. Each removed link
 * becomes one DELETE addressed by its stored id. The builder methods nest application, object,
 * icon and status parts, and each optional part is returned as null when all of its source
 * attributes are unset.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.WebLinksDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.atlassian.jira.model.JiraApplication;
import com.selvovo.connector.atlassian.jira.model.JiraIcon;
import com.selvovo.connector.atlassian.jira.model.JiraObject;
import com.selvovo.connector.atlassian.jira.model.JiraRemoteLink;
import com.selvovo.connector.atlassian.jira.model.JiraStatus;
import com.selvovo.connector.atlassian.jira.rest.JiraEntityRequestProcessor;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkCreationSchema;

import java.net.URI;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class JiraWebLinkUpdater {
    private final RestClient restClient;

    public JiraWebLinkUpdater(RestClient restClient) {
        // A null client fails here at construction; all requests are made on the client returned
        // by with, which carries the Jira entity request processor.
        this.restClient = Preconditions.checkNotNull(restClient).with(new JiraEntityRequestProcessor());
    }

    public void update(Long issueId, ArtifactDelta artifactDelta) {

        Artifact artifact = artifactDelta.toArtifact();
        Field<List<WebLink>> field = artifact.getSchema().getField(JiraFieldTemplates.WEB_LINKS);

        // When the schema lacks the web-links field, the method returns before getWebLinksDelta is
        // called.
        if (field == null) {
            // if the field isn't present, do nothing
            return;
        }
        WebLinksDelta webLinksDelta = artifactDelta.getWebLinksDelta(field);

        // Additions are sent before removals, one request per link.
        for (WebLink webLink : webLinksDelta.getNewValues()) {
            JiraRemoteLink remoteLink = createRemoteLink(webLink);
            RestRequest req = restClient.createPost("/issue/{issueId}/remotelink", issueId);
            req.execute(Void.class, remoteLink);
        }

        for (WebLink webLink : webLinksDelta.getRemovedValues()) {
            // A removed link must carry its id, because the DELETE path is built from it.
            String id = webLink.getAttributeChecked(WebLinkFields.ID);

            RestRequest req = restClient.createDelete("/issue/{issueId}/remotelink/{linkId}",
                    new Object[] { issueId, id });
            req.execute(Void.class);
        }

    }

    private JiraRemoteLink createRemoteLink(WebLink webLink) {

        String globalId = webLink.getAttribute(JiraWebLinkCreationSchema.GLOBAL_ID);

        JiraApplication application = createApplication(webLink);
        String relationship = webLink.getAttribute(JiraWebLinkCreationSchema.RELATIONSHIP);
        JiraObject object = createObject(webLink);

        // The first constructor argument is left null; global id and relationship may also be
        // null, since they are read without a check.
        return new JiraRemoteLink(null, globalId, application, relationship, object);
    }

    private @Nullable JiraApplication createApplication(WebLink webLink) {
        String type = webLink.getAttribute(JiraWebLinkCreationSchema.APPLICATION_TYPE);
        String name = webLink.getAttribute(JiraWebLinkCreationSchema.APPLICATION_NAME);
        // The application is omitted only when both type and name are unset; one set value is
        // enough to create it.
        if (type == null && name == null) {
            return null;
        }
        return new JiraApplication(type, name);
    }

    private JiraObject createObject(WebLink webLink) {
        // The URL is the one required attribute of a new link; title and summary may stay null.
        URI uri = webLink.getAttributeChecked(JiraWebLinkCreationSchema.URL);
        String title = webLink.getAttribute(JiraWebLinkCreationSchema.TITLE);
        String summary = webLink.getAttribute(JiraWebLinkCreationSchema.SUMMARY);
        JiraIcon icon = createIcon(webLink);
        JiraStatus status = createStatus(webLink);
        return new JiraObject(uri.toString(), title, summary, icon, status);
    }

    private @Nullable JiraIcon createIcon(WebLink webLink) {
        URI iconUrl = webLink.getAttribute(JiraWebLinkCreationSchema.ICON_URL);
        String iconTitle = webLink.getAttribute(JiraWebLinkCreationSchema.ICON_TITLE);
        if (iconUrl == null && iconTitle == null) {
            return null;
        }

        // This icon is given no link, so its third argument is null.
        return new JiraIcon(toString(iconUrl), iconTitle, null);
    }

    private @Nullable JiraStatus createStatus(WebLink webLink) {
        Boolean resolved = webLink.getAttribute(JiraWebLinkCreationSchema.STATUS_RESOLVED);
        JiraIcon icon = createStatusIcon(webLink);

        // A status with a null resolved flag is still created if any status-icon attribute is set.
        if (resolved == null && icon == null) {
            return null;
        }
        return new JiraStatus(resolved, icon);
    }

    private @Nullable JiraIcon createStatusIcon(WebLink webLink) {
        URI url = webLink.getAttribute(JiraWebLinkCreationSchema.STATUS_ICON_URL);
        String title = webLink.getAttribute(JiraWebLinkCreationSchema.STATUS_ICON_TITLE);
        URI link = webLink.getAttribute(JiraWebLinkCreationSchema.STATUS_ICON_LINK);

        // Any one of url, title or link keeps the icon; when all three are unset, the result is
        // null.
        if (url == null && title == null && link == null) {
            return null;
        }
        return new JiraIcon(toString(url), title, toString(link));
    }

    private @Nullable String toString(@Nullable URI url) {
        // Lets the nullable URI attributes be passed straight into the constructors without
        // separate null checks.
        return url == null ? null : url.toString();
    }
}
