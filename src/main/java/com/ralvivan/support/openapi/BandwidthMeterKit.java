package com.ralvivan.support.openapi;

/**
 * The figures of a bandwidth run, in bytes per second, handed to the notifier as obj: the rate
 * of the last interval, the average over the whole run, the highest rate seen and the evaluation
 * (the best average over the evaluation window). -1 means not measured yet.
 */
public class BandwidthMeterKit {
	private float current = -1;
	private float average = -1;
	private float maximum = -1;
	private float evaluation = -1;

	public void reset() {
		current = -1;
		average = -1;
		maximum = -1;
		evaluation = -1;
	}

	/**
	 * At the end of a run: a run too short to fill the evaluation window is evaluated by its
	 * average.
	 */
	public void recheckEva() {
		if (evaluation < 0) {
			evaluation = average;
		}
	}

	public float getCurrent() {
		return current;
	}

	public void setCurrent(float current) {
		this.current = current;
	}

	public float getAverage() {
		return average;
	}

	public void setAverage(float average) {
		this.average = average;
	}

	public float getMaximum() {
		return maximum;
	}

	public void setMaximum(float maximum) {
		this.maximum = maximum;
	}

	public float getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(float evaluation) {
		this.evaluation = evaluation;
	}
}
