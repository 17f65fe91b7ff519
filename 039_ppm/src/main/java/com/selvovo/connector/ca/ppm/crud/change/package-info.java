@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.change;

import org.eclipse.jdt.annotation.NonNullByDefault;
