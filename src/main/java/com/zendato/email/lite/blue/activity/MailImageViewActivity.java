/*
 * Full-screen viewer for one image attachment, with pinch and gesture zoom and a save button in
 * the title bar. The launchers pass a back-button title, an account id and an attachment id.
 * onCreate restores the attachment, closes at once if it is missing, and decodes the image from
 * its content URI into the TouchImageView. storageType, chosen from the attachment URI, decides
 * where getAttachmentFile looks. A folder popup (viewerController) gets download results through
 * onActivityResult, and it is dismissed on configuration changes and on back. onDestroy detaches
 * the bitmap before the activity goes away.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.BitmapLoader;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.OpenFolderPopup;
import com.zendato.email.lite.blue.view.RotatedBitmap;
import com.zendato.email.lite.blue.view.TouchImageView;

import java.io.File;

public class MailImageViewActivity extends MailActivity {

	TouchImageView imageView = null;
	
	protected ThemeManager theme = ThemeManager.getInstance();
	
	private View rootView = null;
	private TextView titleView = null;
	private TextView backButton = null;
	TextView rightButton = null;
	
	private Button rotateLeftButton = null;
	
	/**
	 * Set from the two-pane check in onCreate; it picks both the margin handling and the close
	 * animation.
	 */
	boolean isTablet = false;
	
	int downloadState;
	/**
	 * URI type from AttachmentStorage. Value 1 selects the provider's attachment file, 2 selects
	 * the cached file, and anything else gives no file.
	 */
	int storageType;
	
	private AttachmentStorage attachmentManager = null;
	
	long accountId;
	long attachmentId;
	/**
	 * True only when launched through launchFromFragment, which sets request code 3.
	 */
	boolean fromResult;
	
	EmailContent.Attachment attachment = null;
	
	/**
	 * Popup that onActivityResult updates. It is dismissed on configuration changes and by the
	 * back key.
	 */
	OpenFolderPopup viewerController = null;
	
	private View.OnClickListener clickListener = new ImageViewClickListener(MailImageViewActivity.this);
	    
    /**
     * Both branches start the activity the same way with request code 3; only the transition
     * differs. Two-pane slides up from the bottom, otherwise the screen slides in horizontally.
     */
    public static void launchFromFragment(Activity parent, Fragment fromFrag, String backTitle, long accountId, long attachementId) {
        final Intent intent = new Intent(parent, MailImageViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.MailImageView.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.MailImageView.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.MailImageView.ATTACHMENT_ID", attachementId);
        intent.putExtra("com.zendato.MailImageView.REQUEST_CODE", 3);
        if(LayoutUtils.isTwoPaneEnabled(parent.getResources()) == true) {
        	fromFrag.startActivityForResult(intent, 3);
        	parent.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);	
        }
        else {
        	fromFrag.startActivityForResult(intent, 3);
        	parent.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);	
        }
        
    }
	
	/**
	 * No REQUEST_CODE extra, so fromResult is false and no result is expected.
	 */
	public static void launch(Activity parent, String backTitle, long accountId, long attachementId) {
        final Intent intent = new Intent(parent, MailImageViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.MailImageView.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.MailImageView.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.MailImageView.ATTACHMENT_ID", attachementId);
        if(LayoutUtils.isTwoPaneEnabled(parent.getResources()) == true) {
        	parent.startActivity(intent);
        	parent.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);	
        }
        else {
        	parent.startActivity(intent);
        	parent.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
        }
        
    }
    
	
	@Override
	protected final int getLayoutResId() {
		return R.layout.mail_image_viewer;
	}
	
	/**
	 * Listeners are attached before the attachment lookup, but imageView is only assigned after
	 * it, so an early finish leaves imageView null.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Resources resource = getResources();
		isTablet = LayoutUtils.isTwoPaneEnabled(resource);
				
		Intent i = getIntent();
        String backTitle = i.getStringExtra("com.zendato.MailImageView.BACK_TITLE");
        accountId = i.getLongExtra("com.zendato.MailImageView.ACCOUNT_ID", -1);
        attachmentId = i.getLongExtra("com.zendato.MailImageView.ATTACHMENT_ID", -1);
        fromResult = (i.getIntExtra("com.zendato.MailImageView.REQUEST_CODE", -1) != -1);
        
		rootView = findViewById(R.id.mail_image_viewer);
		titleView = (TextView) ViewLookup.findView(this, R.id.text_title_name); 
		backButton = (TextView) ViewLookup.findView(this, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(this, R.id.btn_title_right);
        
        backButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        
        // If the attachment id does not resolve, there is nothing to show and the viewer closes.
        attachment = EmailContent.Attachment.restoreAttachmentWithId(attachmentId);
        if (attachment == null) {
        	finish();
        	return;
        }
        
        attachmentManager = AttachmentStorage.getInstance();
        // Fixed here, before getAttachmentFile can be used.
        storageType = attachmentManager.getUriType(attachment.contentUri);
        
        titleView.setText(attachment.fileName);
        
        backButton.setText(backTitle);
        rightButton.setText(R.string.save_action);
        
        imageView = (TouchImageView) ViewLookup.findView(this, R.id.image_viewer);
        rotateLeftButton = (Button) ViewLookup.findView(this, R.id.btn_rotage_left);
        rotateLeftButton.setOnClickListener(new RotateClickListener(this));
        
        // Needs rootView and isTablet to be set already.
        onConfigurationChanged(resource.getConfiguration());
        
        
        try {
	        downloadState = 0;
        
	        // Saving is disabled when the file already exists
	    	if(!TextUtils.isEmpty(attachment.location)) {
		    	if (attachmentManager.getAttachmentFile(attachment.location).exists()) {
		    		rightButton.setEnabled(false);
		    	}
		    	else {
		    		rightButton.setEnabled(true);
		    	}
	    	}
	    	
        	// Both detectors go into one touch listener, so taps and pinch-zoom are handled on the
        	// same view.
        	GestureDetector gesture = new GestureDetector(this, new ImageGestureListener(this));
	    	
	    	ImageScaleListener mScaleListener = new ImageScaleListener(this);
	
        	// Create our ScaleGestureDetector
        	 ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(this, mScaleListener);
        	 imageView.setOnTouchListener(new ImageTouchListener(this, gesture, mScaleDetector));
	        
	        imageView.setBackgroundColor(Color.parseColor("#FF000000"));
        }
        catch(Exception e) {
    		if (DebugLog.logToFileEnabled) {
        		DebugLog.error("MailImageViewActivity",
        				"Exception=" + e.getMessage(), e);  
    		}
    	}
		
		// Title-bar theming runs even when the gesture setup above threw.
		View rootView = this.rootView;
		View titleParent = ViewLookup.findView(rootView, R.id.layout_title_bar);
		titleParent.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		
		final Context context = rootView.getContext();
		final Resources resources = rootView.getResources();
		
		titleView.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		backButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		ThemeManager.alignTextLeft(backButton);
		ThemeManager.alignTextRight(rightButton);
		backButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
		rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));	
	
		try {
			Bitmap bitmap = null;
	        
			// A decode failure is only logged; the viewer stays open without an image.
			bitmap = BitmapLoader.loadBitmap(getContentResolver(), Uri.parse(attachment.contentUri));
        	
	        imageView.setImageInfo(new RotatedBitmap(bitmap), true);
	        // The callback is registered after the image so that it follows this bitmap; onDestroy
	        // removes it again.
	        imageView.setBitmapListener(new BitmapRecycleCallback(this));
	        
        }
        catch(Exception e) {
    		if (DebugLog.logToFileEnabled) {
        		DebugLog.error("MailImageViewActivity",
        				"Exception=" + e.getMessage(), e);  
    		}
    	}
	}
	
	/**
	 * Margins change only on tablets and work as in the two-pane screens. The popup is dismissed
	 * on every configuration change, whether or not the device is a tablet.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (isTablet == true) {
			final Resources resources = getResources();
			final ViewGroup.MarginLayoutParams layoutParameter = (ViewGroup.MarginLayoutParams) rootView
					.getLayoutParams();
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				layoutParameter.leftMargin = 0;
				layoutParameter.rightMargin = 0;
				layoutParameter.topMargin = 0;
				layoutParameter.bottomMargin = 0;
				rootView.setLayoutParams(layoutParameter);
				break;

			case Configuration.ORIENTATION_LANDSCAPE:
				layoutParameter.leftMargin = resources
						.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
				layoutParameter.rightMargin = resources
						.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
				layoutParameter.topMargin = resources
						.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
				layoutParameter.bottomMargin = 0;
				rootView.setLayoutParams(layoutParameter);
				break;

			default:
				break;
			}
		}

		if (viewerController != null) {
			viewerController.dismiss();
		}
	}
	
	/**
	 * Results without data are ignored. Only request 9 is handled, and download types 9 to 12 map
	 * to popup slots 0 to 3. For example, type 11 with a path calls updateItem(2, 11, path), and
	 * type 11 with an empty path calls resetItem(2). Other types change nothing, and exceptions
	 * are logged as warnings.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (data == null) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.getPendingLogCount();
			}
			return;
		}
		
		try {
			switch (requestCode) {
			case 9:
			{
				int type = data.getIntExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", -1);
				String name = data.getStringExtra("com.zendato.email.ATTACH_DOWNLOAD_PATH");		
				
				if(viewerController != null) {
					switch(type) {
					case 9:
						if(!TextUtils.isEmpty(name)) {
							viewerController.updateItem(0, 9, name);	
						}
						else {
							viewerController.resetItem(0);
						}
	                	break;
	
					case 10:
						if(!TextUtils.isEmpty(name)) {
							viewerController.updateItem(1, 10, name);	
						}
						else {
							viewerController.resetItem(1);
						}
	                	break;			
	
					case 11:
						if(!TextUtils.isEmpty(name)) {
	                		viewerController.updateItem(2, 11, name);
	                	}
	                	else {
	                		viewerController.resetItem(2);
	                	}
	                	break;
	
					case 12:
						if(!TextUtils.isEmpty(name)) {
	                		viewerController.updateItem(3, 12, name);
	                	}
	                	else {
	                		viewerController.resetItem(3);
	                	}
	                	break;
	
					}
				}
				

				break;
			}
				
			}
		} catch(Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.warn("MailImageViewActivity", 
						"onActivityResult - Exception=" + e.getMessage());
			}
			
		}
	}
	
	/**
	 * Back on ACTION_DOWN closes an open popup first. Only when there is no popup does it post the
	 * close 100 ms later on rootView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = false;
		if((event.getAction() == KeyEvent.ACTION_DOWN)
            && (keyCode == KeyEvent.KEYCODE_BACK)) {
			if(viewerController != null) {
				viewerController.dismiss();
			} else {
				rootView.postDelayed(new ImageCloseRunnable(this), 100);	
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	/**
	 * imageView is null when onCreate finished early. Otherwise the view gets an empty
	 * RotatedBitmap and loses its listener before the superclass teardown.
	 */
	@Override
    protected void onDestroy() {
		if (imageView != null) {
			imageView.setImageInfo(new RotatedBitmap(null), true);
			imageView.setBitmapListener(null);
		}
		
		super.onDestroy();		
	}

	/**
	 * Uses the reverse of the transition its launcher played: slide down on tablets, slide back to
	 * the right elsewhere.
	 */
	void closeWithAnimation() {
		if (isTablet) {
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		}
	}

	// Resolves the attachment file depending on where the attachment is stored
	File getAttachmentFile(long accountId, long attachmentId, String fileName) {
		// With storageType 2 only fileName is used and the ids are ignored; with 1 only the ids
		// are used.
		return storageType == 1 ? AttachmentProvider.getAttachmentFile(accountId, attachmentId)
				: storageType == 2 ? AttachmentProvider.getCachedFile(fileName) : null;
	}
	
	/**
	 * minScale is final at 1.0. maxScale and rotation are package-visible and mutable, so other
	 * classes in this package can change them.
	 */
	private final float minScale = 1.0f;
	float maxScale = 1.1f;
	int rotation = 0;
	
	
		
}
