/**
 * Parameters, return values and fields in the search package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.jazz.oslc.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
