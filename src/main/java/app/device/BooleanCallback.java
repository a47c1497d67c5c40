/*
 * Callback interface that hands one boolean result to onResult.
 */
package app.device;

public interface BooleanCallback {
	void onResult(boolean result);
}
