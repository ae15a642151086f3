package kd.bos.logging;

import org.slf4j.Logger;

/**
 * Stand-in for the host platform's log, written from this project's calls. Hands each line on to
 * SLF4J, which fills the {} placeholders and prints a trailing exception.
 */
public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
