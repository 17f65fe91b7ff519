/*
 * Turns a list of ALM attachment entities into web links. An attachment counts as a shortcut if
 * its name ends in ".url" and its file-size lies strictly between 0 and MAX_URL_ATTACHMENT_SIZE.
 * For a shortcut, the file is downloaded over REST into an in-memory StringContentSink and an
 * [InternetShortcut] URL is read from it, trying UTF-16LE first and then UTF-8. If that yields
 * nothing, or the attachment is not a shortcut, the URI comes from the description field, or from
 * the name when the description is empty. Only absolute URIs are kept, and entities without one
 * are dropped from the result.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.escape.Escaper;
import com.google.common.net.UrlEscapers;
import com.google.common.primitives.Longs;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.attachments.HpAlmAttachmentFilenameEncoder;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.wrapper.HpAlmWebLinkEntity;
import com.selvovo.connector.hp.alm.weblinks.HpAlmWebLinkSchema;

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
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HpAlmWebLinkConverter implements ToEntityValueConverter<List<HpAlmWebLinkEntity>, List<WebLink>> {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Inject
	private WebLinkBuilder webLinkBuilder;

	@Inject
	private RestClient client;

	private static final Logger LOGGER = LoggerFactory.getLogger(HpAlmWebLinkConverter.class);

	/**
	 * Exclusive upper limit on the file-size field. At or above it an attachment is not downloaded
	 * and gets only the description fallback.
	 */
	private static final int MAX_URL_ATTACHMENT_SIZE = 128000;

	// Content of an internet shortcut (.url) file; a single leading character such as a byte order mark is allowed.
	private static final Pattern URL_ATTACHMENT_PATTERN = Pattern
			.compile(".?\\s*\\[InternetShortcut\\]\\s*URL=(.+://.+)\\s*");

	/**
	 * Checks whether the attachment's reference type is an internet web address.
	 */
	public static boolean isInternetWebAddress(HpAlmEntity attachment) {
		// Case-sensitive exact comparison, so a missing ref-type gives false.
		String refType = attachment.getFieldValue("ref-type");
		return "Internet Web Address".equals(refType);
	}

	public static boolean isUrlAttachment(HpAlmEntity attachment) {
		// tryParse yields null for an empty or non-numeric value, so a missing file-size rejects
		// the attachment. The ".url" suffix check is case-sensitive.
		Long fileSize = Longs.tryParse(Strings.nullToEmpty(attachment.getFieldValue("file-size")));
		return getFileName(attachment).endsWith(".url") && fileSizeIsValid(fileSize);
	}

	private static boolean fileSizeIsValid(@Nullable Long fileSize) {
		return fileSize != null && fileSize > 0 && fileSize < MAX_URL_ATTACHMENT_SIZE;
	}

	@Nullable
	static URI getUrlFromUrlAttachmentContent(String content) {
		Matcher matcher = URL_ATTACHMENT_PATTERN.matcher(content);
		if (matcher.matches()) {
			return toUrlOrNull(matcher.group(1));
		}
		return null;
	}

	@Nullable
	static URI getUriFromEntity(HpAlmEntity entity) {
		String description = Strings.nullToEmpty(entity.getFieldValue("description"));
		if (description.isEmpty()) {
			description = getFileName(entity);
		}
		Escaper escaper = UrlEscapers.urlFragmentEscaper();
		String escapedValue = escaper.escape(Jsoup.parse(description).text());
		return toUrlOrNull(escapedValue);
	}

	@Nullable
	private static URI toUrlOrNull(String value) {
		try {
			URI uri = new URI(value);
			// Only URIs with a scheme count as absolute. A plain file name such as "page.url"
			// therefore returns null rather than a relative URI.
			return uri.isAbsolute() ? uri : null;
		} catch (URISyntaxException e) {
			// A parse failure is routine here, so it is logged only at trace level.
			LOGGER.trace("Error reading URL from '{}'.", value, e);
			return null;
		}
	}

	private static String getFileName(HpAlmEntity entity) {
		return Strings.nullToEmpty(entity.getFieldValue("name"));
	}

	@Override
	@Nullable
	public List<WebLink> toEntityValue(Entity entity, Field<List<WebLink>> field, List<HpAlmWebLinkEntity> modelValues) {
		// Entries that yield no absolute URI map to null and are filtered out. The remaining links
		// keep the input order.
		return modelValues.stream().map(value -> buildWebLink(value, entity)).filter(webLink -> webLink != null)
				.collect(Collectors.toList());
	}

	@Nullable
	private WebLink buildWebLink(HpAlmEntity modelValue, Entity entity) {
		URI location = getUriForEntity(modelValue, entity);
		if (location == null) {
			return null;
		}

		return webLinkBuilder.newEmptyBuilder().setAttribute(HpAlmWebLinkSchema.ID,
				modelValue.getFieldValue("id")) //
				.setLabel(stripUrlEnding(getFileName(modelValue))) //
				.setLocation(location) //
				.create();
	}

	private String stripUrlEnding(String fileName) {
		if (fileName.endsWith(".url")) {
			// Since endsWith held, lastIndexOf finds the suffix, so "a.url.url" becomes "a.url".
			return fileName.substring(0, fileName.lastIndexOf(".url"));
		} else {
			return fileName;
		}
	}

	@Nullable
	private URI getUriForEntity(HpAlmEntity modelValue, Entity entity) {
		// Checked for every value, even non-shortcuts. Any other Entity type causes an
		// IllegalStateException.
		Preconditions.checkState(entity instanceof ArtifactWorkingCopy, "Entity must be an ArtifactWorkingCopy");
		try {
			URI uri = null;
			if (isUrlAttachment(modelValue)) {
				ArtifactWorkingCopy workingCopy = (ArtifactWorkingCopy) entity;
				uri = getUrlFromUrlAttachmentContentSink(retrieveContentIntoSink(modelValue, workingCopy));
			}
			// The description fallback also runs when a downloaded shortcut's content does not
			// match the pattern in either encoding.
			if (uri == null) {
				uri = HpAlmWebLinkConverter.getUriFromEntity(modelValue);
			}
			return uri;
		} catch (UnsupportedEncodingException | AttachmentNotFoundException e) {
			LOGGER.warn(MessageFormat.format("Error retrieving URL attachment ''{0}''.", getFileName(modelValue)), e);
		}
		return null;
	}

	// Shortcut files may be stored as UTF-16LE or UTF-8, so both encodings are tried.
	@Nullable
	static URI getUrlFromUrlAttachmentContentSink(StringContentSink contentSink) throws UnsupportedEncodingException {
		// The pattern's optional leading character lets a byte order mark precede the header.
		// UTF-8 decoding runs only when UTF-16LE gives no match.
		URI uri = getUrlFromUrlAttachmentContent(contentSink.getContent("UTF-16LE"));
		return uri != null ? uri : getUrlFromUrlAttachmentContent(contentSink.getContent("UTF-8"));
	}

	private StringContentSink retrieveContentIntoSink(HpAlmEntity entity, ArtifactWorkingCopy workingCopy) {
		// The name is encoded here because the {filename:unencoded} placeholder inserts it into
		// the path as-is.
		String filename = HpAlmAttachmentFilenameEncoder.encodeFilename(getFileName(entity), repositoryStateProvider);
		RestRequest attachmentRequest = client
				.createGet(
						"/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{entityId}/attachments/{filename:unencoded}",
						workingCopy.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID), filename);
		// Asks for the raw file bytes rather than an entity representation.
		attachmentRequest.httpHeader("Accept", "application/octet-stream");
		StringContentSink contentSink = new StringContentSink();
		// Streaming calls openStream on the sink, which must happen before getContent can be used.
		attachmentRequest.executeStreamInto(contentSink);
		return contentSink;
	}

	/**
	 * Buffers the whole response body in memory so it can be decoded more than once with different
	 * charsets.
	 */
	static class StringContentSink extends ContentSink {

		@Nullable
		private ByteArrayOutputStream out;

		public String getContent(String charsetName) throws UnsupportedEncodingException {
			// Fails with IllegalStateException if no body has been streamed in yet.
			Preconditions.checkState(out != null);
			return out.toString(charsetName);
		}

		public OutputStream openStream() throws IOException {
			// Each sink is single-use; a second openStream call fails rather than discarding the
			// buffered bytes.
			Preconditions.checkState(out == null, "openStream() may only be invoked once");
			out = new ByteArrayOutputStream();
			return out;
		};

	}
}
