package land.dict.dictionary.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import land.dict.dictionary.free.server.DataServer;

/** Shared steps of the tests: waiting for background work, installing the sample dictionary. */
public class TestSupport {

    /** Runs the main looper until the condition holds (background AsyncTasks post back to it). */
    public static void waitFor(BooleanSupplier condition) {
        // 20-second wall-clock limit; the looper is idled before each check.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The pause lets background threads finish before the looper is drained again.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Installs the data server's sample dictionary as the app would: dict.db, fav.db, "dbpath". */
    public static File installSample(Context context) throws Exception {
        File dir = new File(context.getFilesDir(), "dict");
        dir.mkdirs();
        // buildDb deletes any older dict.db, so each call starts from the sample data.
        DataServer.buildDb(new File(dir, "dict.db"));
        try (InputStream in = context.getAssets().open("fav.db");
             FileOutputStream out = new FileOutputStream(new File(dir, "fav.db"))) {
            in.transferTo(out);
        }
        ((MyApplication) context.getApplicationContext()).preferences.edit()
                .putString("dbpath", dir.getPath()).commit();
        // commit above stores dbpath synchronously, before this returns.
        return dir;
    }
}
