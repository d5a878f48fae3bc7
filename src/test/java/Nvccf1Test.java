/*
 * Drives the plug-in's three pages through openFile and saveFile on settings files in a temporary
 * folder. The tests check that values survive a save and a reopen, that blocks, groups or whole
 * files that are missing come back as defaults, and that the Exclude list's Edit and Remove
 * buttons follow the grid's selection. Each helper builds its page on a fresh plug-in and opens it
 * with a null stream. press answers the add/edit dialog from a second thread that polls for it, so
 * the answer does not depend on actionPerformed returning first.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import norman.ndf.NDFFile;
import norman.ndf.NDFOutputStream;
import norman.nplg.NHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in's pages as the host joins them, on real settings files.
 */
public class Nvccf1Test {
  /**
   * Each test gets a new, empty folder, so the same name "new.ndf" in several tests never refers
   * to a shared file.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /**
   * myHost is set before any createPage call, as NPlugin's field comment requires.
   */
  Nvccf1 plugin() {
    Nvccf1 plugin = new Nvccf1();
    plugin.myHost = new NHost();
    return(plugin);
  }

  /**
   * The index picks the page: 0 Scanning, 1 Exclude list, 2 Quarantine, as
   * pluginMakesItsThreePages checks; the cast fails if an index and a page type disagree.
   */
  Nvccf1.ScanningPanel scanning(File file) {
    Nvccf1.ScanningPanel page = (Nvccf1.ScanningPanel)plugin().createPage(0);
    page.openFile(file, null);
    return(page);
  }

  Nvccf1.ExcludePage exclude(File file) {
    Nvccf1.ExcludePage page = (Nvccf1.ExcludePage)plugin().createPage(1);
    page.openFile(file, null);
    return(page);
  }

  Nvccf1.QuarantinePage quarantine(File file) {
    Nvccf1.QuarantinePage page = (Nvccf1.QuarantinePage)plugin().createPage(2);
    page.openFile(file, null);
    return(page);
  }

  /** Presses button on page, and answers the dialog it opens from another thread. */
  void press(Nvccf1.ExcludePage page, Object button, Consumer<AddEditDialog> answer) throws Exception {
    // The watcher checks every open window every 20 ms until an AddEditDialog is showing, answers
    // that dialog once and ends; an interrupt also ends it.
    Thread t = new Thread(() -> {
      while(true) {
        for(Window w : Window.getWindows()) if(w instanceof AddEditDialog && w.isShowing()) { answer.accept((AddEditDialog)w); return; }
        try { Thread.sleep(20); } catch(InterruptedException e) { return; }
      }
    });
    // As a daemon, a watcher whose dialog never shows cannot keep the JVM alive after the tests.
    t.setDaemon(true);
    t.start();
    page.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
    // The wait is capped at 5 seconds; after that the test goes on even if the watcher is still
    // polling.
    t.join(5000);
  }

  /**
   * OK is pressed the same way press drives the page: by calling actionPerformed with the button
   * as the event's source.
   */
  static Consumer<AddEditDialog> fill(String mask, String comment) {
    return d -> { d.maskField.setText(mask); d.commentField.setText(comment); d.actionPerformed(new ActionEvent(d.okButton, 0, "")); };
  }

  /**
   * Rows count from 1, as in the grid; 0 clears the selection, and row n selects JTable row n-1,
   * which is reached through the grid's scroll pane, component 0.
   */
  static void select(Nvccf1.ExcludePage page, int row) {
    JTable table = (JTable)((JScrollPane)page.excludeList.getComponent(0)).getViewport().getView();
    if(row == 0) table.clearSelection(); else table.setRowSelectionInterval(row - 1, row - 1);
  }

  /**
   * Gives columns 1 and 2 of the row, the mask and then the comment.
   */
  static String[] row(Nvccf1.ExcludePage page, int row) {
    return(new String[] { page.excludeList.getCellText(1, row), page.excludeList.getCellText(2, row) });
  }

  @Test public void pluginMakesItsThreePages() {
    Nvccf1 plugin = plugin();
    assertEquals("Scanning", plugin.createPage(0).getName());
    assertEquals("Exclude list", plugin.createPage(1).getName());
    assertEquals("Quarantine", plugin.createPage(2).getName());
    // There are only three pages, so index 3 gives null.
    assertNull(plugin.createPage(3));
    assertEquals(3, plugin.getNumberOfPages());
    assertEquals("Common\nsettings", plugin.getName());
    assertNotNull(Nvccf1.class.getResource(plugin.getIconFile()));
    assertEquals(2, plugin.getPluginType());
    assertEquals(1, plugin.getLoadOrder());
  }

