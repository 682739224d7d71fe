/*
 * Android activity for a feed reader with three pages in a ViewFlipper: a provider list, the items
 * of the chosen feed, and the text of one item. Providers are kept in an XML file in the app data
 * directory, which is copied from a bundled raw resource on first launch. FeedCollection reads
 * that file, appends to it or removes from it, and the result is shown through an ArrayAdapter.
 * Tapping a provider joins RSSParser.CONN_URL with its url and runs ParsingThread off the UI
 * thread, handing it this activity, whose public setters fill the fields that settalistafeed then
 * reads on the UI thread. New providers and the URL prefix arrive through shared preferences and
 * are applied in onResume.
 */
package telbero.ZipRSS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

public class ZipRSS extends Activity{
  /**
   * Option and context menu ids, consecutive from Menu.FIRST; ANNULL has no case in
   * onContextItemSelected, so it falls through to the superclass.
   */
  private static final int ABOUT = Menu.FIRST;
  private static final int ADD = Menu.FIRST + 1; 
  private static final int BACK = Menu.FIRST + 2; 
  private static final int ELIMINA = Menu.FIRST + 3; 
  private static final int ANNULL = Menu.FIRST + 4;
  /**
   * Name of the shared preferences file read in preferenze; the keys used are tempname, tempurl
   * and core.
   */
  public static final String PREFS_NAME = "MyPrefsFile";	
  
  private Menu miomenu;
 
  /**
   * Cleared when a provider tap starts a fetch and set again on every outcome (no connection, or
   * success or failure in settalistafeed), so taps made while a fetch runs are ignored.
   */
  private boolean fermabarra=true; //serve a gli utenti per non cliccare sul feed piu' volte di fila
  
  /**
   * Name of the tapped provider, shown as the title of the items page.
   */
  private String myname;
  /**
   * Reset to empty before each fetch and shown above the item list.
   */
  private String myrisparmi;
  /**
   * Position of the last long-pressed provider, written by the long-click listener before the
   * context menu opens and read when ELIMINA is chosen.
   */
  private int correntesel;
   
  /**
   * Items of the last fetch; null after the reset in parserizzafeed until setRSSitems is called,
   * and null makes settalistafeed report failure.
   */
  private Vector<RSSItem> myrssitems;
  
  /**
   * Lets the anonymous parser thread pass this activity to ParsingThread.
   */
  public ZipRSS current; //serve per gestire il thread
  
  ViewFlipper flipper;

  private ListView lista;
  private ListView listafeed;
  /**
   * Created along with the activity on the main thread, so runnables posted from the parser thread
   * run there.
   */
  private Handler handler = new Handler();
  
  public Menu getMiomenu() { return miomenu;}
  
