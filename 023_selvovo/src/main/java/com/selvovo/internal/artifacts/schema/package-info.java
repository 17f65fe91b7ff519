/**
 * Makes non-null the default for this package under Eclipse JDT null analysis.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