  @Test public void scanningRoundTrip() throws Exception {
    // The file does not exist yet, so the first page opens on a missing file.
    File file = new File(dir.getRoot(), "new.ndf");
    Nvccf1.ScanningPanel page = scanning(file);
    page.checkUnknown.setState(false);
    page.checkSecurityRisk.setState(true);
    page.checkRemote.setState(true);
    page.checkExcludeList.setState(false);
    page.saveFile(file, null);

    Nvccf1.ScanningPanel again = scanning(file);
    assertFalse(again.checkUnknown.getState());
    assertFalse(again.checkCommercials.getState());
    assertTrue(again.checkSecurityRisk.getState());
    assertFalse(again.checkXFiles.getState());
    assertTrue(again.checkRemote.getState());
    assertFalse(again.checkExcludeList.getState());
    assertFalse(again.getModified());
    again.checkCommercials.setState(true);
    assertTrue(again.getModified());
    // A save that fails leaves the page modified.
    Files.write(file.toPath(), "text".getBytes());
    // Four bytes of text are not a settings file, so this save fails.
    again.saveFile(file, null);
    assertTrue(again.getModified());
  }

  @Test public void excludeListAddEditRemoveRoundTrip() throws Exception {
    File file = new File(dir.getRoot(), "new.ndf");
    Nvccf1.ExcludePage page = exclude(file);
    // After the three adds the rows are *.tmp, C:\pagefile.sys and *.bak. Editing row 2 and then
    // removing row 1 leaves the two rows checked after the reopen.
    press(page, page.addButton, fill("*.tmp", "Temp"));
    press(page, page.addButton, fill("C:\\pagefile.sys", "Swap"));
    press(page, page.addButton, fill("*.bak", "Backups"));
    select(page, 2);
    press(page, page.editButton, fill("D:\\pagefile.sys", "Swap file"));
    select(page, 1);
    page.actionPerformed(new ActionEvent(page.removeButton, ActionEvent.ACTION_PERFORMED, ""));
    assertTrue(page.getModified());
    page.saveFile(file, null);
    assertFalse(page.getModified());

    Nvccf1.ExcludePage again = exclude(file);
    assertEquals(2, again.excludeList.getNumRows());
    assertArrayEquals(new String[] { "D:\\pagefile.sys", "Swap file" }, row(again, 1));
    assertArrayEquals(new String[] { "*.bak", "Backups" }, row(again, 2));
    assertFalse(again.getModified());
  }

  @Test public void quarantineRoundTripIntoNewFile() {
    // The file is missing, and the check at 273 shows that the save creates it.
    File file = new File(dir.getRoot(), "new.ndf");
    Nvccf1.QuarantinePage page = quarantine(file);
    page.location.setText("/var/quarantine");
    page.minTime.select(3);
    page.maxTime.select(2);
    page.maxSize.select(4);
    page.backupCheck.setState(false);
    page.saveFile(file, null);
    assertTrue(file.exists());

    Nvccf1.QuarantinePage again = quarantine(file);
    assertEquals("/var/quarantine", again.location.getText());
    assertEquals(3, again.minTime.getSelectedIndex());
    assertEquals(2, again.maxTime.getSelectedIndex());
    assertEquals(4, again.maxSize.getSelectedIndex());
    assertFalse(again.backupCheck.getState());
    // This box was never touched, so it keeps its default.
    assertTrue(again.unrepairableCheck.getState());
    assertFalse(again.getModified());
  }

