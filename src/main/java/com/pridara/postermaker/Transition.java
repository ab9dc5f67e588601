package com.pridara.postermaker;

/**
 * How a loaded resource is shown. ImageLoader shows it at once and hands no transition.
 */
public interface Transition<R> {
}
