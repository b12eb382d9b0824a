package app.choice;

/**
 * An error a screen hands to the activity (message code 102), which shows it as "C=source M=message".
 */
public class ErrorReport {
    public final String source;
    public final String message;

    public ErrorReport(String source, String message) {
        this.source = source;
        this.message = message;
    }
}
