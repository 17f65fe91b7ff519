/**
 * Makes every type in this schema package non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
