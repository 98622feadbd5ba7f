/*
 * A mutable holder that pairs a play flag with a URL string. The constructor sets both values, and
 * each setter replaces one of them independently.
 */
package vn.com.cyretro.qlnhcom.module.assistant.speech;

public class OnPlaySpeech {

    public OnPlaySpeech(boolean isPlay, String url) {
        this.isPlay = isPlay;
        this.url = url;
    }

    private boolean isPlay;
    private String url;

    public String getUrl() {
        return url;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
