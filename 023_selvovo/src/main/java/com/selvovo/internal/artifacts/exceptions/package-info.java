/**
 * Declares everything in this package non-null by default.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.exceptions;

import org.eclipse.jdt.annotation.NonNullByDefault;
