/*
 * Runs a request on a worker thread. load picks a blocking Retrofit call by the request's name,
 * stores the response body in a fresh ResourceData, and posts a ResourceLoadedEvent to the
 * ToastUtils handler, where VipEventDispatcher notifies the observers of that name. Observers are
 * notified on failure too. A non-IO exception also makes load throw, after the notification.
 */
package com.velberia.vip.resource;

import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.vip.coupon.CouponModel;
import com.velberia.vip.event.VipEventDispatcher;
import com.velberia.vip.paymember.MemberModel;
import com.velberia.vip.pay.PayConstants;
import com.velberia.vip.pay.http.PayApiClient;

import retrofit2.Call;

import java.io.IOException;
import java.util.HashMap;

public class ResourceLoader {

    public static final String TAG = ResourceLoader.class.getSimpleName();

    private static class InstanceHolder{
        private static final ResourceLoader instance = new ResourceLoader();
    }

    private ResourceLoader(){

    }

    public static ResourceLoader getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * A null task throws NullPointerException. Otherwise observers get an event before any
     * exception is rethrown.
     */
    public void load(ResourceRequest task)throws Exception{
        int status = 0;
        if (task == null) {
            throw new NullPointerException("handle resource is null.");
        }
        ResourceData data = new ResourceData();
        try {
            // 随获取的数据而改变
            if(task.getName()== "get_email_vip_pay_config"){
                loadEmailConfig(task,data);
            }else if(task.getName() == "get_wps_vip_pay_config"){
                loadWpsConfig(task, data);
            }else if(task.getName() == "get_coupon_pay_config"){
                loadCouponConfig(task,data);
            }
            // If no name matches, observers still get an event whose data value is null.
            if (data != null) {
                task.setData(data);
            }
        } catch (Exception e) {
            // Only exceptions that escape the loaders land here, since the loaders catch
            // IOException themselves. The task is renamed, so this event goes to observers of
            // error_or_exception, not to those of the original name, and load then throws with
            // message -1.
            status = -1;
            task.setName("error_or_exception");
            e.printStackTrace();
            LogUtils.v(TAG, task.getTaskKey()+"   :   "+e.getMessage());
        }
        notifyResult(task, data);
        if (status < 0) {
            throw new Exception(status + "");
        }
    }

    /**
     * 获取后台的邮箱配置属性
     */
    private void loadEmailConfig(ResourceRequest task, ResourceData data){
        try {
            HashMap<String,String> param = new HashMap<>();
            param.put("client_source","1");
            param.put("type","1");
            Call<MemberModel> call = PayApiClient.getInstance().getMemberInfo(PayConstants.PayType2.MEMBER,
                    param);
            MemberModel result = null;
            if(call != null){
                // execute blocks this worker thread. body() is null for a non-success response,
                // and an IOException also leaves the value null, so observers see null in both
                // cases.
                result = call.execute().body();
            }
            data.setValue(result);
        }catch(IOException ex){
            ex.printStackTrace();
        }

    }

    /**
     * 获取后台的WPS会员配置属性
     */
    private void loadWpsConfig(ResourceRequest task, ResourceData data){
        try {
            // Same as loadEmailConfig, but for MEMBER_WPS and with no query parameters.
            Call<MemberModel> call = PayApiClient.getInstance().getMemberInfo(PayConstants.PayType2.MEMBER_WPS,
                    null);
            MemberModel result = null;
            if(call != null){
                result = call.execute().body();
            }
            data.setValue(result);
        }catch(IOException ex){
            ex.printStackTrace();
        }

    }
    
    private void loadCouponConfig(ResourceRequest task, ResourceData data) {
        try {
            // fetchCoupon always puts dids, so params exists for requests it names this way.
            String dids = task.getParam("dids");
            HashMap<String,String> param = new HashMap<>();
            param.put("dids", dids);
            Call<CouponModel> call = PayApiClient.getInstance().getCoupons(param);
            CouponModel result = null;
            if(call != null){
                result = call.execute().body();
            }
            data.setValue(result);
        }catch(IOException ex){
            ex.printStackTrace();
        }

    }

    private void notifyResult(final ResourceRequest task, final ResourceData model) {

        if (task == null || model == null) {
            return;
        }
        // 获取的数据后，回调方法写在主线程中
        post2(new Runnable() {

            @Override
            public void run() {
                // Task names double as dispatcher tags, so observers register under the same
                // strings ResourceFetcher schedules.
                VipEventDispatcher.getInstance().notifyObservers(task.getName(),
                        new ResourceLoadedEvent(task,model));
            }
        });
    }
    public static void post2(Runnable runnable) {
        postDelayed2(runnable, 0);
    }

    public static void postDelayed2(Runnable runnable, long delay) {
        // A zero delay uses post; any other value uses postDelayed, both on the same handler.
        if (delay == 0) {
            ToastUtils.getHandler().post(runnable);
        } else {
            ToastUtils.getHandler().postDelayed(runnable, delay);
        }
    }
}
