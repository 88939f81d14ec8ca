package cn.valbetor.tiny;

/**
 * Bridge to the native library that holds the key for encrypted resources
 * (used only when TinyConfig.ResourceEncrypted is set). The library is not part of this tree.
 */
public class JNICall {
	static {
		System.loadLibrary("tiny");
	}

	/**
	 * The 3DES key that the resource loaders pass to ThreeDes.decryptMode.
	 */
	public static native String get3DES();
}
