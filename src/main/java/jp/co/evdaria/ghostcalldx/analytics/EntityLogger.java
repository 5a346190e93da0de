/*
 * Holds one logged span: an id, a log type, a language type, start and end strings and, for
 * situation spans, a character name. Setters return this so construction and setting can be
 * chained, as AppLogger does with setIdentifiedChara.
 */
package jp.co.evdaria.ghostcalldx.analytics;

public class EntityLogger {
    /**
     * AppLogger.createTempLog compares this to decide whether a call extends the span or replaces
     * it.
     */
    private long logId;
    private int logType;
    private int langType;
    private String startLog;
    private String endLog;
    private String identifiedChara;

    public EntityLogger() {}

    public EntityLogger(long logId, int logType, int langType, String startLog, String endLog) {
        this.logId = logId;
        this.logType = logType;
        this.langType = langType;
        this.startLog = startLog;
        this.endLog = endLog;
    }

    public EntityLogger setLogId(long logId) {
        this.logId = logId;

        return this;
    }

    public EntityLogger setLogType(int logType) {
        this.logType = logType;

        return this;
    }

    public EntityLogger setLangType(int langType) {
        this.langType = langType;

        return this;
    }

    public EntityLogger setStartLog(String startLog) {
        this.startLog = startLog;

        return this;
    }

    public EntityLogger setEndLog(String endLog) {
        this.endLog = endLog;

        return this;
    }

    public EntityLogger setIdentifiedChara(String identifiedChara) {
        this.identifiedChara = identifiedChara;

        return this;
    }

    public long getLogId() {
        return this.logId;
    }

    public int getLogType() {
        return logType;
    }

    public int getLangType() {
        return this.langType;
    }

    public String getStartLog() {
        return this.startLog;
    }

    public String getEndLog() {
        return this.endLog;
    }

    public String getIdentifiedChara() {
        return identifiedChara;
    }
}
