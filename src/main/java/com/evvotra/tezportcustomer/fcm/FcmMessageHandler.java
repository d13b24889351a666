/*
 * Handles incoming push messages in the background and turns each one into a stored record and a
 * system notification. onHandleIntent reads the title, body, flag and id extras into a
 * ModelNotification, saves it through DataBaseHelper unless the title is accountdeactivated, then
 * calls showNotification. showNotification either shows a toast for a deactivated account or posts
 * a notification whose tap target is chosen by the flag. It uses a channel on Android O and later
 * and the compat builder before that. The wake lock taken by FcmBroadcastReceiver is released only
 * after all of this finishes.
 */
package com.evvotra.tezportcustomer.fcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.HistoryActivity;
import com.evvotra.tezportcustomer.activity.OnGoingBookingActivity;
import com.evvotra.tezportcustomer.activity.TransportAssignedActivity;
import com.evvotra.tezportcustomer.activity.ViewDocumentsActivity;
import com.evvotra.tezportcustomer.database.DataBaseHelper;
import com.evvotra.tezportcustomer.model.ModelNotification;
import com.evvotra.tezportcustomer.util.PrefManager;

/**
 * As an IntentService it handles queued intents one at a time on a single worker thread and stops
 * itself when the queue is empty.
 */
public class FcmMessageHandler extends IntentService {
    /**
     * System service name used to look up the NotificationManager in the API 26 and later branch.
     */
    String ns = Context.NOTIFICATION_SERVICE;
    private Handler handler;

