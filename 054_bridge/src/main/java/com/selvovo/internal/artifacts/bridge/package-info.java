/**
 * Makes types in this package non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.bridge;

import org.eclipse.jdt.annotation.NonNullByDefault;
