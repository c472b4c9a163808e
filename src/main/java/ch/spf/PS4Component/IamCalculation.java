/*
 * Contract for collector components: computeIam maps an array of incidence angles to one float,
 * and other getters expose the IAM diffuse value, collector type, a test-norm flag and released
 * energy and radiation display properties.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Project.Property.DisplayProperty;

public interface IamCalculation {
	public float getIAMDiffuse();

	public float getCollectorType();

	public boolean isTestNormEn();

	public float computeIam(float incidenceAngles[]);

	public DisplayProperty getReleasedEnergy();

	public DisplayProperty getRadiationOntoCollector();

	public DisplayProperty getBeamOntoCollector();

	public DisplayProperty getDiffusOntoCollector();
}
