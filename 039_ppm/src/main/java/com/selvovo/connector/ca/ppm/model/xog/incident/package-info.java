@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog.incident;

import org.eclipse.jdt.annotation.NonNullByDefault;
