/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.validator.ValidationParameters (not served): what a validator
 * plug-in is given besides the licence.
 */
package net.padlocksoftware.padlock.validator;

public class ValidationParameters {

	private final String publicKey;

	public ValidationParameters(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPublicKey() {
		return publicKey;
	}
}
