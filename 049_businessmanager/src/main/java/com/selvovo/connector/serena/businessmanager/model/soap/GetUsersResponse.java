/*
 * Binds the GetUsersResponse SOAP body, turning each repeated return element into a user holder in
 * a list.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.UserHolder;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetUsersResponse", namespace = "urn:sbmappservices72")
public class GetUsersResponse extends SoapBody {
    @Nullable
    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    private List<UserHolder> users;

    /**
     * Returns an empty immutable list rather than null when the reply carried no return element,
     * so loops over the result need no null check.
     */
    public List<UserHolder> getUsers() {
        return MoreObjects.firstNonNull(users, ImmutableList.<UserHolder> of());
    }
}
