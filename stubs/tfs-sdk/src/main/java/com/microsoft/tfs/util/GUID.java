/*
 * Stand-in for the TFS SDK's GUID (not served).
 */
package com.microsoft.tfs.util;

public class GUID {
}
