@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.risk;

import org.eclipse.jdt.annotation.NonNullByDefault;
