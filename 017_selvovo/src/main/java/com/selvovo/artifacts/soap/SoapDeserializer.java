package com.selvovo.artifacts.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.xml.JAXBContextProvider;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.internal.artifacts.soap.envelope.Soap11Envelope;
import com.selvovo.internal.artifacts.soap.envelope.Soap11FaultModel;
import com.selvovo.internal.artifacts.soap.envelope.Soap12Envelope;
import com.selvovo.internal.artifacts.soap.envelope.Soap12FaultModel;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Handle unmarshalling of incoming SOAP XML Messages that have been received as response for a SOAP Request.
 * <p>
 * Different from other implementations of {@link com.selvovo.artifacts.rest.RestDeserializer RestDeserializers}, this
 * one is not intended for clients extension, but is used internally.
 * </p>
 * 
 */
public class SoapDeserializer extends XmlDeserializer {

	/**
	 * Selects which envelope and fault model classes are used for unmarshalling.
	 */
	private final SoapVersion soapVersion;

	public SoapDeserializer() {
		this(SoapVersion.VERSION_1_1);
	}

	public SoapDeserializer(SoapVersion soapVersion) {
		this.soapVersion = Preconditions.checkNotNull(soapVersion, "soapVersion must not be null");
	}

	@Override
	protected <T> Class<?> unmarshalTo(Class<T> type) {
		// Every version other than VERSION_1_1 is read as a 1.2 envelope.
		if (soapVersion == SoapVersion.VERSION_1_1) {
			return Soap11Envelope.class;
		} else {
			return Soap12Envelope.class;
		}
	}

	@Override
	protected <T> JAXBContext createContext(final Class<T> type) throws JAXBException {
		if (soapVersion == SoapVersion.VERSION_1_1) {
			// The context holds the payload type together with the envelope and fault model
			// classes, so a fault body can be unmarshalled in place of the expected payload.
			return JAXBContextProvider.newInstance(type, Soap11Envelope.class, Soap11FaultModel.class);
		} else {
			return JAXBContextProvider.newInstance(type, Soap12Envelope.class, Soap12FaultModel.class);
		}
	}

}
