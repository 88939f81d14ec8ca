/*
 * Holds a sound setting: a resource name, a repeat count and a play value kept as text; toString
 * labels the play value as IsPlay.
 */
package cn.valbetor.tiny.css.render;

public class Audio {
    private String soundRes;
    /**
     * Zero until setRepeatCount is called.
     */
    private  int repeatCount;
    private String play;

    public String getSoundRes() {
        return soundRes;
    }

    public void setSoundRes(String soundRes) {
        this.soundRes = soundRes;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getPlay() {
        return play;
    }

    @Override
    public String toString() {
        return "Audio{" +
                "soundRes='" + soundRes + '\'' +
                ", repeatCount=" + repeatCount +
                ", IsPlay='" + play + '\'' +
                '}';
    }
}
