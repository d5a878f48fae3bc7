package norman;

import java.awt.Component;

import norman.nplg.NHost;

/**
 * Stand-in for the host program's system services.
 */
public class NSystem {
  /** Reports an error that component met in the method named where, on standard error. */
  public static void showError(NHost host, Component component, String where, Exception e) {
    System.err.println(component.getName() + ": " + where + ": " + e);
  }
}
