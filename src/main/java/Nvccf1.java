/*
 * Plugin that supplies three settings pages: scanning options, an exclude list and quarantine
 * settings. Each page reads its values from an NDF file in openFile and writes them back in
 * saveFile. Each page converts between its controls and a block object in getValues. It keeps the
 * last loaded or saved block, or for the exclude list a modified flag, so that getModified can
 * tell whether the controls differ from the file. The reset(parts) methods take a bitmask whose
 * bits select groups of controls to restore to defaults. openFile calls them for any group that
 * the stored block's validFlags mark as absent.
 */
import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridEvent;
import CoffeeTable.Grid.GridPanel;

import datarep.common.GroupBoxPanel;
import datarep.common.LeftSideLayout;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import norman.NSystem;
import norman.ndf.BlockNotFoundException;
import norman.ndf.NDFFile;
import norman.ndf.NDFInputStream;
import norman.ndf.NDFOutputStream;
import norman.nplg.NGridBagPanel;
import norman.nplg.NPage;
import norman.nplg.NPlugin;

public class Nvccf1 extends NPlugin {  
  public Nvccf1() { super();
    setName("Common\nsettings");
    setIconFile("Common_settings.gif");
  }
  
  /**
   * Page indices 0 to 2 match getNumberOfPages; any other index yields null.
   */
  public NPage createPage(int index) {
    switch(index) {
      case 0: return new ScanningPanel(this);
      case 1: return new ExcludePage(this);
      case 2: return new QuarantinePage(this);
      default: return null;
    }
  }
  
  public int getPluginType() { return(2); }

  public int getLoadOrder()  { return(1); }

  public int getNumberOfPages() { return(3); }
  
  static class ScanningPanel extends NPage {
    private Nvccf1 plugin;
	/**
	 * Last block read or written; null means nothing has been loaded yet, and getModified reports
	 * that as modified.
	 */
	ScanningBlock myBlock;
	GroupBoxPanel scanGroup, excludeGroup;
	Checkbox checkUnknown, checkCommercials, checkSecurityRisk, checkXFiles, checkRemote, checkExcludeList; 

    public ScanningPanel(Nvccf1 plugin) { super(new LeftSideLayout(FlowLayout.LEFT,5,true));
	  this.plugin = plugin;
	  
	  scanGroup = new GroupBoxPanel("Scan for", new LeftSideLayout(FlowLayout.LEFT,0,false));
	  excludeGroup = new GroupBoxPanel("Exclude from scan (default values)", new LeftSideLayout(FlowLayout.LEFT,0,false));

	  checkUnknown = new Checkbox("New, unknown viruses", true);
	  checkCommercials = new Checkbox("Agressive commercials", false);
	  checkSecurityRisk = new Checkbox("Security risks", false);
	  checkXFiles = new Checkbox("Files of indeterminate format", false);
	  checkRemote = new Checkbox("Files on network drives", false);
	  checkExcludeList = new Checkbox("Files in exclude list", true);

	  scanGroup.add(new Label("Viruses, trojans, worms and:", Label.LEFT));
	  scanGroup.add(checkUnknown);
	  scanGroup.add(checkCommercials);
	  scanGroup.add(checkSecurityRisk);
	  
	  excludeGroup.add(checkXFiles);
	  excludeGroup.add(checkRemote);
	  excludeGroup.add(checkExcludeList);
	  
	  
	  this.add(scanGroup);
	  this.add(excludeGroup);
	  this.setName("Scanning");
	}
	
	/**
	 * Bit 2 restores the scan group and bit 4 the exclude group; passing -1 sets every bit, so
	 * both groups are restored.
	 */
	public void reset(int parts) {
  	  if((parts & 2)!=0) {
  	    checkUnknown.setState(true);
		checkCommercials.setState(false);
		checkSecurityRisk.setState(false);
	  }
	  if((parts & 4)!=0) {
	    checkXFiles.setState(false);
		checkRemote.setState(false);
		checkExcludeList.setState(true);
	  }
	}
	
