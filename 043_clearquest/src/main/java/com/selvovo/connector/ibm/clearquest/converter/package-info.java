@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.converter;

import org.eclipse.jdt.annotation.NonNullByDefault;
