package com.selvovo.internal.client.auth.core;

/**
 * A contribution to the extension point com.selvovo.client.auth.validation (element validationExtension); the last
 * one contributed is used.
 */
public interface IValidationExtension {
}
