@NonNullByDefault
package com.selvovo.connector.ibm.rrc.converter;

import org.eclipse.jdt.annotation.NonNullByDefault;
