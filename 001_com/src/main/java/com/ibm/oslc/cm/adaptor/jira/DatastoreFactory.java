/*
 * Lazily creates one shared Datastore on the first call and returns that instance afterwards.
 */
package com.ibm.oslc.cm.adaptor.jira;

public class DatastoreFactory {

    private static Datastore ds;

    public static Datastore getInstance() {
        if (ds == null) {
            ds = new Datastore();
        }
        return ds;
    }
}
