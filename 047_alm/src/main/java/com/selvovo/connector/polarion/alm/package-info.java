@NonNullByDefault
package com.selvovo.connector.polarion.alm;

import org.eclipse.jdt.annotation.NonNullByDefault;
