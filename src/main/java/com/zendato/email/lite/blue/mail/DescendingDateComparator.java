/*
 * Orders MessageSequencePair objects from the highest sequence value to the lowest when they are
 * sorted.
 */
package com.zendato.email.lite.blue.mail;

import java.util.Comparator;

final class DescendingDateComparator
  implements Comparator
{
  final MessageOperator controller;

  DescendingDateComparator(MessageOperator controller)
  {
    this.controller = controller;
  }

  public final int compare(Object obj1, Object obj2)
  {
    MessageSequencePair s1 = (MessageSequencePair)obj1;
    MessageSequencePair s2 = (MessageSequencePair)obj2;

    // Sequences 7 and 3 give -1, so 7 comes first; equal sequences give 0.
    return s1.sequence > s2.sequence ? -1 : s1.sequence < s2.sequence ? 1 : 0;
  }
}
