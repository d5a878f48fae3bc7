package norman.ndf;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Stand-in for the settings-file library: reads the ints and strings of one block.
 */
public class NDFInputStream extends DataInputStream {
  public NDFInputStream(InputStream in) { super(in); }
}
