/**
 * Makes unannotated parameters, returns and fields in this package non-null by default.
 */
@NonNullByDefault
package com.selvovo.metrics.noop;

import org.eclipse.jdt.annotation.NonNullByDefault;
