/*
 * Creates embed components from a table mapping embed ids to class names, read from a
 * properties-format raw resource. The constructor loads the table unless the resource id is -1.
 * create looks up the class, builds it through its (Context, TmlElement) constructor and returns
 * null if any step throws, including when no table was loaded.
 */
package cn.valbetor.tiny.ui.embed;

import android.content.Context;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.io.InputStream;
import java.util.Properties;

public class EmbedManager {
	public static final String TAG = "EmbedManager";
	private int embedListId;
	private Context context;
	private Properties properties;
	
	public EmbedManager(Context context,int embedListId){
		this.context = context;
		this.embedListId = embedListId;
		
		if (this.embedListId != -1) {
			init();
		}
	}
	
	public Embed create(String embedId, TmlElement element){
		Embed embed = null;

		try {
			TinyLog.i(TAG, "embedId:" + embedId);
			TinyLog.i(TAG, "properties:" + properties);
			String className = (String) properties.get(embedId);
			embed = (Embed) (this.getClass()
				.getClassLoader()
				.loadClass(className)
				.getConstructor(Context.class, TmlElement.class)
				.newInstance(context, element));
			
			TinyLog.i(TAG, "embed:" + embed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return embed;
	}
	
	public Properties getProperties() {
		return properties;
	}

	public void init() {
		try {
			// A new Properties is set before reading, so a failed open or load leaves an empty
			// table rather than null; the stream is closed even when load fails.
			properties = new Properties();
			TinyLog.i(TAG, "this.embedListId:" + this.embedListId);
			InputStream in = context.getResources().openRawResource(this.embedListId);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
