package com.selvovo.artifacts.partial;

/**
 * A profile is a mechanism for specifying which {@link Field fields} to return when retrieving {@link Artifact
 * artifacts}. Some {@link ArtifactProfile profiles} have the ability to realize a {@link Schema} from user preferences.
 * Profiles are created by a {@link ArtifactProfileBuilder profile builder}.
 * 
 * @see ArtifactConnector#retrieve(UserSession, com.selvovo.artifacts.Query, com.selvovo.artifacts.Context)
 * @see ArtifactConnector#searchScopes(UserSession, com.selvovo.artifacts.Query)
 * @see ArtifactConnector#searchArtifacts(UserSession, ContextHandle, com.selvovo.artifacts.Query)
 * @see ArtifactConnector#createArtifact(UserSession, ArtifactHandle, ContextHandle)
 * @see ArtifactConnector#getSchemas(UserSession)
 */
public interface ArtifactProfile {

}
