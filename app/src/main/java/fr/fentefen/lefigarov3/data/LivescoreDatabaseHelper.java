/*
 * Manages the SQLite schema for five livescore tables: competition, round, match, day and team.
 * getInstance hands out one shared helper, and SQLiteOpenHelper then calls the lifecycle hooks on
 * open. On first open, onCreate drops and rebuilds each table from its column list in
 * LivescoreDatabaseContract. On a version rise, onUpgrade tries to add each listed column to the
 * existing tables; on a version drop, every table is rebuilt empty. Each table's
 * CREATE_UPDATE_TABLE list drives both the create and upgrade paths, so a column added there
 * appears in both.
 */
package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class LivescoreDatabaseHelper extends SQLiteOpenHelper
{

    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on the next open; a lower value than the
     * stored one runs onDowngrade instead.
     */
    private static final int    DATABASE_VERSION        = 15;

    private static final String DATABASE_RELEASE_NAME   = "livescore.db";

    private static LivescoreDatabaseHelper sInstance;

    /**
     * Synchronized so two threads calling at once cannot build two helpers; only the context from
     * the first call is kept, and later ones are ignored.
     */
    public static synchronized LivescoreDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LivescoreDatabaseHelper(context);
        }

        return sInstance;
    }

    /**
     * Supplies the fixed file name the constructor hands to SQLiteOpenHelper.
     */
    private static String getDatabase() {
        return DATABASE_RELEASE_NAME;
    }

    private LivescoreDatabaseHelper(Context context) {
        super(context, getDatabase(), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCompetition(db);
        createRound(db);
        createMatch(db);
        createDay(db);
        createTeam(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read, so every upgrade runs the same add-column pass
        // whatever the version gap; existing columns are never removed or retyped.
        upgradeCompetition(db);
        upgradeRound(db);
        upgradeMatch(db);
        upgradeDay(db);
        upgradeTeam(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reuses onCreate, whose DROP TABLE statements discard all stored rows before the tables
        // are recreated.
        onCreate(db);
    }

    /* --------- Create Tables --------- */

    private void createCompetition(SQLiteDatabase db) {
        try {
            // Clear out old table
            db.execSQL("DROP TABLE IF EXISTS competition");

            StringBuilder sql = new StringBuilder();

            sql.append("CREATE TABLE ").append(LivescoreDatabaseContract.CompetitionEntry.TABLE_NAME).append(" (")
                    .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY");

            // Each entry is a {name, type} pair; for example {"name", "TEXT"} appends ", name
            // TEXT", giving "CREATE TABLE <TABLE_NAME> (_id INTEGER PRIMARY KEY, name TEXT );".
            for (String[] field : LivescoreDatabaseContract.CompetitionEntry.CREATE_UPDATE_TABLE) {
                sql.append(", ").append(field[0]).append(" ").append(field[1]);
            }

            sql.append(" );");
            db.execSQL(sql.toString());
        } catch (Exception e) {
        }
    }

    private void createRound(SQLiteDatabase db) {
        try {
            // Clear out old table
            db.execSQL("DROP TABLE IF EXISTS round");

            StringBuilder sql = new StringBuilder();

            sql.append("CREATE TABLE ").append(LivescoreDatabaseContract.RoundEntry.TABLE_NAME).append(" (")
                    .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY");

            for (String[] field : LivescoreDatabaseContract.RoundEntry.CREATE_UPDATE_TABLE) {
                sql.append(", ").append(field[0]).append(" ").append(field[1]);
            }

            sql.append(" );");
            db.execSQL(sql.toString());
        } catch (Exception e) {
        }
    }

    private void createMatch(SQLiteDatabase db) {
        try {
            // Clear out old table
            db.execSQL("DROP TABLE IF EXISTS match");

            StringBuilder sql = new StringBuilder();

            sql.append("CREATE TABLE ").append(LivescoreDatabaseContract.MatchEntry.TABLE_NAME).append(" (")
                    .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY");

            for (String[] field : LivescoreDatabaseContract.MatchEntry.CREATE_UPDATE_TABLE) {
                sql.append(", ").append(field[0]).append(" ").append(field[1]);
            }

            sql.append(" );");
            db.execSQL(sql.toString());
        } catch (Exception e) {
        }
    }


    private void createDay(SQLiteDatabase db) {
        try {
            // Clear out old table
            db.execSQL("DROP TABLE IF EXISTS day");

            StringBuilder sql = new StringBuilder();

            sql.append("CREATE TABLE ").append(LivescoreDatabaseContract.DayEntry.TABLE_NAME).append(" (")
                    .append(BaseColumns._ID).append(" TEXT PRIMARY KEY");

            for (String[] field : LivescoreDatabaseContract.DayEntry.CREATE_UPDATE_TABLE) {
                sql.append(", ").append(field[0]).append(" ").append(field[1]);
            }

            sql.append(" );");
            db.execSQL(sql.toString());
        } catch (Exception e) {
        }
    }

    private void createTeam(SQLiteDatabase db) {
        try {
            // Clear out old table
            db.execSQL("DROP TABLE IF EXISTS team");

            StringBuilder sql = new StringBuilder();

            sql.append("CREATE TABLE ").append(LivescoreDatabaseContract.TeamEntry.TABLE_NAME).append(" (")
                    .append(BaseColumns._ID).append(" TEXT PRIMARY KEY");

            for (String[] field : LivescoreDatabaseContract.TeamEntry.CREATE_UPDATE_TABLE) {
                sql.append(", ").append(field[0]).append(" ").append(field[1]);
            }

            sql.append(" );");
            db.execSQL(sql.toString());
        } catch (Exception e) {
            // team is the only create step that prints its exception; the other four discard
            // theirs.
            e.printStackTrace();
        }
    }

    /* --------- Upgrade Tables --------- */

    private void upgradeCompetition(SQLiteDatabase db) {
        // SQLite rejects ADD COLUMN for a column that already exists, so each column gets its own
        // try block and a rejected column does not stop the remaining ones.
        for (String[] field : LivescoreDatabaseContract.CompetitionEntry.CREATE_UPDATE_TABLE) {
            try {
                db.execSQL("ALTER TABLE competition ADD COLUMN " + field[0] + " " + field[1] + ";");
            } catch (Exception e) {
            }
        }
    }

    private void upgradeRound(SQLiteDatabase db) {
        for (String[] field : LivescoreDatabaseContract.RoundEntry.CREATE_UPDATE_TABLE) {
            try {
                db.execSQL("ALTER TABLE round ADD COLUMN " + field[0] + " " + field[1] + ";");
            } catch (Exception e) {
            }
        }
    }

    private void upgradeMatch(SQLiteDatabase db) {
        for (String[] field : LivescoreDatabaseContract.MatchEntry.CREATE_UPDATE_TABLE) {
            try {
                // SQLite fills a newly added column with NULL, or its declared default, in rows
                // that already exist.
                db.execSQL("ALTER TABLE match ADD COLUMN " + field[0] + " " + field[1] + ";");
            } catch (Exception e) {
            }
        }
    }

    private void upgradeDay(SQLiteDatabase db) {
        for (String[] field : LivescoreDatabaseContract.DayEntry.CREATE_UPDATE_TABLE) {
            try {
                db.execSQL("ALTER TABLE day ADD COLUMN " + field[0] + " " + field[1] + ";");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only ADD COLUMN is issued here, so a column whose declared type changed in the contract
     * keeps its old type in an upgraded database.
     */
    private void upgradeTeam(SQLiteDatabase db) {
        for (String[] field : LivescoreDatabaseContract.TeamEntry.CREATE_UPDATE_TABLE) {
            try {
                db.execSQL("ALTER TABLE team ADD COLUMN " + field[0] + " " + field[1] + ";");
            } catch (Exception e) {
            }
        }
    }

}
