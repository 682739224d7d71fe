/*
 * Drives the ZipRSS launcher, About and Settings activities under Robolectric through taps, menu
 * items, dialogs and shared preferences. It checks which flipper page shows, and what the lists,
 * toasts and the feeds data file hold. Each test gets its own CoreStub HTTP server on a free
 * loopback port, whose url reaches the app through the "core" preference. Feeds are files under
 * stubs/ that the server reads by file: url. A fetch finishes off the main thread, so tests wait
 * in waitForFetch, which polls getFermabarra while running the main looper.
 */
package telbero.ZipRSS;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CoreStub;

/**
 * The jobs of shared/JOBS.md, through the real activities as the app joins them. Feeds are fetched
 * through the core's stand-in in stubs/, on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipRSSTest {
  /**
   * The path is relative to the working directory. The file's length is the original size the app
   * must report, because CoreStub puts feed.length in originalSize.
   */
  static final File SAMPLE = new File("stubs/sample-feed.xml");
  /**
   * This is the core url the app uses when no valid core is saved; several tests compare CONN_URL
   * with it.
   */
  static final String BUNDLED_CORE = "http://www.ziprss-core.example/php5/ziprss/core.php?";

  HttpServer core;
  String coreUrl;

  @Before
  public void startCore() throws Exception {
    // Port 0 takes a free port, and the url is built from the real one. It ends in "?" because
    // CoreStub reads the feed address from the raw query after it.
    core = CoreStub.start(0);
    coreUrl = "http://localhost:" + core.getAddress().getPort() + "/core.php?";
  }

  @After
  public void stopCore() { core.stop(0); }

  /** What Settings' SAVE writes and ZipRSS.onResume reads. */
  static SharedPreferences save(String core, String name, String url) {
    // commit writes synchronously, so the values are in place before the activity reaches
    // onResume, which reads them.
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(ZipRSS.PREFS_NAME, Context.MODE_PRIVATE);
    prefs.edit().putString("core", core).putString("tempname", name).putString("tempurl", url).commit();
    return prefs;
  }

  /**
   * setup runs create, start and resume, so on return the saved preferences have already been
   * applied.
   */
  static ZipRSS start() { return Robolectric.buildActivity(ZipRSS.class).setup().get(); }

  static ListView list(Activity a, int id) { return (ListView) a.findViewById(id); }

  static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

  /**
   * Pages are told apart by the id of the flipper's current child: first, second or terzo.
   */
  static int page(ZipRSS app) { return app.flipper.getCurrentView().getId(); }

  static void tap(ListView list, int pos) { shadowOf(list).performItemClick(pos); }

  static Vector<Feed> dataFile(ZipRSS app) throws Exception {
    // This reads the same file the app writes in its data dir, so a test can check that changes
    // persist.
    return new FeedCollection(new FileInputStream(app.getDataDirPath() + app.getString(R.string.filexml))).feeds;
  }

  /** The fetch ends when its result, posted to the main looper, lets the next tap through. */
  static void waitForFetch(ZipRSS app) throws InterruptedException {
    // The loop runs at most 200 rounds of 50 ms, about 10 s. Each round idles the main looper so
    // the posted result can run, and the loop stops as soon as the flag is set. The assert fails
    // if the fetch never ends.
    for (int i = 0; i < 200 && !app.getFermabarra(); i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
    }
    assertTrue(app.getFermabarra());
  }

  /**
   * Each of the two items has description "<title> text" and no link, which is enough for the list
   * and the detail page.
   */
  static Vector<RSSItem> items() {
    Vector<RSSItem> items = new Vector<RSSItem>();
    for (String t : new String[] {"One", "Two"}) {
      RSSItem item = new RSSItem();
      item.title = t;
      item.description = t + " text";
      items.add(item);
    }
    return items;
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
    // Starting the app writes both bundled providers to the data file.
    assertEquals(2, dataFile(app).size());
  }

  @Test
  public void tapOnAProviderShowsItsFeed() throws Exception {
    // A saved name and url are added after the two bundled providers, so the new provider sits at
    // index 2.
    save(coreUrl, "Sample", SAMPLE.toURI().toString());
    ZipRSS app = start();
    ListView items = list(app, R.id.ListView02);
    tap(list(app, R.id.ListView01), 2);
    waitForFetch(app);
    assertEquals(R.id.second, page(app));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("Sample", text(app, R.id.titolo));
    // The count of received bytes may vary, but the original size must equal the sample file's
    // length.
    assertTrue(text(app, R.id.risparmi).matches("Bytes: \\d+ instead of " + SAMPLE.length()));
    assertEquals(2, items.getAdapter().getCount());
    View row = items.getAdapter().getView(1, null, items);
    assertEquals("Second item", ((TextView) row.findViewById(R.id.label)).getText().toString());
    assertEquals(R.drawable.zipicon, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
  }

  @Test
  public void aFailedFetchToastsAndTheNextTapFetchesAgain() throws Exception {
    // The file does not exist, so CoreStub answers 502 and the app shows a failure toast without
    // leaving the first page.
    save(coreUrl, "Missing", new File("stubs/missing.xml").toURI().toString());
    ZipRSS app = start();
    // The second round proves the flag is released after a failure: the toast count rises by one
    // for each tap.
    for (int n = 1; n <= 2; n++) {
      tap(list(app, R.id.ListView01), 2);
      waitForFetch(app);
      assertEquals("Failed reading feeds", ShadowToast.getTextOfLatestToast());
      assertEquals(n, ShadowToast.shownToastCount());
    }
    assertEquals(R.id.first, page(app));
  }

  @Test
  public void oneFetchAtATime() throws Exception {
    save(coreUrl, "Sample", SAMPLE.toURI().toString());
    ZipRSS app = start();
    tap(list(app, R.id.ListView01), 2);
    // This tap comes while the first fetch is still running and must be ignored. Only one progress
    // dialog shows, and the title that results is the first provider's.
    tap(list(app, R.id.ListView01), 0);
    assertEquals(1, ShadowDialog.getShownDialogs().size());
    waitForFetch(app);
    assertEquals("Sample", text(app, R.id.titolo));
  }

  @Test
  public void offlineTapOnlyToasts() {
    ZipRSS app = start();
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the tap act as offline. It shows the checkconn toast, opens no
    // dialog and leaves the flag set, so later taps still go through.
    shadowOf(cm).setActiveNetworkInfo(null);
    tap(list(app, R.id.ListView01), 0);
    assertEquals(app.getString(R.string.checkconn), ShadowToast.getTextOfLatestToast());
    assertNull(ShadowDialog.getLatestDialog());
    assertTrue(app.getFermabarra());
  }

  @Test
  public void tapOnAnItemShowsItsText() {
    ZipRSS app = start();
    // settalistafeed fills the item list directly, without a fetch.
    app.settalistafeed(items());
    tap(list(app, R.id.ListView02), 1);
    assertEquals(R.id.terzo, page(app));
    assertEquals("Two", text(app, R.id.titolofeed));
    assertEquals("Two text", text(app, R.id.testofeed));
  }

  @Test
  public void backButtonsAndMenuGoToThePreviousPage() {
    ZipRSS app = start();
    app.settalistafeed(items());
    tap(list(app, R.id.ListView02), 0);
    // From the third page, indietro1 returns to the second page. From the second, indietro returns
    // to the first, as menu item 3 also does.
    app.findViewById(R.id.indietro1).performClick();
    assertEquals(R.id.second, page(app));
    app.findViewById(R.id.indietro).performClick();
    assertEquals(R.id.first, page(app));
    app.settalistafeed(items());
    shadowOf(app).clickMenuItem(3);
    assertEquals(R.id.first, page(app));
  }

  @Test
  public void longPressDeletesThatProvider() throws Exception {
    ZipRSS app = start();
    ListView providers = list(app, R.id.ListView01);
    // Item 1 of the context menu is annulla, so item 0 is delete.
    providers.showContextMenuForChild(providers.getChildAt(1));
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.annulla), menu.getListView().getAdapter().getItem(1).toString());
    shadowOf(menu.getListView()).performItemClick(0);
    assertEquals(app.getString(R.string.eliminato), ShadowToast.getTextOfLatestToast());
    assertEquals(1, providers.getAdapter().getCount());
    assertEquals("Telbero news", dataFile(app).get(0).name);
    // The provider list, the data file and a newly started activity all keep only the remaining
    // provider.
    assertEquals("Telbero news", list(start(), R.id.ListView01).getAdapter().getItem(0).toString());

    // With the data file gone, the next delete fails and shows the fallito_elimina_provider toast.
    new File(app.getDataDirPath() + app.getString(R.string.filexml)).delete();
    providers.showContextMenuForChild(providers.getChildAt(0));
    shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
    assertEquals(app.getString(R.string.fallito_elimina_provider), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void helpShowsAbout() {
    ZipRSS app = start();
    shadowOf(app).clickMenuItem(1);
    // The About activity is built from the intent that menu item 1 started.
    About about = Robolectric.buildActivity(About.class, shadowOf(app).getNextStartedActivity()).setup().get();
    String shown = text(about, R.id.about);
    assertEquals("ZipRSS versione 1.0\nwww.telbero.example\n" + about.getString(R.string.abouttext), shown);
    // The site line must be turned into a URLSpan link. Menu item 0 then finishes the activity.
    URLSpan[] links = ((Spanned) ((TextView) about.findViewById(R.id.about)).getText()).getSpans(0, shown.length(), URLSpan.class);
    assertEquals("http://www.telbero.example", links[0].getURL());
    shadowOf(about).clickMenuItem(0);
    assertTrue(about.isFinishing());
  }

  @Test
  public void settingsShowsTheCoreAndSaves() {
    // An empty name and url add no provider, while the saved core lets Settings show it.
    save(coreUrl, "", "");
    ZipRSS app = start();
    shadowOf(app).clickMenuItem(2);
    Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(app).getNextStartedActivity()).setup().get();
    assertEquals(coreUrl, text(settings, R.id.core));
    ((EditText) settings.findViewById(R.id.addnome)).setText("Sample");
    ((EditText) settings.findViewById(R.id.addurl)).setText("file:/sample.xml");
    // Menu item 1 saves into the same preferences file that ZipRSS reads, and menu item 0 closes
    // Settings.
    shadowOf(settings).clickMenuItem(1);
    SharedPreferences prefs = settings.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE);
    assertEquals(coreUrl, prefs.getString("core", null));
    assertEquals("Sample", prefs.getString("tempname", null));
    assertEquals("file:/sample.xml", prefs.getString("tempurl", null));
    assertEquals(settings.getString(R.string.salvato), ShadowToast.getTextOfLatestToast());
    shadowOf(settings).clickMenuItem(0);
    assertTrue(settings.isFinishing());
  }

  @Test
  public void savedSettingsTakeEffectOnReturn() throws Exception {
    ActivityController<ZipRSS> controller = Robolectric.buildActivity(ZipRSS.class).setup();
    // The preferences are saved after setup, so only the later pause and resume can apply them:
    // onResume reads them each time. The & and < characters check escaping in the feeds file.
    SharedPreferences prefs = save(coreUrl, "Sample & <Co>", "file:/sample.xml?a=1&b=2");
    controller.pause().resume();
    ZipRSS app = controller.get();
    assertEquals(coreUrl, RSSParser.CONN_URL);
    assertEquals("Sample & <Co>", list(app, R.id.ListView01).getAdapter().getItem(2).toString());
    Feed added = dataFile(app).get(2);
    assertEquals("Sample & <Co>", added.name);
    assertEquals("file:/sample.xml?a=1&b=2", added.url);
    // The temporary name and url are cleared after the add, so a later resume adds nothing again.
    assertEquals("", prefs.getString("tempname", null));
    assertEquals("", prefs.getString("tempurl", null));
  }

  @Test
  public void oneCharacterSettingsChangeNothing() throws Exception {
    // A one-character core leaves the bundled one in place. A one-character url blocks the add
    // even with a longer name, and tempurl stays uncleared.
    SharedPreferences prefs = save("x", "Sample", "y");
    ZipRSS app = start();
    assertEquals(BUNDLED_CORE, RSSParser.CONN_URL);
    assertEquals(2, dataFile(app).size());
    assertEquals("y", prefs.getString("tempurl", null));
  }

  @Test
  public void resetProvidersOnOkOnly() throws Exception {
    save("", "Sample", "file:/sample.xml");
    ZipRSS app = start();
    Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
    // Negative comes first, so the data file still holds 3 entries when the second round begins.
    // Positive deletes the file and shows resettato, and a new start falls back to the 2 bundled
    // providers.
    for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
      assertEquals(3, dataFile(app).size());
      shadowOf(settings).clickMenuItem(2);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(settings.getString(R.string.resetto), shadowOf(dialog).getMessage().toString());
      dialog.getButton(button).performClick();
      // Idling the main looper runs the work posted by the click before the next check.
      shadowOf(getMainLooper()).idle();
    }
    assertFalse(new File(app.getDataDirPath() + app.getString(R.string.filexml)).exists());
    assertEquals(settings.getString(R.string.resettato), ShadowToast.getTextOfLatestToast());
    assertEquals(2, list(start(), R.id.ListView01).getAdapter().getCount());
  }
}
