import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import norman.ndf.NDFFile;
import norman.ndf.NDFInputStream;
import norman.ndf.NDFOutputStream;

/**
 * The Exclude list page's block. validFlags bit 1 says it holds masks and comments, one pair a
 * row. size, the rows' text length, is the starting capacity when it is written.
 */
public class ExcludeBlock {
  int validFlags, size;
  String masks[], comments[];

  public ExcludeBlock() {}

  /** Reads the "Exclude list" block. A missing block throws BlockNotFoundException. */
  public ExcludeBlock(NDFFile file) throws IOException {
    NDFInputStream in = new NDFInputStream(new ByteArrayInputStream(file.readBlock("Exclude list", 0)));
    validFlags = in.readInt();
    if((validFlags & 1) == 0) return;
    masks = new String[in.readInt()];
    comments = new String[masks.length];
    for(int i = 0; i < masks.length; i++) {
      masks[i] = in.readUTF();
      comments[i] = in.readUTF();
    }
  }

  /** Writes the block, creating the file when it is missing. */
  public void writeToFile(NDFFile file, int access) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
    NDFOutputStream out = new NDFOutputStream(bytes);
    out.writeInt(validFlags);
    if((validFlags & 1) != 0) {
      out.writeInt(masks.length);
      for(int i = 0; i < masks.length; i++) {
        out.writeUTF(masks[i]);
        out.writeUTF(comments[i]);
      }
    }
    try {
      file.writeBlock("Exclude list", access, bytes.toByteArray());
    } catch(FileNotFoundException e) {
      file.createFile(2);
      file.writeBlock("Exclude list", access, bytes.toByteArray());
    }
  }
}
