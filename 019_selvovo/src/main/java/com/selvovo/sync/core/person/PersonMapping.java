/*
 * Base type for person mappings. Subclasses supply the mapping, default-user check, repository
 * check and name. This class adds a validation that needs a name and reports no scripts.
 */
package com.selvovo.sync.core.person;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.script.SyncScriptContainer;
import com.selvovo.internal.sync.core.script.SyncScriptEngine;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class PersonMapping implements Validating, SyncScriptContainer {

    public abstract String mapPerson(CasterContext context, String person) throws SyncException;

    public abstract boolean isDefaultUser(String url, String person);

    public abstract boolean canMap(String repositoryUrl);

    public abstract String getName();

    @Override
    public IStatus validate() {
        if (StringUtil.empty(getName())) {
            // The status carries this mapping as its source so the failing object can be
            // identified.
            return new ValidationStatus(this, "PersonMapping must have a name");
        } else {
            return Status.OK_STATUS;
        }
    }

    @Override
    public Set<SyncScriptEngine> getScripts() throws SyncException {
        // Subclasses that hold scripts override this; others report none, so script collection
        // finds nothing here.
        return Collections.emptySet();
    }
}
