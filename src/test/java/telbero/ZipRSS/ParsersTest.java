/*
 * Tests the two XML readers on streams built in memory or from a temp file. FeedCollection turns a
 * feeds document into Feed objects, writes them back to a file and reads them again. RSSParser
 * turns the core's wrapped answer into RSSItem objects. The core url and the original size land in
 * static fields of RSSParser, so each parse changes state that other tests also read.
 */
package telbero.ZipRSS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The feeds file that FeedCollection reads and writes, and the core's answer that RSSParser reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
  /**
   * The bytes use the platform charset, which is harmless here because every input is ASCII.
   */
  static InputStream xml(String s) { return new ByteArrayInputStream(s.getBytes()); }

  @Test
  public void feedCollectionReadsProvidersAndCoreAndWritesThemBack() throws Exception {
    // Unknown elements such as note and lang sit among the known ones; the assertions expect them
    // to be skipped and the providers to keep document order.
    Vector<Feed> feeds = new FeedCollection(xml("<?xml version=\"1.0\"?><feeds><core>http://core.example/c?</core><note/>"
        + "<rss><name>A</name><lang/><url>http://a.example/rss</url></rss><rss><name>B</name><url>http://b.example/rss</url></rss></feeds>")).feeds;
    assertEquals("http://core.example/c?", RSSParser.CONN_URL);
    assertEquals(2, feeds.size());
    assertEquals("A", feeds.get(0).name);
    assertEquals("http://a.example/rss", feeds.get(0).url);

    // This is a round trip through the two-argument constructor and a fresh read. The test expects
    // CONN_URL to hold the bundled core afterwards, not the core read above.
    File file = File.createTempFile("feeds", ".xml");
    new FeedCollection(feeds, file.getPath());
    Vector<Feed> read = new FeedCollection(new FileInputStream(file)).feeds;
    assertEquals("B", read.get(1).name);
    assertEquals("http://b.example/rss", read.get(1).url);
    assertEquals(ZipRSSTest.BUNDLED_CORE, RSSParser.CONN_URL);
  }

  @Test(expected = XmlPullParserException.class)
  public void feedCollectionRefusesAnotherRoot() throws Exception {
    // A root other than feeds must throw rather than yield an empty list.
    new FeedCollection(xml("<rss><name>A</name></rss>"));
  }

  @Test
  public void rssParserKeepsItemsOfTheCoresAnswer() {
    RSSParser parser = new RSSParser();
    // The answer is a ZipRSS root holding originalSize and then the whole rss document. The nested
    // url in image and the x inside guid must not leak into the item fields.
    Vector<RSSItem> items = parser.parse(xml("<ZipRSS><originalSize>1234</originalSize><rss version=\"2.0\"><channel>"
        + "<title>Feed</title><image><url>http://x.example/i.png</url></image>"
        + "<item><title>T1</title><guid><x>g</x></guid><description>D1</description><link>http://x.example/1</link></item>"
        + "<item><title>T2</title></item></channel></rss></ZipRSS>"));
    assertEquals(1234, RSSParser.originalSize);
    assertEquals(2, items.size());
    assertEquals("T1", items.get(0).title);
    assertEquals("D1", items.get(0).description);
    assertEquals("http://x.example/1", items.get(0).link);
    // An item with only a title still lists by its title, and its missing description stays null.
    assertEquals("T2", items.get(1).toString());
    assertNull(items.get(1).description);
  }

  @Test
  public void rssParserGivesNoItemsForAFeedWithoutTheCoresHeader() {
    // Without the ZipRSS wrapper the result is an empty vector, not an exception or null.
    assertEquals(0, new RSSParser().parse(xml("<rss><channel><item><title>T</title></item></channel></rss>")).size());
  }
}
