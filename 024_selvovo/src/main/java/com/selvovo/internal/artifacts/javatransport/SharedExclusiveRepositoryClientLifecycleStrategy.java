package com.selvovo.internal.artifacts.javatransport;

import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;

/**
 * A repository client lifecycle in which all repository operations share a single repository client instance, which is
 * leased by one operation at a time.
 */
@SuppressWarnings("restriction")
public class SharedExclusiveRepositoryClientLifecycleStrategy extends RepositoryClientLifecycleStrategy {
}
