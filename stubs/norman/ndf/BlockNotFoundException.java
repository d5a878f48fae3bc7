package norman.ndf;

import java.io.IOException;

/**
 * Stand-in for the settings-file library: thrown when a settings file holds no block of the
 * asked name.
 */
public class BlockNotFoundException extends IOException {
  public BlockNotFoundException(String name) { super("No block named " + name); }
}
