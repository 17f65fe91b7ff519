/*
 * Models a task participant identified by an email string together with a mutable set of roles.
 * Role gives each role a display name, a tooltip template and a removable flag: REPORTER cannot be
 * removed, while CC and NEW_CC can. The string helpers join role names or tooltips for display,
 * and toString shows the email without its domain part. Equality and hashing use only the email,
 * so roles can change without affecting set or map membership.
 */
package com.selvovo.commons.ui.editors;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

public class Person {
    private final String email;

    public static enum Role {
        REPORTER(Messages.SharingCCEditor_reporter, Messages.SharingCCEditor_Created_by_X, false), CC(Messages.SharingCCEditor_collaborator,
                Messages.SharingCCEditor_Currently_sharing_task_with_X, true), NEW_CC(Messages.SharingCCEditor_new_collaborator,
                Messages.SharingCCEditor_Share_with_X_on_next_submit, true);

        private final String roleName;
        private final String tooltip;
        private final boolean removable;

        private Role(String name, String tooltip, boolean removable) {
            this.roleName = name;
            this.tooltip = tooltip;
            this.removable = removable;
        }

        public String getRoleName() {
            return roleName;
        }

        /**
         * The stored message is formatted by NLS.bind with the email as its first argument.
         */
        public String getToolTip(String email) {
            return NLS.bind(tooltip, email);
        }

        public boolean isRemovable() {
            return removable;
        }
    }

    /**
     * A HashSet, so each role appears at most once and the order of names in the joined strings
     * does not follow insertion order.
     */
    protected final Set<Role> roles;

    public Person(String email) {
        this.email = email;
        this.roles = new HashSet<Role>();
    }

    public String getEmail() {
        return email;
    }

    /**
     * ORs the flags of all roles: {REPORTER, CC} gives true, {REPORTER} gives false, and an empty
     * set gives false.
     */
    public boolean hasRemovableRole() {
        boolean removable = false;
        for (Role role : roles) {
            removable |= role.isRemovable();
        }
        return removable;
    }

    /**
     * REPORTER is the only non-removable role, so the result is either its name or an empty
     * string.
     */
    public String getUnremovableRolesAsString() {
        StringBuilder b = new StringBuilder();
        boolean found = false;
        for (Role role : roles) {
            if (!role.isRemovable()) {
                if (found) {
                    b.append(", "); //$NON-NLS-1$
                }
                b.append(role.getRoleName());
                found = true;
            }
        }
        return b.toString();
    }

    /**
     * With both CC and NEW_CC present, the result is their two names joined by ", " in set order;
     * with neither, it is empty.
     */
    public String getRemovableRolesAsString() {
        StringBuilder b = new StringBuilder();
        boolean found = false;
        for (Role role : roles) {
            if (role.isRemovable()) {
                if (found) {
                    b.append(", "); //$NON-NLS-1$
                }
                b.append(role.getRoleName());
                found = true;
            }
        }
        return b.toString();
    }

    public boolean hasRole(Role role) {
        if (role == null) {
            return false;
        }
        return roles.contains(role);
    }

    /**
     * Null is ignored, and adding a role already present leaves the set unchanged.
     */
    public void addRole(Role role) {
        if (role != null) {
            roles.add(role);
        }
    }

    public void removeRole(Role role) {
        if (role != null) {
            roles.remove(role);
        }
    }

    /**
     * Returns the field itself, so changes made by a caller alter this person's roles.
     */
    public Set<Role> getRoles() {
        return roles;
    }

    /**
     * The separator is appended only while more roles remain, so there is no trailing ", ".
     */
    public String getRolesAsString() {
        StringBuilder b = new StringBuilder();
        Iterator<Role> it = roles.iterator();
        while (it.hasNext()) {
            b.append(it.next().getRoleName());
            if (it.hasNext()) {
                b.append(", "); //$NON-NLS-1$
            }
        }

        return b.toString();
    }

    public String toToolTipString() {
        StringBuilder b = new StringBuilder();

        // A reporter who is also a CC or new CC gets only the reporter tooltip, and the other
        // roles' tooltips are not shown.
        if (roles.contains(Role.REPORTER)) {
            if (roles.contains(Role.NEW_CC) || roles.contains(Role.CC)) {
                return Role.REPORTER.getToolTip(email);
            }
            // if the reporter is exclusively in the reporter role, it was removed as a cc
            return NLS.bind(Messages.Person_reporterRemovedFromCC, email);
        }

        // Without REPORTER, each role's tooltip goes on its own line; an empty role set yields an
        // empty string.
        Iterator<Role> it = roles.iterator();
        while (it.hasNext()) {
            b.append(it.next().getToolTip(email));
            if (it.hasNext()) {
                b.append("\n"); //$NON-NLS-1$
            }
        }
        return b.toString();
    }

    @Override
    public String toString() {
        // Trims, then cuts at the first "@": "name@domain" shows as "name", and a value without
        // "@" is shown whole.
        return removeEmailSuffix(email.trim());
    }

    private static String removeEmailSuffix(String userId) {
        int i = userId.indexOf("@"); //$NON-NLS-1$
        if (i != -1) {
            userId = userId.substring(0, i);
        }
        return userId;
    }

    /**
     * Compares emails only, and unlike equals it accepts subclasses of Person.
     */
    public boolean samePerson(Object obj) {
        if (obj instanceof Person) {
            return email.equals(((Person) obj).email);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Depends only on email, matching equals; a null email hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain Person even
        // when the emails match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Person other = (Person) obj;
        if (email == null) {
            if (other.email != null) {
                return false;
            }
        } else if (!email.equals(other.email)) {
            return false;
        }
        return true;
    }

    /**
     * Same cut at the first "@" as toString, but without trimming first.
     */
    public static String getEmailPrefix(String email) {
        return removeEmailSuffix(email);
    }

}
