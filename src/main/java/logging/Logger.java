package logging;

/**
 * A sink for log lines. LogManager holds the application's sink; Logger.tag gives a writer that
 * prefixes its lines with a tag and sends them there.
 */
public interface Logger {

    void log(String message);

    static Logger tag(String tag) {
        return message -> LogManager.log(tag, message);
    }
}
