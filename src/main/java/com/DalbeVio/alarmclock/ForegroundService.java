/*
 * Builds a notification by reflection on Notification.Builder, using a star icon, auto-cancel, a
 * negative priority and a when of 0. The service shows it through startForeground in onCreate and
 * then stops itself straight away. onDestroy calls stopForeground(true), which removes the
 * notification again. Any reflection or startForeground failure is caught and ignored, so the
 * service still stops.
 */
package com.DalbeVio.alarmclock;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ForegroundService extends Service {
 
 
    public ForegroundService() {
    }
 
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
 
    /**
     * getDeclaredMethod only finds methods declared on Notification.Builder itself. If a lookup,
     * invoke or cast fails, the exception is swallowed and null is returned instead of a
     * Notification.
     */
    public static  Notification createNotification(Context context) {
 
        try {
//使用反射来构建一个Notification
            Class cls = Class.forName("android.app.Notification$Builder");
            Constructor constructor = cls.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            Object localBuilder = constructor.newInstance(context);
 
//构建Notification
            Method method = cls.getDeclaredMethod("setSmallIcon", int.class);
            Method setTickerMethod = cls.getDeclaredMethod("setTicker", CharSequence.class);
            Method setAutoCancelMethod = cls.getDeclaredMethod("setAutoCancel", boolean.class);
 
//获得Notification对象的方法
            Method getNotificationMethod = cls.getDeclaredMethod("getNotification");
//设置优先级
            Method setPriority = cls.getDeclaredMethod("setPriority", int.class);
            Method setWhen = cls.getDeclaredMethod("setWhen", long.class);
//设置小图标，使用系统的icon
            method.invoke(localBuilder, android.R.drawable.star_on);
//使用构建的builder来设置属性
            setAutoCancelMethod.invoke(localBuilder, true);
            setPriority.invoke(localBuilder, -2);
            setWhen.invoke(localBuilder, 0);
//返回一个Notification对象
            Notification notification = (Notification) getNotificationMethod.invoke(localBuilder);
 
            // Assigning flags replaces any flags the builder set, leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
 
        } catch (Exception e) {
        }
        return null;
    }
 
 
    public static void startForegroundNotification(Service context) {
        if (context == null) return ;
 
        try {
            Notification notification = createNotification(context.getApplicationContext());
            // A null from createNotification means the reflective build failed. In that case
            // startForeground is skipped rather than called with null.
            if(notification != null){
                context.startForeground(1220, notification);
            }
        } catch (Exception e) {
        }
    }
 
    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification(this);
//关闭服务
        stopSelf();
    }
 
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }
}
