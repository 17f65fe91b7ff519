/**
 * Parameters and return values in this package are non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.artifacts.spi.repository;

import org.eclipse.jdt.annotation.NonNullByDefault;
