/**
 * Makes non-null the default for every type use in this package.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rrc.models.oslc;

import org.eclipse.jdt.annotation.NonNullByDefault;
