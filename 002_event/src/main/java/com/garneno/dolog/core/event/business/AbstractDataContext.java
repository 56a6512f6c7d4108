/*
 * Base for named data contexts; each subclass fixes its name at construction and renders itself as
 * a string through generateString.
 */
package com.garneno.dolog.core.event.business;

public abstract class AbstractDataContext {

    private final String name;


    public AbstractDataContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 构建结果
     * 不同的DataContext有不同的输出
     */
    public abstract String generateString();

}
