/**
 * Unannotated fields, parameters and returns in this package default to non-null.
 */
@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog.portfolio;

import org.eclipse.jdt.annotation.NonNullByDefault;
