/*
 * Extends a friend request with the OAuth consumer key and a state, one of PENDING, INACTIVE or
 * ACTIVE; ANY is also defined. Values are stored in the DatastoreFactory datastore under keys
 * built by appending a suffix constant to the consumer key. Both constructors set the state to
 * PENDING.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import com.ibm.oslc.cm.adaptor.jira.DatastoreFactory;

public class JIRAOAuthConfig extends FriendRequest {

	private String state;
	private String consumerKey;

	// Keys used in DataStore Factory configurations
	public static final String _NAME = ".name";
	public static final String _SECRET = ".secret";
	public static final String _SECRET_TYPE = ".secretType";
	public static final String _TRUSTED = ".trusted";
	public static final String _USER_ID = ".userId";
	public static final String _STATE = ".state";
	public static final String _CONSUMER_KEY = ".consumerKey";
	/**
	 * Name of the index entry and the delimiter separating its parts; neither is used within this
	 * class.
	 */
	public static final String KEY_OAUTH_INDEX = "OSLC_CM_OAUTH_INDEX";
	public static final String INDEX_DELIMITER = ":";
	/**
	 * The state values written to the state field and the datastore.
	 */
	public static final String STATE_PENDING = "PENDING";
	public static final String STATE_INACTIVE = "INACTIVE";
	public static final String STATE_ACTIVE = "ACTIVE";
	public static final String STATE_ANY = "ANY";	
	
	public JIRAOAuthConfig(final String consumerKey) throws Exception{
		super();
		initialize(consumerKey);
	}
	/**
	 * Copies the friend fields through the protected superclass constructor, which skips the empty
	 * checks, so null values in friendData are kept as null.
	 */
	public JIRAOAuthConfig(final String consumerKey, final FriendRequest friendData) throws Exception {
		super(friendData.getName(), friendData.getSecret(), friendData.getSecretType(), friendData
				.isTrusted(), friendData.getUserId());
		initialize(consumerKey);
		
	}
	private void initialize(final String consumerKey) throws Exception {
		this.state = STATE_PENDING;
		this.consumerKey = consumerKey;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	/**
	 * These getters only build the key string; none of them reads or writes the datastore.
	 */
	public String getState_Key(){
		return consumerKey + _STATE;
	}
	public String getName_Key(){
		return consumerKey + _NAME;
	}
	public String getSecret_Key(){
		return consumerKey + _SECRET;
	}
	public String getSecretType_Key(){
		return consumerKey + _SECRET_TYPE;
	}
	public String getTrusted_Key(){
		return consumerKey + _TRUSTED;
	}
	public String getUserId_Key(){
		return consumerKey + _USER_ID;
	}
	/**
	 * Reads the persisted state from the datastore, not the in-memory field, and maps both a
	 * missing value and "" to null.
	 */
	private String getOAuthState(){
		final com.ibm.oslc.cm.adaptor.jira.Datastore dsFactory = DatastoreFactory.getInstance();
		
		final String state = dsFactory.getValue(consumerKey + _STATE);
		if (state == null || state.equals("")) {
			return null;
		}
	
		return state;
		
	}
	/**
	 * True only when the stored state is exactly ACTIVE; PENDING, INACTIVE, an unknown value or no
	 * value all give false.
	 */
	private boolean isOAuthActive(){
		final String state = getOAuthState();
		if(state == null){
			return false;
		}else if(state.equals(STATE_ACTIVE)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public String toString() {
		return super.toString() + " Consumer Key: " + consumerKey + " State: " + state;
	}
	
	/**
	 * Copies from this object into the argument, overwriting all of its fields. Strings are
	 * shared, which needs no further copying because String is immutable.
	 */
	public void setDeepCopy(JIRAOAuthConfig config) {
		try {
			config.setConsumerKey(this.consumerKey);
			config.setName(super.getName());
			config.setSecret(super.getSecret());
			config.setSecretType(super.getSecretType());
			config.setState(this.state);
			config.setTrusted(super.isTrusted());
			config.setUserId(super.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
