/**
 * Applies the same Eclipse non-null default to this internal cache package.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.persistence.cache;

import org.eclipse.jdt.annotation.NonNullByDefault;
