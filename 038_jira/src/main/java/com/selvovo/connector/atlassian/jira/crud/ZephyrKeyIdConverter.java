/*
 * Converts between Jira issue ids and issue keys for Zephyr defects by running JQL searches in
 * batches of fifty values. Each method walks its input in steps of the batch size, builds a
 * parenthesised, comma-separated list for that slice and appends the ids or keys from each
 * response in the order returned. The output holds whatever the searches return, so its size and
 * order need not match the input.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrDefect;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrDefectResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class ZephyrKeyIdConverter {

    /**
     * Batch size shared by both directions; 120 ids give three requests, for slices 0–49, 50–99
     * and 100–119.
     */
    private static final Integer MAX_KEYS_PER_REQUEST = 50;
    private final RestClient client;

    public ZephyrKeyIdConverter(RestClient client) {
        this.client = client;
    }

    public List<String> convertIdsToKeys(List<String> ids) {
        List<String> defectKeys = new ArrayList<>();

        // An empty list makes no request and returns an empty list.
        for (int i = 0; i < ids.size(); i = i + MAX_KEYS_PER_REQUEST) {
            ZephyrDefectResponse defects = client
                    .createGet("{#basepath}/search?jql=id%20in%20{0}", createJQLIdList(ids, i))
                    .execute(ZephyrDefectResponse.class)
                    .getPayload();

            defectKeys.addAll(defects.getIssues().stream().map(issue -> issue.getKey()).collect(Collectors.toList()));
        }

        return defectKeys;
    }

    public List<String> convertKeysToIds(List<ZephyrDefect> zephyrDefects) {
        List<String> defectIds = new ArrayList<>();

        for (int i = 0; i < zephyrDefects.size(); i = i + MAX_KEYS_PER_REQUEST) {
            ZephyrDefectResponse defects = client
                    .createGet("{#basepath}/search?jql=key%20in%20{0}", createJQLKeyList(zephyrDefects, i))
                    .execute(ZephyrDefectResponse.class)
                    .getPayload();

            defectIds.addAll(defects.getIssues().stream().map(issue -> issue.getId()).collect(Collectors.toList()));
        }

        return defectIds;
    }

    private String createJQLIdList(List<String> ids, int startSearchPosition) {
        // Ids 10001 and 10002 give "(10001,10002)"; the values are joined as they are, with no
        // quoting.
        StringJoiner joiner = new StringJoiner(",", "(", ")");
        ids.stream().skip(startSearchPosition).limit(MAX_KEYS_PER_REQUEST).forEach(id -> joiner.add(id));

        return joiner.toString();
    }

    private String createJQLKeyList(List<ZephyrDefect> issues, int startSearchPosition) {
        StringJoiner joiner = new StringJoiner(",", "(", ")");
        issues.stream()
                .skip(startSearchPosition)
                .limit(MAX_KEYS_PER_REQUEST)
                .forEach(issue -> joiner.add(issue.getKey()));

        return joiner.toString();
    }

}
