@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.portfolio;

import org.eclipse.jdt.annotation.NonNullByDefault;
