/*
 * Declares an empty marker interface that has no methods.
 */
package com.zendato.email.lite.blue.html;

public interface HtmlMarker {
}
