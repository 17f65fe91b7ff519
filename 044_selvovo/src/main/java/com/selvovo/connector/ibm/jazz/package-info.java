/**
 * Makes types in this package non-null by default under Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.jazz;

import org.eclipse.jdt.annotation.NonNullByDefault;
