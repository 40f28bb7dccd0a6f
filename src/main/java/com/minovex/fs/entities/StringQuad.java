/*
 * Mutable holder for four strings named first to fourth. The constructor sets every slot to an
 * empty string, so a fresh instance returns empty text rather than null until a setter stores
 * null.
 */
package com.minovex.fs.entities;

public class StringQuad {
    private String first;

    public void setSecond(String second) {
        this.second = second;
    }

    private String second;

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    private String third;
    private String fourth;

    public StringQuad() {
        super();
        first="";
        second="";
        third="";
        fourth="";
    }


    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }


}
