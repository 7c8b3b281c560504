/*
 * Starts the application and holds its shared state in static fields. The constructor loads
 * parameter sets, the element library, the templates, the detector and the input file in a fixed
 * order, advancing a splash bar, and then opens the main window. Other classes read and change the
 * loaded parameters, templates, elements and nuclides through the static accessors. The writers
 * merge the templates with the current parameter values into files. runSimulator and
 * runGECalculation start the backend, feed a template to its standard input and pass its output
 * streams to progress monitors, while the importers build Nuclide lists from XML or ENSDF files
 * for the library manager.
 */
package core;

import UI.EpsilonFrame;
import UI.FittingProgressMonitor;
import UI.GecProgressMonitor;
import UI.MainFrame;
import UI.SimulationProgressMonitor;
import UI.SimulationResultsFrame;
import UI.SplashWindow;

import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * AASI frontend. Initializes the program and shows the splash.
 * After that, MainFrame is shown.
 *
 */
public class Main {
  
  /**
   * Set by main when any argument contains "debug". It turns on extra console output, and in the
   * constructor it switches command to debugCommand.
   */
  public static boolean debug = false;
  /**
   * Set by a "retain" argument. When true, the generated input, detector, gec, position and
   * tracking files are left on disk after a run.
   */
  public static boolean retainFiles = false;
  
  /**
   * Maps a parameter set name to a List of parameter hash keys; getParamList(String) resolves
   * those keys through params.
   */
  static Hashtable paramsets;
  /**
   * Maps hash keys to Parameter objects. readParameters fills it, and createParameter,
   * cloneParameter and putParameter add to it.
   */
  static Hashtable params;
  /**
   * Elements keyed by their getZ value, rebuilt by readElements.
   */
  static Hashtable elems;
  static List nuclides;
  static List elements;
  
  /**
   * Each simulation run appends its console output and any abort marker here; getLog returns it.
   */
  public static String log = "Welcome to AASI. Ready to run.\n";
  /**
   * Notes read from the input file and written back by NotesWriter; writeOutput replaces it only
   * for the length of one write.
   */
  public static String notes = "";
  
  /**
   * Parsed from "Totally absorbed:" in a run's console log; it keeps its previous value when a log
   * lacks that label.
   */
  public static int absorbed = 0;
  
  /**
   * The constructor replaces this from parameter "1030" with the value's first and last characters
   * removed, so a value 'lib.xml' gives ./lib.xml.
   */
  public static String nuclideLibraryPath = "./NuclideLibrary.xml";
  static String parameterSetsPath = "./lib/ParameterSets.xml";
  static String detectorTemplatePath = "./lib/DetectorTemplate.dat";
  static String inputTemplatePath = "./lib/InputTemplate.dat";
  static String geometricEfficiencyTemplatePath = "./lib/GeometricEfficiencyTemplate.dat";
  public static String detectorPath = "./Detector.det";
  public static String detectorOutputPath = "./Detector__gen.dat";
  public static String inputPath = "./Input.inp";
  public static String outputPath = "./Input__gen.dat";
  /**
   * Backend executable started by getBackendVersionString, runSimulator and runGECalculation, in
   * debug mode after being replaced by debugCommand.
   */
  static String command = "./alpha4_1.exe";
  static String debugCommand = "./alpha4_1.exe";
  
  public static String workingDir = ".";
  public static String resultsPath = "./results.dat";
  
  /**
   * The save targets start equal to the generated-file paths, so saving writes the same files a
   * run produces.
   */
  public static String detectorSavePath = "./Detector__gen.dat";
  public static String outputSavePath = "./Input__gen.dat";
  public static String gecOutputPath = "./gec__gen.dat";
  public static String elementLibraryPath = "./stopping.dat";
  
  /**
   * Ordered template entries loaded by TemplateReader; OutputWriter walks them to write files, and
   * InputReader parses files against them.
   */
  static List detectorTemplate;
  static List inputTemplate;
  static List geometricEfficiencyTemplate;
  
  /**
   * When false, runSimulator skips the results text and the position and tracking data, and passes
   * false to plot.
   */
  private static boolean popupPlot = true;
  public static MainFrame mainFrame;
  
  private static int majorVersion = 2;
  private static int minorVersion = 0;
  private static String release = "";
  
  public static boolean aasi_fit = false;
  
  /**
   * Shown only during construction; it is disposed once the main frame is visible.
   */
  public static SplashWindow sp = null;
 
  /**
   * When set, runSimulator reuses this monitor, cast to FittingProgressMonitor, instead of opening
   * a new SimulationProgressMonitor for each run.
   */
  private static SimulationProgressMonitor monitor = null;
  
