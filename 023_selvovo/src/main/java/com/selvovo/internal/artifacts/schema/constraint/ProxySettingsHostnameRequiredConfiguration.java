package com.selvovo.internal.artifacts.schema.constraint;

/**
 * An internal constraint that indicates a hostname is required with the specified proxy settings.
 */
public class ProxySettingsHostnameRequiredConfiguration extends ConstraintConfiguration implements
		InternalConstraintConfiguration {

}
