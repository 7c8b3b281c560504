/*
 * Opens a window that plots two lognormal density curves on one GraphCanvas. The first comes from
 * log-space parameters m = 1.5 and s = 0.5. The second, drawn in blue, uses parameters recovered
 * by converting those to a linear mean and standard deviation and back again. If the conversions
 * in both directions agree, the two curves coincide; the values are also printed.
 */
package org.lorvorio.visualization.graphs;

import java.awt.Color;
import java.awt.Point;

public class Test extends javax.swing.JFrame {

  /** Creates new form Test */
  public Test() {
    initComponents();

    // With m = 1.5 and s = 0.5, mean is about 5.078 and stdev about 2.707, and M and S return
    // about 1.5 and 0.5.
    double m = 1.5;
    double s = .5;
    double mean = mean(m, s);
    double stdev = stdev(m, s);
    Graph g = lognormal(m, s);

    double M = M(mean, stdev);
    double S = S(mean, stdev);
    System.out.println("m: " + m + " s:" + s + " M(calc):" + M + " S(Calc):" + S);
    Graph g2 = lognormal(M, S);

    Axis axis = new Axis();
    axis.setMinMax(0, 0, 5, 1);
    axis.setTics(0, 5, 3, Axis.AXIS_X);
    axis.setTics(0, 1, 2, Axis.AXIS_Y);
    axis.setTitle("frequency", Axis.AXIS_Y);
    axis.setTitle("diameter", Axis.AXIS_X);
    axis.setLocation(new Point(50, 550));
    axis.setSize(200, 200);
    graphCanvas1.setAxis(axis);
    graphCanvas1.addGraph(g);
    g2.setColor(Color.blue);
    graphCanvas1.addGraph(g2);
    graphCanvas1.start();
  }

  /**
   * Log-space mean from a linear mean and standard deviation: ln(mean² / sqrt(mean² + dev²)).
   */
  private double M(double mean, double dev) {
    double mean2 = mean * mean;
    double dev2 = dev * dev;
    return Math.log(mean2 / Math.sqrt(mean2 + dev2));
  }

  /**
   * Log-space spread: sqrt(ln((dev/mean)² + 1)); for 2.707 / 5.078 this is sqrt(ln 1.284) = 0.5.
   */
  private double S(double mean, double dev) {
    double devpermean = dev / mean;
    return Math.sqrt(Math.log(devpermean * devpermean + 1));
  }

  /**
   * Linear mean of a lognormal: e^(m + s²/2).
   */
  private double mean(double m, double s) {
    double mean
            = Math.pow(Math.E, .5 * (s * s + 2 * m));
    System.out.println("mean:" + mean);
    return mean;
  }

  /**
   * Linear standard deviation: sqrt(e^(2m + s²) · (e^(s²) − 1)).
   */
  private double stdev(double m, double s) {
    double es2m = Math.pow(Math.E, (s * s + 2 * m));
    double es2 = Math.pow(Math.E, s * s);
    double stdev = Math.sqrt(es2m * (es2 - 1));
    System.out.println("stdev:" + stdev);
    return stdev;
  }

  private Graph lognormal(double m, double s) {

    double sqrt2pi = Math.sqrt(2 * Math.PI);
    double[] x = new double[180];
    double[] y = new double[180];
    // Math.random() is below 1, so the cast yields 0 and xdisp is always 0.
    double xdisp = (int) (Math.random()) * 2;
    double incr = (double) 5 / (double) x.length;
    for (int i = 0; i < x.length; i++) {
      // x runs from 5/180 (about 0.028) up to 5 and never reaches 0, where 1/x and log x are
      // undefined.
      x[i] = (i + 1) * incr + xdisp;

      double prefix
              = (1d / (s * sqrt2pi * x[i]));
      double lnx = Math.log(x[i]);
      double ep = -(lnx - m) * (lnx - m) / (2 * s * s);
      double postfix = Math.pow(Math.E, ep);
      y[i] = prefix * postfix;

    }
    XYGraph g = new XYGraph();
    g.setX(x);
    g.setY(y);
    return g;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    graphCanvas1 = new org.lorvorio.visualization.graphs.GraphCanvas();

    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    graphCanvas1.setBackground(new java.awt.Color(255, 255, 255));
    getContentPane().add(graphCanvas1, java.awt.BorderLayout.CENTER);

    java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    setBounds((screenSize.width - 169) / 2, (screenSize.height - 169) / 2, 169, 169);
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // Builds and shows the frame on the Swing event thread.
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        new Test().setVisible(true);
      }
    });
  }

  private org.lorvorio.visualization.graphs.GraphCanvas graphCanvas1;
}
