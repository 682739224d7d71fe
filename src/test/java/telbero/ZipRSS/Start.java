package telbero.ZipRSS;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric, the app's host here, runs ZipRSS, the launcher activity, through its
 * lifecycle, and this prints the providers that its first page shows. Not a test: the README's
 * start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() {
    // setup() runs create, start and resume, so the saved-settings step in onResume has run before
    // the list is read.
    ZipRSS app = Robolectric.buildActivity(ZipRSS.class).setup().get();
    ListAdapter providers = ((ListView) app.findViewById(R.id.ListView01)).getAdapter();
    System.out.println("ZipRSS shows " + providers.getCount() + " providers:");
    // Items print by toString, which is the provider name.
    for (int i = 0; i < providers.getCount(); i++) System.out.println("  " + providers.getItem(i));
  }
}
