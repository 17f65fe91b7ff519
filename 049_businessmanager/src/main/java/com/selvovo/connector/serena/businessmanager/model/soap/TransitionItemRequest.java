/*
 * Builds the TransitionItem SOAP body from the item to move, the transition to apply and a
 * response options object. The constructor supplies the item, and the transition element stays
 * omitted until setTransition is called.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ResponseItemOptions;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.TransitionIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "TransitionItem", namespace = "urn:sbmappservices72")
public class TransitionItemRequest extends SoapBody {

    @Nullable
    @XmlElement(name = "item", namespace = "urn:sbmappservices72")
    private TTItem item;

    @Nullable
    @XmlElement(name = "transition", namespace = "urn:sbmappservices72")
    private TransitionIdentifier transition;

    /**
     * Final and created inline, so every request, including those JAXB builds, carries a freshly
     * constructed options element that no member can replace.
     */
    @XmlElement(name = "options", namespace = "urn:sbmappservices72")
    private final ResponseItemOptions options = new ResponseItemOptions();

    public TransitionItemRequest(TTItem item) {
        super();
        this.item = item;
    }

    public TransitionItemRequest() {
    }

    public void setTransition(TransitionIdentifier transition) {
        this.transition = transition;
    }
}
