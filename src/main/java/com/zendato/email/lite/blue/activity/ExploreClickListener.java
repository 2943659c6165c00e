/*
 * Handles every button and title click of the file explorer screen by reading and changing the
 * explore activity's fields directly, such as editMode, fileBrowserState and configChangeHandler.
 * The first dialog button either returns the selected files to the caller or, in edit mode, asks
 * to delete them. The second button cancels, and a tap on the title re-navigates to the current
 * path. The title arrows scroll the list, the left title button opens folder shortcuts, and the
 * right one toggles edit mode. The helper listeners and runnables built here all take this object
 * and reach the activity through its explore field.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.common.file.AttachmentFile;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.SettingsPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ExploreClickListener implements View.OnClickListener {
	/**
	 * Shared with DeleteConfirmListener3, FolderSelectListener and the scroll runnables, which use
	 * it to reach the activity.
	 */
	final MailFileAttachExplore explore;
	
	ExploreClickListener(MailFileAttachExplore activity) {
		this.explore = activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button1:
			if (!explore.editMode) {
				List<AttachmentFile> list = explore.fileBrowserState
						.collectFiles();
				// An empty selection leaves the screen open and sets no result.
				if (!list.isEmpty()) {
					// Launch modes 1 and 2 return a single path taken from the first element of
					// the collected list, so picking three files in mode 1 returns only that first
					// file's absolute path.
					if (explore.launchMode == 1
							|| explore.launchMode == 2) {
						AttachmentFile file = list.get(0);
						Intent intent = explore.getIntent();
						intent.putExtra("com.zendato.email.attach.import",
								file.file.getAbsolutePath());
						explore.setResult(Activity.RESULT_OK, intent);
					} else {
						ArrayList<EmailContent.Attachment> resultList = new ArrayList<EmailContent.Attachment>();
						for (AttachmentFile file : list) {
							EmailContent.Attachment attachment = new EmailContent.Attachment();
							attachment.fileName = file.name;
							attachment.contentUri = String.format(
									"file://%s", file.file.getAbsolutePath());
							attachment.size = file.size;
							attachment.mimeType = AttachmentProvider
									.getMimeType(file.name);
							resultList.add(attachment);
						}
						// The result reuses the launching intent, so any extras it already carried
						// go back to the caller along with the new one.
						Intent intent = explore.getIntent();
						intent.putParcelableArrayListExtra(
								"com.zendato.email.attach.files", resultList);
						explore.setResult(Activity.RESULT_OK, intent);
					}
					// Reached only after a result was set, so on this path the caller always
					// receives RESULT_OK with data.
					explore.finishExplore();
				}
			} else {
				Dialog dialog = DialogFactory
						.messageDialogFromResource(
								explore,
								R.string.message_file_explore_delete_question,
								0xFF0000FFL,
								new DeleteConfirmListener3(
										this));
				dialog.show();
			}
			break;
		case R.id.dialog_button2:
			explore.setResult(Activity.RESULT_CANCELED);
			explore.finishExplore();
			break;
		case R.id.text_title_name: {
			// Ignored while a load is in progress, so a tap cannot start a second navigation
			// during loading.
			if (!explore.loading) {
				explore.navigateTo(explore.fileBrowserState.getCurrentPath());
			}
		}
		break;
		case R.id.title_view_left:
			// Both scroll actions are posted rather than run inline, so the selection change
			// happens after this click callback returns.
			explore.backgroundTask.post(new ScrollToTopRunnable8(
					this));
			break;
		case R.id.title_view_right:
			explore.listView2.post(new ScrollToBottomRunnable7(
					this));
			break;
		case R.id.btn_title_left:
			// Two-pane layouts get a popup of folder shortcuts anchored to the left title button.
			// Other layouts open the sliding menu instead, but only if one exists and is not
			// already showing.
			if (LayoutUtils.isTwoPaneEnabled(explore
					.getResources())) {
				// A new popup is built on each press and stored in configChangeHandler, replacing
				// any earlier one.
				explore.configChangeHandler = new SettingsPopupMenu(
						explore, explore
						.getString(R.string.file_explore_shortcut_title));
				// ids 9-12 are the user's own folders, 1-6 the public storage folders
				File folder = explore.preferenceHelper
						.getUserDownloadDir(9);
				// Each user slot from 9 to 12 takes the place of one public folder only when it is
				// an existing directory. For example, if slot 9 is unset, the Downloads entry with
				// id 6 is shown instead.
				if (folder != null && folder.isDirectory()
						&& folder.exists()) {
					explore.configChangeHandler.addItem(
							9,
							folder.getName());
				} else {
					explore.configChangeHandler
					.addItem(
							6,
							explore.getString(R.string.file_explore_folder_downloads));
				}
				folder = explore.preferenceHelper
						.getUserDownloadDir(10);
				if (folder != null && folder.isDirectory()
						&& folder.exists()) {
					explore.configChangeHandler
					.addItem(
							10,
							folder.getName());
				} else {
					explore.configChangeHandler
					.addItem(
							4,
							explore.getString(R.string.file_explore_folder_pictures));
				}
				// DCIM has no user slot, so id 1 is listed on every press.
				explore.configChangeHandler
				.addItem(
						1,
						explore.getString(R.string.file_explore_folder_dcim));
				folder = explore.preferenceHelper
						.getUserDownloadDir(11);
				if (folder != null && folder.isDirectory()
						&& folder.exists()) {
					explore.configChangeHandler
					.addItem(
							11,
							folder.getName());
				} else {
					explore.configChangeHandler
					.addItem(
							3,
							explore.getString(R.string.file_explore_folder_music));
				}
				folder = explore.preferenceHelper
						.getUserDownloadDir(12);
				if (folder != null && folder.isDirectory()
						&& folder.exists()) {
					explore.configChangeHandler
					.addItem(
							12,
							folder.getName());
				} else {
					explore.configChangeHandler
					.addItem(
							2,
							explore.getString(R.string.file_explore_folder_movies));
				}
				// After the section header, the picker entries follow: id 14 appears only when the
				// check below returns true, and id 15 always appears.
				explore.configChangeHandler
				.addSectionItem(
						explore.getString(R.string.file_explore_picker_title),
						explore.getString(R.string.file_explore_picker_photos));
				if (com.b.a.b.a(explore)) {
					explore.configChangeHandler
					.addItem(
							14,
							explore.getString(R.string.file_explore_picker_dropbox));
				}
				explore.configChangeHandler
				.addItem(
						15,
						explore.getString(R.string.file_explore_picker_other));
				// The chosen item's id is routed in FolderSelectListener.
				explore.configChangeHandler
				.setOnItemSelectedListener(new FolderSelectListener(
						this));
				explore.configChangeHandler
				.setOnDismissListener(new ClearTaskListener(
						this));
				explore.configChangeHandler.show(explore.leftButton);
			} else {
				if (explore.slidingMenu != null
						&& !explore.slidingMenu.isMenuShowing()) {
					explore.slidingMenu.showMenu();
				}
			}
			break;
		case R.id.btn_title_right:
			// The selection is cleared before toggling, so neither mode starts with files still
			// marked from the other.
			explore.fileBrowserState.clearSelection();
			explore.fileAdapter.notifyDataSetChanged();
			explore.setEditMode(
					!explore.editMode);
			break;
		}
	}
}
