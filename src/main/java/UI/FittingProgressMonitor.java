/*
 * Shows a progress dialog for an external process and follows it from a daemon thread that polls
 * the process's standard output and error every 100 ms. Standard output is parsed one character at
 * a time: text up to a first '|' is passed over, the characters up to a second '|' are counted as
 * the step total, and each later character advances the sub-task bar by one step. Error output is
 * collected and marks the run as failed, while the same loop shows elapsed time against an
 * optional estimate. Streams and the process are set before start(); stop() or stopFully() end the
 * loop and wait for the thread, and addResult draws shape previews beside the bars.
 */
package UI;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.MiniControlWidgets;
import org.lorvorio.visualization.graphs.XYGraph;

/**
 * The run method is the body of the polling thread t, while the other public methods are called
 * from outside that thread.
 */
public class FittingProgressMonitor extends SimulationProgressMonitor implements Runnable{

    /**
     * Size in chars of one read chunk; a single chunk may cross several parser phases, which is
     * why parsing goes character by character.
     */
    private int BUFFER_SIZE = 1024;
    
    /**
     * Set by stop, stopFully and both buttons; run's loop ends after the poll in progress
     * finishes.
     */
    private boolean stop = false;
    /**
     * The buffered wrappers are kept so run can close the underlying streams when reading ends;
     * the readers wrap the raw streams directly.
     */
    private InputStream inStream;
    private InputStream errorStream;
    private BufferedReader inReader;
    private BufferedReader errorReader;
    /**
     * Polling thread; restart replaces it because a Java Thread can be started only once.
     */
    private Thread t;
    private char buf[];
    /**
     * Set as soon as any error text arrives and reset at the start of each run.
     */
    private boolean error = false;
    private boolean debug = false;
    private String err = "";
    private String log = "";
    /**
     * Steps consumed so far in phase 3; the bar shows the value n had before its last increment.
     */
    private int n=0;
    /**
     * Parser state: 1 before the first '|', 2 while counting the step total, 3 while counting
     * steps, 4 once all steps are seen, after which characters only go to the log.
     */
    private int phase=1;
    /**
     * Step total, one per character between the two '|' markers, e.g. '|.....|' gives 5.
     */
    private int max=0;
    private int cur=0;
    private String titleInfo="";
    /**
     * Volatile because hadErrors spins on it from another thread.
     */
    private volatile boolean finished=false;
    private boolean unbounded=false;
    public int PHASE_SIMULATION=0;
    public int PHASE_FITTING=1;
    private int processPhase;
    /**
     * Estimated duration in ms; -1 means no estimate and drops the estimate text from the status
     * line.
     */
    private long ETA=-1;
    private long elapsed=0;
    private long startTime=0;
    /**
     * Denominator shown in the phase header; 1 unless setNumProcessPhases changes it.
     */
    private int maxPhases=1;
    /**
     * cancelled and stopped tell callers which button ended the run; both are cleared when run
     * starts.
     */
    private boolean cancelled=false;
    private boolean stopped=false;
    /**
     * Both button handlers destroy this process, so setProcess must be called before either button
     * can be pressed.
     */
    private Process proc;
    
    /** Creates a new progress monitor with a shape preview. */
    public FittingProgressMonitor(JFrame owner) {
        super(owner);
        initComponents();
        // The thread is only created here; start() runs it.
        t = new Thread(this);
        t.setDaemon(true);
        miniControlWidgets1.setCanvas(graphCanvas1);
        miniControlWidgets1.constrainToPositive(true, true);
        buf = new char[BUFFER_SIZE];
        // Placeholder range; readSimulation sets the real maximum once the step total is parsed.
        progressBar.setMaximum(10);
        progressBar.setMinimum(0);
        progressBar.setValue(0);
        
    }

    public FittingProgressMonitor(JFrame owner,String title,boolean simple){
        super(owner);
        initComponents();
        
        // Compact layout: drops the shape preview and the overall-progress section, moves the
        // button row into the status row and removes Stop so only Cancel remains; run still
        // updates the overall bar and time label, which are then not displayed.
        remove(jPanel12);
        jPanel11.remove(jPanel2);
        jPanel3.add(jPanel10);
        jPanel10.remove(stopButton);
        titleInfo=title;
        setTitle(title);
        this.headerLabel1.setText(" Progress...");
        // Resizes the dialog to the remaining components, replacing the bounds set in
        // initComponents.
        pack();
        t = new Thread(this);
        t.setDaemon(true);
        buf = new char[BUFFER_SIZE];
        progressBar.setMaximum(10);
        progressBar.setMinimum(0);
        progressBar.setValue(0);
    }

