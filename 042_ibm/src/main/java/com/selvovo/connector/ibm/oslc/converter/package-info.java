@NonNullByDefault
package com.selvovo.connector.ibm.oslc.converter;

import org.eclipse.jdt.annotation.NonNullByDefault;
