/*
 * Holds a raw list of content items, a count and a base URI.
 */
package cn.valbetor.tiny.frame.css.render;

import java.net.URI;
import java.util.List;

public class ContentSource {
    public List items;
    public int count;
    public URI baseUri;
}
