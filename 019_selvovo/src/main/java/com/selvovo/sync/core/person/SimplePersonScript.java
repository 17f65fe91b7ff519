/*
 * Holds one person-mapping script's name, language, content and source location. It builds a
 * PersonMapScriptEngine from them on first use and caches it until the language or content
 * changes. map delegates to that engine. validate gathers every problem in one MultiStatus and,
 * when language and content are present, tries to build the engine so build failures appear as
 * validation errors.
 */
package com.selvovo.sync.core.person;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.script.PersonMapScriptEngine;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import javax.xml.stream.Location;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * An in-memory model of a <script> element of an XML person mapping
 */
public class SimplePersonScript implements Validating {
    private Location location;
    private String name;
    private String language;
    private String content;
    /**
     * Lazily built engine; null means it must be rebuilt on the next getScript call.
     */
    private PersonMapScriptEngine script;

    public String getName() {
        return name;
    }

    /**
     * The cached engine is not reset here, so an engine built earlier keeps the name it was
     * created with.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
        // Dropping the cached engine makes the next getScript rebuild with the new language.
        script = null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        script = null;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String map(String sourceRepositoryUrl, String targetRepositoryUrl, String personIdentity)
            throws SyncException {
        return getScript().map(sourceRepositoryUrl, targetRepositoryUrl, personIdentity);
    }

    public PersonMapScriptEngine getScript() throws SyncException {
        if (script == null) {
            // If construction throws, nothing is cached and the next call tries again.
            script = new PersonMapScriptEngine(name, language, content);
        }
        return script;
    }

    @Override
    public IStatus validate() {
        MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);
        if (name == null || name.length() == 0) {
            multiStatus.add(new ValidationStatus(this, IStatus.ERROR, "Must specify a name",
                    location));
        } else if (!name.trim().equals(name)) {
            multiStatus.add(new ValidationStatus(this, IStatus.ERROR,
                    "Name must not start or end with whitespace", location));
        }
        if (language == null) {
            multiStatus.add(new ValidationStatus(this, IStatus.ERROR, "Must specify a language",
                    location));
        }
        if (content == null) {
            multiStatus.add(new ValidationStatus(this, IStatus.ERROR, "Must specify script content",
                    location));
        }

        // Building is attempted only with both values present, so the engine is never built from a
        // missing language or content.
        if (language != null && content != null) {
            try {
                // A successful build stays cached, so a later map reuses this engine.
                getScript();
            } catch (SyncException e) {
                multiStatus.add(new ValidationStatus(this, e.getMessage(), e));
            }
        }

        // The MultiStatus takes the highest severity of its children and stays OK when none were
        // added.
        return multiStatus;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Person Script ");
        builder.append(getName());
        return builder.toString();
    }
}
