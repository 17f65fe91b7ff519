@NonNullByDefault
package com.selvovo.connector.ca.ppm.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
