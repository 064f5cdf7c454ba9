/*
 * Builds a dialog whose only view is a button driving a MediaPlayer created in onCreateDialog. The
 * recording travels in the fragment arguments as a Serializable UploadTask. The player is prepared
 * synchronously and then started through the same toggle the button uses. Its completion listener
 * resets the label to play.
 */
package com.garvabex.secretsoundrecorderhd.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Button;

import com.garvabex.secretsoundrecorderhd.UploadTask;
import com.garvabex.secretsoundrecorderhd.free.R;

import java.io.IOException;

/**
 * Plays one recording as soon as it opens; its button pauses and resumes. The player is
 * released when the dialog closes.
 */
public class PlaybackDialogFragment extends DialogFragment {
    MediaPlayer mediaPlayer;
    Button playButton;

    public PlaybackDialogFragment newInstance(UploadTask recording) {
        PlaybackDialogFragment fragment = new PlaybackDialogFragment();
        Bundle args = new Bundle();
        // Arguments outlive the fragment instance, so a recreated dialog reads the same recording.
        args.putSerializable("recording", recording);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UploadTask recording = (UploadTask) getArguments().getSerializable("recording");
        playButton = new Button(getActivity());
        playButton.setText(R.string.play);
        playButton.setOnClickListener(v -> togglePlayback());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(mp -> playButton.setText(R.string.play));
        try {
            mediaPlayer.setDataSource(recording.getFilePath());
            // prepare() blocks until the file is ready, so the start inside togglePlayback can
            // follow directly.
            mediaPlayer.prepare();
            togglePlayback();
        } catch (IOException e) {
            Log.e("Playback", "Cannot play " + recording.getFilePath(), e);
        }
        return new AlertDialog.Builder(getActivity(), R.style.BetaloAlertDialogStyle)
                .setTitle(recording.getName())
                .setView(playButton)
                .create();
    }

    private void togglePlayback() {
        // The label always shows the action the next tap will perform.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setText(R.string.play);
        } else {
            mediaPlayer.start();
            playButton.setText(R.string.pause);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so that a second dismiss call does not release the player again.
            mediaPlayer = null;
        }
    }
}
