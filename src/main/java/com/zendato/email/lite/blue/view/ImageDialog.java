/*
 * Builds a themed dialog from the image layout whose single button, labelled with the okay string,
 * closes the dialog. The ImageDialog object only holds the dialog, so that OkButtonListener can
 * reach the dialog it must dismiss.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.widget.Button;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.ThemeManager;

/**
 * Image dialog
 * 
 * 
 */
public final class ImageDialog {

	BoxDialog dialog = null;
	private Button closeButton = null;

	public static BoxDialog create(Context context) {
		ImageDialog imgDialog = new ImageDialog();
		imgDialog.dialog = new DialogBuilder(context, R.layout.dialog_image)
				.create();

		// The instance is fetched before the static getResource lookup below.
		ThemeManager.getInstance();

		imgDialog.closeButton = (Button) imgDialog.dialog
				.findViewById(R.id.dialog_button1);
		imgDialog.closeButton.setText(R.string.okay_action);
		imgDialog.closeButton.setBackgroundResource(ThemeManager
                .getResource(R.drawable.btn_dialog_button_selector));
		// The listener reads dialog from this holder, so the field is assigned above before any
		// click can arrive.
		imgDialog.closeButton.setOnClickListener(new OkButtonListener(imgDialog));

		return imgDialog.dialog;
	}

}
