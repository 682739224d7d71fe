package telbero.ZipRSS;

/**
 * One item of a feed, shown in the item list by its title.
 */
public class RSSItem {
  public String title;
  public String description;
  public String link;

  /**
   * The item list shows this text, and tests compare it with the title.
   */
  public String toString() { return title; }
}
