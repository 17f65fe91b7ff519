package com.selvovo.internal.sync.architect.model;

/** Entry point for Components DSM Model */
public class SystemModel {

}
