package norman.ndf;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the settings-file library: a file of named blocks. It starts with a header, then
 * the number of blocks, then each block's name, length and bytes.
 */
public class NDFFile {
  static final int HEADER = 0x4E444631;
  File file;

  public NDFFile(int mode, String path) { file = new File(path); }

  /** Writes a new file that holds no blocks. */
  public void createFile(int mode) throws IOException {
    write(new LinkedHashMap<String, byte[]>());
  }

  /** Throws FileNotFoundException when the file is missing. */
  public byte[] readBlock(String name, int access) throws IOException {
    byte[] data = readBlocks().get(name);
    if(data == null) throw new BlockNotFoundException(name);
    return(data);
  }

  /** Adds or replaces the named block and keeps the others. */
  public void writeBlock(String name, int access, byte[] data) throws IOException {
    Map<String, byte[]> blocks = readBlocks();
    blocks.put(name, data);
    write(blocks);
  }

  Map<String, byte[]> readBlocks() throws IOException {
    Map<String, byte[]> blocks = new LinkedHashMap<String, byte[]>();
    try(DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
      if(file.length() < 8 || in.readInt() != HEADER) throw new IOException(file + " is not a settings file");
      for(int n = in.readInt(); n > 0; n--) {
        String name = in.readUTF();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        blocks.put(name, data);
      }
    }
    return(blocks);
  }

  void write(Map<String, byte[]> blocks) throws IOException {
    try(DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
      out.writeInt(HEADER);
      out.writeInt(blocks.size());
      for(Map.Entry<String, byte[]> b : blocks.entrySet()) {
        out.writeUTF(b.getKey());
        out.writeInt(b.getValue().length);
        out.write(b.getValue());
      }
    }
  }
}
