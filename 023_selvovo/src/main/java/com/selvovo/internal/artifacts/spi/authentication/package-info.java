/**
 * Makes unannotated types in this package non-null for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.spi.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
