/*
 * Declares the one callback through which a result is handed back; it returns nothing, so the
 * sender learns nothing of how the result was handled.
 */
package unnamed;

/**
 * Callback for one result. The result is untyped, so receivers must cast it.
 */
public interface ResultListener {
	public void onResult(Object res);
}
