/*
 * Declares no methods, so it can only serve as a type marker on implementing classes.
 */
package com.zendato.email.lite.blue.view;

public interface EmptyMarker 
{
}
