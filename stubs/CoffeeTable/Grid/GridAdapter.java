package CoffeeTable.Grid;

/**
 * Stand-in for the CoffeeTable grid library: a grid listener that ignores every event until a
 * subclass overrides it.
 */
public class GridAdapter {
  /** Called on each change of the grid's selection. */
  public void gridSelChanged(GridEvent e) {}
}