  /**
   * Parameters must be read before readInput and before parameter "1030" is queried. Each template
   * must be loaded before the file that is parsed against it.
   */
  public Main(){
    
    
    sp = new SplashWindow(null,10000);
    if (debug) {
      command = debugCommand;
    }
    
    sp.status.setText("Parsing nuclide library...");
    
    sp.status.setText("Parsing parameters...");
    readParameters();
    sp.bar.setValue(10);
    /*
     * Input reading begins
     */
    sp.bar.setValue(15);
    sp.status.setText("Parsing element library...");
    readElements();
    sp.bar.setValue(25);
    sp.bar.setValue(35);
    sp.status.setText("Generating materials...");
    sp.bar.setValue(40);
    sp.status.setText("Loading templates...");
    readDetectorTemplate();
    sp.bar.setValue(50);
    // If the detector cannot be read, the path is reset to "./Detector.det" and read again; a
    // second failure exits the program.
    try {
      readDetector(); //TODO: READ FILENAME
    } catch (Exception ex) {
      try {
        warnUser("Detector file "+detectorPath+" could not be found.\nUsing AASI/bin/Detector.det instead.",false);
        detectorPath = "./Detector.det";
        readDetector();
      } catch (Exception exe) {
        warnUser("File Detector.det is missing!!\nMake sure it is either in your AASI/bin directory\nor detectors subdirectory.\nExiting program..");
        System.exit(0);
      }
    }
    sp.bar.setValue(60);
    readInputTemplate();
    sp.bar.setValue(70);
    readInput();
    // Queried after readInput so that the path follows the loaded input.
    Parameter p = getParameter("1030");
    String libName = p.getStringValue();
    nuclideLibraryPath = "./"+libName.substring(1,libName.length()-1);
    /*
     * Input file parsed.
     */
    /*
     * Input parsing continues...
     */
    sp.bar.setValue(80);
    readGeometricEfficiencyTemplate();
    sp.bar.setValue(90);
    sp.status.setText("Opening main window...");
    
    // Created only after every static table and template has been filled.
    mainFrame = new MainFrame();
    sp.bar.setValue(100);
    mainFrame.setVisible(true);
    sp.dispose();
    /*
     * Initializing done. Flow of control continues with UI.
     */
  }
  
  public static int getMajorVersion() {
    return majorVersion;
  }
  
  /**
   * Copies each value of params into a new Vector in the Hashtable's enumeration order, which is
   * unspecified.
   */
  public static List getParamList() {
    List l = new Vector();
    Enumeration enume = params.elements();
    while (enume.hasMoreElements()) {
      l.add((Parameter)enume.nextElement());
    }
    return l;
  }
  
  public static void setProgressMonitor(SimulationProgressMonitor mon) {
    monitor = mon;
  }
  
  /**
   * Replaces the whole table; paramsets is left as it is, so getParamList(String) then looks up
   * its keys in the new table.
   */
  public static void setParameters(Hashtable newParams) {
    params = newParams;
  }
  
  public static Hashtable getParameters() {
    return params;
  }
  
  public static int getMinorVersion() {
    return minorVersion;
  }
  
  public static String getRelease() {
    return release;
  }
  
  public static String getJVMVersion() {
    return System.getProperty("java.version");
  }
  
  /**
   * For example, major 2, minor 0 and an empty release give "2.0 " with a trailing space.
   */
  public static String getVersionString() {
    return getMajorVersion() + "." + getMinorVersion() + " " + getRelease();
  }
  
  /**
   * Read buffer for getBackendVersionString, allocated on first use and reused.
   */
  static int BUFFER_SIZE = 80;
  static byte[] bytes;
  /**
   * The running simulation process, kept so that stopSimulation can destroy it.
   */
  static Process simp;
  
