/*
 * Persists the adaptor's settings as string key/value pairs in the plugin settings store opened
 * for the key OSLC_CM. On top of that store it keeps two kinds of records: OAuth consumer
 * configurations and friend entries, each spread over several keys built from its consumer key.
 * Each record kind is tracked by a colon-separated index string of consumer keys, stored under
 * OSLC_CM_OAUTH_INDEX or OSLC_CM_FRIEND_INDEX. The list methods split that index and then look up
 * each key through the shared DatastoreFactory instance. Writing a record and registering it in
 * its index are separate calls, so a new record appears in the lists only after the matching
 * update...Index call with addToIndex true.
 */
package com.ibm.oslc.cm.adaptor.jira;

import com.atlassian.jira.ComponentManager;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAOAuthConfig;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.oauth.FriendManager;
import com.ibm.oslc.cm.adaptor.jira.services.HMacOAuthProvider;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class Datastore {

    private PluginSettingsFactory settingsFactory;
    /**
     * Settings store scoped to PLUGIN_KEY. Every read, write and removal in this class goes
     * through it, so both record kinds and both index strings share one key namespace.
     */
    private PluginSettings settings;

    private final String PLUGIN_KEY = "OSLC_CM";
    private static Logger LOGGER = Logger.getLogger(Datastore.class);

    /**
     * Looks up the PluginSettingsFactory from the OSGi container and opens the settings for
     * OSLC_CM. DatastoreFactory creates one instance this way and reuses it.
     */
    public Datastore() {
        if (settingsFactory == null) {
            settingsFactory = (PluginSettingsFactory) ComponentManager
                    .getOSGiComponentInstanceOfType(PluginSettingsFactory.class);
        }
        if (settings == null) {
            settings = settingsFactory.createSettingsForKey(PLUGIN_KEY);
        }
    }

    public void setValue(String key, String value) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("setValue()");
            LOGGER.debug("Key: " + key);
        }

        settings.put(key, value);
    }

    public void removeValue(String key) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("removeValue()");
            LOGGER.debug("Key: " + key);
        }

        settings.remove(key);
    }

    public String getValue(String key) {
        // Values are read back as strings, matching what setValue stores. A missing key yields
        // null, which getOAuthConfig uses to detect an unknown consumer.
        String value = (String) settings.get(key);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getValue()");
            LOGGER.debug("Key: " + key);
        }

        return value;
    }

    /**
     * Rebuilds a configuration from its six per-field keys. It returns null when the consumer key
     * has no stored ".state" value, so callers can treat null as "not registered".
     */
    public JIRAOAuthConfig getOAuthConfig(String consumerKey) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getOAuthConfig()");
            LOGGER.debug("consumerKey: " + consumerKey);
        }

        // First, ensure valid consumer key exists
        String stateKey = consumerKey + ".state";
        if (getValue(stateKey) == null) {
            return null;
        }

        JIRAOAuthConfig config = new JIRAOAuthConfig(consumerKey);
        config.setName(getValue(config.getName_Key()));
        config.setSecret(getValue(config.getSecret_Key()));
        config.setSecretType(getValue(config.getSecretType_Key()));
        // Boolean.parseBoolean turns a missing value, or any value other than "true", into false.
        // For example, "TRUE" reads as true, but "yes" or null read as false.
        config.setTrusted(Boolean.parseBoolean(getValue(config.getTrusted_Key())));
        config.setUserId(getValue(config.getUserId_Key()));
        config.setState(getValue(config.getState_Key()));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Name: " + config.getName() + ", Secret: ****, SecretType: "
                    + config.getSecretType_Key() + ", Trusted: " + config.isTrusted() + ", UserId: "
                    + config.getUserId() + ", State: " + config.getState());
        }
        return (config);
    }

    /**
     * Writes each field under its own key but does not touch the OAuth index, so call
     * updateOAuthIndex(consumerKey, true) afterwards for getAllOAuthConfigurationsByState to list
     * it. Trusted is stored through isTrustedAsString so that getOAuthConfig can parse it back.
     */
    public void setValue(JIRAOAuthConfig config) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("setValue()");
            LOGGER.debug("Consumer Key: " + config.getConsumerKey() + ", Name: " + config.getName()
                    + ", Secret: ****, SecretType: " + config.getSecretType_Key() + ", Trusted: "
                    + config.isTrusted() + ", UserId: " + config.getUserId() + ", State: " + config.getState());
        }

        setValue(config.getName_Key(), config.getName());
        setValue(config.getSecret_Key(), config.getSecret());
        setValue(config.getSecretType_Key(), config.getSecretType());
        setValue(config.getTrusted_Key(), config.isTrustedAsString());
        setValue(config.getUserId_Key(), config.getUserId());
        setValue(config.getState_Key(), config.getState());

    }

    /**
     * Removes the stored fields, drops the key from the OAuth index, and then calls
     * HMacOAuthProvider.removeToken for it. The consumer key must have a stored state, because
     * getOAuthConfig returns null otherwise and the key lookups below dereference the result.
     */
    public void deleteOAuth(String consumerKey) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("deleteOAuth()");
            LOGGER.debug("Deleting Consumer Key: " + consumerKey);
        }

        JIRAOAuthConfig oAuthToDelete = getOAuthConfig(consumerKey);
        removeValue(oAuthToDelete.getName_Key());
        removeValue(oAuthToDelete.getSecret_Key());
        removeValue(oAuthToDelete.getSecretType_Key());
        removeValue(oAuthToDelete.getTrusted_Key());
        removeValue(oAuthToDelete.getUserId_Key());
        removeValue(oAuthToDelete.getState_Key());
        oAuthToDelete.setConsumerKey(null);
        oAuthToDelete.setName(null);
        oAuthToDelete.setSecret(null);
        oAuthToDelete.setSecretType(null);
        setValue(oAuthToDelete.getTrusted_Key(), null);
        oAuthToDelete.setUserId(null);

        updateOAuthIndex(consumerKey, false);
        HMacOAuthProvider.removeToken(consumerKey);

    }

    /**
     * Appends the key after a ':' separator, or starts the index with it when the index is empty.
     * For example, index "a:b" plus "c" becomes "a:b:c". Duplicates are not checked, so adding "b"
     * again gives "a:b:c:b".
     */
    private void addToOAuthIndex(String consumerKey) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("addToOAuthIndex()");
            LOGGER.debug("Adding Consumer Key: " + consumerKey);
        }

        StringBuilder oAuthIndexBuilder = new StringBuilder();
        String index = getOAuthIndex();
        if (index != null && !index.equals("")) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Previous OAuth Entries Exist. Append to Index.");
            }

            oAuthIndexBuilder.append(index);
            oAuthIndexBuilder.append(":" + consumerKey);
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("No OAuth Entries Exist. Start new index.");
            }

            oAuthIndexBuilder.append(consumerKey);
        }

        DatastoreFactory.getInstance().setValue("OSLC_CM_OAUTH_INDEX", oAuthIndexBuilder.toString());

    }

    /**
     * Rebuilds the index without any entry equal to the key and keeps the others in order. For
     * example, removing "b" from "a:b:c" gives "a:c". An empty index is left unchanged.
     */
    private void deleteFromOAuthIndex(String consumerKey) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("deleteFromOAuthIndex()");
            LOGGER.debug("Deleting Consumer Key from Index: " + consumerKey);
        }

        String indexDelimited = getOAuthIndex();
        if (indexDelimited == null || indexDelimited.equals("")) {
            ;
        } else {

            StringBuilder oAuthIndexBuilder = new StringBuilder();
            List<String> oAuthIndex = Arrays.asList(indexDelimited.split(":"));
            for (int i = 0; i < oAuthIndex.size(); i++) {
                if (!oAuthIndex.get(i).equals(consumerKey)) {
                    oAuthIndexBuilder.append(oAuthIndex.get(i));
                    if (i != oAuthIndex.size() - 1) {
                        oAuthIndexBuilder.append(":");
                    }
                }
            }
            DatastoreFactory.getInstance().setValue("OSLC_CM_OAUTH_INDEX", oAuthIndexBuilder.toString());
        }
    }

    /**
     * Turns a missing index into the empty string, so callers can split it without a null check.
     */
    private String getOAuthIndex() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getOAuthIndex");
        }

        String OAuthIndex = DatastoreFactory.getInstance().getValue("OSLC_CM_OAUTH_INDEX");
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("OAuthIndex: " + OAuthIndex);
        }

        if (OAuthIndex == null) {
            OAuthIndex = "";
        }

        return OAuthIndex;
    }

    /**
     * Synchronized on this instance, so two updates made through it cannot interleave their
     * read-modify-write of the index string and lose an entry. After either change it calls
     * HMacOAuthProvider.loadConsumers.
     */
    public synchronized void updateOAuthIndex(String consumerKey, boolean addToIndex) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("updateOAuthIndex");
            LOGGER.debug("Consumer Key: " + consumerKey + ", addToIndex: " + addToIndex);
        }

        if (addToIndex) {
            addToOAuthIndex(consumerKey);
        } else {
            deleteFromOAuthIndex(consumerKey);
        }

        HMacOAuthProvider.loadConsumers();

    }

    /**
     * Accepts only PENDING, ACTIVE, INACTIVE or ANY and throws with a localized message for
     * anything else. A null state throws NullPointerException at the first comparison. Matches are
     * returned in index order.
     */
    public List<JIRAOAuthConfig> getAllOAuthConfigurationsByState(String state) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getAllOAuthConfigurationsByState");
            LOGGER.debug("State: " + state);
        }

        if (!state.equals("PENDING") && !state.equals("ACTIVE") && !state.equals("INACTIVE") && !state.equals("ANY")) {
            throw new Exception(MessageFormat.format(Messages.getCatalogString("Datastore_InvalidState"), state));
        }

        List<JIRAOAuthConfig> oAuthConfigurations = new ArrayList<JIRAOAuthConfig>();

        boolean all = false;

        if (state.equals("ANY"))
            all = true;

        String indexDelimited = getOAuthIndex();

        // An empty index splits into a single empty entry. That entry is looked up like any other
        // key and is skipped when getOAuthConfig finds no state for it.
        List<String> oAuthIndex = Arrays.asList(indexDelimited.split(":"));

        for (String indexItem : oAuthIndex) {
            JIRAOAuthConfig tmpOAuthConfig = DatastoreFactory.getInstance().getOAuthConfig(indexItem);
            // Keys that are listed in the index but lack a stored state are skipped rather than
            // failing the whole listing.
            if (tmpOAuthConfig == null) {
                continue;
            }
            // Example: with index "k1:k2", where k1 is ACTIVE and k2 is PENDING, state ACTIVE
            // returns only k1 while ANY returns both.
            if (all) {
                oAuthConfigurations.add(tmpOAuthConfig);
            } else if (tmpOAuthConfig.getState().equals(state)) {
                oAuthConfigurations.add(tmpOAuthConfig);
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Size: " + oAuthConfigurations.size());
            for (JIRAOAuthConfig jItem : oAuthConfigurations) {
                LOGGER.debug("Name: " + jItem.getName() + ", Consumer Key: " + jItem.getConsumerKey());
            }
        }

        return oAuthConfigurations;
    }

    /**
     * Applies the same append rule as the OAuth index, here to OSLC_CM_FRIEND_INDEX. Duplicates
     * are not checked.
     */
    private void addToFriendIndex(String consumerKey) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("addToFriendIndex()");
            LOGGER.debug("Adding Consumer Key: " + consumerKey);
        }

        StringBuilder friendIndexBuilder = new StringBuilder();
        String index = getFriendIndex();
        if (index != null && !index.equals("")) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Previous Friend Entries Exist. Append to Index.");
            }

            friendIndexBuilder.append(index);
            friendIndexBuilder.append(":" + consumerKey);
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("No Friend Entries Exist. Start new index.");
            }

            friendIndexBuilder.append(consumerKey);
        }

        DatastoreFactory.getInstance().setValue("OSLC_CM_FRIEND_INDEX", friendIndexBuilder.toString());

    }

    /**
     * Like getOAuthIndex, turns a missing value into "".
     */
    private String getFriendIndex() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getFriendIndex");
        }

        String FriendIndex = DatastoreFactory.getInstance().getValue("OSLC_CM_FRIEND_INDEX");
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("FriendIndex: " + FriendIndex);
        }

        if (FriendIndex == null) {
            FriendIndex = "";
        }

        return FriendIndex;
    }

    /**
     * Synchronized like updateOAuthIndex but triggers no consumer reload. Removal also deletes the
     * friend's stored fields (see deleteFromFriendIndex).
     */
    public synchronized void updateFriendIndex(String consumerKey, boolean addToIndex) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("updateFriendIndex");
            LOGGER.debug("Consumer Key: " + consumerKey + ", addToIndex: " + addToIndex);
        }

        if (addToIndex) {
            addToFriendIndex(consumerKey);
        } else {
            deleteFromFriendIndex(consumerKey);
        }

    }

    /**
     * Stores the title, the secret and the root services URI as text. Like the OAuth variant it
     * leaves the friend index alone, so pair it with updateFriendIndex(key, true). getRootServices
     * must be non-null, since toString is called on it.
     */
    public void setValue(FriendManager config) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("setValue()");
            LOGGER.debug("Consumer Key: " + config.getConsumerKey() + ", Name: " + config.getTitle()
                    + ", Secret: ****, RootServices: " + config.getRootServices_Key());
        }

        setValue(config.getName_Key(), config.getTitle());
        setValue(config.getSecret_Key(), config.getConsumerSecret());
        setValue(config.getRootServices_Key(), config.getRootServices().toString());
    }

    public List<FriendManager> getAllFriends() throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getAllFriends");
        }

        // Note: getFriendIndex returns empty string, not null
        // Will be a list of 1, with an empty first element if no friends
        String indexDelimited = getFriendIndex();
        List<String> FriendIndex = Arrays.asList(indexDelimited.split(":"));

        // split drops trailing empty strings, so an index made only of separators, such as "::",
        // yields an empty array and this check catches it.
        if (FriendIndex.size() == 0)
            return (Collections.<FriendManager> emptyList());

        if (FriendIndex.get(0).length() == 0)
            return (Collections.<FriendManager> emptyList());

        // Capacity is set to the index size. Entries for which getFriendConfig returns null are
        // left out.
        List<FriendManager> friendConfigurations = new ArrayList<FriendManager>(FriendIndex.size());

        for (String indexItem : FriendIndex) {
            FriendManager tmpFriendConfig = DatastoreFactory.getInstance().getFriendConfig(indexItem);
            if (tmpFriendConfig != null) {
                friendConfigurations.add(tmpFriendConfig);
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Size: " + friendConfigurations.size());
            for (FriendManager jItem : friendConfigurations) {
                LOGGER.debug("Name: " + jItem.getTitle() + ", Consumer Key: " + jItem.getConsumerKey());
            }
        }

        return friendConfigurations;
    }

    /**
     * Unlike getOAuthConfig, this method has no existence check. An unknown key gives a
     * FriendManager with a null title and secret. new URI throws NullPointerException when the
     * root services value is missing, and URISyntaxException when it is malformed.
     */
    public FriendManager getFriendConfig(String consumerKey) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getFriendConfig()");
            LOGGER.debug("consumerKey: " + consumerKey);
        }

        FriendManager config = new FriendManager(consumerKey);
        config.setTitle(getValue(config.getName_Key()));
        config.setConsumerSecret(getValue(config.getSecret_Key()));
        config.setRootServices(new URI(getValue(config.getRootServices_Key())));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Name: " + config.getTitle() + ", Secret: ****, RootServices: "
                    + config.getRootServices());
        }

        return (config);
    }

    /**
     * Removes the key from the friend index and then deletes the friend's three stored fields.
     * When the index is empty, nothing is changed.
     */
    private void deleteFromFriendIndex(String consumerKey) {
        String consumerKeyString = "";
        int counter = 0;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("deleteFromFriendIndex()");
            LOGGER.debug("Deleting Consumer Key from Index: " + consumerKey);
        }

        String indexDelimited = getFriendIndex();
        if (indexDelimited == null || indexDelimited.equals("")) {
            ;
        } else {

            StringBuilder friendIndexBuilder = new StringBuilder();

            List<String> friendIndex = Arrays.asList(indexDelimited.split(":"));
            for (int i = 0; i < friendIndex.size(); i++) {
                if (!friendIndex.get(i).equals(consumerKey)) {
                    counter++;
                    friendIndexBuilder.append(friendIndex.get(i));
                    friendIndexBuilder.append(":");
                }
            }
            // Each kept entry was followed by ':', so the last character is cut. For example,
            // removing "b" from "a:b:c" builds "a:c:" and stores "a:c". When no entry is kept, the
            // index becomes "".
            if (counter > 0)
                consumerKeyString = friendIndexBuilder.toString().substring(0, friendIndexBuilder.toString().length() - 1);

            DatastoreFactory.getInstance().setValue("OSLC_CM_FRIEND_INDEX", consumerKeyString);

            // A failure while deleting the fields is logged and swallowed, so the index change
            // stored above stays in effect.
            try {
                FriendManager config = new FriendManager(consumerKey);
                removeValue(config.getName_Key());
                removeValue(config.getSecret_Key());
                removeValue(config.getRootServices_Key());
            } catch (Exception e) {
                LOGGER.error("Could not delete Consumer Key:" + consumerKey + " " + e.getMessage());
            }
        }
    }
}
