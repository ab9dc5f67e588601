package com.pridara.postermaker;

/**
 * Receives what ImageLoader loaded, on the main thread.
 */
public abstract class SimpleTarget<T> {
    public abstract void onResourceReady(T resource, Transition<? super T> transition);
}
