/**
 * Makes types in this package non-null unless marked nullable.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.concurrency;

import org.eclipse.jdt.annotation.NonNullByDefault;
