@NonNullByDefault
package com.selvovo.connector.ibm.clearquest;

import org.eclipse.jdt.annotation.NonNullByDefault;
