/*
 * Wraps another Writer and, while escaping is on, replaces tilde, caret, both quote characters and
 * the zero-width space before passing text on. While escaping is off, characters go through
 * unchanged. Callers switch setEnabled around the stretches that need escaping, and flush and
 * close go straight to the delegate.
 */
package com.selvovo.connector.ibm.rtc;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.escape.Escaper;
import com.google.common.escape.Escapers;

import java.io.IOException;
import java.io.Writer;

import org.eclipse.jdt.annotation.Nullable;

class RtcRichTextEscapeWriter extends Writer {

	private static final Escaper ESCAPER = Escapers
			.builder()

			.addEscape('~', "&tilde;") //$NON-NLS-1$
			.addEscape('^', "&circ;") //$NON-NLS-1$

			// Quotes
			.addEscape('\'', "&#39;") //$NON-NLS-1$
			.addEscape('\"', "&quot;") //$NON-NLS-1$

			// zero-width space
			.addEscape('\u200B', " ") //$NON-NLS-1$

			.build();

	private final Writer delegate;
	/**
	 * Starts false, so a new writer passes text through until setEnabled(true) is called.
	 */
	private boolean enabled;

	public RtcRichTextEscapeWriter(Writer delegate) {
		this.delegate = checkNotNull(delegate);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void write(@Nullable char[] cbuf, int off, int len) throws IOException {
		if (enabled) {
			// Each escape maps a single character, so input split across several write calls gives
			// the same output; for example a'b becomes a&#39;b.
			String escaped = ESCAPER.escape(new String(checkNotNull(cbuf), off, len));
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
