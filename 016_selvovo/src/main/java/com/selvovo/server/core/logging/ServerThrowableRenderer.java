/*
 * Renders a Throwable as its full printed stack trace, causes included. Any other object fails the
 * cast.
 */
package com.selvovo.server.core.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.or.ObjectRenderer;

public class ServerThrowableRenderer implements ObjectRenderer {

	@Override
	public String doRender(Object obj) {
		@SuppressWarnings("nls")
		Throwable exception = (Throwable) obj;
		StringWriter sw = new StringWriter();
		exception.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

}
