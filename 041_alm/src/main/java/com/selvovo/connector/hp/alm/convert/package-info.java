@NonNullByDefault
package com.selvovo.connector.hp.alm.convert;

import org.eclipse.jdt.annotation.NonNullByDefault;
