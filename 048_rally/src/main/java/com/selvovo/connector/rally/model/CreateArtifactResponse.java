/*
 * Adds nothing to CreateResponse; it only gives artifact creation replies their own type.
 */
package com.selvovo.connector.rally.model;

public class CreateArtifactResponse extends CreateResponse {
}
