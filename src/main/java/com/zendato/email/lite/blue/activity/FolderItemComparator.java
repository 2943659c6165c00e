package com.zendato.email.lite.blue.activity;

import java.util.Comparator;

/**
 * Base list item for the folder and account list, also used as its own sort order.
 */
class FolderItemComparator
  implements Comparator
{
  public int itemType;
  public int messageCount;
  public int position;
  public int sortKey;

  private FolderItemComparator() {}

  /**
   * The byte and char constructors both just run the private constructor; subclasses use the byte
   * one.
   */
  FolderItemComparator(byte paramByte)
  {
    this();
  }

  FolderItemComparator(char paramChar)
  {
    this();
  }

  // Account entries (type 8) are ordered among themselves by sortKey, as are
  // the summary and inbox entries (types 2 to 7); everything else compares equal.
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    FolderItemComparator localFolderItemComparator1 = (FolderItemComparator)paramObject1;
    FolderItemComparator localFolderItemComparator2 = (FolderItemComparator)paramObject2;
    if ((localFolderItemComparator1.itemType == 8) && (localFolderItemComparator2.itemType == 8)) {
      return localFolderItemComparator1.sortKey - localFolderItemComparator2.sortKey;
    }
    // Pairs across the groups, and headers, return 0, so a sort leaves their relative order
    // unchanged.
    switch (localFolderItemComparator1.itemType)
    {
    case 2: 
      if ((localFolderItemComparator2.itemType != 3) && (localFolderItemComparator2.itemType != 4) && (localFolderItemComparator2.itemType != 5) && (localFolderItemComparator2.itemType != 6) && (localFolderItemComparator2.itemType != 7)) {
        break;
      }
      return localFolderItemComparator1.sortKey - localFolderItemComparator2.sortKey;
    case 3: 
      if ((localFolderItemComparator2.itemType != 2) && (localFolderItemComparator2.itemType != 4) && (localFolderItemComparator2.itemType != 5) && (localFolderItemComparator2.itemType != 6) && (localFolderItemComparator2.itemType != 7)) {
        break;
      }
      return localFolderItemComparator1.sortKey - localFolderItemComparator2.sortKey;
    case 4: 
      if ((localFolderItemComparator2.itemType != 2) && (localFolderItemComparator2.itemType != 3) && (localFolderItemComparator2.itemType != 5) && (localFolderItemComparator2.itemType != 6) && (localFolderItemComparator2.itemType != 7)) {
        break;
      }
      return localFolderItemComparator1.sortKey - localFolderItemComparator2.sortKey;
    case 5: 
      if ((localFolderItemComparator2.itemType != 2) && (localFolderItemComparator2.itemType != 3) && (localFolderItemComparator2.itemType != 4) && (localFolderItemComparator2.itemType != 6) && (localFolderItemComparator2.itemType != 7)) {
        break;
      }
      return localFolderItemComparator1.sortKey - localFolderItemComparator2.sortKey;
    case 6: 
      if ((localFolderItemComparator2.itemType != 2) && (localFolderItemComparator2.itemType != 3) && (localFolderItemComparator2.itemType != 4) && (localFolderItemComparator2.itemType != 5) && (localFolderItemComparator2.itemType != 7)) {
        break;
      }
      return localFolderItemComparator1.sortKey - localFolderItemComparator2.sortKey;
    case 7: 
      if ((localFolderItemComparator2.itemType != 2) && (localFolderItemComparator2.itemType != 3) && (localFolderItemComparator2.itemType != 4) && (localFolderItemComparator2.itemType != 5) && (localFolderItemComparator2.itemType != 6) && (localFolderItemComparator2.itemType != 7)) {
        break;
      }
      return localFolderItemComparator1.sortKey - localFolderItemComparator2.sortKey;
    default: 
      break;
    }
    return 0;
  }
}
