package telbero.ZipRSS;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs of shared/JOBS.md, through the real activities as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipRSSTest {
  static final String BUNDLED_CORE = "http://www.ziprss-core.example/php5/ziprss/core.php?";

  static ZipRSS start() { return Robolectric.buildActivity(ZipRSS.class).setup().get(); }

  static ListView list(Activity a, int id) { return (ListView) a.findViewById(id); }

  static int page(ZipRSS app) { return app.flipper.getCurrentView().getId(); }

  static Vector<Feed> dataFile(ZipRSS app) throws Exception {
    return new FeedCollection(new FileInputStream(app.getDataDir_2() + app.getString(R.string.filexml))).feeds;
  }

  @Test
  public void startShowsTheBundledProviders() throws Exception {
    ZipRSS app = start();
    ListAdapter providers = list(app, R.id.ListView01).getAdapter();
    assertEquals(R.id.first, page(app));
    assertEquals(2, providers.getCount());
    assertEquals("Telbero news", ((TextView) providers.getView(0, null, null)).getText().toString());
    assertEquals("Example feed", providers.getItem(1).toString());
    assertEquals(BUNDLED_CORE, RSSParser.CONN_URL);
    assertEquals(2, dataFile(app).size());
  }
}
