/**
 * Parameters and return values in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.artifacts.rest.data;

import org.eclipse.jdt.annotation.NonNullByDefault;
