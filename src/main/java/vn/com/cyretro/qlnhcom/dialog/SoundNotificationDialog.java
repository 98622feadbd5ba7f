/*
 * A settings dialog for two notification sounds, request-payment and serve, letting the user
 * switch each on or off, pick one of fifteen bundled sounds and set its volume. On view creation
 * it builds the sound list, reads the saved setting JSON from CukcukCache (or builds defaults),
 * then pushes that one setting object into the switches, seekbars and spinners. Every listener
 * writes straight into that shared object and, for volume and sound changes, schedules a 500 ms
 * delayed preview through a static Handler, so bursts of changes collapse into one playback.
 * Accept persists the object; close persists it only in the defaultSoundsCreated case, and both
 * stop any playing sound first.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.SoundListAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.RingSoundController;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.object.SoundData;
import vn.com.cyretro.qlnhcom.object.SoundNotificationSettingData;

public class SoundNotificationDialog extends BaseDialogFragment {
    /**
     * Static, so it is shared by every instance and replaced on each onViewCreated; it holds the
     * activity and setting object only through weak references.
     */
    private static SoundHandler soundHandler;

    /**
     * Read in initView; it decides the dialog width in getDialogWidth and, with the login role,
     * whether the request-payment row is shown.
     */
    private boolean isTablet;

    // Bỏ qua sự kiện đầu tiên phát sinh khi bind dữ liệu
    private boolean ignoreRequestPaymentEvent = true;
    /**
     * The two seekbar flags are cleared by whichever comes first: the seekbar's first
     * onProgressChanged or the 500 ms runnable in bindData. The two spinner flags are cleared only
     * by the spinner's first onItemSelected, which lets the spinner's initial selection event pass
     * without overwriting the setting or playing a preview.
     */
    private boolean ignoreServeEvent = true;
    private boolean ignoreRequestSpinnerEvent = true;
    private boolean ignoreServeSpinnerEvent = true;

    /**
     * The adapter is given this same list, so the order built in createDefaultSounds is the
     * spinner order, and index 0 is the fallback used by findSoundPosition.
     */
    private List<SoundData> soundList;
    private SoundListAdapter soundAdapter;

    /**
     * One mutable object edited in place by every listener, serialized as a whole by
     * saveSoundSettings, and passed to SoundHandler, so a preview always plays with the values
     * current when the message is handled.
     */
    private SoundNotificationSettingData soundSetting;
    /**
     * Set only in the else branch of initSoundSettings; when true, onCloseClick saves the settings
     * even though the user cancelled.
     */
    private boolean defaultSoundsCreated = false;

    TextView tvTitle;
    LinearLayout btnTitleClose;

    SwitchCompat swRequestPayment;
    Spinner spnRequestPayment;
    SeekBar skbRequestPayment;

    SwitchCompat swServe;
    Spinner spnServe;
    SeekBar skbServe;

    Button btnCancel;
    Button btnAccept;
    ImageView imgRequestPaymentVolume;
    ImageView imgServeVolume;
    LinearLayout lnRequestPayment;

    /**
     * Lấy layout của dialog
     *
     * @return
     */
    @Override
    protected int getLayout() {
        return R.layout.dialog_sound_notification_settings;
    }

    /**
     * Ánh xạ view
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        btnTitleClose = view.findViewById(R.id.btn_title_dialog_close);

        btnCancel = view.findViewById(R.id.dialog_key_btnCancel);

        swRequestPayment = view.findViewById(R.id.swEnableRequestPaymentSound);
        spnRequestPayment = view.findViewById(R.id.spnSoundListRequestPayment);
        skbRequestPayment = view.findViewById(R.id.skbRequestPayment);

        swServe = view.findViewById(R.id.swEnableServeAndOutOfStockSound);
        spnServe = view.findViewById(R.id.spnSoundListServe);
        skbServe = view.findViewById(R.id.skbServeVolume);

        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);

        imgRequestPaymentVolume = view.findViewById(R.id.imgRequestPaymentVolume);
        imgServeVolume = view.findViewById(R.id.imgServeVolume);
        lnRequestPayment = view.findViewById(R.id.lnRequestPayment);

        // Read here, before bindData and getDialogWidth use it.
        isTablet = getActivity().getResources().getBoolean(R.bool.isTab);

        tvTitle.setText(R.string.sound_setting_label_alarm_setting);

        // These listeners fire for programmatic setChecked, setProgress and setSelection calls as
        // well as for user input, which is why the ignore flags exist.
        setupListeners();
    }

    /**
     * Khởi tạo sự kiện và dữ liệu
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the list must be filled before loadSoundSettings, because
        // initSoundSettings only builds defaults in its else branch when soundList is non-empty,
        // and the adapter must wrap the already filled list.
        soundList = new ArrayList<>();
        createDefaultSounds();
        loadSoundSettings();

        soundAdapter = new SoundListAdapter(getActivity(), soundList);

        // Built after loadSoundSettings so its weak reference points to the final setting object,
        // not to null or a replaced instance.
        soundHandler = new SoundHandler(getActivity(), soundSetting);

        bindData();
    }

    // binding data
    private void bindData() {
        // With no setting object nothing is bound, and the controls keep their layout defaults.
        if (soundSetting != null) {
            // The request-payment row is shown only on tablets for ADMIN or CASHIER; when hidden,
            // its values are still bound and saved.
            if (isTablet && (AppController.currentRole == LoginRoleType.ADMIN || AppController.currentRole == LoginRoleType.CASHIER)) {
                lnRequestPayment.setVisibility(View.VISIBLE);
            } else {
                lnRequestPayment.setVisibility(View.GONE);
            }

            boolean isEnableRequestPayment = soundSetting.isEnableRequestPaymentSound();
            boolean isEnableServe = soundSetting.isEnableServeSound();

            // Disabled controls are greyed to half alpha on the seekbar; the spinner is only
            // disabled.
            skbRequestPayment.setEnabled(isEnableRequestPayment);
            skbRequestPayment.setAlpha(isEnableRequestPayment ? 1 : 0.5f);
            spnRequestPayment.setEnabled(isEnableRequestPayment);

            skbServe.setEnabled(isEnableServe);
            skbServe.setAlpha(isEnableServe ? 1 : 0.5f);
            spnServe.setEnabled(isEnableServe);

            // bind switch
            swRequestPayment.setChecked(isEnableRequestPayment);
            // setChecked calls the switch listeners only when the checked state actually changes;
            // they repeat the same enable, alpha and colour logic, so the result is the same
            // either way.
            swServe.setChecked(isEnableServe);

            // bind seekbar
            skbRequestPayment.setProgress(soundSetting.getValueRequestPaymentSound());
            // setProgress calls onProgressChanged only when the value differs from the current
            // progress. For a saved volume of 70, the listener picks the volume-up icon, writes 70
            // back into the setting and returns without a preview, because its ignore flag is
            // still set.
            skbServe.setProgress(soundSetting.getValueServeSound());

            // The icon is grey when the volume is 0 or the sound is off, and primary otherwise;
            // which drawable (off, down, up) is shown is decided only by the seekbar listeners.
            if (soundSetting.getValueRequestPaymentSound() == 0 || !soundSetting.isEnableRequestPaymentSound())
                imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            else
                imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_primary), PorterDuff.Mode.SRC_IN);
            if (soundSetting.getValueServeSound() == 0 || !soundSetting.isEnableServeSound())
                imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
            else
                imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_primary), PorterDuff.Mode.SRC_IN);

            // bind spinner
            spnRequestPayment.setAdapter(soundAdapter);
            // Both spinners share one adapter and therefore one list of sounds.
            spnServe.setAdapter(soundAdapter);

            // Matching is by content URI, not by id, because createDefaultSounds gives every entry
            // a new UUID on each opening. A saved URI that matches no entry selects index 0, while
            // the setting keeps the old URI until the user picks another sound.
            int idxRequestPayment = findSoundPosition(soundSetting.getUrlSoundRequestPayment());
            int idxServe = findSoundPosition(soundSetting.getUrlSoundServe());

            spnRequestPayment.setSelection(idxRequestPayment);
            spnServe.setSelection(idxServe);

            // Clears the seekbar flags even when setProgress fired no event because the value was
            // unchanged; without this the user's first drag would be swallowed. The no-argument
            // Handler posts to the looper of the thread running bindData.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ignoreRequestPaymentEvent = false;
                    ignoreServeEvent = false;
                }
            }, 500);
        }
    }

    /**
     * Linear scan with TextUtils.equals, so a null argument matches only an entry whose URI is
     * also null. With no match or no adapter the result is 0; if the saved URI equals the fourth
     * entry's, the result is 3.
     */
    private int findSoundPosition(String contentUri) {
        // find content uri in soundAdapter, then returns the position, otherwise return 0
        int position = 0;
        if (soundAdapter != null) {
            for (int i = 0; i < soundAdapter.getCount(); i++) {
                SoundData soundData = (SoundData) soundAdapter.getItem(i);
                if (soundData != null && TextUtils.equals(soundData.getContentUri(), contentUri)) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * Sự kiện click
     */

    private void setupListeners() {
        // The title close button and Cancel share onCloseClick, so both follow the same save rule.
        btnTitleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAcceptClick();
            }
        });

        // Stores the new flag, then colours the icon primary only when the sound is on and its
        // volume is above 0. Turning it on at volume 0 therefore leaves the icon grey. No preview
        // is played here.
        swRequestPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (soundSetting != null) {
                    soundSetting.setEnableRequestPaymentSound(b);

                    if (b) {
                        if (soundSetting.getValueRequestPaymentSound() > 0)
                            imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_primary), PorterDuff.Mode.SRC_IN);
                        else
                            imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
                    } else {
                        imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
                    }

                    skbRequestPayment.setEnabled(b);
                    skbRequestPayment.setAlpha(b ? 1 : 0.5f);
                    spnRequestPayment.setEnabled(b);
                }
            }
        });

        swServe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (soundSetting != null) {
                    soundSetting.setEnableServeSound(b);

                    if (b) {
                        if (soundSetting.getValueServeSound() > 0)
                            imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_primary), PorterDuff.Mode.SRC_IN);
                        else
                            imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
                    } else {
                        imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
                    }

                    skbServe.setEnabled(b);
                    skbServe.setAlpha(b ? 1 : 0.5f);
                    spnServe.setEnabled(b);
                }
            }
        });

        // Icon thresholds: 0 gives the grey off icon, 1 to 50 the volume-down icon, and above 50
        // the volume-up icon; for example, 30 gives volume-down and 80 gives volume-up. The raw
        // progress is stored as the volume.
        skbRequestPayment.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    if (i == 0) {
                        imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
                        imgRequestPaymentVolume.setImageResource(R.drawable.ic_volume_off_black);
                    } else if (i > 0 && i <= 50) {
                        imgRequestPaymentVolume.setImageResource(R.drawable.ic_volume_down_black);
                        imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_primary), PorterDuff.Mode.SRC_IN);
                    } else {
                        imgRequestPaymentVolume.setImageResource(R.drawable.ic_volume_up_black);
                        imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_primary), PorterDuff.Mode.SRC_IN);
                    }

                    // The value is written before the ignore check, so even the swallowed event
                    // from bindData keeps the setting in step with the seekbar.
                    if (soundSetting != null) {
                        soundSetting.setValueRequestPaymentSound(i);
                    }

                    // Swallows only the first event after binding; every later change, including
                    // the setProgress from the volume icon click, reaches the preview.
                    if (ignoreRequestPaymentEvent) {
                        ignoreRequestPaymentEvent = false;
                        return;
                    }

                    playRequestPaymentSound();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same thresholds and flag handling as the request-payment seekbar, writing to the serve
        // volume instead.
        skbServe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    if (i == 0) {
                        imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.my_disabled), PorterDuff.Mode.SRC_IN);
                        imgServeVolume.setImageResource(R.drawable.ic_volume_off_black);
                    } else if (i > 0 && i <= 50) {
                        imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_primary), PorterDuff.Mode.SRC_IN);
                        imgServeVolume.setImageResource(R.drawable.ic_volume_down_black);
                    } else {
                        imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_primary), PorterDuff.Mode.SRC_IN);
                        imgServeVolume.setImageResource(R.drawable.ic_volume_up_black);
                    }

                    if (soundSetting != null) {
                        soundSetting.setValueServeSound(i);
                    }

                    if (ignoreServeEvent) {
                        ignoreServeEvent = false;
                        return;
                    }

                    playServeSound();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The first selection event is swallowed. Later picks copy the chosen entry's asset flag
        // and content URI into the setting and schedule a preview of the request-payment sound.
        spnRequestPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (ignoreRequestSpinnerEvent) {
                        ignoreRequestSpinnerEvent = false;
                        return;
                    }

                    SoundData soundData = (SoundData) soundAdapter.getItem(i);
                    soundSetting.setRequestPaymentSoundAsset(soundData.isAssetResourceFile());
                    soundSetting.setUrlSoundRequestPayment(soundData.getContentUri());

                    playRequestPaymentSound();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mirrors the request-payment spinner for the serve sound, with its own ignore flag.
        spnServe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (ignoreServeSpinnerEvent) {
                        ignoreServeSpinnerEvent = false;
                        return;
                    }

                    SoundData soundData = (SoundData) soundAdapter.getItem(i);
                    soundSetting.setServeSoundAsset(soundData.isAssetResourceFile());
                    soundSetting.setUrlSoundServe(soundData.getContentUri());

                    playServeSound();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Does nothing while the setting is missing or this sound is off. Otherwise it toggles
        // between mute and 50: a volume of 80 becomes 0, and a volume of 0 becomes 50. setProgress
        // then sends the value through the seekbar listener, which rewrites the icon if the
        // progress changed, stores the value and schedules a preview.
        imgRequestPaymentVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (soundSetting == null || !soundSetting.isEnableRequestPaymentSound()) {
                        return;
                    }

                    int color;
                    int resource;
                    if (soundSetting.getValueRequestPaymentSound() > 0) {
                        soundSetting.setValueRequestPaymentSound(0);
                        color = R.color.my_disabled;
                        resource = R.drawable.ic_volume_off_black;
                    } else {
                        soundSetting.setValueRequestPaymentSound(50);
                        color = R.color.my_primary;
                        resource = R.drawable.ic_volume_down_black;
                    }
                    imgRequestPaymentVolume.setColorFilter(ContextCompat.getColor(getActivity(), color), PorterDuff.Mode.SRC_IN);
                    imgRequestPaymentVolume.setImageResource(resource);

                    skbRequestPayment.setProgress(soundSetting.getValueRequestPaymentSound());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        // Same mute and 50 toggle for the serve volume.
        imgServeVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (soundSetting == null || !soundSetting.isEnableServeSound()) {
                        return;
                    }

                    int color;
                    int resource;
                    if (soundSetting.getValueServeSound() > 0) {
                        soundSetting.setValueServeSound(0);
                        color = R.color.my_disabled;
                        resource = R.drawable.ic_volume_off_black;
                    } else {
                        soundSetting.setValueServeSound(50);
                        color = R.color.my_primary;
                        resource = R.drawable.ic_volume_down_black;
                    }
                    imgServeVolume.setColorFilter(ContextCompat.getColor(getActivity(), color), PorterDuff.Mode.SRC_IN);
                    imgServeVolume.setImageResource(resource);

                    skbServe.setProgress(soundSetting.getValueServeSound());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * lấy width của dialog
     *
     * @return
     */
    @Override
    protected int getDialogWidth() {
        // A tablet uses 45% of AppConfig.counter, truncated by the int cast, and a phone uses the
        // full value; for a counter of 1200, a tablet gets 540.
        return isTablet ? (int) (AppConfig.counter * 0.45) : AppConfig.counter;
    }

    /**
     * get TAG
     *
     * @return
     */
    @Override
    public String getTAG() {
        return SoundNotificationDialog.class.getSimpleName();
    }

    /**
     * Sự kiện onClick
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Edits stay only in the in-memory object and are not persisted, unless defaultSoundsCreated
     * is true. Sound is stopped first so a pending or playing preview does not outlive the dialog.
     */
    void onCloseClick() {
        try {
            // tắt âm báo
            RingSoundController.getInstance().stopSound();

            if (defaultSoundsCreated) {
                saveSoundSettings();
            }

            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Always persists the current setting object, whatever changed.
     */
    void onAcceptClick() {
        try {
            // tắt âm báo
            RingSoundController.getInstance().stopSound();

            saveSoundSettings();

            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static final String[] internalSoundColumns = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
    };

    private static final String[] externalSoundColumns = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
    };

    /**
     * Gson returns null for a null or empty string, so a missing key leaves soundSetting null
     * until initSoundSettings fills it.
     */
    private void loadSoundSettings() {
        String settingJson = CukcukCache.getInstance().getString("PREF_KEY_SOUND_SETTING_DATA");
        soundSetting = GsonHelper.getGson().fromJson(settingJson, SoundNotificationSettingData.class);

        initSoundSettings();
    }

    private void initSoundSettings() {
        // The first branch applies when there is no SETTING_RING_BELL key, or when the JSON key
        // already exists; in it, defaults are created with true only if nothing was parsed. The
        // else branch applies when SETTING_RING_BELL exists and the JSON key does not.
        if (!CukcukCache.getInstance().hasKey("SETTING_RING_BELL") || CukcukCache.getInstance().hasKey("PREF_KEY_SOUND_SETTING_DATA")) {
            if (soundSetting == null) {
                // tạo âm thanh theo mặc định
                soundSetting = MISACommon.createDefaultSoundSetting(true);
            }
        } else {
            if (soundSetting == null) {
                // Set even if the list check below fails and soundSetting stays null.
                defaultSoundsCreated = true;
                if (soundList != null && !soundList.isEmpty()) {
                    // The argument is the negation of the stored flag: a stored SETTING_RING_BELL
                    // of true passes false.
                    soundSetting = MISACommon.createDefaultSoundSetting(CukcukCache.getInstance().getBoolean("SETTING_RING_BELL") == false);
                }
            }
        }
    }

    /**
     * Builds fifteen entries in a fixed order, which is the spinner order, each with a fresh UUID
     * and the same true final argument. The first entry's name comes from a string resource, and
     * the rest are literal.
     */
    private void createDefaultSounds() {

        SoundData soundData01 = new SoundData(MISACommon.generateUuid(), getString(R.string.sound_setting_label_sound_name_default), "sound/ringtone_data_changed.mp3", true);
        SoundData soundData02 = new SoundData(MISACommon.generateUuid(), "Coin Collect Sound Effect", "sound/coin_collect_sound_effect.mp3", true);
        SoundData soundData03 = new SoundData(MISACommon.generateUuid(), "Desk bell sound", "sound/desk_bell_sound_2x.mp3", true);
        SoundData soundData04 = new SoundData(MISACommon.generateUuid(), "Ding sfx", "sound/ding_sfx.mp3", true);
        SoundData soundData05 = new SoundData(MISACommon.generateUuid(), "Ding sound three times", "sound/ding_sound_three_times.mp3", true);
        SoundData soundData06 = new SoundData(MISACommon.generateUuid(), "Good idea bell", "sound/good_idea_bell.mp3", true);
        SoundData soundData07 = new SoundData(MISACommon.generateUuid(), "Icy bell gliss ascending", "sound/icy_bell_gliss_ascending.mp3", true);
        SoundData soundData08 = new SoundData(MISACommon.generateUuid(), "Pop sound effect", "sound/pop_sound_effect.mp3", true);
        SoundData soundData09 = new SoundData(MISACommon.generateUuid(), "Ring bell tone", "sound/bell_tone.mp3", true);
        SoundData soundData10 = new SoundData(MISACommon.generateUuid(), "Shop door bell sound", "sound/shop_door_bell_sound.mp3", true);
        SoundData soundData11 = new SoundData(MISACommon.generateUuid(), "Short beep noise", "sound/short_beep_noise.mp3", true);
        SoundData soundData12 = new SoundData(MISACommon.generateUuid(), "Sms tone", "sound/sms_tone.mp3", true);
        SoundData soundData13 = new SoundData(MISACommon.generateUuid(), "Ticket machine sound", "sound/ticket_machine_sound.mp3", true);
        SoundData soundData14 = new SoundData(MISACommon.generateUuid(), "Twinkle sound effect", "sound/twinkle_sound_effect.mp3", true);
        SoundData soundData15 = new SoundData(MISACommon.generateUuid(), "Wink sound effect", "sound/wink_sound_effect.mp3", true);

        soundList.add(soundData01);
        soundList.add(soundData02);
        soundList.add(soundData03);
        soundList.add(soundData04);
        soundList.add(soundData05);
        soundList.add(soundData06);
        soundList.add(soundData07);
        soundList.add(soundData08);
        soundList.add(soundData09);
        soundList.add(soundData10);
        soundList.add(soundData11);
        soundList.add(soundData12);
        soundList.add(soundData13);
        soundList.add(soundData14);
        soundList.add(soundData15);
    }

    /**
     * Writes under the same key loadSoundSettings reads, so on the next opening the JSON key
     * exists and initSoundSettings takes its first branch.
     */
    private void saveSoundSettings() {
        String settingJson = GsonHelper.getGson().toJson(soundSetting);
        CukcukCache.getInstance().putString("PREF_KEY_SOUND_SETTING_DATA", settingJson);
    }

    /**
     * Debounce: any queued preview is removed and a new one is posted 500 ms later, so a seekbar
     * drag firing many events plays once, after the last one. The sound type is stored on the
     * shared handler at once and read only when the message is handled.
     */
    private void playRequestPaymentSound() {
        soundHandler.removeMessages(SoundHandler.WHAT_RING_ALARM);
        Message msg = new Message();
        msg.what = SoundHandler.WHAT_RING_ALARM;
        soundHandler.setSoundType(SoundType.REQUEST_PAYMENT_SOUND);
        soundHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Shares the same message code as the request-payment preview, so a serve change within 500 ms
     * of a request-payment change replaces it, and only the serve sound plays.
     */
    private void playServeSound() {
        soundHandler.removeMessages(SoundHandler.WHAT_RING_ALARM);
        Message msg = new Message();
        msg.what = SoundHandler.WHAT_RING_ALARM;
        soundHandler.setSoundType(SoundType.SERVED_SOUND);
        soundHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * A static nested class holding weak references, so a queued message does not strongly hold
     * the activity or the setting object.
     */
    private static class SoundHandler extends Handler {
        static final int WHAT_RING_ALARM = 1;

        WeakReference<Activity> activityRef;
        WeakReference<SoundNotificationSettingData> dataRef;
        SoundType soundType;

        public SoundHandler(Activity activity, SoundNotificationSettingData data) {
            activityRef = new WeakReference<>(activity);
            dataRef = new WeakReference<>(data);
        }

        public void setSoundType(SoundType soundType) {
            this.soundType = soundType;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The get() results are passed on as they are, so either may be null if the referent
            // was collected before the message ran.
            switch (msg.what) {
                case WHAT_RING_ALARM:
                    Activity activity = activityRef.get();
                    SoundNotificationSettingData data = dataRef.get();
                    RingSoundController.getInstance().playSound(activity, soundType, data, null);
                    break;
            }
        }
    }
}
