/*
 * Shows the battery of a paired watch on the phone. a(Bundle) registers this activity with r.c and
 * r.b, looks up nodes with phone_battery_wear_app and sends the chosen node a battery request,
 * repeated every 60 s. Replies on /phone_activity/battery_level_response are decoded into level
 * and power flags. updateUi then picks the disconnected, loading or data view and sets levels on
 * the watch image. WearNodeMonitor reports status codes to onStatusChanged, where code 2 offers to
 * open the store listing on the watch. onPause stops the refresh chain and undoes the
 * registrations made in a(Bundle).
 */
package com.torvelor.phonebatterylevel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.wearable.l;
import com.google.android.gms.wearable.m;
import com.google.android.gms.wearable.r;
import com.torvelor.phonebatterylevel.datalayer.IntByteConverter;
import com.torvelor.phonebatterylevel.datalayer.NodeIds;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity
        extends e
        implements NavigationView.a, f.b, f.c, com.google.android.gms.wearable.a.b, l.a, WearNodeMonitor.StatusCallback
{
    private f apiClient;
    private TextView batteryLevelText;
    private TextView chargingText;
    ImageView watchImage;
    private int animDuration;
    private WearNodeMonitor wearSync;
    /**
     * Node chosen by NodeIds.pickNodeId. Null means no watch, and sendBatteryRequest then does
     * nothing.
     */
    private String nodeId = null;
    /**
     * Set together with nodeId and true exactly when nodeId is non-null. It selects updateUi's
     * disconnected view.
     */
    private boolean watchConnected = false;
    private String chargeStatusLabel = "charge status";
    private String unknownBatteryIcon = "ic_battery_unknown_black_24dp";
    private int[] batteryData = null;
    private int retryCount = 0;
    /**
     * Last percent reported by the watch, meaningful only once hasData is true.
     */
    private int batteryLevel = -1;
    private boolean watchCharging = false;
    private boolean usbPowered = false;
    private boolean acPowered = false;
    /**
     * Set true on the first reply and never reset, so after a reconnect the last values show
     * instead of Loading.
     */
    private boolean hasData = false;
    /**
     * Holds the current refresh chain. scheduleRefresh replaces it, and onPause shuts it down and
     * nulls it.
     */
    private ScheduledExecutorService refreshExecutor = null;

    /**
     * Receives the outcome of the remote store request built in onStatusChanged. The no-argument
     * Handler binds callbacks to the thread creating the activity, the main thread. Codes 0 and 1
     * show toasts; any other code throws.
     */
    final ResultReceiver storeResultReceiver = new ResultReceiver(new Handler())
    {
        protected final void onReceiveResult(int resultCode, Bundle resultData)
        {
            switch (resultCode)
            {
                case 0:
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Play Store Request to Wear device successful.", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Play Store Request Failed.If Wear is not 2.0, wait for app to automatically sync.", Toast.LENGTH_LONG).show();
                    break;
                default:
                    throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        e().a(toolbar);
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        android.support.v7.app.b toggle = new android.support.v7.app.b(this, drawer, toolbar);
        drawer.a(toggle);
        if (toggle.b.b()) {
            toggle.b(1.0F);
        } else {
            toggle.b(0.0F);
        }
        if (toggle.d)
        {
            android.support.v7.c.a.b indicator = toggle.c_3;
            int descriptionRes = toggle.b.b() ? toggle.f : toggle.e;
            if (!toggle.h && !toggle.a.c()) {
                toggle.h = true;
            }
            toggle.a.a(indicator, descriptionRes);
        }
        NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        apiClient = new f.a(this).a(r.f).a((f.b)this).a((f.c)this).a();
        batteryLevelText = ((TextView)findViewById(R.id.textBatteryLevel));
        chargingText = ((TextView)findViewById(R.id.textCharging));
        watchImage = ((ImageView)findViewById(R.id.imageViewWatch));

        // Duration used by fadeIn, taken from the platform's medium animation time.
        animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // The views start in the disconnected state until a node is found.
        showDisconnected();
        // Created after apiClient because it is handed the client. Its connect and
        // releaseListeners are called from a(Bundle), onPause and onStatusChanged.
        wearSync = new WearNodeMonitor(this, apiClient, "phone_battery_wear_app");
        BatteryChargingJobService.scheduleJob(this);
    }

    // Converts the battery level into a drawable level for an arc of the given size.
    private static int levelForPercent(double arcSize, int batteryPercent)
    {
        // 192 is the arc size that spans the whole 0..10000 range: with arcSize 192 the offset is
        // 0 and the level is 100 × percent.
        double circlePercentOfArc = 192.0D;
        // Maps batteryPercent linearly onto a band of drawable levels centred on 5000, whose width
        // is arcSize/192 of 0..10000. With 106.361, level 0 gives 2231, 50
        // about 5000, and 100 gives 7770. With 66.855, 0 gives 3259 and 100 gives 6741.
        return (int)Math.ceil((circlePercentOfArc - arcSize) / 2.0D / circlePercentOfArc * 10000.0D + arcSize / circlePercentOfArc * 100.0D * batteryPercent);
    }

    /**
     * When messageEvent.a() equals the response path, the bytes from b() are decoded. Slots 0 to 3
     * are read and slot 4 is ignored. The array must hold at least four ints or indexing throws.
     */
    public final void a(m messageEvent)
    {
        if (messageEvent.a().equals("/phone_activity/battery_level_response"))
        {
            int[] battData = IntByteConverter.toIntArray(messageEvent.b());
            batteryLevel = battData[0];
            watchCharging = (battData[1] > 0);
            usbPowered = (battData[2] > 0);
            acPowered = (battData[3] > 0);
            hasData = true;
            updateUi();
        }
    }

    protected void onResume()
    {
        super.onResume();
        // Pairs with apiClient.d() in onPause.
        apiClient.b();
    }

    protected void onPause()
    {
        super.onPause();
        // Stopping the chain first keeps it from sending while paused. Nulling it lets the next
        // scheduleRefresh start clean.
        if (refreshExecutor != null)
        {
            refreshExecutor.shutdownNow();
            refreshExecutor = null;
        }
        r.c.b(apiClient, this);
        r.b.b(apiClient, this, "phone_battery_wear_app");
        r.b.c(apiClient, "capability_phone_app_opened");
        // Once resolving is set, onStatusChanged has already released the listeners, so they are
        // not released a second time here.
        if (!wearSync.resolving) {
            wearSync.releaseListeners();
        }
        apiClient.d();
    }

    /**
     * The node lookup answers asynchronously, so scheduleRefresh and wearSync.connect() run before
     * nodeId is known. The immediate request comes from the callback, and the first timed one 60 s
     * later.
     */
    public final void a(Bundle bundle)
    {
        r.c.a(apiClient, this);
        r.b.a(apiClient, this, "phone_battery_wear_app");

        r.b.b(apiClient, "capability_phone_app_opened");
        r.b.a(apiClient, "phone_battery_wear_app").a(new j()
        {
            public final void a(i result)
            {
                com.google.android.gms.wearable.a.c capabilityInfo = (com.google.android.gms.wearable.a.c)result;
                // A null pick marks the watch disconnected and skips the request.
                MainActivity.this.nodeId = NodeIds.pickNodeId(capabilityInfo.b().b());
                if (MainActivity.this.nodeId != null)
                {
                    MainActivity.this.watchConnected = true;
                    MainActivity.this.sendBatteryRequest(MainActivity.this.nodeId);
                }
                else
                {
                    MainActivity.this.watchConnected = false;
                }
                MainActivity.this.updateUi();
            }
        });
        // Each call restarts the one-minute refresh chain alongside the node query above.
        scheduleRefresh();
        wearSync.connect();
    }

    /**
     * Same node selection as the lookup callback, applied to later capability changes. Changes for
     * any other capability name are ignored.
     */
    public final void a(com.google.android.gms.wearable.b capabilityInfo)
    {
        if (capabilityInfo.a().equals("phone_battery_wear_app"))
        {
            nodeId = NodeIds.pickNodeId(capabilityInfo.b());
            if (nodeId == null)
            {
                watchConnected = false;
            }
            else
            {
                watchConnected = true;
                sendBatteryRequest(nodeId);
            }
            updateUi();
        }
    }

    /**
     * Does nothing when nodeId or apiClient is null or apiClient.e() is false. The request carries
     * a null payload. It is also called from the refresh pool thread, and values only arrive
     * separately through a(m).
     */
    private void sendBatteryRequest(String nodeId)
    {
        if ((nodeId != null) && (apiClient != null) && (apiClient.e())) {
            r.c.a(apiClient, nodeId, "/wear_listener_service/battery_level_request", null).a(new j()
            {
                public final void a(i result)
                {
                    ((l.b)result).a().b();
                }
            });
        }
    }

    /**
     * Image level 2 is used only here; updateUi uses 1 while loading, 3 when charging and 4
     * otherwise.
     */
    private void showDisconnected()
    {
        batteryLevelText.setText("");
        // INVISIBLE keeps the view's layout space.
        batteryLevelText.setVisibility(View.INVISIBLE);
        chargingText.setText(R.string.watch_not_connected);
        // Fades only when the view is not already visible, so repeated calls don't restart the
        // animation from transparent.
        if (chargingText.getVisibility() != View.VISIBLE) {
            fadeIn(chargingText);
        }
        watchImage.setImageLevel(2);
    }

    /**
     * Checks state in priority order: no node gives disconnected, a node without a reply yet gives
     * loading, otherwise the data view. It touches views, so callers must be on the main thread.
     */
    private void updateUi()
    {
        if (!watchConnected)
        {
            showDisconnected();
        }
        else if (hasData)
        {
            String batteryLevel = this.batteryLevel + "%";
            batteryLevelText.setText(batteryLevel);
            if (batteryLevelText.getVisibility() != View.VISIBLE) {
                fadeIn(batteryLevelText);
            }
            int watchBatteryLevel;
            if (watchCharging)
            {
                watchImage.setImageLevel(3);
                // The image level is set first, then the percent-based level goes on the current
                // drawable, which must be a LayerDrawable or the cast throws.
                watchBatteryLevel = levelForPercent(106.361D, this.batteryLevel);
                ((LayerDrawable)watchImage.getDrawable().getCurrent()).setLevel(watchBatteryLevel);
            }
            else
            {
                watchImage.setImageLevel(4);
                // The narrower arc, for example 80% gives ceil(3258.98 + 34.8203 × 80) =
                // ceil(6044.61) = 6045.
                watchBatteryLevel = levelForPercent(66.855D, this.batteryLevel);
                ((LayerDrawable)watchImage.getDrawable().getCurrent()).setLevel(watchBatteryLevel);
            }
            // AC wins over USB when both are set: charging on AC shows "Watch charging - AC".
            String chargingText = watchCharging ? "Watch charging" : "On Battery";
            if (acPowered) {
                chargingText = chargingText + " - AC";
            } else if (usbPowered) {
                chargingText = chargingText + " - USB";
            }
            this.chargingText.setText(chargingText);
            if (this.chargingText.getVisibility() != View.VISIBLE) {
                fadeIn(this.chargingText);
            }
        }
        else
        {
            // Node known but no reply yet.
            watchImage.setImageLevel(1);
            chargingText.setText("Loading...");
            batteryLevelText.setText(" ");
        }
    }

    public final void b_(int cause) {}

    public final void a(com.google.android.gms.common.a_2 result) {}

    /**
     * Resets alpha to 0 before showing, so the animation always starts from transparent. The null
     * listener drops any listener left by an earlier animation on the same view.
     */
    private void fadeIn(View view)
    {
        view.setAlpha(0.0F);
        view.setVisibility(View.VISIBLE);

        view.animate().alpha(1.0F).setDuration(animDuration).setListener(null);
    }

    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        if (drawer.b()) {
            drawer.a();
        } else {
            super.onBackPressed();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        boolean handled;
        if (id == R.id.action_settings)
        {
            startActivityForResult(new Intent(this, SettingsActivity.class), 0);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Each item, matched or not, ends with drawer.a() and returns true.
     */
    public final boolean a(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.nav_share)
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", "Check out Phone Battery for Android Wear");
            intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.torvelor.phonebatterylevel");
            startActivity(Intent.createChooser(intent, "Share \"Phone Battery\" via"));
        }
        else if (id == R.id.nav_about)
        {
            AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.about_dialog, null);
            aboutDialogBuilder.setView(view);
            aboutDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public final void onCancel(DialogInterface dialog) {}
            });
            aboutDialogBuilder.show();
        }
        else if (id == R.id.nav_settings)
        {
            startActivityForResult(new Intent(this, SettingsActivity.class), 0);
        }
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawer.a();
        return true;
    }

    private void scheduleRefresh()
    {
        // A one-shot task 60 s out that re-arms itself on the same executor, giving one battery
        // request per minute. A chain left from an earlier connect is stopped first.
        if (refreshExecutor != null)
        {
            refreshExecutor.shutdownNow();
        }
        // A new single-thread pool on each call. The Runnable captures this local executor, not
        // the field, so an old chain checks its own shutdown state.
        final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        refreshExecutor = executor;
        executor.schedule(new Runnable()
        {
            public final void run()
            {
                // shutdownNow can land while a run is in progress. This check keeps a shut pool
                // from being asked to schedule, which would throw RejectedExecutionException.
                if (!executor.isShutdown())
                {
                    // Runs on the pool thread and reads nodeId without locking; a null nodeId
                    // makes the call a no-op.
                    MainActivity.this.sendBatteryRequest(MainActivity.this.nodeId);
                    executor.schedule(this, 60L, TimeUnit.SECONDS);
                }
            }
        }, 60L, TimeUnit.SECONDS);
    }

    /**
     * Codes 0 and 1 need no action here. Code 2 shows a dialog offering to open the store listing
     * on the given node, whose final nodeId the click listener captures.
     */
    public final void onStatusChanged(int code, final String nodeId)
    {
        switch (code)
        {
            case 0:
                break;
            case 1:
                break;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Open store on Wear");
                View view = LayoutInflater.from(this).inflate(R.layout.open_appstore_on_wear_dialog, null);
                builder.setView(view);
                builder.setPositiveButton("Open on Wear", new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // With a null node the button does nothing.
                        if (nodeId != null)
                        {
                            String appPackageName = "com.torvelor.phonebatterylevel";
                            Intent playIntent = new Intent("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE").setData(Uri.parse("market://details?id=" + appPackageName));
                            Context context = MainActivity.this.getApplicationContext();
                            ResultReceiver receiver = storeResultReceiver;
                            // These checks cannot fail for the intent built just above. They state
                            // what a remote-activity request needs: a VIEW action, a data URI and
                            // the BROWSABLE category.
                            if (!"android.intent.action.VIEW".equals(playIntent.getAction())) {
                                throw new IllegalArgumentException("Only android.intent.action.VIEW action is currently supported for starting a remote activity");
                            }
                            if (playIntent.getData() == null) {
                                throw new IllegalArgumentException("Data Uri is required when starting a remote activity");
                            }
                            if ((playIntent.getCategories() == null) || (!playIntent.getCategories().contains("android.intent.category.BROWSABLE"))) {
                                throw new IllegalArgumentException("The category android.intent.category.BROWSABLE must be present on the intent");
                            }
                            // Asks the Wear companion app to open the store listing on the watch node.
                            Intent remoteIntent = new Intent("com.google.android.wearable.intent.action.REMOTE_INTENT")
                                    .setPackage("com.google.android.wearable.app")
                                    .putExtra("com.google.android.wearable.intent.extra.INTENT", playIntent)
                                    .putExtra("com.google.android.wearable.intent.extra.NODE_ID", nodeId);
                            ResultReceiver parceledReceiver;
                            if (receiver == null)
                            {
                                parceledReceiver = null;
                            }
                            else
                            {
                                // Round-trips the receiver through a Parcel so it can cross processes.
                                Parcel parcel = Parcel.obtain();
                                receiver.writeToParcel(parcel, 0);
                                parcel.setDataPosition(0);
                                parceledReceiver = ResultReceiver.CREATOR.createFromParcel(parcel);
                                parcel.recycle();
                            }
                            // Any result comes back through the parceled copy to
                            // storeResultReceiver's onReceiveResult.
                            context.sendBroadcast(remoteIntent.putExtra("com.google.android.wearable.intent.extra.RESULT_RECEIVER", parceledReceiver));
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface dialog, int which) {}
                });
                builder.show();

                // Listeners are released on the first code-2 report, and later reports skip this
                // block.
                if (!wearSync.resolving)
                {
                    wearSync.resolving = true;
                    if (wearSync.resolving) {
                        wearSync.releaseListeners();
                    } else {
                        wearSync.connect();
                    }
                }
                break;
        }
    }
}
