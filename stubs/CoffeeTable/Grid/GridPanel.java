package CoffeeTable.Grid;

import java.awt.BorderLayout;
import java.awt.Panel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the CoffeeTable grid library: a table of text cells whose rows and columns are
 * numbered from 1. Cells are changed by calls only, never edited in place.
 */
public class GridPanel extends Panel {
  DefaultTableModel model = new DefaultTableModel() {
    public boolean isCellEditable(int row, int col) { return(false); }
  };
  JTable table = new JTable(model);

  public GridPanel() {
    super(new BorderLayout());
    add("Center", new JScrollPane(table));
  }

  /** The flags' meanings belong to the real library: this grid is always read-only, by rows. */
  public void setFlags(int flags) {}

  /** This grid shows no row header, which a width of 0 asks for. */
  public void setRowHeaderWidth(int width, boolean repaint) {}

  public void setAutoResizeColumns(boolean on) {
    table.setAutoResizeMode(on ? JTable.AUTO_RESIZE_ALL_COLUMNS : JTable.AUTO_RESIZE_OFF);
  }

  public void setNumCols(int cols) { model.setColumnCount(cols); }

  public void setColHeaderText(int col, String text, boolean repaint) {
    table.getColumnModel().getColumn(col - 1).setHeaderValue(text);
    table.getTableHeader().repaint();
  }

  /** Inserts an empty row that becomes row number row. */
  public void insertRow(int row) { model.insertRow(row - 1, new Object[0]); }

  public void deleteRow(int row) { model.removeRow(row - 1); }

  public void setCellText(int col, int row, String text, boolean repaint) { model.setValueAt(text, row - 1, col - 1); }

  public String getCellText(int col, int row) { return((String)model.getValueAt(row - 1, col - 1)); }

  public int getNumRows() { return(model.getRowCount()); }

  /** 0 when no row is selected. */
  public int getFirstSelectedRow() { return(table.getSelectedRow() + 1); }

  /** l hears of every change of selection. */
  public void addGridListener(GridAdapter l) {
    table.getSelectionModel().addListSelectionListener(e -> l.gridSelChanged(new GridEvent(this)));
  }
}
