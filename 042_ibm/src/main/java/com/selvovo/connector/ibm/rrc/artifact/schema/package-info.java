/**
 * Makes every type in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rrc.artifact.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
