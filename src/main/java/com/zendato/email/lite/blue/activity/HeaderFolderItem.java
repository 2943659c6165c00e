package com.zendato.email.lite.blue.activity;

/**
 * Header row; textResId is a string resource shown as the title.
 */
final class HeaderFolderItem
  extends FolderItemComparator
{
  public int textResId = -1;

  public HeaderFolderItem(int paramInt1, int paramInt2)
  {
    super((byte) 0);
    this.itemType = paramInt1;
    this.textResId = paramInt2;
    this.position = 0;
    this.sortKey = 0;
  }
}
