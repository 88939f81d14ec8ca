package cn.valbetor.tiny;

/**
 * Page state: 0 = laid out, 1 = load error, 2 = scripts have run.
 */
public interface StateListener {
	public void stateChanged(int state);
}
