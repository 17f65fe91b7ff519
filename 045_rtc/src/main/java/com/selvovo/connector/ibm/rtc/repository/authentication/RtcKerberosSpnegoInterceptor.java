/*
 * Adds the stored session cookies to every outgoing REST request as a single Cookie header, and
 * copies the JSESSIONID value into a CSRF-prevention header.
 */
package com.selvovo.connector.ibm.rtc.repository.authentication;

import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class RtcKerberosSpnegoInterceptor extends RestCallInterceptor {

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	public void interceptRequest(RestRequest request) {
		// The cookie list is expected to exist, because authentication stored it only after
		// confirming that a JSESSIONID cookie was present.
		List<Cookie> cookies = authState.get().get(RtcKerberosSpnegoAuthenticator.KERBEROS_SPNEGO_COOKIES);
		setCookiesManually(request, cookies);
		request.httpHeader("X-Jazz-CSRF-Prevent", getJSessionIdCookie(cookies)); //$NON-NLS-1$
	}

	private void setCookiesManually(RestRequest request, List<Cookie> cookies) {
		// Each cookie's header form is joined with "; ". For example, two cookies yield "first;
		// second", where each part is that cookie's asHeader output.
		String cookieHeader = cookies.stream() //
				.map(Cookie::asHeader) //
				.collect(Collectors.joining("; ")); //$NON-NLS-1$
		request.httpHeader("Cookie", cookieHeader); //$NON-NLS-1$
	}

	/**
	 * A missing JSESSIONID raises IllegalStateException, so the request is not sent without the
	 * CSRF header.
	 */
	private String getJSessionIdCookie(List<Cookie> cookies) {
		return cookies.stream() //
				.filter(cookie -> cookie.getName().equals("JSESSIONID")) //$NON-NLS-1$
				.findAny() //
				.orElseThrow(() -> new IllegalStateException("Could not find JSESSIONID cookie")) //$NON-NLS-1$
				.getValue();
	}
}
