/*
 * Turns a TFS changeset link, whose path ends in VersionControl/Changeset/ and digits, into a
 * browser URL under the base URI's _versionControl/changeset path. A link without a parsable id
 * raises IllegalStateException.
 */
package com.selvovo.connector.microsoft.tfs.convert.parser;

import com.selvovo.artifacts.spi.UriUtil;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Optional;
import java.util.regex.Pattern;

public class TfsWorkItemChangesetLinkParser {

    private static final Pattern URI_PATH_CHANGESET_ID_PATTERN = Pattern.compile(
        "VersionControl/Changeset/(\\d+)$", Pattern.CASE_INSENSITIVE);

    private final URI baseUri;

    public TfsWorkItemChangesetLinkParser(URI baseUri) {
        this.baseUri = baseUri;
    }

    public URI convertToWebLinkUri(String artifactLinkUri) {
        Optional<Long> changesetId = new TfsIdFromUriParser(URI_PATH_CHANGESET_ID_PATTERN).extractIdFromUri(
            artifactLinkUri);

        if (!changesetId.isPresent()) {
            throw new IllegalStateException(MessageFormat.format("Failed to parse changeset link URI: {0}",
                artifactLinkUri));
        }

        return createWebLinkUri(changesetId.get());
    }

    URI createWebLinkUri(Long changesetId) {
        // UriUtil fills the {changesetId} placeholder with the id, and the result is appended to
        // the base URI as text before normalizing.
        String uri = baseUri
            + UriUtil.replacePathSegments("/_versionControl/changeset/{changesetId}", changesetId);
        return URI.create(uri).normalize();
    }
}
