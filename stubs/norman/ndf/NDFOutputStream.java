package norman.ndf;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the settings-file library: writes the ints and strings of one block.
 */
public class NDFOutputStream extends DataOutputStream {
  public NDFOutputStream(OutputStream out) { super(out); }
}