    public void setProcess(Process proc){
        this.proc=proc;
    }

    public void setETA(long millis){
        ETA=millis;
    }
    
    
    /**
     * The stored title is shown by the status label once step counting starts, and as the window
     * title in unbounded mode.
     */
    public FittingProgressMonitor(JFrame owner,String titleInfo){
        this(owner);
        this.titleInfo=titleInfo;
    }

    public boolean isCancelled(){
        return(cancelled);
    }

    public boolean isStopped(){
        return(stopped);
    }

    /**
     * For output without a step count: the bar animates instead of filling, and run also colours
     * it blue.
     */
    public  void setUnbounded(boolean d){
        unbounded=d;
        progressBar.setIndeterminate(d);
    }

    
    
    public  void setProcessPhase(int processPhase){
        this.processPhase=processPhase;
        // start resets this header to phase 1 of maxPhases.
        this.headerLabel2.setText(" Current phase "+processPhase+" / "+this.maxPhases);
    }

    public void setNumProcessPhases(int processPhase){
        this.maxPhases=processPhase;
    }
    
    
    
    /**
     * Used to set which input stream to read simulation progress from.
     * 
     * Parameters: stream - input stream corresponding to script output.
     */
    
    public void setInStream(InputStream stream) {
        // The reader decodes with the platform default charset.
        inStream = new BufferedInputStream(stream);
        InputStreamReader reader = new InputStreamReader(stream);
        inReader = new BufferedReader(reader);
    }
    
    /**
     * Used to set which input stream to read the script error output from.
     * 
     * Parameters: stream - an InputStream corresponding to the script error output.
     */
    
    public void setErrorStream(InputStream stream) {
        errorStream = new BufferedInputStream(stream);
        InputStreamReader reader = new InputStreamReader(stream);
        errorReader = new BufferedReader(reader);
    }
    
    /**
     * This method returns true if the simulation failed (usually due to the script encountering an unexpected problem).
     * Though it can be used after the simulation was started, it will block until the simulation is concluded. This can result in significant delays.
     * This method can be used to test for the success of the simulation before attempting to extract data.
     * 
     * Parameters: n/a
     * Returns: boolean error or no error
     */
    
    public boolean hadErrors() {
        // Spins with yield until finished is set by the end of run, its failure path, or
        // stop/stopFully.
        while (!finished) {
            Thread.yield();
        }
        if (debug) System.out.println("Error status query: result: " + error);
        return error;
    }
    
    /**
     * This method returns the error output collected so far.
     *
     * Parameters: n/a
     * Returns: String error output
     */
    
    public String getErrorString() {
        return err;
    }
    
    /**
     * This method returns the output log collected so far.
     *
     * Parameters: n/a
     * Returns: String output log
     */
    
    public String getLogString() {
        return log;
    }
    
    /**
     * Raw text of every chunk read while still in phase 1; a chunk that crosses the first marker
     * is added whole.
     */
    String cat="";
    
