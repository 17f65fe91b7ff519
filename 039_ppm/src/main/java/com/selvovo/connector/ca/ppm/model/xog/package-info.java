@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog;

import org.eclipse.jdt.annotation.NonNullByDefault;
