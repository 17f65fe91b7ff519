/**
 * Fields, parameters and return values in this package are non-null unless annotated Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rrc.operation;

import org.eclipse.jdt.annotation.NonNullByDefault;
