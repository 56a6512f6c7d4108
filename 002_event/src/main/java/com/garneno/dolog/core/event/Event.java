/*
 * Assembles one log event from three sub-builders for relation, flow and result, plus a
 * caller-supplied Data payload and a new Info. Callers get each sub-builder from Event.Builder,
 * set its values fluently, then call build(data), which copies the builders' current values into
 * new Relation, Flow and Result objects. Event has no setters, so build is the only place its
 * fields are filled.
 */
package com.garneno.dolog.core.event;

import com.garneno.dolog.core.event.structure.Data;
import com.garneno.dolog.core.event.structure.Flow;
import com.garneno.dolog.core.event.structure.Info;
import com.garneno.dolog.core.event.structure.Relation;
import com.garneno.dolog.core.event.structure.Result;

public class Event {

    private Relation relation;

    private Flow flow;

    private Info info;

    private Data data;

    private Result result;



    public Relation getRelation() {
        return relation;
    }

    public Flow getFlow() {
        return flow;
    }

    public Info getInfo() {
        return info;
    }

    public Data getData() {
        return data;
    }

    public Result getResult() {
        return result;
    }


    @Override
    public String toString() {
        // Only relation and flow appear in the text; info, data and result are left out.
        return "Event{" +
                "relation=" + relation.toString() +
                ", flow=" + flow.toString() +
                '}';
    }


    public static class Builder {

        private final Relation.Builder relationBuilder;

        private final Flow.Builder flowBuilder;


        private final Result.Builder resultBuilder;

        public Builder() {
            relationBuilder = new Relation.Builder();
            flowBuilder = new Flow.Builder();
            resultBuilder = new Result.Builder();
        }

        public Relation.Builder getRelationBuilder() {
            return relationBuilder;
        }

        public Flow.Builder getFlowBuilder() {
            return flowBuilder;
        }

        public Result.Builder getResultBuilder() {
            return resultBuilder;
        }

        /**
         * Each call makes new Relation, Flow and Result objects from the builders' current values,
         * so one Builder can produce several events; data is stored exactly as passed.
         */
        public Event build(Data data) {
            Event event = new Event();
            event.relation = relationBuilder.build();
            event.flow = flowBuilder.build();
            event.result = resultBuilder.build();
            event.info = new Info();
            event.data = data;
            return event;
        }

    }
}
