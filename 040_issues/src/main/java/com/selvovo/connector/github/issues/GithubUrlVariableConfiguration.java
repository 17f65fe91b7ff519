/*
 * Registers two URL variables for request paths. "graphql" always resolves to the fixed path
 * /graphql. "repository" resolves to the id of the entity's repository attribute. Neither value is
 * encoded before it is inserted.
 */
package com.selvovo.connector.github.issues;

import com.selvovo.artifacts.rest.url.EntityContext;
import com.selvovo.artifacts.rest.url.UrlVariableResolver;
import com.selvovo.artifacts.rest.url.UrlVariableResolverConfiguration;
import com.selvovo.artifacts.spi.Configurator;

public class GithubUrlVariableConfiguration extends Configurator<UrlVariableResolverConfiguration> {

	@Override
	public void configure(UrlVariableResolverConfiguration configurable) {
		configurable.registerVariableResolver("graphql", GithubGraphQlPathResolver.class);
		configurable.registerVariableResolver("repository", GithubRepositoryResolver.class);
	}

	static class GithubGraphQlPathResolver extends UrlVariableResolver {
		@Override
		public String resolve(EntityContext context) {
			return "/graphql";
		}

		@Override
		public boolean requiresEncoding() {
			// The slash in /graphql must reach the path unchanged.
			return false;
		}
	}

	static class GithubRepositoryResolver extends UrlVariableResolver {
		@Override
		public String resolve(EntityContext context) {
			// The repository id holds owner and name joined by a slash, as the issue delete
			// operation splits it. Skipping encoding keeps that slash as a path separator.
			return context.getAttributeChecked(GithubFieldTemplates.REPOSITORY).getId();
		}

		@Override
		public boolean requiresEncoding() {
			return false;
		}
	}

}
