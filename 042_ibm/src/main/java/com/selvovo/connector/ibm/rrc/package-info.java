@NonNullByDefault
package com.selvovo.connector.ibm.rrc;

import org.eclipse.jdt.annotation.NonNullByDefault;
