package com.minovex.video.entities;

public class ApiResponse<T> {
    private int index = 0;
    private T value = null;
    public T getData() {
        return value;
    }
    public void setData(T value) {
        this.value = value;
    }

    public int getCode() {
        return index;
    }

    public void setCode(int index) {
        this.index = index;
    }
}
