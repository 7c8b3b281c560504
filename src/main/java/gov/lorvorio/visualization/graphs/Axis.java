package gov.lorvorio.visualization.graphs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.SwingUtilities;

/**
 * Axis class implementation.
 */
public class Axis
{
	private Font		font;
	private FontMetrics	fontMetrics;
	private Point		location;

	private double		min[] = { 0, 0 }, max[] = { 0, 0 },
	// value co-ordinates
	lmin[] = { 0, 0 }, lmax[] = { 0, 0 };

	private double		aspectRatio;
	private int			size[] = { 0, 0 };

	public final static int AXIS_X			= 0,
	AXIS_Y			= 1;

	/** Tic information */
	double				xTics[], yTics[];

	boolean				logarithmic[]		= { false, false };



	/** Axis shape */
	int					xpts[] = { 0, 0, 0 },
	ypts[] = { 0, 0, 0 };

	DecimalFormat		xformat,
	yformat;


	int					xpts2[] = { 0, 0, 0 },
	ypts2[] = { 0, 0, 0 };

	Color				color;

	String				titles[]		= { "X-Axis", "Y-Axis" };

	Font				titleFonts[]	= { null, null };
	Font				ticFonts[]		= { null, null };


	boolean				drawTicks[] = { true, true };


	double				base10	= Math.log(10);

	AffineTransform		t,
	xt,
	yt;

	public Axis()
	{

		// set some reasonable defaults
		this.xformat = new DecimalFormat();
		this.yformat = new DecimalFormat();

		/* Defaults */

		this.xformat.setMaximumFractionDigits(1);
		this.yformat.setMaximumFractionDigits(0);

		// A grouping size of zero leaves no thousands separators in labels, which
		// Double.parseDouble could not read back in setTics.
		this.xformat.setGroupingSize(0);
		this.yformat.setGroupingSize(0);

		// The format symbols are a copy, so the '.' separator only takes effect once set back
		// below; it keeps formatted tics parseable by Double.parseDouble whatever the locale.
		final DecimalFormatSymbols sx = this.xformat.getDecimalFormatSymbols();
		final DecimalFormatSymbols sy = this.yformat.getDecimalFormatSymbols();

		sx.setDecimalSeparator('.');
		sy.setDecimalSeparator('.');
		sx.setMinusSign('-');
		sy.setMinusSign('-');

		this.xformat.setDecimalFormatSymbols(sx);
		this.yformat.setDecimalFormatSymbols(sy);


		this.color = Color.black;
		// Font.getFont reads a system property with this name and may return null; the tic and
		// title fonts below are what render sets.
		this.font = Font.getFont("Arial");

		this.titleFonts[0] = new Font("Arial", Font.BOLD, 18);
		this.titleFonts[1] = new Font("Arial", Font.BOLD, 18);

		this.ticFonts[0] = new Font("Arial", Font.PLAIN, 10);
		this.ticFonts[1] = new Font("Arial", Font.PLAIN, 10);
	}

	/**
	 * Specify number of decimals to use in tics.
	 * 
	 * @param number
	 *            Number of decimals used in tic labels.
	 */
	public void setAxisTicDecimals(final int number, final int axis)
	{
		if (axis == AXIS_X)
		{
			this.xformat.setMaximumFractionDigits(number);
		} else
		{
			this.yformat.setMaximumFractionDigits(number);
		}
	}

	/**
	 * Returns the location of the axis.
	 * 
	 * @return The location of the axis.
	 */
	public Point getLocation()
	{
		return this.location;
	}

	/**
	 * Set axis to logarithmic scale.
	 */
	public void setLogarithmic(final boolean log, final int axis)
	{

		this.logarithmic[axis] = log;

	}

	/**
	 * return axis logarithmic state.
	 */
	public boolean isLogarithmic(final int axis)
	{
		return this.logarithmic[axis];

	}

	/**
	 * Set axis size in pixels.
	 * 
	 * @param x
	 *            Axis width as pixels.
	 * @param y
	 *            Axis height as pixels.
	 */
	public void setSize(final int x, final int y)
	{
		this.size[0] = x;
		this.size[1] = y;

		// Points for the arrow heads at the end of each axis line: the first set sits at height y,
		// the second at width x, each 10 pixels past the end.
		this.xpts[0] = -5;
		this.ypts[0] = y;

		this.xpts[1] = 5;
		this.ypts[1] = y;

		this.xpts[2] = 0;
		this.ypts[2] = y + 10;

		this.xpts2[0] = x;
		this.ypts2[0] = -5;

		this.xpts2[1] = x;
		this.ypts2[1] = 5;

		this.xpts2[2] = x + 10;
		this.ypts2[2] = 0;


	}

