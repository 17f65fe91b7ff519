/*
 * Builds relative ALM REST paths from entity attributes, and every path starts with the domain and
 * project prefix from buildProjectUrl. Entity URLs add a collection name and id to that prefix.
 * Attachment URLs add an encoded filename to the entity URL, and link URLs add a pluralised type
 * segment. Filename encoding depends on the repository version reported by the authentication
 * state provider, so the same name can give different attachment URLs on different servers.
 */
package com.selvovo.connector.hp.alm.url;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Charsets;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmQueryString;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class AlmUrlBuilder {

    /**
     * Reads the domain and project ids with getAttributeChecked and substitutes them in order, so
     * for plain ids "D" and "P" the result is "/rest/domains/D/projects/P".
     */
    public static String buildProjectUrl(Entity handle) {
        checkNotNull(handle);
        final ValueWithLabel domain = handle.getAttributeChecked(AlmFieldTemplates.DOMAIN);
        final ValueWithLabel project = handle.getAttributeChecked(ArtifactFields.PROJECT);

        return UriUtil.replacePathSegments("/rest/domains/{domain}/projects/{project}", domain.getId(), project.getId());
    }

    /**
     * The collection segment comes from the type value's "connector.collectionName" property, not
     * from the type id, so collection "defects" with id 42 gives ".../projects/P/defects/42".
     */
    public static String buildEntityUrl(Entity handle) {
        final ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
        final Long entityId = handle.getAttributeChecked(AlmFieldTemplates.ENTITY_ID);
        final String collectionName = type.getProperty("connector.collectionName");
        // @formatter:off
        return new StringBuilder(buildProjectUrl(handle))
                .append(UriUtil.replacePathSegments("/{collectionName}/{entityId}",collectionName, entityId))
                .toString();

        // @formatter:on
    }

    /**
     * Takes the filename from the attachment's FILENAME attribute and delegates to the string
     * overload.
     */
    public static String buildAttachmentUrl(ArtifactHandle handle, Attachment attachment,
            AuthenticationStateProvider authProvider) {
        final String rawFilename = attachment.getAttributeChecked(AttachmentFields.FILENAME);
        return buildAttachmentUrl(handle, rawFilename, authProvider);
    }

    /**
     * The filename is encoded by encodeFilename before it reaches the {filename:unencoded}
     * placeholder, so the version-specific encoding decides the final path segment.
     */
    public static String buildAttachmentUrl(ArtifactHandle handle, String rawFilename,
            AuthenticationStateProvider authProvider) {
        final String filename = encodeFilename(rawFilename, authProvider);
        return new StringBuilder(buildEntityUrl(handle)).append(
                UriUtil.replacePathSegments("/attachments/{filename:unencoded}", filename)).toString();

    }

    /**
     * The "s" after {type} is literal, so type "defect-link" gives "/defect-links?query=..." under
     * the project prefix.
     */
    public static String buildGetLinksQueryUrl(Entity handle, String entityType, AlmQueryString query) {
        checkNotNull(entityType);
        checkNotNull(query);
        return new StringBuilder(buildProjectUrl(handle)).append(
                UriUtil.replaceFormParameters("/{type}s?query={query}", entityType, query)).toString();
    }

    /**
     * Uses the same pluralised collection as buildGetLinksQueryUrl, followed by the link id.
     */
    public static String buildLinkUrl(Entity handle, String entityType, String linkId) {
        checkNotNull(entityType);
        checkNotNull(linkId);
        return new StringBuilder(buildProjectUrl(handle)).append(
                UriUtil.replaceFormParameters("/{type}s/{linkId}", entityType, linkId)).toString();
    }

    /**
     * Gives the collection path with no id, which is the target for creating a link.
     */
    public static String buildNewLinkUrl(Entity handle, String entityType) {
        checkNotNull(entityType);
        return new StringBuilder(buildProjectUrl(handle)).append(
                UriUtil.replaceFormParameters("/{type}s", entityType)).toString();
    }

    // URL-encodes a filename for use as a path segment
    private static String encodeFilename(String filename, AuthenticationStateProvider authProvider) {
        try {
            // URLEncoder applies form encoding: a space becomes '+' and a literal '+' becomes %2B.
            // For example, "my file+1.txt" becomes "my+file%2B1.txt", the next line turns it into
            // "my%20file%2B1.txt", and on versions other than the two listed it ends as
            // "my%20file%252B1.txt".
            String encodedFilename = URLEncoder.encode(filename, Charsets.UTF_8.name());
            encodedFilename = encodedFilename.replaceAll("\\+", "%20");
            // The repository version is queried from authProvider on every call.
            if (!(AlmRepositoryVersions.isAlm11_00(authProvider) || AlmRepositoryVersions.isAlm12_01(authProvider))) {
                // double-encode '+' except on ALM 11.00 and 12.01
                encodedFilename = encodedFilename.replaceAll("%2B", "%252B");
            }

            return encodedFilename;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset that every Java platform must support, so this branch only wraps
            // the checked exception as a ConnectorException.
            throw new ConnectorException(MessageFormat.format("Unable to encode filename ''{0}''", filename), e);
        }
    }

    private AlmUrlBuilder() {
        // Util class
    }
}
