package CoffeeTable.Grid;

import java.util.EventObject;

/**
 * Stand-in for the CoffeeTable grid library: a change in a GridPanel, which is its source.
 */
public class GridEvent extends EventObject {
  public GridEvent(GridPanel source) { super(source); }
}
