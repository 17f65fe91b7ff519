package com.selvovo.artifacts.soap;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.soap.envelope.SoapFaultDetail;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Model a SOAP Fault message
 * <p>
 * A {@link SoapFault} is the body of a SOAP Response when the call succeeded on the protocol level but resulted in an
 * error on the service level.
 * </p>
 * <p>
 * SOAP {@code Detail} elements of this SOAP {@code Fault} might carry further details and are only available if the
 * service they are called use {@code RpcLiteral} bindings.<br/>
 * For {@code DocumentLiteral} bindings there is not further information available. You'll have to do manual parsing
 * then.
 * </p>
 */
@NoExtend
public abstract class SoapFault extends SoapBody {

	public abstract String getFaultString();

	public abstract String getFaultCode();

	/**
	 * Return this SOAP Fault's {@code Detail} element as String.
	 * <p>
	 * Most implementations return {@code <detail/>} as an empty String or simply {@code null}.
	 * </p>
	 * <p>
	 * For proper handling and deserialization of the details use {@link #getDetails(Function)}.
	 * </p>
	 * 
	 * @return the text representation of the details element of the fault or {@code null} if there are no details
	 *         available
	 */
	@Nullable
	public String getDetails() {
		// Null when the fault carried no Detail element.
		SoapFaultDetail details = getRawDetails();
		if (details != null) {
			return details.toString();
		}
		return null;
	}

	/**
	 * Return this SOAP Fault's {@code Detail} element as String using the provided {@code deserializer}.
	 * 
	 * @return the text representation of the details element of the response or {@code null} if there are no details
	 *         available
	 */
	@Nullable
	public String getDetails(Function<List<Serializable>, String> deserializer) {
		// The deserializer is only invoked when a Detail element exists; otherwise null is
		// returned.
		Optional<SoapFaultDetail> details = Optional.ofNullable(getRawDetails());
		return details.map(detail -> detail.toString(deserializer)).orElse(null);
	}

	@Nullable
	protected abstract SoapFaultDetail getRawDetails();

	@Override
	public String toString() {
		// A missing detail is printed by the helper as "detail=null".
		return MoreObjects.toStringHelper(SoapFault.class)
				.add("faultcode", getFaultCode())
				.add("faultstring", getFaultString())
				.add("detail", getDetails())
				.toString();
	}

}
