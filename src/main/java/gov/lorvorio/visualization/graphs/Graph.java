package gov.lorvorio.visualization.graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * abstract graph class
 */
public abstract class Graph implements Serializable
{
	/** graph title used also as a name */
	private String	title;

	/** current title font */
	private Font	titleFont;

	/** label text for X-axis */
	private String	xAxisTitle;
	/** Font for X-axis title */
	private Font	xAxisTitleFont;
	/** Label text for Y-axis */
	private String	yAxisTitle;
	/** Font for Y-axis title */
	private Font	yAxisTitleFont;

	/** Plotting style */
	private int		type;

	/** graph color */
	protected Color	color		= Color.black;
	/** fill color */
	protected Color	fillColor	= null;

	/** Counter used for default graph titles */
	private static int	num;
	protected static Stroke	stroke;
	protected float		strokeWidth			= 1;

	/**
	 * indicates whether the graph uses auto x-scaling or if the minData and
	 * maxData values are used instead
	 */
	private boolean		autoScaleXAxis		= false;
	private boolean		autoScaleYaxis		= false;

	/** enable/disable fill/gradient */
	protected boolean	fill				= false;

	double				aspectRatio;

	private double		offset				= Double.NaN, scale = Double.NaN;

	protected double	range[];

	protected double	xAxisMax;

	protected double	xAxisMin;

	protected double	yAxisMax;

	protected double	yAxisMin;
	protected boolean	drawDataPoints		= false;