	public void openFile(File file, InputStream stream) {
	  NDFFile myNdf = new NDFFile(0,file.getAbsolutePath());
	  
	  try {	    
        // Built from the file and the block name; if the block is missing, the
        // BlockNotFoundException handler below resets every control.
        ScanningBlock s = new ScanningBlock(myNdf, "Scanning");
		
		// Each validFlags bit matches a reset bit, so a group the file lacks gets its defaults
		// while the other group is read from its flag word.
		if((s.validFlags & 2)==0) {
		  reset(2);			
	    } else {
		  checkUnknown.setState((s.findFlags & 0x80000)!=0);
		  checkCommercials.setState((s.findFlags & 0x40000)!=0);
		  checkSecurityRisk.setState((s.findFlags & 0x400000)!=0);
		}
		if((s.validFlags & 4)==0) {
		  reset(4);
		} else {
		  checkXFiles.setState((s.excludeFlags & 2)!=0);
		  checkRemote.setState((s.excludeFlags & 1)!=0);
		  checkExcludeList.setState((s.excludeFlags & 4)!=0);
		}
        // Stored only after a successful read; on any other error the previous block stays and the
        // error is shown to the host.
        myBlock = s;          
      } catch(BlockNotFoundException e) {
	    reset(-1);						
      } catch(Exception e){
		  NSystem.showError(plugin.myHost, this, "openFile", e);
      }
	}
	
	ScanningBlock getValues() {
	  ScanningBlock s = new ScanningBlock();
	  
	  // 6 is bits 2 and 4, marking both groups present; these are the same bits openFile checks.
	  s.validFlags = 6;
	  // Each checkbox adds its own distinct bit once, so the additions act as bitwise ORs; these
	  // are the same masks openFile tests.
	  if(checkUnknown.getState()) s.findFlags+=0x80000;
	  if(checkCommercials.getState()) s.findFlags+=0x40000;
	  if(checkSecurityRisk.getState()) s.findFlags+=0x400000;
	  
	  if(checkXFiles.getState()) s.excludeFlags+=2;
	  if(checkRemote.getState()) s.excludeFlags+=1;
	  if(checkExcludeList.getState()) s.excludeFlags+=4;
	  
	  return(s);
	}
	
	public boolean getModified() {      
        if(myBlock==null) return(true);	  
		
		ScanningBlock s = getValues();
		
		// validFlags is not compared, only the two flag words the checkboxes control.
		if((s.findFlags!=myBlock.findFlags) || (s.excludeFlags!=myBlock.excludeFlags)) return(true);
		
		return(false);
	}
	
	public void saveFile(File file, OutputStream stream) {
	  NDFFile myNdf = new NDFFile(0,file.getAbsolutePath());
	  
	  ScanningBlock s = getValues();
	  
	  int access = 4096;
	  
	  try {
  	    s.writeToFile(myNdf, access);
	    // The baseline is updated only after the write succeeds, so getModified stays true when
	    // saving fails.
	    myBlock = s;
	  } catch(Exception e){
        NSystem.showError(plugin.myHost, this, "saveFile", e);
      }
	}
  }
  
  static class QuarantinePage extends NPage {
    private Nvccf1 plugin;
	QtnBlock myBlock;
	GroupBoxPanel propertiesGroup, usageGroup;
	NGridBagPanel propertiesPanel;
	TextField location;
	Choice minTime, maxTime, maxSize;
    Checkbox backupCheck, unrepairableCheck;
	 
