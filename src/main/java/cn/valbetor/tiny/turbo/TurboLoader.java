/*
 * Runs on its own thread to deserialize Java objects from the asset folder turbo into
 * Turbo.turboMap, each keyed by "/" plus its file name. Keys on Turbo.prior are loaded first, the
 * most recently pushed first, and the stack is emptied. Then every file listed in the folder is
 * read, and put replaces any entry already loaded for the same key.
 */
package cn.valbetor.tiny.turbo;

import cn.valbetor.tiny.log.TinyLog;

import java.io.InputStream;
import java.io.ObjectInputStream;

class TurboLoader extends Thread {
	final Turbo turbo;

	TurboLoader(Turbo turbo) {
		this.turbo = turbo;
	}

	public void run() {
		try {
			while (!Turbo.prior.isEmpty()) {
				// A failure on one key is printed and the loop goes on with the next key.
				try{
					String key = (String) Turbo.prior.pop();
					// 优先加载的优先
					InputStream in = turbo.context.getAssets().open("turbo/"
							+ key);
					try {
						ObjectInputStream oin = new ObjectInputStream(in);
						Object turbo = oin.readObject();
						Turbo.turboMap.put("/" + key, turbo);
					} finally {
						in.close();
					}
				}catch(Exception e){
					System.out.println(e.getLocalizedMessage());
				}

			}
			// 后加载的延迟加载
			String[] turbos = turbo.context.getAssets().list("turbo");
			for (int i = 0; i < turbos.length; i++) {
				try {
					String key = turbos[i];
					InputStream in = turbo.context.getAssets().open("turbo/" + key);
					try {
						ObjectInputStream oin = new ObjectInputStream(in);
						Object turbo = oin.readObject();
						Turbo.turboMap.put("/" + key, turbo);
						TinyLog.i(Turbo.TAG, "Turbo load:" + key);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
