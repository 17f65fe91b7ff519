/**
 * Declares this package's parameters, returns and fields non-null unless marked otherwise.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.spi.extension;

import org.eclipse.jdt.annotation.NonNullByDefault;
