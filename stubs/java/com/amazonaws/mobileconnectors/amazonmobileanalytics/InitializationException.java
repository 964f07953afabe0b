// Stand-in for AWS Mobile Analytics (no AWS service here): thrown when the manager can't start.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
