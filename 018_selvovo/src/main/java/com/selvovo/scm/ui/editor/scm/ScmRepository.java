/*
 * Holds the URL, root and label of one SCM repository, set once through a constructor that takes
 * the URL first. The combo lists and matches repositories by URL, and the TFS handler passes an
 * empty root.
 */
package com.selvovo.scm.ui.editor.scm;

/**
 * A struct like class around the properties of an SCM repository.
 */
public class ScmRepository {

    private final String repositoryRoot;

    private final String repositoryUrl;

    private final String label;

    public ScmRepository(String repositoryUrl, String repositoryRoot, String label) {
        super();
        this.repositoryUrl = repositoryUrl;
        this.repositoryRoot = repositoryRoot;
        this.label = label;

    }

    public String getLabel() {
        return label;
    }

    public String getRepositoryRoot() {
        return repositoryRoot;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }
}
