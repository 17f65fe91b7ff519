@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
