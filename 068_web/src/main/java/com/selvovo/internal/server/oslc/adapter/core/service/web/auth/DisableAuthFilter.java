/*
 * Servlet filter that marks the request as anonymously authenticated with the USER role when the
 * configuration disables web authentication or the client address is in the allowed hosts.
 * Otherwise the security context is left as it was. In every case the request continues down the
 * chain.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web.auth;

import com.selvovo.internal.server.oslc.adapter.core.service.web.OslcAdapterConfiguration;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

public class DisableAuthFilter extends GenericFilterBean {
	/**
	 * Must be set before the first request, because doFilter reads it without a null check.
	 */
	private OslcAdapterConfiguration configuration;

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		boolean isAllowedRemoteHost = false;
		// Exact string comparison with the remote address, so an entry must match its literal
		// form; no ranges or host-name lookup are applied.
		for (String host : configuration.getAllowedRemoteHosts()) {
			if (host.equals(request.getRemoteAddr())) {
				isAllowedRemoteHost = true;
				break;
			}
		}
		if (configuration.isDisableWebAuthentication() || isAllowedRemoteHost) {
			Authentication authentication = new AnonymousAuthenticationToken(UUID.randomUUID().toString(),
					"<anonymous>", DefaultAuthenticationProvider.ROLES);
			authentication.setAuthenticated(true);
			SecurityContextHolder.getContext().setAuthentication(authentication);
		}
		// Runs whether or not a token was set, so the later security filters make the final
		// decision.
		chain.doFilter(request, response);
	}

	public OslcAdapterConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(OslcAdapterConfiguration configuration) {
		this.configuration = configuration;
	}

}
