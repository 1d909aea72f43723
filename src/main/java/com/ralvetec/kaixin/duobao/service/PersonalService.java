/*
 * Runs the signed-in member's profile edits (nickname, mobile number, password, icon image upload)
 * and the mobile check-code request through DoControl, and reports each result to registered
 * Callbacks. Each public download method hands off to one inner request object. That object sets
 * its connect flag and passes the shared handler to DoControl. The MesData reply comes back on
 * that handler and is routed by its type to the same object, which updates UserService as needed,
 * stores any server error text, broadcasts a status code through pushMessage and clears connect.
 * Callers register with addCallback before starting a request and read the matching getXxxError
 * after an ErrMsg code.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.MobCheckBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class PersonalService {
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance. That thread must have a Looper, and every reply and callback then runs on it.
     * Type codes not listed fall through with no action.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a MesData; any other object makes this cast throw.
            MesData mesData= (MesData) msg.obj;
            // dispatch by request type
            switch (mesData.getType()){
                case 16421: // member profile (nickname)
                    nicknameEdit.handleMessage(mesData);
                    break;
                case 16420: // member mobile
                    mobileEdit.handleMessage(mesData);
                    break;
                case 16417: // image upload
                    iconEdit.handleMessage(mesData);
                    break;
                case 16419: // password change
                    passwordEdit.handleMessage(mesData);
                    break;
                case 16392: // mobile check code
                    mobileCode.handleMessage(mesData);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared by every operation, so each listener receives every status code from this service and
     * has to tell them apart by Message.what.
     */
    private List<Callback> callbacks=new ArrayList<>();

    /**
     * Status codes sent as Message.what, one band per operation (nickname 11–14, password 21–24,
     * mobile 31–34, code 41–43, icon 1–4), so they don't collide in the shared listener list.
     */
    public static final  int NicknameEdit_Download_OK=11;
    public static final  int NicknameEdit_Download_ErrMsg=12;
    public static final  int NicknameEdit_Download_Fail=13;
    public static final  int NicknameEdit_NotLogin=14;

    public static final  int PasswordEdit_Download_OK=21;
    public static final  int PasswordEdit_Download_ErrMsg=22;
    public static final  int PasswordEdit_Download_Fail=23;
    public static final  int PasswordEdit_NotLogin=24;

    public static final  int MobileEdit_Download_OK=31;
    public static final  int MobileEdit_Download_ErrMsg=32;
    public static final  int MobileEdit_Download_Fail=33;
    public static final  int MobileEdit_NotLogin=34;

    public static final  int MobileCode_Download_OK=41;
    public static final  int MobileCode_Download_ErrMsg=42;
    public static final  int MobileCode_Download_Fail=43;

    public static final  int IconEdit_Download_OK=1;
    public static final  int IconEdit_Download_ErrMsg=2;
    public static final  int IconEdit_Download_Fail=3;
    public static final  int IconEdit_NotLogin=4;

    /**
     * One request object per operation, each with its own connect flag, so different operations
     * can be in flight together while a second request of the same kind is dropped.
     */
    private NicknameEdit nicknameEdit=new NicknameEdit();
    private PasswordEdit passwordEdit=new PasswordEdit();
    private MobileEdit mobileEdit =new MobileEdit();
    private MobileCode mobileCode =new MobileCode();
    private IconEdit iconEdit =new IconEdit();
    private static PersonalService instance=null;
    private PersonalService() {}
    /**
     * Lazily creates the single instance; synchronized so two threads can't both build one.
     */
    public synchronized static PersonalService getInstance(){
        if(instance==null){
            instance=new PersonalService();
        }
        return instance;
    }
    public void addCallback(Callback callback){
        // A callback already in the list is ignored, so a listener added twice is still told only
        // once per event.
        if(!callbacks.contains(callback)){
            callbacks.add(callback);
        }
    }
    public void removeCallback(Callback callback){
        if(callbacks.contains(callback)){
            callbacks.remove(callback);
        }
    }
    /**
     * Builds a fresh Message carrying only what, then calls each callback directly and
     * synchronously on the current thread in registration order, skipping null entries.
     */
    public void pushMessage(int type){
        Message message=new Message();
        message.what=type;
        for(Callback callback:callbacks){
            if(callback!=null){
                callback.handleMessage(message);
            }
        }
    }
    /**
     * These getters read the current UserService user without a null check, so they need a
     * logged-in user.
     */
    public String getIcon(){
        return UserService.getInstance().getUser().getHeadImg();
    }
    public String getId(){
        return  ""+UserService.getInstance().getUser().getId();
    }
    public String getNickname(){
        return UserService.getInstance().getUser().getName();
    }
    public String getMobile(){
        return UserService.getInstance().getUser().getMobile();
    }
    /**
     * Returns the last check code received by mobileCode, or null before any success.
     */
    public String getCode(){
        return mobileCode.getCode();
    }
    public void downloadNickname(String nickname){
        nicknameEdit.download(nickname);
    }
    public String getNicknameError(){
        return nicknameEdit.getError();
    }

    public void downloadPassword(String old,String newer){
        passwordEdit.download(old,newer);
    }
    public String getPasswordEditError(){
        return passwordEdit.getError();
    }
    public void downloadMobile(String mobile,String code){
        mobileEdit.download(mobile,code);
    }
    public String getMobileEditError(){
        return mobileEdit.getError();
    }
    public void downloadMobileCode(String mobile){
        mobileCode.download(mobile);
    }
    public String getMobileCodeError(){
        return  mobileCode.getError();
    }
    public void downloadIcon(String icon){
        iconEdit.download(icon);
    }
    public String getIconError(){
        return iconEdit.getError();
    }
    /**
     * connect marks a request in flight; while it is set, further download calls are dropped
     * without error and their arguments ignored.
     */
    private class NicknameEdit{
        private boolean connect=false;
        private String nickname;
        private String error;
        private NicknameEdit() {}
        private synchronized void download(String nickname){
            // Example: downloadNickname("a") then downloadNickname("b") before the reply sends
            // only "a", and "a" is the value written on success.
            if(!connect){
                this.nickname=nickname;
                connect=true;
                DoControl.getInstance().updateMemberProfile(handler,nickname);
            }
        }
        private String getError(){
            return error;
        }
        /**
         * Runs on the handler thread. connect is cleared after every reply, including state codes
         * not listed here, so the next download is accepted.
         */
        private void handleMessage(MesData mesData){
            switch (mesData.getStateCode()){
                case 256: // ok
                    // Writes the nickname kept at request time into the cached user. updateUser
                    // then broadcasts UserService.Update before this service reports OK.
                    UserService.getInstance().getUser().setName(nickname);
                    UserService.getInstance().updateUser();
                    pushMessage(NicknameEdit_Download_OK);
                    break;
                case 257: // failed
                    pushMessage(NicknameEdit_Download_Fail);
                    break;
                case 277: // server error message
                    // error is replaced only on this code, so after any other outcome
                    // getNicknameError still returns the earlier server message.
                    error=mesData.getErrorMes();
                    pushMessage(NicknameEdit_Download_ErrMsg);
                    break;
                case 265: // not logged in
                    // Clearing the user makes UserService broadcast Cancel to its own listeners
                    // before NotLogin goes out here.
                    UserService.getInstance().setUser(null);
                    pushMessage(NicknameEdit_NotLogin);
                    break;
            }
            connect=false;
        }
    }
    /**
     * Uses the same connect guard as NicknameEdit; the passwords are passed on and not stored.
     */
    private class PasswordEdit{
        private boolean connect=false;
        private String error;
        private PasswordEdit() {}
        private synchronized void download(String old,String newer){
            if(!connect){
                connect=true;
                DoControl.getInstance().modifyPassword(handler,old,newer);
            }
        }
        private String getError(){
            return error;
        }
        private void handleMessage(MesData mesData){
            switch (mesData.getStateCode()){
                case 256:
                    // Nothing in the cached user changes on success; only the Update broadcast is
                    // sent.
                    UserService.getInstance().updateUser();
                    pushMessage(PasswordEdit_Download_OK);
                    break;
                case 257:
                    pushMessage(PasswordEdit_Download_Fail);
                    break;
                case 277:
                    error=mesData.getErrorMes();
                    pushMessage(PasswordEdit_Download_ErrMsg);
                    break;
                case 265:
                    UserService.getInstance().setUser(null);
                    pushMessage(PasswordEdit_NotLogin);
                    break;
            }
            connect=false;
        }
    }
    private class MobileEdit{
        private boolean connect=false;
        private String mobile;
        private String error;
        private MobileEdit() {}
        private synchronized void download(String mobile,String code){
            if(!connect){
                // Kept so the success branch can write the number into the user. The check code is
                // passed on but not kept.
                this.mobile=mobile;
                connect=true;
                DoControl.getInstance().updateMobile(handler,mobile,code);
            }
        }
        private String getError(){
            return error;
        }
        private void handleMessage(MesData mesData){
            switch (mesData.getStateCode()){
                case 256:
                    UserService.getInstance().getUser().setMobile(mobile);
                    UserService.getInstance().updateUser();
                    pushMessage(MobileEdit_Download_OK);
                    break;
                case 257:
                    pushMessage(MobileEdit_Download_Fail);
                    break;
                case 277:
                    error=mesData.getErrorMes();
                    pushMessage(MobileEdit_Download_ErrMsg);
                    break;
                case 265:
                    UserService.getInstance().setUser(null);
                    pushMessage(MobileEdit_NotLogin);
                    break;
            }
            connect=false;
        }
    }
    /**
     * Requests a check code for a mobile number and keeps the code the server returns. It has no
     * 265 branch, so such a reply only clears connect.
     */
    private class MobileCode{
        private boolean connect=false;
        private String code;
        private String error;
        private MobileCode() {}
        private synchronized void download(String mobile){
            if(!connect){
                connect=true;
                DoControl.getInstance().sendMobCheck(handler,mobile);
            }
        }
        private String getCode(){
            return code;
        }
        private String getError(){
            return error;
        }
        private void handleMessage(MesData mesData){
            switch (mesData.getStateCode()){
                case 256:
                    // The success payload must be a MobCheckBean. Its check code replaces the
                    // stored one, while failures leave the previous code in place.
                    MobCheckBean mobCheckBean= (MobCheckBean) mesData.getObj();
                    code=mobCheckBean.getCheckcode();
                    pushMessage(MobileCode_Download_OK);
                    break;
                case 257:
                    pushMessage(MobileCode_Download_Fail);
                    break;
                case 277:
                    error=mesData.getErrorMes();
                    pushMessage(MobileCode_Download_ErrMsg);
                    break;
            }
            connect=false;
        }
    }
    private class IconEdit{
        private boolean connect=false;
        private String error;
        private IconEdit() {}
        private synchronized void download(String image){
            if(!connect){
                connect=true;
                DoControl.getInstance().uploadImage(handler,image);
            }
        }
        private String getError(){
            return error;
        }
        private void handleMessage(MesData mesData){
            switch (mesData.getStateCode()){
                case 256:
                    // Listeners get IconEdit_Download_OK before UserService's Update broadcast.
                    // The user's head image is not changed here.
                    pushMessage(IconEdit_Download_OK);
                    UserService.getInstance().updateUser();
                    break;
                case 257:
                    pushMessage(IconEdit_Download_Fail);
                    break;
                case 277:
                    error=mesData.getErrorMes();
                    pushMessage(IconEdit_Download_ErrMsg);
                    break;
                case 265:
                    UserService.getInstance().setUser(null);
                    pushMessage(IconEdit_NotLogin);
                    break;
            }
            connect=false;
        }
    }
}
