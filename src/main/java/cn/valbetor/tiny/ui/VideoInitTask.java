/*
 * Creates a TinyVideo for a Video and starts playing the element's src path at once. Without src,
 * the view is still assigned to videoView but is not added, and a short toast message is shown
 * instead.
 */
package cn.valbetor.tiny.ui;

import android.widget.Toast;

class VideoInitTask implements Runnable {
  
  final Video video;
  
  VideoInitTask(Video video) {
    this.video = video;
  }

  @Override
  public void run() {
    video.videoView = new TinyVideo(video.getContext());
    video.sourceUrl = video.element.getAttribute("src");
    if (video.sourceUrl != null) {
      video.videoView.setVideoPath(video.sourceUrl);
      video.addView(video.videoView);
      video.videoView.setOnCompletionListener(new VideoCompletionListener(this));
      video.videoView.start();
    } else {
      Toast.makeText(video.getContext(), "视频地址出错!!", Toast.LENGTH_SHORT).show();
    }
  }

}
