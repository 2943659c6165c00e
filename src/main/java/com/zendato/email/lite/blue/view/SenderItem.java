package com.zendato.email.lite.blue.view;

/**
 * 差出人情報
 */
public final class SenderItem extends ListItem {
    /** 表示名 */
    public String displayName = null;

    /** メールアドレス */
    public String emailAddress = null;

    /**
     * コンストラクタ
     * @param displayName  表示名
     * @param emailAddress メールアドレス
     */
    public SenderItem(final String displayName, final String emailAddress) {
        // Both values may be null, and setText then shows them as empty.
        this.displayName = displayName;
        this.emailAddress = emailAddress;
    }
};
