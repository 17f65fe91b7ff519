package com.selvovo.internal.sync.architect.model;

/** Glyph for "data" used in the SystemDSM view */
public class DataNode {

}
