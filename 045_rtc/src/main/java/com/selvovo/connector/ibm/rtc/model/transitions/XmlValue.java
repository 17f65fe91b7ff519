/*
 * Binds a value element with an id and a label and converts it to the shared ValueWithLabel type.
 * Conversion throws NullPointerException when either child was missing.
 */
package com.selvovo.connector.ibm.rtc.model.transitions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class XmlValue implements ValueWithLabels.ToValueWithLabel {

	@XmlElement
	private @Nullable
	String label;

	@XmlElement
	private @Nullable
	String id;

	public ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(Preconditions.checkNotNull(id), Preconditions.checkNotNull(label));
	}
}
