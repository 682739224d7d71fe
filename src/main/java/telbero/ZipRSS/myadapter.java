/*
 * List adapter for feed items: each row is inflated from the given layout, or reused when the list
 * hands back an old row, and shows the item's toString text beside a fixed icon.
 */
package telbero.ZipRSS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class myadapter extends ArrayAdapter<RSSItem>{
  Vector<RSSItem> mItems = null;
  private int textViewResourceId;
  private Context context;
  
  public myadapter(Context acontext, int atextViewResourceId, Vector<RSSItem> rssitems) {
    super(acontext, atextViewResourceId, rssitems);
    mItems=rssitems;
    context=acontext;
    textViewResourceId=atextViewResourceId;    
  }  
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) { 
    // Rows scrolled off screen come back as convertView, so inflation happens only when none is
    // given.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(textViewResourceId, null);
    }
    
    //prendi l'oggetto rss
    RSSItem it=mItems.elementAt(position);		
    // The row text is whatever RSSItem.toString returns.
    String s=it.toString();
	
    TextView label = (TextView)convertView.findViewById(R.id.label); //creo il label dal field label
    label.setText(s);
	
    ImageView icon = (ImageView)convertView.findViewById(R.id.icon); //icona item
    icon.setImageResource(R.drawable.zipicon);
	
    return convertView;
	
  }
	
}
