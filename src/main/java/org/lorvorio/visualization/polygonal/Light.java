/*
 * Declares a Light type with no fields or methods.
 */
package org.lorvorio.visualization.polygonal;

public class Light {
}
