@NonNullByDefault
package com.selvovo.connector.hp.alm.url;

import org.eclipse.jdt.annotation.NonNullByDefault;
