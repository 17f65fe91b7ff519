/**
 * Parameters, return values and fields in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.jazz.oslc.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
