package com.zendato.email.lite.blue.activity;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for folder names.
 */
final class FolderNameCharFilter
  implements InputFilter
{
  final MailFolderListFragment fragment;

  FolderNameCharFilter(MailFolderListFragment paramMailFolderListFragment)
  {
    this.fragment = paramMailFolderListFragment;
  }
  
  // rejects any input that contains the folder separator character
  @Override
  public final CharSequence filter(CharSequence paramCharSequence, int paramInt1, int paramInt2, Spanned paramSpanned, int paramInt3, int paramInt4)
  {
    for (; paramInt1 < paramInt2; paramInt1++) {
      if (paramCharSequence.charAt(paramInt1) == this.fragment.separator) {
        // Returning an empty string drops the whole inserted text; null keeps it as typed.
        return "";
      }
    }
    return null;
  }
}