    public QuarantinePage(Nvccf1 plugin) { super(new LeftSideLayout(FlowLayout.LEFT,5,true));
	  this.plugin = plugin;
	  
	  propertiesGroup = new GroupBoxPanel("Quarantine properties", new LeftSideLayout(FlowLayout.LEFT,5,false));
	  usageGroup = new GroupBoxPanel("How to use the quarantine", new LeftSideLayout(FlowLayout.LEFT,5,false));
	    
	  propertiesPanel = new NGridBagPanel();
	  location = new TextField();
	  minTime = new Choice();
	  maxTime = new Choice();
	  maxSize = new Choice();
      backupCheck = new Checkbox("Backup files to quarantine before repair", false);
	  unrepairableCheck = new Checkbox("Move unrepairable files to quarantine", false);
	  
	  location.setBackground(SystemColor.window);
	  location.setForeground(SystemColor.windowText);
	  propertiesPanel.add(new Label("Path:", Label.LEFT), 0,0,1,1);
	  propertiesPanel.add(location, 1,0,0,1);
	  
	  minTime.addItem("1 day");
	  minTime.addItem("2 days");
	  minTime.addItem("4 days");
	  minTime.addItem("1 week");
	  minTime.setBackground(SystemColor.window);
	  minTime.setForeground(SystemColor.windowText);
	  propertiesPanel.add(new Label("Minimum time to keep file in quarantine:", Label.LEFT), 0,1,7,1);
	  propertiesPanel.add(minTime, 8,1,1,1);
	  
	  maxTime.addItem("1 week");
	  maxTime.addItem("2 weeks");
	  maxTime.addItem("3 weeks");
	  maxTime.addItem("1 month");
	  maxTime.setBackground(SystemColor.window);
	  maxTime.setForeground(SystemColor.windowText);
	  propertiesPanel.add(new Label("Maximum time to keep file in quarantine:", Label.LEFT), 0,2,7,1);
	  propertiesPanel.add(maxTime, 8,2,1,1);
	  
	  maxSize.addItem("1 %");
	  maxSize.addItem("2 %");
	  maxSize.addItem("5 %");
	  maxSize.addItem("10 %");
	  maxSize.addItem("20 %");
	  maxSize.addItem("50 %");
	  maxSize.addItem("100 %");
	  maxSize.setBackground(SystemColor.window);
	  maxSize.setForeground(SystemColor.windowText);
	  propertiesPanel.add(new Label("Maximum size of quarantine (% of partition)",Label.LEFT), 0,3,7,1);
	  propertiesPanel.add(maxSize, 8,3,1,1);

	  propertiesGroup.add(propertiesPanel);

	  usageGroup.add(backupCheck);
	  usageGroup.add(unrepairableCheck);

	  this.add(propertiesGroup);
	  this.add(usageGroup);
	  this.setName("Quarantine");
	}
	
	/**
	 * Bits 1, 2, 4, 8 and 0x10 reset the path, minimum time, maximum time, size and the two usage
	 * checkboxes; -1 resets all of them.
	 */
	public void reset(int parts) {
  	  if((parts & 1)!=0) location.setText("$(NVCQUARANTINE)");
	  if((parts & 2)!=0) minTime.select(0);
	  if((parts & 4)!=0) maxTime.select(0);
	  if((parts & 8)!=0) maxSize.select(2);
	  if((parts & 0x10)!=0) { backupCheck.setState(true); unrepairableCheck.setState(true); }
	}
	
    public void openFile(File file, InputStream stream) {
	  NDFFile myNdf = new NDFFile(0,file.getAbsolutePath());
	  QtnBlock qtn = new QtnBlock();
	  	  
	  try {
		// Reads block "Quarantine" at index 0 and deserializes it. On IOException or
		// ClassNotFoundException only a message is printed, and the controls are still filled from
		// whatever qtn holds.
		qtn.readExternal(new NDFInputStream(new ByteArrayInputStream(myNdf.readBlock("Quarantine", 0))));
      } catch (ClassNotFoundException e) { System.out.println("Fatal error: Class not found");
	  } catch (IOException e) { System.out.println(e); }

	  if((qtn.validFlags & 1)!=0) location.setText(qtn.location); else reset(1);
	  // The stored value divided by 86400 is the item index, the inverse of getValues: 172800
	  // selects index 2.
	  if((qtn.validFlags & 2)!=0) minTime.select(qtn.minTime/86400); else reset(2);
	  // Same inverse mapping with 604800: 1209600 selects index 2.
	  if((qtn.validFlags & 4)!=0) maxTime.select(qtn.maxTime/604800); else reset(4);
	  if((qtn.validFlags & 8)!=0) { 
	    int i=0;
		// Maps stored percentages 1, 2, 5, 10, 20, 50 and 100 to item indices 0 to 6, so 20
		// selects 4; any other value leaves index 0. This chain, spaceTable in getValues and the
		// maxSize items must stay in the same order.
		if(qtn.maxSpace==1) i=0;
		if(qtn.maxSpace==2) i=1;
		if(qtn.maxSpace==5) i=2;
		if(qtn.maxSpace==10) i=3;
		if(qtn.maxSpace==20) i=4;
		if(qtn.maxSpace==50) i=5;
		if(qtn.maxSpace==100) i=6;
		maxSize.select(i);
	  } else reset(8);
	  if((qtn.validFlags & 0x10)!=0) { 
	    backupCheck.setState((qtn.flags & 1)!=0);
	    unrepairableCheck.setState((qtn.flags & 2)!=0);
	  } else reset(16);
	  
	  myBlock = qtn;
	}
	