    /**
     * Drains whatever both readers report ready without blocking, so one call handles all output
     * since the previous poll; run calls it every 100 ms and once more after its loop.
     */
    public void readSimulation(){
        try{
            
            while(this.inReader.ready()){
                int read=inReader.read(buf);
                log+=new String(buf,0,read);
                if (read!=-1) {
                    if (debug) System.out.print(new String(buf,0,read));
                    // Per-character parsing lets the markers and steps be split across chunks in
                    // any way.
                    if (phase==1||phase==2||phase==3){
                        if (phase==1){
                            cat+=new String(buf,0,read);
                            
                        }
                        for(int i=0; i<read; i++){
                            if (debug) System.out.print(buf[i]);
                            // Trace for 'abc|...|xyz': the first '|' switches to phase 2, the
                            // three dots make max 3, the second '|' sets the bar maximum and phase
                            // 3, and x, y, z each take one step, z bringing n to 3 and phase 4.
                            if (phase==1&&buf[i]=='|'){
                                phase=2;
                            }else if (phase==2){
                                // characters between the two '|' markers give the total step count
                                if (buf[i]=='|'){
                                    // The step total is now known, so the bar can take its real
                                    // maximum.
                                    statusLabel.setText("Calculating "+this.titleInfo+"....");
                                    progressBar.setMaximum(max);
                                    phase=3;
                                }else{
                                    max++;
                                    
                                }
                            }else if (phase==3){
                                // Any character counts as a step, newlines included; after k steps
                                // the bar value is k-1.
                                progressBar.setValue(n++);
                                int perc=(int)(((float)n/((float)max))*100);
                                // With '||' the total is 0, so the very first step ends counting.
                                if (n>=max){
                                    statusLabel.setText("Finishing");
                                    phase=4;
                                }
                                
                            }
                        }
                    }
                    
                    
                }
            }
            // Any text on the error stream, whatever it says, marks the run as failed;
            // getErrorString returns it all.
            while (this.errorReader.ready()){
                int read=errorReader.read(buf);
                if (read>0) {
                    err+=new String(buf,0,read);
                    error=true;
                    if (debug) System.out.print(new String(buf,0,read));
                    if (debug) System.out.println("ERROR IN ERR STREAM!:"+err);
                }
            }
            
        }catch(Exception ex){
            // A read failure ends only this poll; run keeps polling on the next cycle.
            ex.printStackTrace();
        }
    }
    
    public void run(){
        // Clears the flags from any earlier run before the buttons can set them again.
        cancelled=false;
        stopped=false;
        try{
            phase=1;
            error=false;
            finished=false;
            if (debug) System.out.println("Progress monitor running...");
            // Unbounded mode also shows the title as the window title and a plain status text.
            if (unbounded){
                this.progressBar.setForeground(java.awt.Color.blue);
                setTitle(this.titleInfo);
                statusLabel.setText("Calculating...");
                progressBar.setIndeterminate(true);
            }
            // Per-run counters reset here, so a restarted thread parses fresh output from phase 1.
            err="";
            n=0;
            max=0;
            cur=0;
            while (!stop){
                readSimulation();
                // The 100 ms sleep sets both the poll rate and the clock refresh rate.
                Thread.sleep(100);
                Thread.yield();
                elapsed=System.currentTimeMillis()-startTime;
                String etastr="";
                if (this.ETA==-1){
                    etastr="";
                }else{
                    etastr=" / "+(ETA/1000)+" s (estimate)";
                }
                totalStatusLabel.setText(" Working...   Time elapsed:"+(elapsed/1000)+" s"+etastr);    
                
                // Elapsed time as a percentage of ETA, e.g. 30000 ms of 60000 ms gives 50; with
                // ETA -1 the value is negative and the bar's range model clamps it to 0, and
                // values above 100 clamp to 100.
                totalProgress.setValue((int)((float) elapsed/ (float) ETA*100));
            }
            // One last drain picks up output written between the final poll and the stop request.
            readSimulation();
            // Marked finished before the streams are closed, so hadErrors can return with the
            // final error state.
            finished=true;
            
            inStream.close();
            errorStream.close();
            
            if (debug) System.out.println("Reading ended.");
        }catch(Exception ex){
            // Set even on failure, such as an interrupted sleep, so hadErrors callers are
            // released.
            ex.printStackTrace();
            finished=true;
        }
        
    }
    
    /**
     * Start (or resume) the current simulation monitor.
     * 
     * Parameters: n/a
     * Returns: void
     */
    
    public void start(){
        // The log is cleared on every start; the error text is cleared by run.
        log="";
        // A finished monitor's thread has already run, so restart builds a new one.
        if (finished){
            restart();
        }else{
        
            n=0;
            max=0;
            phase=1;
            totalProgress.setMaximum(100);
            totalProgress.setValue(0);
            // Elapsed time is measured from this moment.
            this.startTime=System.currentTimeMillis();
            this.processPhase=1;
            this.headerLabel2.setText(" Current phase "+processPhase+" / "+this.maxPhases);
            statusLabel.setText("Preparing... ");
            t.setName("Simulation progress panel");
            t.setDaemon(true);
            t.start();
        }
    }
    
    /**
     * Restart the current simulation monitor from 0.
     * 
     * Parameters: n/a
     * Returns: void
     */
    
