/**
 * Unannotated types in the worklog package are treated as non-null.
 */
@NonNullByDefault
package com.selvovo.artifacts.spi.worklog;

import org.eclipse.jdt.annotation.NonNullByDefault;
