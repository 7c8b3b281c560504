/*
 * Declares an empty class with no fields or methods.
 */
package gov.lorvorio.visualization.polygonal;

public class Light {
}
