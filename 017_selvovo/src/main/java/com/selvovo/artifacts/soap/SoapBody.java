package com.selvovo.artifacts.soap;

import javax.xml.bind.annotation.XmlType;

/**
 * A type that can be used as a part of the {@code SOAP Body} of a SOAP Request or Response.
 * <p>
 * The {@code Body} and {@code Header} elements of the request and response messages are modeled in sub classes.
 * {@code SOAP Body} elements are generally instances of {@link SoapBody} classes, while {@code  SOAP Header} elements
 * are usually implemented as {@link SoapHeader} instances that are added to a running {@link SoapRequest}.
 * </p>
 * <p>
 * {@link SoapBody SoapBodies} and {@link SoapHeader SoapHeaders} should be POJOs that are annotated with
 * {@link javax.xml.bind.annotation.XmlType @XmlType}, {@link javax.xml.bind.annotation.XmlElement @XmlElement} and
 * other annotations suitable for marshalling to XML using JAXB.
 * </p>
 * <p>
 * This type is used both for Requests and Responses, since the SOAP Body element can be usually called both.
 * </p>
 * <p>
 * It is typically useful to declare JAXB 'to String' annotations so that requests and responses can be logged and or
 * debugged.
 * </p>
 * 
 */
@XmlType
public abstract class SoapBody {

}
