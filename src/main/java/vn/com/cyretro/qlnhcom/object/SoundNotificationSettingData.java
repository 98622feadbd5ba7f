/*
 * Carries the settings for two notification sounds, one for payment requests and one for serving.
 * Each sound has an on/off flag, an integer value, a URL string and an asset flag. The two
 * constructors fill these differently, so which one is used decides what the unset fields hold.
 */
package vn.com.cyretro.qlnhcom.object;

public class SoundNotificationSettingData {
    private boolean isEnableRequestPaymentSound;
    /**
     * The setter stores any int as given and enforces no range.
     */
    private int valueRequestPaymentSound;
    private boolean isEnableServeSound;
    private int valueServeSound;

    private String urlSoundRequestPayment;
    private String urlSoundServe;

    /**
     * Neither constructor sets the two asset flags; they stay false until their setters are
     * called.
     */
    private boolean requestPaymentSoundAsset;
    private boolean serveSoundAsset;

    /**
     * Defaults: both sounds are enabled with value 50. Both URLs stay null and both asset flags
     * stay false.
     */
    public SoundNotificationSettingData() {
        isEnableRequestPaymentSound = true;
        valueRequestPaymentSound = 50;
        isEnableServeSound = true;
        valueServeSound = 50;
    }

    /**
     * Parameters come in two groups of enable flag, value and URL: payment request first, then
     * serve. Nothing is defaulted here, so passing 0 keeps 0 rather than 50.
     */
    public SoundNotificationSettingData(
            boolean isEnableRequestPaymentSound, int valueRequestPaymentSound, String urlSoundRequestPayment,
            boolean isEnableServeSound, int valueServeSound, String urlSoundServe) {
        this.isEnableRequestPaymentSound = isEnableRequestPaymentSound;
        this.valueRequestPaymentSound = valueRequestPaymentSound;
        this.urlSoundRequestPayment = urlSoundRequestPayment;

        this.isEnableServeSound = isEnableServeSound;
        this.valueServeSound = valueServeSound;
        this.urlSoundServe = urlSoundServe;
    }

    public boolean isEnableRequestPaymentSound() {
        return isEnableRequestPaymentSound;
    }

    public void setEnableRequestPaymentSound(boolean enableRequestPaymentSound) {
        isEnableRequestPaymentSound = enableRequestPaymentSound;
    }

    public int getValueRequestPaymentSound() {
        return valueRequestPaymentSound;
    }

    public void setValueRequestPaymentSound(int valueRequestPaymentSound) {
        this.valueRequestPaymentSound = valueRequestPaymentSound;
    }

    public boolean isEnableServeSound() {
        return isEnableServeSound;
    }

    public void setEnableServeSound(boolean enableServeSound) {
        isEnableServeSound = enableServeSound;
    }

    public int getValueServeSound() {
        return valueServeSound;
    }

    public void setValueServeSound(int valueServeSound) {
        this.valueServeSound = valueServeSound;
    }

    public String getUrlSoundRequestPayment() {
        return urlSoundRequestPayment;
    }

    public void setUrlSoundRequestPayment(String urlSoundRequestPayment) {
        this.urlSoundRequestPayment = urlSoundRequestPayment;
    }

    public String getUrlSoundServe() {
        return urlSoundServe;
    }

    public void setUrlSoundServe(String urlSoundServe) {
        this.urlSoundServe = urlSoundServe;
    }

    public boolean isRequestPaymentSoundAsset() {
        return requestPaymentSoundAsset;
    }

    public void setRequestPaymentSoundAsset(boolean requestPaymentSoundAsset) {
        this.requestPaymentSoundAsset = requestPaymentSoundAsset;
    }

    public boolean isServeSoundAsset() {
        return serveSoundAsset;
    }

    public void setServeSoundAsset(boolean serveSoundAsset) {
        this.serveSoundAsset = serveSoundAsset;
    }
}
