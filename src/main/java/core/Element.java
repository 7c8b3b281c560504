package core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Class representing an element, with the attendand physical constants.
 * It also has a table of names, elements and weights.
 * This table is used to generate real elements from the
 * standard nomenclature in fitting files.
 */
public class Element {
	private Integer Z, A;
	private Float density;
	private List energy = new ArrayList();
	private List attenuation = new ArrayList();
	private String name;    // Name of the element, as Hydrogen, Sulphur, etc.
	private float coefficents[] = new float[9]; // Absorption coefficents.
	static String names[];
	static float weights[];
	static String abbreviations[];
	static float densities[];

	static {
		try {
			BufferedReader in = new BufferedReader(new FileReader("./lib/Elements.dat"));
			String line;
			String[] tokens;
			int ind = 0;
			names = new String[96];
			abbreviations = new String[96];
			weights = new float[96];
			densities = new float[96];
			while ((line = in.readLine()) != null) {
				tokens = line.split("\\s+");

				if (ind < names.length) {
					abbreviations[ind] = tokens[1];
					weights[ind] = Float.parseFloat(tokens[3]);
					names[ind] = tokens[2];
					if (!tokens[4].equals("?")) {
						densities[ind] = Float.parseFloat(tokens[4]);
					}
					ind++;
				}
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		if (name == null)
			name = determineName(Z);
		return name;
	}

	public List getEnergyList() {
		return energy;
	}

	public List getAttenuationList() {
		return attenuation;
	}

	public void setZ(Integer z) {
		this.Z = z;
		if (name == null) {
			setName(determineName(Z));
		}
	}

	public void setA(Integer a) {
		A = a;
	}

	public Integer getZ() {
		return Z;
	}

	/**
	 * Adds the attenuation coefficent for a given energy
	 * to the lists of energy-coefficent pairs.
	**/
	public void addAttenuationForEnergy(Float energy, Float attenuation) {
		this.energy.add(energy);
		this.attenuation.add(attenuation);
	}

	public String toString() {
		return name;
	}

	/**
	 * Counts as an isotope when the set mass number differs from the rounded table weight. A is
	 * cleared for a moment so that getA() reads the table.
	 */
	public boolean isIsotope() {
		if (A == null) return false;
		Integer t = A;
		A = null;

		float f = getA();
		A = t;
		return t !=Math.round(f);
	}

	/**
	 * Sets absorption coefficent for element.
	**/
	public void setCoefficent(int index, float value) {
		coefficents[index] = value;
	}

	/**
	 * Retrieves absorption coefficent for element.
	**/
	public float getCoefficent(int index) {
		return coefficents[index];
	}

	/**
	 * Returns mass of element.
	 */
	public float getA() {
		// Any Z below 1, including -1 to -4, returns 0 here, because the first z < 1 check runs
		// before the others.
		if (A != null) return A;
		int z = Z;
		if (z < 1) return 0;
		if (z == -1) return -1;
		if (z == -2) return -2;
		if (z == -3) return -3;
		if (z == -4) return -4;
		if (z < 1) return 0;
		return weights[z - 1];
	}

	/**
	 * Determines real element from the internal list,
	 * based on a proton number (atomic number).
	 * @return the name of the element.
	 */
	public static String determineName(Integer Z) {
		// The negative Z values -1 to -4 name oxides, and -1 and -3 both give UO2. Other values
		// below 1 give "Unknown".
		int z = Z;
		if (z == -1)
			return "UO2";
		if (z == -2)
			return "ThO2";
		if (z == -3)
			return "UO2";
		if (z == -4)
			return "U3O8";
		if (z < 1) return "Unknown";
		return names[z - 1];
	}

	public String getAbbreviation() {
		return determineAbbreviation(Z);
	}

	/**
	 * Determines the abbreviation of an element from
	 * the internal table.
	 */
	public static String determineAbbreviation(Integer Z) {
		int z = Z;
		if (z == -1)
			return "UO2";
		if (z == -2)
			return "ThO2";
		if (z == -3)
			return "UO2";
		if (z == -4)
			return "U3O8";
		if (z < 1) return "n/a";
		return abbreviations[z - 1];
	}

	public double getDensity() {
		// Without an explicit density the table is used, which assumes a Z from 1 to 96.
		if (density == null)
			return densities[Z -1];
		return density.floatValue();
	}

	public void setDensity(double density) {
		this.density  = new Float((float)density);
	}
}
