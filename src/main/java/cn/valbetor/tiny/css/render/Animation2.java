package cn.valbetor.tiny.css.render;

/**
 * The CSS animation property: "type from to duration repeatCount".
 * type: -1 none, 10 translationX, 11 translationY, 20 rotation, 21 rotationX, 22 rotationY,
 * 30 alpha, 40 scale, 41 scaleX, 42 scaleY.
 */
public class Animation2 {
    public int type;
    public int duration;
    public int repeatCount;
    private float from;
    private float to;

    public float getFrom() {
        return from;
    }

    public void setFrom(float from) {
        this.from = from;
    }

    public float getTo() {
        return to;
    }

    public void setTo(float to) {
        this.to = to;
    }
}
