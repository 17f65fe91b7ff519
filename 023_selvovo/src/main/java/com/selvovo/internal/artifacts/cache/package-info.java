/**
 * Declares non-null as the default for types in this cache package.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.cache;

import org.eclipse.jdt.annotation.NonNullByDefault;