  protected void onStop(){
    // Hides the progress indicator that parserizzafeed may still be showing.
    utilities.HideProgress();
    super.onStop();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	current=this;
	
	setContentView(R.layout.flipper);		
	flipper = (ViewFlipper) findViewById(R.id.flipper);
	
	//prendi il path per il feed file
	File file = null;	
	// The file name comes from a string resource appended to the data directory path, which
	// already ends in a slash.
	try	{ file = new File(getDataDirPath() + getString(R.string.filexml)); }
	catch (Exception e) { e.printStackTrace(); }
	
	if(lista==null) lista=(ListView)findViewById(R.id.ListView01);
	if(listafeed==null) listafeed=(ListView)findViewById(R.id.ListView02);
	// Only the provider list gets the long-press menu; item rows do not.
	registerForContextMenu(lista);
	
	ImageButton indietro = (ImageButton)findViewById(R.id.indietro);
	indietro.setOnClickListener(new View.OnClickListener() {
      // Both back buttons step the flipper back one page, the same as the BACK menu entry.
      public void onClick(View v) { flipper.showPrevious(); } });
	ImageButton indietro1 = (ImageButton)findViewById(R.id.indietro1);
	indietro1.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { flipper.showPrevious(); } });	
	
	
	lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        if(getFermabarra()==true){
          //prendi il nome item cliccato
          ListAdapter arr=lista.getAdapter();
          Feed b=(Feed) arr.getItem(pos);
          myname=b.name;
          setFermabarra(false);
          // The full address is the current prefix plus the provider url; preferenze may have
          // replaced the prefix.
          if(checkInternetConnection()==true) parserizzafeed(RSSParser.CONN_URL+b.url); //avvia il parser
          else{
            setFermabarra(true); //reimposta la sbarrabarra
            Toast.makeText(getBaseContext(), getString(R.string.checkconn), Toast.LENGTH_SHORT).show();
          }  
        }
      }
    });
	
	listafeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
        // Shows the tapped item's title and description on the third page.
        ListAdapter arr=listafeed.getAdapter();//prendi il titolo feed selezionato
        RSSItem a1=(RSSItem) arr.getItem(pos);
        TextView tt=(TextView)findViewById(R.id.titolofeed);
        tt.setText(a1.title);
        TextView tt1=(TextView)findViewById(R.id.testofeed);
        tt1.setText(a1.description);
        flipper.showNext();
      }
    });
	
	lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) { 
        // Returning false leaves the event unconsumed, so the context menu registered on lista
        // still opens.
        correntesel=pos; //salva la posizione per la cancellazione	    	
        return false; }
    });	
	
	
	/* copia inicialmente i provider dentro il file del database - se manca*/
	try {
      // Only the first launch copies the bundled list; after that, the stored copy with the user's
      // changes is kept.
      if (file.exists() == false){ //se non esiste prima volta copi dalla risorse
        InputStream ins = getResources().openRawResource(R.raw.feeds);
        int size = ins.available();
        byte[] buffer = new byte[size];
        ins.read(buffer);
        ins.close();
	
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(buffer);
        fos.close();
      }
	}
	catch (IOException e) { e.printStackTrace(); System.out.println(e.toString()); }
	
	/* parserizza feeds xml e riempi la lista provider */
	try { parserizza(getDataDirPath() + getString(R.string.filexml)); }
	catch (Exception e) { e.printStackTrace(); }	
	  
  }//chiude metodo on create
  
  public void onResume(){
    super.onResume();
    try { preferenze(); }
    catch (Exception e) { e.printStackTrace(); } 
  }
  
  //crea la lista dei feed items con adattatore 
  public void settalistafeed(Vector<RSSItem> rssitems){
    // A null list means the fetch threw or produced nothing, and the flipper then stays on the
    // provider page.
    if (rssitems!=null){
      TextView tt=(TextView)findViewById(R.id.risparmi);
      tt.setText(myrisparmi);
      TextView tt2=(TextView)findViewById(R.id.titolo);
      tt2.setText(myname);      
      myadapter fileList = new myadapter(this,R.layout.myrow,rssitems);
      listafeed.setAdapter(fileList);
      setFermabarra(true); //reimposta la sbarrabarra
      // Moves from the provider page to the items page.
      flipper.showNext();
    }
    else {
      setFermabarra(true); //reimposta la sbarrabarra
      showToast("Failed reading feeds");
    }
  }
  
  public String getDataDirPath()throws Exception {
    // Appends a slash so callers can add a bare file name.
    return this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.dataDir +"/";
  }
  
  private void preferenze()throws Exception {
    //recupera preferenze salvate
    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    //recupere aggiunta nuovo provider da preferences
    if (settings.getString("tempurl", "").length() > 1){ //verifica se ciè una nuova url da aggiungere
      // Empty or one-character tempurl values are skipped; the keys are cleared only after a
      // successful add, so a failed add is tried again on the next resume.
      if (aggiungiprovider(settings.getString("tempname", ""),settings.getString("tempurl", ""))) { //aggiungi provider
        SharedPreferences.Editor editor = settings.edit(); 
        editor.putString("tempname", ""); //resetta
        editor.putString("tempurl", ""); //resetta
        editor.commit(); //salva
      }
    }	  
    // Values of one character or empty are ignored, so clearing the setting keeps the current
    // prefix. It comes after the new provider, whose file read resets the prefix to the file's <core>.
    if((settings.getString("core", "").length() > 1) && (RSSParser.CONN_URL.equals(settings.getString("core", "")) == false)) RSSParser.CONN_URL=settings.getString("core", "");
	  
  }
  
  public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) { // menu della lunga pressione
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.add(Menu.NONE, ELIMINA, Menu.NONE, getString(R.string.elimina_provider));
    menu.add(Menu.NONE, ANNULL, Menu.NONE, getString(R.string.annulla));
  }
  
  public boolean onContextItemSelected(MenuItem item) { //gestisci la selezione lunga pressione
    switch (item.getItemId()) {
      case ELIMINA: //Elimina provider selezionato
        try { 
          // An index outside the list makes the removal throw an unchecked exception, which skips
          // both toasts and is only printed by the catch below.
          if (eliminaprovider(correntesel)) Toast.makeText(getBaseContext(), getString(R.string.eliminato), Toast.LENGTH_SHORT).show();
          else Toast.makeText(getBaseContext(), getString(R.string.fallito_elimina_provider), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) { e.printStackTrace();}	  
        return true;
      default:
        return super.onContextItemSelected(item);
    }
  }
  
  /**
   * The menu is rebuilt each time from the visible page.
   */
  public boolean onPrepareOptionsMenu(Menu menu) {  //riempi il menu di opzioni a seconda della flipperview 
	//pulisci prima tutto poi mettici quello che vuoi 
    menu.clear();
    // The page ids first, second and terzo pick the entries: Settings appears only on the first
    // page, and BACK only on the other two.
    if(flipper.getCurrentView().getId()==R.id.first) { menu.add(0, ABOUT, 0, "Help"); menu.add(0, ADD, 1, "Settings"); }
    if(flipper.getCurrentView().getId()==R.id.second) { menu.add(0, ABOUT, 0, "Help"); menu.add(0, BACK, 1, "BACK"); }
    if(flipper.getCurrentView().getId()==R.id.terzo) { menu.add(0, ABOUT, 0, "Help"); menu.add(0, BACK, 1, "BACK"); }
    return true; }
  
  //routine della selezione menu opzioni
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case ABOUT: //menu help
        Intent myIntent = new Intent(this,About.class);
        // About and Settings both start with request code 0; changes made in Settings are picked
        // up by onResume when this activity comes back to the front.
        startActivityForResult(myIntent, 0);
        return true;
      case ADD: // iniziamo setting
        Intent mySetting = new Intent(this,Settings.class);
        startActivityForResult(mySetting, 0);
        return true; 
      case BACK:
        flipper.showPrevious();
        return true;
    }
    return false;
  }
  
  public void parserizzafeed(final String s){
    utilities.ShowProgress(this, "wait", "connecting...");//animazione progress
    // Clearing both fields first means a fetch that throws or yields nothing shows the failure
    // toast instead of stale items.
    myrssitems=null;
    myrisparmi="";
    //prepara thread
    Thread thread = new Thread(){
      public void run() {
        try {
          ParsingThread t =  new ParsingThread(s,current);
          // run is called, not start, so parsing happens on this background thread and ends before
          // the progress indicator is hidden.
          t.run(); //eseguito direttamente in questo thread
        }//cattura se la conessione cade
        catch (Exception e){}
        utilities.HideProgress();//ferma animazione
        // settalistafeed touches views, so it is posted to the UI thread through the handler.
        handler.post(new Runnable(){  //avviso il ui thread di pronunciarsi
          public void run() {
            settalistafeed(myrssitems);
          }
        });
      }
    };	    
    thread.start(); //lancia thread parser della connessione           
  }
  
  /**
   * Returns true only when the file exists and was read, extended and rewritten without a caught
   * exception; other exceptions propagate to preferenze.
   */
  private boolean aggiungiprovider(String n, String u)throws Exception {
    File file = new File(getDataDirPath() + getString(R.string.filexml));
    boolean ritorna=false;
    if (file.exists()){
      try {
        InputStream is = new FileInputStream(file);
        FeedCollection rp = new FeedCollection (is);
        Vector<Feed> v = rp.feeds;
        Feed fe = new Feed();
        fe.name=n;
        fe.url=u;
        v.add(fe);
        // The old file is deleted before the two-argument FeedCollection constructor is given the
        // same path and the updated list.
        file.delete();
        new FeedCollection(v,getDataDirPath() + getString(R.string.filexml));
        ArrayAdapter<Feed> fileList = new ArrayAdapter<Feed>(this, R.layout.provider_rss_list_item, v);
        // A new adapter refreshes the provider page at once.
        lista.setAdapter(fileList);
        ritorna=true;
      } catch (FileNotFoundException e) { Log.e("trow", e.getMessage());
      } catch (XmlPullParserException e) { Log.e("trow", e.getMessage());
      } catch (IOException e) { Log.e("trow", e.getMessage()); }	
    }
    return ritorna;
  }
  
  /**
   * Removes the provider at index x in file order, which matches list positions because the
   * adapter is built from the same vector.
   */
  private boolean eliminaprovider(int x) throws Exception {
    File file = new File(getDataDirPath() + getString(R.string.filexml));
    boolean ritorna=false;
    if (file.exists()){
      try {
        InputStream is = new FileInputStream(file);
        FeedCollection rp = new FeedCollection (is);
        Vector<Feed> v = rp.feeds;
        v.remove(x);
        file.delete();
        new FeedCollection(v,getDataDirPath() + getString(R.string.filexml));	      
        ArrayAdapter<Feed> fileList = new ArrayAdapter<Feed>(this, R.layout.provider_rss_list_item, v);
        lista.setAdapter(fileList);
        ritorna=true;
      } catch (FileNotFoundException e) {Log.e("trow", e.getMessage());		
      } catch (XmlPullParserException e) {Log.e("trow", e.getMessage());
      } catch (IOException e) {Log.e("trow", e.getMessage());}	
    }
    return ritorna;
  }
  
  //DECODE XML FEEDS
  public void parserizza(String url){ 
    File file = new File(url);
    try{
      InputStream is = new FileInputStream(file);
      FeedCollection rp = new FeedCollection ( is );
      Vector<Feed> v = rp.feeds;
      ArrayAdapter<Feed> fileList = new ArrayAdapter<Feed>(this, R.layout.provider_rss_list_item, v);
      lista.setAdapter(fileList);
    }catch (FileNotFoundException e) {Log.e("trow", e.getMessage());		
    }catch (XmlPullParserException e) {Log.e("trow", e.getMessage());
    }catch (IOException e) {Log.e("trow", e.getMessage());}
  }
  
  public void setFermabarra(boolean b){fermabarra=b;}
  public boolean getFermabarra(){ return fermabarra; }
  public void setRSSitems(Vector<RSSItem> b){ myrssitems=b; }
  public void setRisparmi(String r){ myrisparmi=r; }
  private void showToast(String x){
    Context context = getApplicationContext();
    CharSequence text = x;
    int duration = Toast.LENGTH_SHORT;
    Toast toast = Toast.makeText(context, text, duration);
    toast.setGravity(Gravity.BOTTOM, 0, 0);
    toast.show();
  }
  
  private boolean checkInternetConnection(){
    ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    // True only when an active network exists and reports itself both available and connected.
    if (conMgr.getActiveNetworkInfo() != null 	&& conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) return true;
    else return false;
  }	
  
}
