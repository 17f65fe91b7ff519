/**
 * Unannotated types in this package are treated as non-null by default.
 */
@NonNullByDefault
package com.selvovo.artifacts.spi.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
