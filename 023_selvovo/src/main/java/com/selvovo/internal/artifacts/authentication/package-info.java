/**
 * Makes every type in this package non-null by default for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
