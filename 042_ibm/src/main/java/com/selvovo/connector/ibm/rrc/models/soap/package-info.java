/**
 * Non-null is the default for types in this package unless they are marked Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rrc.models.soap;

import org.eclipse.jdt.annotation.NonNullByDefault;
