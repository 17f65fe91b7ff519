/**
 * Fields, parameters and returns in this package are non-null unless annotated Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rrc.operation.migration;

import org.eclipse.jdt.annotation.NonNullByDefault;
