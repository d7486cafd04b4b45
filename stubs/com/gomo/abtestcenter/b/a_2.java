package com.gomo.abtestcenter.b;

/**
 * Stand-in for the AB-test center SDK, which is not served: the error a request raises when it
 * cannot be sent (no business ids, no context or no callback).
 */
public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }

    /** The reason the request was refused. */
    public String a() {
        return getMessage();
    }
}
