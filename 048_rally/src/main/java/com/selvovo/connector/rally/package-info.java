/**
 * Makes every type in this package non-null unless it is annotated as nullable.
 */
@NonNullByDefault
package com.selvovo.connector.rally;

import org.eclipse.jdt.annotation.NonNullByDefault;
