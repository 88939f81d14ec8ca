/*
 * Checks two video elements, one with a served source and one without. The first must take the
 * source URL, play at once, pause and resume from script, and raise a change event when playback
 * completes. The element without a source must raise a toast and leave its VideoView unattached.
 * Completion is triggered by calling the listener held by the Robolectric shadow.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.valbetor.tiny.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	public void videoPlaysPausesFiresChangeAtEndAndToastsWithoutSrc() throws Exception {
		// Serves 16 zero bytes, so the source URL resolves to something.
		PageHost.serve("ui/clip.mp4", new byte[16]);
		String src = PageHost.url("ui/clip.mp4").toString();
		PageHost page = PageHost.load("ui/video.tml", "<tml><head><script>var ended = 0;"
				+ "document.getElementById('v').addEventListener('change', function(){ ended++; });"
				+ "</script></head><body><video id=\"v\" src=\"" + src + "\"></video><video id=\"n\"></video></body></tml>");
		Video video = (Video) page.byId("v").getRenderable();
		ShadowVideoView shadow = shadowOf(video.videoView);
		assertEquals(src, shadow.getVideoPath());
		// Playback starts on load, with no play() call from the page.
		assertTrue(video.videoView.isPlaying());
		page.run("document.getElementById('v').pause();");
		assertFalse(video.videoView.isPlaying());
		page.run("document.getElementById('v').play();");
		assertTrue(video.videoView.isPlaying());
		// Calls the completion listener directly; the page's change handler counts it in ended.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(1, page.doc().getV8().executeIntegerScript("ended"));
		// The toast comes from the second video, which has no src attribute.
		assertEquals("视频地址出错!!", ShadowToast.getTextOfLatestToast());
		// The VideoView of the video with no source is never added to a parent.
		assertEquals(null, ((Video) page.byId("n").getRenderable()).videoView.getParent());
	}
}
