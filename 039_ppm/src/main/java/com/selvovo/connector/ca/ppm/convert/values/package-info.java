/**
 * Parameters, returns and fields in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ca.ppm.convert.values;

import org.eclipse.jdt.annotation.NonNullByDefault;
