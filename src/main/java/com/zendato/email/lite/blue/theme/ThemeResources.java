/*
 * An immutable group of seven resource ids, one per theme, that replace a single base resource.
 * The constructor's parameter order is the theme order 1 to 7, so callers must pass the ids in
 * that order.
 */
package com.zendato.email.lite.blue.theme;

/**
 * The seven per-theme replacements of one base resource id, in the order ThemeManager passes them
 * (themes 1 to 7).
 */
final class ThemeResources {
    final int darkId;
    final int pinkId;
    final int silverId;
    final int whiteId;
    final int blackId;
    final int skyId;
    final int blueId;

    ThemeResources(int darkId, int pinkId, int silverId, int whiteId, int blackId, int skyId, int blueId) {
        this.darkId = darkId;
        this.pinkId = pinkId;
        this.silverId = silverId;
        this.whiteId = whiteId;
        this.blackId = blackId;
        this.skyId = skyId;
        this.blueId = blueId;
    }
}
