/*
 * A mutable holder, null until setRequest() runs; PiecesTest shows ClearingTarget filling it
 * during a Glide load.
 */
package com.minevan.bubbles.spring.wallpapers;

import com.bumptech.glide.request.Request;

/** Keeps a Glide request, so that whoever holds this can reach and clear it. */
public class RequestHolder {
    private Request request;

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
