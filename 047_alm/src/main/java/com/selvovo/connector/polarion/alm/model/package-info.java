/**
 * Turns off the non-null default here, so unannotated types have unspecified nullness.
 */
@NonNullByDefault(false)
package com.selvovo.connector.polarion.alm.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
