package datarep.common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * Stand-in for the datarep component library: a Panel that draws a frame with its title around
 * what it holds.
 */
public class GroupBoxPanel extends Panel {
  String title;

  public GroupBoxPanel(String title, LayoutManager layout) {
    super(layout);
    this.title = title;
  }

  /** Room for the title above and the frame around. */
  public Insets getInsets() { return(new Insets(22, 10, 8, 10)); }

  public void paint(Graphics g) {
    FontMetrics fm = g.getFontMetrics();
    int top = fm.getAscent() / 2 + 2;
    g.setColor(Color.gray);
    g.drawRect(2, top, getWidth() - 5, getHeight() - top - 3);
    g.clearRect(8, 0, fm.stringWidth(title) + 6, fm.getHeight());
    g.setColor(getForeground());
    g.drawString(title, 11, fm.getAscent() + 2);
    super.paint(g);
  }
}
