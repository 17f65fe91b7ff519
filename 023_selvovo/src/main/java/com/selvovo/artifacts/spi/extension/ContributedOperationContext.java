package com.selvovo.artifacts.spi.extension;

import com.selvovo.artifacts.annotations.NoExtend;

/**
 * A marker interface for contexts that are passed to
 * {@link ContributedOperationExecutor#perform(Class, ContributedOperationContext)}
 * 
 */
@NoExtend
public interface ContributedOperationContext {
}
