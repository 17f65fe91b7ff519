/**
 * Declares non-null as the default for types in this cancellation package.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.cancellation;

import org.eclipse.jdt.annotation.NonNullByDefault;
