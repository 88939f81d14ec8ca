/*
 * Holds an animated background: a raw list of frames, a source URI and a repeat count.
 */
package cn.valbetor.tiny.css.render;

import java.net.URI;
import java.util.List;

public class AnimationBackground {
    public List frames;
    public URI uri;
    public int repeatCount;
}
