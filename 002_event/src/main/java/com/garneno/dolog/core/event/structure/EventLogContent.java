/*
 * Plain holder for one log record: the affected row id, a request URL, method parameters keyed by
 * arbitrary objects, and a response object; all fields start null and are set independently.
 */
package com.garneno.dolog.core.event.structure;

import java.util.Map;

/**
 * 日志记录内容
 **/
public class EventLogContent {

    private String rowDataId;
    private String requestURL;
    private Map<Object, Object> methodParams;
    private Object resp;


    public String getRowDataId() {
        return rowDataId;
    }

    public void setRowDataId(String rowDataId) {
        this.rowDataId = rowDataId;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public Map<Object, Object> getMethodParams() {
        return methodParams;
    }

    public void setMethodParams(Map<Object, Object> methodParams) {
        this.methodParams = methodParams;
    }

    public Object getResp() {
        return resp;
    }

    public void setResp(Object resp) {
        this.resp = resp;
    }
}
