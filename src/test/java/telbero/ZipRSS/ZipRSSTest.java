package telbero.ZipRSS;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CoreStub;

/**
 * The jobs of shared/JOBS.md, through the real activities as the app joins them. Feeds are fetched
 * through the core's stand-in in stubs/, on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipRSSTest {
  static final File SAMPLE = new File("stubs/sample-feed.xml");
  static final String BUNDLED_CORE = "http://www.ziprss-core.example/php5/ziprss/core.php?";

  HttpServer core;
  String coreUrl;

  @Before
  public void startCore() throws Exception {
    core = CoreStub.start(0);
    coreUrl = "http://localhost:" + core.getAddress().getPort() + "/core.php?";
  }

  @After
  public void stopCore() { core.stop(0); }

  /** What Settings' SAVE writes and ZipRSS.onResume reads. */
  static SharedPreferences save(String core, String name, String url) {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(ZipRSS.PREFS_NAME, 0);
    prefs.edit().putString("core", core).putString("tempname", name).putString("tempurl", url).commit();
    return prefs;
  }

  static ZipRSS start() { return Robolectric.buildActivity(ZipRSS.class).setup().get(); }

  static ListView list(Activity a, int id) { return (ListView) a.findViewById(id); }

  static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

  static int page(ZipRSS app) { return app.flipper.getCurrentView().getId(); }

  static void tap(ListView list, int pos) { shadowOf(list).performItemClick(pos); }

  static Vector<Feed> dataFile(ZipRSS app) throws Exception {
    return new FeedCollection(new FileInputStream(app.getDataDir_2() + app.getString(R.string.filexml))).feeds;
  }

  /** The fetch ends when its result, posted to the main looper, lets the next tap through. */
  static void waitForFetch(ZipRSS app) throws InterruptedException {
    for (int i = 0; i < 200 && !app.getFermabarra(); i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
    }
    assertTrue(app.getFermabarra());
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

  @Test
  public void tapOnAProviderShowsItsFeed() throws Exception {
    save(coreUrl, "Sample", SAMPLE.toURI().toString());
    ZipRSS app = start();
    ListView items = list(app, R.id.ListView02);
    tap(list(app, R.id.ListView01), 2);
    waitForFetch(app);
    assertEquals(R.id.second, page(app));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("Sample", text(app, R.id.titolo));
    assertTrue(text(app, R.id.risparmi).matches("Bytes: \\d+ instead of " + SAMPLE.length()));
    assertEquals(2, items.getAdapter().getCount());
    View row = items.getAdapter().getView(1, null, items);
    assertEquals("Second item", ((TextView) row.findViewById(R.id.label)).getText().toString());
    assertEquals(R.drawable.zipicon, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
  }

  @Test
  public void aFailedFetchToastsAndTheNextTapFetchesAgain() throws Exception {
    save(coreUrl, "Missing", new File("stubs/missing.xml").toURI().toString());
    ZipRSS app = start();
    for (int n = 1; n <= 2; n++) {
      tap(list(app, R.id.ListView01), 2);
      waitForFetch(app);
      assertEquals("Failed reading feeds", ShadowToast.getTextOfLatestToast());
      assertEquals(n, ShadowToast.shownToastCount());
    }
    assertEquals(R.id.first, page(app));
  }
}
