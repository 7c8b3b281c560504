package UI;

import core.Main;

import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JDialog;
import javax.swing.JFrame;

/*-----------------------------------------------------------------------------------------
Monitors the progress of a GEC calculation run and constantly
updates a JProgressBar. 
-----------------------------------------------------------------------------------------*/
public class GecProgressMonitor extends JDialog implements Runnable
{
	private int BUFFER_SIZE = 1024; //size of read buffer
	private boolean stop = false; // Should we stop
	private boolean debug = false; //set to print out debug statements.
	private BufferedReader strReader; 
	private InputStream inStream; //contains process output.
	private InputStream errorStream; //contains process error output.
	private BufferedReader inReader; //used to read String from inStream
	private BufferedReader errorReader; //used to read String from errorStream
	private String err; //cumulated error String
	private boolean error=false; //set to true, if anything is output to errorReader
	private Thread t; //process thread
	private byte[] buf; //read buffer

	private float std=0f; //standard number of particles for output
	private int n=0; 	// Number of particles

	private int phase=1; // Phase of parsing:
	//		0-header,1-not started,2-progress rows,3-result row,4-result parsed
	private int max=0;	//Number of measured decays	
	private int cur=0; //Current decay
	private String cat; //unparsed String cache
	private int find=0; //index, where segment end was found
	private String temp=""; //temporary unparsed String buffer
	private int num=0; //number of occurences of certain symbol.
	private int perc;//Percentage of completeness
	private float result=0; //Final result
    /**
     * Constructs a GecProgressMonitor.
     */
    public GecProgressMonitor(JFrame owner) {
		super(owner);
        initComponents();
		// The daemon thread does not keep the JVM alive if the process output never ends.
		t=new Thread(this); //create new thread
		t.setDaemon(true); 
		buf=new byte[BUFFER_SIZE]; //create read buffer
		progressBar.setMaximum(10); //set progress bar initial parameters
		progressBar.setMinimum(0);
		progressBar.setValue(0);
    }
	
	/**
	 * Set process' InputStream into which the process
	 * writes its outputs. This is used for actual 
	 * text analysis.
	 * @param os InputStream to read from
	 */
	public void setInStream(InputStream os)
	{
		// The byte stream and the reader both wrap the same stream; read() uses only the byte
		// stream.
		inStream=new BufferedInputStream(os);
		InputStreamReader reader=new InputStreamReader(os);
		inReader=new BufferedReader(reader);
	}
	
	/**
	 * Set a process' error InputStream.
	 * @param os InputStream to read from.
	 */
	public void setErrorStream(InputStream os)
	{
		errorStream=new BufferedInputStream(os);
		InputStreamReader reader=new InputStreamReader(os);
		errorReader=new BufferedReader(reader);
	}

	/**
	 * Returns true, if the process had written something to 
	 * the error InputStream.
	 * @return true, if the process wrote something into its error stream.
	 */
	public boolean hadErrors()
	{
		return error;
	}

	/**
	 * Returns String accumulated from the process'
	 * error output.
	 * @return String
	 */
	public String getErrorString()
	{
		return err;
	}
	
	/**
	 * Returns calculated result from parsed data. This operation is blocking,
	 * until all data is available.
	 * @return calculated value parsed from the process output
	 */
	public float getResult()
	{
		while (!ended) Thread.yield(); //wait for output to finish (ended is volatile)
		return result; //return the result from parsed Strings
	}

