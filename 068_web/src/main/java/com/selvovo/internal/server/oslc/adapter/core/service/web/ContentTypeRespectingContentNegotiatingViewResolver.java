/*
 * Works out which media types a request wants when resolving a view, and tolerates an Accept
 * header that the parent resolver cannot parse. The parent's parse is tried first. If it throws
 * IllegalArgumentException or returns null, the Accept header is parsed again leniently. If the
 * result is still empty, the Content-Type header is used as the only media type.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.MediaType;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.view.ContentNegotiatingViewResolver;

/**
 * A version of the {@link ContentNegotiatingViewResolver} that forgives when the Accept header is broken but the
 * Content-Type header is set.
 */
public class ContentTypeRespectingContentNegotiatingViewResolver extends ContentNegotiatingViewResolver {

	private static final String CONTENT_TYPE_HEADER = "Content-Type";
	private static final String ACCEPT_HEADER = "Accept";

	@Override
	protected List<MediaType> getMediaTypes(HttpServletRequest request) {

		List<MediaType> mediaTypes;
		try {
			mediaTypes = super.getMediaTypes(request);
		} catch (IllegalArgumentException e) {
			// The lenient parse sorts by quality value, so its list comes back in the same
			// preference order the parent would produce.
			mediaTypes = parseMediaTypesForgivingly(request);
		}

		if (mediaTypes == null) {
			mediaTypes = parseMediaTypesForgivingly(request);
		}

		String contentTypeHeader = request.getHeader(CONTENT_TYPE_HEADER);
		// Content-Type is used only when nothing came from Accept. For example, with no Accept
		// header and a Content-Type of application/json, the result is [application/json].
		if (mediaTypes.isEmpty() && contentTypeHeader != null && contentTypeHeader.length() > 0) {
			mediaTypes = new ArrayList<MediaType>();
			MediaType mediaType = MediaType.parseMediaType(contentTypeHeader);
			mediaTypes.add(mediaType);
		}
		return mediaTypes;
	}

	private List<MediaType> parseMediaTypesForgivingly(HttpServletRequest request) {
		String acceptHeader = request.getHeader(ACCEPT_HEADER);
		if (StringUtils.hasText(acceptHeader)) {
			List<MediaType> mediaTypes = parseMediaTypes(acceptHeader);
			MediaType.sortByQualityValue(mediaTypes);
			return mediaTypes;
		} else {
			return Collections.emptyList();
		}

	}

	private static List<MediaType> parseMediaTypes(String mediaTypes) {
		if (!StringUtils.hasLength(mediaTypes)) {
			return Collections.emptyList();
		}

		String[] tokens = mediaTypes.split(",\\s*");
		List<MediaType> result = new ArrayList<MediaType>(tokens.length);
		for (String token : tokens) {
			if (token.matches(".*/.*")) {
				result.add(MediaType.parseMediaType(token));
			}
		}
		return result;
	}

}
