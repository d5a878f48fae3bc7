import java.io.IOException;

import norman.ndf.NDFInputStream;
import norman.ndf.NDFOutputStream;

/**
 * The Quarantine page's block. validFlags bits: 1 location, 2 minTime, 4 maxTime, 8 maxSpace,
 * 0x10 flags. Times are in seconds, maxSpace in percent. size is the starting capacity of the
 * buffer it is written to.
 */
public class QtnBlock {
  int validFlags, minTime, maxTime, maxSpace, flags, size;
  String location;

  public void readExternal(NDFInputStream in) throws IOException, ClassNotFoundException {
    validFlags = in.readInt();
    location = in.readUTF();
    minTime = in.readInt();
    maxTime = in.readInt();
    maxSpace = in.readInt();
    flags = in.readInt();
  }

  public void writeExternal(NDFOutputStream out) throws IOException {
    out.writeInt(validFlags);
    out.writeUTF(location);
    out.writeInt(minTime);
    out.writeInt(maxTime);
    out.writeInt(maxSpace);
    out.writeInt(flags);
  }
}
