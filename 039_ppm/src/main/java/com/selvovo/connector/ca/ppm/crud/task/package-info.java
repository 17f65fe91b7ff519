@NonNullByDefault
package com.selvovo.connector.ca.ppm.crud.task;

import org.eclipse.jdt.annotation.NonNullByDefault;
