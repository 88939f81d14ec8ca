/*
 * Abstract base for objects exposed to scripts, with init, class name, and runtime references.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.Tiny;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

public abstract class ScriptEmbedObject {
	public Tiny tiny;
	public abstract String init(V8Object settings, String... args);

	public abstract String getClassName();

	public V8 v8;
}
