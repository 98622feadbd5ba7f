/*
 * Presenter for the voice assistant. It takes recognized speech, sends the final text and the
 * chosen gender to an AI service in an AsyncTask, and turns the JSON reply into view updates and
 * ordered-dish events. The constructor builds a DaggerAssistantPresenterComponent from a
 * SpeechModule holding this presenter and the Activity, so serviceManager is set before any other
 * method runs. The isActive flag is set by onStart and cleared by onStop. It gates new requests
 * and the handling of replies, and onStop also cancels a running request. Parsed dish names and
 * quantities are posted on the default EventBus as an OnCallInventoryItem.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.assistant.entities.EErrorType;
import vn.com.cyretro.qlnhcom.module.assistant.speech.SpeechModule;
import vn.com.cyretro.qlnhcom.module.assistant.speech.SpeechService;
import vn.com.cyretro.qlnhcom.module.assistant.speech.SpeechServiceManager;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.EntityWit;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.EntyWit;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.OnCallInventoryItem;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.ResponseChat;
import vn.com.cyretro.qlnhcom.module.assistant.speech.entities.ResponseWit;
import vn.com.cyretro.qlnhcom.module.assistant.speech.google.SpeechAPIService;

public class AssistantPresenterImp extends BasePresenter<AssistantView>
        implements AssistantPresenter, SpeechAPIService.Listener {

    /**
     * Filled by the inject call in the constructor and null until that call returns.
     */
    @Inject
    SpeechServiceManager serviceManager;
    /**
     * Sent as the gender when onSpeechRecognized triggers callServiceAI. It stays 0 until
     * setGender is called.
     */
    private int gender;
    private SpeechService speechService;
    private boolean isActive;
    /**
     * Holds only the latest AI request, so that onStop and stopCallService can cancel it while it
     * runs.
     */
    private AsyncTask<Void, Void, String> callSpeechTask;


    public AssistantPresenterImp(Activity activity) {
        speechService = new SpeechService();
        // Starts active, so requests work before the first onStart.
        isActive = true;
        DaggerAssistantPresenterComponent.builder()
                .speechModule(new SpeechModule(this, activity))
                .build().inject(this);
    }

    /**
     * A non-empty message is shown together with its speak link. When an action is present, its
     * dish entities become InventoryItemCallSpeech entries. Otherwise only the audio is played.
     * Any exception stops recording and shows HAS_ERROR.
     */
    private void onExcuteResponse(final ResponseWit responseWit) {
        try {
            if (!isActive) {
                return;
            }
            String textPlayAudio = null;
            if (!TextUtils.isEmpty(responseWit.getMessage())) {
                URLEncoder.encode(responseWit.getMessage(), "UTF-8");
                textPlayAudio = responseWit.getSpeak_link();
                // textPlayAudio stays null when the message is empty, and that null is what
                // reaches playHanderMessage or setUrlSpeech later.
                getMvpView().handlerMessage(textPlayAudio, responseWit.getMessage());
            }

            List<InventoryItemCallSpeech> inventoryItems = new ArrayList<>();

            if (responseWit.getAction() != null) {
                EntityWit entityWits = responseWit.getAction().getEntities();
                // Grouped form: each mon_goi entry carries its own ten_mon and so_luong lists, and
                // only the first value of each list is used.
                List<EntyWit> listEntity = entityWits.getMon_goi();
                if (listEntity != null && listEntity.size() > 0) {
                    for (EntyWit entyWit : listEntity) {
                        List<EntyWit> ten_monWits = entyWit.getEntities().getTen_mon();
                        List<EntyWit> so_luongWits = entyWit.getEntities().getSo_luong();

                        // An entry without a dish name is skipped, even when it has a quantity.
                        if (ten_monWits != null && ten_monWits.size() > 0) {
                            InventoryItemCallSpeech singleCallSpeech = new InventoryItemCallSpeech();
                            singleCallSpeech.setInventoryItemName(ten_monWits.get(0).getValue());
                            if (so_luongWits != null && so_luongWits.size() > 0) {
                                // The quantity stays 1 when the value does not parse: "2" gives
                                // 2.0, while "two" throws, is logged, and leaves 1.
                                float quanlity = 1;
                                try {
                                    quanlity = Float.parseFloat(so_luongWits.get(0).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                singleCallSpeech.setQuanlity(quanlity);
                            } else {
                                singleCallSpeech.setQuanlity(1);
                            }
                            inventoryItems.add(singleCallSpeech);
                        }
                    }
                } else {
                    // Flat form: names and quantities are paired by index. With names [A, B] and
                    // quantities [3], A gets 3 and B falls back to 1.
                    List<EntyWit> ten_monWits = entityWits.getTen_mon();
                    List<EntyWit> so_luongWits = entityWits.getSo_luong();

                    if (ten_monWits != null && ten_monWits.size() > 0) {
                        for (int i = 0; i < ten_monWits.size(); i++) {
                            InventoryItemCallSpeech singleCallSpeech = new InventoryItemCallSpeech();
                            singleCallSpeech.setInventoryItemName(ten_monWits.get(i).getValue());
                            if (so_luongWits != null && so_luongWits.size() > i) {
                                float quanlity = 1;
                                try {
                                    quanlity = Float.parseFloat(so_luongWits.get(i).getValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                singleCallSpeech.setQuanlity(quanlity);
                            } else {
                                singleCallSpeech.setQuanlity(1);
                            }
                            inventoryItems.add(singleCallSpeech);
                        }
                    }
                }
                // Nothing is posted when no entry had a dish name.
                if (inventoryItems.size() > 0) {
                    OnCallInventoryItem onCallInventoryItem = new OnCallInventoryItem();
                    onCallInventoryItem.setListInventoryItemName(inventoryItems);
                    onCallInventoryItem.setUrlSpeech(textPlayAudio);
                    EventBus.getDefault().post(onCallInventoryItem);
                }
            }else{
                // With no action, only the audio for the message is played.
                getMvpView().playHanderMessage(textPlayAudio);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopVoiceRecorder();
            getMvpView().showError(EErrorType.HAS_ERROR);
        }
    }

    @Override
    public void callServiceAI(String text, int gender) {
        if (!isActive) {
            return;
        }
        callSpeechTask = speechService.createTask(0, text, gender, new SpeechService.ICallback() {
            @Override
            public void onError(int typeError) {
                getMvpView().showError(EErrorType.HAS_ERROR);
            }

            @Override
            public void onResult(String response) {
                try {
                    if (response == null) {
                        getMvpView().showError(EErrorType.HAS_ERROR);
                        return;
                    }
                    ResponseChat responseChat = GsonHelper.getGson().fromJson(response, ResponseChat.class);
                    ResponseWit responseWit = responseChat.getData();
                    onExcuteResponse(responseWit);
                } catch (Exception e) {
                    MISACommon.logException(e);
                    getMvpView().showError(EErrorType.HAS_ERROR);
                }

            }
        });
        // callSpeechTask is overwritten on each call, so only the newest task can be cancelled
        // later.
        callSpeechTask.execute();
    }

    /**
     * Shows the error and, while active, restarts the service on the UI thread so listening resumes.
     */
    @Override
    public void onErrorCallAPI() {
        getMvpView().runOnUI(new AssistantView.IRunOnUI() {
            @Override
            public void callView(AssistantFragment assistantFragment) {
                getMvpView().showError(EErrorType.HAS_ERROR);
                if (!isActive) {
                    return;
                }
                serviceManager.onStop();
                serviceManager.onStart();
            }
        });
    }

    @Override
    public void onSpeechRecognized(final String text, boolean isFinal) {
        // Interim results are ignored. A final result stops recording at once, then on the UI
        // thread cancels any running request before showing and sending the new text.
        if (isFinal) {
            stopVoiceRecorder();
            getMvpView().runOnUI(new AssistantView.IRunOnUI() {
                @Override
                public void callView(AssistantFragment assistantFragment) {
                    stopCallService();
                    getMvpView().showChat();
                    getMvpView().setUserSpeech(text);
                    callServiceAI(text, gender);
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Clears the inactive state left by onStop, so requests and replies are handled again.
        isActive = true;
        serviceManager.onStart();
    }

    @Override
    public void onStop() {
        // The running request is cancelled before isActive is cleared. Replies handled after this
        // are dropped by the isActive check in onExcuteResponse.
        if (callSpeechTask != null && callSpeechTask.getStatus() == AsyncTask.Status.RUNNING) {
            callSpeechTask.cancel(true);
        }
        isActive = false;
        serviceManager.onStop();
    }

    @Override
    public void startVoiceRecorder() {
        // Recording starts only when checkToStartService returns false.
        if (!serviceManager.checkToStartService()) {
            serviceManager.startVoiceRecorder();
        }
    }

    @Override
    public void stopCallService() {
        if (callSpeechTask != null && callSpeechTask.getStatus() == AsyncTask.Status.RUNNING) {
            callSpeechTask.cancel(true);
        }
    }

    @Override
    public void stopVoiceRecorder() {
        serviceManager.stopVoiceRecorder();
    }


    @Override
    public void setGender(int gender) {
        this.gender = gender;
    }

}
