package telbero.ZipRSS;

/**
 * One provider of the feeds file: the name shown in the list and the url given to the core.
 */
public class Feed {
  public String name;
  public String url;

  /**
   * The providers list shows this text, and tests compare it with the name.
   */
  public String toString() { return name; }
}