  /**
   * Starts the backend and reads its standard output in chunks of up to 80 bytes. In the first
   * chunk that contains a 'V', the version is taken from the text starting two characters after
   * the last 'V', up to the next '*'; for example "...V 4.1 **" yields "4.1 ". Returns "" when no
   * chunk matches or when an exception is printed.
   */
  public static String getBackendVersionString() {
    String ret = "";
    System.out.println("Retrieve backend version....");
    
    try {
      if (bytes == null) {
        bytes = new byte[BUFFER_SIZE];
      }
      File dir = new File(workingDir);
      Process p = Runtime.getRuntime().exec(command,null,dir);
      BufferedInputStream s = new BufferedInputStream(p.getInputStream());
      boolean stop = false;
      while (!stop) {
        int read = s.read(bytes,0,bytes.length);
        if (read > 0) {
          String str = new String(bytes,0,read);
          int ind = str.lastIndexOf('V');
          if (ind != -1) {
            str = str.substring(ind+2,str.length());
            str = str.substring(0,str.indexOf('*'));
            stop = true;
            ret = str;
          }
          System.out.println(str);
        } else {
          stop = true;
        }
      }
      // Destroyed as soon as a version is found or the output ends.
      p.destroy();
      s.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return ret;
  }
  
  /**
   * Reads the element library and indexes the elements by atomic number.
   */
  private void readElements() {
    // Rebuilt from scratch, and a later element with the same Z replaces an earlier one.
    elems = new Hashtable();
    ElementReader reader = new ElementReader();
    elements = reader.loadElements(elementLibraryPath);
    if (debug) {
      System.out.println("Parsed elements.");
    }
    Iterator iter = elements.iterator();
    while(iter.hasNext()) {
      Element elem = (Element)iter.next();
      // getElement looks up with an Integer key, so a lookup matches only when getZ yields an int
      // or an Integer.
      elems.put(elem.getZ(),elem);
    }
  }
  
  /**
   * Parses detectorPath against detectorTemplate, so readDetectorTemplate must run first.
   * Exceptions propagate so that the constructor can fall back.
   */
  public static void readDetector() throws Exception {
    InputReader reader = new InputReader();
    reader.loadInput(Main.detectorPath,detectorTemplate);
    if (debug) {
      System.out.println("Parsed detector.");
    }
  }
  
  /**
   * Loads the detector template from file.
   */
  private void readDetectorTemplate() {
    TemplateReader reader = new TemplateReader();
    detectorTemplate = reader.loadTemplate(Main.detectorTemplatePath);
    System.out.println("Parsed detector template.");
  }
  
  /**
   * Loads the input template from file.
   */
  private void readInputTemplate() {
    TemplateReader reader = new TemplateReader();
    inputTemplate = reader.loadTemplate(Main.inputTemplatePath);
    System.out.println("Parsed input template.");
  }
  
  /**
   * Loads the geometric efficiency template from file.
   */
  private void readGeometricEfficiencyTemplate() {
    TemplateReader reader = new TemplateReader();
    geometricEfficiencyTemplate = reader.loadTemplate(Main.geometricEfficiencyTemplatePath);
    System.out.println("Parsed geometric efficiency template.");
  }
  
  /**
   * Reads the input and its notes from the file at inputPath.
   */
  public static void readInput()  {
    try {
      InputReader reader = new InputReader();
      // Unlike readDetector, this reader is set to auto-create parameters.
      reader.setAutoCreateParameters(true);
      reader.loadInput(Main.inputPath,Main.inputTemplate);
      NotesReader r = new NotesReader();
      // The notes come from the same file as the input.
      notes = r.loadNotes(inputPath);
    } catch (FileNotFoundException fex) {
      fex.printStackTrace();
      warnUser("Input file not found ("+inputPath+")!");
    } catch (Exception ex) {
      ex.printStackTrace();
      warnUser("Malformed input file!");
    }
    System.out.println("Parsed input.");
  }
  
  /**
   * Loads all AASI parameters from file.
   */
  private void readParameters() {
    ParameterReader reader = new ParameterReader();
    reader.loadParameters(Main.parameterSetsPath);
    Main.paramsets = reader.getParameters();
    Main.params = reader.getAllParameters();
    System.out.println("Parsed parameters.");
  }
  
  /**
   * Not called by the constructor. It reads nuclideLibraryPath, so it reflects parameter "1030"
   * only when called after construction.
   */
  public static void readNuclides() {
    NuclideReader reader = new NuclideReader();
    nuclides = reader.getNuclides(Main.nuclideLibraryPath);
    System.out.println("Parsed nuclides.");
  }
  
  /**
   * Returns a list of parameters given by parameter set name.
   */
  public static List getParamList(String set) {
    List l = new Vector();
    List keys = (List)paramsets.get(set);
    Iterator iter = keys.iterator();
    while (iter.hasNext()) {
      String key = (String)iter.next();
      l.add(params.get(key));
    }
    return l;
  }
  
  /**
   * Returns the ordered list of input template entries.
   */
  public static List getInputTemplate() {
    return inputTemplate;
  }
  
  /**
   * Returns the ordered list of detector template entries.
   */
  public static List getDetectorTemplate() {
    return detectorTemplate;
  }
  
  /**
   * Returns the ordered list of geometric efficiency template entries.
   */
  public static List getGeometricEfficiencyTemplate() {
    return geometricEfficiencyTemplate;
  }
  
  /**
   * Returns a parameter given its hash key.
   */
  public static Parameter getParameter(String hashKey) {
    // Returns null for an unknown key, and throws ClassCastException if putParameter stored a
    // non-Parameter value under it.
    return (Parameter)params.get(hashKey);
  }
  
  /**
   * Returns the element having given atomic number.
   */
  public static Element getElement(int z) {
    Integer key = new Integer(z);
    return (Element)(elems.get(key));
  }
  
  /**
   * Returns a new list on each call, so callers may change it without touching elems; the order is
   * unspecified.
   */
  public static List getElements() {
    ArrayList ret = new ArrayList();
    ret.addAll(elems.values());
    return ret;
  }
  
  /**
   * Puts the specified value to Hashtable holding the AASI parameters with given key.
   */
  public static void putParameter(String hashKey, Object value) {
    // Accepts any Object, so getParameter on this key works only if the value is a Parameter.
    params.put(hashKey,value);
  }
  
  /**
   * Creates and returns a new parameter.
   */
  public static Parameter createParameter(String hashKey) {
    // Replaces any parameter already stored under hashKey.
    Parameter p = new Parameter();
    p.setHashKey(hashKey);
    params.put(hashKey,p);
    return p;
  }
  
  /**
   * Copies the parameter with Parameter.clone, gives the copy the new key and stores it, replacing
   * any entry under cloneKey. An unknown originalKey throws NullPointerException.
   */
  public static Parameter cloneParameter(String originalKey, String cloneKey) {
    Parameter orig = getParameter(originalKey);
    Parameter clone = (Parameter)(orig.clone());
    clone.setHashKey(cloneKey);
    params.put(cloneKey,clone);
    return clone;
  }
  
  public static List getNuclides() {
    return nuclides;
  }
  
  public static void setNuclides(List n) {
    nuclides = n;
  }
  
  /**
   * Writes output based on the parameters currently set, uses Main.inputTemplate as template.
   */
  public static synchronized void writeOutput() {
    /*
     * Generated files' names need to be set correctly!
     */
    Parameter p = getParameter("1026"); //DET
    // While the files are written, the input names the generated detector file; the user's value
    // is restored at the end.
    String newVal = "'Detector__gen.dat'";
    String oldVal = (String)p.getValue();
    p.setValue(newVal);
    OutputWriter writer = new OutputWriter();
    writer.setOutWriter(null);
    writer.writeOutput(inputTemplate,outputPath);
    NotesWriter w = new NotesWriter();
    // The notes become a fixed header only while the generated input is written, and are restored
    // afterwards.
    String oldNotes = notes;
    notes = "This file was automatically generated by AASI frontend.\n"+
    "This file is the input of the last simulation run.";
    w.writeNotes(outputPath);
    notes = oldNotes;
    // The same writer is used again for the detector file, and its out writer is reset before the
    // second write.
    writer.setOutWriter(null);
    writer.writeOutput(detectorTemplate,detectorOutputPath);
    p.setValue(oldVal);
  }
  
  public static void writeGec() {
    OutputWriter writer = new OutputWriter();
    writer.setOutWriter(null);
    writer.writeOutput(geometricEfficiencyTemplate,gecOutputPath);
  }
  
  /**
   * Saves the input.
   */
  public static void save() {
    // Takes the notes from the notes panel when it exists, so text edited there is saved, and then
    // writes the input and the detector to the save paths.
    OutputWriter writer = new OutputWriter();
    writer.setOutWriter(null);
    writer.writeOutput(inputTemplate,outputSavePath);
    if (MainFrame.notesPanel != null) {
      notes = MainFrame.notesPanel.getText();
    }
    NotesWriter w = new NotesWriter();
    w.writeNotes(outputSavePath);
    writer.setOutWriter(null);
    writer.writeOutput(detectorTemplate,detectorSavePath);
  }
  
  /**
   * Writes only the detector template.
   */
  public static void saveDetector() {
    OutputWriter writer = new OutputWriter();
    writer.setOutWriter(null);
    writer.writeOutput(detectorTemplate,detectorSavePath);
  }
  
  /**
   * Same as save, except that the detector file is not written.
   */
  public static void saveInput() {
    OutputWriter writer = new OutputWriter();
    writer.setOutWriter(null);
    writer.writeOutput(inputTemplate,outputSavePath);
    if (MainFrame.notesPanel != null) {
      notes = MainFrame.notesPanel.getText();
    }
    NotesWriter w = new NotesWriter();
    w.writeNotes(outputSavePath);
  }
  
  /**
   * Outcome of the last run; runSimulator and clearSimulationState reset both flags.
   */
  static boolean userStopSim = false;
  static boolean errorsInSim = false;
  /**
   * Incremented by each runSimulator call to number runs in thread names and debug output.
   */
  static int num=0;
  /**
   * Label of the last run, which simulationEnded passes to plot.
   */
  static String nuclideName;
  
  public static boolean getSimulationStoppedByUser() {
    return userStopSim;
  }
  
  public static boolean getSimulationHadErrors() {
    return errorsInSim;
  }
  
  public static void clearSimulationState() {
    userStopSim = false;
    errorsInSim = false;
  }
  
  /**
   * When true, a successful run with popupPlot enabled opens the info window.
   */
  static boolean popupInfo = false;
  /**
   * One results frame, created on first use and reused across runs; clearInfoWindow empties it.
   */
  private static SimulationResultsFrame fr;
  
  public static void setPopupInfoWindow(boolean enabled) {
    popupInfo = enabled;
  }
  
  public static void showInfoWindow() {
    if (fr == null) {
      fr = new SimulationResultsFrame();
    }
    fr.setTitle("Simulation info browser");
    fr.setVisible(true);
    
  }
  
  public static void clearInfoWindow() {
    if (fr == null) {
      fr = new SimulationResultsFrame();
    }
    fr.clear();
  }
  
  
  public static void setPopupPlot(boolean enabled) {
    popupPlot = enabled;
  }
  
  /**
   * Calls the backend running the simulation.
   */
  public static void runSimulator() {
    try {
      userStopSim = false;
      errorsInSim = false;
      
      //cleanup old race tracks
      try {
        // Old position and tracking files are deleted first, so any found after the run belong to
        // this run.
        File track = new File("./tracking.dat");
        track.delete();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      try {
        File pos = new File("./position.dat");
        pos.delete();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // Taken once so that the writer thread name and the debug message show the same run number.
      final int insNum = num++;
      try {
        if (fr == null) {
          fr = new SimulationResultsFrame();
        }
        File dir = new File(workingDir);
        /*
         * Generated files' names need to be set correctly.
         */
        Parameter p = getParameter("1026"); //DET
        String newVal = "'Detector__gen.dat'";
        String oldVal = (String)p.getValue();
        p.setValue(newVal);
        // The value of "1029" loses its first and last characters. The value dummy is labelled
        // with the "1031" value instead, for example "Line energy (5.5 MeV)".
        p = getParameter("1029"); //Nuclide
        nuclideName = p.getStringValue();
        nuclideName = nuclideName.substring(1,nuclideName.length()-1);
        if (nuclideName.equals("dummy")) {
          nuclideName = "Line energy ("+getParameter("1031").getValue().toString()+" MeV)";
        }
        final OutputWriter ow = new OutputWriter();
        // Started in workingDir; a null environment makes the process inherit this JVM's
        // environment.
        simp = Runtime.getRuntime().exec(command,null,dir);
        ow.setOutWriter(simp.getOutputStream());
        // Writing on a separate thread lets the monitor drain stdout and stderr at the same time,
        // so a full pipe on one side does not stall the other.
        Thread t = new Thread(new Runnable() {
          public void run() {
            ow.writeOutput(inputTemplate,outputPath);
          }
        });
        t.setPriority(Thread.MAX_PRIORITY);
        t.setName("Outstream Writer (Sim instance "+insNum+")");
        t.start();
        
        final SimulationProgressMonitor s = new SimulationProgressMonitor(mainFrame,"Simulating "+nuclideName);
        if (monitor == null) {
          s.setErrorStream(simp.getErrorStream());
          s.setInStream(simp.getInputStream());
          // Runs unbounded when "1010" is "y" or when "1009" is "n".
          s.setUnbounded(getParameter("1010").getStringValue().equals("y")||
          (getParameter("1009").getStringValue().equals("n")));
          s.setVisible(true);
          s.start();
        } else {
          monitor.setErrorStream(simp.getErrorStream());
          monitor.setInStream(simp.getInputStream());
          ((FittingProgressMonitor)monitor).setProcess(simp);
          monitor.setUnbounded(getParameter("1010").getStringValue().equals("y")||
          (getParameter("1009").getStringValue().equals("n")));
          monitor.setVisible(true);
          monitor.start();
        }
        simp.waitFor();
        p = getParameter("1026"); //DET
        p.setValue(oldVal);
        // After the process exits, the monitor gets half a second to read any remaining output
        // before it is stopped.
        try {
          Thread.sleep(500);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        simp.destroy();
        if (monitor == null) {
          s.stop();
        } else {
          monitor.stop();
        }
        // dispose is posted to the event thread, where Swing components are to be changed.
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            s.dispose();
          }
        });
        String str = "";
        if (monitor == null) {
          str = s.getLogString();
        } else {
          str = monitor.getLogString();
        }
        //Searching totally absorbed count from the output console log.
        int i1 = str.indexOf("Totally absorbed:");
        if (i1 != -1) {
          String absStr = str.substring(i1+17,i1+17+9);
          absStr = absStr.replaceAll("\\s+","");
          absorbed = Integer.parseInt(absStr);
          System.out.println("Absorbed:"+absorbed);
        }
        log += str;
        // Only a dialog created by this run reports errors; with an external monitor, errorsInSim
        // keeps the false set at the start.
        if (monitor == null) {
          errorsInSim = s.hadErrors();
        }
        if (errorsInSim) {
          if (Main.debug) System.out.println("Found errors!");
          warnUser(s.getErrorString(),true,true);
          log += "\n"+s.getErrorString();
          System.gc();
        }
        /*
         * Cleaning files generated for this run.
         */
        if (!Main.retainFiles) {
          // Deleted by fixed names that match the default outputPath and detectorOutputPath.
          File f = new File("Input__gen.dat");
          if (f.exists()) {
            f.delete();
          }
          f = new File("Detector__gen.dat");
          if (f.exists()) {
            f.delete();
          }
        }
        if (!userStopSim&&!errorsInSim) {
          if (popupPlot) {
            String nname = nuclideName;
            
            try {
              try {
                String text = "";
                //Parsing data from the console log
                int ind1 = str.lastIndexOf("Fraction");
                int ind2 = str.lastIndexOf("Gaussian");
                if (ind1>=0&&ind2>=0&&ind2>ind1) {
                  nname = fr.setText(str.substring(ind1,ind2),SimulationResultsFrame.INFO_GENERAL,nuclideName,true);
                }
                ind1 = str.lastIndexOf("COINCIDENCES");
                ind2 = str.lastIndexOf("***");
                if (ind1>=0&&ind2>=0&&ind2>ind1) {
                  fr.setText(str.substring(ind1,ind2),SimulationResultsFrame.INFO_COINCIDENCES,nname,false);
                }
                
                
              } catch (Exception ex) {
                ex.printStackTrace();
              }
              
              // Each data file yields four float arrays, passed in list order, and is deleted
              // afterwards unless retainFiles is set.
              File posFile = new File("position.dat");
              PositionReader pre = null;
              if (posFile.exists()) {
                pre = new PositionReader();
                List l = pre.loadResults("position.dat");
                fr.setPositions(nname,(float[])l.get(0),(float[])l.get(1),(float[])l.get(2),(float[])l.get(3));
                if (!Main.retainFiles) {
                  posFile.delete();
                }
              }
              File trackFile = new File("tracking.dat");
              if (trackFile.exists()) {
                pre = new PositionReader();
                List li = pre.loadResults("tracking.dat");
                fr.setTracking(nname,(float[])li.get(0),(float[])li.get(1),(float[])li.get(2),(float[])li.get(3));
                if (!Main.retainFiles) {
                  trackFile.delete();
                }
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            if (popupInfo) {
              showInfoWindow();
            }
          }
          
          System.gc();
          
          simulationEnded();
        } else {
          // Aborted runs only append a marker to log; no results are read.
          if (userStopSim) {
            log += "\nAborted by user!";
          } else {
            log += "\nAborted!";
          }
          System.gc();
        }
        if (Main.debug) {
          System.out.println("Simulation run "+insNum+" is finished.");
        }
        mainFrame.postRun();
      } catch (Exception ex) {
        ex.printStackTrace();
        warnUser("Simulation could not be run:\n"+ex.getMessage());
        mainFrame.postRun();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Returns the contents of the simulation log.
   */
  public static String getLog() {
    return log;
  }
  
  /**
   * Returns the contents of the notes.
   */
  public static String getNotes() {
    return notes;
  }
  
  /**
   * Called after simulation has been done. Reads the results and plots them.
   */
  public static void simulationEnded() {
    try {
      ResultsReader reader = new ResultsReader();
      File resultFile = new File("results.dat");
      if (!resultFile.exists()) {
        warnUser("Results could not be read. This is \npropably due to an undetected error.\nCheck the simulation log.");
        return;
      }
      List list = reader.loadResults("results.dat");
      mainFrame.plot(list,nuclideName,popupPlot);
      resultFile = new File("results.dat");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
  }
  
  /**
   * The flag is set before destroying, so runSimulator, woken from waitFor, sees the run as
   * stopped by the user. A process must have been started, since simp is null before the first
   * run.
   */
  public static void stopSimulation() {
    userStopSim = true;
    simp.destroy();
  }
  
  /**
   * Flag and handles of the geometric efficiency run, used by stopGECalculation.
   */
  static boolean userStopGec = false;
  static Thread gecProc;
  static Process gecp;
  
  /**
   * Returns at once; the work runs on a thread named "GE calculation runner". That thread starts
   * the backend in the current directory, feeds it the geometric efficiency template from a writer
   * thread, and shows a GecProgressMonitor. After exit and a half-second pause it removes
   * gec__gen.dat unless retained and, unless stopped, shows the monitor's result in an
   * EpsilonFrame.
   */
  public static void runGECalculation() {
    try {
      userStopGec = false;
      gecProc = new Thread(new Runnable() {
        public void run() {
          try {
            OutputWriter ow = new OutputWriter();
            gecp = Runtime.getRuntime().exec(command,null,null);
            ow.setOutWriter(gecp.getOutputStream());
            Thread t = new Thread(new Runnable() {
              public void run() {
                ow.writeOutput(geometricEfficiencyTemplate,".");
              }
            });
            t.setPriority(Thread.MAX_PRIORITY);
            t.setName("Outstream Writer (GEC)");
            t.start();
            
            final GecProgressMonitor f = new GecProgressMonitor(mainFrame);
            f.setErrorStream(gecp.getErrorStream());
            f.setInStream(gecp.getInputStream());
            // Placed directly below mainFrame.gecFrame, which must therefore exist.
            f.setLocation(mainFrame.gecFrame.getX(),mainFrame.gecFrame.getY()+mainFrame.gecFrame.getHeight());
            f.setVisible(true);
            f.start();
            gecp.waitFor();
            Thread.yield();
            try {
              Thread.sleep(500);
            } catch (Exception ex2) {
              ex2.printStackTrace();
            }
            f.dispose();
            f.stop();
            gecp.destroy();
            if (!Main.retainFiles) {
              File file = new File("gec__gen.dat");
              if (file.exists()) {
                file.delete();
              }
            }
            if (!userStopGec) {
              EpsilonFrame p = new EpsilonFrame();
              float result = f.getResult();
              p.setResult(result);
              p.setVisible(true);
              System.gc();
              gecEnded();
            } else {
              System.gc();
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
      gecProc.setName("GE calculation runner");
      gecProc.start();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
  }
  
  public static void gecEnded() {
    if (Main.debug) {
      System.out.println("Gec calculation ended.");
    }
  }
  
  /**
   * Sets the flag before destroying, so the runner thread skips the result window; gecp must
   * already have been started.
   */
  public static void stopGECalculation() {
    userStopGec = true;
    gecp.destroy();
  }
  
  /**
   * Flags are matched as substrings, so "--debug" or "retainFiles" also count. The look and feel
   * is set before any window is created.
   */
  public static void main(String[] args) {
    try {
      if (args.length>0) {
        for (int i=0;i<args.length;i++) {
          if (args[i].indexOf("debug")>=0) {
            debug = true;
          }
          if (args[i].indexOf("retain")>=0) {
            retainFiles = true;
          }
        }
      }
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch(Exception e) {
      e.printStackTrace();
    }
    
    /*
     * The main initialization method of the program.
     */
    new Main();
  }
  
  public static void warnUser(String message) {
    JOptionPane.showMessageDialog(mainFrame,
        message, "Warning", JOptionPane.WARNING_MESSAGE);
  }
  
  /**
   * True only for Yes; No or closing the dialog gives false.
   */
  public static boolean askUser(String title, String message) {
    int ret = JOptionPane.showConfirmDialog(mainFrame,message,title,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
    if (ret == JOptionPane.YES_OPTION) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Appends a reference to the error codes file; warning chooses a Warning dialog over an Error
   * one.
   */
  public static void warnUser(String message, boolean warning, boolean backend) {
    if (!warning) {
      JOptionPane.showMessageDialog(mainFrame,
          message+"\nSee Aasi/bin/ErrorCodes.txt for more information.", "Error", JOptionPane.ERROR_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(mainFrame,
          message+"\nSee Aasi/bin/ErrorCodes.txt for more information.", "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }
  
  /**
   * Like the three-argument form, but without the error codes reference.
   */
  public static void warnUser(String message, boolean warning) {
    if (!warning) {
      JOptionPane.showMessageDialog(mainFrame,
          message, "Error", JOptionPane.ERROR_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(mainFrame,
          message, "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }
  
  /**
   * Reads an XML nuclide library for the library manager. Each line's raw data is its own element
   * on one row; each nuclide's raw data is laid out as an ENSDF data set's records: three rows of
   * its own elements (name, z and a; half-life, parent and daughter; the rest), then its lines' rows.
   */
  public static void importXML(String path) {
    // The file is read twice: NuclideReader builds the objects, and the raw text supplies their
    // raw data. The i-th nuclide is paired with the i-th <nuclide> block, and its j-th line with
    // the j-th <line> block inside it.
    List l = new NuclideReader().getNuclides(path);
    try {
      // ISO-8859-1 maps every byte to one character, so decoding cannot fail. blocks[0] is the
      // text before the first <nuclide>, which is why nuclide i uses blocks[i+1].
      String[] blocks = java.nio.file.Files.readString(new File(path).toPath(),
          java.nio.charset.StandardCharsets.ISO_8859_1).split("<nuclide>");
      for (int i = 0; i < l.size(); i++) {
        Nuclide n = (Nuclide)l.get(i);
        // raw[0] holds the nuclide's own elements, before its first <line>.
        String[] raw = blocks[i+1].substring(0,blocks[i+1].indexOf("</nuclide>")).split("<line>");
        String[] head = {"", "", ""};
        // Matches elements whose closing tag repeats the opening one and that contain no nested
        // tags, such as "<z>92</z>"; group 1 is the tag name.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(\\w+)>[^<]*</\\1>").matcher(raw[0]);
        while (m.find()) {
          String e = m.group(1);
          // name, z and a go to the first row; halflife-prefixed names, parent and daughter go to
          // the second; all others go to the third. Each match adds a leading space, which trim
          // removes later.
          head[e.matches("name|z|a") ? 0 : e.matches("halflife.*|parent|daughter") ? 1 : 2] += " "+m.group();
        }
        n.setRawData(head[0].trim()+"\n"+head[1].trim()+"\n"+head[2].trim());
        for (int j = 0; j < n.getLines().size(); j++) {
          String r = raw[j+1].substring(0,raw[j+1].indexOf("</line>"));
          ((Line)n.getLines().get(j)).setRawData(r.replaceAll("\\s+"," ").trim());
          n.setRawData(n.getRawData()+"\n"+((Line)n.getLines().get(j)).getRawData());
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Also reached after an exception, so the list is shown with whatever raw data was set.
    showLibrary(l,new File(path).getName());
  }
  
  /**
   * Reads the alpha-decay datasets of an ENSDF file (80-column records, a dataset ends with a
   * blank record): the parent record gives the nuclide, the normalization record its alpha
   * branching, each alpha record a line (keV to MeV, percent to fraction). The records used are
   * kept as raw data.
   */
  public static void importEnsdf(String path) {
    List l = new ArrayList();
    try {
      String text = java.nio.file.Files.readString(new File(path).toPath(),
          java.nio.charset.StandardCharsets.ISO_8859_1);
      // A dataset ends at a blank line that may contain spaces or tabs; both LF and CRLF line ends
      // are accepted.
      for (String set : text.split("\\r?\\n[ \\t]*\\r?\\n")) {
        String[] recs = set.split("\\r?\\n");
        // The identification record names the dataset, e.g. "238U A DECAY" in columns 10-39.
        if (!String.format("%-80s",recs[0]).substring(9,39).contains(" A DECAY")) {
          continue;
        }
        Nuclide n = new Nuclide();
        n.setRawData(recs[0]);
        // Column 4-5 symbol and columns 1-3 mass of the identification record. For example "234TH"
        // gives the abbreviation for the Z matching "TH" followed by "-234".
        n.setDaughter(Element.determineAbbreviation(ensdfZ(recs[0]))+"-"+recs[0].substring(0,3).trim());
        for (int i = 1; i < recs.length; i++) {
          // Padding to 80 columns lets the fixed column substrings below work on shorter records.
          String r = String.format("%-80s",recs[i]);
          // Continuation and comment records are skipped.
          if (r.charAt(5) != ' ' || r.charAt(6) != ' ') {
            continue;
          }
          // Column 8 holds the record type: P for parent, N for normalization, A for alpha.
          if (r.charAt(7) == 'P') {
            n.setZ(ensdfZ(r));
            n.setA(Integer.parseInt(r.substring(0,3).trim()));
            n.setName(Element.determineAbbreviation(n.getZ())+"-"+n.getA());
            // Columns 40-49. For example "4.468E+9 Y" gives 4.468E9 and unit "Y". The unit is set
            // only when the number parses; a field holding only a number gives that same text as
            // its unit.
            String[] hl = r.substring(39,49).trim().split("\\s+");
            if (ensdfNumber(hl[0],1) != null) {
              n.setHalflife(ensdfNumber(hl[0],1));
              n.setHalflifeUnit(hl[hl.length-1]);
            }
          } else if (r.charAt(7) == 'N') {
            // Branching value in columns 32-39 and its uncertainty in columns 40-41, both kept as
            // given (divisor 1).
            n.setAlphaBranching(ensdfNumber(r.substring(31,39),1));
            n.setAlphaBranchingUncertainty(ensdfUncertainty(r.substring(31,39),r.substring(39,41),1));
          } else if (r.charAt(7) == 'A') {
            Line line = new Line();
            line.setLineType("a");
            // Energy in columns 10-19 and intensity in columns 22-29, each with a two-column
            // uncertainty after it. For example 4198 gives 4.198, and an intensity of 79.0 gives
            // 0.79.
            line.setLineEnergy(ensdfNumber(r.substring(9,19),1000));
            line.setEnergyUncertainty(ensdfUncertainty(r.substring(9,19),r.substring(19,21),1000));
            line.setLineYield(ensdfNumber(r.substring(21,29),100));
            line.setYieldUncertainty(ensdfUncertainty(r.substring(21,29),r.substring(29,31),100));
            line.setRawData(recs[i]);
            n.addLine(line);
          } else {
            continue;
          }
          // Only P, N and A records reach this point, so the raw data holds the identification
          // record followed by those records in file order.
          n.setRawData(n.getRawData()+"\n"+recs[i]);
        }
        n.setNumberOfLines(n.getLines().size());
        l.add(n);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      warnUser("File "+path+" could not be read.");
    }
    showLibrary(l,new File(path).getName());
  }
  
  /**
   * Z of an ENSDF record's nuclide: columns 4-5 hold the element symbol; 0 if unknown.
   */
  static int ensdfZ(String record) {
    String sym = record.substring(3,5).trim();
    for (int z = 1; z <= Element.abbreviations.length; z++) {
      if (Element.determineAbbreviation(z).equalsIgnoreCase(sym)) {
        return z;
      }
    }
    return 0;
  }
  
  /**
   * The number in an ENSDF field divided by div; null when the field is blank or not a number.
   */
  static Float ensdfNumber(String field, int div) {
    try {
      return (float)(Double.parseDouble(field.trim())/div);
    } catch (Exception ex) {
      return null;
    }
  }
  
  /**
   * An ENSDF uncertainty counts in the last digits of its value, e.g. 4198.3 with 5 is 0.5.
   */
  static Float ensdfUncertainty(String value, String unc, int div) {
    try {
      String[] parts = value.trim().split("E");
      int dot = parts[0].indexOf('.');
      int exp = (parts.length > 1 ? Integer.parseInt(parts[1]) : 0)-(dot < 0 ? 0 : parts[0].length()-dot-1);
      return (float)(Integer.parseInt(unc.trim())*Math.pow(10,exp)/div);
    } catch (Exception ex) {
      return null;
    }
  }
  
  /**
   * Hands the list to the open library manager, which gives each nuclide and line its status.
   */
  static void showLibrary(List l, String name) {
    EventQueue.invokeLater(() -> UI.LibraryManagerFrame.open.setLibraryNuclides(l,name));
  }
}
