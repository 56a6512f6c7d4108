package com.garneno.dolog.core.event.business;

import com.alibaba.fastjson.JSON;

/**
 * 通用对象日志: one object, or a list of them, output as JSON
 */
public class CommonObjectContext extends AbstractDataContext {

    private final Object object;

    public CommonObjectContext(Object object) {
        // "common-object" becomes the contextType that the collect server sees.
        super("common-object");
        this.object = object;
    }

    @Override
    public String generateString() {
        // A list gives JSON array text, for example "[1,2]".
        return JSON.toJSONString(object);
    }
}
