/*
 * Turns a TFS Git artifact link into a browser URL for the link kind named at construction. The
 * last path segment holds ids joined by an encoded slash, %2F in either case, and the first two
 * ids plus everything after them fill the kind's web link pattern along with the base URI. An
 * unknown kind name gives IllegalArgumentException and fewer than three ids gives
 * IllegalStateException.
 */
package com.selvovo.connector.microsoft.tfs.convert.parser;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Optional;
import java.util.regex.Pattern;

public class TfsWorkItemGitLinkParser {

    private static final String GIT_LINK_DELIMITER = "%2F";
    private static final Pattern GIT_LINK_DELIMITER_PATTERN = Pattern.compile(
        GIT_LINK_DELIMITER, Pattern.CASE_INSENSITIVE);

    private final URI baseUri;
    private final String artifactLinkName;

    public TfsWorkItemGitLinkParser(URI baseUri, String artifactLinkName) {
        this.baseUri = baseUri;
        this.artifactLinkName = artifactLinkName;
    }

    public URI convertToWebLinkUri(String artifactLinkUri) {
        Optional<TfsGitArtifactLinkType> linkType = TfsGitArtifactLinkType.fromName(artifactLinkName);

        if (!linkType.isPresent()) {
            throw new IllegalArgumentException(MessageFormat.format("Unsupported Git link type ({0}) for link URI: {1}",
                artifactLinkName, artifactLinkUri));
        }

        return convertArtifactLinkToWebLinkUri(linkType.get(), artifactLinkUri);
    }

    private URI convertArtifactLinkToWebLinkUri(TfsGitArtifactLinkType linkType, String artifactLinkUri) {
        String[] linkIds = getThreeLinkIdsFromLinkUri(artifactLinkUri);
        return buildWebLinkUri(linkType, linkIds);
    }

    private String[] getThreeLinkIdsFromLinkUri(String linkUri) {
        String[] linkIds = splitLastPathSegmentIntoIds(linkUri);

        if (!hasExpectedSetOfIds(linkIds)) {
            throw new IllegalStateException(MessageFormat.format("Failed to parse Git link URI: {0}", linkUri));
        }

        String lastId = getRestOfLinkUriAfterSecondId(linkUri, linkIds);
        return new String[] { linkIds[0], linkIds[1], lastId };
    }

    private boolean hasExpectedSetOfIds(String[] linkIds) {
        return (linkIds.length >= 3);
    }

    private String[] splitLastPathSegmentIntoIds(String linkUri) {
        // Only the text after the last literal slash is split, so the ids must not contain an
        // unencoded slash.
        String idString = linkUri.substring(linkUri.lastIndexOf('/') + 1);
        return GIT_LINK_DELIMITER_PATTERN.split(idString);
    }

    private String getRestOfLinkUriAfterSecondId(String linkUri, String[] linkIds) {
        // For a last segment "a%2Fb%2Fc%2Fd" the ids are a and b, and the offset skips "a%2Fb"
        // plus one more delimiter, leaving "c%2Fd" still encoded as the third id. The delimiter
        // counts as three characters, which also holds for lowercase %2f.
        int secondIdEnd = linkUri.lastIndexOf('/') + 1 + linkIds[0].length() + GIT_LINK_DELIMITER.length()
            + linkIds[1].length();
        return linkUri.substring(secondIdEnd + GIT_LINK_DELIMITER.length());
    }

    private URI buildWebLinkUri(TfsGitArtifactLinkType linkType, String[] linkIds) {
        String uri = MessageFormat.format(linkType.getWebLinkFormat(), baseUri, linkIds[0], linkIds[1], linkIds[2]);
        return URI.create(uri).normalize();
    }
}
