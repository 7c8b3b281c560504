/*
 * Shows a small dialog that follows a child process's output on a background daemon thread and
 * turns it into a progress bar. The caller hands over the standard output and error streams, calls
 * start(), and later stop() or presses Cancel. run() polls both streams about every 100 ms through
 * read(), which parses the output bytes and collects anything on the error stream. The output must
 * contain two '|' marks: the characters between them set the bar's maximum, and each byte after
 * the second advances the bar by one. hadErrors() blocks until the reader thread has made its
 * final pass.
 */
package UI;

import core.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class SimulationProgressMonitor extends JDialog implements Runnable {
    
    /**
     * One buffer serves both streams; they are read one after the other on the reader thread, so
     * they never use it at the same time.
     */
    private int BUFFER_SIZE = 1024;
    private boolean stop = false;
    private InputStream inStream;
    private InputStream errorStream;
    private BufferedReader inReader, errorReader;
    private Thread t;
    private byte buf[];
    private boolean error=false;
    private boolean debug = Main.debug;
    private String err = "";
    private String log="";
    private int n=0;
    /**
     * Parser state: 1 before the first '|', 2 while counting steps up to the second '|', 3 while
     * advancing the bar, and 4 once n reaches max, after which bytes are only logged.
     */
    private int phase=1;
    private int max = 0;
    private int cur = 0;
    private String titleInfo = "";
    /**
     * Written by the reader thread and polled by hadErrors() on the caller's thread; volatile
     * makes the final write visible there.
     */
    private volatile boolean finished = false;
    private boolean unbounded = false;
    
    /**
     * Shared by all instances, so a new dialog reopens where the last disposed one was; -1 means
     * none has been disposed yet.
     */
    private static int xpos = -1;
    private static int ypos = -1;
    
    public SimulationProgressMonitor(JFrame owner){
        super(owner);
        initComponents();
        t = new Thread(this);
        t.setDaemon(true);
        buf = new byte[BUFFER_SIZE];
        progressBar.setMaximum(10);
        progressBar.setMinimum(0);
        progressBar.setValue(0);
    }
    
    public SimulationProgressMonitor(JFrame owner, String titleInfo){
        this(owner);
        this.titleInfo = titleInfo;
    }
    public void setUnbounded(boolean d){
        unbounded = d;
    }
    
    /**
     * read() uses the buffered stream, and run() closes it, so this must be called before start().
     */
    public void setInStream(InputStream os){
        inStream = new BufferedInputStream(os,1024);
        InputStreamReader reader = new InputStreamReader(os);
        inReader = new BufferedReader(reader);
    }

    public void setErrorStream(InputStream os){
        errorStream = new BufferedInputStream(os);
        InputStreamReader reader = new InputStreamReader(os);
        errorReader = new BufferedReader(reader);
    }

    /**
     * Yields until run() sets finished after its last read, so it returns only once stop() or
     * Cancel has let the reader thread end.
     */
    public boolean hadErrors() { 
        while(!finished) Thread.yield();
        if(debug) System.out.println("Error status query: result: "+error );
        return error; 
    }
    public String getErrorString(){return err;}
    public String getLogString(){return log;}

    /**
     * Collects whole buffers from reads that begin in phase 1, so it holds the header text up to
     * and including the buffer that contained the first '|'.
     */
    String cat = "";
    public void read(){
        try{
            // available() keeps the pass non-blocking: it drains only bytes already waiting, then
            // returns so run() can sleep and check the stop flag.
            while(inStream.available() != 0) {
                int read = inStream.read(buf);
                log+=(new String(buf,0,read));
                if(read !=-1) {
                    if(debug) System.out.print(new String(buf,0,read));
                    if(phase==1 || phase ==2 || phase ==3) {
                        
                        if(phase==1)
                            cat+=(new String(buf,0,read));
                        
                        // Example: for output "x|....|ab", phase 2 counts four dots, so max is 4
                        // when the second '|' sets the bar maximum; 'a' then sets value 0 with n 1
                        // (25%), 'b' sets value 1 with n 2 (50%).
                        for(int i=0; i<read; i++){
                            
                            if(phase==1 && buf[i]=='|'){
                                phase=2;
                            } else
                            if(phase==2){
                                if(buf[i]=='|') {
                                    statusLabel.setText("Calculating "+titleInfo+"....");
                                    progressBar.setMaximum(max);
                                    phase = 3;
                                } else {
                                    max++;
                                }
                            } else
                            if(phase==3){
                                // Post-increment: the bar gets the previous count while the title
                                // uses the new one, so the bar reaches max-1 when the title shows
                                // 100%.
                                progressBar.setValue(n++);
                                // Integer truncation: n = 1 and max = 3 give 33.
                                int perc = (int)(((float)n/(float)max)*100.0f);
                                if(!unbounded)
                                    setTitle("("+perc+"%) Simulation progress "+titleInfo);
                                else
                                    setTitle("Simulation progress "+titleInfo);
                                // Phase 4 ends all bar and title updates; later output bytes are
                                // still appended to log.
                                if(n>=max) { statusLabel.setText("Finishing"); phase = 4; } 
                            }
                        }
                    }
                }
            }
            
            // Any bytes at all on the error stream mark the run as failed, whatever they say.
            while(errorStream.available() != 0) {
                int read = errorStream.read(buf);
                if(read>0) {
                    err+=(new String(buf,0,read));
                    error = true;
                    if(debug) {
                        System.out.print(new String(buf,0,read));
                        System.out.println("ERROR IN ERR STREAM!:"+err); 
                    }
                }
             }
        } catch (Exception ex){ex.printStackTrace();}
    }

    public void run(){
        
        
        try{
            // Resets per-run state so values from an earlier use do not carry over.
            phase=1;
            error=false;
            finished = false;
            if(debug) System.out.println("Progress monitor started!!!");
            // An unbounded run shows a moving bar, and phase 3 keeps the percentage out of the
            // title.
            if(unbounded) {
                progressBar.setForeground(Color.blue);
                setTitle("Simulation progress... "+titleInfo);
                statusLabel.setText("Calculating...");
                progressBar.setIndeterminate(true);
            }
            err="";
            n = 0;
            max = 0;
            cur = 0;
            while(!stop){        
                read();
                Thread.sleep(100);
            }
            // One more pass after the stop flag, so output written just before stopping is still
            // parsed and recorded before finished releases hadErrors().
            read();
            finished = true;
            
            inStream.close();
            errorStream.close();
            if(debug) System.out.println("Reading ended.");
        } catch (Exception ex){ex.printStackTrace();}

    }
    
    /**
     * A Thread can be started only once, so each instance supports a single run.
     */
    public void start(){
        n=0;
        max=0;
        phase=1;
        statusLabel.setText("Preparing "+titleInfo+"....");
        t.setName("Simulation progress panel");
        t.setDaemon(true);
        t.start();
        
    }
    /**
     * Only raises the flag; the reader notices it within about 100 ms, does its final read and
     * closes both streams.
     */
    public void stop(){
        stop = true;
    }

    public void setVisible(boolean vis){
        if(xpos!=-1) {
            setLocation(xpos, ypos);
        }
        super.setVisible(vis);
    }
    
    /**
     * Because closing uses DISPOSE_ON_CLOSE, closing the window also records its position here.
     */
    public void dispose(){
        xpos = getLocation().x;
        ypos = getLocation().y;
        super.dispose();
    }
    
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        progressBar = new javax.swing.JProgressBar();
        jPanel4 = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("(0%) Simulation progress");
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        progressBar.setForeground(new java.awt.Color(0, 204, 0));
        progressBar.setFocusable(false);
        progressBar.setPreferredSize(new java.awt.Dimension(100, 48));
        jPanel1.add(progressBar, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.BorderLayout());

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel4.add(cancelButton, java.awt.BorderLayout.EAST);

        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jPanel3.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        statusLabel.setText("Preparing....");
        jPanel3.add(statusLabel);

        jPanel4.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel4, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed 401 by 95 dialog on the screen.
        setBounds((screenSize.width-401)/2,(screenSize.height-95)/2,401,95);
    }

    /**
     * Asks Main to stop the simulation and ends polling like stop(); the dialog itself stays open.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        core.Main.stopSimulation();
        stop = true;
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel statusLabel;
    

}
