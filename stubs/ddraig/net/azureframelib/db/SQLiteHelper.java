// Stand-in for AzureFrameLib's SQLiteHelper: loads the sqlite-jdbc driver and opens SQLite database files.
package ddraig.net.azureframelib.db;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class SQLiteHelper {
    // libDir is unused: the driver comes from the classpath (org.xerial:sqlite-jdbc).
    public static void ensureDriverLoaded(Path libDir) {
        try {
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("SQLite JDBC driver (org.sqlite.JDBC) is not on the classpath", e);
        }
    }

    public static Connection openConnection(File dbFile) throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
    }
}
