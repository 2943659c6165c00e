/*
 * One ringtone list row holding an id, a shown title and a URI. The silent row uses id -1 and a
 * null URI.
 */
package com.zendato.email.lite.blue.activity;

public final class RingtoneItem {
    public int ringtoneId = 0;
    public String title = null;
    public String uri = null;
}
