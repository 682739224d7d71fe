/*
 * Settings screen backed by the private SharedPreferences file PREFS_NAME. onCreate fills the core
 * field from the "core" key, and the options menu offers BACK, SAVE and Reset Providers. SAVE
 * copies the core, addnome and addurl fields to the keys core, tempname and tempurl. Reset
 * Providers asks for confirmation and, on Ok, deletes the file named by R.string.filexml in the
 * app's data directory.
 */
package telbero.ZipRSS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

public class Settings extends Activity{

    public static final String PREFS_NAME = "MyPrefsFile";
	
	private static final int BACK=0;
	private static final int SAVE = 1;
	private static final int RESET = 2;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        
      //RECUPERO LE PREFERENCES SALVATE
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
        
        //QUI CREO LE REFERENZE ALLE VARIE EDITTEXT
        EditText co=(EditText)findViewById(R.id.core);
        // On first run the key is absent, so the field starts empty.
        co.setText(settings.getString("core", ""));
        
       
        
        
        
    }

	
	
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add (0,BACK,0,"BACK");
		menu.add(0,SAVE,0, "SAVE");
		menu.add(0,RESET,0,"Reset Providers");
		return true;
	}
	
	
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()){
			case BACK:{
				Intent intent = new Intent();
	            setResult(RESULT_OK, intent);
	            finish(); //finish activity
	            return true;
	        }
			
			//Salvataggio di core
			case SAVE:{
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	            SharedPreferences.Editor editor = settings.edit();
	            EditText co=(EditText)findViewById(R.id.core);
	            EditText ta=(EditText)findViewById(R.id.addnome);
	            EditText ti=(EditText)findViewById(R.id.addurl);
	            editor.putString("core", co.getText().toString());
	            editor.putString("tempname", ta.getText().toString());
	            editor.putString("tempurl", ti.getText().toString());
	            // commit writes the three keys together and synchronously; its boolean result is
	            // not checked.
	            editor.commit();
	            
				Toast.makeText(getBaseContext(), getString(R.string.salvato), Toast.LENGTH_SHORT).show();
				return true;
			}
			
			//RESET XML FILE WITH DATAS
			case RESET:{
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Reset");
				alert.setMessage(getString(R.string.resetto));

				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					try{
						// File.delete returns false, without throwing, when the file is missing,
						// so the "failed" toast appears only when an exception occurs, such as
						// getDataDirPath failing.
						File file=new File(getDataDirPath()+getString(R.string.filexml));
						file.delete();
					}catch(Exception e){
						Toast.makeText(getBaseContext(), "failed :(", Toast.LENGTH_SHORT).show();
					}
					Toast.makeText(getBaseContext(), getString(R.string.resettato), Toast.LENGTH_SHORT).show();
				
				}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				// Cancel does nothing beyond closing the dialog.
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
				});

				alert.show();
				return true;
			}
			
		}
		// Returning false for other ids lets the system handle the item.
		return false;
	}
	
    /**
     * Ends with "/" so a file name can be appended directly; a NameNotFoundException from the
     * package lookup propagates to the caller.
     */
    public String getDataDirPath() throws Exception 
    { 
        return getApplicationContext().getPackageManager() 
            .getPackageInfo(getPackageName(), 0) 
        .applicationInfo.dataDir + "/"; 
    } 
    
    
    
    
    
    
}
