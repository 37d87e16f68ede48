/*
 * Caches the views of one chat message row so a binder can reach them without searching the layout
 * again on each bind. The constructor runs every findViewById lookup once and stores the results.
 * The getters hand out those same references and hold no other state, so all content, visibility
 * and listeners are set by whoever calls them. A view id missing from the inflated layout leaves
 * its field null, so callers that work with several row layouts must check before use.
 */
package com.vellerex.italk.gui.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.widgets.AudioPlayerView;
import com.vellerex.italk.gui.views.widgets.ReplayChatView;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder  {

    private TextView TextViewMessage, TextViewInfo, textViewFileName, textViewFileSize;
    private ImageView imageViewAttached, imageViewVideoIcon, fileTypeIcon;
    private View videoIconBackground;
    private AudioPlayerView audioPlayerView;
    private RelativeLayout relativeLayoutFileAttachment, relativeLayoutLocation;
    private ProgressBar progressBarReloadAttachment;
    private ReplayChatView replayChatView;
    private View parentView;


    /**
     * Each cast expects a fixed widget type for its id. An id bound to a different widget type
     * would throw ClassCastException here rather than at bind time.
     */
    public ChatMessageViewHolder(View itemView) {
        super(itemView);
        TextViewMessage = (TextView) itemView.findViewById(R.id.TextViewMessage);
        TextViewInfo = (TextView) itemView.findViewById(R.id.TextViewInfo);
        imageViewAttached = (ImageView) itemView.findViewById(R.id.imageViewAttached);
        imageViewVideoIcon = (ImageView) itemView.findViewById(R.id.imageViewVideoIcon);
        videoIconBackground = itemView.findViewById(R.id.videoIconBackground);
        audioPlayerView = (AudioPlayerView) itemView.findViewById(R.id.audioPlayerView);
        relativeLayoutFileAttachment = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutFileAttachment);
        fileTypeIcon = (ImageView) itemView.findViewById(R.id.fileTypeIcon);
        textViewFileSize = (TextView) itemView.findViewById(R.id.textViewFileSize);
        textViewFileName = (TextView) itemView.findViewById(R.id.textViewFileName);
        progressBarReloadAttachment = (ProgressBar) itemView.findViewById(R.id.progressBarReloadAttachment);
        relativeLayoutLocation = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutLocation);
        replayChatView = (ReplayChatView) itemView.findViewById(R.id.replayChatView);
        // This is the same object as itemView from the base class, kept so callers can reach the
        // row root through a getter.
        parentView = itemView;
    }

    /**
     * The fields are private, so these getters are the only way other code reaches the cached
     * views.
     */
    public TextView getTextViewMessage() {
        return TextViewMessage;
    }

    public TextView getTextViewInfo() {
        return TextViewInfo;
    }

    public ImageView getImageViewAttached() {
        return imageViewAttached;
    }

    public ImageView getImageViewVideoIcon() {
        return imageViewVideoIcon;
    }

    public View getVideoIconBackground(){
        return videoIconBackground;
    }


    public AudioPlayerView getAudioPlayerView() {
        return audioPlayerView;
    }


    public RelativeLayout getRelativeLayoutFileAttachment() {
        return relativeLayoutFileAttachment;
    }

    public ImageView getFileTypeIcon() {
        return fileTypeIcon;
    }

    public TextView getTextViewFileName() {
        return textViewFileName;
    }

    public TextView getTextViewFileSize() {
        return textViewFileSize;
    }

    public ProgressBar getProgressBarReloadAttachment() {
        return progressBarReloadAttachment;
    }

    public RelativeLayout getRelativeLayoutLocation() {
        return relativeLayoutLocation;
    }


    public View getParentView(){
        return parentView;
    }


    /**
     * Returns null when the inflated layout has no view with the replayChatView id.
     */
    public ReplayChatView getReplayChatView(){ return replayChatView;}
}