  @Test public void missingGroupsGetTheDefaults() throws Exception {
    File file = dir.newFile("partial.ndf");
    NDFFile ndf = new NDFFile(0, file.getPath());
    ndf.createFile(2);
    // Scanning holds only the excludeFlags group (validFlags 4). Quarantine holds location and
    // flags (1 | 0x10) with flags left at 0; minTime is stored, but its bit 2 is not set.
    ScanningBlock s = new ScanningBlock();
    s.validFlags = 4;
    s.excludeFlags = 3;
    s.writeToFile(ndf, 0);
    QtnBlock q = new QtnBlock();
    q.validFlags = 1 | 0x10;
    q.location = "/q";
    q.minTime = 3 * 86400;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    q.writeExternal(new NDFOutputStream(bytes));
    ndf.writeBlock("Quarantine", 0, bytes.toByteArray());

    // Boxes are set away from their defaults before openFile, so the asserts show that the groups
    // the block lacks are reset rather than left as the page showed them.
    Nvccf1.ScanningPanel scan = (Nvccf1.ScanningPanel)plugin().createPage(0);
    scan.checkUnknown.setState(false);
    scan.checkCommercials.setState(true);
    scan.openFile(file, null);
    assertTrue(scan.checkUnknown.getState());
    assertFalse(scan.checkCommercials.getState());
    assertTrue(scan.checkXFiles.getState());
    assertTrue(scan.checkRemote.getState());
    assertFalse(scan.checkExcludeList.getState());

    Nvccf1.QuarantinePage qtn = quarantine(file);
    assertEquals("/q", qtn.location.getText());
    // minTime's stored 3 days is ignored because its valid bit is clear; maxSize shows index 2, as
    // it does with no block at all (333). The stored flags value of 0 turns both checks off.
    assertEquals(0, qtn.minTime.getSelectedIndex());
    assertEquals(2, qtn.maxSize.getSelectedIndex());
    assertFalse(qtn.backupCheck.getState());
    assertFalse(qtn.unrepairableCheck.getState());
    // A page that had to fill in missing groups reports itself modified.
    assertTrue(qtn.getModified());
  }

  @Test public void missingBlockOrFileOpensWithDefaults() throws Exception {
    File empty = dir.newFile("empty.ndf");
    new NDFFile(0, empty.getPath()).createFile(2);
    // Covers two cases: a settings file holding no blocks, and no file at all.
    for(File file : new File[] { empty, new File(dir.getRoot(), "missing.ndf") }) {
      Nvccf1.ScanningPanel scan = (Nvccf1.ScanningPanel)plugin().createPage(0);
      // A new page shows the defaults already: a missing block must bring them back.
      if(file == empty) { scan.checkUnknown.setState(false); scan.checkExcludeList.setState(false); }
      scan.openFile(file, null);
      assertTrue(scan.checkUnknown.getState() && scan.checkExcludeList.getState());
      assertTrue(scan.getModified());

      Nvccf1.QuarantinePage qtn = quarantine(file);
      // The default location is this literal text.
      assertEquals("$(NVCQUARANTINE)", qtn.location.getText());
      assertEquals(2, qtn.maxSize.getSelectedIndex());
      assertTrue(qtn.backupCheck.getState() && qtn.unrepairableCheck.getState());

      Nvccf1.ExcludePage list = exclude(file);
      assertEquals(0, list.excludeList.getNumRows());
      // An empty Exclude list, unlike the Scanning page, does not count as modified.
      assertFalse(list.getModified());
    }
  }

  @Test public void editAndRemoveFollowTheSelectionAndCancelChangesNothing() throws Exception {
    Nvccf1.ExcludePage page = exclude(new File(dir.getRoot(), "missing.ndf"));
    // addItem adds a row directly, without a dialog, and leaves no row selected.
    page.addItem("*.tmp", "Temp");
    assertFalse(page.editButton.isEnabled() || page.removeButton.isEnabled());
    select(page, 1);
    assertTrue(page.editButton.isEnabled() && page.removeButton.isEnabled());
    select(page, 0);
    assertFalse(page.editButton.isEnabled() || page.removeButton.isEnabled());

    select(page, 1);
    // Cancel follows a typed mask, so both the Edit and the Add dialogs are dropped and nothing
    // changes.
    Consumer<AddEditDialog> cancel = d -> { d.maskField.setText("x"); d.actionPerformed(new ActionEvent(d.cancelButton, 0, "")); };
    press(page, page.editButton, cancel);
    press(page, page.addButton, cancel);
    assertEquals(1, page.excludeList.getNumRows());
    assertArrayEquals(new String[] { "*.tmp", "Temp" }, row(page, 1));
    assertFalse(page.getModified());
  }

  @Test public void everySizeChoiceRoundTrips() {
    File file = new File(dir.getRoot(), "size.ndf");
    // Each of the seven maxSize choices, 0 to 6, is saved and then read by a fresh page on the
    // same file; the file is missing only on the first pass.
    for(int i = 0; i < 7; i++) {
      Nvccf1.QuarantinePage page = quarantine(file);
      page.maxSize.select(i);
      page.saveFile(file, null);
      assertEquals(i, quarantine(file).maxSize.getSelectedIndex());
    }
  }
}
