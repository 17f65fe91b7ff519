/*
 * Registers JiraBasePathResolver as the resolver for the URL variable named by KEY_BASE_PATH when
 * the URL variable configuration is set up.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.selvovo.artifacts.rest.url.UrlVariableResolverConfiguration;
import com.selvovo.artifacts.spi.Configurator;

public class JiraUrlVariableConfigurator extends Configurator<UrlVariableResolverConfiguration> {

	@Override
	public void configure(UrlVariableResolverConfiguration configurable) {
		configurable.registerVariableResolver(JiraUrlResolverConfiguration.KEY_BASE_PATH, JiraBasePathResolver.class);
	}

}
