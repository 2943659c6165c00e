/*
 * Decodes one image attachment in the background and then inserts it into the fragment's
 * attached-images layout. decodeImage picks a target width from the layout mode, loads a scaled
 * bitmap and computes a display size into imageWidth and imageHeight. onSuccess later reads those
 * fields to size the inflated row, so decoding must finish before the row is built. A null bitmap,
 * from cancellation or a decode exception, becomes a no-image attachment row instead. The row and
 * its button carry the attachment as their tag, which AttachedImageClickListener reads on click.
 */
package com.zendato.email.lite.blue.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.BitmapLoader;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;

final class AddAttachedImageTask extends BackgroundTask {
    /**
     * layoutWidth only matters outside two-pane mode, where it sets the target image width in
     * decodeImage.
     */
    public AddAttachedImageTask(MailMessageViewFragment fragment, TaskContext context, AttachmentRowHolder attachment, int layoutWidth) {
        super(context);
        this.fragment = fragment;
        this.attachment = attachment;
        this.availableWidth = layoutWidth;
    }
    
    @Override
    protected final Object doInBackground() {
        return decodeImage();
    }

    @Override
    protected final void onSuccess(Object result) {
        Bitmap photo = (Bitmap) result;
        // Cancellation is checked once here, so a task cancelled during decoding adds nothing to
        // the layout, not even the no-image row.
        boolean cancelled = isCancelled();
        try {
            if (!cancelled) {
                // Null means decodeImage was cancelled before loading or caught an exception.
                if (photo == null) {
                    MailMessageViewFragment.addAttachmentNoImage(fragment, attachment);

                } else {
                    View childView = fragment.inflater.inflate(R.layout.layout_attachment_image, null);
                    // The view must be added first: inflated with a null root it has no layout
                    // params, and addView gives it the parent's default params, which are read and
                    // overwritten below.
                    fragment.attachedImagesLayout.addView(childView);
                    childView.startAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.fade));
                    ImageView imageView = (ImageView)ViewLookup.findView(childView, R.id.image_attached);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(photo);

                    ViewGroup.LayoutParams lp = childView.getLayoutParams();

                    // This is the size computed in decodeImage, not the bitmap's own size; FIT_XY
                    // stretches the bitmap to fill it.
                    lp.width = imageWidth;
                    lp.height = imageHeight;

                    childView.setLayoutParams(lp);
                    // Both the row and its button carry the attachment, so click handlers can
                    // recover it with getTag.
                    childView.setTag(attachment);

                    Button button = (Button)ViewLookup.findView(childView, R.id.btn_show_image_attached);
                    button.setOnClickListener(new AttachedImageClickListener(this));
                    button.setTag(attachment);
                    // Show the attached image's name and size
                    TextView name = (TextView)ViewLookup.findView(childView, R.id.image_name);
                    TextView size = (TextView)ViewLookup.findView(childView, R.id.image_size);
                    if (name != null) {
                        name.setText(attachment.fileName);
                    }
                    if (size != null) {
                        size.setText(Utility.formatSize(attachment.sizeBytes));
                    }
                    fragment.showAttachmentCheckbox();

                }
            }
        } catch (Exception e) {
            // Show broken image
            MailMessageViewFragment.addAttachmentNoImage(fragment, attachment);
            // Any failure while building the row still leaves a no-image row for the attachment
            // before the error is logged.
            DebugLog.error("MailMessageViewFragment", "AddAttachedImage.onSuccess - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Do decode image in background
     * 
     * @return Bitmap
     */
    private Bitmap decodeImage() {
        Bitmap photo = null;
        try {
            if (!isCancelled()) {
                // Two-pane mode uses the fragment's maxImageWidth, landscape uses half the
                // available width, and portrait uses two thirds; the division comes first, so an
                // available width of 1000 gives 1000 / 3 * 2 = 666.
                int widthScale = fragment.twoPane ? fragment.maxImageWidth : fragment.maxImageWidth;
                if (fragment.twoPane) {
                    widthScale = fragment.maxImageWidth;

                } else if (fragment.landscape) {
                    widthScale = availableWidth / 2;

                } else {
                    widthScale = availableWidth / 3 * 2;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The options object is handed to the loader, and its outWidth and outHeight are
                // read back below as the image's size.
                Bitmap loaded = BitmapLoader.loadScaledBitmap(fragment.activity.getContentResolver(), widthScale,
                        Uri.parse(attachment.contentUri), options);

                // Get photo size to calculate
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;

                // Resize image
                if (widthScale < imageWidth) {
                    // scaleUp here is the target width as a percentage of the image width:
                    // widthScale 400 and imageWidth 1000 give 400 / 10 = 40, so both sides become
                    // 40%, 400 wide, keeping the aspect ratio.
                    float scaleUp = (float)widthScale / (imageWidth / 100.0f);
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.info("MailMessageViewFragment", "AddAttachedImageTask - scale down" + ", scale="
                                + scaleUp + ", mWidthImage=" + imageWidth + ", MAX_IMAGE_VIEW_WIDTH="
                                + fragment.maxImageWidth);
                    }
                    imageWidth = (int)(imageWidth * (scaleUp / 100));
                    imageHeight = (int)((scaleUp / 100) * imageHeight);

                } else if (fragment.minImageWidth > imageWidth) {
                    // Images narrower than minImageWidth are enlarged by the plain ratio:
                    // minImageWidth 200 and imageWidth 100 give 2.0, so both sides double.
                    float scaleUp = (float)fragment.minImageWidth / imageWidth;
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.info("MailMessageViewFragment", "AddAttachedImageTask - scale up" + ", scale="
                                + scaleUp + ", mWidthImage=" + imageWidth + ", MIN_IMAGE_VIEW_WIDTH="
                                + fragment.minImageWidth);
                    }
                    imageWidth = (int)(imageWidth * scaleUp);
                    imageHeight = (int)(scaleUp * imageHeight);
                }
                // Only reached without an exception, so a failure anywhere above returns null.
                photo = loaded;
            }
        } catch (Exception e) {
            DebugLog.error("MailMessageViewFragment", "AddAttachedImage.doInBackground - Exception="
                    + e.getMessage(), e);
        }

        return photo;
    }

    final MailMessageViewFragment fragment;
    private final AttachmentRowHolder attachment;
    private int availableWidth;
    /**
     * Display size for the row, written by decodeImage and read by onSuccess.
     */
    private int imageWidth;
    private int imageHeight;
}
