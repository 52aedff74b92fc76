// Stand-in for Twilio Video's Participant: what local and remote participants share.
package com.twilio.video;

public interface Participant {
    String getIdentity();
    String getSid();
}
