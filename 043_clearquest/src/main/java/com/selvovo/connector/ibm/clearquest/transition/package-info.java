@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.transition;

import org.eclipse.jdt.annotation.NonNullByDefault;
