/*
 * Two constructors work in opposite directions over the same feeds XML format. One reads a <feeds>
 * stream holding <core> and <rss> entries into the public feeds vector, storing the core text in
 * RSSParser.CONN_URL as a side effect. The other serialises a given vector back into that format
 * and writes it to a file path. parseFeed is called once per <rss> element and leaves the parser
 * on its end tag, so the outer loop's nextTag lands on the next sibling.
 */
package telbero.ZipRSS;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeedCollection {
	
	public Vector<Feed> feeds;
	private Vector<Feed> nuovifeeds;

	//ACCEDE AL FILE ESTERNO E CARICA GLI ELEMENTI IN UN VETTORE DI TIPO FEED
	
	public FeedCollection(InputStream is) throws XmlPullParserException, IOException {
		feeds=new Vector<Feed>();
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();
	    InputStreamReader isr=new InputStreamReader(is);
	    xpp.setInput(isr);

		xpp.nextTag();
		xpp.require(XmlPullParser.START_TAG, null, "feeds");
		
		xpp.nextTag();
		// The loop stops at the first end tag reached, normally </feeds>; each handled branch
		// leaves the parser on an element's end tag before nextTag advances.
		while(xpp.getEventType()!=XmlPullParser.END_TAG){
			String tagName=xpp.getName();
			
			if(tagName.compareTo("rss")==0)
				{Feed f=parseFeed(xpp);feeds.addElement(f);}
			else if(tagName.compareTo("core")==0)
				RSSParser.CONN_URL=xpp.nextText();
				
			else
				xpp.next();
			xpp.nextTag();
		}
		isr.close();
		is.close();
	}
	
	
	
	/**
	 * Expects the parser on an <rss> start tag and returns with it on </rss>; a missing <name> or
	 * <url> leaves that Feed field at its default.
	 */
	public Feed parseFeed(XmlPullParser rssParser) throws XmlPullParserException, IOException {
		Feed item = new Feed();
		rssParser.nextTag();
		
		while (rssParser.getEventType() != XmlPullParser.END_TAG) {
			String curTagName = rssParser.getName();
			
			if (curTagName.compareTo("name") == 0) {
				item.name = rssParser.nextText();
			} else if (curTagName.compareTo("url") == 0) {
				item.url = rssParser.nextText();
			}  else {
				//try to skip unhandled tags
				rssParser.next();
			}
			rssParser.nextTag();
		}
		return item;
	}
	
	
	/**
	 * Replaces any existing content at path; the result is the constant false, so callers learn of
	 * failure only through the IOException.
	 */
	private boolean SaveDataToFile(String data, String path) throws IOException {

	    boolean foReturnValue = false;
	 
	    FileWriter newFile = null;
	     
		File file = new File(path);
	    
	    newFile = new FileWriter(file);
	    BufferedWriter out = new BufferedWriter(newFile);
	    out.write(data);
	    out.close();
	          
	    foReturnValue= false;
	    
	    return foReturnValue;
	}
	

	/**
	 * Writes the given feeds to path p as a feeds XML with a fixed core URL. Name and url go in
	 * escaped for XML.
	 */
	public FeedCollection(Vector<Feed> n,String p) throws XmlPullParserException, IOException {
		// Feeds keep their vector order; htmlEncode escapes markup characters, so a name A&B is
		// written as <name>A&amp;B</name> and reads back as A&B.
		nuovifeeds=n;
		String scritta="<?xml version=\"1.0\" encoding=\"utf-8\"?><feeds><core>http://www.ziprss-core.example/php5/ziprss/core.php?</core>";
		for(int i=0;i<nuovifeeds.size();i++)
			scritta+="<rss><name>"+TextUtils.htmlEncode(nuovifeeds.elementAt(i).name)+"</name>"+"<url>"+TextUtils.htmlEncode(nuovifeeds.elementAt(i).url)+"</url>"+"</rss>";
		scritta+="</feeds>";
		SaveDataToFile(scritta,p);
	}
}
