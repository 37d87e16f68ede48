/*
 * Shows one contact's remote video on a SurfaceView beneath an overlay of controls that fades out
 * after a delay and fades back in when tapped. After the views are bound, afterView registers a
 * surface callback and asks VoiceManager to connect the remote surface. The callback connects
 * again whenever the surface is created and disconnects when it is destroyed. isControlsHide
 * changes only in the animation-end callbacks, after the 800 ms fade finishes. The close button
 * asks VoiceManager to close the camera, shows a toast if that fails, and finishes the activity
 * either way.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UICamerasRemovedEvent;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.views.widgets.AppSurfaceView;
import com.vellerex.italk.MainApplication;

import org.greenrobot.eventbus.Subscribe;

public class CameraCallFragment extends BaseFragment {

    View viewTouchPart;

    View hidePart;

    AppSurfaceView surfaceViewRemote;

    Button buttonCloseCamera;

    VoiceManager voiceManager;

    String contactId;

    private String LOG_TAG = CameraCallFragment.class.getName();

    /**
     * True once a fade-out has ended and false once a fade-in has ended. While an animation runs
     * it still holds its previous value.
     */
    private boolean isControlsHide;

    private SurfaceHolder remoteHolder = null;
    private Surface remoteSurface = null;
     SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is compared by identity, so callbacks for any other surface are ignored.
            if (holder == remoteHolder) {
                remoteSurface = holder.getSurface();
                Log.i(LOG_TAG, "surface Created remote surface");
                // This connects on every surface creation, in addition to the direct connect in
                // afterView.
                voiceManager.connectRemoteSurface(contactId, remoteHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(LOG_TAG, "surface Destroyed " + holder);
            if (holder == remoteHolder) {
                Log.i(LOG_TAG, "remote surface Destroyed");
                    remoteSurface = null;
                remoteHolder.getSurface().release();
                voiceManager.disconnectRemoteSurface(contactId);
            } else {
                Log.e(LOG_TAG, "surface Destroyed unexpected handler");
            }
        }
    };

    protected void afterView() {
        // Only ACTION_DOWN toggles the controls. Returning true for every event keeps the rest of
        // the gesture coming to this view.
        viewTouchPart.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (isControlsHide) {
                    showLayout();
                } else {
                    // A tap while the controls are shown schedules a fade-out 800 ms later rather
                    // than hiding them at once.
                    hideLayout(800);
                }

            }

            return true;
        });

        // The callback is registered before the first connect, so surface creation and destruction
        // from here on are tracked.
        remoteHolder = surfaceViewRemote.getHolder();
        remoteHolder.addCallback(mSurfaceCallback);
        // Places this media surface above other SurfaceViews in the window while keeping it behind
        // the window's normal views.
        surfaceViewRemote.setZOrderMediaOverlay(true);
        voiceManager.connectRemoteSurface(contactId, remoteHolder);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules the controls to fade out one second later.
        hideLayout(1000);

        // The click listener exists only between onResume and onPause, so the close button does
        // nothing while the fragment is paused.
        buttonCloseCamera.setOnClickListener(v -> onCloseCameraButtonClicked());
    }

    @Override
    public void onPause() {
        super.onPause();
        buttonCloseCamera.setOnClickListener(null);
    }

    private void hideLayout(long delayMillis) {

        // The posted runnable is never cancelled. The isControlsHide check skips a fade if the
        // controls are already hidden, and fadeOutAnimation returns early once the fragment is
        // detached.
        new Handler().postDelayed(() -> {
            if(!isControlsHide) {
                fadeOutAnimation(hidePart);
            }}, delayMillis);

    }

    private void showLayout() {
        // Fading in only makes sense from the hidden state; otherwise this does nothing.
        if(!isControlsHide)
            return;


        fadeAnimation(hidePart);
    }

    private void fadeAnimation(View view) {

        if (view == null)
            return;

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        anim.setDuration(800);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible when the animation starts so the fade-in can be seen.
                // It is not marked shown until the animation ends.
                view.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isControlsHide = false;

            }
        });

        view.startAnimation(anim);
    }

    private void fadeOutAnimation(View view) {

        if (view == null || getActivity() == null)
            return;

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        anim.setDuration(800);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also removes the overlay from layout and touch handling. viewTouchPart
                // stays in place to bring it back.
                view.setVisibility(View.GONE);
                isControlsHide = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(anim);
    }



    void onCloseCameraButtonClicked() {
        closeCamera();
    }

    private void closeCamera() {

        // A failed close only shows a toast; closeCall still runs below.
        if (!voiceManager.closeCamera(contactId)) {
            // The application context is used, so the toast does not depend on this fragment's
            // activity, which is about to finish.
            Toast.makeText(MainApplication.getContext(), R.string.call_drop_failed, Toast.LENGTH_SHORT).show();
        }

        closeCall();
    }

    protected void closeCall() {
        // When the fragment is already detached there is no activity to finish, and nothing
        // happens.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Subscribe
    public void onEvent(UICamerasRemovedEvent event) {


    }
}
