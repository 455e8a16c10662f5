/*
 * Supplies complication data showing the phone's battery level. b records the complication id,
 * type and callback. It then uses the details cached by WearListenerService, or, when there are
 * none, looks up a node with the phone_battery_mobile_app capability and sends it a message. The
 * reply arrives in onMessageReceived, which decodes an int payload. Both paths end in
 * postUiUpdate, which builds data for the stored type and hands it to updateCallback, and a lookup
 * that finds no node posts the unavailable form instead. Every form that is built has a tap action
 * that starts UpdateComplicationDataService for the same complication id.
 */
package com.torvelor.phonebatterylevel.provider;

import a.a.b.m.b_2;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import lib.services.device.api.tasks.SuccessListener;
import lib.services.device.api.wear.CapabilityResult;
import lib.services.device.api.wear.MessageChannel;
import lib.services.device.api.wear.ReceivedMessage;
import lib.services.device.api.wear.WearClients;
import lib.services.device.api.wear.internal.ReceivedMessageImpl;

import com.torvelor.phonebatterylevel.R;
import com.torvelor.phonebatterylevel.WearListenerService;
import com.torvelor.phonebatterylevel.datalayer.IntByteConverter;
import com.torvelor.phonebatterylevel.datalayer.NodeIds;

/**
 * Complication provider that shows the phone's battery level. The level is taken from the
 * values cached by {@link WearListenerService} or requested from the phone app by message.
 */
