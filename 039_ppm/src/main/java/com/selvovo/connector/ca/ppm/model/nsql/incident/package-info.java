/**
 * Makes incident package types non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.nsql.incident;

import org.eclipse.jdt.annotation.NonNullByDefault;
