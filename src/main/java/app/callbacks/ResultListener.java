/*
 * Callback contract with a completion signal and a string result.
 */
package app.callbacks;

public interface ResultListener {
    void onComplete();
    void onResult(String result);
}
