package com.selvovo.internal.sync.core.util;

import com.selvovo.commons.tasks.core.util.MediaType;

/**
 * The content types the synchronizer names in its configuration (such as a repository's comment-content-type).
 */
public final class ContentType {

	public static final MediaType PLAIN_TEXT = MediaType.TEXT_PLAIN;

	public static final MediaType HTML = MediaType.TEXT_HTML;

	/**
	 * Reads a content type such as "text/html" or "text/plain; markup=Confluence".
	 * 
	 * @throws IllegalArgumentException
	 *             if the text is no media type
	 */
	public static MediaType parse(String contentType) {
		return MediaType.valueOf(contentType.trim());
	}

	private ContentType() {
	}
}
