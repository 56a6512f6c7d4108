/*
 * Serializable form of one event in the posted array. fastjson takes the keys relation, flow,
 * info, result and data from the getters, and those keys are what the tests read back.
 */
package com.garneno.dolog.core.event.dto;

import com.garneno.dolog.core.event.structure.Flow;
import com.garneno.dolog.core.event.structure.Info;
import com.garneno.dolog.core.event.structure.Relation;
import com.garneno.dolog.core.event.structure.Result;

import java.io.Serializable;

/**
 * An event as sent to the collect server.
 */
public class EventDTO implements Serializable {

    /**
     * Relation, Flow, Info and Result are carried as they are. Only data changes shape for
     * sending, as DataDTO with its context already rendered.
     */
    private Relation relation;

    private Flow flow;

    private Info info;

    private Result result;

    private DataDTO data;

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public Flow getFlow() {
        return flow;
    }

    public void setFlow(Flow flow) {
        this.flow = flow;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }
}
