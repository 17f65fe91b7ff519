/**
 * Makes types in this package non-null by default for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.artifacts.persistence.cache;

import org.eclipse.jdt.annotation.NonNullByDefault;
