/*
 * Two untyped lists and three methods whose bodies are empty.
 */
package gov.lorvorio.visualization.polygonal;

import java.util.List;

public class Polygon {

	List points;
	List pointDatas;
	
	public void setPoints() {
	
	}
	
	public void getPoints() {
	
	}
	
	public void setPointData(int index) {
	
	}
	
}
