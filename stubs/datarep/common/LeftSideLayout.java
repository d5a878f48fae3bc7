package datarep.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stand-in for the datarep component library: stacks the visible components in one column, gap
 * pixels apart. With fill each is as wide as the container, else at its preferred width, placed
 * by align (FlowLayout.LEFT, CENTER or RIGHT).
 */
public class LeftSideLayout implements LayoutManager {
  int align, gap;
  boolean fill;

  public LeftSideLayout(int align, int gap, boolean fill) {
    this.align = align;
    this.gap = gap;
    this.fill = fill;
  }

  public void addLayoutComponent(String name, Component c) {}

  public void removeLayoutComponent(Component c) {}

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    Dimension size = new Dimension(0, 0);
    for(Component c : parent.getComponents()) {
      if(!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      size.width = Math.max(size.width, d.width);
      size.height += (size.height > 0 ? gap : 0) + d.height;
    }
    size.width += in.left + in.right;
    size.height += in.top + in.bottom;
    return(size);
  }

  public Dimension minimumLayoutSize(Container parent) { return(preferredLayoutSize(parent)); }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int width = parent.getWidth() - in.left - in.right;
    int y = in.top;
    for(Component c : parent.getComponents()) {
      if(!c.isVisible()) continue;
      Dimension d = c.getPreferredSize();
      int w = fill ? width : Math.min(d.width, width);
      int x = align == FlowLayout.CENTER ? (width - w) / 2 : align == FlowLayout.RIGHT ? width - w : 0;
      c.setBounds(in.left + x, y, w, d.height);
      y += d.height + gap;
    }
  }
}
