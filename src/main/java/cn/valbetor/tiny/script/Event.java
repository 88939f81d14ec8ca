/*
 * Holds a pair of public integer coordinates, x and y.
 */
package cn.valbetor.tiny.script;

public class Event {

	public int x, y;
}
