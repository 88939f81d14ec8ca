/*
 * When video playback completes, calls onChange on the Video's element, reached through the init
 * task that registered this listener.
 */
package cn.valbetor.tiny.ui;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
  
  final VideoInitTask task;
  
  VideoCompletionListener(VideoInitTask task) {
    this.task = task;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    task.video.element.onChange();
  }

}
