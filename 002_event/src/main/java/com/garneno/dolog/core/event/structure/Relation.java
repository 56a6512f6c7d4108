/*
 * Links an event into a chain through its own id, the id of its parent event and a trace id. The
 * nested Builder gathers the three values with chained setters, and build() hands them to the
 * three-argument constructor, so each build returns a new Relation while the builder keeps its
 * values for reuse. Nothing here generates or checks ids, and any of them may stay null.
 */
package com.garneno.dolog.core.event.structure;

/**
 * 事件关联信息
 *
 */
public class Relation {


    /**
     * 事件 ID
     */
    private String eventId;


    /**
     * 父事件 ID
     */
    private String parentEventId;


    /**
     * 流的ID
     */
    private String traceId;



    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getParentEventId() {
        return parentEventId;
    }

    public void setParentEventId(String parentEventId) {
        this.parentEventId = parentEventId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Relation() {
    }

    public Relation(String eventId, String parentEventId, String traceId) {
        this.eventId = eventId;
        this.parentEventId = parentEventId;
        this.traceId = traceId;
    }

    /**
     * Null ids print inside quotes, for example parentEventId='null' for an event built without a
     * parent id.
     */
    @Override
    public String toString() {
        return "Relation{" +
                "eventId='" + eventId + '\'' +
                ", parentEventId='" + parentEventId + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }

    public static class Builder {

        private String eventId;

        private String parentEventId;


        private String traceId;

        public Builder() {}

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder parentEventId(String parentEventId) {
            this.parentEventId = parentEventId;
            return this;
        }

        public Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Relation build() {
            return new Relation(eventId, parentEventId, traceId);
        }
    }
}
