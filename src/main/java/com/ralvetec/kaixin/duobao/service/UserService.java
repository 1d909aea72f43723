/*
 * Holds the logged-in member in memory and tells registered Callbacks when it is set (Login),
 * cleared (Cancel) or changed (Update). getInstance makes sure its handler is registered with
 * DoControl for type 16391, so successful replies of that type set the user from the MesData
 * payload. Other services read and change the user through getUser, setUser and updateUser.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.util.ArrayList;
import java.util.List;

public class UserService {
    public static final int Login=1;
    public static final int Cancel=2;
    public static final int Update=3;
    private MemberVoBean user;
    private List<Callback> callbacks=new ArrayList<>();
    /**
     * Only a 256 reply with a member payload changes state. Every other state code and type passes
     * through without effect.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            MesData mesData= (MesData) msg.obj;
            if(mesData.getType()== 16391){ // login / account info
                switch (mesData.getStateCode()){
                    case 256: // ok
                        MemberVoBean member= (MemberVoBean) mesData.getObj();
                        if(member!=null){
                            KaiXinLog.i(getClass(),"----我在登录界面获取的余额信息时----getBalance-->"+member.getBalance());
                            // Going through setUser also broadcasts Login to listeners.
                            UserService.getInstance().setUser(member);
                        }
                        break;
                    case 277:
                        break;
                    case 257:
                        break;
                }
            }
            else  if(mesData.getType()== 16439){ // logout
                switch (mesData.getStateCode()){
                    case 256:
                        break;
                    case 277:
                        break;
                    case 257:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    private static UserService instance=null;
    private UserService() {}
    /**
     * Runs initHandler on every call, not only the first, so the handler is registered again
     * whenever DoControl reports it missing.
     */
    public synchronized static UserService getInstance(){
        if(instance==null){
            instance=new UserService();
        }
        instance.initHandler();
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
    private void initHandler(){
        if(!DoControl.getInstance().isHandlerExist(instance.handler)){
            DoControl.getInstance().addListener(handler, 16391);
        }
    }
    /**
     * Passing null means logged out and sends Cancel. Any non-null user, even the same one again,
     * sends Login.
     */
    public void setUser(MemberVoBean user){
        this.user=user;
        if(user==null){
            pushMessage(Cancel);
        }
        else{
            pushMessage(Login);
        }
    }
    /**
     * The local user is cleared, and Cancel sent, before the logout request goes out, so the app
     * treats the member as logged out whatever the server replies.
     */
    public void LoginOut(){
        setUser(null);
        DoControl.getInstance().loginOut(handler);
    }
    public MemberVoBean getUser(){
        return user;
    }
    public void updateUser(){
        pushMessage(Update);
    }
    public boolean isLogin(){
        return user!=null;
    }
}
