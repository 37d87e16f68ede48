/*
 * Shows one attached image full screen. afterViews starts initImage, which calls the chat
 * manager's rotateImage on attachmentImagePath. showImage then decodes the file, scales it to the
 * view, stretches the view to the display and hides the progress bar. The path and view fields are
 * assigned from outside before afterViews runs, and the view steps recheck them for null because
 * the view can be destroyed meanwhile. Taps on the image are passed to the fragment's root view
 * only while the fragment is resumed.
 */
package com.vellerex.italk.gui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.vellerex.italk.gui.managers.ChatManager;

public class AttachmentImageFragment extends Fragment {
    String attachmentImagePath;
    ChatManager chatManager;
    ImageView imageViewAttached;
    ProgressBar loadImageProgress;

    public void afterViews() {
        initImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageViewAttached != null) {
            // Forwards a tap on the image to the root view's own click handler. onPause removes
            // this listener again.
            imageViewAttached.setOnClickListener(view -> {
                if (getView() != null) {
                    getView().callOnClick();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imageViewAttached != null) {
            imageViewAttached.setOnClickListener(null);
        }
    }

    private void initFullScreen() {
        if (getActivity() == null || getActivity().getWindowManager() == null) {
            return;
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        if (display == null) {
            return;
        }
        // The view may already be gone when this runs after the background work
        if (imageViewAttached == null) {
            return;
        }
        Point point = new Point();
        // getRealSize gives the full display size including system bars, so the view covers the
        // whole screen. The cast requires the image view's layout params to be RelativeLayout
        // params.
        display.getRealSize(point);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViewAttached.getLayoutParams();
        layoutParams.width = point.x;
        layoutParams.height = point.y;
        imageViewAttached.setLayoutParams(layoutParams);
        imageViewAttached.requestLayout();
    }

    private void initImageView() {
        if (!TextUtils.isEmpty(attachmentImagePath) && imageViewAttached != null) {
            // Posting defers the work until the view has been laid out, so getHeight and getWidth
            // return measured sizes. The checks are repeated inside because the fields may be
            // cleared before the runnable runs.
            imageViewAttached.post(() -> {
                if (!TextUtils.isEmpty(attachmentImagePath) && imageViewAttached != null) {
                    final int imageHeight = imageViewAttached.getHeight();
                    final int imageWidth = imageViewAttached.getWidth();
                    final Bitmap bitmap = BitmapFactory.decodeFile(attachmentImagePath);
                    // decodeFile returns null for a missing or undecodable file, and the view is
                    // then left unchanged.
                    if (bitmap == null) {
                        return;
                    }
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    float newWidth;
                    float newHeight;
                    // Fits the wider side to the view width, otherwise the height, keeping the
                    // aspect ratio. For example, a 2000x1000 bitmap in a 1080-wide view becomes
                    // 1080x540, and a 1000x2000 bitmap in a 1920-tall view becomes 960x1920.
                    // Square bitmaps take the height branch.
                    if (bitmapWidth > bitmapHeight) {
                        newWidth = imageWidth;
                        newHeight = (newWidth * bitmapHeight) / bitmapWidth;
                    } else {
                        newHeight = imageHeight;
                        newWidth = (newHeight * bitmapWidth) / bitmapHeight;
                    }
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, false);
                    if (newBitmap != null) {
                        imageViewAttached.setImageBitmap(newBitmap);
                    }
                }
            });
        }
    }

    protected void initImage() {
        // rotateImage is called with the path first, and showImage runs only after that call
        // returns.
        chatManager.rotateImage(attachmentImagePath);
        showImage();
    }

    protected void showImage() {
        initImageView();
        initFullScreen();
        // The decode is only posted at this point, so the progress bar is hidden before the bitmap
        // actually appears.
        if (loadImageProgress != null)
            loadImageProgress.setVisibility(View.GONE);
    }
}
