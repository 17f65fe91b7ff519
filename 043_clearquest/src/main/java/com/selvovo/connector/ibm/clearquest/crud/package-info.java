/**
 * All types in the crud package are non-null by default under Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.crud;

import org.eclipse.jdt.annotation.NonNullByDefault;
