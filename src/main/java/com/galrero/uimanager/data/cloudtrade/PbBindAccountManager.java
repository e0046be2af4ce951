/*
 * Keeps a per-login-type cache of trade accounts and binds them to a cloud trading service, then
 * queries and edits conditional orders on the cloud for the bound account. Each cloud request goes
 * through sendCloudRequestChecked inside an RxJava Observable that runs on one of three
 * single-thread executors. On failure it sets an error status on the cached user and sends a typed
 * exception to the emitter. Results are observed on the Android main thread, where handException
 * or handExceptionAuthOnly turn those exceptions into prompts on the registered BindingPropDialog
 * and notify the one-shot OnBindingAccount listener. startBindingAccount caches the current user,
 * then either adopts an existing server binding or asks the user through onBindDialog, whose
 * answer comes back through onUserConfirmBind or onUserCancel.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.httputils.PbRequestParams;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.CloudTradeInterface;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Shared state lives in this singleton: the bindedUsers cache, the three executors, the prompt
 * dialog and the one-shot bind listener, so every caller sees the same binding statuses.
 */
public class PbBindAccountManager {
    /**
     * Values sent as bindFlag by accountBind: BIND_FLAG_BIND after a bind completes or an existing
     * binding is found, BIND_FLAG_UNBIND after unbindAccount succeeds.
     */
    private static final String BIND_FLAG_BIND = "1";
    private static final String BIND_FLAG_UNBIND = "2";

    /**
     * Main-thread callback for the query methods; onQueryOver receives the emitted list
     * (unbindAccount passes null on completion), and onQueryError receives failures, which some
     * callers withhold when handExceptionAuthOnly has already shown them as an expired token.
     */
    public static interface OnQueryInterface {
        void onQueryOver(List<Object> results);

        void onQueryError(Throwable throwable);
    }

    /**
     * Optional progress indicator, always reached through the null-checking showProgress and
     * hideProgress; startBindingAccount also treats a null indicator as a request to keep its
     * prompts and server errors quiet.
     */
    public static interface BindingProgress {
        void showProgress();

        void dismissProgress();
    }

    /**
     * UI hook for prompts, reached only through showErrorProp, showAuthErrorProp and
     * showBindDialog, which do nothing while no dialog has been set with setBindPropDialog.
     */
    public interface BindingPropDialog {
        void onErrorProp(String msg);

        void onAuthErrorProp(String msg);

        void onBindDialog(boolean isBind, String title, String msg, @Nullable String confirmTxt, BasicUserInfo bindedUser);
    }

    /**
     * Public status codes kept in BasicUserInfo.bindStatus: zero means bound and the negative
     * values describe why an account is not bound; the private BindError codes continue the same
     * negative range.
     */
    public static interface BindStatus {
        public static final int BINDED_STATUS = 0;
        public static final int BIND_IN_PROCESS = -3;
        public static final int VISITOR_NO_TOKEN = -1;
        public static final int NO_TRADER_LOGIN = -2;
        public static final int BIND_UNBIND = -4;
    }

    /**
     * Failure codes that setBindStatus writes when a binding step fails;
     * BasicUserInfo.getBindStatus reports each of them as BIND_UNBIND, or as BINDED_STATUS when
     * the entry has a non-empty bindId.
     */
    private interface BindError {
        public static final int UNBIND_PENDING = -5;
        public static final int USER_CANCELED = -6;
        public static final int BIND_CANCELED = -7;
        public static final int BIND_TIMEOUT = -8;
        public static final int PUBLIC_KEY_FAILED = -9;
        public static final int PWD_EMPTY = -10;
        public static final int NOT_SUPPORTED = -11;
        public static final int CONNECT_FAILED = -12;
        public static final int HTTP_ERROR = -13;
        public static final int SERVER_ERROR = -14;
        public static final int EMPTY_BIND_ID = -15;
        public static final int ACCOUNT_MISMATCH = -16;
        public static final int AUTH_TOKEN_EXPIRED = -18;
        public static final int UNBIND_FAILED = -19;
        public static final int ASK_BIND = -20;

        public static final int UNKNOWN_ERROR = -99;
    }

    public static final String BINDID = "bindID";
    /**
     * Keys of the HashMap that startBindingAccount emits from its worker to its main-thread
     * subscriber: the cached user entry, and the name of the step the subscriber should take next.
     */
    static final String USER_INFO_KEY = "userInfo";
    static final String OPERATION_KEY = "operation";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager to other threads.
     */
    private static volatile PbBindAccountManager instance = null;
    /**
     * Set to true once startBindingAccount gets past its cloud token and trade login checks;
     * nothing in this class sets it back, and isCloudActivated reads it.
     */
    private boolean cloudActivated = false;
    /**
     * Trade module found in the constructor; encryptAndStorePwd uses it to encrypt the account
     * password with the server's public key.
     */
    private PbTradeRequestService tradeService;
    private BindingPropDialog propDialog;
    /**
     * Each executor has one thread, so its tasks run one at a time in submission order:
     * bindExecutor serves the binding check and the cache clearing after unbind, queryExecutor the
     * queries plus bind and unbind requests, conditionExecutor the conditional-order edits.
     */
    private ExecutorService bindExecutor = Executors.newFixedThreadPool(1);
    private ExecutorService queryExecutor = Executors.newFixedThreadPool(1);
    private ExecutorService conditionExecutor = Executors.newFixedThreadPool(1);
    /**
     * One-shot listener: every path that reports completion, cancel or an error clears it right
     * after the call, so it hears nothing more until setOnBindListener is called again.
     */
    private OnBindingAccount bindListener;
    /**
     * Cache of trade accounts keyed by login type; within a set, entries are unique by the
     * (loginType, tradeAccount, type) triple through BasicUserInfo.equals and hashCode. Only
     * cacheCurrentBindUser adds entries, and clearBindedUserInfo empties the map.
     */
    private Map<String, LinkedHashSet<BasicUserInfo>> bindedUsers = new ConcurrentHashMap<>();

    /**
     * Action of the local broadcast that sendBindCompleteBroadcast sends when a binding completes
     * or is found already on the server.
     */
    public final static String BIND_COMPLETE_ACTION = "bind_complete";

    public void setOnBindListener(OnBindingAccount listener){
        bindListener = listener;
    }

    public void setBindPropDialog(BindingPropDialog dialog){
        propDialog = dialog;
    }

