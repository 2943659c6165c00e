/*
 * Holds a search request for one mailbox, with keyword, criteria, page size and offset, and can be
 * passed between Android components as a Parcelable.
 */
package com.zendato.email.lite.blue.mail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class SearchParams implements Parcelable
{
  public final long mailboxId;
  /**
   * By default the body is searched, a page holds 20 items, and paging starts at offset 0.
   */
  public boolean includeBody = true;
  public String keyword;
  public SearchField criteria;
  public int pageSize = 20;
  public int offset = 0;

  public static final Parcelable.Creator CREATOR = new SearchParamsCreator();

  public SearchParams(long mailboxId, SearchField criteria, String keyword) {
    this.mailboxId = mailboxId;
    this.criteria = criteria;
    this.keyword = keyword;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them, with includeBody carried as 1
   * or 0; changing one side without the other misreads every later field.
   */
  public SearchParams(Parcel src) {
    this.mailboxId = src.readLong();
    this.includeBody = src.readInt() == 1;
    this.keyword = src.readString();
    this.pageSize = src.readInt();
    this.offset = src.readInt();
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if ((o == null) || (!(o instanceof SearchParams))) {
      return false;
    }

    SearchParams params = (SearchParams) o;

    return (mailboxId == params.mailboxId
        && includeBody == params.includeBody
        && keyword.equals(params.keyword)
        && pageSize == params.pageSize
        && offset == params.offset);
  }

  /**
   * Only mailboxId, keyword and offset are hashed; equal objects agree on all three, so the hash
   * stays consistent with equals.
   */
  public int hashCode() {
    return Arrays.hashCode(new Object[]{mailboxId, keyword, offset});
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[SearchParams ").
      append(mailboxId).
      append(":").
      append(keyword).
      append(" (").
      append(offset).
      append(", ").
      append(pageSize).
      append("]");

    return sb.toString();
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(mailboxId);
    dest.writeInt(includeBody ? 1 : 0);
    dest.writeString(keyword);
    dest.writeInt(pageSize);
    dest.writeInt(offset);
  }
}
