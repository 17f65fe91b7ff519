/**
 * Marks every type in the package as non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.hp.alm.convert.values;

import org.eclipse.jdt.annotation.NonNullByDefault;
