package telbero.ZipRSS;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a feed is fetched.
 */
public class utilities {
  private static ProgressDialog progress;

  public static void ShowProgress(Context context, String title, String message) {
    progress = ProgressDialog.show(context, title, message);
  }

  /**
   * Safe from any thread, and when no dialog shows.
   */
  public static void HideProgress() {
    if (progress != null) progress.dismiss();
    // Cleared so that a later call, with no dialog shown, does nothing.
    progress = null;
  }
}
