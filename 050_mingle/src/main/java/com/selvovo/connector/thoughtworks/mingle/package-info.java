@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle;

import org.eclipse.jdt.annotation.NonNullByDefault;
