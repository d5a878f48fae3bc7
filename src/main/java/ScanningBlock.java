import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import norman.ndf.NDFFile;
import norman.ndf.NDFInputStream;
import norman.ndf.NDFOutputStream;

/**
 * The Scanning page's block. validFlags says which groups it holds: 2 findFlags, 4 excludeFlags.
 */
public class ScanningBlock {
  int validFlags, findFlags, excludeFlags;

  public ScanningBlock() {}

  /** Reads the named block. A missing block throws BlockNotFoundException. */
  public ScanningBlock(NDFFile file, String name) throws IOException {
    NDFInputStream in = new NDFInputStream(new ByteArrayInputStream(file.readBlock(name, 0)));
    validFlags = in.readInt();
    findFlags = in.readInt();
    excludeFlags = in.readInt();
  }

  /** Writes the block as "Scanning", creating the file when it is missing. */
  public void writeToFile(NDFFile file, int access) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    NDFOutputStream out = new NDFOutputStream(bytes);
    out.writeInt(validFlags);
    out.writeInt(findFlags);
    out.writeInt(excludeFlags);
    try {
      file.writeBlock("Scanning", access, bytes.toByteArray());
    } catch(FileNotFoundException e) {
      file.createFile(2);
      file.writeBlock("Scanning", access, bytes.toByteArray());
    }
  }
}
