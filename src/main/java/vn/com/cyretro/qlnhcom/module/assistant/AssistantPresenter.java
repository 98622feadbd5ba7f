/*
 * Calls the assistant screen makes on its presenter: voice recording, lifecycle, and the gender
 * value sent with AI chat requests.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

public interface AssistantPresenter {

    void startVoiceRecorder();

    void stopVoiceRecorder();

    void onStart();

    void onStop();


    void setGender(int gender);

    void callServiceAI(String text, int key);

    void stopCallService();
}
