/**
 * Turns off the package's non-null default; only explicit annotations apply.
 */
@NonNullByDefault(false)
package com.selvovo.connector.polarion.alm.model.tracker;

import org.eclipse.jdt.annotation.NonNullByDefault;
