/**
 * Makes every type in this package non-null by default for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.versionone.crud;

import org.eclipse.jdt.annotation.NonNullByDefault;
