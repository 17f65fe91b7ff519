/**
 * Null analysis is off because JAXB fills these fields reflectively.
 */
@NonNullByDefault(false)
package com.selvovo.connector.polarion.alm.model.tracker.soap;

import org.eclipse.jdt.annotation.NonNullByDefault;