    public void restart(){
        // Resets the same parser state as start and clears stop, which stop() left set, before
        // launching a new thread.
        finished=false;
        stop=false;
        error=false;
        n=0;
        max=0;
        phase=1;
        
        statusLabel.setText("Preparing....");
        t = new Thread(this);
        t.setName("Fitting progress panel");
        t.setDaemon(true);
        t.start();
    }
    
    /**
     * Stop the current simulation monitor. This is useful in cases where the script may be intentionally stopped before 
     * the simulation reaches 100%.
     * 
     * Parameters: n/a
     * Returns: void
     */
    
    public void stop(){
        // Waits for the reading thread: it reads and closes this process's streams before the next
        // process's are set.
        stop=true;
        // finished is set before the join, so hadErrors callers are released without waiting for
        // the join.
        finished=true;
        try { t.join(); } catch (InterruptedException ex) {}
    }
    
    /**
     * Call when script finished.
     * 
     * Parameters: n/a
     * Returns: void
     */
    
    public void stopFully(){
        // Same steps as stop: end the loop, mark finished and wait for the final drain and stream
        // close.
        stop=true;
        finished=true;
        try { t.join(); } catch (InterruptedException ex) {}
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds two areas: jPanel11 on the east with the overall bar (jPanel2) and the sub-task
        // bar (jPanel1), and jPanel12 in the centre with the shape preview; the compact
        // constructor removes parts by these panel names.
        jPanel11 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        totalProgress = new javax.swing.JProgressBar();
        jPanel7 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        totalStatusLabel = new javax.swing.JLabel();
        jPanel10 = new javax.swing.JPanel();
        stopButton = new javax.swing.JButton();
        cancelButton1 = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        headerLabel2 = new HeaderLabel();
        jPanel1 = new javax.swing.JPanel();
        progressBar = new javax.swing.JProgressBar();
        jPanel4 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        headerLabel1 = new HeaderLabel();
        jPanel12 = new javax.swing.JPanel();
        headerLabel3 = new HeaderLabel();
        graphCanvas1 = new GraphCanvas();
        miniControlWidgets1 = new MiniControlWidgets();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("(0%) Simulation progress");
        jPanel11.setLayout(new java.awt.BorderLayout());

        jPanel11.setPreferredSize(new java.awt.Dimension(504, 182));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new java.awt.BorderLayout());

