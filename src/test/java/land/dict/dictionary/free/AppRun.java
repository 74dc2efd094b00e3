/*
 * Drives one full first-run flow and reports it on standard output rather than asserting many
 * values. It fails with AssertionError only when no Install button shows or no next activity is
 * started. NATIVE graphics mode makes Robolectric draw real pixels, which the PNG capture needs.
 * The server is stopped in finally, so a failure partway through leaves no server running.
 */
package land.dict.dictionary.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import land.dict.dictionary.free.server.DataServer;

/**
 * The README's start command (mvn -q test -Dtest=AppRun; surefire runs no class of this name by
 * itself): starts the data server stand-in, runs the app from its launcher on a fresh install,
 * presses Install, follows it to MainActivity, prints each screen and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        DataServer server = new DataServer("dictionaries", "enfr");
        server.start();
        try {
            DbDownloadActivity download = Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
            // Waits for either outcome of the install screen's check: the database is ready, or
            // the copy error text shows.
            TestSupport.waitFor(() -> download.dbReady
                    || download.downloadingText.getText().toString().equals(download.getString(R.string.copydberror)));
            print("Install screen", download);
            if (download.installButton.getVisibility() != View.VISIBLE) throw new AssertionError("no Install button");
            download.installButton.performClick();
            // A negative resultCode also ends the wait, so a failed install does not hang; the
            // null check below turns it into a failure.
            TestSupport.waitFor(() -> download.isFinishing() || download.resultCode < 0);
            Intent next = shadowOf(download).getNextStartedActivity();
            if (next == null) throw new AssertionError("the install did not open MainActivity");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Idling the main looper runs posted layout and startup work before the screen is
            // printed and drawn.
            shadowOf(Looper.getMainLooper()).idle();
            print("Main screen (" + next.getComponent().getShortClassName() + ")", main);
            File png = new File("target/main-screen.png");
            View v = main.getWindow().getDecorView();
            // The bitmap takes the laid-out decor view's size; createBitmap throws if either
            // dimension is zero.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that skips an invisible view together with its whole subtree. Non-empty
     * TextView text is printed with each newline shown as " / ".
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText().toString().replace("\n", " / "));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
