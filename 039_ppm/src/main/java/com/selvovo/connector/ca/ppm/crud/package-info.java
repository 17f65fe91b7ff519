@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud;

import org.eclipse.jdt.annotation.NonNullByDefault;