        jPanel5.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.SoftBevelBorder.RAISED));
        totalProgress.setForeground(new java.awt.Color(0, 204, 0));
        totalProgress.setFocusable(false);
        totalProgress.setPreferredSize(new java.awt.Dimension(100, 48));
        jPanel5.add(totalProgress, java.awt.BorderLayout.CENTER);

        jPanel7.setLayout(new java.awt.BorderLayout());

        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jPanel8.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.SoftBevelBorder.LOWERED));
        // Placeholder text; run overwrites it on every poll.
        totalStatusLabel.setText("Working... 1 min 01 sec elapsed... estimated time: 2 min 15 sec");
        jPanel8.add(totalStatusLabel);

        jPanel7.add(jPanel8, java.awt.BorderLayout.CENTER);

        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        stopButton.setText("Stop");
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        jPanel10.add(stopButton);

        cancelButton1.setText("Cancel");
        cancelButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButton1ActionPerformed(evt);
            }
        });

        jPanel10.add(cancelButton1);

        jPanel7.add(jPanel10, java.awt.BorderLayout.EAST);

        jPanel5.add(jPanel7, java.awt.BorderLayout.SOUTH);

        jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        // Placeholder text; start and setProcessPhase overwrite it.
        headerLabel2.setText(" Current phase: 1/4        Current best value for diameter: 1");
        headerLabel2.setPreferredSize(new java.awt.Dimension(2498, 15));
        jPanel9.add(headerLabel2);

        jPanel5.add(jPanel9, java.awt.BorderLayout.NORTH);

        jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel11.add(jPanel2, java.awt.BorderLayout.NORTH);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.SoftBevelBorder.RAISED));
        progressBar.setForeground(new java.awt.Color(0, 204, 0));
        progressBar.setFocusable(false);
        progressBar.setPreferredSize(new java.awt.Dimension(100, 48));
        jPanel1.add(progressBar, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jPanel3.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.SoftBevelBorder.LOWERED));
        statusLabel.setText("Preparing....");
        jPanel3.add(statusLabel);

        jPanel4.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel4, java.awt.BorderLayout.SOUTH);

        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        headerLabel1.setText(" Sub task progress: ");
        headerLabel1.setPreferredSize(new java.awt.Dimension(2498, 15));
        jPanel6.add(headerLabel1);

        jPanel1.add(jPanel6, java.awt.BorderLayout.NORTH);

        jPanel11.add(jPanel1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel11, java.awt.BorderLayout.EAST);

        jPanel12.setLayout(new java.awt.BorderLayout());

        jPanel12.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.SoftBevelBorder.RAISED));
        jPanel12.setPreferredSize(new java.awt.Dimension(161, 161));
        headerLabel3.setText(" Last shape considered::");
        headerLabel3.setPreferredSize(new java.awt.Dimension(155, 15));
        jPanel12.add(headerLabel3, java.awt.BorderLayout.NORTH);

        graphCanvas1.setBackground(new java.awt.Color(255, 255, 255));
        graphCanvas1.setPreferredSize(new java.awt.Dimension(155, 140));
        Axis axis1=new Axis();
        this.graphCanvas1.setAxis(axis1);
        // Logarithmic y axis, with axis titles hidden to fit the small preview.
        axis1.setLogarithmic(true,Axis.AXIS_Y);
        graphCanvas1.setAntialiasingEnabled(true);
        axis1.setDrawTitle(false,Axis.AXIS_X);
        axis1.setDrawTitle(false,Axis.AXIS_Y);
        jPanel12.add(graphCanvas1, java.awt.BorderLayout.CENTER);

        jPanel12.add(miniControlWidgets1, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel12, java.awt.BorderLayout.CENTER);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 686 by 213 window on the screen.
        setBounds((screenSize.width-686)/2, (screenSize.height-213)/2, 686, 213);
    }

    private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Kills the process and ends polling; stopped, rather than cancelled, tells callers that
        // Stop ended the run.
        proc.destroy();
        cancelled=false;
        stopped=true;
        stop = true;
    }
    /**
     * Largest x and y maxima among all graphs passed to addResult.
     */
    double maxy=0;
    double maxx=0;
    private javax.swing.JButton cancelButton1;
    private GraphCanvas graphCanvas1;
    private HeaderLabel headerLabel1;
    private HeaderLabel headerLabel2;
    private HeaderLabel headerLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private MiniControlWidgets miniControlWidgets1;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JButton stopButton;
    private javax.swing.JProgressBar totalProgress;
    private javax.swing.JLabel totalStatusLabel;

    /**
     * Greys every earlier shape and adds g in blue, so the newest one stands out.
     */
    public void addResult(XYGraph g, String annot) {
        List l = graphCanvas1.getGraphs();
        Iterator iter = l.iterator();
        while (iter.hasNext()) {
            XYGraph gr = (XYGraph) iter.next();
            gr.setColor(Color.lightGray);
        }
        g.setColor(Color.blue);
        graphCanvas1.addGraph(g);
        l = graphCanvas1.getAnnotations();
        // The annotation list is cleared and refilled with a colour, a font, the text and a
        // position, in that order, so it holds only the entry for the newest graph.
        l.clear();
        l.add(Color.blue);
        l.add(new Font("Arial", Font.PLAIN, 10));
        l.add(annot);
        int loc[] = {5, 15};
        l.add(loc);
        if (g.getXmax()>maxx) this.maxx=g.getXmax();
        if (g.getYmax()>maxy) this.maxy=g.getYmax();
        // Tic settings and showAll apply only to the first graph, so later additions do not reset
        // them.
        if (graphCanvas1.getGraphs().size()==1){
            this.graphCanvas1.getAxis().setTics(4);
            this.graphCanvas1.getAxis().setNumberOfTicDecimals(2);
        }
        // The canvas is started the first time a graph arrives.
        if (!graphCanvas1.isStarted()) graphCanvas1.start();
        if (graphCanvas1.getGraphs().size()==1) miniControlWidgets1.showAll();
        graphCanvas1.refresh();
        graphCanvas1.repaint();
    }

    private void cancelButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Same as Stop but marks the run as cancelled.
        proc.destroy();
        cancelled=true;
        stopped=false;
        stop = true;
    }
    
}
