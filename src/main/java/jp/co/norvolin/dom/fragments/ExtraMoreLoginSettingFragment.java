/*
 * Runs a settings screen where the user picks one login method (automatic, biometric, or customer
 * number with password) from three radio rows. Only the methods listed as available in the
 * repository's LoginPattern are shown, and the method currently in use is checked when the screen
 * opens. Checking a row unchecks the other two. If the checked method differs from
 * currentLoginPattern, it is saved through MainRepository. A successful save updates
 * currentLoginPattern and logs analytics; a failed save re-checks the previous method. Every
 * listener compares against currentLoginPattern, which holds the method last confirmed as stored.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.RadioViewController;
import jp.co.norvolin.jalloginapp.data.LoginPattern;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;

public class ExtraMoreLoginSettingFragment extends BaseFragment
{
    /**
     * Null until onViewCreated reads a non-null LoginPattern; updateSdkLoginPattern changes it
     * only after the repository reports success.
     */
    private JALoginPattern currentLoginPattern;
    private RadioViewController autoLoginView;
    private RadioViewController bioLoginView;
    private RadioViewController jmbLoginView;

    public static ExtraMoreLoginSettingFragment getInstance()
    {
        return new ExtraMoreLoginSettingFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_more_jp_loginsetting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.more_4_2_title,
                AppbarViewController.Type.BACK,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (beginUiBlockingAction())  return;
                        tryScreenBack();
                    }
                }
        );

        autoLoginView = RadioViewController.setup(
                view.findViewById(R.id.setting_login_radio_1),
                R.string.more_4_2_text1,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("ログイン方式 : 自動ログイン = " + isChecked);
                        // Only a change to checked does anything. The other two rows are unchecked
                        // here so that exactly one method stays selected.
                        if(isChecked) {
                            bioLoginView.setChecked(false);
                            jmbLoginView.setChecked(false);
                            // If setChecked reaches this listener, the row checked on startup or
                            // during a rollback matches currentLoginPattern, so no second save is
                            // made.
                            if (currentLoginPattern == JALoginPattern.AUTO) {
                                Logger.d("現在設定中のログイン方式のため更新しない");
                            } else {
                                Logger.d("別のログイン方式を選択: " + JALoginPattern.AUTO.name());
                                updateSdkLoginPattern(JALoginPattern.AUTO);
                            }
                        }
                    }
                });
        bioLoginView = RadioViewController.setup(
                view.findViewById(R.id.setting_login_radio_2),
                R.string.more_4_2_text2,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("ログイン方式 : 生体認証でログイン = " + isChecked);
                        if(isChecked) {
                            autoLoginView.setChecked(false);
                            jmbLoginView.setChecked(false);
                            if (currentLoginPattern == JALoginPattern.BIOMETRIC) {
                                Logger.d("現在設定中のログイン方式のため更新しない");
                            } else {
                                Logger.d("別のログイン方式を選択: " + JALoginPattern.BIOMETRIC.name());
                                updateSdkLoginPattern(JALoginPattern.BIOMETRIC);
                            }
                        }
                    }
                });
        jmbLoginView = RadioViewController.setup(
                view.findViewById(R.id.setting_login_radio_3),
                R.string.more_4_2_text3,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d("ログイン方式 : お得意様番号とパスワードでログイン = " + isChecked);
                        if(isChecked) {
                            autoLoginView.setChecked(false);
                            bioLoginView.setChecked(false);
                            if (currentLoginPattern == JALoginPattern.JMBID_PWD) {
                                Logger.d("現在設定中のログイン方式のため更新しない");
                            } else {
                                Logger.d("別のログイン方式を選択: " + JALoginPattern.JMBID_PWD.name());
                                updateSdkLoginPattern(JALoginPattern.JMBID_PWD);
                            }
                        }
                    }
                });

        // 全てのログイン方式を非表示にして、使用可能なログイン方式のみ表示し、現在のログイン方式にチェックする
        autoLoginView.goneView();
        bioLoginView.goneView();
        jmbLoginView.goneView();
        MainRepository repository = MainRepository.getInstance();
        LoginPattern  loginPattern = repository.getSdkLoginPattern();
        // With no LoginPattern, all three rows stay hidden and currentLoginPattern stays null.
        if(loginPattern != null){
	        List<JALoginPattern> list = loginPattern.getAvailables();
	        if(list.contains(JALoginPattern.AUTO)) autoLoginView.showView();
	        if(list.contains(JALoginPattern.BIOMETRIC)) bioLoginView.showView();
	        if(list.contains(JALoginPattern.JMBID_PWD)) jmbLoginView.showView();
	        // Assigned before a row is checked, so any listener call that the check triggers
	        // already sees the stored method and skips saving.
	        currentLoginPattern = loginPattern.getCurrent();
	        switch (currentLoginPattern) {
		        case AUTO:
			        autoLoginView.setChecked(Boolean.TRUE);
			        break;
		        case BIOMETRIC:
			        bioLoginView.setChecked(Boolean.TRUE);
			        break;
		        case JMBID_PWD:
			        jmbLoginView.setChecked(Boolean.TRUE);
			        break;
	        }
	        FragmentActivity activity = getActivity();
	        // Analytics is logged only while the fragment is attached to an activity.
	        if (activity != null)
	        {
		        FirebaseAnalyticsManager.getInstance(activity).loginSettingAction(loginPattern.getCurrent());
	        }
        }
    }

    /**
     * Tries to save the chosen method. On success it records the method and logs it. On failure it
     * re-checks the row for currentLoginPattern, and that row's listener unchecks the others.
     * Example: BIOMETRIC is stored, the user checks AUTO, and the repository returns false; the
     * biometric row is checked again and the AUTO row is unchecked.
     */
    private void updateSdkLoginPattern(@NonNull JALoginPattern newLoginPattern){
        MainRepository repository = MainRepository.getInstance();

        // The repository's boolean result decides whether the new method is kept or the previous
        // one is restored.
        if(repository.updateSdkLoginPattern(newLoginPattern)){
	        currentLoginPattern = newLoginPattern;
	        FragmentActivity activity = getActivity();
	        if (activity != null)
	        {
		        FirebaseAnalyticsManager.getInstance(activity).loginSettingUpdateAction(newLoginPattern);
	        }
        } else {
            // There is no default branch, so a value not listed here leaves every row unchanged.
            switch (currentLoginPattern) {
                case AUTO:
                    autoLoginView.setChecked(Boolean.TRUE);
                    break;
                case BIOMETRIC:
                    bioLoginView.setChecked(Boolean.TRUE);
                    break;
                case JMBID_PWD:
                    jmbLoginView.setChecked(Boolean.TRUE);
                    break;
            }
        }
    }
}
