@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.project;

import org.eclipse.jdt.annotation.NonNullByDefault;
