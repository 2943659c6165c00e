/*
 * Abstract subclass of b that adds one protected List field, o, for its subclasses.
 */
package com.google.tagmanager.a.a;

import java.util.List;

public abstract class a_2 extends b {
  protected List o;
}
