/*
 * Plain holder of six public values with snake_case names, each readable and writable directly or
 * through its getter and setter. Nothing is derived or checked, so a new instance has null for
 * every string and 0 for time_used.
 */
package com.raldator.photo_inch.bean;

public class TestBean {

    public String image_id;
    public int time_used;
    public String body_image;
    public String request_id;
    public String result;
    public String error_message;

    public String getBody_image() {
        return body_image;
    }

    public String getError_message() {
        return error_message;
    }

    public String getImage_id() {
        return image_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getResult() {
        return result;
    }

    public int getTime_used() {
        return time_used;
    }

    public void setBody_image(String body_image) {
        this.body_image = body_image;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTime_used(int time_used) {
        this.time_used = time_used;
    }
}
