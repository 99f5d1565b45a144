/*
 * Lets the user pick Chinese or English as the app language and applies the choice on save. The
 * stored preference ("cn" or "en", default "cn") decides which row is checked at first, and row
 * clicks only move the check mark and the language field. The title bar's right text runs
 * onRightButtonClick. If the choice equals the stored one the page simply closes. Otherwise the
 * locale goes into the app's Resources configuration, the preference and the global settings are
 * updated, and the app is reloaded.
 */
package com.obvivex.appnest.more.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;

import java.util.Locale;

public class NSLanguageFragment extends NSBaseBackFragment{

    /**
     * Codes for the language field; the field starts at 0, which is CHINESS, when the stored value
     * is neither "cn" nor "en".
     */
    private static int CHINESS = 0;
    private static int ENGLISH = 1;

    private int language;
    Unbinder unbinder;
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_more_language_fragment_cn_checkbox)
    CheckBox nsMoreLanguageFragmentCnCheckbox;
    @BindView(R2.id.ns_more_language_fragment_cn_layout)
    RelativeLayout nsMoreLanguageFragmentCnLayout;
    @BindView(R2.id.ns_more_language_fragment_en_checkbox)
    CheckBox nsMoreLanguageFragmentEnCheckbox;
    @BindView(R2.id.ns_more_language_fragment_en_layout)
    RelativeLayout nsMoreLanguageFragmentEnLayout;

    public static NSLanguageFragment newInstance() {
        Bundle args = new Bundle();
        NSLanguageFragment fragment = new NSLanguageFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_language_fragment,container,false);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Stores the given module info in the base fragment's mModuleInfo field.
     */
    public void setModuleInfo(NSModuleInfo moduleInfo){
        mModuleInfo = moduleInfo;
    }

    private void initView(View view){
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_more_language_title);
        nsTitleBar.rightText.setText(R.string.ns_more_language_save);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });

        // Only the stored language's check box is shown; any other stored value leaves both boxes
        // as the layout set them.
        String lan = NSAppPreferences.getInstance().getLanguage("cn");
        if (lan.equals("cn")){
            nsMoreLanguageFragmentCnCheckbox.setVisibility(View.VISIBLE);
            nsMoreLanguageFragmentEnCheckbox.setVisibility(View.GONE);
            language = CHINESS;
        } else if (lan.equals("en")) {
            nsMoreLanguageFragmentCnCheckbox.setVisibility(View.GONE);
            nsMoreLanguageFragmentEnCheckbox.setVisibility(View.VISIBLE);
            language = ENGLISH;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R2.id.ns_more_language_fragment_cn_layout)
    public void onNsMoreLanguageFragmentCnLayoutClicked() {
        // The choice stays in memory only, until the save button runs onRightButtonClick.
        nsMoreLanguageFragmentCnCheckbox.setVisibility(View.VISIBLE);
        nsMoreLanguageFragmentEnCheckbox.setVisibility(View.GONE);
        language = CHINESS;
    }

    @OnClick(R2.id.ns_more_language_fragment_en_layout)
    public void onNsMoreLanguageFragmentEnLayoutClicked() {
        nsMoreLanguageFragmentCnCheckbox.setVisibility(View.GONE);
        nsMoreLanguageFragmentEnCheckbox.setVisibility(View.VISIBLE);
        language = ENGLISH;
    }

    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_event_language_setting);
    }

    private void onRightButtonClick(){
        String lan = NSAppPreferences.getInstance().getLanguage("cn");

        // Uses the same mapping as initView, with unknown values treated as Chinese. Example:
        // stored "en" and the Chinese row tapped gives language 0 against oldLan 1, so the new
        // locale is applied.
        int oldLan = CHINESS;
        if (lan.equals("cn")){
            oldLan = CHINESS;
        } else if (lan.equals("en")) {
            oldLan = ENGLISH;
        }

        if(oldLan ==  language){
            closeFragment();
            return;
        }

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if(language == CHINESS) {
            Locale locale = Locale.SIMPLIFIED_CHINESE;
            // The locale field is set on every API level; from Android N the default LocaleList,
            // the configuration's locales and Locale.setDefault are set as well.
            configuration.locale = locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                getContext().getApplicationContext().createConfigurationContext(configuration);
                Locale.setDefault(locale);
            }
            // Saving inside each branch means the value read back for the settings below is the
            // new choice.
            NSAppPreferences.getInstance().saveLanguage("cn");
        } else if( language == ENGLISH){
            Locale locale = Locale.ENGLISH;
            configuration.locale = locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                getContext().getApplicationContext().createConfigurationContext(configuration);
                Locale.setDefault(locale);
            }
            NSAppPreferences.getInstance().saveLanguage("en");
        }
        // Pushes the modified configuration into this Resources object, using the current display
        // metrics.
        resources.updateConfiguration(configuration,displayMetrics);

        /**
         * 修改语言的字段值
         */
        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        // The value is read back from preferences, so it is the "cn" or "en" string just saved.
        oaSetInfo.setLanguage(NSAppPreferences.getInstance().getLanguage("cn"));
        NSGlobal.getInstance().saveSettingInfo(oaSetInfo);
        // The flag is set before reloadApp is called with the host activity.
        NSSDKApplication.appReload = true;
        NSSDKApplication.reloadApp(mActivity);
    }
}