	/**
	 * Set axis minimum value.
	 * 
	 * @param value
	 *            New value
	 * @param axis
	 *            X or Y axis
	 */
	public void setMin(final double value, final int axis)
	{
		this.min[axis] = value;
	}

	/**
	 * Set axis maximum value.
	 * 
	 * @param value
	 *            New value
	 * @param axis
	 *            X or Y axis.
	 */
	public void setMax(final double value, final int axis)
	{
		this.max[axis] = value;
	}

	/**
	 * Set axis range.
	 * 
	 * @param min
	 *            Range minimum
	 * @param max
	 *            Range maximum
	 * @param axis
	 *            X or Y axis.
	 */
	public void setMinMax(final double min, final double max, final int axis)
	{
		setMin(min, axis);
		setMax(max, axis);
	}

	/**
	 * Set axis value range.
	 * 
	 * @param xMin
	 *            X axis range minimum
	 * @param yMin
	 *            Y axis range minimum
	 * @param xMax
	 *            X axis range maximum
	 * @param yMax
	 *            Y axis range maximum
	 */
	public void setMinMax(final double xMin, final double yMin, final double xMax,
			final double yMax)
	{
		this.min[0] = xMin;
		this.max[0] = xMax;
		this.min[1] = yMin;
		this.max[1] = yMax;

	}

	/**
	 * Enables/disables tic mark drawing.
	 * 
	 * @param draw
	 *            Enabled/disabled.
	 * @param axis
	 *            X or Y axis.
	 */
	public void setDrawTicks(final boolean draw, final int axis)
	{
		this.drawTicks[axis] = draw;
	}

	/**
	 * Returns axis min-value.
	 * 
	 * @return Min-value for axis.
	 */
	public double getMin(final int axis)
	{
		return this.min[axis];
	}

	/**
	 * Returns axis max-value for axis.
	 * 
	 * @return Max-value for axis.
	 */
	public double getMax(final int axis)
	{
		return this.max[axis];
	}

	/**
	 * Set tic count for both axes.
	 * 
	 * @param num
	 *            for x and y axes.
	 */
	public void setTics(final int num)
	{
		setTics(this.min[0], this.max[0], num, 0);
		setTics(this.min[1], this.max[1], num, 1);
	}

	/**
	 * Set tic count for axis.
	 * 
	 * @param num
	 *            Tic count
	 * @param axis
	 *            X or Y axis.
	 */
	public void setTics(final int num, final int axis)
	{
		setTics(this.min[axis], this.max[axis], num, axis);
	}

	/**
	 * Set explicit Tic information.
	 * 
	 * @param start
	 *            Tic start value
	 * @param end
	 *            Tic end value
	 * @param num
	 *            Tic count
	 * @param axis
	 *            X or Y axis
	 */
	public void setTics(final double start, final double end, final int num,
			final int axis)
	{
		// Tic spacing in axis units; num of zero gives an infinite step and a negative num gives a
		// negative array size below.
		final double step = (end - start) / num;
		// Label precision grows as the step shrinks: a step of 0.01 gives log(e/0.01) of about
		// 5.6, so 5 fraction digits, while any step of 1 or more is clamped to 1 digit.
		double log = Math.log(Math.E / step);
		if (log < 1)
		{
			log = (double) 1;
		}
		if (axis == AXIS_X)
		{
			this.xformat.setMaximumFractionDigits(Math.min((int) log, 5));
			// num + 1 entries so both start and end get a tic, e.g. 0..10 with num 5 gives 0, 2,
			// 4, 6, 8, 10.
			this.xTics = new double[num + 1];

			for (int i = 0; i < this.xTics.length; i++)
			{
				final double tic = start + step * i;
				// Each tic is rounded through the label format so stored values match the printed
				// labels; this relies on the '.' decimal separator and zero grouping size set in
				// the constructor.
				this.xTics[i] = Double.parseDouble(this.xformat.format(tic));
			}
		} else
		{
			this.yformat.setMaximumFractionDigits(Math.min((int) log, 5));

			this.yTics = new double[num + 1];
			double val = 0;

			for (int i = 0; i < this.yTics.length; i++)
			{
				final double tic = start + step * i;
				this.yTics[i] = Double.parseDouble(this.yformat.format(tic));
			}
		}
	}

