/*
 * Builds the GetUsers SOAP body, which asks either for one user by identifier or for the current
 * user. Each constructor sets at most one of the two, and the response options object is always
 * present.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.UserIdentifier;
import com.selvovo.connector.serena.businessmanager.model.UserResponseOptions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetUsers", namespace = "urn:sbmappservices72")
public class GetUsersRequest extends SoapBody {

    @Nullable
    @XmlElement(name = "user", namespace = "urn:sbmappservices72")
    private UserIdentifier userId;

    @Nullable
    @XmlElement(name = "options", namespace = "urn:sbmappservices72")
    private final UserResponseOptions options = new UserResponseOptions();

    @Nullable
    @XmlElement(name = "getCurrentUser", namespace = "urn:sbmappservices72")
    private Boolean getCurrentUser;

    /**
     * A null id omits the user element; a bare null literal here is ambiguous with the Boolean
     * overload and needs a cast.
     */
    public GetUsersRequest(@Nullable String userId) {
        this.userId = userId == null ? null : new UserIdentifier(userId);
    }

    public GetUsersRequest(Boolean getCurrentUser) {
        this.getCurrentUser = getCurrentUser;
    }

    public GetUsersRequest() {
    }
}