		/**
		 * Read and parse any output from 2 process streams.
		 * This method takes the first outcome as progress state and the second as an error.
		 */
	public void read()
	{
		try
		{
			// Reads only what is available right now, so this call never blocks waiting for the
			// process.
			while (inStream.available()!=0)
			{
				int read=inStream.read(buf);
				int i,j;
				int ind=0;
				// End of stream sets stop, which ends the loop in run() once no input remains.
				if (read==-1) stop=true;
				else
				{
					String s=new String(buf,0,read);
					if (debug) System.out.print(s);
					String[] tok;
					String[] res;
					boolean found=false;
					if (phase==0) //scheme
					{
						// Counts newlines in the header; once more than five are seen in one
						// chunk, the rest of that chunk becomes the start of the progress rows.
						// The newline count num carries over between chunks.
						for (i=0,ind=0;(i<s.length())&&(num<7);i++)
						{
							if (s.charAt(ind++)=='\n') num++;
						}
						if (num>5) 
						{
							phase=2; //go to next phase
							cat=s.substring(ind,s.length());
						}
					}
					if (phase==2) // searching for the row split
					{
						// A newline at position 0 or at the very end of the chunk is not treated
						// as a row split, so only a newline inside the chunk ends the cached row.
						for (i=0;(i<s.length())&&(!found);i++)
						{
							if (s.charAt(i)=='\n')
								if ((i!=0)&&(i!=s.length()-1))
								{
									found=true;
									find=i;	
									cat+=s.substring(0,i);
									temp=s.substring(i,s.length());				
								}
						}
						if (found)
						{
							//found end of first row, start parsing
							String str=cat.substring(0,cat.length()-1);
							tok=str.split("\\s+");
							float cur=1,eff=1;
							try 
							{							
								// Index 3 feeds the percentage and index 1 the decay count; on a
								// short or non-numeric row both stay 1.
								cur=Float.parseFloat(tok[3]);
								eff=Float.parseFloat(tok[1]);
							} catch (Exception ex) {};
							// Progress is std divided by the fourth column of the row. Example:
							// std 1000 and a value of 4000 give 25%. If parsing failed, cur stays
							// 1 and the bar gets std*100.
							perc=(int)((std)/(cur)*100f);
							progressBar.setValue(perc);
							setTitle("("+perc+"%) Calculation progress");
							statusLabel.setText("Computed "+eff+" decays");
							found=false;
							cat=temp;
							for (i=0;i<read;i++)
							{
								tok=cat.split("\n");
								for (j=0;j<tok.length;j++)
								{
									// A line starting with "fraction" ends the progress rows and
									// switches to result parsing.
									if (tok[j].startsWith("fraction")) 
									{
										phase=3;
										cat=""; //the phase 3 step caches this whole chunk
									}
								}
							}
						}
						else 
						{
							cat+=s;						
							found=false;
						}
					}
					if (phase==3)
					{
						cat+=s; //cache candidate
						tok=cat.split("\n");
						for (i=0;i<tok.length;i++)
						{
							if (tok[i].startsWith("fraction"))
							{
								res=tok[i].split("\\s+");
								String result=null;
								// The result is the fifth whitespace-separated field of the
								// "fraction" line; until that field arrives the phase stays 3 and
								// more text is cached.
								if (res.length>4) result= res[4];
								if (result!=null)
								{
									phase=4;
									this.result=Float.parseFloat(result);
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {}

		try
		{
			while ((errorStream.available()!=0)) //check for errors
			{
				int read=errorStream.read(buf); //read from error stream
				if (read>0) 
				{
					error=true;
					String s=new String(buf,0,read);
					// Error text is appended chunk by chunk; err stays null if nothing was
					// written.
					err=(err==null)?s:err+s;
					System.out.print(s); //output error.
				}
			}
		} catch (Exception ex) {}
	}

    public void run() 
	{
		try
		{
			// Parameter "5014" must hold a Float; the cast fails otherwise and the outer catch
			// skips the loop, leaving ended false so getResult() never returns.
			std=((Float)Main.getParameter("5014").getValue()).floatValue(); 
			progressBar.setMaximum(100);
			progressBar.setValue(0);
			phase=0;
			ended=false;
			try
			{
         	  	// Keeps polling after stop is set until the output stream is drained, so late
         	  	// progress or result text is still parsed.
         	  	while ((!stop)||(inStream.available()>0))
            	{
				   read();
				   Thread.sleep(100);
               	}
			} catch (Exception e)
			{
				e.printStackTrace();				
			}
			// ended is set before the streams close; getResult() waits on this flag.
			ended=true;
			inStream.close();
			errorStream.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();				
		}
    }
	
	volatile boolean ended=false;
	
	/**
	 * Starts monitoring the process output.
	 */
    public void start() 
	{
		n=0;
		max=0;
		// Phase 1 matches none of the parse branches; run() switches to 0 once the thread starts.
		phase=1;
		statusLabel.setText("Preparing....");
        t.setName("Simulation progress panel");
        t.setDaemon(true);
        t.start();		
    }

	/**
	 * Stops listening to the process's output
	 */
	public void stop()
	{
		stop=true;
	}
    
	
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        progressBar = new javax.swing.JProgressBar();
        jPanel4 = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("(0%) \u03b5 calculation progress");
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        progressBar.setFocusable(false);
        jPanel1.add(progressBar, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.BorderLayout());

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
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

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the fixed 323 by 87 dialog on the screen.
        setBounds((screenSize.width-323)/2, (screenSize.height-87)/2, 323, 87);
    }
    
    private void cancelButtonActionPerformed(ActionEvent evt) {
        Main.stopGECalculation();
		// Also ends polling here, besides asking Main to stop the calculation.
		stop=true;
    }
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel statusLabel;
    
}
