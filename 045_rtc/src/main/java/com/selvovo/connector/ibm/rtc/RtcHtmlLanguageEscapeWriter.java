package com.selvovo.connector.ibm.rtc;

import com.google.common.base.Preconditions;
import com.google.common.escape.Escaper;
import com.google.common.escape.Escapers;

import java.io.IOException;
import java.io.Writer;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Writer that escapes the characters RTC expects as entities while escaping is enabled.
 */
class RtcHtmlLanguageEscapeWriter extends Writer {

	/**
	 * Each character is escaped in one pass, so the zero-width space becomes a plain space and is
	 * not further turned into "&nbsp;".
	 */
	private static final Escaper ESCAPER = Escapers.builder() //
			.addEscape('~', "&tilde;") //
			.addEscape('^', "&circ;") //
			.addEscape('\'', "&#39;") //
			.addEscape('"', "&quot;") //
			.addEscape('\u200b', " ") //
			.addEscape(' ', "&nbsp;") //
			.build();

	private final Writer delegate;

	/**
	 * False by default, so output passes through unchanged until RtcHtmlLanguage enables it for
	 * text content.
	 */
	private boolean enabled;

	public RtcHtmlLanguageEscapeWriter(Writer delegate) {
		this.delegate = Preconditions.checkNotNull(delegate);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void write(@Nullable char[] cbuf, int off, int len) throws IOException {
		// The other write methods of Writer route through this one, so this check covers all of
		// them.
		if (enabled) {
			final String escaped = ESCAPER.escape(new String(Preconditions.checkNotNull(cbuf), off, len));
			delegate.write(escaped);
		} else {
			delegate.write(cbuf, off, len);
		}
	}

	@Override
	public void flush() throws IOException {
		delegate.flush();
	}

	@Override
	public void close() throws IOException {
		delegate.close();
	}

}