    /**
     * The name passed up is used for the worker thread.
     */
    public FcmMessageHandler() {
        super( "FcmMessageHandler" );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so the Handler is bound to the main
        // looper.
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent( Intent intent) {
        // Every read below dereferences this bundle, so the intent must carry extras. Title and
        // flag must also be present, because their strings are compared without null checks.
        Bundle extras = intent.getExtras();

        Log.e( "ABCDEF_body", ": " + extras.getString( "body" ) );
        Log.e( "ABCDEF_title", ": " + extras.getString( "title" ) );
        Log.e( "ABCDEF_flag", ": " + extras.getString( "flag" ) );
        Log.e( "rerwq3zwaserszxid", ":Req_id " + extras.getString( "id" ) );

        ModelNotification notification = new ModelNotification();
        notification.setTitle( extras.getString( "title" ) );
        notification.setBody( extras.getString( "body" ) );
        notification.setFlag( extras.getString( "flag" ) );
        // A message without an id is stored with request id "0".
        if ( intent.hasExtra( "id" ) ) {
            notification.setRequest_id(extras.getString("id"));
        } else {
            notification.setRequest_id( "0" );
        }
        Log.i( "egfuil", "" + notification.getRequest_id() );
        // Deactivation messages are only shown, never saved.
        if ( ! extras.getString( "title" ).equalsIgnoreCase( "accountdeactivated" ) ) {
            // The helper is constructed with this service's context just before the static insert,
            // and the instance is not kept.
            new DataBaseHelper( this );
            DataBaseHelper.DBNotification.insert( notification );
        }
        showNotification( notification, this, extras );
        // Called last so the device stays awake through the database write and the notification
        // post.
        FcmBroadcastReceiver.completeWakefulIntent( intent );
    }

    /**
     * Both branches choose the same tap targets from the flag and differ only in how the
     * notification is built. The Bundle is read again here instead of the stored model, and the id
     * extra is read only for flags 4 and 5.
     */
    private void showNotification( ModelNotification notification,  Context context, Bundle bundle ) {
        Intent notificationIntent = null;
        // Notification channels exist from API 26, so this branch builds with a channel id and
        // creates the channel before posting.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            if ( notification.getTitle().equalsIgnoreCase( "accountdeactivated" ) ) {
                Toast.makeText( context, "Your account is deactivated", Toast.LENGTH_SHORT ).show();
            } else{
                NotificationManager notificationManager = ( NotificationManager ) context.getSystemService( ns );
                // Flags 1 and 2 open TransportAssignedActivity, 3 opens OnGoingBookingActivity, 4
                // and 5 open ViewDocumentsActivity, 6 and 7 open HistoryActivity and 8 opens
                // DashBoardActivity; matching ignores case.
                if ( bundle.getString( "flag" ).equalsIgnoreCase( "1" ) ) {
                    notificationIntent = new Intent( context, TransportAssignedActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "2" ) ) {
                    notificationIntent = new Intent( context, TransportAssignedActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "3" ) ) {
                    notificationIntent = new Intent( context, OnGoingBookingActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "4" ) ) {
                    // The target intent carries no extras, so the request id, document type and
                    // navigation marker are saved to PrefManager instead. Flag 4 stores inVoice
                    // and FcmPageinVoice, and flag 5 stores eWayBill and FcmPageeWayBill.
                    new PrefManager( context ).setReqId( bundle.getString( "id" ) );
                    new PrefManager( context ).setDocType( "inVoice" );
                    new PrefManager( context ).setActvtyNavigateFlag( "FcmPageinVoice" );
                    notificationIntent = new Intent( context, ViewDocumentsActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "5" ) ) {
                    new PrefManager( context ).setReqId( bundle.getString( "id" ) );
                    new PrefManager( context ).setDocType( "eWayBill" );
                    new PrefManager( context ).setActvtyNavigateFlag( "FcmPageeWayBill" );
                    notificationIntent = new Intent( context, ViewDocumentsActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "6" ) ) {
                    notificationIntent = new Intent( context, HistoryActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "7" ) ) {
                    notificationIntent = new Intent( context, HistoryActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "8" ) ) {
                    notificationIntent = new Intent( context, DashBoardActivity.class );
                }
                // SINGLE_TOP reuses the target activity if it is already at the top of the stack
                // instead of starting another copy.
                notificationIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                // Request code 0 with no flags, so a PendingIntent matching an existing one is
                // returned as it is.
                PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, notificationIntent, 0 );
                Bitmap largeIcon = BitmapFactory.decodeResource( this.getResources(), R.drawable.tezport );
                int color = ContextCompat.getColor( context, R.color.colorAccent );

                CharSequence name = "Tezport";// The user-visible name of the channel.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // This id must match the channel id set on the builder.
                NotificationChannel mChannel = new NotificationChannel( "my_channel_01", name, importance );

                Notification notification1 = new Notification.Builder( this )
                        .setContentTitle( notification.getTitle() )
                        .setContentText( notification.getBody() )
                        .setLargeIcon( largeIcon )
                        .setSmallIcon( R.drawable.tezport )
                        .setContentIntent( pendingIntent )
                        .setChannelId( "my_channel_01" )
                        .setDefaults( Notification.DEFAULT_SOUND )
                        .setDefaults( Notification.DEFAULT_LIGHTS )
                        .setDefaults( Notification.DEFAULT_VIBRATE )
                        .build();
                // The channel is created before notify. Creating it again with the same id for
                // later messages does not change its existing importance.
                notificationManager.createNotificationChannel( mChannel );

                // Each chained setDefaults call replaced the one before, leaving only vibrate.
                // Sound is added back here, and auto-cancel removes the notification when it is
                // tapped.
                notification1.flags |= Notification.FLAG_AUTO_CANCEL;
                notification1.defaults |= Notification.DEFAULT_SOUND;
                notification1.defaults |= Notification.DEFAULT_VIBRATE;
                // The id is always 1, so each message replaces the previous one; cancelling first
                // removes the old one before the new one is posted.
                notificationManager.cancel( 1 );

                if ( notification.getTitle() != null ) {
                    notificationManager.notify( 1, notification1 );
                }
            }
        }else{
            if ( notification.getTitle().equalsIgnoreCase( "accountdeactivated" ) ) {
                Toast.makeText( context, "Your account is deactivated", Toast.LENGTH_SHORT ).show();
            } else{
                NotificationManager notificationManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
                Log.i( "kjcnbjxbcbbb","Insideeee" );
                if ( bundle.getString( "flag" ).equalsIgnoreCase( "1" ) ) {
                    notificationIntent = new Intent( context, TransportAssignedActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "2" ) ) {
                    notificationIntent = new Intent( context, TransportAssignedActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "3" ) ) {
                    notificationIntent = new Intent( context, OnGoingBookingActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "4" ) ) {
                    new PrefManager( context ).setReqId( bundle.getString( "id" ) );
                    new PrefManager( context ).setDocType( "inVoice" );
                    new PrefManager( context ).setActvtyNavigateFlag( "FcmPageinVoice" );
                    notificationIntent = new Intent( context, ViewDocumentsActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "5" ) ) {
                    new PrefManager( context ).setReqId( bundle.getString( "id" ) );
                    new PrefManager( context ).setDocType( "eWayBill" );
                    new PrefManager( context ).setActvtyNavigateFlag( "FcmPageeWayBill" );
                    notificationIntent = new Intent( context, ViewDocumentsActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "6" ) ) {
                    notificationIntent = new Intent( context, HistoryActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "7" ) ) {
                    notificationIntent = new Intent( context, HistoryActivity.class );
                } else if ( bundle.getString( "flag" ).equalsIgnoreCase( "8" ) ) {
                    notificationIntent = new Intent( context, DashBoardActivity.class );
                }
                notificationIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, notificationIntent, 0 );
                Bitmap largeIcon = BitmapFactory.decodeResource( this.getResources(), R.drawable.tezport );
                int color = ContextCompat.getColor( context, R.color.colorAccent );
                // In this chain each later setStyle or setDefaults call replaces the earlier one.
                // The expanded text is therefore the body, and only vibrate remains as a default
                // until the flags are adjusted after build.
                Notification notification1 =  new NotificationCompat.Builder( context )
                            .setContentTitle( notification.getTitle() )
                            .setDefaults( Notification.DEFAULT_ALL )
                            .setAutoCancel( true )
                            .setColor( color )
                            .setStyle( new  NotificationCompat.BigTextStyle().bigText( notification.getTitle() ) )

                            .setContentTitle( notification.getTitle() )
                            .setContentText( notification.getBody() )
                            .setStyle( new  NotificationCompat.BigTextStyle().bigText( notification.getBody() ) )
                            .setLargeIcon( largeIcon )
                            .setSmallIcon( R.drawable.tezport )
                            .setContentIntent( pendingIntent )
                            .setDefaults( Notification.DEFAULT_SOUND )
                            .setDefaults( Notification.DEFAULT_LIGHTS )
                            .setDefaults( Notification.DEFAULT_VIBRATE )
                            .build();

                // Same post-build step as the channel branch: auto-cancel, sound and vibrate are
                // set directly on the built notification.
                notification1.flags |= Notification.FLAG_AUTO_CANCEL;
                notification1.defaults |= Notification.DEFAULT_SOUND;
                notification1.defaults |= Notification.DEFAULT_VIBRATE;
                // Fixed id 1 here too, so only one notification from this service is shown at a
                // time.
                notificationManager.cancel( 1 );

                if ( notification.getTitle() != null ) {
                    notificationManager.notify( 1, notification1 );
                }
            }
        }
    }
}
