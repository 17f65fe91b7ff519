package com.selvovo.internal.sync.core.service.license;

/**
 * This class represents a remoted license
 */
public class SyncRemoteLicense {
}
