package norman.nplg;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Stand-in for the host program's plug-in interface: a Panel on GridBagLayout.
 */
public class NGridBagPanel extends Panel {
  public NGridBagPanel() { super(new GridBagLayout()); }

  /** Places c at cell x,y spanning w by h. A span of 0 (REMAINDER) reaches the row's end. */
  public void add(Component c, int x, int y, int w, int h) {
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = x;
    g.gridy = y;
    g.gridwidth = w;
    g.gridheight = h;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.WEST;
    g.insets = new Insets(2, 2, 2, 2);
    add(c, g);
  }
}
