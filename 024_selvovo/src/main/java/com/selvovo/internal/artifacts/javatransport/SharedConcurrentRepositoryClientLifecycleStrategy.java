package com.selvovo.internal.artifacts.javatransport;

import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;

/**
 * A repository client lifecycle in which all repository operations share a single repository client instance.
 * This strategy implies that the repository client instance must be thread-safe as the client needs to handle multiple
 * operation invocations concurrently.
 */
public class SharedConcurrentRepositoryClientLifecycleStrategy extends RepositoryClientLifecycleStrategy {
}
