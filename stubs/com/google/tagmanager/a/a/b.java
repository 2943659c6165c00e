// Stand-in for the Google Tag Manager internal base class com.google.tagmanager.a.a.b that
// com.google.tagmanager.a.a.a_2 extends.
package com.google.tagmanager.a.a;

public abstract class b {
}
