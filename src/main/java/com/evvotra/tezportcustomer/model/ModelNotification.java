/*
 * Keeps one notification's title, body, flag and request id as plain strings with a getter and
 * setter for each. Nothing is checked or converted, and each field stays null until its setter is
 * called.
 */
package com.evvotra.tezportcustomer.model;

/**
 * One push message as the notification table stores it.
 */
public class ModelNotification {

    private String title;
    private String body;
    private String flag;
    private String request_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }
}
