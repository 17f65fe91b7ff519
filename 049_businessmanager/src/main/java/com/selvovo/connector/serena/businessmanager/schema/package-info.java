/**
 * Makes every type in this package non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
