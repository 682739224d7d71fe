/*
 * Parses the server's wrapper document, <ZipRSS><originalSize>n</originalSize><rss><channel>…,
 * storing n in the static originalSize and collecting the title, description and link of every
 * <item> into RSSItem objects. Other children of <channel> are skipped whole with skipSubTree,
 * which counts nesting depth. XML and I/O exceptions are printed rather than rethrown, and parse
 * returns the items collected up to that point.
 */
package telbero.ZipRSS;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RSSParser {
	
	/**
	 * Static, so each parse overwrites the value left by the previous one, and ParsingThread reads
	 * it after parsing.
	 */
	public static int originalSize;
	/**
	 * Filled from the <core> element by FeedCollection; nothing in this class reads it.
	 */
	public static String CONN_URL;
	
	public Vector<RSSItem> parse(InputStream rssStream) {

		XmlPullParser rssParser = null;
		Vector<RSSItem> items = null;
		InputStreamReader is=null;
		
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			rssParser = factory.newPullParser();
			items = new Vector<RSSItem>();
			
			is=new InputStreamReader(rssStream);
			rssParser.setInput(is);
		
			rssParser.nextTag();
			// With a namespace-aware parser, the empty namespace in require means each element
			// must be unqualified.
			rssParser.require(XmlPullParser.START_TAG, "", "ZipRSS");
				rssParser.nextTag();
				rssParser.require(XmlPullParser.START_TAG, "", "originalSize");
					// nextText leaves the parser on </originalSize>, which the next require
					// checks; non-numeric text throws NumberFormatException and originalSize keeps
					// its previous value.
					originalSize=Integer.parseInt(rssParser.nextText());
				rssParser.require(XmlPullParser.END_TAG, "", "originalSize");
				rssParser.nextTag();
					rssParser.require(XmlPullParser.START_TAG, "", "rss");
						rssParser.nextTag();
						rssParser.require(XmlPullParser.START_TAG, "", "channel");
	
		      // Moves to the first child of <channel>; the item loop below ends at </channel>, so
		      // the closing </rss> and </ZipRSS> are never read.
		      rssParser.nextTag();
		}catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	      try {
	          	//Ciclo item per item
	          while (rssParser.getEventType() != XmlPullParser.END_TAG){
	        	  // Each pass starts on a child's start tag and, after parseRssItem or
	        	  // skipSubTree, ends on that child's end tag.
	        	  if(rssParser.getName().compareTo("item")==0) {
	        		  //Se c'e` un item a partire da qui lo parso e lo metto nel vector
	        		  RSSItem item = parseRssItem(rssParser);
	        		  items.addElement(item);
	              }else{
	            	  //Altrimenti salto il subtree
	            	  skipSubTree(rssParser);
	              }
	        	  rssParser.nextTag();
	          }
	      } catch (XmlPullParserException e) {
			e.printStackTrace();
		}  catch (IOException e) {
				e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				// Closing the reader also closes rssStream, since InputStreamReader closes the
				// stream it wraps.
				is.close();
				rssStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return items;
	}


/**
 * Expects the parser on an <item> start tag and returns with it on </item>; tags absent from the
 * item leave their fields unset.
 */
RSSItem parseRssItem(XmlPullParser rssParser) throws Exception {
		RSSItem item = new RSSItem();
		rssParser.nextTag();
		//Ciclo tutte le componenti dell'item fino al tag di chiusura </item>
		while (rssParser.getEventType() != XmlPullParser.END_TAG) {
			//il nuovo tag avra` un nome
			String curTagName = rssParser.getName();
					
			if ((curTagName.compareTo("title") == 0)) {
				item.title=rssParser.nextText();
			} else if (curTagName.compareTo("description") == 0) {
				item.description=rssParser.nextText();
			}else if (curTagName.compareTo("link") == 0) {
				item.link=(rssParser.nextText());
			} else {
				//skip unhandled tags
				skipSubTree(rssParser);
			}
			rssParser.nextTag();
		}
		return item;
	}
		
	
	/**
	 * Encoding to ISO-8859-1 turns characters outside Latin-1 into '?', so "café €" comes back as
	 * "café ?" while Latin-1 text is unchanged.
	 */
	public String toPLAIN(String unicode){
		
		try {
			// Takes the bytes in ISO-8859-1 and reads them back as ISO-8859-1.
			byte[] latin1 = unicode.getBytes("ISO-8859-1");
			unicode = new String(latin1, "ISO-8859-1");
			} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			System.out.print(unicode);
		}
		
		return unicode;
	}


/**
 * Needs the parser on any start tag and leaves it on the matching end tag; for <a><b/></a> the
 * depth goes 1, 2, 1, 0.
 */
public static void skipSubTree(XmlPullParser parser) throws XmlPullParserException, IOException
	{
	parser.require(XmlPullParser.START_TAG, null, null);
	int level = 1;
	while (level > 0) {
	int eventType = parser.next();
	if (eventType == XmlPullParser.END_TAG) {
	--level;
	} else if (eventType == XmlPullParser.START_TAG) {
	++level;
	}
	}
	}







}
