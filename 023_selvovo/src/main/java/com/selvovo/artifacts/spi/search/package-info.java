/**
 * Treats every type in this package as non-null unless marked otherwise.
 */
@NonNullByDefault
package com.selvovo.artifacts.spi.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
