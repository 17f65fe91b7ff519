/*
 * Extends Friend with a separate consumer key that names stored settings: each *_Key getter
 * appends a fixed suffix to that key, so key "abc" gives "abc.name", "abc.secret" and
 * "abc.rootservices". The overridden getConsumerKey and setConsumerKey touch only this subclass
 * field, so Friend's own consumerKey keeps whatever the copy constructor put there.
 */
package com.ibm.oslc.cm.adaptor.jira.oauth;

public class FriendManager  extends Friend {

	// transient: Gson skips it (it would clash with Friend's field of the same name); initialize keeps Friend's in step
	private transient String consumerKey;
	
	public static final String _NAME = ".name";
	public static final String _SECRET = ".secret"; 
	public static final String _ROOTSERVICES = ".rootservices";
	public static final String _CONSUMER_KEY = ".consumerKey";
	
	public static final String KEY_FRIEND_INDEX = "OSLC_CM_FRIEND_INDEX";
	public static final String INDEX_DELIMITER = ":";
	
	private void initialize(String consumerKey) throws Exception
	{
		this.consumerKey = consumerKey;
	}
	
	public FriendManager (String consumerKey) throws Exception
	{
		initialize(consumerKey);
	}
	
	public FriendManager (String consumerKey, Friend friend) throws Exception
	{
		super(friend);
		initialize(consumerKey);
	}
	
	@Override
	public String getConsumerKey() {
		return consumerKey;
	}

	@Override
	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}
	
	public String getName_Key()
	{
		return consumerKey + _NAME;
	}

	public String getSecret_Key()
	{
		return consumerKey + _SECRET;
	}
	
	public String getRootServices_Key()
	{
		return consumerKey + _ROOTSERVICES;
	}
	
}
