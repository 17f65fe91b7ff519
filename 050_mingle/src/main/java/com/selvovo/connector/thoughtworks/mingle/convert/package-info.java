/**
 * Non-null is the default for this package; nullable values must be annotated.
 */
@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle.convert;

import org.eclipse.jdt.annotation.NonNullByDefault;
