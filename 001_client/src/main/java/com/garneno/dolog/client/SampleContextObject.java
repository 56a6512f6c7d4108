/*
 * Plain data object used as sample context content. It holds a String, one nested child object, a
 * list of strings, a list of child objects, and a map from string keys to child objects.
 * SampleContextCreator sets all of them through setters that do no checks.
 */
package com.garneno.dolog.client;

import java.util.List;
import java.util.Map;

public class SampleContextObject {

    private String f1;
    private SampleContextChildObject f2;
    private List<String> f3;
    private List<SampleContextChildObject> f4;
    private Map<String, SampleContextChildObject> f5;

    public String getF1() {
        return f1;
    }

    public void setF1(String f1) {
        this.f1 = f1;
    }

    public SampleContextChildObject getF2() {
        return f2;
    }

    public void setF2(SampleContextChildObject f2) {
        this.f2 = f2;
    }

    public List<String> getF3() {
        return f3;
    }

    public void setF3(List<String> f3) {
        this.f3 = f3;
    }

    public List<SampleContextChildObject> getF4() {
        return f4;
    }

    public void setF4(List<SampleContextChildObject> f4) {
        this.f4 = f4;
    }

    public Map<String, SampleContextChildObject> getF5() {
        return f5;
    }

    public void setF5(Map<String, SampleContextChildObject> f5) {
        this.f5 = f5;
    }
}