	/**
	 * Construct a default graph
	 */
	public Graph()
	{

		// The shared counter gives default titles Graph 0, Graph 1 and so on; it is not
		// synchronized.
		this.title = "Graph " + num++;

		// The stroke is static, so each new graph or setStrokeWidth call replaces it for every
		// graph; render builds its own stroke from strokeWidth.
		stroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_BEVEL);

	}

	/**
	 * Sets the stroke width for the graph lines
	 * 
	 * @param w
	 */
	public void setStrokeWidth(final float w)
	{

		stroke = new BasicStroke(w);
		this.strokeWidth = w;

	}

	public float getStrokeWidth()
	{
		return this.strokeWidth;
	}

	public void setStrokeStyle()
	{
		}

	/**
	 * Enables/disables points in the graph lines.
	 * 
	 * @param enabled
	 *            Data points enabled if true
	 */
	public void setDrawDataPoints(final boolean enabled)
	{
		this.drawDataPoints = enabled;
	}

	/**
	 * enable disable filling.
	 */
	public void setFilled(final boolean enabled)
	{
		this.fill = enabled;
	}

	/**
	 * Returns whether the graph is filled.
	 * 
	 * @return true if the graph is filled.
	 */
	public boolean isFilled()
	{

		return this.fill;
	}

	/**
	 * Sets graph title.
	 */
	public void setTitle(final String title)
	{

		this.title = title;
	}

	/**
	 * Returns the title of the graph.
	 * 
	 * @return graph title.
	 */
	public String getTitle()
	{

		return this.title;
	}

	/** Set X axis title. */
	public void setXAxisTitle(final String string)
	{

		this.xAxisTitle = string;
	}

	public double getXmax()
	{
		return this.xAxisMax;
	}

	public double getXmin()
	{
		return this.xAxisMin;
	}

	public double getYmax()
	{
		return this.yAxisMax;
	}

	public double getYmin()
	{
		return this.yAxisMin;
	}

	public void setRange(final double[] range)
	{

		this.range = range;
	}

	double	max	= 0, min = 0;

	private void bounds(final double[] data)
	{
		// Starts from the extreme opposite values so the first element always replaces both; on
		// empty data max stays -MAX_VALUE and min MAX_VALUE.
		this.max = -Double.MAX_VALUE;
		this.min = Double.MAX_VALUE;

		for (int i = 0; i < data.length; i++)
		{
			if (data[i] > this.max)
			{
				this.max = data[i];
			}
			if (data[i] < this.min)
			{
				this.min = data[i];
			}
		}

	}

	/* Calculate graph value for function value */
	public abstract double eval(final double x);

	/* Set Y-axis title */
	public void setYAxisTitle(final String string)
	{

		this.yAxisTitle = string;
	}

	/** Sets X-axis title's font */
	public void setXAxisTitleFont(final Font font)
	{

		this.xAxisTitleFont = font;
	}

	/** Sets Y-axis title font */
	public void setYAxisTitleFont(final Font font)
	{

		this.yAxisTitleFont = font;
	}

	/** Returns graph color */
	public Color getColor()
	{

		return this.color;
	}

	/** Sets graph color to color */
	public void setColor(final Color c)
	{

		this.color = c;
	}

	/** Returns graph fill color */
	public Color getFillColor()
	{

		return this.fillColor;
	}


	/** Sets graph fill color */
	public void setFillColor(final Color c)
	{

		this.fillColor = c;

	}

	/**
	 * Render graph on given graphics object using given axes l for coordinate
	 * transformation.
	 */
	public void render(final GraphCanvas c, final Graphics2D g, final Axis a)
	{

		final GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		p.reset();
		if (this.fill)
		{
			p.moveTo(0, 0);
		}
		boolean gap = !this.fill;

		final double minx = 0;
		final double miny = 0;
		final double maxx = a.getSize(Axis.AXIS_X);
		final double maxy = a.getSize(Axis.AXIS_Y);


		double x1 = 0, x2 = 0, y1 = 0, y2 = 0;



		// Graphics coordinate alignment algorithm

		int ixc = 0;
		int ixlast = 0;

		int iyc = 0, iyc2 = 0;


		int carryNum = 0;
		boolean carry = false;




		// Walks consecutive range points as segments; range must be set first, and fewer than two
		// points draws only the initial moveTo when filled.
		for (int i = 1; i < this.range.length; i++)
		{
			if (!carry)
			{

				x1 = a.getAxisCoordinateForValue(this.range[i - 1], Axis.AXIS_X);
				y1 = a.getAxisCoordinateForValue(eval(this.range[i - 1]), Axis.AXIS_Y);

			} else
			{

				x1 = a.getAxisCoordinateForValue(this.range[i - 1], Axis.AXIS_X);
				final double yval = eval(this.range[i - 1]);
				// While several samples fall in the same pixel column, iyc2 tracks the highest y
				// and iyc the lowest finite y of that column.
				y1 = Math.max(y1, a.getAxisCoordinateForValue(yval, Axis.AXIS_Y));
				iyc2 = Math.max((int) y1, iyc2);

				y1 = a.getAxisCoordinateForValue(yval, Axis.AXIS_Y);
				if (!Double.isInfinite(y1))
				{
					iyc = Math.min((int) y1, iyc);
				}
			}

			x2 = a.getAxisCoordinateForValue(this.range[i], Axis.AXIS_X);
			y2 = a.getAxisCoordinateForValue(eval(this.range[i]), Axis.AXIS_Y);


			// A segment with one infinite end is pinned to the plot edge so the line still reaches
			// the border; both ends infinite stay infinite.
			if (x1 == Double.POSITIVE_INFINITY && x2 != Double.POSITIVE_INFINITY)
			{
				x1 = maxx;
			} else if (x2 == Double.POSITIVE_INFINITY
					&& x1 != Double.POSITIVE_INFINITY)
			{
				x2 = maxx;
			}
			if (y1 == Double.POSITIVE_INFINITY && y2 != Double.POSITIVE_INFINITY)
			{
				y1 = maxy;
			} else if (y2 == Double.POSITIVE_INFINITY
					&& y1 != Double.POSITIVE_INFINITY)
			{
				y2 = maxy;
			}

			if (x1 == Double.NEGATIVE_INFINITY
					&& x2 != Double.NEGATIVE_INFINITY)
			{
				x1 = minx;
			} else if (x2 == Double.NEGATIVE_INFINITY
					&& x1 != Double.NEGATIVE_INFINITY)
			{
				x2 = minx;
			}
			if (y1 == Double.NEGATIVE_INFINITY
					&& y2 != Double.NEGATIVE_INFINITY)
			{
				y1 = miny;
			} else if (y2 == Double.NEGATIVE_INFINITY
					&& y1 != Double.NEGATIVE_INFINITY)
			{
				y2 = miny;
			}


			// cast to integer
			final int ix1 = (int) x1, ix2 = (int) x2;
			final int iy1 = (int) y1, iy2 = (int) y2;


			// Segments whose start is still infinite are dropped without drawing.
			if (Double.isInfinite(x1) || Double.isInfinite(y1))
			{
				continue;
			}

			// Undefined samples leave a gap in the curve.
			if (Double.isNaN(x1) || Double.isNaN(y1))
			{
				if (carry)
				{
					p.lineTo(ixc, iyc2);
				}
				carry = false;
				gap = true;
				continue;
			}


			// A new pixel column flushes any carried column by drawing to its highest y before
			// continuing, so spikes inside one column are not lost.
			if (ix1 != ix2)
			{

				if (carry)
				{
					p.lineTo(ixc, iyc2);

				}
				carry = false;

				if (gap)
				{
					p.moveTo(ix1, iy1);
				} else
				{
					p.lineTo(ix1, iy1);
				}
				gap = false;

				ixlast = ix1;

			} else
			{

				// reset carried pixels
				if (!carry)
				{
					ixc = ix1;
					iyc = iy1;
					iyc2 = iy1;
					if (gap)
					{
						p.moveTo(ix1, iy1);
					} else
					{
						p.lineTo(ix1, iy1);
					}
					gap = false;
				}
				carry = true;


			}

		}

		if (carry)
		{
			p.lineTo(ixc, iyc2);
		}
		if (this.range.length > 1 && !a.isNaN(x2) && !a.isNaN(y2))
		{
			if (gap)
			{
				p.moveTo((int) x2, (int) y2);
			} else
			{
				p.lineTo((int) x2, (int) y2);
			}
			ixlast = (int) x2;
		}

		final Stroke old = g.getStroke();

		if (this.fill)
		{
			// Closing down to y 0 at the last drawn column lets fill shade between the curve and
			// the axis; the path began at the origin.
			p.lineTo(ixlast, 0);
		}


		g.setColor(this.color);
		g.setStroke(new BasicStroke(this.strokeWidth, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL));

		if (this.fill)
		{
			g.fill(p);
		}
		g.draw(p);
		// Restores the caller's stroke so later drawing is not affected by this graph's width.
		g.setStroke(old);
	}

	/**
	 * returns title of the function.
	 */
	@Override
	public String toString()
	{

		return this.title;
	}

	public double getOffset()
	{
		return this.offset;
	}

	public void setOffset(final double offset)
	{
		this.offset = offset;
	}

	public double getScale()
	{
		return this.scale;
	}

	public void setScale(final double scale)
	{
		this.scale = scale;
	}


}
