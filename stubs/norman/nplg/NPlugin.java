package norman.nplg;

/**
 * Stand-in for the host program's plug-in interface: a plug-in names itself and its icon, and
 * makes its settings pages.
 */
public abstract class NPlugin {
  /** Set by the host before any page is made. */
  public NHost myHost;
  String name, iconFile;

  public void setName(String name) { this.name = name; }

  public String getName() { return(name); }

  /** A resource found next to the plug-in's class. */
  public void setIconFile(String iconFile) { this.iconFile = iconFile; }

  public String getIconFile() { return(iconFile); }

  /** Makes page index, 0 to getNumberOfPages()-1. */
  public abstract NPage createPage(int index);

  public abstract int getPluginType();

  public abstract int getLoadOrder();

  public abstract int getNumberOfPages();
}
