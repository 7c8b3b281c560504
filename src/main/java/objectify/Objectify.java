package objectify;

import java.io.FileWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;

/**
 * Static convenience methods for reading from and writing to text files.
 * These functions wrap the TemplateReader, ObjectifyWriter, and ObjectifyReader
 * objects.
 *
 */
public class Objectify
{
    public Objectify()
    {
    }

    /**The read method reads the specified input stream using the specified
       Template, returning the hash passed in, with values filled
       in using the input stream.

    * @param template List representing the Template. Usually generated
                      from Template file via the TemplateReader class.
    * @param reader Reader for the text file to be read
    * @param params Hashtable into which the read data will be stored
    * @param createParams true if method is to create Parameters in hashtable
                          for data that is not already there, false otherwise.
    */
    public static Hashtable read(List template,
                                 java.io.Reader reader,
                                 Hashtable params, boolean createParams)
    {
        // Each call builds a new reader, but the parameter table and auto-create flag it sets are
        // static, so they apply to every ObjectifyReader until the next call changes them.
        ObjectifyReader reader1 = new ObjectifyReader();
        reader1.setParameterTable(params);
        reader1.setAutoCreateParameters(createParams);
        try
        {
            // A failure while reading is rethrown as an unchecked exception, so the caller does not
            // mistake a partly filled table for a complete one.
            reader1.loadInput(reader, template);
        }
        catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
        // This is the same Hashtable the caller passed in, filled in place, not a copy.
        return params;
    }

    /**The read method reads the specified input stream using the specified
       Template, returning the hash passed in, with values filled
       in using the input stream.

    * @param template String representing the Template
    * @param reader Reader for the text file to be read
    * @param params Hashtable into which the read data will be stored
    * @param createParams true if method is to create Parameters in hashtable
                          for data that is not already there, false otherwise.
    */
    public static Hashtable read(String template,
                                 java.io.Reader reader,
                                 Hashtable params, boolean createParams)
    {
        // The template text is parsed on every call. Callers reading many files with one template
        // can parse it once and use the List overload.
        TemplateReader read1 = new TemplateReader();
        Reader rtemp = new StringReader(template);
        List temp1 = read1.loadTemplate(rtemp);
        // The flag is passed through unchanged, unlike the file-path String overload, which always
        // creates missing Parameters.
        return read(temp1, reader, params, createParams);
    }

    /**The read method reads the specified file using the specified
       Template, returning the hash passed in, with values filled
       in using the file contents.

    * @param template List representing the Template. Usually generated
                      from Template file via the TemplateReader class.
    * @param filepath Path to the file that is to be read
    * @param params Hashtable into which the read data will be stored
    * @param createParams true if method is to create Parameters in hashtable
                          for data that is not already there, false otherwise.
    */
    public static Hashtable read(List template, String filepath,
                                 Hashtable params, boolean createParams)
    {
        // This is the same flow as the Reader overload, except that the file is opened inside
        // loadInput, so an open failure is rethrown here too.
        ObjectifyReader reader = new ObjectifyReader();
        reader.setParameterTable(params);
        reader.setAutoCreateParameters(createParams);

        try
        {
            // The path is opened with FileReader, so the platform's default charset applies.
            reader.loadInput(filepath, template);
        }
        catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
        return params;
    }

    /**The read method reads the specified file using the specified
       Template, returning the hash passed in, with values filled
       in using the file contents. Missing Parameters are created.

    * @param template String representing the Template
    * @param filepath Path to the file that is to be read
    * @param params Hashtable into which the read data will be stored
    */
    public static Hashtable read(String template, String filepath,
                                 Hashtable params)
    {
        // The template is parsed the same way as in the Reader overload. The overload used below
        // always passes true, so missing entries become Parameters holding an empty String.
        TemplateReader read1 = new TemplateReader();
        Reader rtemp = new StringReader(template);
        List temp1 = read1.loadTemplate(rtemp);
        return read(temp1, filepath, params, true);
    }

    /**The read method reads the specified file using the specified
       Template, returning a new hash with values filled
       in using the file contents.

    * @param template String representing the Template
    * @param filepath Path to the file that is to be read
    */
    public static Hashtable read(String template, String filepath)
    {
        // A new empty table is used, so every value read becomes a new String Parameter through
        // auto-creation.
        Hashtable temp1 = new Hashtable();
        return read(template, filepath, temp1);
    }

   /**The write method writes to the output stream using the specified
      Template, taking values from the hash passed in.

   * @param template List representing the Template
   * @param writer Writer to which data is to be written
   * @param params Hashtable from which data will be taken to write text file.
   */
    public static void write(List template, Writer writer, Hashtable params)
    {
        // The parameter table is given to this writer object, but output is produced through the
        // static writeOutput call below.
        ObjectifyWriter writer1 = new ObjectifyWriter();
        writer1.setParameterTable(params);
        try
        {
            // Exceptions from writing are rethrown as unchecked exceptions, so the caller learns
            // that output failed.
            ObjectifyWriter.writeOutput(template, writer);
        }
        catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

   /**The write method writes to the specified file using the specified
      Template, taking values from the hash passed in.

   * @param template String representing the Template
   * @param filepath Path to the file to which data is to be written
   * @param params Hashtable from which data will be taken to write text file.
   */
    public static void write(String template, String filepath,
                             Hashtable params)
    {
        TemplateReader read1 = new TemplateReader();
        Reader rtemp = new StringReader(template);
        List temp1 = read1.loadTemplate(rtemp);
        // Starts as null; a failed open is rethrown before the call below is reached.
        Writer w;
        w = null;
        try
        {
            // FileWriter creates or truncates the file at the path before any template output is
            // written.
            w = new FileWriter(filepath);
        }
        catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
        write(temp1, w, params);
    }

}
