@NonNullByDefault
package com.selvovo.connector.microsoft.tfs;

import org.eclipse.jdt.annotation.NonNullByDefault;
