/*
 * Holds an input source, either a stream or a file, that subclasses read through a newly built
 * BufferedReader, and closes the stream when done.
 */
package core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class AbstractReader {

  protected InputStream   stream;  /// The input stream.
  protected File          inputFile;

  public void setInputStream(InputStream os)
  {
    stream = os;
  }

  public void setInputFile(File f)
  {
    inputFile = f;
  }


  /**
   * Creates and returns a BufferedReader from the input file if one is set,
   * otherwise from the input stream.
   */
  public BufferedReader getBufferedReader()
  {
    BufferedReader ret = null;

    // A set file is only used when a stream is also set; without a stream the result is null.
    if (stream == null) return null;
    if (inputFile != null)
    {
      try {
        ret = new BufferedReader(new FileReader(inputFile));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return ret;
    }

    InputStreamReader reader = new InputStreamReader(stream);
    ret = new BufferedReader(reader);

    return ret;
  }

  public InputStream getInputStream()
  {
    return stream;
  }


  public void closeAll()
  {
    try {
    stream.close();
    } catch (Exception ex){
      ex.printStackTrace();
    }
  }

}
