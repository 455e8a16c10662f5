/*
 * Drives a home-screen widget that shows battery stats received from a remote node. Each refresh
 * stores the context, manager and widget ids in fields, and connect() then builds a client.
 * Refreshes come from onUpdate, a click, or the auto and alarm actions. The client's f.b callback,
 * a(Bundle), looks up a node with the phone_battery_wear_app capability and sends it a widget
 * request. Stats reach showBatteryStats in one of two ways: through a(m) on this instance, or
 * through the WIDGET_UPDATE_WITH_STATS broadcast that WearListenerService sends. showBatteryStats
 * redraws every widget and calls disconnect(). The fields must be set before connect(), because
 * the callbacks read them to draw.
 */
package com.torvelor.phonebatterylevel;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.wearable.l;
import com.google.android.gms.wearable.m;
import com.google.android.gms.wearable.r;
import com.torvelor.phonebatterylevel.datalayer.IntByteConverter;
import com.torvelor.phonebatterylevel.datalayer.NodeIds;

/**
 * This one instance is passed as the client's f.b and f.c callbacks and as the l.a listener, so
 * those callbacks can read the fields that onReceive or onUpdate set.
 */
public class WatchBatteryWidgetProvider extends AppWidgetProvider
        implements f.b, f.c, l.a
{
    public static volatile int lastLevel = -1;
    /**
     * Static, so the last click time is kept across instances of this class and the double-click
     * check in onReceive can compare against it.
     */
    private static volatile long lastClickTime;
    AppWidgetManager appWidgetManager;
    Context context;
    int[] appWidgetIds;
    /**
     * Rebuilt on every connect(); disconnect() acts only on the client built last.
     */
    private f apiClient;

    /**
     * Set in the capability callback inside a(Bundle); when it stays null, the widgets are drawn
     * in the unreachable look.
     */
    private String nodeId=null;
    int lastStatus = -1;

    private void connect() {
        // Registers this instance as both f.b and f.c and calls b(); the update carries on in the
        // f.b callback, a(Bundle).
        this.apiClient = new f.a(this.context).a(r.f).a((f.b) this).a((f.c) this).a();
        this.apiClient.b();
    }

    public final void disconnect() {
        // Does nothing unless a client exists and its e() is true; then it removes this listener
        // through r.c.b and calls d().
        if (this.apiClient != null && this.apiClient.e()) {
            r.c.b(this.apiClient, this);
            this.apiClient.d();
        }
    }

    @Override // android.appwidget.AppWidgetProvider, android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // The base class runs first, so the standard widget broadcasts still reach onUpdate,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);
        String action = intent.getAction();

        boolean isHandledAction =false;

        if ((action!=null) && action.equals(WatchBatteryWidgetProvider.WIDGET_CLICK)){
            long clickTime = System.currentTimeMillis();

            // a second click within 250 ms opens the app
            if (clickTime - lastClickTime <= 250) {
                Intent dialogIntent = new Intent(context, MainActivity.class);
                // The flag is needed because this context is not an activity.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
            } else {
                // Only a slow click moves the mark. With clicks at t, t+200 and t+400 ms, both
                // later clicks are compared with t: the second (200 ms) opens the app, and the
                // third (400 ms) does not but becomes the new mark.
                lastClickTime = clickTime;
            }

            // Every click, fast or slow, also falls through to the refresh below.
            isHandledAction = true;
        }



        // Click, auto and alarm actions share one path: read every widget id of this provider,
        // keep them in fields for the callbacks, and connect.
        if (isHandledAction ||
                (((action!=null) && action.equals(WatchBatteryWidgetProvider.WIDGET_UPDATE_AUTO)) ||
                ((action!=null) && action.equals(WatchBatteryWidgetProvider.WIDGET_UPDATE_ALARM)))){

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, WatchBatteryWidgetProvider.class);
            // The ids come from the manager rather than the intent extra, so every placed widget
            // of this provider is refreshed.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            this.context = context;
            this.appWidgetIds = appWidgetIds;
            this.appWidgetManager = appWidgetManager;

            if ((action!=null) && action.equals(WatchBatteryWidgetProvider.WIDGET_CLICK)){
                // Only a click dims the widgets while waiting; auto and alarm refreshes keep the
                // last drawn look until new stats arrive.
                showLoadingState();
            }

            connect();

            isHandledAction = true;
        }



        // Runs only when no earlier branch handled the broadcast, and draws the pushed stats at
        // once without connecting.
        if (!isHandledAction &&
            ((action!=null) && action.equals(WatchBatteryWidgetProvider.WIDGET_UPDATE_WITH_STATS))) {

            this.context = context;
            this.appWidgetManager = AppWidgetManager.getInstance(context);
            this.appWidgetIds = this.appWidgetManager.getAppWidgetIds(new ComponentName(context, WatchBatteryWidgetProvider.class));
            // The array uses the layout that showBatteryStats reads: level at index 0, charging
            // flag at 1, full flag at 4.
            int[] batteryStats = intent.getIntArrayExtra(WatchBatteryWidgetProvider.WIDGET_EXTRA_BATTERY_STATS);
            // disconnect() inside showBatteryStats only acts if this instance built a client
            // earlier.
            showBatteryStats(batteryStats);
        }



    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Uses the ids the manager passes in, while the broadcast path reads every id itself.
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;

        connect();
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onEnabled(Context context) {
        WidgetAlarmScheduler alarmScheduler = new WidgetAlarmScheduler(context.getApplicationContext());
        // Called when the first widget of this provider is placed; starts the alarm that sends
        // WIDGET_UPDATE_ALARM.
        alarmScheduler.scheduleUpdates();
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDisabled(Context context) {
        WidgetAlarmScheduler alarmScheduler = new WidgetAlarmScheduler(context.getApplicationContext());
        // Called when the last widget is removed; cancels that alarm.
        alarmScheduler.cancelUpdates();
    }

    /**
     * onReceive matches these actions with equals, so senders must use these exact constants.
     */
    public static final String WIDGET_CLICK = "com.torvelor.phonebatterylevel.UPDATE_CLICK";
    public static final String WIDGET_UPDATE_AUTO = "com.torvelor.phonebatterylevel.UPDATE_AUTO";
    public static final String WIDGET_UPDATE_ALARM = "com.torvelor.phonebatterylevel.UPDATE_ALARM";
    public static final String WIDGET_UPDATE_WITH_STATS = "com.torvelor.phonebatterylevel.UPDATE_WITH_STATS";
    /**
     * Key of the int array that WearListenerService puts on the WIDGET_UPDATE_WITH_STATS
     * broadcast.
     */
    public static final String WIDGET_EXTRA_BATTERY_STATS = "EXTRA_BATTERY_STATS";

    @Override // com.google.android.gms.common.api.f.b
    public final void a(Bundle bundle) {
        // The listener is added before the request is sent, so the reply to it has a receiver.
        r.c.a(this.apiClient, this);
        r.b.a(this.apiClient, "phone_battery_wear_app").a(new j() {
            @Override // com.google.android.gms.common.api.j
            public final void a(i result) {
                com.google.android.gms.wearable.a.c capabilityResult = (com.google.android.gms.wearable.a.c) result;
                // The node id is chosen by NodeIds.pickNodeId from b().b() of the capability
                // result.
                WatchBatteryWidgetProvider.this.nodeId = NodeIds.pickNodeId(capabilityResult.b().b());
                if (WatchBatteryWidgetProvider.this.nodeId == null) {
                    // With no node, every widget shows the cloud-off icon with level and status
                    // hidden, and the client is released.
                    WatchBatteryWidgetProvider.this.updateWidgets(false, false, null, false);
                    WatchBatteryWidgetProvider.this.disconnect();
                } else if (WatchBatteryWidgetProvider.this.nodeId != null && WatchBatteryWidgetProvider.this.apiClient != null && WatchBatteryWidgetProvider.this.apiClient.e()) {
                    // Sends a null payload to /watch_listener_service/widget_request; a(m) below
                    // handles the path /widget_service/widget_response.
                    r.c.a(WatchBatteryWidgetProvider.this.apiClient, WatchBatteryWidgetProvider.this.nodeId, "/watch_listener_service/widget_request", null)
                            .a(new j() {
                        @Override // com.google.android.gms.common.api.j
                        public final void a(i result2) {
                            // A request that was not sent gets no reply, so the client is
                            // released here.
                            if (!((l.b) result2).a().b()) {
                                WatchBatteryWidgetProvider.this.disconnect();
                            }
                        }
                    });

                }
            }
        });
    }

    @Override // com.google.android.gms.wearable.l.a
    public final void a(m event) {
        // Any other path is ignored; the bytes from b() are turned into ints by IntByteConverter
        // and drawn.
        if (event.a().equals("/widget_service/widget_response")) {
            showBatteryStats(IntByteConverter.toIntArray(event.b()));
        }
    }

    private void showBatteryStats(int[] batteryStats) {
        // For example, [76,1,0,1,0] draws 76% with status charging, because index 1 is above zero
        // and index 4 is not.
        int batteryLevel = batteryStats[0];
        boolean isCharging = batteryStats[1] > 0;
        boolean isFullyCharged = batteryStats[4] > 0;

        updateWidgets(true, isCharging, batteryLevel + "%", isFullyCharged);
        // This call ends every refresh that reaches this method.
        disconnect();
    }

    private void updateWidgets(boolean isCloudNodeReachable,
                               boolean isCharging,
                               String batteryLevelString,
                               boolean isFullyCharged) {
        int widgetCount = appWidgetIds.length;
        // Full wins over charging. WearListenerService sets both flags when the battery is full,
        // and this order then shows charged.
        String chargeState = isFullyCharged ? "charged" : (isCharging ? "charging" : "on battery");

        // An empty id array draws nothing.
        for (int i = 0; i < widgetCount; i++) {
            int appWidgetId = appWidgetIds[i];

            // A fresh RemoteViews replaces the whole previous one on updateAppWidget, so colors,
            // visibility and the click intent are all set again each time.
            RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.watch_battery_widget);

            // Undoes the dimmed look that showLoadingState may have applied.
            setLoadingColors(views, false);

            if (isCloudNodeReachable){
                views.setViewVisibility(R.id.imageViewCloudOff, View.INVISIBLE);
                views.setViewVisibility(R.id.textView, View.VISIBLE);
                views.setTextViewText(R.id.textView, batteryLevelString);
                views.setViewVisibility(R.id.textViewStatus, View.VISIBLE);
                views.setTextViewText(R.id.textViewStatus, chargeState);
            } else {
                views.setViewVisibility(R.id.textView, View.INVISIBLE);
                views.setViewVisibility(R.id.imageViewCloudOff, View.VISIBLE);
                views.setViewVisibility(R.id.textViewStatus, View.INVISIBLE);
            }

            Intent actionIntent = new Intent(context, WatchBatteryWidgetProvider.class);
            actionIntent.setAction(WatchBatteryWidgetProvider.WIDGET_CLICK);
            actionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // Request code 0 with FLAG_UPDATE_CURRENT makes all widgets share one PendingIntent,
            // whose extras are refreshed to the current id array.
            PendingIntent actionPendingIntent= PendingIntent.getBroadcast(
                    context, 0,
                    actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.actionButton, actionPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
   }

    /**
     * Loading uses widgetColorLoading and alpha 113 of 255 (about 44 percent opacity) on the
     * cloud-off image; the normal look uses widgetColor and full alpha 255. isLoading must not be
     * null, since it is unboxed.
     */
    private void setLoadingColors(RemoteViews views, Boolean isLoading) {
        int textColor;
        if (isLoading) {
            textColor = android.support.v4.b.a_2.c(context, R.color.widgetColorLoading);
            views.setInt(R.id.imageViewCloudOff, "setImageAlpha", 113);
        } else {
            textColor = android.support.v4.b.a_2.c(context, R.color.widgetColor);
            views.setInt(R.id.imageViewCloudOff, "setImageAlpha", 255);
        }
        views.setTextColor(R.id.textView, textColor);
        views.setTextColor(R.id.textViewStatus, textColor);
        views.setTextColor(R.id.textViewWatch, textColor);
    }

    private void showLoadingState(){
        // Only colors and the click intent are set, so each widget shows the layout's default text
        // and visibility in loading colors until updateWidgets redraws it.
        int widgetCount = appWidgetIds.length;

        for (int i = 0; i < widgetCount; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.watch_battery_widget);

            setLoadingColors(views, true);

            Intent actionIntent = new Intent(context, WatchBatteryWidgetProvider.class);
            actionIntent.setAction(WatchBatteryWidgetProvider.WIDGET_CLICK);
            actionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            PendingIntent actionPendingIntent= PendingIntent.getBroadcast(
                    context, 0,
                    actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.actionButton, actionPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }


    }

    @Override // com.google.android.gms.common.api.f.b
    public final void b_(int i) {
    }

    @Override // com.google.android.gms.common.api.f.c
    public final void a(com.google.android.gms.common.a_2 connectionResult) {
    }
}
