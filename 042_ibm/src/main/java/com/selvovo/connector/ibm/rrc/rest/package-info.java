@NonNullByDefault
package com.selvovo.connector.ibm.rrc.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
