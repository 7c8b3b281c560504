/*
 * Holds an output target, either a stream or a file, that subclasses write through a newly built
 * BufferedWriter, then flushes and closes the stream.
 */
package core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public abstract class AbstractWriter {

  protected OutputStream   stream;  /// The output stream.
  protected File          outputFile;

  public void setOutputStream(OutputStream os)
  {
    stream = os;
  }

  public void setOutputFile(File f)
  {
    outputFile = f;
  }


  /**
   * Creates and returns a BufferedWriter to the output file if one is set,
   * otherwise to the output stream.
   */
  public BufferedWriter getBufferedWriter()
  {
    BufferedWriter ret = null;

    // The file only takes effect when a stream is also set; without a stream this returns null.
    if (stream == null) return null;
    if (outputFile != null)
    {
      try {
        // FileWriter replaces any existing contents of the file.
        ret = new BufferedWriter(new FileWriter(outputFile));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return ret;
    }

    OutputStreamWriter writer = new OutputStreamWriter(stream);
    ret = new BufferedWriter(writer);
    return ret;
  }

  public OutputStream getOutputStream()
  {
    return stream;
  }


  public void closeAll()
  {
    try {
    stream.flush();
    stream.close();
    } catch (Exception ex){
      ex.printStackTrace();
    }
  }

}
