@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
