/**
 * Makes parameters, return values and fields in this package non-null by default for Eclipse null
 * analysis.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
