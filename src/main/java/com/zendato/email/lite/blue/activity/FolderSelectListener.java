/*
 * Turns a choice in the explorer's folder shortcut popup into navigation. Ids 1, 2, 3, 4 and 6 map
 * to public storage directories, ids 9 to 12 to user folders from preferenceHelper, and 0 to the
 * current path. Ids 13 to 15 post picker tasks on the list view. For a folder, the path label is
 * set to the relative form first and then navigateTo receives the absolute path. A folder that
 * does not exist is skipped with no visible change.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Environment;

import com.zendato.email.lite.blue.view.ActionMenuItem;
import com.zendato.email.lite.blue.view.MenuItem2;
import com.zendato.email.lite.blue.view.OnMenuItemSelectedListener;

import java.io.File;

final class FolderSelectListener implements OnMenuItemSelectedListener {
	final ExploreClickListener listener;

	FolderSelectListener(ExploreClickListener activity) {
		this.listener = activity;
	}

	@Override
	public final void onItemSelected(MenuItem2 item) {
		// The cast requires every delivered item to be an ActionMenuItem; any other MenuItem2
		// would throw ClassCastException.
		ActionMenuItem actionItem = (ActionMenuItem) item;
		switch (actionItem.id) {
		case 4: {
			File directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// Checked before anything changes, so a missing folder leaves the label and the
			// listing as they were.
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 1: {
			File directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 6: {
			File directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 3: {
			File directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 2: {
			File directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 10: {
			// User slots are read again when an item is selected rather than reused from when the
			// popup was built, so the folder follows the current preferences.
			File directory = listener.explore.preferenceHelper
					.getUserDownloadDir(10);
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 9: {
			File directory = listener.explore.preferenceHelper
					.getUserDownloadDir(9);
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 11: {
			File directory = listener.explore.preferenceHelper
					.getUserDownloadDir(11);
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 12: {
			File directory = listener.explore.preferenceHelper
					.getUserDownloadDir(12);
			if (directory.exists()) {
				String path = directory.getAbsolutePath();
				listener.explore.pathView.setText(listener.explore
						.toRelativePath(path));
				listener.explore.navigateTo(path);
			}
		}
			break;
		case 0:
			// reopen the current directory
			listener.explore.pathView.setText(listener.explore
					.toRelativePath(listener.explore.currentPath));
			listener.explore.navigateTo(listener.explore.currentPath);
			break;
		// The picker tasks are posted with a 100 ms delay (0x64), so they run after this callback
		// returns. Any id that is not listed here does nothing.
		default:
			if (actionItem.id == 13) {
				listener.explore.listView2.postDelayed(new PickImageTask(
						this), 0x64L);
			} else if (actionItem.id == 14) {
				listener.explore.listView2.postDelayed(
						new OpenFileContentTask(this), 0x64L);
			} else if (actionItem.id == 15) {
				listener.explore.listView2.postDelayed(
						new PickOtherFileTask(this), 0x64L);
			}
			break;
		}
	}
}
