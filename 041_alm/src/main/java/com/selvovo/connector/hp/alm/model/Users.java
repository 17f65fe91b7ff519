/*
 * JAXB binding for a Users document, where each User element becomes an HpAlmUser; getUsers
 * returns an empty immutable list instead of null when none was bound.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Users")
public class Users {
    @XmlElement(name = "User")
    @Nullable
    private List<HpAlmUser> users;

    public Users() {
    }

    public List<HpAlmUser> getUsers() {
        return MoreObjects.firstNonNull(users, ImmutableList.<HpAlmUser> of());
    }

}
