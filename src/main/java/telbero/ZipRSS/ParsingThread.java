/*
 * Downloads a gzip-compressed feed from myurl over HTTP, inflates it while reading, passes it to
 * RSSParser, and hands the parsed items and a size comparison to the owning ZipRSS object.
 * ParsingThread is a plain class, so run does all of this on whichever thread calls it.
 */
package telbero.ZipRSS;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ParsingThread{

	private String myurl;
	private ZipRSS myparent;

	public ParsingThread(String url,ZipRSS parent){
		super();
		myurl=url;
		myparent=parent;
	}

	public void run(){
		InputStream is = null;

		GZIPInputStream gis=null;

		int compressedSize=0;

		HttpClient httpClient = new DefaultHttpClient();
		try {
				//Questo e` il codice "normale" per ciccare la pagina su internet e creare un InputStream dai suoi contenuti
                HttpGet request = new HttpGet(myurl);
                HttpResponse response = httpClient.execute(request);
                is = response.getEntity().getContent();
                // This is the length of the entity as sent, before inflation; getContentLength
                // gives -1 when the server sends no length, and the message then shows -1.
                compressedSize=(int) response.getEntity().getContentLength();
                //Questa riga la "glu" : creo un GZIPInputStream a partire dall'InputStream di prima
                gis=new GZIPInputStream(is);

				RSSParser parser = new RSSParser();
				Vector<RSSItem> rssitems = parser.parse(gis);
				myparent.setRSSitems(rssitems);

				// originalSize is the static field that parse has just set from the <originalSize>
				// element, so it must be read after parse returns.
				int ori=parser.originalSize;
				myparent.setRisparmi("Bytes: "+compressedSize+" instead of "+ori);		
						

			} catch (Exception e) {
				// Network, gzip-header or parse failures are only printed; the parent then gets no
				// new items or size message.
				e.printStackTrace();
			}finally{
				try{
					if(gis!=null)
						gis.close();
					if(is!=null)
						is.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
				// Releases the client's connections whether the request succeeded or failed.
				httpClient.getConnectionManager().shutdown();
			}

	}
}
