/*
 * Shows the app's about screen: onCreate inflates the about layout, then replaces the about
 * TextView's text with HTML built from the installed version name, a linked string resource and
 * the text the layout already held, and makes its links clickable. The options menu has one BACK
 * item that returns RESULT_OK with an empty intent and closes the activity.
 */
package telbero.ZipRSS;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class About extends Activity{
	private static final int BACK=0;
	
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add (0,BACK,0,"BACK");
		return true;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        TextView txt = (TextView) findViewById(R.id.about);
        
        // txt.getText() is read before setText replaces it, so the layout's own text ends up last;
        // Html.fromHtml turns each <br/> into a line break.
        txt.setText(Html.fromHtml("ZipRSS versione "+getSoftwareVersion()+"<br/>"+getString(R.string.telbero_link)+"<br/>"+txt.getText()));
        // Without LinkMovementMethod, anchors from the HTML are shown but do not respond to taps.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()){
			case BACK:{
				Intent intent = new Intent();
	            setResult(RESULT_OK, intent);
	            finish(); //finish activity
	            return true;
		    }
			
		}
		return false;
	}
	
	private String getSoftwareVersion() {
		try {
		      return getPackageManager()
		        .getPackageInfo(getPackageName(), 0)
		        .versionName;
		    } catch (PackageManager.NameNotFoundException e) {
		    }
		    // Reached only after NameNotFoundException, so the first line then reads "ZipRSS
		    // versione " with no number.
		    return "";
		
	}
}
