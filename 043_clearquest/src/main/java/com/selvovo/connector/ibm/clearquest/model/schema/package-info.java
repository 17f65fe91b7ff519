/**
 * Types in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.model.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
