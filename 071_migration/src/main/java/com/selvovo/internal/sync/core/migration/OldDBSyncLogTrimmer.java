/*
 * Trims the sync_log table of an old database, keeping for each source and proxy pair only the
 * rows from its latest successful sync onward. The constructor adds two indexes before any
 * trimming. Failures surface as SyncException with ERR_PERSISTENT_STORE.
 */
package com.selvovo.internal.sync.core.migration;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncLogInfo;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.internal.sync.core.util.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class OldDBSyncLogTrimmer {

    private final Connection db;

    /**
     * The connection is borrowed: this class never closes it, so the caller owns its lifetime.
     */
    public OldDBSyncLogTrimmer(Connection db) throws SyncException {
        this.db = db;
        initDb();
    }

    private void initDb() throws SyncException {
        try {
            Statement statement = db.createStatement();
            try {
                // The if-not-exists form makes repeated construction harmless. These indexes cover
                // the columns used by the grouping and delete queries below.
                statement.execute("create index if not exists sync_log_proxyUrlIndex on sync_log(proxyUrl)");
                statement.execute("create index if not exists sync_log_timeStampIndex on sync_log(timeStamp)");
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
        }
    }

    public int deleteTaskLogUpToLastSuccess() throws SyncException {
        // Get list of last successful sync dates per source and proxy URL.
        List<SyncLogInfo> lastSuccesfulLogInfos = new ArrayList<SyncLogInfo>();
        PreparedStatement stmt = null;
        try {
            // Only rows whose endState is DONE mark a success. The newest DONE timestamp per pair
            // becomes that pair's cut-off.
            stmt = db.prepareStatement("SELECT sourceUrl, proxyUrl, MAX(timeStamp) FROM sync_log WHERE endState=? GROUP BY sourceUrl, proxyUrl");
            stmt.setString(1, SyncState.SyncStateStatus.DONE.toString());
            stmt.execute();
            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                SyncLogInfo logInfo = new SyncLogInfo();
                logInfo.setSourceUrl(rs.getString(1));
                logInfo.setProxyUrl(rs.getString(2));
                logInfo.setTimestamp(rs.getTimestamp(3));
                lastSuccesfulLogInfos.add(logInfo);
            }
        } catch (SQLException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
        } finally {
            JdbcUtils.closeSilently(stmt);
        }

        // With no successful sync recorded, nothing is deleted and no rows are counted.
        if (lastSuccesfulLogInfos.isEmpty()) {
            return 0;
        }
        // Delete any logs that are older than the last successful sync.
        int totalDeleted = 0;
        try {
            for (SyncLogInfo logInfo : lastSuccesfulLogInfos) {
                // The delete removes rows of any state that are strictly older than the cut-off.
                // For example, a pair with a DONE row at t5 and rows at t1 to t7 loses t1 to t4.
                // Under SQL equality, a pair with a NULL sourceUrl or proxyUrl matches no rows.
                stmt = db.prepareStatement("DELETE FROM sync_log WHERE sourceUrl=? AND proxyUrl=? AND timeStamp<?");
                stmt.setString(1, logInfo.getSourceUrl());
                stmt.setString(2, logInfo.getProxyUrl());
                stmt.setTimestamp(3, logInfo.getTimestamp());
                int deleted = stmt.executeUpdate();
                totalDeleted += deleted;
            }
        } catch (SQLException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
        } finally {
            JdbcUtils.closeSilently(stmt);
        }
        return totalDeleted;
    }
}
