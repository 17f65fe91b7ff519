@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.schema;

import org.eclipse.jdt.annotation.NonNullByDefault;
