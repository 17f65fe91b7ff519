/*
 * Resolves URL variables through resolver classes registered by variable name in a
 * UrlVariableResolverConfiguration. For each matched name it builds a fresh Guice injector that
 * binds the repository and authentication state providers. It creates the resolver class from that
 * injector, copies the resolver's encoding choice onto the match, and returns the resolver's value
 * for the shared MultiEntityContext. Names with no registered class yield null, so
 * AutoResolvingStrategy can try entity attributes instead.
 */
package com.selvovo.internal.artifacts.rest.url;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.selvovo.artifacts.rest.url.UrlVariableResolver;
import com.selvovo.artifacts.rest.url.UrlVariableResolverConfiguration;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ConnectorDefinedResolversStrategy implements UrlVariableStrategy {
	
	private final UrlVariableResolverConfiguration configuration;
	private final MultiEntityContext context;
	private final RepositoryStateProvider repositoryStateProvider;
	private final AuthenticationStateProvider authenticationStateProvider;

    @Inject
    public ConnectorDefinedResolversStrategy(UrlVariableResolverConfiguration configuration, MultiEntityContext context,
            RepositoryStateProvider repositoryStateProvider, AuthenticationStateProvider authenticationStateProvider) {
        this.configuration = configuration;
        this.context = context;
        this.repositoryStateProvider = repositoryStateProvider;
        this.authenticationStateProvider = authenticationStateProvider;
    }

    @Override
	@Nullable
	public Object resolve(UrlVariableMatch variable) {
		Class<? extends UrlVariableResolver> resolverImplementation = configuration.getResolvers().get(variable.getVariableName());
		// A null result here is what lets AutoResolvingStrategy fall back to entity attributes.
		if (resolverImplementation == null) {
			return null;
		} else {
			UrlVariableResolver resolver = createInjector().getInstance(resolverImplementation);
			// The resolver's encoding choice is stored on the match itself before its value is
			// computed.
			variable.setRequiresEncoding(resolver.requiresEncoding());
			return resolver.resolve(context);
		}
	}
    
    /**
     * A new injector is built for each resolution, so resolver instances are never reused across
     * variables; only the two providers are bound explicitly.
     */
    private Injector createInjector() {
        return Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(RepositoryStateProvider.class).toInstance(repositoryStateProvider);
                bind(AuthenticationStateProvider.class).toInstance(authenticationStateProvider);
            }
        });
    }

}