public class PhoneBatteryLevelProviderService
        extends b_2 implements
        MessageChannel.MessageListener {
        private static final String TAG = "PhoneBatteryProvider";

        /**
         * -1 until b (the update) sets them. postUiUpdate builds its data from these
         * values.
         */
        public int complicationId = -1;
        public int complicationType = -1;

        /**
         * Must be set by b (the update) before postUiUpdate runs, because postUiUpdate
         * calls it unconditionally.
         */
        public a.a.b.m.a_2 updateCallback;
        /**
         * Holds the node picked by the last capability lookup. It is null before a lookup succeeds
         * and when pickNodeId returns no node.
         */
        public String nodeId =null;

        /**
         * The listener is added before the request goes out, so the reply is not missed. It is
         * removed after a reply, when no node has the capability, or when the service is
         * destroyed.
         */
        public void requestBatteryLevel() {
                WearClients.messageClient(this).addListener(this);

                // The lookup answers asynchronously, and only a success result is handled here.
                WearClients.capabilityClient(this).findCapability("phone_battery_mobile_app", 1).addSuccessListener(new SuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                                CapabilityResult capabilityInfo = (CapabilityResult)o  ;

                                // Whatever NodeIds.pickNodeId returns becomes the target. Null
                                // means there is no phone to ask, so the complication shows the
                                // unavailable form at once.
                                nodeId = NodeIds.pickNodeId(capabilityInfo.getNodes());
                                if (nodeId == null) {
                                        postUiUpdate(false,false,null,0);
                                        stopListening();
                                } else {
                                        sendRequestToNode(nodeId);
                                }
                        }
                });

        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                // A request that got no reply still has the listener registered.
                stopListening();


        }
        public void stopListening () {
          WearClients.messageClient (this).removeListener (this);

        }

        /**
         * The request carries no payload; the path alone asks for the details.
         */
        public final void sendRequestToNode (String nodeId) {
                if (nodeId != null) {
                        WearClients.messageClient (this).sendMessage(nodeId, "/phone_listener_service/complications_request", null);
                }
        }

        @Override
        public void onMessageReceived(ReceivedMessage messageEvent) {
                // Only this path is handled. The payload must hold at least four ints: level,
                // charging flag, USB flag and AC flag, the layout that WearListenerService sends.
                if (((ReceivedMessageImpl) messageEvent).path.equals("/complications_service/complications_response")) {
                        // The decoded ints are read by position. For example, {57, 1, 0, 1} gives
                        // level 57, charging true because 1 > 0, and USB and AC values of 0 and 1.
                        int[] updateDetails = IntByteConverter.toIntArray(((ReceivedMessageImpl) messageEvent).data);

                        int batteryLevelPct = updateDetails[0];
                        boolean isCharging = updateDetails[1] > 0;
                        int usbCharge = updateDetails[2];
                        int acCharge = updateDetails[3];
                        // The text is the level with a percent sign, so 57 becomes "57%", and the
                        // int itself feeds the ranged value.
                        postUiUpdate(true,isCharging,batteryLevelPct+"%",batteryLevelPct);
                        stopListening();
                }
        }

        @Override
        public void b(
                int complicationId, int type, a.a.b.m.a_2 afterProvision) {
                this.complicationId = complicationId;
                this.complicationType = type;
                updateCallback = afterProvision;
                // A cached result is used without any message round trip. Like the message
                // payload, it must hold at least four ints.
                int[] updateDetails = WearListenerService.getLastPhoneBatteryDetails();
                if (updateDetails != null) {
                        int batteryLevelPct = updateDetails[0];
                        boolean isCharging = updateDetails[1] > 0;
                        int usbCharge = updateDetails[2];
                        int acCharge = updateDetails[3];
                        postUiUpdate(true, isCharging, batteryLevelPct + "%", batteryLevelPct);
                } else {
                        // send message requesting update on battery level
                        requestBatteryLevel();
                }
        }

        /**
         * When available is false, isCharging, percentage and batteryLevelPct are ignored and the
         * infinity sign is shown instead. Only the short text, long text and ranged value types
         * are built, and their id and type come from the fields that b sets.
         */
        public final void postUiUpdate(boolean available, boolean isCharging, String percentage, int batteryLevelPct) {
                Intent updateIntent = new Intent(getApplicationContext(), UpdateComplicationDataService.class);
                updateIntent.setAction(UpdateComplicationDataService.ACTION_UPDATE_COMPLICATION);
                updateIntent.putExtra(UpdateComplicationDataService.COMPLICATION_ID, complicationId);
                updateIntent.putExtra(UpdateComplicationDataService.COMPLICATION_CLASS, UpdateComplicationDataService.COMPLICATION_CLASS_PHONE);

                // Using complicationId as the request code keeps one PendingIntent per
                // complication, because intents that differ only in their extras would otherwise
                // share one.
                PendingIntent pendingUpdateIntent = PendingIntent.getService(getApplicationContext(), complicationId, updateIntent, 0);

                ComplicationData complicationData = null;
                Icon phoneBatteryIcon = null;
                if (available) {
                        // A charging phone gets the bolt variant of the phone icon.
                        if (isCharging) {
                                phoneBatteryIcon = Icon.createWithResource(this, R.drawable.ic_phone_android_black_bolt_24px);
                        } else {
                                phoneBatteryIcon = Icon.createWithResource(this, R.drawable.ic_phone_android_black_24dp);
                        }
                        // Each form reuses the same percentage string. The ranged form also sets
                        // batteryLevelPct, such as 57, between a minimum of 0 and a maximum of
                        // 100.
                        if (complicationType == ComplicationData.TYPE_SHORT_TEXT) {
                                ComplicationData.Builder  builder = new ComplicationData.Builder (ComplicationData.TYPE_SHORT_TEXT);
                                complicationData = builder
                                        .setShortText(ComplicationText.plainText(percentage))
                                        .setTapAction(pendingUpdateIntent)
                                        .setIcon(phoneBatteryIcon)
                                        .build();
                        } else if (complicationType == ComplicationData.TYPE_LONG_TEXT) {
                                ComplicationData.Builder  builder = new ComplicationData.Builder (ComplicationData.TYPE_LONG_TEXT);
                                complicationData = builder
                                        .setLongTitle(ComplicationText.plainText("Phone Battery Level"))
                                        .setLongText(ComplicationText.plainText(percentage))
                                        .setIcon(phoneBatteryIcon)
                                        .setTapAction(pendingUpdateIntent)
                                        .build();
                        } else if (complicationType == ComplicationData.TYPE_RANGED_VALUE) {
                                ComplicationData.Builder  builder = new ComplicationData.Builder (ComplicationData.TYPE_RANGED_VALUE);
                                complicationData = builder
                                        .setValue(batteryLevelPct)
                                        .setMinValue(0f)
                                        .setMaxValue(100f)
                                        .setShortText(ComplicationText.plainText(percentage))
                                        .setTapAction(pendingUpdateIntent)
                                        .setIcon(phoneBatteryIcon)
                                        .build();

                        } else {
                                // For any other type, complicationData stays null, and that null
                                // is still passed to updateCallback below.
                                if (Log.isLoggable(TAG, Log.WARN)) {
                                        Log.w(TAG, "Unexpected complication type " + complicationType);
                                }
                        }
                } else {
                        // The cloud-off icon is attached only to the ranged value form; the short
                        // and long text forms show only the infinity sign.
                        phoneBatteryIcon = Icon.createWithResource(this, R.drawable.ic_cloud_off_black_24dp);
                        if (complicationType == ComplicationData.TYPE_SHORT_TEXT) {
                                ComplicationData.Builder  builder = new ComplicationData.Builder (ComplicationData.TYPE_SHORT_TEXT);
                                complicationData = builder
                                        .setShortText(ComplicationText.plainText("\u221E"))
                                        .setTapAction(pendingUpdateIntent)
                                        .build();
                        } else if (complicationType == ComplicationData.TYPE_LONG_TEXT) {
                                ComplicationData.Builder  builder = new ComplicationData.Builder (ComplicationData.TYPE_LONG_TEXT);
                                complicationData = builder
                                        .setLongText(ComplicationText.plainText("\u221E"))
                                        .setTapAction(pendingUpdateIntent)
                                        .build();
                        } else if (complicationType == ComplicationData.TYPE_RANGED_VALUE) {
                                ComplicationData.Builder  builder = new ComplicationData.Builder (ComplicationData.TYPE_RANGED_VALUE);
                                // Sets a value of 0 on the 0 to 100 range, paired with the
                                // infinity sign as its text.
                                complicationData = builder
                                        .setValue(0)
                                        .setMinValue(0f)
                                        .setMaxValue(100f)
                                        .setShortText(ComplicationText.plainText("\u221E"))
                                        .setTapAction(pendingUpdateIntent)
                                        .setIcon(phoneBatteryIcon)
                                        .build();

                        } else {
                                if (Log.isLoggable(TAG, Log.WARN)) {
                                        Log.w(TAG, "Unexpected complication type " + complicationType);
                                }
                        }

                }
                // Every branch reaches this call, so each postUiUpdate produces exactly one call
                // to updateCallback with the stored id.
                updateCallback.a(complicationId, complicationData);
        }

        /**
         * Both overloads of a have empty bodies, and no field of this class changes when they are
         * called.
         */
        @Override
        public void a(
                int complicationId, int type, a.a.b.m.a_2 afterActivated) {
        }

        @Override
        public void a(int complicationId) {
        }
}