	QtnBlock getValues() {
	  QtnBlock b = new QtnBlock();
	  // Index-to-percentage table matching the maxSize items; index 2 gives 5.
	  int spaceTable[] = { 1,2,5,10,20,50,100 };

	  b.location = location.getText();
	  b.validFlags |= 1;

	  b.minTime = minTime.getSelectedIndex() * 86400;
	  b.validFlags |= 2;

	  b.maxTime = maxTime.getSelectedIndex() * 604800;
	  b.validFlags |= 4;

	  b.maxSpace = spaceTable[maxSize.getSelectedIndex()];
	  b.validFlags |= 8;
	  
	  if(backupCheck.getState()) b.flags += 1;
	  if(unrepairableCheck.getState()) b.flags += 2;
	  // Bit 16 is added to mark the usage checkboxes present, after bits 1 to 8 are ORed in above.
	  b.validFlags += 16;
	  
	  return(b);
	}
	
	public boolean getModified() {
	  if(myBlock == null) return(true);
	  
	  QtnBlock b = getValues();
	  
	  // Because validFlags is compared, a loaded block missing any group counts as modified even
	  // when the shown values match, since getValues marks every group.
	  if(b.validFlags != myBlock.validFlags) return(true);
	  
	  if(b.location.compareTo(myBlock.location)!=0) return(true);
	  if(b.minTime != myBlock.minTime) return(true);
	  if(b.maxTime != myBlock.maxTime) return(true);
	  if(b.maxSpace != myBlock.maxSpace) return(true);
	  if(b.flags != myBlock.flags) return(true);
	
	  return(false);
	}
	
	public void saveFile(File file, OutputStream stream) {
	  NDFFile myNdf = new NDFFile(0,file.getAbsolutePath());
	  QtnBlock b = getValues();
	  int access = 4096;
	  // b.size only sets the initial buffer capacity; the stream grows as writeExternal needs.
	  ByteArrayOutputStream out = new ByteArrayOutputStream(b.size);
	  try {
        b.writeExternal(new NDFOutputStream(out));
        myNdf.writeBlock("Quarantine", access, out.toByteArray());
		myBlock = b;
      } catch(FileNotFoundException e) {
        try {
		  // When the file does not exist yet, it is created and the same serialized bytes are
		  // written again; myBlock is updated only on a successful write.
		  myNdf.createFile(2);
		  myNdf.writeBlock("Quarantine", access, out.toByteArray());
		  myBlock = b;
        } catch (IOException io) { NSystem.showError(plugin.myHost, this, "saveFile", io); }
      } catch (IOException e) { NSystem.showError(plugin.myHost, this, "saveFile", e); }
	}
  }
  
  static class ExcludePage extends NPage implements ActionListener {
    static class GridHandler extends GridAdapter {
	  private ExcludePage page;
      public void gridSelChanged(GridEvent e) {
        if(e.getSource()==page.excludeList) {
            // Entry rows start at 1 (see addItem and getValues), so a first selected row of 0
            // leaves Edit and Remove disabled; any other row enables both.
            if(page.excludeList.getFirstSelectedRow()!=0) {
          		page.editButton.setEnabled(true);
          		page.removeButton.setEnabled(true);
			} else {
        		page.editButton.setEnabled(false);
        		page.removeButton.setEnabled(false);
			}
        } 
      }
      
	  GridHandler(ExcludePage page) { this.page = page; }
	}
	
    private Nvccf1 plugin;
	ExcludeBlock myBlock;
	GridPanel excludeList;
	Button addButton, editButton, removeButton;
	Panel buttonPanel;
	/**
	 * Unlike the other pages, changes are tracked with this flag instead of by comparing against
	 * myBlock. Button actions set it, and a completed load or save clears it.
	 */
	boolean modified;
		
    public ExcludePage(Nvccf1 plugin) { super(new BorderLayout());
	  this.plugin = plugin;
	  
	  excludeList = new GridPanel();
	  addButton = new Button("Add...");
	  editButton = new Button("Edit...");
	  removeButton = new Button("Remove");
	  buttonPanel = new Panel(new FlowLayout(FlowLayout.LEFT,5,5));

	  editButton.setEnabled(false);
	  removeButton.setEnabled(false);
	  
	  buttonPanel.add(addButton);
	  buttonPanel.add(editButton);
	  buttonPanel.add(removeButton);
	  
      this.add("South", buttonPanel);
	  excludeList.setFlags(530);
	  excludeList.setRowHeaderWidth(0, false);
	  excludeList.setNumCols(2);
	  // Column 1 holds the mask and column 2 the description; getValues and actionPerformed read
	  // the cells by these numbers.
	  excludeList.setColHeaderText(1,"Mask:",false);
	  excludeList.setColHeaderText(2,"Description:",false);
      excludeList.setAutoResizeColumns(true);
	  
	  excludeList.addGridListener(new GridHandler(this));
	  this.add("Center", excludeList);
	  
      addButton.addActionListener(this);
      editButton.addActionListener(this);
      removeButton.addActionListener(this);

	  this.setName("Exclude list");
	  modified = false;
	}
	
