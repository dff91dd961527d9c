/*
 * Stand-in for OtpTextView (in.aabhasjindal.otptextview), which no registry serves: the listener
 * that OtpTextView tells about typing and about a complete code.
 */
package in.aabhasjindal.otptextview;

public interface OTPListener {

    /** Called on every change of the entered code. */
    void onInteractionListener();

    /** Called with the code once all of its digits are entered. */
    void onOTPComplete(String otp);
}
