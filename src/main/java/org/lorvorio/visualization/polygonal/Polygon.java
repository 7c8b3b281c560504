/*
 * Holds two raw lists, points and pointDatas; each method body is empty.
 */
package org.lorvorio.visualization.polygonal;

import java.util.List;

public class Polygon {

	List points, pointDatas;
	
	public void setPoints() {
	}

	public void getPoints() {
		
	}

	public void setPointData(int ind) {
	}

}
