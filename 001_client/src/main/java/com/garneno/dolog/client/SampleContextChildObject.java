/*
 * Plain holder of a String and an int, which SampleContextCreator fills with random values as
 * nested test data.
 */
package com.garneno.dolog.client;

public class SampleContextChildObject {

    private String cf1;
    private int cf2;

    public String getCf1() {
        return cf1;
    }

    public void setCf1(String cf1) {
        this.cf1 = cf1;
    }

    public int getCf2() {
        return cf2;
    }

    public void setCf2(int cf2) {
        this.cf2 = cf2;
    }
}
