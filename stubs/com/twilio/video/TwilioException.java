// Stand-in for Twilio Video's TwilioException: an error code, message and explanation.
package com.twilio.video;

public class TwilioException extends Exception {
    final int code;
    final String explanation;

    public TwilioException(int code, String message, String explanation) {
        super(message);
        this.code = code;
        this.explanation = explanation;
    }

    public int getCode() { return code; }
    public String getExplanation() { return explanation; }
}
