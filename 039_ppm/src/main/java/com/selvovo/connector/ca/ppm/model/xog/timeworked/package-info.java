@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import org.eclipse.jdt.annotation.NonNullByDefault;
