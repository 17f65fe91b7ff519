/**
 * Makes every type in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.bridge.ui;

import org.eclipse.jdt.annotation.NonNullByDefault;
