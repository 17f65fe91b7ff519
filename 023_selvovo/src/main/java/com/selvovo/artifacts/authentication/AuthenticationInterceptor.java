package com.selvovo.artifacts.authentication;

/**
 * AuthenticationInterceptors allow specialized behaviour around ArtifactRepository methods.
 */
public interface AuthenticationInterceptor {

	// authentication interception is unimplemented at the moment; this interface declares no methods.
}
