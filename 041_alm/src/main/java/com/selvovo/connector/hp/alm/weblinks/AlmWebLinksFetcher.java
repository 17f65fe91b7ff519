/*
 * Reads the web links of an ALM entity by paging through its attachments and turning each small
 * ".url" attachment into a WebLink. retrieveWebLinks returns at once unless the entity's
 * "attachment" field is "Y". Otherwise each page goes through the page visitor to
 * handleAttachment, which filters by name and size, downloads the content, decodes it as UTF-16LE,
 * extracts the URL and builds a link. The collected list then replaces the WEBLINKS attribute on
 * the working copy. Attachments that fail to parse or decode are logged and skipped.
 */
package com.selvovo.connector.hp.alm.weblinks;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.crud.AlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlmWebLinksFetcher {

    /**
     * Collects streamed bytes in memory and is single-use: openStream may run only once, and
     * getContent works only after that.
     */
    static class StringContentSink extends ContentSink {
        private ByteArrayOutputStream out;

        public String getContent() throws UnsupportedEncodingException {
            checkState(out != null);
            return out.toString("UTF-16LE");
        }

        @Override
        public OutputStream openStream() throws IOException {
            checkState(out == null, "openStream() may only be invoked once");
            out = new ByteArrayOutputStream();
            return out;
        }

    }

    private static final Logger logger = LoggerFactory.getLogger(AlmWebLinksFetcher.class);

    /**
     * Used as an exclusive bound of 128,000 bytes, so a file-size of 127999 is accepted and 128000
     * is skipped.
     */
    private static final int MAX_URL_ATTACHMENT_SIZE = 128 * 1000;
    // a BOM-prefixed [InternetShortcut] section followed by URL=...
    private static final Pattern URL_ATTACHMENT_PATTERN = Pattern.compile("\uFEFF\\[InternetShortcut\\]\\s*URL=(.+://.+)");

    /**
     * A missing name becomes "", so the endsWith checks and log messages do not fail on null.
     */
    private static String getFileName(AlmEntity entity) {
        return Strings.nullToEmpty(entity.getFieldValue("name"));
    }

    public static URI getUrlFromUrlAttachmentContent(String content, String fileName) throws URISyntaxException {
        String url = content.trim();
        if (url.length() > 0) {
            Matcher matcher = URL_ATTACHMENT_PATTERN.matcher(url);
            if (matcher.matches()) {
                url = matcher.group(1);
            }
        }
        return new URI(url);
    }

    /**
     * Decide whether it is viable and worthwhile to retrieve the URL from a .url attachment. ALL of {(name ends with
     * .url), non-zero and non-large) must be true.
     */
    static boolean shouldRetrieveContent(AlmEntity attachment) {
        // A missing or non-numeric "file-size" makes parseLong throw NumberFormatException, which
        // handleAttachment does not catch. The suffix test is case-sensitive, so "a.URL" is
        // skipped.
        long fileSize = Long.parseLong(attachment.getFieldValue("file-size"));
        // skip files that are too big to be reliably a URL file AND skip files that don't even have a .url extension
        if (getFileName(attachment).endsWith(".url") && fileSize > 0 && fileSize < MAX_URL_ATTACHMENT_SIZE) {
            return true;
        }
        return false;
    }

    private final AuthenticationStateProvider authProvider;
    private final RestClient client;
    private final ArtifactWorkingCopy workingCopy;

    public AlmWebLinksFetcher(RestClient client, AuthenticationStateProvider authProvider,
            ArtifactWorkingCopy workingCopy) {
        this.workingCopy = checkNotNull(workingCopy);
        this.client = checkNotNull(client);
        // authProvider is not null-checked here; it is only passed on for filename encoding.
        this.authProvider = authProvider;
    }

    /**
     * Only URISyntaxException and UnsupportedEncodingException are caught and logged, and other
     * failures from the download propagate out of the page visitor.
     */
    private void handleAttachment(List<WebLink> webLinks, WebLinkBuilder webLinkBuilder, AlmEntity attachment) {
        if (shouldRetrieveContent(attachment)) {
            try {
                // Content is downloaded only after the filter passes, so large files and files not
                // named ".url" are never fetched.
                WebLink webLink = toWebLink(webLinkBuilder, attachment, retrieveContent(attachment));
                webLinks.add(webLink);
            } catch (URISyntaxException e) {
                logger.warn(MessageFormat.format("Error reading URL from URL attachment ''{0}''.", getFileName(attachment)),
                        e);
            } catch (UnsupportedEncodingException e) {
                logger.warn(MessageFormat.format("Error processing URL attachment ''{0}''.", getFileName(attachment)),
                        e);
            }
        }
    }

    private PageVisitor<Entities> pageVisitor(final List<WebLink> webLinks, final WebLinkBuilder webLinkBuilder) {
        return new PageVisitor<Entities>() {

            @Override
            public void acceptResponse(Entities attachmentEntities) {
                for (AlmEntity attachment : attachmentEntities.getEntities()) {
                    handleAttachment(webLinks, webLinkBuilder, attachment);
                }
            }
        };
    }

    private String retrieveContent(AlmEntity entity) throws UnsupportedEncodingException {
        String fileName = getFileName(entity);
        // The filename is encoded again through AlmUrlBuilder, including the '+' handling that
        // depends on the version.
        String attachmentUrl = AlmUrlBuilder.buildAttachmentUrl(workingCopy.toHandle(), fileName, authProvider);
        RestRequest attachmentRequest = client.createGet(attachmentUrl);
        // Asks for the raw file bytes as the response.
        attachmentRequest.httpHeader("Accept", "application/octet-stream");
        StringContentSink contentSink = new StringContentSink();
        // If the request never opens the sink's stream, the checkState in getContent fails.
        attachmentRequest.executeStreamInto(contentSink);
        return contentSink.getContent();
    }

    public void retrieveWebLinks(AlmEntity entity, WebLinkBuilder webLinkBuilder) {
        if (!"Y".equals(entity.getFieldValue("attachment"))) {
            return;
        }
        final List<WebLink> webLinks = Lists.newArrayList();
        // The same builder makes the first URL and is given to AlmPaginationStrategy, and the
        // results of every page go into the one webLinks list.
        AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.fetchAttachments(workingCopy);
        client.doGetPaged(urlBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(urlBuilder),
                pageVisitor(webLinks, webLinkBuilder));
        // Set only after all pages are visited, and it overwrites the attribute even when no links
        // were found.
        workingCopy.setAttribute(AlmArtifactSchemaOperation.WEBLINKS, webLinks);
    }

    private WebLink toWebLink(WebLinkBuilder webLinkBuilder, AlmEntity entity, String content)
            throws URISyntaxException {
        // Each link starts from a new empty builder, so attributes from earlier attachments are
        // not carried over.
        WebLinkBuilder builder = webLinkBuilder.newEmptyBuilder();
        String fileName = getFileName(entity);
        URI uri = getUrlFromUrlAttachmentContent(content, fileName);

        builder.setAttribute(AlmWebLinkSchema.ID, entity.getFieldValue("id"));
        // The label is the full attachment filename, including ".url", which is how
        // AlmUpdateWebLinksHandler later finds the attachment to delete.
        builder.setAttribute(AlmWebLinkSchema.LABEL, fileName);
        builder.setAttribute(AlmWebLinkSchema.LOCATION, uri);
        return builder.create();
    }
}
