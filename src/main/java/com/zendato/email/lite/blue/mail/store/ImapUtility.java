/*
 * Expands an IMAP sequence-set string into the single numbers it names, as strings in input order.
 * parseSequence splits the input on commas and keeps each plain number. It hands each item with a
 * colon to parseRange. Items that do not parse are logged and dropped, and the rest of the string
 * is still used.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;

//用来解析sequence list
public final class ImapUtility {

    private static String[] parseRange(String sequence) {
        ArrayList results = new ArrayList();

        if (sequence != null) {
            try {
                int firstIndex = sequence.indexOf(':');
                // With no colon, or a colon at index 0, the result stays empty. An end that is not
                // a number, such as "*", throws inside the try, so that range also gives nothing.
                if (firstIndex > 0) {
                    int startVal = Integer.parseInt(sequence.substring(0, firstIndex));
                    int secondIndex = firstIndex + 1;
                    int endVal = Integer.parseInt(sequence.substring(secondIndex));
                    // Equal ends go to the else branch and give one value. A reversed range counts
                    // down, so "9:7" gives 9, 8, 7.
                    if (startVal < endVal) {
                        while (startVal <= endVal) {
                            results.add(Integer.toString(startVal));
                            startVal++;
                        }
                    } else {
                        while (startVal >= endVal) {
                            results.add(Integer.toString(startVal));
                            startVal--;
                        }
                    }
                }
            } catch (NumberFormatException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("ImapUtility", "getImapRangeValues - Invalid range value", e);
                }
            }
        }
        return (String[]) results.toArray(new String[results.size()]);
    }

    public static String[] parseSequence(String input) {
        ArrayList results = new ArrayList();

        if (input != null) {
            String rangeItems[] = input.split(",");
            for (String item : rangeItems) {
                // Example: "1,3:5,9:7" gives 1, 3, 4, 5, 9, 8, 7. Duplicates are kept and items
                // are not trimmed, so " 3" fails to parse and is dropped.
                if (item.indexOf(':') == -1) {
                    try {
                        Integer.parseInt(item);
                        results.add(item);//解析出来放入数组
                    } catch (NumberFormatException e) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.error("ImapUtility", "getImapSequenceValues - Invalid UID value", e);
                        }
                    }
                } else {
                    String uidRange[] = parseRange(item);
                    for (String rangeValue : uidRange) {
                        results.add(rangeValue);
                    }
                }
            }
        }

        return (String[]) results.toArray(new String[results.size()]);
    }
}
