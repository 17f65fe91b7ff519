/**
 * Makes types in this package non-null by default, which is why nullable fields are marked
 * explicitly.
 */
@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.model.soap;

import org.eclipse.jdt.annotation.NonNullByDefault;
