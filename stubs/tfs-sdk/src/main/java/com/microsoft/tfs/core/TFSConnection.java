/*
 * Stand-in for the TFS SDK's TFSConnection (not served).
 */
package com.microsoft.tfs.core;

public class TFSConnection {
}
