/*
 * Holds one sound entry: an id, title, data string, album and artist, four independent category
 * flags, a content URI, and a flag marking the sound as an asset resource file. A sound may carry
 * several of the alarm, music, notification and ringtone flags at once, or none of them.
 */
package vn.com.cyretro.qlnhcom.object;

public class SoundData {
    private String id;
    private String title;
    private String data;
    private String album;
    private String artist;
    private boolean isAlarm;
    private boolean isMusic;
    private boolean isNotification;
    private boolean isRingtone;
    private String contentUri;
    /**
     * False by default; only the four-argument constructor or setAssetResourceFile changes it.
     */
    private boolean isAssetResourceFile;

    public SoundData() {
    }

    /**
     * Sets only id, title, content URI and the asset flag. Data, album and artist stay null and
     * the four category flags stay false until their setters are called.
     */
    public SoundData(String id, String title, String contentUri, boolean isAssetResourceFile) {
        this.id = id;
        this.title = title;
        this.contentUri = contentUri;
        this.isAssetResourceFile = isAssetResourceFile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isMusic() {
        return isMusic;
    }

    public void setMusic(boolean music) {
        isMusic = music;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    public boolean isRingtone() {
        return isRingtone;
    }

    public void setRingtone(boolean ringtone) {
        isRingtone = ringtone;
    }

    public boolean isAssetResourceFile() {
        return isAssetResourceFile;
    }

    public void setAssetResourceFile(boolean assetResourceFile) {
        isAssetResourceFile = assetResourceFile;
    }
}
