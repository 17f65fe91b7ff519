@NonNullByDefault
package com.selvovo.connector.ca.ppm.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