	/**
	 * Sets the tic points manually. User must take care that the tics that are
	 * outside the axis length are never rendered.
	 * 
	 * @param tics
	 *            Tic locations
	 * @param axis
	 *            Axis id.
	 */
	public void setTics(final double[] tics, final int axis)
	{
		if (axis == AXIS_X)
		{
			this.xTics = tics;
		}
		if (axis == AXIS_Y)
		{
			this.yTics = tics;
		}
	}

	/**
	 * Returns axis value for pixel coordinate.
	 * 
	 * @param p
	 *            Pixel location.
	 * @return Axis value for the location.
	 */
	public double getValueForAxisCoordinate(final double p, final int axis)
	{
		double val = 0;

		if (this.logarithmic[axis])
		{

			// Log scale maps pixel p to 10^(p * log10(max) / size), so pixel 0 is always value 1
			// and min is ignored; with max 1000 and size 300, p 150 gives 10^1.5, about 31.6.
			double maxV = Math.log(this.max[axis]);
			maxV /= this.base10;

			double s = p * maxV / this.size[axis];
			s = Math.pow(10, s);
			return s;

		}

		// Linear scale; a size of zero gives an infinite or NaN result.
		val = this.min[axis] + p / this.size[axis]
				* (this.max[axis] - this.min[axis]);
		return val;

	}

	/**
	 * Returns axis value for pixel coordinate.
	 * 
	 * @param p
	 *            Pixel location.
	 * @return Axis value for the location.
	 */
	public double getValueForAxisCoordinate(final int p, final int axis)
	{
		return getValueForAxisCoordinate((double) p, axis);
	}

	/**
	 * Returns pixel coordinate axis location for value.
	 * 
	 * @param value
	 *            Axis value.
	 * @param axis
	 *            X or Y axis.
	 * @return Pixel coordinate for value on the axis.
	 */
	public double getAxisCoordinateForValue(final double value, final int axis)
	{
		if (this.logarithmic[axis])
		{
			// Non-positive values have no logarithm, so they are placed at pixel 0.
			if (value <= 0)
			{
				// illegal value for logarithmic axis;
				return 0;

			}
			double v = Math.log(value);
			v /= this.base10;

			double maxV = Math.log(this.max[axis]);
			maxV /= this.base10;
			// Values below 1 (with max above 1) give a negative fraction and map to negative
			// infinity, which render and Graph treat as off the axis; max of exactly 1 divides by
			// zero.
			final double f = v / maxV;
			if (f < 0)
			{
				return Double.NEGATIVE_INFINITY;
			}
			return f * this.size[axis];

		} else
		{

			// Linear mapping, e.g. min 0, max 10, size 200: value 5 gives 100; equal min and max
			// divide by zero.
			return this.size[axis] / (this.max[axis] - this.min[axis])
					* (value - this.min[axis]);
		}
	}

	/**
	 * Returns pixel coordinate axis location for value.
	 * 
	 * @param value
	 *            Axis value.
	 * @param axis
	 *            X or Y axis.
	 * @return Pixel coordinate for value on the axis.
	 */
	public double getAxisCoordinateForValue(final int value, final int axis)
	{
		return getAxisCoordinateForValue((double) value, axis);
	}

	/**
	 * Set title for axis.
	 * 
	 * @param title
	 *            Axis title.
	 * @param axis
	 *            X or Y axis.
	 */
	public void setTitle(final String title, final int axis)
	{
		this.titles[axis] = title;
	}

	/**
	 * Sets title-font for axis.
	 * 
	 * @param font
	 *            Title label font.
	 * @param axis
	 *            X or Y axis.
	 */
	public void setTitleFont(final Font font, final int axis)
	{
		this.titleFonts[axis] = font;
	}

	/**
	 * Returns title font for axis.
	 * 
	 * @param axis
	 *            Axis id.
	 * @return Font for axis title text.
	 */
	public Font getTitleFont(final int axis)
	{
		return this.titleFonts[axis];
	}

	/**
	 * Returns axis title.
	 * 
	 * @param axis
	 *            X or Y axis
	 * @return Axis title
	 */
	public String getTitle(final int axis)
	{
		return this.titles[axis];
	}

