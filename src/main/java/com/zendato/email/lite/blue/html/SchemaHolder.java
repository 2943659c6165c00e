package com.zendato.email.lite.blue.html;

import org.ccil.cowan.tagsoup.HTMLSchema;

/**
 * Holds the shared HTML schema for the parser.
 */
final class SchemaHolder {
    /**
     * Default HTML schema.
     */
    static final HTMLSchema SCHEMA = new HTMLSchema();
}
