/*
 * Reads a spectrum file, in either the IMS/RMS 2.0 PHD layout or an IEC layout, into two float
 * arrays of energies and counts returned in a list. read checks the first line and passes the rest
 * of the stream to readPhd or readIEC. Both readers turn each line into comma-separated tokens,
 * collect calibration pairs, fit a straight line through them with lsq, and then convert channel
 * numbers to energies while reading counts. The fitted slope, offset and channel width stay in
 * fields for the getters, so these hold values only after a read.
 */
package core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * PhdReader
 *
 *
 */
public class PhdReader extends AbstractReader {

  /**
   * Section being read, set by marker lines; being a field, it keeps its value from one read call
   * to the next.
   */
  private int phase = 0;
  private int ENERGY = 1;
  private int SPECTRUM = 2;
  private int TAG = 3;

  /**
   * width is the energy step per channel divided by 1000, so this returns the fitted slope; a
   * slope of 2.5 gives a width of 0.0025 and a result of 2.5.
   */
  public double getChannelWidth()
  {
    return width*1000.0;
  }

  private double offs = 0.0;
  private double slope = 0.0;

  double width = 0.0;

  /**
   * read
   *
   * @param filePath String
   * @return List
   */
  public List read(String filePath) {
    ArrayList ret = new ArrayList();

    String line = "";
    int ctr = 0;

    float[] energy = null;
    float[] counts = null;

    float[] x = new float[] {
        0, 0};
    float[] y = new float[] {
        0, 0};

    ArrayList xs = new ArrayList();
    ArrayList ys = new ArrayList();

    int pt = 0;
    float a = 0, b = 0, w = 0;

    try {

      // The first line only selects the format and is consumed here, so the chosen reader starts
      // at the second line.
      BufferedReader in = new BufferedReader(new FileReader(filePath));

      line = in.readLine();

      // IMS/RMS 2.0 PHD format
      if(line != null && (line.startsWith("BEGIN IMS2.0") || line.startsWith("BEGIN RMS2.0")))
	  readPhd(in, ret);
      // otherwise IEC format
      else
	  readIEC(in, ret);

      in.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return ret;
  }

  float al = 1, bl = 1;

  /**
   * Ordinary least-squares line y = coeffs[0]*x + coeffs[1]. For x {1,2} and y {3,5} the sums are
   * 3, 8, 5 and 13 and the means 1.5 and 4, giving slope (13-12)/(5-4.5) = 2 and intercept
   * (20-19.5)/0.5 = 1. With fewer than two distinct x values the denominator is zero and the
   * results are NaN or infinite.
   */
  public static  void lsq(float[] x, float[] y, float[] coeffs) {
     float    sumY  = 0;
     float    sumX = 0;
     float    sumXsq = 0;
     float    sumXY = 0;
     float    Xm = 0;
     float Ym = 0;
     int  n = x.length;
     for (int i = 0; i < n; i++) {
         sumX += x[i]; 
         sumY += y[i];
         sumXsq += x[i] * x[i];
         sumXY += x[i] * y[i];
    }

    Xm = sumX/n;
    Ym = sumY/n;

    coeffs[0] = (sumXY - n*Xm*Ym)/(sumXsq - n*Xm*Xm);
    coeffs[1] = (Ym*sumXsq - Xm*sumXY)/(sumXsq - n*Xm*Xm);
  }

  // -------------------------------------
  private void readPhd(BufferedReader in, List ret) 
  {
      int ctr =0;

      float[] energy = null;
      float[] counts = null;

      float[] x = new float[] { 0, 0 };
      float[] y = new float[] { 0, 0 };

      ArrayList xs = new ArrayList();
      ArrayList ys = new ArrayList();

      int pt = 0;
      float a = 0, b = 0, w = 0;

      String line = "";

      try {

	  while ((line = in.readLine()) != null) {

	      int len = line.length();


	      // Removing leading space first keeps the comma conversion below from producing an empty
	      // first token; "  1  2.5" becomes "1,2.5".
	      if (len > 0 && Character.isWhitespace(line.charAt(0)))
		  line = line.replaceFirst("\\s+","");

	      line = line.replaceAll("\\s+",",");

	      if(len > 0) {

		  // energy calibration points
		  if(phase == ENERGY && Character.isDigit(line.charAt(0)) && pt < 122)
		      {
			  String[] tok = line.split(",");

			  if(pt < 2) {
			      x[pt] = Float.parseFloat(tok[0]);
			      y[pt] = Float.parseFloat(tok[1]);
			  }

			  Float xff = new Float(Float.parseFloat(tok[0]));
			  Float yff = new Float(Float.parseFloat(tok[1]));

			  xs.add(xff);
			  ys.add(yff);

			  if(++pt == 2) {
			      a = (y[1]-y[0])/(x[1]-x[0]);
			      b = y[0] - a*x[0];
			      w = ((2.0f/a + b)/1000.0f) - ((1.0f/a + b)/1000.0f);
			  }

		      }

		  // spectrum counts
		  if(phase == SPECTRUM)
		      {
			  String[] tok = line.split(",");

			  if(ctr == 0) {

			      float[] xt = new float[xs.size()];
			      float[] yt = new float[xs.size()];
			      for(int i = 0; i < xs.size(); i++) {
				  xt[i] = ((Float)xs.get(i)).floatValue();
				  yt[i] = ((Float)ys.get(i)).floatValue();
			      }

			      float[] coeffs = new float[2];
			      // The columns are passed swapped, so the fit gives the first column as a linear
			      // function of the second, which is then used as energy = channel*a + b.
			      lsq(yt,xt,coeffs);
			      a = coeffs[0];
			      b = coeffs[1];

			      System.out.println("\na*channel+b");

			      System.out.println("a:"+a+",  b:"+b);


			      offs = b;
			      slope = a;

			      // This comes out to a/1000, the energy step between neighbouring channels on the
			      // scale of the energy array.
			      w = ((2.0f*a + b)/1000.0f) - ((1.0f*a + b)/1000.0f);

			      // preparing result matrices
			      energy = new float[Integer.parseInt(tok[0])];
			      counts = new float[energy.length];

			      ctr++;
			  }
			  else {

			      for(int i = 1; i < tok.length; i++)
				  {
				      // ctr is 1 on the first count line and grows by 5 per line, so token i maps
				      // to index i-1, then i+4, and so on; each line is read as a leading number
				      // followed by five counts. Each energy is the channel value minus half a
				      // channel width.
				      int ind = i + ctr - 2;
				      float channel = (float)(ind+1);
				      if(ind < energy.length) {
					  energy[ind] = ((channel*a + b)/1000.0f) - w/2.0f;
					  counts[ind] = Float.parseFloat(tok[i]);

					  // Counts above 3300000 are stored as zero.
					  if(counts[ind] > 3300000)
					      counts[ind] = 0f;
				      }

				      if(ind == 1)
					  width = energy[1]-energy[0];

				  }

			      ctr += 5;
			  }
		      }

		  // set flags for arrays
		  if (line.startsWith("#g_Energy") || line.startsWith("#Energy"))
		      phase = ENERGY;
		  else if (line.startsWith("#g_Spectrum") || line.startsWith("#Spectrum"))
		      phase = SPECTRUM;
		  else if (line.startsWith("#"))
		      phase = TAG;

	      }
	  }

	  // If no spectrum section was found, both added entries are null.
	  ret.add(energy);
	  ret.add(counts);
      }
      catch (Exception ex) {
	  ex.printStackTrace();
      }
  }
  // -------------------------------------

  // -------------------------------------
  private void readIEC(BufferedReader in, List ret)
  {
      int ctr = 0;

      float[] energy = null;
      float[] counts = null;

      float[] x = new float[] { 0, 0 };
      float[] y = new float[] { 0, 0 };

      ArrayList xs = new ArrayList();
      ArrayList ys = new ArrayList();

      ArrayList energies = new ArrayList();
      ArrayList countList = new ArrayList();

      int pt = 0;
      float a = 0, b = 0, w = 0;
      // default calibration used when the file has none
      float ba = 10.545455f;
      float bb = 77.85785f;

      String line = "";

      try {

	  while ((line = in.readLine()) != null) {

	      int len = line.length();

	      if (len > 0 && Character.isWhitespace(line.charAt(0)))
		  line = line.replaceFirst("\\s+","");

	      line = line.replaceAll("\\s+",",");

	      if(len > 0) {

		  // IEC Spare
		  if(phase == ENERGY && pt < 122)
		      {
			  String[] tok = line.split(",");

			  if(pt < 2) {
			      x[pt] = Float.parseFloat(tok[1]);
			      y[pt] = Float.parseFloat(tok[2]);
			  }

			  Float xff = new Float(Float.parseFloat(tok[1]));
			  Float yff = new Float(Float.parseFloat(tok[2]));

			  if(xff.floatValue() != 0) {
			      xs.add(xff);
			      ys.add(yff);
			  }
			  else
			      phase = TAG;

			  xff = new Float(Float.parseFloat(tok[3]));
			  yff = new Float(Float.parseFloat(tok[4]));

			  if(xff.floatValue() != 0) {
			      xs.add(xff);
			      ys.add(yff);
			  }
			  else
			      phase = TAG;

			  if(++pt == 2) {
			      a = (y[1]-y[0])/(x[1]-x[0]);
			      b = y[0] - a*x[0];
			      w = ((2.0f/a + b)/1000.0f) - ((1.0f/a + b)/1000.0f);
			  }

		      }

		  // IEC Userdefined
		  if(phase == SPECTRUM)
		      {
			  String[] tok = line.split(",");

			  if(ctr == 0) {

			      float[] xt = new float[xs.size()];
			      float[] yt = new float[xs.size()];
			      for(int i = 0; i < xs.size(); i++) {
				  xt[i] = ((Float)xs.get(i)).floatValue();
				  yt[i] = ((Float)ys.get(i)).floatValue();
			      }

			      float[] coeffs = new float[2];
			      // Here the first value of each pair is x and the second y, so the fit gives
			      // energy = channel*a + b directly.
			      lsq(xt,yt,coeffs);
			      a = coeffs[0];
			      b = coeffs[1];

			      boolean backup = false;

			      // A zero, infinite or NaN coefficient, as from fewer than two distinct points,
			      // is replaced by its default, and the user is warned.
			      if(a == 0 || Float.isInfinite(a) || Float.isNaN(a)) {
				  a = ba;
				  backup = true;
			      }

			      if(b == 0 || Float.isInfinite(b) || Float.isNaN(b)) {
				  b = bb;
				  backup = true;
			      }

			      if(backup)
				  Main.warnUser("No energy calibration, using default!");

			      offs = b;
			      slope = a;

			      w = ((2.0f*a + b)/1000.0f) - ((1.0f*a + b)/1000.0f);
			      width = w;

			      ctr++;
			  }
			  else {

			      // The loop stops one token short and reads tok[i+1], so the first two tokens of
			      // each line are skipped and counts start at tok[2]; here each energy sits half a
			      // channel above the line value.
			      for(int i = 1; i < tok.length-1; i++)
				  {
				      int ind = i + ctr - 2;
				      float channel = (float)(ind+1);

				      energies.add(new Float(((channel*a + b)/1000.0f) + w/2.0f));

				      float c = Float.parseFloat(tok[i+1]);

				      if(c > 3300000)
					  c = 0f;

				      countList.add(new Float(c));
				  }

			      ctr += 5;

			  }
		      }

		  // set flags for arrays
		  if (line.startsWith("A004SPARE"))
		      phase = ENERGY;
		  else if (line.startsWith("A004USERDEFINED"))
		      phase = SPECTRUM;
		  else if (line.startsWith("#"))
		      phase = TAG;

	      }
	  }

	  // The arrays are sized from the lists, so their length follows the counts actually read.
	  energy = new float[energies.size()];
	  counts = new float[energy.length];

	  for(int i = 0; i < counts.length; i++)
	      {
		  counts[i] = ((Float)countList.get(i)).floatValue();
		  energy[i] = ((Float)energies.get(i)).floatValue();
	      }

	  ret.add(energy);
	  ret.add(counts);
      }
      catch (Exception ex) {
	  ex.printStackTrace();
      }
  }
  // -------------------------------------

    public double getEnergyOffset() {
	// Offset and slope from the last fit; zero before any read.
	return offs;
    }

    public double getEnergySlope() {
	return slope;
    }

}
