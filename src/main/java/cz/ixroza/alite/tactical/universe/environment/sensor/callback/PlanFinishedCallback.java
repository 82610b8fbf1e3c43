/*
 * Declares one no-argument notification method, planFinished, that returns nothing.
 */
package cz.ixroza.alite.tactical.universe.environment.sensor.callback;

public interface PlanFinishedCallback {

	public void planFinished();
}
