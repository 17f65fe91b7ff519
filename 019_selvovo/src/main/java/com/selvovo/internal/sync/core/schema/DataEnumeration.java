package com.selvovo.internal.sync.core.schema;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Immutable class to carry enumeration data for a repository
 */
public final class DataEnumeration {

    /**
     * Holds the last generated enumerationId
     */
    private static AtomicInteger nextId = new AtomicInteger();

    /**
     * the enumeration id of this data
     */
    private final String id;

    /**
     * Enumeration values
     */
    private final Map<String,String> options;

    /**
     * internal constructor for an already known enumerationId and option values
     * @param enumerationId
     * @param vals
     */
    DataEnumeration(String enumerationId, Map<String,String> vals){
        // Keeps the given map itself rather than a copy, so the caller must not change it
        // afterwards.
        this.id=enumerationId;
        this.options=vals;
    }

    /**
     * Constructor for a new DataEnumeration based on a collection of option values. The enumerationId will be generated.
     * @param opts
     */
    public DataEnumeration(Map<String,String> opts){
        // Ids come from a counter shared by all instances that starts at 1. For example, the first
        // one built gets "com.selvovo.sync.enumeration.1". Ids are unique only within one run of
        // the JVM.
        this.id = new StringBuilder("com.selvovo.sync.enumeration.").append(nextId.addAndGet(1)).toString();
        // Copied so that later changes to opts do not alter this enumeration.
        this.options=new HashMap<String,String>(opts);
    }

    public String getId() {
        return id;
    }


    public Map<String,String> getOptions() {
        return Collections.unmodifiableMap(this.options);
    }

    /**
     * compares the option values of two DataEnumeration instances, ignoring their Ids
     * @param DataEnum to be compared with this instance
     * @return true if their OptionSets are of equal length and no different values are found, false if DataEnum is null,
     * has a different number of entries or at least one different value was found 
     */
    public boolean equalByContent(final DataEnumeration DataEnum) {
    	if (DataEnum == null) {
    		return false;
    	}
        if (this.options.size() != DataEnum.options.size())
            return false;
        else {
            // Checking in one direction is enough. Sizes already match, and every key of this must
            // be present in the other map with an equal value.
            for(Map.Entry<String, String> opt : this.options.entrySet()){
                String ref=DataEnum.options.get(opt.getKey());
                if (ref==null || !opt.getValue().equals(ref))
                    return false;
            }
        }
        return true;
    }

    @Override
	public String toString() {	
    	final StringBuilder sb = new StringBuilder();
    	sb.append("DataEnumeration: ").append(getId()).append("\n").append(this.options.toString());
	    
		return sb.toString();
    }
}
