package com.zendato.email.lite.blue.view;

/**
 * Time wheel popup listener
 * 
 */
public interface TimeWheelListener {
}
