package com.selvovo.internal.sync.architect.model;

/**
 * Common interface for lines between objects in the DSM Model and Tasktop Sync
 * Model
 * 
 * 
 */
public interface IModelConnection {

}
