/*
 * Shows free JVM memory in a text field from a background thread that refreshes it every five
 * seconds.
 */
package core;

import javax.swing.JTextField;

public class SystemMonitor implements Runnable{
    Thread t;
    boolean stop = false;
    JTextField mem;
    JTextField time;

    public SystemMonitor(JTextField memField,JTextField timeField) {
        mem = memField;
        time = timeField;
        t = new Thread(this);
        t.setPriority(Thread.MIN_PRIORITY);
        t.setName("System monitor");
        // As a daemon, the thread does not keep the JVM running once other threads end; it starts
        // inside the constructor.
        t.setDaemon(true);
        t.start();
    }
    public void run() {
        try {
            while(stop != true) {
                mem.setText("Available memory:" + (Runtime.getRuntime().freeMemory()/1024)+" KB");
                t.sleep(5000);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
