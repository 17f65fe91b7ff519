@NonNullByDefault
package com.selvovo.connector.ca.ppm.convert;

import org.eclipse.jdt.annotation.NonNullByDefault;
