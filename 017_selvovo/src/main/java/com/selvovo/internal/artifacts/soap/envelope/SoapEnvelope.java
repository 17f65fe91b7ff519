/*
 * Common contract of the SOAP 1.1 and 1.2 envelope models. It also derives the SOAPAction header
 * value from the envelope's contents.
 */
package com.selvovo.internal.artifacts.soap.envelope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.soap.SoapBody;

import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

public interface SoapEnvelope {

    SoapBody getBody();

    SoapHeaderGroup getHeaderGroup();

    boolean isEmpty();

    Map<String, String> getHeaders();

    @Nullable
    String getSoapAction();

    /**
     * Resolves in this order: the explicit action, then the body class's XmlRootElement name, then
     * the body class's simple name. An envelope with no body gives an empty string. Example: a
     * body class annotated with a root name of "GetOrders" gives "GetOrders". The same class
     * annotated without a name yields "##default", so its simple class name is used instead.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    default String getSoapActionHeader() {
        if (getSoapAction() != null) {
            return checkNotNull(getSoapAction());
        } else if (!isEmpty()) {
            // if no Soap:SoapAction is specified, use the xml root element name of the request body
            SoapBody body = getBody();
            Class<? extends SoapBody> bodyClass = body.getClass();
            XmlRootElement annotation = bodyClass.getAnnotation(XmlRootElement.class);
            if (annotation != null && !annotation.name().equals("##default")) {
                return annotation.name();
            } else {
                return bodyClass.getSimpleName();
            }
        } else {
            return "";
        }
    };

}
