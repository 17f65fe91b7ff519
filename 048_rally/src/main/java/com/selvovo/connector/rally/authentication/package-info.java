@NonNullByDefault
package com.selvovo.connector.rally.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
