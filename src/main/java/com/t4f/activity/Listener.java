package com.t4f.activity;

/**
 * What ActivityLifecycle keeps under a key.
 */
public interface Listener {
}
