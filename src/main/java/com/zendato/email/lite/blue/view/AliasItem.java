package com.zendato.email.lite.blue.view;

import com.zendato.email.lite.blue.provider.EmailContent;

/**
 * 別名の情報
 */
public final class AliasItem extends ListItem {
    /** 種別 */
    public int      type = 0;

    /** 分類名 */
    public String section = null;

    /** 表示名 */
    public String displayName = null;

    /** メールアドレス */
    public String emailAddress = null;

    /** 別名ID */
    public long id;

    /** 別名 */
    public EmailContent.EmailAlias alias;

    /**
     * コンストラクタ
     * @param nType     種別
     * @param lID       エイリアスID
     * @param account   エイリアス
     */
    public AliasItem(final int nType, final long lID, final EmailContent.EmailAlias account) {
        // account must not be null, since its fields are read at once.
        type = nType;
        id = lID;
        alias = account;
        section = null;
        displayName = account.displayName;
        emailAddress = account.emailAddress;
    }

    /**
     * コンストラクタ
     * @param nType     種別
     * @param lID       エイリアスID
     * @param sSection  分類名
     * @param sDispName 表示名
     * @param sEmail    メールアドレス
     */
    public AliasItem(final int nType, final long lID, final String sSection, final String sDispName, final String sEmail) {
        // Built from raw strings, the item has a null alias.
        type = nType;
        id = lID;
        alias = null;
        section = sSection;
        displayName = sDispName;
        emailAddress = sEmail;
    }
}
