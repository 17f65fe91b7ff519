/**
 * Parameters and return values in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.convert.parser;

import org.eclipse.jdt.annotation.NonNullByDefault;
