/*
 * Loads one user's code records for an activity and switches a single container between loading,
 * list and error fragments. onViewCreated reads actId and userId from the intent, configures a
 * CodeService with them, registers a callback, shows a loading fragment and starts the download.
 * The callback shows a CodeRecordListFragment on success or an ErrorFragment on failure. The
 * ErrorFragment's retry shows loading again and downloads once more. onDestroy unregisters the
 * callback.
 */
package com.ralvetec.kaixin.duobao.fragment.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.ErrorFragment;
import com.ralvetec.kaixin.duobao.fragment.common.LoadingFragment;
import com.ralvetec.kaixin.duobao.service.CodeService;

/**
 * 投注记录展示页面
 */
public class CodeRecordFragment extends BaseFragment {

    /**
     * Retry action handed to ErrorFragment. It depends on codeService having been created in
     * onViewCreated.
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFragment loadingFragment = new LoadingFragment();
            repleaceFragment(R.id.fly_other_code_record_container, loadingFragment);
            codeService.download();
        }
    };
    /**
     * Message codes other than the two download results are ignored. Returning false leaves the
     * message unmarked as handled.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CodeService.Download_OK:
                    // The list fragment gets the same service, so it reads the bean this download
                    // filled.
                    CodeRecordListFragment listFragment = new CodeRecordListFragment(codeService);
                    repleaceFragment(R.id.fly_other_code_record_container, listFragment);
                    break;
                case CodeService.Download_Fail:
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_other_code_record_container, errorFragment);
                    break;
            }
            return false;
        }
    };
    /**
     * Created only after both ids pass validation; null before that.
     */
    private CodeService codeService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_code_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
            return;
        }
        // A default of -1 marks a missing id, and either one missing closes the host.
        long actId = getActivity().getIntent().getExtras().getLong("actId", -1);
        long userId = getActivity().getIntent().getExtras().getLong("userId", -1);
        if (userId == -1 || actId == -1) {
            getActivity().finish();
            return;
        }
        codeService = new CodeService();
        // The callback and both ids are set before download is called, so the service is fully
        // configured when the request starts.
        codeService.addCallback(callback);
        codeService.setActId(actId);
        codeService.setUserId(userId);
        LoadingFragment loadingFragment = new LoadingFragment();
        // The first fragment is added, and later states replace it in the same container.
        addFragment(R.id.fly_other_code_record_container, loadingFragment);
        codeService.download();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeService != null) {
            // Unregistering stops the service from delivering results to a destroyed fragment.
            codeService.removeCallback(callback);
        }
    }
}
