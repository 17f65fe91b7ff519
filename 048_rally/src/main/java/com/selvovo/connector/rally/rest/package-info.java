@NonNullByDefault
package com.selvovo.connector.rally.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
