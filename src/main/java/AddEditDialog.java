/*
 * Modal dialog that collects one exclude-list entry: a file mask and a comment. The caller can
 * preset the text fields with setMask and setComment, then calls show, which blocks because the
 * dialog is modal. Afterwards the caller checks getExitCode before reading getMask and getComment.
 * Only OK copies the field texts into the returned values; Cancel leaves them as they were, so
 * they stay null if OK was never pressed. Browse fills the mask field from a platform file
 * chooser.
 */
import datarep.common.LeftSideLayout;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddEditDialog extends Dialog implements ActionListener {
   TextField maskField = new TextField();
   TextField commentField = new TextField();
   Button browseButton = new Button("Browse...");
   Button okButton = new Button("OK");
   Button cancelButton = new Button("Cancel");
   Label  maskLabel = new Label("File or filemask:");
   Label  commentLabel = new Label("Comment:");
   Panel  buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT,5,5));
   Frame  parentFrame;
   
   String fileMask, comment;
   /**
    * Set only by the OK and Cancel buttons; it stays false until OK is pressed.
    */
   boolean okExit;   

  public AddEditDialog(Frame parent, boolean editMode) {
    super(parent,true);

    parentFrame = parent;

    setForeground(SystemColor.windowText);
    if(editMode) {
      setTitle("Edit excludelist entry");                           
    } else {
      setTitle("Add excludelist entry");
    }
    
    setLayout(new LeftSideLayout(FlowLayout.LEFT,0,true));	
    add(maskLabel);
    maskLabel.setForeground(Color.white);
    add(maskField);
    add(commentLabel);
    commentLabel.setForeground(Color.white);
    add(commentField);
    buttonPanel.add(browseButton);
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    browseButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    add(buttonPanel);
    setSize(300,160);
    
    // Center the dialog

   Rectangle myRect = parent.getBounds();
   // Offsets the dialog so its 300 by 160 box sits in the middle of the parent: a parent at
   // (100,50) sized 800 by 600 gives x = 100 + 250 = 350 and y = 50 + 220 = 270.
   myRect.x += (myRect.width - 300) / 2;
   myRect.y += (myRect.height - 160) / 2;
   myRect.width = 300;
   myRect.height = 160;
   
   setBounds(myRect);
  }
  
  public void setMask(String mask) {
    maskField.setText(mask);
  }

  public String getMask() {
    return(fileMask);
  }
  
  public void setComment(String comm) {
    commentField.setText(comm);
  }
  
  public String getComment() {
    return(comment);
  }
  
  public boolean getExitCode() {
    return(okExit);
  }
  
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if(src == okButton) {
      fileMask = maskField.getText();
      comment = commentField.getText();
      okExit = true;
      dispose();
    } else if(src == cancelButton) {
      okExit = false;
      dispose();
    } else if(src == browseButton) {
      FileDialog fileChooser = new FileDialog(parentFrame,"Choose file or path to exclude",FileDialog.LOAD);
      fileChooser.show();
      
      // No file is returned when the chooser is cancelled
      if(fileChooser.getFile() != null) {
        // The directory string is joined directly to the file name to form the full path.
        maskField.setText(fileChooser.getDirectory() + fileChooser.getFile());
      }
      fileChooser.dispose();
    }
  }

   public Insets getInsets() {
	  // Adds a 5 pixel margin on each side of the dialog's contents.
	  Insets i = super.getInsets(); i.top += 5; i.bottom += 5; i.left += 5; i.right += 5;
	  return i;
  }

}
