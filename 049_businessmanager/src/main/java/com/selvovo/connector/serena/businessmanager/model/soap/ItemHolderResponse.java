/*
 * Serves as the base for replies whose return element holds one item. It declares no root element,
 * so subclasses such as TransitionItemResponse name one, and its getter throws if return was
 * absent.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.TTItemHolder;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ItemHolderResponse extends SoapBody {

    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    @Nullable
    private TTItemHolder itemHolder;

    public TTItemHolder getItemHolder() {
        return Preconditions.checkNotNull(itemHolder);
    }
}
