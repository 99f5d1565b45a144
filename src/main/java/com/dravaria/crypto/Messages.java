package com.dravaria.crypto;

/**
 * Texts of the gesture and fingerprint lock screens. The SDK hides its texts (its literals are
 * blanked in this tree), so each one is blank here too.
 */
public final class Messages {

    /**
     * One shared instance, created when the class loads.
     */
    private static final Messages INSTANCE = new Messages();

    private Messages() {
    }

    public static Messages getInstance() {
        return INSTANCE;
    }

    /**
     * Every text is "", so composed texts keep only their dynamic parts: attemptsPrefix() + 3 +
     * attemptsSuffix() gives "3".
     */
    public String fingerprintPrompt() {
        return "";
    }

    public String gesturePrompt() {
        return "";
    }

    public String helpText() {
        return "";
    }

    public String attemptsPrefix() {
        return "";
    }

    public String attemptsSuffix() {
        return "";
    }

    public String noAttemptsLeft() {
        return "";
    }

    public String secondsSuffix() {
        return "";
    }

    public String unavailableMessage() {
        return "";
    }

    public String notEnrolledMessage() {
        return "";
    }

    public String notSecureMessage() {
        return "";
    }

    public String failedMessage() {
        return "";
    }

    public String succeededMessage() {
        return "";
    }
}
