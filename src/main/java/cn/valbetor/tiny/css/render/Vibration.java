/*
 * Holds a vibration setting and its loop value, both as text set once in the constructor; toString
 * prints both.
 */
package cn.valbetor.tiny.css.render;

public class Vibration {
    private String loop;
    private String vibration;

    public Vibration(String vibration, String loop) {
        this.vibration = vibration;
        this.loop = loop;
    }

    public String getLoop() {
        return loop;
    }

    public String getVibration() {
        return vibration;
    }

    @Override
    public String toString() {
        return "Vibration{" +
                "vibration='" + vibration + '\'' +
                ", loop='" + loop + '\'' +
                '}';
    }
}
