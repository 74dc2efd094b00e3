/*
 * Startup smoke test. The launcher shows its Install button. Once the sample dictionary is
 * installed, MainActivity opens with an empty search field, the type-to-search hint, at least four
 * side menu entries and a LinearLayout first in the ad area.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsInfoScreenAndMainShowsHomeTab() throws Exception {
        DbDownloadActivity download = Robolectric.buildActivity(DbDownloadActivity.class).setup().get();
        View install = download.findViewById(R.id.db_download_InstallButton);
        // The button is not visible immediately, so the test polls for it before going on.
        TestSupport.waitFor(() -> install.getVisibility() == View.VISIBLE);

        TestSupport.installSample(download);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListLayout list = main.pagerAdapter.tabs.get(0).listLayout;
        assertEquals("", list.header.searchEdit.getText().toString());
        assertEquals(main.getString(R.string.typewordtosearch), list.listEmptyText.getText().toString());
        assertTrue(main.sideMenuList.getAdapter().getCount() >= 4);
        assertTrue(main.adsLayout.getChildAt(0) instanceof android.widget.LinearLayout);
    }
}
