/*
 * Screen contract the assistant presenter drives: error, greeting, listening and chat states, the
 * user's speech, answers, suggestions and message audio, plus a hook for running code against the
 * fragment.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.module.assistant.entities.EErrorType;

public interface AssistantView extends MvpView {

    /**
     * Callback passed to runOnUI. The presenter puts all view work that follows speech or service
     * events inside it.
     */
    interface IRunOnUI {
        void callView(AssistantFragment mAssistantFragment);
    }

    void showError(EErrorType errorType);

    void setViewDefault();

    void showGreeting();

    void showListener();

    void showChat();

    void setAwser(String awser);

    void setUserSpeech(String questionAndResponse);

    void runOnUI(IRunOnUI iRunOnUI);

    void handlerMessage(String textPlayAudio, String message);

    void playHanderMessage(String textPlayAudio);

    void showSuggestion();
}
