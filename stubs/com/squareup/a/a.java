package com.squareup.a;

/**
 * Stand-in for the event-bus holder that MivorioApplication reads: one shared instance in field
 * {@code a}.
 */
public final class a {

    public static final a a = new a();

    private a() {
    }
}