    /**
     * Asks the platform controller for the trade module, which fills the holder's mModuleObj; the
     * cast expects that object to be a PbTradeRequestService.
     */
    private PbBindAccountManager() {
        PbModuleObject trade = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, trade);
        tradeService = (PbTradeRequestService)trade.mModuleObj;
    }

    /**
     * Queues the clearing on bindExecutor behind any binding check already running there, so the
     * two do not interleave on the same cached entry.
     */
    public void onSuccessfulUnbound(String tradeAccount, String loginType, String type){
        bindExecutor.execute(()-> clearBasicUserInfo(tradeAccount, loginType, type));
    }

    /**
     * Marks a matching cached entry unbound by emptying its bindId, which is what getBindStatus
     * and isBinded test; when no entry matches, nothing changes.
     */
    public void clearBasicUserInfo(String tradeAccount, String loginType, String type){
        final BasicUserInfo bindUser = findBindUserInfo(type, tradeAccount, loginType);
        if(bindUser == null){
            return;
        }
        bindUser.bindId = "";
        bindUser.bindStatus = BindStatus.BIND_UNBIND;
    }

    /**
     * Drops the cached accounts of every login type; lookups then return null until
     * cacheCurrentBindUser runs again.
     */
    public void clearBindedUserInfo(){
        bindedUsers.clear();
    }

    /**
     * The unsynchronized first check keeps later calls lock-free, and the second check inside the
     * lock stops two racing threads from each creating a manager.
     */
    public static PbBindAccountManager getInstance() {
        if (instance == null) {
            synchronized (PbBindAccountManager.class) {
                if (instance == null) {
                    instance = new PbBindAccountManager();
                }
            }
        }

        return instance;
    }

    /**
     * 绑定当前登录用户到云上
     */
    public void startBindingAccount(){
        // With no progress indicator the binding runs quietly: the missing-feature prompt is
        // skipped and the first two server requests are sent with noPrompted true.
        startBindingAccount(null);
    }

    /**
     * 绑定当前登录用户到云上
     * @param progress
     */
    public void startBindingAccount(BindingProgress progress){
        // An empty cloud trade URL means the feature is unavailable; the prompt is shown only when
        // a progress indicator was passed in.
        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            if(progress == null){
                return;
            }
            showErrorProp("暂不支持该功能");
            return;
        }

        // Both a cloud token and a connected trade login are required; without either the call
        // returns with no prompt and no status change.
        if(!isCloudLoggedIn()){
            return;
        }

        if(!isTradeLoginReady()){
            return;
        }
        // 已登录
        // 修改活跃状态
        cloudActivated = true;

        final PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser == null){
            return;
        }
        // A current user with an empty xwlb cannot be bound; the prompt again appears only when a
        // progress indicator was given.
        if(TextUtils.isEmpty(currentUser.getXwlb())){
            if(progress != null){
                showErrorProp("暂不支持该功能");
            }
            return;
        }
        final String account = currentUser.getAccount();
        final String loginType = currentUser.getLoginType();
        String type = currentUser.getAccountType();
        // 缓存该用户的基本信息
        cacheCurrentBindUser();
        // cacheCurrentBindUser must run before this lookup so that the current account has an
        // entry; because a cached entry is refreshed rather than replaced, its bindId and status
        // survive for the checks below, and a non-empty bindId ends the call with no request.
        final BasicUserInfo bindUser = findBindUserInfo(account, loginType, type);
        if(bindUser == null){
            return;
        }
        // 已绑定
        if(!TextUtils.isEmpty(bindUser.bindId)){
            return;
        }
        // 进入过程中
        if(bindUser.bindStatus == BindStatus.BIND_IN_PROCESS){
            // 未超时
            if(!bindUser.isBindingTimeout()){
                // A binding in process blocks a new one until TIMEOUT (10 000 ms) has passed since
                // lastBindingTime; for example, a call 4 s after the start returns here, and one
                // 12 s after the start goes on and binds again.
                return;
            }
        }

        // The worker runs on bindExecutor: it sends a registration request, then a binding query,
        // then emits a map naming the next step for the main-thread subscriber, or an error.
        Observable.create((ObservableOnSubscribe<HashMap>) emitter -> {
            HashMap<String, Object> data = new HashMap<>();
            // The cached entry itself travels to the subscriber, so statuses set on it here are
            // seen there; the BIND_IN_PROCESS status set next also stamps lastBindingTime for the
            // timeout check.
            data.put(USER_INFO_KEY, bindUser);
            // 进入等待注册,连接服务器状态
            setBindStatus(bindUser, BindStatus.BIND_IN_PROCESS);

            // 注册:
            try {
                // 注册请求的参数
                String paramOfRegistration = CloudTradeInterface.getRegistrationParam();
                // When the request fails, sendCloudRequestChecked has already set a specific
                // status and sent the error to the emitter; the UNKNOWN_ERROR set below then
                // replaces that status while the error still reaches handException.
                JSONObject registrationResponse = sendCloudRequestChecked(CloudTradeInterface.postRegistration(), paramOfRegistration, "post", emitter, bindUser, progress==null);
                if(registrationResponse == null){
                    setBindStatus(bindUser, BindError.UNKNOWN_ERROR);
                    return;
                }
                // 请求绑定查询信息
                JSONObject bindingQueryResponse = sendCloudRequestChecked(CloudTradeInterface.getBindingQuery(bindUser), null, "get", emitter, bindUser, progress == null);
                // The binding query lists the server's existing bindings for this entry and is
                // handled on failure the same way as the registration.
                if(bindingQueryResponse == null){
                    setBindStatus(bindUser, BindError.UNKNOWN_ERROR);
                    return;
                }
                // The registration's public key is optional here; when it is present, the cached
                // password is replaced by its encrypted form before any binding update is sent.
                final String publicKey = registrationResponse.getAsString("publicKey");
                if (!TextUtils.isEmpty(publicKey)) {
                    encryptAndStorePwd(bindUser, publicKey);
                }
                // The server listing has no binding at all, so the subscriber is told to ask the
                // user whether to bind this account.
                final JSONArray result = (JSONArray) bindingQueryResponse.get("result");
                if(result.size() < 1){
                    data.put(OPERATION_KEY, "bindCurrentAccount");
                    emitter.onNext(data);
                    emitter.onComplete();
                }else{
                    // Looks for a server binding whose loginType, account and type match the
                    // cached entry, ignoring case; the first match is adopted and ends the loop.
                    for (int i = 0; i < result.size(); i++) {
                        final JSONObject obj = (JSONObject) result.get(i);

                        final String bindID = obj.getAsString("bindID");
                        final String jsonLoginType = obj.getAsString("loginType");
                        final String jsonAccount = obj.getAsString("account");
                        final String jsonAccountType = obj.getAsString("type");
                        final String seatGroup = obj.getAsString("seatGroup");
                        final String seatGroupName = obj.getAsString("seatGroupName");
                        if(bindUser.loginType.equalsIgnoreCase(jsonLoginType)
                                && bindUser.tradeAccount.equalsIgnoreCase(jsonAccount)
                                && bindUser.type.equalsIgnoreCase(jsonAccountType)){

                            // Storing bindID directly on the cached entry makes getBindStatus
                            // report it as bound from here on.
                            bindUser.bindId = bindID;
                            setBindStatus(bindUser, BindStatus.BINDED_STATUS);
                            // 更新一下用户云端的密码
                            if(!TextUtils.isEmpty(bindUser.pwd.trim())){
                                // With a non-empty encrypted password, the server copy of the
                                // binding is updated. The null emitter and noPrompted true mean a
                                // failed update neither errors the stream nor prompts, and its
                                // response is not inspected.
                                final String paramOfBindModify = CloudTradeInterface.getBindingModificationParam(bindUser);
                                JSONObject bindingModifyResponse = sendCloudRequestChecked(CloudTradeInterface.putBindingModification(bindUser.bindId), paramOfBindModify, "put",
                                        null, bindUser, true); // 不向发射器发送异常
                            }
                            setBindStatus(bindUser, BindStatus.BINDED_STATUS);
                            // The account was already bound on the server, so the subscriber only
                            // needs to report the binding and notify listeners.
                            data.put(OPERATION_KEY, "explicitJumpingToCloudTradePage");
                            emitter.onNext(data);
                            emitter.onComplete();
                            return;
                        }
                    }

                    // No listed binding matched the cached triple, so the subscriber asks the user
                    // to bind.
                    data.put(OPERATION_KEY, "bindCurrentAccount");
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, for example a ClassCastException from an unexpected result shape,
                // marks the entry UNKNOWN_ERROR and errors the stream with a plain Throwable;
                // handException passes it to the listener but shows no prompt for it.
                setBindStatus(bindUser, BindError.UNKNOWN_ERROR);
                emitter.onError(new Throwable("绑定错误: 发生异常:" + (e.getMessage()==null?"null":e.getMessage())));
            }
        })
                .subscribeOn(Schedulers.from(bindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe((Consumer<Disposable>) disposable -> showProgress(progress))
                .subscribe((Consumer<HashMap>) dataMap -> {
                    // Runs on the main thread; progress is hidden before the branching, and the
                    // completion handler hides it again.
                    hideProgress(progress);
                    BasicUserInfo userInfo = (BasicUserInfo)dataMap.get(USER_INFO_KEY);
                    // The cloud token may have gone while the worker ran; the entry is then marked
                    // VISITOR_NO_TOKEN, a status that getBindStatus reports unchanged.
                    if(!isCloudLoggedIn()){
                        setBindStatus(userInfo, BindStatus.VISITOR_NO_TOKEN);
                    }else if(userInfo != null && !userInfo.tradeAccount.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccount()) && !userInfo.loginType.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getLoginType()) && !userInfo.type.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccountType())){
                        // Reached when the entry's account, login type and type all differ from
                        // the current user's; the entry is marked and nothing else happens.
                        setBindStatus(userInfo, BindError.ACCOUNT_MISMATCH);
                    }else{
                        String operation = (String)dataMap.get(OPERATION_KEY);
                        if("explicitJumpingToCloudTradePage".equalsIgnoreCase(operation)){
                            // Already bound on the server: the binding is reported to the certify
                            // service with BIND_FLAG_BIND, the completion broadcast goes out, and
                            // the one-shot listener is fired and cleared.
                            setBindStatus(userInfo, BindStatus.BINDED_STATUS);
                            // 发送绑定操作给后台.
                            accountBind(userInfo.id, userInfo.token, userInfo.tradeAccount, userInfo.type, BIND_FLAG_BIND, null);
                            // 发送绑定完毕广播:
                            sendBindCompleteBroadcast();
                            if(bindListener != null){
                                bindListener.onBindingComplete();
                                bindListener = null;
                            }
                        }else if("bindCurrentAccount".equalsIgnoreCase(operation)){
                            // ASK_BIND stays recorded while the dialog is open; the user's answer
                            // arrives through onUserConfirmBind or onUserCancel.
                            setBindStatus(userInfo, BindError.ASK_BIND);
                            showBindDialog(false, null, "是否绑定当前交易账号", "绑定", userInfo);
                        }
                    }
                },
                        (Consumer<Throwable>)e -> {
                            // Errors go to handException, which prompts according to the exception
                            // type and then reports to the one-shot listener.
                            hideProgress(progress);
                            handException(e);
                        }, ()-> hideProgress(progress));
    }

    /**
     * Reports one account's bind or unbind to the certify service without waiting for it. When a
     * listener is given it is called on each outcome: missing URL, empty or unparsable body,
     * parsed success, or HTTP failure; a parsed response is only logged.
     */
    public void accountBind(final String id, final String token, final String account, final String actalType, final String bindFlag, AccountBindListener listener){
        String cloudCertifyURL = PbGlobalData.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(cloudCertifyURL)) {
            if(listener != null){
                listener.onAccountBindFinished();
            }
            return;
        }

        // A root ending in "/" gets "accountBind" appended and any other root gets "/accountBind",
        // so both forms yield exactly one separator.
        String url = "";
        if (cloudCertifyURL.endsWith("/")) {
            url = cloudCertifyURL + "accountBind";
        } else {
            url = cloudCertifyURL + "/accountBind";
        }

        final PbRequestParams params = new PbRequestParams();
        params.put("uid", id);
        params.put("token", token);
        params.put("account", account);
        params.put("accountType", actalType);
        params.put("bindFlag", bindFlag);

        // A final copy of url, so the anonymous handler can put it in the log line.
        final String requestUrl = url;
        PbAsyncHttpClient httpClient = new PbAsyncHttpClient();
        httpClient.post(url, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                if (responseBody == null || responseBody.isEmpty()) {
                    if(listener != null){
                        listener.onAccountBindFinished();
                    }
                    return;
                }

                    // 处理httpclient返回的数据
                try {
                    JSONObject returnObject = (JSONObject) JSONValue.parse(responseBody);
                    if (returnObject == null) {
                        if(listener != null){
                            listener.onAccountBindFinished();
                        }
                        return;
                    }
                    PbLog.d("ACCOUNTBIND", " send request success return. url:"+requestUrl+" return code:"+returnObject.toString());
                    if(listener != null){
                        listener.onAccountBindFinished();
                    }
                } catch (Exception exp) {
                    if(listener != null){
                        listener.onAccountBindFinished();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if(listener != null){
                    listener.onAccountBindFinished();
                }
            }
        });
    }


    /**
     * Callback for accountBind, called when its request has ended whatever the result.
     */
    interface AccountBindListener{
        void onAccountBindFinished();
    }

    /**
     * @param xwlb
     * @param listener
     */
    public void startBindProcess(String xwlb, LoginWithTrade listener){
        // Without xwlb the binding starts at once with no progress indicator; with one, a cloud
        // token is first requested for that trade token, and the caller's followUp decides what
        // comes next.
        if(TextUtils.isEmpty(xwlb)){
            startBindingAccount();
        }else{
            loginWithTradeToken(xwlb, listener);
        }
    }

    private void loginWithTradeToken(String xwlb, LoginWithTrade listener){
        // listener must be non-null: followUp is called on every path, after successLogin when the
        // server accepts the token. An existing cloud token or a missing certify URL skips the
        // request altogether.
        if(isCloudLoggedIn()){
            listener.followUp();
            return;
        }

        String cloudCertifyURL = PbGlobalData.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(cloudCertifyURL)) {
            listener.followUp();
            return;
        }

        String url = "";
        if (cloudCertifyURL.endsWith("/")) {
            url = cloudCertifyURL + "tradeToken";
        } else {
            url = cloudCertifyURL + "/tradeToken";
        }

        // The trade token is sent together with the org code, login name and app version from
        // PbGlobalData.
        final PbRequestParams params = new PbRequestParams();
        params.put("orgCode", PbGlobalData.getInstance().getJGID());
        params.put("loginName", PbGlobalData.getInstance().getLoginName());
        params.put("tradeToken", xwlb);
        params.put("version", PbGlobalData.getInstance().getAppVersion());

        PbLog.d("ACCOUNTBIND", " send request  url:"+url);
        PbAsyncHttpClient httpClient = new PbAsyncHttpClient();
        httpClient.post(url, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                if (responseBody == null || responseBody.isEmpty()) {
                    listener.followUp();
                    return;
                }

                // 处理httpclient返回的数据
                try {
                    JSONObject returnObject = (JSONObject) JSONValue.parse(responseBody);
                    if (returnObject == null) {
                        listener.followUp();
                        return;
                    }
                    PbLog.d("ACCOUNTBIND", " request success return");

                    JSONObject loginUser = (JSONObject) returnObject.get("loginUser");
                    if (loginUser == null) {
                        listener.followUp();
                        return;
                    }

                    // A returnFlag other than 0 or a missing token counts as a rejected login and
                    // gets only followUp; a missing returnFlag throws instead and reaches the
                    // catch, which also calls followUp.
                    int bCorrect = loginUser.getAsNumber("returnFlag").intValue();
                    String strToken = loginUser.getAsString("token");
                    if (0 != bCorrect || null == strToken || strToken.isEmpty()) {
                        listener.followUp();
                    } else {
                        if(listener != null){
                            listener.successLogin(loginUser);
                        }

                        listener.followUp();
                    }
                } catch (Exception exp) {
                    listener.followUp();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                PbLog.d("ACCOUNTBIND", " request failure");
                listener.followUp();
            }
        });
    }

    /**
     * Callbacks of loginWithTradeToken; successLogin receives the server's loginUser object, and
     * followUp is called on every path, after successLogin when there is one.
     */
    public interface LoginWithTrade{
        public void followUp();

        public void successLogin(JSONObject loginUser);
    }


    /**
     * Null-safe wrappers, so each flow can pass a null BindingProgress.
     */
    private void showProgress(BindingProgress progress){
        if(progress != null){
            progress.showProgress();
        }
    }

    private void hideProgress(BindingProgress progress){
        if(progress != null){
            progress.dismissProgress();
        }
    }

    /**************************** 简化过程的方法 sta *********************************/

    /**
     * 判断绑定返回的数据是否有效
     * @param response
     * @param emitter
     * @param bindUser
     * @return
     */
    private boolean validateBindResponse(JSONObject response, ObservableEmitter emitter, BasicUserInfo bindUser){
        // 请求公钥密钥
        final String publicKey = response.getAsString("publicKey");
        // Needs a publicKey in the response and a non-blank password on the entry; each failure
        // sets its own status and errors the emitter with a PromptedException, which handException
        // shows as an error prompt.
        if (TextUtils.isEmpty(publicKey)) {
            setBindStatus(bindUser, BindError.PUBLIC_KEY_FAILED);
            emitter.onError(new PromptedException("从服务器获取公钥失败"));
            return false;
        }

        if (TextUtils.isEmpty(bindUser.pwd.trim())) {
            setBindStatus(bindUser, BindError.PWD_EMPTY);
            emitter.onError(new PromptedException("用户密码为空"));
            return false;
        }

        return true;
    }
    /**
     * 是否统一交易已登服务连接成功
     * @return true: 连接成功, false: 未连接成功
     */
    private boolean isTradeLoginReady() {
        // Takes the first connection id registered for login type "8" and treats the trade login
        // as ready only when that connection's data exists with mTradeLoginFlag set; a null or
        // empty id list gives false.
        final ArrayList<Integer> tradeCIDs = PbJYDataManager.getInstance().getCidArrayFromLoginType("8");
        PbTradeData trade = null;
        if (tradeCIDs != null && tradeCIDs.size() > 0){
            final int tradeCID = tradeCIDs.get(0);
            trade = PbJYDataManager.getInstance().getCurrentTradeData(tradeCID);
        }
        return trade != null && trade.mTradeLoginFlag;
    }

    /**
     * Sends with noPrompted false, so server errors are prompted; callers that pass a null user
     * get no status update, because setBindStatus ignores null.
     */
    private JSONObject sendCloudRequest(BaseHttpBuilder httpBuilder, String param, String method, ObservableEmitter emitter, BasicUserInfo userInfo) {
        return sendCloudRequestChecked(httpBuilder, param, method, emitter, userInfo, false);
    }

    /**
     * 发给当前用户向云端发请求
     * @param httpBuilder http client请求
     * @param param post 或 put 的参数.
     * @param method 请求方法: get, post, delete, put
     * @param emitter 消息发射器
     * @param userInfo 当前正在绑定的用户
     * @param noPrompted 服务器错误是否不弹提示
     * @return Json返回结果, 如果为空, 说明有异常.
     */
    private JSONObject sendCloudRequestChecked(BaseHttpBuilder httpBuilder, String param, String method, ObservableEmitter emitter, BasicUserInfo userInfo, boolean noPrompted) {
        // Each failure below returns null; it sets a status and errors the stream only when an
        // emitter is given, so with a null emitter the call is quiet and the caller can only check
        // the null result.
        if(httpBuilder == null){
            if(emitter != null) {
                setBindStatus(userInfo, BindError.NOT_SUPPORTED);
                emitter.onError(new ServerException("不支持云条件功能", noPrompted));
            }
            return null;
        }
        String httpResult = "";
        // Any method string other than get, put or delete is sent as a post.
        if(method.equals("get")){
            httpResult = httpBuilder.get(null);
        }else if(method.equals("put")){
            httpResult = httpBuilder.put(param, null);
        }else if(method.equals("delete")){
            httpResult = httpBuilder.delete(param, null);
        }else{
            httpResult = httpBuilder.post(param, null);
        }
        // An empty body counts as a connection failure before the HTTP code is looked at.
        if(TextUtils.isEmpty(httpResult)){
            if(emitter != null){
                setBindStatus(userInfo, BindError.CONNECT_FAILED);
                emitter.onError(new ServerException("云服务器连接失败.", noPrompted));
            }
            return null;
        }
        final int responseCode = httpBuilder.getResponseCode();
        // Only HTTP 200 is accepted; a 500, for instance, sets HTTP_ERROR and the message ends
        // with the number 500.
        if(responseCode != 200){
            if(emitter != null){
                setBindStatus(userInfo, BindError.HTTP_ERROR);
                emitter.onError(new ServerException("请求云服务返回错误, 错误号:" + String.valueOf(responseCode), noPrompted));
            }
            return null;
        }
        final JSONObject response = (JSONObject)JSONValue.parse(httpResult);
        final String returnCode = response.getAsString("code");
        // The body must carry code "0". Code "401" becomes an AuthTokenException, which is shown
        // through onAuthErrorProp; any other code becomes a ServerException whose message is the
        // server msg, then ": " and the code, so msg "busy" with code "7" gives "busy: 7".
        if(TextUtils.isEmpty(returnCode) || !returnCode.equals("0")){
            final String errorMsg = response.getAsString("msg");
            if(returnCode.equals("401")){
                if(emitter != null){
                    setBindStatus(userInfo, BindError.AUTH_TOKEN_EXPIRED);
                    emitter.onError(new AuthTokenException(errorMsg));
                }
            }else{
                if(emitter != null){
                    setBindStatus(userInfo, BindError.SERVER_ERROR);
                    emitter.onError(new ServerException(errorMsg+": "+returnCode, noPrompted));
                }
            }
            return null;
        }

        return response;
    }

    /**************************** 简化过程的方法 end *********************************/

    /**************************************************** handle error begin ******************************/

    private void showErrorProp(String msg){
        if(TextUtils.isEmpty(msg)){
            return;
        }
        if(propDialog != null){
            propDialog.onErrorProp(msg);
        }
    }

    /**
     * Same guards as showErrorProp, but goes to the dialog's expired-token prompt.
     */
    private void showAuthErrorProp(String msg){
        if(TextUtils.isEmpty(msg)){
            return;
        }
        if(propDialog != null){
            propDialog.onAuthErrorProp(msg);
        }
    }


    /**
     * Logs in to the certify service with the stored app credentials and, on returnFlag 0 with a
     * token, stores loginUser through setCloudCertifyTokenInfo. Every failure shows an error
     * prompt except an empty body, which only hides the progress.
     */
    public void onUserConfirmRegister(String versionStr, BindingProgress progress){
        showProgress(progress);
        PbAsyncHttpClient httpClient = new PbAsyncHttpClient();
        PbRequestParams params = new PbRequestParams();
        String appVersion;
        // An empty versionStr falls back to the app version held by PbGlobalData.
        if (TextUtils.isEmpty(versionStr))
            appVersion = PbGlobalData.getInstance().getAppVersion();
        else
            appVersion = versionStr;

        String pbNumber = PbGlobalData.getInstance().getPoboNumber();
        // A missing or empty number is replaced by a fixed default before it is sent.
        if(pbNumber == null || pbNumber.isEmpty()){
            pbNumber = "123";
        }
        params.put("poboNumber", pbNumber);
        params.put("loginName", PbGlobalData.getInstance().getLoginName());
        params.put("loginType", PbSTD.IntToString(PbGlobalData.getInstance().getLoginType()));
        String pdw = PbGlobalData.getInstance().getLoginPwd();
        // The password goes under "securePwd" only when the secure flag is set and the rtoken flag
        // is not; every other combination sends it as "pwd".
        if (PbGlobalData.getInstance().getLoginPwdRtoken()) {
            params.put("pwd", pdw);
        } else if (PbGlobalData.getInstance().getLoginPwdSecure()) {
            params.put("securePwd", pdw);
        } else {
            params.put("pwd", pdw);
        }
        params.put("orgNumber", PbGlobalData.getInstance().getJGID());
        params.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
        params.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        params.put("version", appVersion);
        httpClient.post(PbGlobalData.getInstance().getCloudCertifyURL(), params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                hideProgress(progress);
                if(responseBody == null || responseBody.isEmpty()){
                    return;
                }

                try {
                    JSONObject returnObject = (JSONObject) JSONValue.parse(responseBody);

                    if (returnObject == null) {
                        showErrorProp("服务器返回数据格式错误！");
                        return;
                    }
                    JSONObject loginUser = (JSONObject) returnObject.get("loginUser");
                    if (loginUser == null) {
                        showErrorProp("服务器返回数据格式错误！");
                        return;
                    }

                    int bCorrect = loginUser.getAsNumber("returnFlag").intValue();
                    String strToken = loginUser.getAsString("token");
                    // A non-zero returnFlag or a missing token is a rejected login, and the prompt
                    // text is taken from the response's loginName field.
                    if (0 != bCorrect || null == strToken || strToken.isEmpty()) {
                        String strLoginName = loginUser.getAsString("loginName");
                        showErrorProp(strLoginName);
                    } else {
                        PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginUser);
                    }
                } catch (Exception exp) {
                    showErrorProp("服务器返回数据格式错误！");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                hideProgress(progress);
                showErrorProp("服务器通讯失败！");
            }
        });
    }

    /**
     * 获取未触发的条件单所涉及的合约
     * @param queryInterface
     */
    public void queryUnTriggerAlert(OnQueryInterface queryInterface){
        // Builds the list of contracts named in conditional orders: each item's conditionValue is
        // a JSON string whose Stock field is itself a JSON string with MarketID and PBCode, so
        // each item is parsed twice, and any missing level skips the item.
        Observable.create((ObservableOnSubscribe<List>)emitter -> {
            final LinkedList<PbCodeInfo> codes = new LinkedList<>();
            try{
                // 请求trade服务器
                final JSONObject response = sendCloudRequest(CloudTradeInterface.getAllUnDoneList("3", null), null, "get", emitter, (BasicUserInfo)null);
                // The request carries no user and no bindId, so a failure sets no status; a null
                // response just ends the worker because the emitter already holds the error.
                if(response == null){
                    return;
                }
                final JSONObject resultObj = (JSONObject)response.get("result");
                // A missing result or list completes with no onNext, so onQueryOver is not called;
                // an empty list still delivers an empty LinkedList.
                if(resultObj == null){
                    emitter.onComplete();
                    return;
                }
                final JSONArray codeList = (JSONArray)resultObj.get("list");
                if(codeList == null){
                    emitter.onComplete();
                    return;
                }
                if(codeList.size() < 1){
                    emitter.onNext(codes);
                    emitter.onComplete();
                    return;
                }
                for(int i = 0; i < codeList.size(); i++){
                    final JSONObject codeObj = (JSONObject)codeList.get(i);
                    if(codeObj == null){
                        continue;
                    }
                    final String codeJSON = (String)codeObj.get("conditionValue");
                    if(codeJSON == null){
                        continue;
                    }
                    final JSONObject codeJSON2Obj = (JSONObject)JSONValue.parse(codeJSON);
                    if(codeJSON2Obj == null){
                        continue;
                    }
                    final String code3JSON = codeJSON2Obj.getAsString("Stock");
                    if(code3JSON == null){
                        continue;
                    }
                    final JSONObject stockInfo = (JSONObject)JSONValue.parse(code3JSON);
                    if(stockInfo == null){
                        continue;
                    }
                    final String marketStr = stockInfo.getAsString("MarketID");
                    final String codeStr = stockInfo.getAsString("PBCode");
                    if(marketStr == null || codeStr == null){
                        continue;
                    }
                    // MarketID is converted with PbSTD.StringToInt and narrowed to short for
                    // PbCodeInfo.
                    final PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(marketStr), codeStr);
                    codes.add(codeInfo);
                }
                emitter.onNext(codes);
                emitter.onComplete();

            }catch (Exception e){
                e.printStackTrace();
                emitter.onError(new Throwable("on error："+e.getMessage()));
            }
        })
                .subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe((Consumer<List>)codes -> {
                    if(queryInterface != null){
                        queryInterface.onQueryOver(codes);
                    }
                }, (Consumer<Throwable>)error -> {
                    // An expired token is shown by handExceptionAuthOnly and not forwarded; every
                    // other error reaches onQueryError. Either way the one-shot bind listener also
                    // receives the error and is cleared.
                    if (!handExceptionAuthOnly(error) && queryInterface != null){
                        queryInterface.onQueryError(error);
                    }
                });
    }


    /************************** 添加行线单 begin ***********************************/

    public void postNewLineTrade(final String lineJSON, final @Nullable String paeJSON, final String earliestJSON,
                                 final String latestJSON, final @Nullable String description, final TJDRequestCallback callback){
        // Creates a conditional order from the given JSON pieces on conditionExecutor; callback
        // gets true with the server's msg, or false with the error message after handException has
        // prompted.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try{
                // 请求trade服务器
                final JSONObject response = sendCloudRequest(CloudTradeInterface.postNewCondition(), CloudTradeInterface.getNewConditionParam(lineJSON, paeJSON, earliestJSON, latestJSON), "post", emitter, (BasicUserInfo)null);
                // A null response already errored the stream. An exception caught below is only
                // printed, so the stream then emits nothing further and callback is not called.
                if(response == null){
                    return;
                }
                emitter.onNext(response.getAsString("msg"));
                emitter.onComplete();

            }catch (Exception e){
                e.printStackTrace();
            }
        })
                .subscribeOn(Schedulers.from(conditionExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe((Consumer<String>)msg -> {
                    if(callback != null){
                        callback.onRequestBack(true, msg);
                    }
                }, (Consumer<Throwable>)error -> {
                    handException(error);
                    if (callback != null){
                        callback.onRequestBack(false, error==null? "" : error.getMessage());
                    }
                });
    }

    public void putReviseLineTrade(final String lineJSON, final @Nullable String paeJSON, final String earliestJSON,
                                   final String latestJSON, final @Nullable String description, final String id, final TJDRequestCallback callback){
        // Same flow as postNewLineTrade, but it puts a revision of condition id, and description
        // goes into the request parameters.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try{
                // 请求trade服务器
                final JSONObject response = sendCloudRequest(CloudTradeInterface.putReviseCondition(id), CloudTradeInterface.getReviseConditionParam(lineJSON,paeJSON,earliestJSON,latestJSON, description), "put", emitter, (BasicUserInfo)null);
                if(response == null){
                    return;
                }
                emitter.onNext(response.getAsString("msg"));
                emitter.onComplete();

            }catch (Exception e){
                e.printStackTrace();
            }
        })
                .subscribeOn(Schedulers.from(conditionExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe((Consumer<String>)msg -> {
                    if(callback != null){
                        callback.onRequestBack(true, msg);
                    }
                }, (Consumer<Throwable>)error -> {
                    handException(error);
                    if (callback != null){
                        callback.onRequestBack(false, error==null? "" : error.getMessage());
                    }
                });
    }

    /************************** 添加行线单 end ***********************************/



    public void postDeleteTJD(final String id, final TJDRequestCallback callback){
        // Deletion is sent as a status change: the "delete" key is put through
        // changeConditionStatus.
        changeConditionStatus("delete", id, callback);
    }

    /**
     * Puts statusKey to the endpoint built by startCondition(id) and reports through callback like
     * the line-trade edits; the request carries no user, so no cached status changes.
     */
    private void changeConditionStatus(final String statusKey, final String id, final TJDRequestCallback callback){
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try{
                // 请求trade服务器
                final JSONObject response = sendCloudRequest(CloudTradeInterface.startCondition(id), CloudTradeInterface.postConditonStatus(statusKey), "put", emitter, (BasicUserInfo)null);
                if(response == null){
                    return;
                }
                emitter.onNext(response.getAsString("msg"));
                emitter.onComplete();

            }catch (Exception e){
                e.printStackTrace();
            }
        })
                .subscribeOn(Schedulers.from(conditionExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe((Consumer<String>)msg -> {
                    if(callback != null){
                        callback.onRequestBack(true, msg);
                    }
                }, (Consumer<Throwable>)error -> {
                    handException(error);
                    if (callback != null){
                        callback.onRequestBack(false, error==null?"":error.getMessage());
                    }
                });
    }


    /**
     * 查询云服务器上的未触发行线单
     * @param queryInterface 数据回调接口
     * @param PBCODE 查询特定合约的条件单
     */
    public void queryUnTriggeredTJD(OnQueryInterface queryInterface, String PBCODE){
        // Returns without any callback when there is no cloud token, no cloud trade URL, or no
        // bindId on the current account's cached entry.
        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())){
            return;
        }

        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            return;
        }

        final BasicUserInfo bindedUserInfo = getUser();

        if(bindedUserInfo == null || TextUtils.isEmpty(bindedUserInfo.bindId)){
            return;
        }
        // The bound entry is passed as the user, so request failures set their status on it.
        // Unlike queryUnDoneZSZY, a missing result or list is an error here, and the list is
        // turned into line trades for PBCODE by PbLineTradeInterface.parseLineTrades.
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            try{
                // 请求trade服务器
                final JSONObject response = sendCloudRequest(CloudTradeInterface.getContractUnDoneList("1", "a", bindedUserInfo.bindId, PBCODE), null, "get", emitter, bindedUserInfo);
                if(response == null){
                    return;
                }
                final JSONObject resultObj = (JSONObject)response.get("result");
                if(resultObj == null){
                    emitter.onError(new Throwable("json result from server is null"));
                    return;
                }
                final JSONArray list = (JSONArray)resultObj.get("list");
                if(list == null){
                    emitter.onError(new Throwable("json list from server resultis null"));
                    return;
                }
                emitter.onNext(PbLineTradeInterface.parseLineTrades(PBCODE, list));
                emitter.onComplete();

            }catch (Exception e){
                emitter.onError(new Throwable("发生异常："+e.getMessage()));
            }
        })
                .subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe((Consumer<List>)lineTrades -> {
                    if(queryInterface != null){
                        queryInterface.onQueryOver(lineTrades);
                    }
                }, (Consumer<Throwable>)error -> {
                    if (!handExceptionAuthOnly(error) && queryInterface != null){
                        queryInterface.onQueryError(error);
                    }
                });
    }

    /**
     * 查询当前已绑定的用户某种类型的绑定关系
     * @param loginType
     * @param type
     * @param queryInterface
     */
    public void getBindAccounts(final String loginType, final String type, OnQueryInterface queryInterface, BindingProgress progress){
        // Lists the server bindings for one login type and account type as new BasicUserInfo
        // objects; they are handed to the caller and not added to bindedUsers, so getBindStatus
        // does not see them.
        if(TextUtils.isEmpty(loginType) || TextUtils.isEmpty(type)
                ){
            return;
        }

        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            return;
        }

        // There is no try/catch: a cast or parse exception thrown here is routed by
        // Observable.create to the error consumer and reaches onQueryError.
        Observable.create((ObservableOnSubscribe<List>) emitter -> {
            final JSONObject response = sendCloudRequest(CloudTradeInterface.getBindingQuery(loginType, type), null, "get", emitter, (BasicUserInfo)null);
            if(response == null){
                return;
            }

            final JSONArray jsonArray = (JSONArray) response.get("result");
            ArrayList<BasicUserInfo> binders = new ArrayList<BasicUserInfo>();
            for (int i = 0; i < jsonArray.size(); i++){
                final JSONObject obj = (JSONObject) jsonArray.get(i);
                BasicUserInfo info = new BasicUserInfo();
                // Every listed binding gets the current cloud user id and token, so unbindAccount
                // and accountBind can use them later.
                info.id = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
                info.token = PbGlobalData.getInstance().getCloudCertifyToken();
                info.bindId = obj.getAsString("bindID");
                info.loginType = obj.getAsString("loginType");
                info.tradeAccount = obj.getAsString("account");
                info.type = obj.getAsString("type");
                info.seatGroup = obj.getAsString("seatGroup");
                info.seatGroupName = obj.getAsString("seatGroupName");
                info.bindStatus = BindStatus.BINDED_STATUS;
                binders.add(info);
            }

            emitter.onNext(binders);
            emitter.onComplete();

        }).subscribeOn(Schedulers.from(queryExecutor))
          .observeOn(AndroidSchedulers.mainThread(), false, 100)
          .doOnSubscribe(disposable -> showProgress(progress))
          .subscribe((Consumer<List>)objects -> {
              hideProgress(progress);
              if(queryInterface != null){
                  queryInterface.onQueryOver(objects);
              }
          }, (Consumer<Throwable>) e -> {
              // Unlike the other queries, every error goes straight to onQueryError, with no
              // prompt and no listener call.
              hideProgress(progress);
              if(queryInterface != null){
                  queryInterface.onQueryError(e);
              }
          }, ()-> hideProgress(progress));
    }

    /**
     * 查询云端相关未完成止盈止损单
     */
    public void queryUnDoneZSZY(OnQueryInterface queryInterface, String queryType){
        // Same guards as queryUnTriggeredTJD in a different order; the request carries queryType
        // and the entry's bindId, and the raw JSONArray is passed on unparsed.
        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            return;
        }

        final BasicUserInfo bindedUserInfo = getUser();
        if(bindedUserInfo == null || TextUtils.isEmpty(bindedUserInfo.bindId)){
            return;
        }

        if(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())){
            return;
        }

        // 创建一个被观测者
        Observable.create((ObservableOnSubscribe<JSONArray>) emitter -> {
            try{
                // 请求trade服务器
                final JSONObject response = sendCloudRequest(CloudTradeInterface.getAllUnDoneList(queryType, bindedUserInfo.bindId), null, "get", emitter, bindedUserInfo);
                // A null response follows an error that the emitter already holds; RxJava ignores
                // events after a terminal one, so only that error reaches the subscriber.
                if(response == null){
                    emitter.onComplete();
                    return;
                }
                final JSONObject resultObj = (JSONObject)response.get("result");
                if(resultObj == null){
                    emitter.onComplete();
                    return;
                }
                final JSONArray list = (JSONArray)resultObj.get("list");
                if(list == null){
                    emitter.onComplete();
                    return;
                }
                // An empty list and a non-empty one are emitted the same way.
                if(list.size() < 1){
                    emitter.onNext(list);
                    emitter.onComplete();
                    return;
                }
                emitter.onNext(list);
                emitter.onComplete();

            }catch (Exception e){
                emitter.onError(new Throwable("查询未触发止损止盈异常："+e.getMessage()));
            }
        })
                .subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe((Consumer<JSONArray>)jsonArray -> {
                    if(queryInterface != null){
                        queryInterface.onQueryOver(jsonArray);
                    }
                }, (Consumer<Throwable>) error -> {
                    if (!handExceptionAuthOnly(error) && queryInterface != null){
                        queryInterface.onQueryError(error);
                    }
                });
    }

    /**
     * 更新当前交易账号的绑定状态
     * @param tradeAccount
     * @param loginType
     * @param type
     * @param status
     */
    private synchronized void updateBindStatus(String tradeAccount, String loginType,String type,  int status){
        // The status is written to the cached entry with the same triple, which may be a different
        // object from the one the caller holds; without a match nothing changes.
        BasicUserInfo bindUser = findBindUserInfo(tradeAccount, loginType, type);
        if(bindUser == null){
            return;
        }
        bindUser.bindStatus = status;
    }

    /**
     * 加密用户密码并保存
     * @param bindInfo
     * @param publicKey
     */
    private void encryptAndStorePwd(BasicUserInfo bindInfo, String publicKey){
        // The server key goes to the trade module for this account's connection, and the encrypted
        // password is read back; the first read uses a 255-byte buffer.
        byte[] publicKeyArray = publicKey.getBytes();
        tradeService.WTSetPubKey(bindInfo.tradeCid, publicKeyArray, publicKeyArray.length);
        byte[] buffer = new byte[255];
        int ret = tradeService.WTGetEncryptPwd(bindInfo.tradeCid, buffer, buffer.length);
        // A positive ret triggers a second read into a buffer of ret+1 bytes; for example, ret 172
        // gives a 173-byte buffer, and the string is made from its first 172 bytes. Otherwise the
        // whole 255-byte first buffer is used.
        if (ret > 0) {
            buffer = new byte[ret+1];
            tradeService.WTGetEncryptPwd(bindInfo.tradeCid, buffer, buffer.length);
        }
        // After a positive return the string is built from the first ret bytes only, so bytes the
        // trade module leaves unused do not become part of pwd.
        bindInfo.pwd = new String(buffer, 0, ret > 0 ? ret : buffer.length);
    }


    /**
     * 获取一个指定的已经缓存用户
     * @param tradeAccount
     * @param loginType
     * @param type
     * @return
     */
    private BasicUserInfo findBindUserInfo(final String tradeAccount, final String loginType, final String type){
        // Only the set for loginType is searched; the first entry in insertion order whose three
        // fields match ignoring case is returned, and a set that PbCloudUtils.isEmpty rejects
        // gives null.
        final LinkedHashSet<BasicUserInfo> tempBindUsers = bindedUsers.get(loginType);
        if(PbCloudUtils.isEmpty(tempBindUsers)){
            return null;
        }
        for(BasicUserInfo userInfo : tempBindUsers){
            if(userInfo.tradeAccount.equalsIgnoreCase(tradeAccount)
                    && userInfo.loginType.equalsIgnoreCase(loginType)
                    && userInfo.type.equalsIgnoreCase(type)){
                return userInfo;
            }
        }
        return null;
    }

    /**
     * 从缓存中查找一个和特定指定用户具有相同(account,loginType,type) 三元数组的BasicUserInfo对象
     * @param userInfo
     * @return
     */
    private BasicUserInfo findBindUserInfoOf(BasicUserInfo userInfo){
        // Maps a separate copy, such as one from getBindAccounts or from a Parcel, back to the
        // cached entry with the same triple.
        if(userInfo == null){
            return null;
        }
        return findBindUserInfo(userInfo.tradeAccount, userInfo.loginType, userInfo.type);
    }

    private void showBindDialog(boolean isBind, String title, String msg, @Nullable String confirmText, BasicUserInfo userInfo){
        if(propDialog != null) {
            propDialog.onBindDialog(isBind, title, msg, confirmText, userInfo);
        }
    }

    /**
     * 实际绑定或取消绑定账号逻辑
     * @param isUnbind
     * @param bindedUserInfo
     * @param progress
     */
    public void onUserConfirmBind(boolean isUnbind, final BasicUserInfo bindedUserInfo, String bindID, BindingProgress progress){
        // Handles the dialog's answer: isUnbind deletes bindID on the server and then binds
        // bindedUserInfo again with no progress indicator; otherwise the entry is bound directly.
        if(isUnbind){
            unbindByBindId(bindedUserInfo, bindID);
        }else{
            bindAccount(bindedUserInfo, progress);
        }
    }

    /**
     * 用户解绑指定交易账号
     * @param bindedUserInfo 需要解绑的用户信息
     */
    public void unbindAccount(BasicUserInfo bindedUserInfo, OnQueryInterface queryInterface, BindingProgress progress){
        // Deletes the entry's binding on the server. A null user is passed, so on failure only the
        // explicit UNBIND_FAILED below changes the entry's status.
        Observable.create((ObservableOnSubscribe<BasicUserInfo>)emitter -> {
            // 请求trade服务器
            final JSONObject response = sendCloudRequest(CloudTradeInterface.deleteBinding(bindedUserInfo.bindId), null, "delete", emitter, (BasicUserInfo)null);
            if(response == null){
                setBindStatus(bindedUserInfo, BindError.UNBIND_FAILED);
                return;
            }
            emitter.onNext(bindedUserInfo);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe((Consumer<Disposable>)disposable -> showProgress(progress))
                .subscribe((Consumer<BasicUserInfo>)info -> {
                    hideProgress(progress);
                    // The certify service is told of the unbind with BIND_FLAG_UNBIND;
                    // onQueryOver(null) is then called from the completion handler.
                    accountBind(bindedUserInfo.id, bindedUserInfo.token, bindedUserInfo.tradeAccount, bindedUserInfo.type, BIND_FLAG_UNBIND, null);
                }, (Consumer<Throwable>) error -> {
                    hideProgress(progress);
                    handException(error);
                    if(queryInterface != null){
                        queryInterface.onQueryError(error);
                    }
                }, ()->{
                    hideProgress(progress);
                    if(queryInterface != null){
                        queryInterface.onQueryOver(null);
                    }
                });
    }

    /**
     * 解绑定交易账号, 解绑成功后重新发起绑定
     * @param bindID
     */
    private void unbindByBindId(BasicUserInfo bindedUserInfo, String bindID){
        // Here the user is passed to sendCloudRequest, so the failure status it sets on the entry
        // is then replaced by UNBIND_FAILED.
        BasicUserInfo userInfo = bindedUserInfo;
        if(userInfo == null){
            return;
        }
        // 发送到服务器
        Observable.create((ObservableOnSubscribe<BasicUserInfo>)emitter -> {
            // 请求trade服务器
            final JSONObject response = sendCloudRequest(CloudTradeInterface.deleteBinding(bindID), null, "delete", emitter, userInfo);
            if(response == null){
                setBindStatus(bindedUserInfo, BindError.UNBIND_FAILED);
                return;
            }
            emitter.onNext(userInfo);
            emitter.onComplete();
        })
          .subscribeOn(Schedulers.from(queryExecutor))
          .observeOn(AndroidSchedulers.mainThread(), false, 100)
          .subscribe((Consumer<BasicUserInfo>)info -> {
              // onNext starts the new bind, which runs on queryExecutor; the success toast is
              // shown by the completion handler right after.
              bindAccount(info, null);
            }, (Consumer<Throwable>) error -> {
            hideProgress(null);
            handException(error);
            }, ()->{
                    Toast.makeText(PbGlobalData.getInstance().getContext(), "解绑成功", Toast.LENGTH_SHORT).show();
            });
    }

    /**
     * Only an AuthTokenException is shown, through onAuthErrorProp, and gives true. Any error also
     * goes to the one-shot bind listener with that flag, and the listener is then cleared.
     */
    protected boolean handExceptionAuthOnly(Throwable error){
        boolean result = false;
        if(error instanceof AuthTokenException){
            result = true;
            showAuthErrorProp(error.getMessage());
        }

        if(bindListener != null){
            bindListener.onBindingError(error.getMessage(), result);
            bindListener = null;
        }

        if(error != null && error.getMessage() != null)
            PbLog.d("PbBindAccountManager"," handle exception:"+error.getMessage());

        return result;
    }


    /**
     * Returns true for the exception types defined below and false for plain Throwables, which get
     * no prompt. AuthTokenException extends ServerException, so its check must come first or it
     * would get the generic error prompt.
     */
    protected boolean handException(Throwable error){
        boolean result = false;
        if(error instanceof AuthTokenException){
            result = true;
            showAuthErrorProp(error.getMessage());
        } else if(error instanceof ServerException){
            result = true;
            // silent comes from noPrompted in sendCloudRequestChecked; a silent error is not shown
            // but still reaches the listener below.
            if(!((ServerException) error).silent){
                showErrorProp(error.getMessage());
            }
        }else if(error instanceof PromptedException){
            result = true;
            showErrorProp(error.getMessage());
        }
        if(bindListener != null){
            bindListener.onBindingError(error.getMessage(), result);
            bindListener = null;
        }

        if(error != null && error.getMessage() != null)
            PbLog.d("PbBindAccountManager"," handler exception:"+error.getMessage());
        return result;
    }

    class ServerException extends PromptedException{
        boolean silent;
        /**
         * silent is set from noPrompted; the one-argument form leaves it false, which is the form
         * AuthTokenException uses.
         */
        public ServerException(String s, boolean silent) {
            super(s);
            this.silent = silent;
        }

        public ServerException(String s){
            super(s);
        }
    }

    class AuthTokenException extends ServerException{
        public AuthTokenException(String s){
            super(s);
        }
    }

    /**
     * Extends Throwable directly rather than Exception, so catch (Exception) blocks do not catch
     * it; this class only passes it to emitters.
     */
    class PromptedException extends Throwable{
        public PromptedException(String s){
            super(s);
        }
    }

    /**
     * 绑定云上条件交易账号
     */
    private void bindAccount(BasicUserInfo pBindUser, BindingProgress progress){
        // Posts a new binding for the entry and stores the returned bindID on the cached entry;
        // the status is reset to BIND_UNBIND before the request.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {

            setBindStatus(pBindUser, BindStatus.BIND_UNBIND);

            // 请求绑定
            final String paramOfBind = CloudTradeInterface.getBindingParam(pBindUser);
            JSONObject bindResponse = sendCloudRequest(CloudTradeInterface.postBinding(), paramOfBind, "post", emitter, pBindUser);
            if (bindResponse == null) {
                setBindStatus(pBindUser, BindError.UNKNOWN_ERROR);
                return;
            }
            // 存入用户bindID:
            String userId = bindResponse.getAsString("bindID");
            // A reply without a bindID counts as an error even when the server code was "0".
            if (TextUtils.isEmpty(userId)) {
                setBindStatus(pBindUser, BindError.EMPTY_BIND_ID);
                emitter.onError(new PromptedException("返回空用户ID"));
                return;
            }

            // setBindId writes to the cached entry found by triple, which can differ from
            // pBindUser when the caller holds a copy.
            setBindStatus(pBindUser, BindStatus.BINDED_STATUS);
            setBindId(pBindUser, userId);

            // Only onComplete is emitted, so the onNext consumer stays empty and the success work
            // is all in the completion handler.
            emitter.onComplete();
        })
          .subscribeOn(Schedulers.from(queryExecutor))
          .observeOn(AndroidSchedulers.mainThread(), false, 100)
          .doOnSubscribe((Consumer<Disposable>) disposable -> showProgress(progress))
          .subscribe((Consumer<String>) ignore -> {}, (Consumer<Throwable>) error -> {
                hideProgress(progress);
                handException(error);
          }, ()->{
                // On completion the bind is reported to the certify service with BIND_FLAG_BIND,
                // then the one-shot listener is fired and cleared, and the local broadcast is
                // sent.
                String toastMsg = "绑定成功";
                Toast.makeText(PbGlobalData.getInstance().getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                hideProgress(progress);
                accountBind(pBindUser.id, pBindUser.token, pBindUser.tradeAccount, pBindUser.type, BIND_FLAG_BIND, null);
                if(bindListener != null){
                    bindListener.onBindingComplete();
                    bindListener = null;
                }

                sendBindCompleteBroadcast();
          });
    }



    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process get
     * the action.
     */
    private void sendBindCompleteBroadcast(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction(BIND_COMPLETE_ACTION);
        localBroadcastManager.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:"+BIND_COMPLETE_ACTION);
    }

    /**
     * 设置绑定id
     * @param bindUser 对应的绑定用户
     * @param bindId 用户bindId
     */
    private void setBindId(BasicUserInfo bindUser, String bindId){
        // Nothing happens when the triple has no cached entry.
        final BasicUserInfo tempUserInfo = findBindUserInfoOf(bindUser);

        if(tempUserInfo == null){
            return;
        }
        tempUserInfo.bindId = bindId;
    }

    /**
     * Cached entry of the current trade user, or null when there is no current user or no entry
     * was cached for its triple.
     */
    public BasicUserInfo getUser(){
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser == null){
            return null;
        }
        return findBindUserInfo(currentUser.getAccount(), currentUser.getLoginType(), currentUser.getAccountType());
    }

    /**
     * 用户取消绑定
     * @param bindedUserInfo 当前正在绑定的用户.
     */
    public void onUserCancel(BasicUserInfo bindedUserInfo){
        // The canceled entry gets USER_CANCELED, which getBindStatus reports as BIND_UNBIND unless
        // a bindId is set; the listener's cancel callback then fires once and is cleared.
        hideProgress(null);
        if(bindedUserInfo == null){
            return;
        }
        bindedUserInfo.isUserCanceled = true;
        setBindStatus(bindedUserInfo, BindError.USER_CANCELED);
        if(bindListener != null){
            bindListener.onBindingCancel();
            bindListener = null;
        }
    }

    /**
     * Logged in here means only that a cloud certify token is present; its validity is learned
     * later from a 401 reply.
     */
    private boolean isCloudLoggedIn(){
        return !isCloudTokenMissing();
    }

    private boolean isCloudTokenMissing(){
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }

    public boolean isCloudActivated() {
        return cloudActivated;
    }

    /**
     * Returns "" when there is no current user; otherwise the result comes from getBindId.
     */
    public String getCurrentBindId(){
        final PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser == null){
            return "";
        }
        return getBindId(currentUser.getAccount(),
                currentUser.getLoginType(),
                currentUser.getAccountType());
    }

    /**
     * Same lookup as getCurrentBindId, but for the user that owns connection cid.
     */
    public String getBindIdByCID(int cid){
        final PbUser tradeUser = PbJYDataManager.getInstance().getUserByCid(cid);
        if(tradeUser == null){
            return "";
        }
        return getBindId(tradeUser.getAccount(), tradeUser.getLoginType(), tradeUser.getAccountType());
    }

    // 根据交易账号、登录类型和账号类型查找BIND ID号
    public String getBindId(final String zjzh, final String loginType, final String type){
        // Returns "" when there is no cached entry. An entry never bound returns null, because the
        // caching constructor does not set bindId, and one cleared by clearBasicUserInfo returns
        // "".
        final BasicUserInfo user = findBindUserInfo(zjzh, loginType, type);
        if(user == null){
            return "";
        }
        return user.bindId;
    }

    /**
     * Searches only the set for loginType for the current user's triple, comparing
     * case-insensitively; returns "" when the cloud token is missing, there is no trade user, or
     * nothing matches.
     */
    public synchronized String getBindIdByLoginType(final String loginType){
        if(!isCloudLoggedIn()){ // 未登录
            return "";
        }
        // 未登录交易账号
        final PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser == null) {
            return "";
        }

        final LinkedHashSet<BasicUserInfo> userSet = getUsersOfLoginType(loginType);

        if(PbCloudUtils.isEmpty(userSet)){
            return "";
        }

        final Iterator<BasicUserInfo> it = userSet.iterator();
        BasicUserInfo user;

        while(it.hasNext()){
            user = it.next();
            if(user == null){
                continue;
            }
            // 找到当前登入账号
            if(currentUser.getAccountType().equalsIgnoreCase(user.type)
                    && currentUser.getAccount().equalsIgnoreCase(user.tradeAccount)
                    && currentUser.getLoginType().equalsIgnoreCase(user.loginType)){
                return user.bindId;
            }
        }

        return "";
    }


    /**
     * Requires a current trade user, since its login type is read directly to choose the set.
     */
    public synchronized int getBindStatus(){
        return getBindStatus(PbJYDataManager.getInstance().getCurrentUser().getLoginType());
    }

    /**
     * Checks in order: no cloud token gives VISITOR_NO_TOKEN, no trade user gives NO_TRADER_LOGIN,
     * and no cached set or no match gives BIND_UNBIND; a match returns the entry's folded status.
     */
    public synchronized int getBindStatus(final String loginType){
        if(!isCloudLoggedIn()){ // 未登录
            return BindStatus.VISITOR_NO_TOKEN;
        }
        // 未登录交易账号
        final PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser == null) {
            return BindStatus.NO_TRADER_LOGIN;
        }

        final LinkedHashSet<BasicUserInfo> userSet = getUsersOfLoginType(loginType);

        if(PbCloudUtils.isEmpty(userSet)){
            return BindStatus.BIND_UNBIND;
        }

        final Iterator<BasicUserInfo> it = userSet.iterator();
        BasicUserInfo user;

        while(it.hasNext()){
            user = it.next();
            if(user == null){
                continue;
            }
            // 找到当前登入账号
            if(currentUser.getAccountType().equalsIgnoreCase(user.type)
                    && currentUser.getAccount().equalsIgnoreCase(user.tradeAccount)
                    && currentUser.getLoginType().equalsIgnoreCase(user.loginType)){
                return user.getBindStatus();
            }
        }

        return BindStatus.BIND_UNBIND;
    }

    /**
     * Returns the live cached set, or null for an unknown login type, so changes made to it change
     * the cache.
     */
    public LinkedHashSet<BasicUserInfo> getUsersOfLoginType(String loginType){
        return bindedUsers.get(loginType);
    }

    /**
     * 设置绑定状态
     * @param bindUser 绑定的用户
     * @param state 要设置的绑定状态
     */
    private synchronized void setBindStatus(BasicUserInfo bindUser, int state){
        // A null user is ignored, which lets query methods pass null to the request helpers.
        if(bindUser == null){
            return;
        }
        // The status goes to the cached entry matching the triple, but lastBindingTime is stamped
        // on the object passed in; in the binding flow these are the same object.
        updateBindStatus(bindUser.tradeAccount, bindUser.loginType, bindUser.type, state);
        if(state == BindStatus.BIND_IN_PROCESS) { // 绑定过程中, 记录开始时间
            bindUser.lastBindingTime = System.currentTimeMillis();
        }
    }

    /**
     * 缓存当前交易登录用户的基本信息
     */
    private void cacheCurrentBindUser(){
        // A current trade user is required, because its login type is read directly before the
        // null checks below.
        String id = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        String orgId = PbGlobalData.getInstance().getJGID();
        String loginName = PbGlobalData.getInstance().getLoginName();
        String osInfo = PbGlobalData.getInstance().getAndroidInfo();
        String loginType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();
        final PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        String zjzh = currentUser == null?"":currentUser.getAccount();
        String type = currentUser == null?"":currentUser.getAccountType();
        int tradeCid = PbJYDataManager.getInstance().getCurrentCid();
        String seatNumber = currentUser == null ? "" : currentUser.getXwlb();
        // 构造一个对象
        BasicUserInfo basicUserInfo = new BasicUserInfo(token, orgId, id, loginName, osInfo,
                loginType, zjzh, type, tradeCid, "", seatNumber);
        // The set for this login type is created on first use.
        LinkedHashSet<BasicUserInfo> userSet = bindedUsers.get(loginType);
        if(userSet == null){
            userSet = new LinkedHashSet<>();
            bindedUsers.put(loginType, userSet);
        }
        // An entry with the same triple is kept and refreshed with the current token and cid, so
        // its bindId, status and binding time survive. Only a new triple adds the fresh object.
        for(BasicUserInfo cached : userSet){
            if(cached.equals(basicUserInfo)){
                cached.token = token;
                cached.id = id;
                cached.orgCode = orgId;
                cached.marketAccount = loginName;
                cached.os = osInfo;
                cached.tradeCid = tradeCid;
                cached.seatNumber = seatNumber;
                // The password is cleared on each refresh, so without a public key in the current
                // round the cloud password update in startBindingAccount is skipped.
                cached.pwd = "";
                return;
            }
        }
        userSet.add(basicUserInfo);
    }

    /**
     * Parcelable record of one trade account's cloud binding; its identity is the (loginType,
     * tradeAccount, type) triple used by equals and hashCode, and the other fields, bindStatus and
     * bindId included, change during binding.
     */
    public static class BasicUserInfo implements Parcelable{
        /**
         * Stamped by setBindStatus on entering BIND_IN_PROCESS and not written to a Parcel; it
         * stays 0 until stamped, so isBindingTimeout is true for an entry that was never in
         * process.
         */
        public long lastBindingTime;
        public boolean isBoundSuccessful = false;
        /**
         * Empty when cached, then replaced with the encrypted form by encryptAndStorePwd.
         */
        public String pwd;
        public String seatNumber;
        /**
         * Null until a binding sets it; "" after clearBasicUserInfo. A non-empty value is what
         * marks the account as bound.
         */
        public String bindId;
        public int tradeCid;
        public String token;
        public String orgCode; // 机构编号
        public String id;
        public String marketAccount; // 用户名
        public String os; // 当前操作系统的编号信息
        public String loginType;
        public String tradeAccount; // 与loginType、type字段组合唯一确定一个交易账号
        public String type; // 与tradeAccount与loginType组合唯一确定一个交易账号
        public String seatGroup;
        public String seatGroupName;
        public boolean isUserCanceled;
        /**
         * Raw status, BindError codes included; read it through getBindStatus, which folds it into
         * the public BindStatus values.
         */
        private int bindStatus = BindStatus.BIND_UNBIND;
        /**
         * Binding window in milliseconds: 10 * 1000 = 10 000.
         */
        public final int TIMEOUT = 10 * 1000;

        public BasicUserInfo(){}

        public BasicUserInfo(String token, String orgCode, String id, String marketAccount, String os, String loginType, String zjzh, String type,
                             int tradeCid, String pwd, String seatNumber) {
            this.token = token;
            this.orgCode = orgCode;
            this.id = id;
            this.marketAccount = marketAccount;
            this.os = os;
            this.loginType = loginType;
            this.tradeAccount = zjzh;
            this.type = type;
            this.tradeCid = tradeCid;
            this.pwd = pwd;
            this.seatNumber = seatNumber;
            this.seatGroupName = "";
            this.seatGroup = "";
        }

        public boolean isBindingTimeout(){
            // Strictly greater than: exactly 10 000 ms after lastBindingTime is not yet a timeout.
            return (System.currentTimeMillis() - lastBindingTime) > TIMEOUT;
        }

        /**
         * A non-empty bindId outranks every stored status except the two login states; for
         * example, an entry with a bindId and status UNKNOWN_ERROR reports BINDED_STATUS, and the
         * same entry without a bindId reports BIND_UNBIND.
         */
        public int getBindStatus(){
            if(bindStatus == BindStatus.VISITOR_NO_TOKEN){
                return BindStatus.VISITOR_NO_TOKEN;
            }
            if(bindStatus == BindStatus.NO_TRADER_LOGIN){
                return BindStatus.NO_TRADER_LOGIN;
            }
            if(!TextUtils.isEmpty(bindId)){
                return BindStatus.BINDED_STATUS;
            }

            if(bindStatus == BindStatus.BIND_IN_PROCESS){
                return BindStatus.BIND_IN_PROCESS;
            }

            return BindStatus.BIND_UNBIND;
        }

        public boolean isBinded(){
            return !TextUtils.isEmpty(bindId);
        }

        /**
         * Fields must be read in exactly the order that writeToParcel writes them; lastBindingTime
         * is not in the parcel and starts at 0.
         */
        protected BasicUserInfo(Parcel in) {
            isBoundSuccessful = in.readByte() != 0;
            bindStatus = in.readInt();
            pwd = in.readString();
            seatNumber = in.readString();
            bindId = in.readString();
            tradeCid = in.readInt();
            token = in.readString();
            orgCode = in.readString();
            id = in.readString();
            marketAccount = in.readString();
            os = in.readString();
            loginType = in.readString();
            tradeAccount = in.readString();
            type = in.readString();
            seatGroup = in.readString();
            seatGroupName = in.readString();
            isUserCanceled = in.readByte() != 0;
        }

        public static final Creator<BasicUserInfo> CREATOR = new Creator<BasicUserInfo>() {
            @Override
            public BasicUserInfo createFromParcel(Parcel in) {
                return new BasicUserInfo(in);
            }

            @Override
            public BasicUserInfo[] newArray(int size) {
                return new BasicUserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order defines the parcel layout that the Parcel constructor reads; a new field must
         * go at the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isBoundSuccessful ? 1 : 0));
            dest.writeInt(bindStatus);
            dest.writeString(pwd);
            dest.writeString(seatNumber);
            dest.writeString(bindId);
            dest.writeInt(tradeCid);
            dest.writeString(token);
            dest.writeString(orgCode);
            dest.writeString(id);
            dest.writeString(marketAccount);
            dest.writeString(os);
            dest.writeString(loginType);
            dest.writeString(tradeAccount);
            dest.writeString(type);
            dest.writeString(seatGroup);
            dest.writeString(seatGroupName);
            dest.writeByte((byte) (isUserCanceled ? 1 : 0));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BasicUserInfo info = (BasicUserInfo) o;
            return loginType.equals(info.loginType) &&
                    tradeAccount.equals(info.tradeAccount) &&
                    type.equals(info.type);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields as equals with the usual multiplier of 31, which
            // keeps LinkedHashSet membership consistent with equals.
            int result = loginType.hashCode();
            result = 31 * result + tradeAccount.hashCode();
            result = 31 * result + type.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "BasicUserInfo{" +
                    "pwd='" + pwd + '\'' +
                    ", seatNumber='" + seatNumber + '\'' +
                    ", bindId='" + bindId + '\'' +
                    ", tradeCid=" + tradeCid +
                    ", token='" + token + '\'' +
                    ", orgCode='" + orgCode + '\'' +
                    ", id='" + id + '\'' +
                    ", marketAccount='" + marketAccount + '\'' +
                    ", os='" + os + '\'' +
                    ", loginType='" + loginType + '\'' +
                    ", tradeAccount='" + tradeAccount + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Writes content to fileName plus ".txt" under PbMobile/CloudTradeDebug in the SD card
     * directory, creating the folder first and overwriting any existing file; exceptions are
     * printed, and the writer is closed through PbCloudUtils.close.
     */
    private void writeDebugLog(String fileName, String content){
        File folder = new File(PbFileService.getSDCardDirectory() + "/PbMobile/CloudTradeDebug/");
        if(!folder.exists()){
            folder.mkdirs();
        }
        File file = new File(folder, fileName+".txt");
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file));
            for(char c : content.toCharArray()){
                bw.append(c);
            }
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            PbCloudUtils.close(bw);
        }
    }
}
