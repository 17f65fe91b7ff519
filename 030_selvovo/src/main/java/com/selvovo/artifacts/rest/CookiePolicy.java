/*
 * Names three cookie policy choices; no behaviour is attached to them here.
 */
package com.selvovo.artifacts.rest;

public enum CookiePolicy {
	DISABLED, STANDARD, DEFAULT
}
