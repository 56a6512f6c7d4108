package com.garneno.dolog.core.event.structure;

import java.util.Map;

/**
 * 系统操作日志摘要
 */
public class EventSummary {


    /**
     * 摘要字段
     * 一级key 为实体简称
     * 二级key 为实体id 例子
     * new HashMap<>(){{
     *     put("user",new HashMap<>(){{
     *         put("userId","100");
     *         ....
     *     }});
     * }}
     */
    private Map<String, Map<String,String>> summaryField;

    public Map<String, Map<String, String>> getSummaryField() {
        return summaryField;
    }

    public void setSummaryField(Map<String, Map<String, String>> summaryField) {
        this.summaryField = summaryField;
    }
}
