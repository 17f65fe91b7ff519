/*
 * Wraps a java.net.URI and exposes its host, port and path, plus a protocol chosen from the URI's
 * text prefix.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;

import java.net.URI;
import java.net.URISyntaxException;

public class URIHelper {

    public URIHelper(final String Uri) throws Exception {
        try {
			uri = new URI(Uri);
		} catch (URISyntaxException e) {
			// A syntax error is rethrown as a plain Exception whose message is the localized
			// bad-URI text followed by the input.
			throw new Exception(Messages.getString("Admin.BadUri") + Uri);
		}
    }

    public URIHelper(final URI UriParam) {
        uri = UriParam;
    }

    public String getHost() {
        return uri.getHost();
    }

    /**
     * Returns -1 when the URI carries no explicit port.
     */
    public int getPort() {
        return uri.getPort();
    }

    /**
     * Any URI whose text does not start with https, including relative ones, is reported as http.
     */
    public String getProtocol() {
        if (uri.toString().startsWith("https")) {
            return "https";
        } else {
            return "http";
        }
    }
    public String getPath() {
        return uri.getPath();
    }

    private URI uri;

}