	public void addItem(String mask, String comment) {
	  // Appends after the current last row, numbering from 1. It does not touch modified; callers
	  // set or clear it.
	  int row = excludeList.getNumRows() + 1;
	  
	  // A null comment is stored as "No description" so every row has text in column 2.
	  if(comment==null) comment="No description";
	  
	  excludeList.insertRow(row);
	  excludeList.setCellText(1,row,mask, true);
	  excludeList.setCellText(2,row,comment, true);
	}
	
	public void openFile(File file, InputStream stream) {
	  NDFFile myNdf = new NDFFile(0,file.getAbsolutePath());
	  
	  try {
        ExcludeBlock exclude = new ExcludeBlock(myNdf);
	    // With no masks the method returns before modified is cleared, leaving the flag as it was.
	    if(exclude.masks == null) return;
  
	    for(int i=0; i<exclude.masks.length; i++) {
	      // comments is indexed alongside masks, so both arrays must have at least the same
	      // length.
	      addItem(exclude.masks[i], exclude.comments[i]);
		}
		
		modified = false;
      } catch(BlockNotFoundException e) {
        // A missing block falls back to reset(-1), where -1 selects every part.
        reset(-1);	  
      } catch(Exception e) {
		  NSystem.showError(plugin.myHost, this, "openFile", e);
      }
	}
	
	ExcludeBlock getValues() {
      ExcludeBlock b = new ExcludeBlock();
	  int rows = excludeList.getNumRows();
      b.masks = new String[rows];
      b.comments = new String[rows];
	  
	  for(int i=0; i<rows; i++) {
	    b.masks[i] = excludeList.getCellText(1,i+1);
		b.comments[i] = excludeList.getCellText(2, i+1);
		// Each entry adds both string lengths plus 2: mask "*.tmp" with comment "Temp" adds 5 + 4
		// + 2 = 11.
		b.size += b.masks[i].length() + b.comments[i].length() + 2;
      }
	  
      b.validFlags = 1;
      
	  return(b);
	}
	
	public boolean getModified() {      
      return(modified);
	}
	
	public void saveFile(File file, OutputStream stream) {
	  NDFFile myNdf = new NDFFile(0,file.getAbsolutePath());
	  int access = 4096;
      ExcludeBlock b = getValues();
	  	  
	  try {
  	    b.writeToFile(myNdf, access);
		// modified is cleared only when the write succeeds, so a failed save still reports
		// changes.
		modified = false;
	  } catch(Exception e){
        NSystem.showError(plugin.myHost, this, "saveFile", e);
      }
	}
	
    public void actionPerformed(ActionEvent e) {
	  Object src = e.getSource();
	  
	  if(src==addButton) {
        AddEditDialog prompt = new AddEditDialog(plugin.myHost.getFrame(), false);
		// The dialog is modal, so show returns only after OK or Cancel; its exit code then decides
		// whether the entry is added.
		prompt.show();
		
		if(prompt.getExitCode()) {
		  modified = true;
		  addItem(prompt.getMask(), prompt.getComment());
		}
	  }
	  if(src==editButton) {
	    // Edits the first selected row; the dialog is prefilled from that row's two cells, and
	    // they are overwritten only on OK.
	    int row = excludeList.getFirstSelectedRow();	 
        AddEditDialog prompt = new AddEditDialog(plugin.myHost.getFrame(), true);
		prompt.setMask(excludeList.getCellText(1,row));
		prompt.setComment(excludeList.getCellText(2,row));
		prompt.show();
		
		if(prompt.getExitCode()) {
		  modified = true;
		  excludeList.setCellText(1,row,prompt.getMask(), true);
		  excludeList.setCellText(2,row,prompt.getComment(), true);
		}
	  }
	  if(src==removeButton) {
		// Deletes the first selected row and marks the page modified, with no confirmation step.
		excludeList.deleteRow(excludeList.getFirstSelectedRow());
		modified = true;
	  }
	}
  }
}
