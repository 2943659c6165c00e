package com.zendato.email.lite.blue.activity;

/**
 * Summary folder entry; the count starts at 0 until the count task fills it.
 */
final class SpecialFolderItem
  extends FolderItemComparator
{
  public SpecialFolderItem(int paramInt1, int paramInt2)
  {
    super((byte) 0);
    this.itemType = paramInt1;
    this.messageCount = 0;
    this.position = paramInt2;
    this.sortKey = 0;
  }
}
