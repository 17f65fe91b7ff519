/*
 * Converts between Jira remote links and WebLink entities in both directions. toEntityValue writes
 * each remote-link property into the injected WebLinkBuilder through a conversion bound to that
 * builder, visiting the application, icon and status parts only when present, and then creates the
 * WebLink. toModelValue reads the same fields back from a WebLink. It rebuilds the application,
 * icon and status objects only when at least one of their parts is non-null, and it requires a
 * URL. The builder and the conversions service are injected fields shared by every call on this
 * instance.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraApplication;
import com.selvovo.connector.atlassian.jira.model.JiraIcon;
import com.selvovo.connector.atlassian.jira.model.JiraObject;
import com.selvovo.connector.atlassian.jira.model.JiraRemoteLink;
import com.selvovo.connector.atlassian.jira.model.JiraStatus;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraWebLinkConverter implements ToEntityValueConverter<JiraRemoteLink, WebLink>,
        ToModelValueConverter<WebLink, JiraRemoteLink> {

    /**
     * A single injected builder that every toEntityValue call on this instance writes into before
     * calling create.
     */
    @Inject
    private WebLinkBuilder webLinkBuilder;

    @Inject
    private Conversions conversions;

    @Override
    @Nullable
    public WebLink toEntityValue(Entity entity, Field<WebLink> field, JiraRemoteLink remoteLink) {
        // The conversion is bound to webLinkBuilder, so each toEntity call below sets one field on
        // that builder, and the create call at the end of this method reads them all.
        ToEntityValueConversion conv = conversions.forEntity(webLinkBuilder);

        toEntity(conv, JiraWebLinkSchema.ID, remoteLink.getId());
        toEntity(conv, JiraWebLinkCreationSchema.GLOBAL_ID, remoteLink.getGlobalId());
        toEntity(conv, JiraWebLinkCreationSchema.RELATIONSHIP, remoteLink.getRelationship());

        JiraApplication application = remoteLink.getApplication();
        if (application != null) {
            applyConversionsToApplicationFields(conv, application);
        }

        // The remote link's object is dereferenced without a check, so it is a precondition here;
        // only the application, the icon and the status are treated as optional.
        JiraObject object = remoteLink.getObject();
        toEntity(conv, JiraWebLinkCreationSchema.URL, object.getUrl());
        toEntity(conv, JiraWebLinkCreationSchema.TITLE, object.getTitle());
        toEntity(conv, JiraWebLinkCreationSchema.SUMMARY, object.getSummary());

        JiraIcon icon = object.getIcon();
        if (icon != null) {
            applyConversionsToIconFields(conv, icon);
        }

        JiraStatus status = object.getStatus();
        if (status != null) {
            applyConversionsToStatusFields(conv, status);
        }

        return webLinkBuilder.create();
    }

    /**
     * The status icon carries a URL, a title and a link, whereas the top-level icon written by
     * applyConversionsToIconFields carries only a URL and a title.
     */
    private void applyConversionsToStatusFields(ToEntityValueConversion conv, JiraStatus status) {
        toEntity(conv, JiraWebLinkCreationSchema.STATUS_RESOLVED, status.isResolved());

        JiraIcon statusIcon = status.getIcon();
        if (statusIcon != null) {
            toEntity(conv, JiraWebLinkCreationSchema.STATUS_ICON_URL, statusIcon.getUrl16x16());
            toEntity(conv, JiraWebLinkCreationSchema.STATUS_ICON_TITLE, statusIcon.getTitle());
            toEntity(conv, JiraWebLinkCreationSchema.STATUS_ICON_LINK, statusIcon.getLink());
        }
    }

    private void applyConversionsToIconFields(ToEntityValueConversion conv, JiraIcon icon) {
        toEntity(conv, JiraWebLinkCreationSchema.ICON_URL, icon.getUrl16x16());
        toEntity(conv, JiraWebLinkCreationSchema.ICON_TITLE, icon.getTitle());
    }

    private void applyConversionsToApplicationFields(ToEntityValueConversion conv, JiraApplication application) {
        toEntity(conv, JiraWebLinkCreationSchema.APPLICATION_TYPE, application.getType());
        toEntity(conv, JiraWebLinkCreationSchema.APPLICATION_NAME, application.getName());
    }

    /**
     * The value is handed to the conversion as is, nulls included; this class does not skip null
     * values before applyTo.
     */
    private void toEntity(ToEntityValueConversion conv, Field<?> field, @Nullable Object value) {
        conv.convert(value).applyTo(field);
    }

    @Override
    public JiraRemoteLink toModelValue(Entity entity, Field<WebLink> field, WebLink webLink) {
        ToModelValueConversion conv = conversions.forEntity(webLink);

        // The id is read only when the link's schema has an ID field; otherwise it stays null and
        // is passed to JiraRemoteLink as null.
        String id = webLink.getSchema().hasField(WebLinkFields.ID) ? conv.convertValueOf(WebLinkFields.ID)
                .to(String.class) : null;
        String globalId = conv.convertValueOf(JiraWebLinkCreationSchema.GLOBAL_ID).to(String.class);
        String relationship = conv.convertValueOf(JiraWebLinkCreationSchema.RELATIONSHIP).to(String.class);

        JiraApplication application = createApplication(conv);
        String url = conv.convertValueOf(JiraWebLinkCreationSchema.URL).to(String.class);
        String title = conv.convertValueOf(JiraWebLinkCreationSchema.TITLE).to(String.class);
        String summary = conv.convertValueOf(JiraWebLinkCreationSchema.SUMMARY).to(String.class);

        JiraIcon icon = createIcon(conv);
        JiraStatus status = createStatus(conv);

        // checkNotNull throws NullPointerException when the URL converts to null, while the title,
        // summary, icon and status may all be null.
        JiraObject object = new JiraObject(Preconditions.checkNotNull(url), title, summary, icon, status);
        return new JiraRemoteLink(id, globalId, application, relationship, object);
    }

    @Nullable
    private JiraApplication createApplication(ToModelValueConversion conv) {
        String type = conv.convertValueOf(JiraWebLinkCreationSchema.APPLICATION_TYPE).to(String.class);
        String name = conv.convertValueOf(JiraWebLinkCreationSchema.APPLICATION_NAME).to(String.class);
        // The application is dropped only when both parts are null; for example, type "x" with a
        // null name still yields an application with a null name.
        if (type == null && name == null) {
            return null;
        }
        return new JiraApplication(type, name);
    }

    @Nullable
    private JiraIcon createIcon(ToModelValueConversion conv) {
        String url = conv.convertValueOf(JiraWebLinkCreationSchema.ICON_URL).to(String.class);
        String title = conv.convertValueOf(JiraWebLinkCreationSchema.ICON_TITLE).to(String.class);
        if (url == null && title == null) {
            return null;
        }
        // The link is always null for the top-level icon, matching toEntityValue, which writes no
        // link field for that icon.
        return new JiraIcon(url, title, null);
    }

    @Nullable
    private JiraStatus createStatus(ToModelValueConversion conv) {
        Boolean resolved = conv.convertValueOf(JiraWebLinkCreationSchema.STATUS_RESOLVED).to(Boolean.class);
        JiraIcon icon = createStatusIcon(conv);
        // The status is built from whichever of its two parts is non-null, so an unresolved flag
        // of false with no icon still yields a status.
        if (resolved == null && icon == null) {
            return null;
        }
        return new JiraStatus(resolved, icon);
    }

    @Nullable
    private JiraIcon createStatusIcon(ToModelValueConversion conv) {
        String url = conv.convertValueOf(JiraWebLinkCreationSchema.STATUS_ICON_URL).to(String.class);
        String title = conv.convertValueOf(JiraWebLinkCreationSchema.STATUS_ICON_TITLE).to(String.class);
        String link = conv.convertValueOf(JiraWebLinkCreationSchema.STATUS_ICON_LINK).to(String.class);
        // Any one non-null part among url, title and link is enough to build the status icon.
        if (url == null && title == null && link == null) {
            return null;
        }
        return new JiraIcon(url, title, link);
    }
}
