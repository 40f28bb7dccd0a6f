package com.minovex.video.entities;

public class ApiResponse<T> {
    private int index = 0;
    private T value = null;
    public T getValue() {
        return value;
    }
    public void setValue(T value) {
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
