package norman.nplg;

import java.awt.LayoutManager;
import java.awt.Panel;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the host program's plug-in interface: one settings page, named by getName, that
 * reads and writes its part of a settings file.
 */
public abstract class NPage extends Panel {
  public NPage(LayoutManager layout) { super(layout); }

  public abstract void openFile(File file, InputStream stream);

  public abstract void saveFile(File file, OutputStream stream);

  /** True when the page holds values that are not saved. */
  public abstract boolean getModified();

  /** Restores the defaults of the parts in the bit mask, -1 being all. Does nothing here. */
  public void reset(int parts) {}
}
