/**
 * Parameters and returns here are non-null unless marked Nullable, as the fetcher's lookups are.
 */
@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.incident;

import org.eclipse.jdt.annotation.NonNullByDefault;