	/**
	 * Sets axis location.
	 * 
	 * @param location
	 *            Axis location
	 */
	public void setLocation(final Point location)
	{
		this.location = location;
	}

	/**
	 * Returns size of the axis in pixels.
	 * 
	 * @return size of the axis in pixels.
	 */
	public int getSize(final int axis)
	{
		return this.size[axis];
	}

	public AffineTransform getAxisScale()
	{
		return AffineTransform.getScaleInstance(this.size[0],
				this.size[1]);
	}

	/** Render axis on given graphics object. */
	public void render(final GraphCanvas c, final Graphics2D g)
	{

		if (this.t == null)
		{
			// Flips y so text drawn inside the flipped graphics is upright again; the caller's
			// graphics appear to use a y-up axis space.
			this.t = AffineTransform.getScaleInstance(1, -1);
		}

		if (this.xt == null)
		{
			// Quarter turn used with t to draw the Y title vertically.
			this.xt = AffineTransform
					.getRotateInstance(-java.lang.Math.PI / 2);
		}


		final Shape clip = g.getClip();

		g.setColor(this.color);

		// draw the two lines
		// get y value for 0:

		double xy = getAxisCoordinateForValue(0, 1);
		double xx = getAxisCoordinateForValue(0, 0);

		// The Y axis sits at x value 0 clamped into the plot; if clamping moved it, the origin
		// label shows the edge value instead of "0".
		final double oxx = xx;
		xx = Math.max(0, xx);
		xx = Math.min(xx, this.size[0]);

		// if the X-axis has been clipped set xVisible to false
		boolean xVisible = true;
		if (xx != oxx)
		{
			xVisible = false;
		}

		// draw Y-axis
		g.drawLine((int) xx, 0, (int) xx, this.size[1]);


		// draw X-axis
		if (xy == Double.NEGATIVE_INFINITY)
		{
			xy = 0;
		} else if (xy == Double.POSITIVE_INFINITY)
		{
			xy = this.size[1];
		}

		final double oxy = xy;
		xy = Math.max(0, xy);
		xy = Math.min(xy, this.size[1]);

		// if the Y-axis has been clipped set yVisible to false
		boolean yVisible = true;
		if (xy != oxy)
		{
			yVisible = false;
		}


		// On a log Y axis the X axis is drawn at value 1, which is always pixel 0, since value 0
		// has no position there.
		if (this.logarithmic[1])
		{
			xy = getAxisCoordinateForValue(1, 1);
		}

		g.drawLine(0, (int) xy, this.size[0], (int) xy);

		double x = 0, y = 0;

		// draw x-axis stuff.

		g.setFont(this.ticFonts[0]);


		if (this.xTics != null && this.drawTicks[0])
		{
			// draw xtics even the origin is not visible
			int w = SwingUtilities.computeStringWidth(g.getFontMetrics(), "0") / 2;
			int h = g.getFontMetrics().getHeight() / 2;
			double ww = w;
			if (xVisible)
			{
				// origin is visible
				g.drawString("0", (int) xx + 3, (int) xy - h);
			} else
			{
				// origin not visible need to draw -xx or xx depending on
				// location
				final String strx = this.xformat.format(getValueForAxisCoordinate(
						xx, 0));
				w = -SwingUtilities.computeStringWidth(g.getFontMetrics(), strx) / 2;
				ww = Math.abs(w);
				h = g.getFontMetrics().getHeight();
				final AffineTransform temp = g.getTransform();
				// Labels are drawn in flipped space, so y is negated and offset by the font height
				// to sit below the axis.
				g.transform(this.t);
				g.drawString(strx, (int) xx - w - 5, -(int) xy + h);
				g.setTransform(temp);

			}
			for (int i = 0; i < this.xTics.length; i++)
			{
				x = getAxisCoordinateForValue(this.xTics[i], 0);
				// Tics outside min..max or at infinite or NaN positions are skipped, which also
				// covers tics set by hand.
				if (this.xTics[i] >= this.min[0]
						&& this.xTics[i] <= this.max[0] && !isNaN(x))
				{

					final String fstr = this.xformat.format(this.xTics[i]);

					w = SwingUtilities.computeStringWidth(g.getFontMetrics(),
							fstr) / 2;

					// don't draw the strings if they are on the origin

					if (Math.abs(x - xx) > ww * 2 + w * 2 + 5)
					{
						g.drawLine((int) x, (int) xy, (int) x, (int) xy - 5);

						final AffineTransform temp = g.getTransform();
						g.transform(this.t);

						w = SwingUtilities.computeStringWidth(g.getFontMetrics(),
								fstr) / 2;
						h = g.getFontMetrics().getHeight();
						g.drawString(fstr, (int) x - w, -(int) xy + h);

						g.setTransform(temp);

					}
				}
			}
		}

		// Restores the clip read at the start; g.getClip returns a copy, so changes made while
		// drawing do not carry over.
		g.setClip(clip);
		g.setFont(this.ticFonts[1]);

		if (this.yTics != null && this.drawTicks[1])
		{
			// draw YTics even if x-Axis is not visible
			int w = SwingUtilities.computeStringWidth(g.getFontMetrics(), "0") + 5;
			int h = g.getFontMetrics().getHeight() / 2;

			if (yVisible)
			{
				g.drawString("0", (int) xx - w, (int) xy + h + 5);
			} else
			{
				final String stry = this.yformat.format(getValueForAxisCoordinate(
						xy, 1));
				w = SwingUtilities.computeStringWidth(g.getFontMetrics(), stry) + 5;
				h = g.getFontMetrics().getHeight() / 4;
				final AffineTransform temp = g.getTransform();
				g.transform(this.t);
				g.drawString(stry, (int) xx - w, -(int) xy - h);
				g.setTransform(temp);

			}

			for (int i = 0; i < this.yTics.length; i++)
			{
				y = getAxisCoordinateForValue(this.yTics[i], 1);
				if (this.yTics[i] >= this.min[1]
						&& this.yTics[i] <= this.max[1] && !isNaN(y))
				{
					// Y tics within 25 pixels of the X axis are skipped so they don't collide with
					// the origin label.
					if (Math.abs(y - xy) > 25)
					{ // skip tics too close to the origin
						g.drawLine((int) xx, (int) y, (int) xx - 5, (int) y);

						final AffineTransform temp = g.getTransform();
						g.transform(this.t);
						final String fstr = this.yformat.format(this.yTics[i]);
						w = SwingUtilities.computeStringWidth(g.getFontMetrics(),
								fstr) + 5;
						h = g.getFontMetrics().getHeight() / 4;
						g.drawString(fstr, (int) xx - w, -(int) y + h);

						g.setTransform(temp);
					}
				}
			}
		}

		g.setClip(clip);
		g.setFont(this.titleFonts[0]);

		// side effect is that the transform is modified.. need to restore it
		// after this.


		AffineTransform temp = g.getTransform();

		g.transform(this.t);
		int w = SwingUtilities.computeStringWidth(g.getFontMetrics(),
				this.titles[0]) / 2;
		int h = g.getFontMetrics().getHeight();
		// X title centred under the axis, two text lines below it in flipped space.
		g.drawString(this.titles[0], this.size[0] / 2 - w, 2 * h);

		g.setTransform(temp);

		temp = g.getTransform();


		g.setFont(this.titleFonts[1]);
		g.transform(this.t);
		g.transform(this.xt);

		// after transforms:
		w = SwingUtilities.computeStringWidth(g.getFontMetrics(), this.titles[1]) / 2;
		h = g.getFontMetrics().getHeight();

		// After the flip and quarter turn the text runs along the Y axis, so size[1] centres it
		// and -2h moves it left of the axis.
		g.drawString(this.titles[1], this.size[1] / 2 - w, -2 * h);

		g.setTransform(temp);
	}

	public boolean isNaN(final double d)
	{
		// Returns true for infinities as well as NaN, so one check rejects every unplottable
		// position.
		return Double.isInfinite(d) || Double.isNaN(d);
	}

	/** Set axis DecimalFormat. */
	public void setDecimalFormat(final DecimalFormat format, final int axis)
	{
		if (axis == AXIS_X)
		{
			this.xformat = format;
		} else
		{
			this.yformat = format;
		}
	}

	// Return axis shape.
	public Shape getShape()
	{
		final GeneralPath path = new GeneralPath();
		path.moveTo(0, 0);
		path.lineTo(this.size[0], 0);
		path.moveTo(0, 0);
		path.lineTo(0, this.size[1]);
		return path;
	}

}
