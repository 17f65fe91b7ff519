@NonNullByDefault
package com.selvovo.connector.ibm.jazz.oslc.converter;

import org.eclipse.jdt.annotation.NonNullByDefault;
