/*
 * Binds the GetItemsByQueryResponse SOAP body, holding the returned item list in a public field
 * that JAXB fills from the return element.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.TTItemListHolder;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetItemsByQueryResponse", namespace = "urn:sbmappservices72")
public class GetItemsByQueryResponse extends SoapBody {

    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    @Nullable
    public TTItemListHolder itemsReturn;

    /**
     * Throws NullPointerException when the response had no return element, so callers get either a
     * non-null holder or a failure here.
     */
    public TTItemListHolder getItemsListHolder() {
        return Preconditions.checkNotNull(itemsReturn);
    }

}
