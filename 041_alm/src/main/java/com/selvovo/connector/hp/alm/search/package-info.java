/**
 * Makes every unannotated type use in this package non-null for null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.hp.alm.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
