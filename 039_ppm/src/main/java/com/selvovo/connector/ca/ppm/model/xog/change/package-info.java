@NonNullByDefault
package com.selvovo.connector.ca.ppm.model.xog.change;

import org.eclipse.jdt.annotation.NonNullByDefault;
