/*
 * Reloads the explorer's fileBrowserState on a background thread, then on the UI thread builds a
 * new ContextListAdapter from that state and installs it on listView2. The task and the explorer
 * share fileBrowserState, fileAdapter and currentPath, so the state must not be swapped while the
 * task is running.
 */
package com.zendato.email.lite.blue.activity;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.adapter.ContextListAdapter;

/**
 * Loads folder entries off the UI thread, then rebuilds the list adapter on it.
 */
final class LoadFileListTask extends AsyncTask
{
  final MailFileAttachExplore explore;

  LoadFileListTask(MailFileAttachExplore mailfileattachexplore)
  {
    explore = mailfileattachexplore;
  }

  @Override
  protected final Object doInBackground(Object params[])
  {
    // The result is always null; onPostExecute reads fileBrowserState and ignores this value.
    return loadEntries();
  }

  @Override
  protected final void onPostExecute(Object obj)
  {
    // The adapter is rebuilt even after a failure, so the list always reflects the current state.
    explore.fileAdapter = (ContextListAdapter)explore.createAdapter(explore, explore.fileBrowserState);
    explore.listView2.setAdapter(explore.fileAdapter);
  }

  private Void loadEntries()
  {
    try
    {
      // On success the method returns at once and currentPath is not touched.
      explore.fileBrowserState.reloadCurrent();
      return null;
    }
    catch (Exception exception)
    {
      // A load error is recorded on the state for currentPath instead of being thrown.
      explore.fileBrowserState.navigateTo(explore.currentPath, false);
    }
    return null;
  }
}
