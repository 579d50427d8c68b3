// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package d4;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The event store on its database. */
public class h implements d_2 {
    private final SQLiteOpenHelper a;

    public h(SQLiteOpenHelper helper) {
        a = helper;
    }

    public SQLiteDatabase f() {
        return a.getWritableDatabase();
    }
}
