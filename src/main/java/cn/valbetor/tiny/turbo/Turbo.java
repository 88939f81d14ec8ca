/*
 * Singleton holding the context whose assets TurboLoader reads, plus static state the loader
 * fills: a stack of keys to load first and a map of loaded objects.
 */
package cn.valbetor.tiny.turbo;

import android.content.Context;

import java.util.HashMap;
import java.util.Stack;

public class Turbo {

	Context context;
	private Turbo(Context context){
		this.context = context;
	}
	public static final String TAG = "Turbo";
	public static Stack prior = new Stack();
	
	public static HashMap turboMap = new HashMap();
	
	
	private static Turbo turbo;
	/**
	 * Only the first call's context is kept; later arguments are ignored.
	 */
	public static Turbo getInstance(Context context){
		if(null == turbo){
			turbo = new Turbo(context);
		}
		return turbo;
	}
	
	
	public void accelerate(){
		TurboLoader loader = new TurboLoader(this);
		loader.start();
	}
	
}
