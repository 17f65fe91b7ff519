/*
 * Dumps a database as SQL text into a file. The static entry opens the named file and hands the
 * stream to the overload that runs the query and writes one line per row. Both overloads close
 * what they open, and the stream overload also closes the connection it was given, so callers must
 * not use that connection afterwards.
 */
package com.selvovo.internal.sync.core.migration;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ConnectionScript {

    public static void execute(Connection connection, String sqlScript) throws SQLException {
        new ConnectionScript().process(connection, sqlScript);
    }

    void process(Connection connection, String sqlScript) throws SQLException {
        OutputStream outputStream = null;
        try {
            // The false flag truncates an existing file instead of appending, so a script left
            // over from an earlier run is replaced.
            outputStream = org.h2.upgrade.v1_1.util.FileUtils.openFileOutputStream(sqlScript, false);
            process(connection, outputStream);
        } finally {
            org.h2.upgrade.v1_1.util.IOUtils.closeSilently(outputStream);
        }
    }

    void process(Connection connection, OutputStream outputStream) throws SQLException {
        Statement statement = null;
        PrintWriter printWriter = null;
        try {
            statement = connection.createStatement();
            printWriter = new PrintWriter(org.h2.upgrade.v1_1.util.IOUtils.getWriter(outputStream));
            // H2's SCRIPT command returns one row per SQL statement needed to rebuild the schema
            // and data, with the statement text in column 1.
            ResultSet resultSet = statement.executeQuery("SCRIPT");

            while (resultSet.next()) {
                String scriptLine = resultSet.getString(1);
                printWriter.println(scriptLine);
            }
            printWriter.flush();

        } finally {
            org.h2.upgrade.v1_1.util.IOUtils.closeSilently(printWriter);
            org.h2.upgrade.v1_1.util.JdbcUtils.closeSilently(statement);
            org.h2.upgrade.v1_1.util.JdbcUtils.closeSilently(connection);
        }
    }
}
