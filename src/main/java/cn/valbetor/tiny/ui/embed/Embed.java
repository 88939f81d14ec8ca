package cn.valbetor.tiny.ui.embed;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.Box;

import java.util.HashMap;

/**
 * Base of the views that an &lt;embed classid="..."&gt; builds through EmbedManager. It keeps the
 * params set from TML &lt;param name value/&gt; or from script, by name; subclasses read the ones
 * they know.
 */
public class Embed extends Box {
	protected HashMap<String, Object> params = new HashMap<String, Object>();

	public Embed(Context context, TmlElement element) {
		super(context, element);
	}

	public void setParam(String name, String value) {
		params.put(name, value);
	}

	public void setParam(String name, Object value) {
		params.put(name, value);
	}

	public Object getParam(String name) {
		return params.get(name);
	}
}
