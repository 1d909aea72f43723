/*
 * Drives sign-up through DoControl in three requests (a mobile-number uniqueness check, a
 * check-code request and the registration itself) and reports each outcome to registered
 * Callbacks. Each inner object guards its request with a connect flag and passes the shared
 * handler to DoControl, and the MesData reply is routed back to it by type. The three steps share
 * errorMsg and code, so getErrMsg and getCode return whatever the latest reply set. A successful
 * registration hands the new member to UserService.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.bean.MobCheckBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class RegisterService {
    /**
     * Bound to the Looper of the thread that first calls getInstance. Replies of other types pass
     * through without action.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            MesData mesData= (MesData) msg.obj;
            // dispatch by request type
            switch (mesData.getType()){
                case 16393: // register
                    register.handleMessage(mesData);
                    break;
                case 16440: // unique mobile check
                    registerMobile.handleMessage(mesData);
                    break;
                case 16392: // mobile check code
                    registerCode.handleMessage(mesData);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private List<Callback>callbacks=new ArrayList<>();
    /**
     * Message.what values sent to callbacks, three per step: success, server message and failure.
     */
    public static final int Register_Mobile_OK = 1;
    public static final int Register_Mobile_OK_ErrMsg=2;
    public static final int Register_Mobile_Fail=3;
    public static final int Register_Code_OK=4;
    public static final int Register_Code_OK_ErrMsg=5;
    public static final int Register_Code_Fail=6;
    public static final int Register_OK=7;
    public static final int Register_OK_ErrMsg=8;
    public static final int Register_Fail=9;
    private RegisterMobile registerMobile =new RegisterMobile();
    private RegisterCode registerCode=new RegisterCode();
    private Register register=new Register();
    /**
     * Shared by all three steps. Each is set only by a 277 reply or a success, so it keeps its
     * earlier value otherwise.
     */
    private String errorMsg;
    private String mobile;
    private String code;
    private static RegisterService instance=null;
    private RegisterService() {}
    public synchronized static RegisterService getInstance(){
        if(instance==null){
            instance=new RegisterService();
        }
        return instance;
    }
    public void addCallback(Callback callback){
        if(!callbacks.contains(callback)){
            callbacks.add(callback);
        }
    }
    public void removeCallback(Callback callback){
        if(callbacks.contains(callback)){
            callbacks.remove(callback);
        }
    }
    private void pushMessage(int type){
        Message message=new Message();
        message.what=type;
        for(Callback callback:callbacks){
            if(callback!=null){
                callback.handleMessage(message);
            }
        }
    }
    public void downloadRegister(String mobile,String password,String code){
        register.download(mobile,password,code);
    }
    public void downloadRegisterCode(String mobile){
        registerCode.download(mobile);
    }
    public void downloadRegisterMobile(String mobile){
        // Stored before the request, even when a check already in flight causes this request to be
        // dropped.
        this.mobile=mobile;
        registerMobile.download(mobile);
    }
    public String getErrMsg(){
        return errorMsg;
    }
    public String getMobile(){
        return mobile;
    }
    public String getCode(){
        return  code;
    }
    private class RegisterMobile{
        private boolean connect;

        private RegisterMobile() {
            connect=false;
        }
        private synchronized void download(String mobile){
            if(!connect){
                connect=true;
                DoControl.getInstance().userUniqueCheck(handler,mobile);
            }
        }
        private void handleMessage(MesData mesData){
            switch (mesData.getStateCode()){
                case 256: // ok
                    MobCheckBean mobCheckBean= (MobCheckBean) mesData.getObj();
                    // The uniqueness check's success payload is also read as a MobCheckBean, and
                    // its check code overwrites the shared code.
                    code=mobCheckBean.getCheckcode();
                    pushMessage(Register_Mobile_OK);
                    break;
                case 277: // server error message
                    errorMsg=mesData.getErrorMes();
                    pushMessage(Register_Mobile_OK_ErrMsg);
                    break;
                case 257: // failed
                    pushMessage(Register_Mobile_Fail);
                    break;
            }
            connect=false;
        }
    }

	private class RegisterCode {
		private boolean connect;

		private RegisterCode() {
			connect = false;
		}

		private synchronized void download(String mobile) {
			if (!connect) {
				connect = true;
				DoControl.getInstance().sendMobCheck(handler, mobile);
			}
		}

		private void handleMessage(MesData mesData) {
			switch (mesData.getStateCode()) {
			case 256:
				MobCheckBean mobCheckBean = (MobCheckBean) mesData.getObj();
				code = mobCheckBean.getCheckcode();
				pushMessage(Register_Code_OK);
				break;
			case 277:
				errorMsg = mesData.getErrorMes();
				pushMessage(Register_Code_OK_ErrMsg);
				break;
			case 257:
				pushMessage(Register_Code_Fail);
				break;
			}
			connect = false;
		}
	}

    private class Register{
        private boolean connect;

        private Register() {
            connect=false;
        }
        private synchronized void download(String mobile,String password,String code){
            if(!connect){
                connect=true;
                DoControl.getInstance().register(handler,mobile,password,code);
            }
        }
		private void handleMessage(MesData mesData) {
			switch (mesData.getStateCode()) {
			case 256:
				// A success with no member payload pushes nothing, so listeners hear no result,
				// though connect is still cleared.
				MemberVoBean user = (MemberVoBean) mesData.getObj();
				if (user != null) {
					// setUser broadcasts UserService.Login first, and then Register_OK goes to
					// this service's listeners.
					UserService.getInstance().setUser(user);
					pushMessage(Register_OK);
				}
				break;
			
			case 257:
				
				pushMessage(Register_Fail);
				break;
			case 277:
				errorMsg = mesData.getErrorMes();
				pushMessage(Register_OK_ErrMsg);
				break;
			}
			connect = false;
		}
    }
}
