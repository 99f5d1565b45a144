package com.dravaria.crypto;

/**
 * Texts of the gesture and fingerprint lock screens.
 */
public final class Messages {

    private static final Messages INSTANCE = new Messages();

    private Messages() {
    }

    public static Messages getInstance() {
        return INSTANCE;
    }

    public String fingerprintPrompt() {
        return "Verify your fingerprint";
    }

    public String gesturePrompt() {
        return "Draw your unlock pattern";
    }

    public String helpText() {
        return "Forgot the pattern?";
    }

    public String attemptsPrefix() {
        return "Wrong pattern, ";
    }

    public String attemptsSuffix() {
        return " attempts left";
    }

    public String noAttemptsLeft() {
        return "No attempts left, please wait";
    }

    public String secondsSuffix() {
        return " s until you can try again";
    }

    public String unavailableMessage() {
        return "Fingerprint is not available on this device";
    }

    public String notEnrolledMessage() {
        return "No fingerprint is enrolled";
    }

    public String notSecureMessage() {
        return "Set a screen lock to use the fingerprint";
    }

    public String failedMessage() {
        return "Fingerprint not recognized";
    }

    public String succeededMessage() {
        return "Fingerprint recognized";
    }
}
