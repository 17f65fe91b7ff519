@NonNullByDefault
package com.selvovo.connector.ibm.clearquest.model.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
