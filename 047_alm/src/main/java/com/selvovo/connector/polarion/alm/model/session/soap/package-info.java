/**
 * Turns non-null-by-default off here, so fields JAXB leaves unset may be null.
 */
@NonNullByDefault(false)
package com.selvovo.connector.polarion.alm.model.session.soap;

import org.eclipse.jdt.annotation.NonNullByDefault;
