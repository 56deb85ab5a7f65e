package com.alvidor.guitarsongbook.business.implementation;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.PushNotificationManager;
import com.alvidor.guitarsongbook.business.bluetooth.ClientConnectingThread;
import com.alvidor.guitarsongbook.business.bluetooth.ConnectionManager;
import com.alvidor.guitarsongbook.business.bluetooth.DownloadSongReceiver;
import com.alvidor.guitarsongbook.business.bluetooth.GroupState;
import com.alvidor.guitarsongbook.business.bluetooth.MessageManager;
import com.alvidor.guitarsongbook.business.bluetooth.ServerConnectingThread;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IConnectionListener;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IGroupMembersListener;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IGroupSongSuggestionListener;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IMessageTypeAction;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.ISongDownloadFinishedListener;
import com.alvidor.guitarsongbook.business.businessObjects.GroupMember;
import com.alvidor.guitarsongbook.business.businessObjects.Message;
import com.alvidor.guitarsongbook.business.businessObjects.Message.MessageType;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.businessObjects.SongSuggestion;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivityController;
import com.alvidor.guitarsongbook.presentation.activities.TabActivity;
import com.alvidor.guitarsongbook.presentation.activities.TabActivityListener;
import com.alvidor.guitarsongbook.presentation.fragments.group.GroupFragment;
import com.alvidor.guitarsongbook.presentation.fragments.group.interfaces.GroupFragmentListener;
import com.alvidor.guitarsongbook.presentation.fragments.group.interfaces.OnSongChangeListener;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of group manager using bluetooth.
 */
public class BluetoothGroupManager implements IGroupManager {

    private static final String BT_NOT_SUPPORTED_MSG = "Bluetooth not supported on this device.";
    private static final String SENDING_BCST_ERR_MSG = "Sending broadcast error: %s";
    /**
     * Service record name used when the master opens its RFCOMM server socket.
     */
    private static final String APP_NAME = "KZ-Group";
    /**
     * Server and client both use this UUID, the server to listen and the client to connect, so
     * both must keep the same value.
     */
    private static final UUID MY_UUID = UUID.fromString("e7063056-4296-4620-b0e4-da6d4f04721d");
    private static final String LOG_TAG = BluetoothGroupManager.class.getSimpleName();

    private final Random random = new Random(); // used for random number generation from interval
    private String myName; // my user name or random number if not logged
    private String bluetoothName = null; // old bluetooth name, to which we will reset when session closed

    private Set<IConnectionListener> connectionListenerSet = new HashSet<IConnectionListener>();

    private String groupName; // name of session, user selected
    private boolean isMaster; // true if bluetooth session initiator (group leader, creator), false if otherwise (other group user)
    private List<ConnectionManager> connectionManagers = new CopyOnWriteArrayList<>(); // list of group users connection managers, changed by connection threads while others iterate it
    private GroupState groupState; // class with all information about group members, songsuggestions, selected  song

    private Set<IGroupMembersListener> groupMembersListenerSet = new HashSet<>();
    private final Set<IGroupSongSuggestionListener> groupSongSuggestionListeners = new HashSet<>();

    private Activity activity = null;
    private TabActivityListener tabActivityListener; // for moving to chosen song activity (tab)

    private SongbookActivityController songbookActivityController; // for returning from song activity if we are currently there

    private GroupFragmentListener groupFragmentListener; // for moving to chosen song fragment at specified tab activity

    private BluetoothAdapter bluetoothAdapter;

    private final Object timeoutMutex = new Object();
    private final DownloadSongReceiver downloadSongReceiver = new DownloadSongReceiver();
    private OnSongChangeListener onSongChosenListener;
    private OnSongChangeListener onSongTransposedListener;

    private boolean timeout;
    /**
     * Written under timeoutMutex together with timeout.
     */
    private boolean serverFound; // if server found, don't make timeout callback
    private boolean weTurnedBluetoothOn; // if we had turn off bluetooth before this app turned it on

    private ServerConnectingThread serverConnectingThread;
    private ClientConnectingThread clientConnectingThread;

    private boolean groupNameCollision; // indicates if a device with the chosen session name already exists


    /**
     * Used for control if Bluetooth is discoverable (visible).
     */
    public interface DiscoverabilityListener {
        void isDiscoverable();
        void isNotDiscoverable();
    }

    private final Set<DiscoverabilityListener> discoverabilityListeners = new HashSet<>();

    // ----------- BroadcastReceivers ---------- //

    // Check if Bluetooth Discoverable (visible) mode status changes.
    private final BroadcastReceiver broadcastReceiverDiscoverable = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                // Only SCAN_MODE_CONNECTABLE_DISCOVERABLE counts as discoverable. A connectable
                // but hidden adapter is reported as not discoverable.
                makeDiscoverabilityListenerCallback(bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
            }

        }
    };

    // Check if Bluetooth state changes .
    private final BroadcastReceiver broadcastReceiverStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields ERROR, which never matches STATE_ON.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    startNewDiscovery();
                }
            }
        }
    };

    // Get notified about new found devices.
    private final BroadcastReceiver broadcastReceiverActionFound = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Devices found without a name cannot be matched against the group name and are
                // skipped.
                if (device.getName() == null) {
                    return;
                }

                // A group is found only by the adapter name the master gives itself, session name
                // plus "_KZ-GROUP". A master that sees this name finds another group using its
                // name. A client treats the first device with this name as its server.
                if (device.getName().equals(getServerBluetoothName())) {
                    // Discovery is cancelled as soon as a match is found. On a master this also
                    // delivers ACTION_DISCOVERY_FINISHED, so groupNameCollision must be set before
                    // this receiver returns, or the finished receiver would start listening
                    // anyway.
                    bluetoothAdapter.cancelDiscovery();

                    if (isMaster) { // session name collision
                        Log.d(LOG_TAG, "Group name collision when creating group " + groupName);
                        groupNameCollision = true;
                        makeConnectionListenerCallback(IConnectionListener.ConnectionStatus.NAME_COLLISION);
                    } else { // join to session
                        connectToGroupServer(device);
                    }
                }
            }
        }
    };

    // Get notified about finished discovery.
    private final BroadcastReceiver broadcastReceiverDiscoveryFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        // The master starts advertising only after its own discovery has ended
                        // without seeing the same group name. Listening earlier could put two
                        // groups under one name.
                        if (isMaster && !groupNameCollision)
                            startListeningForConnection();
                    }
                }

    };

    // -----------------------------------------------

    /**
     * Used for callback when we opened or closed connection or when we received data.
     * These methods are wrapper of {@link ConnectionManager} listener.
     */
    public interface ISocketConnectionListener {
        void connectionOpened(ConnectionManager connectionManager);
        void connectionClosed(ConnectionManager connectionManager);
        void dataReceived(ConnectionManager connectionManager, byte[] bytes, int length);
    }

    // on new connection add connectionManagerListener to it
    private ISocketConnectionListener connectionManagerListener = new ISocketConnectionListener() {
        @Override
        public void connectionOpened(ConnectionManager connectionManager) {
            // Added before any broadcast so that the member list or NEW_MEMBER sent below also
            // reaches this new connection.
            connectionManagers.add(connectionManager);

            // The master answers every new connection with the full member list. A client creates
            // its group state only once connected, then introduces itself with NEW_MEMBER, which
            // the master handles under registerMessageActions.
            if (isMaster) {
                sendBroadcast(new Message(MessageType.MEMBERS_LIST, groupState.getMembers()));
            }
            else {
                // A client has group state only while connected. Until then it stays
                // GroupState.DISCONNECTED.
                groupState = new GroupState(groupName, isMaster);
                makeConnectionListenerCallback(IConnectionListener.ConnectionStatus.CONNECTED);
                sendBroadcast(new Message(MessageType.NEW_MEMBER, new GroupMember(myName)));
            }
        }

        @Override
        public void connectionClosed(ConnectionManager connectionManager) { // handle old connection close
            Log.d(LOG_TAG, "Connection closed");

            // Removed before the master broadcasts the new member list, so nothing is written to
            // the closed connection.
            connectionManagers.remove(connectionManager);

            if (isMaster) {
                Log.d(LOG_TAG, "Removing member with MAC address " + connectionManager.getRemoteDevice().getAddress());
                // Members are keyed by the remote MAC address, the same key NEW_MEMBER uses via
                // getSenderMAC.
                groupState.removeMember(connectionManager.getRemoteDevice().getAddress());
                refreshListOfMembers();
                sendBroadcast(new Message(MessageType.MEMBERS_LIST, groupState.getMembers()));
            }
            else {
                makeConnectionListenerCallback(IConnectionListener.ConnectionStatus.DISCONNECTED);
                groupState = GroupState.DISCONNECTED;
            }

            // Closed after it was removed from connectionManagers.
            connectionManager.closeConnection();

            // Bluetooth is switched off only after the last connection is gone and the state is no
            // longer connected. The master also drops the discoverability receiver it registered
            // in createSession.
            if (!groupState.isConnected() && connectionManagers.isEmpty()) {
                turnBluetoothOff();
                if (isMaster) activity.unregisterReceiver(broadcastReceiverDiscoverable);
            }
        }

        @Override
        public void dataReceived(ConnectionManager connectionManager, byte[] bytes, int length) {
            Log.d(LOG_TAG, "New message received");
            // The remote MAC is passed as the sender so handlers can relay with
            // sendBroadcastExcept or reply with sendMessageTo.
            ManagersFactory.getMessageManager().processMessage(bytes, length, connectionManager.getRemoteDevice().getAddress());
        }
    };

    // ----------- Listener handling new connections (master) ---------- //

    /**
     * Used for callback when connection accepted or stopped from accepting new connections.
     */
    public interface IServerSocketConnectionListener {
        void connectionAccepted(BluetoothSocket socket);
        void stoppedAccepting();
    }

    private IServerSocketConnectionListener serverSocketConnectionListener = new IServerSocketConnectionListener() {
        // The server listener keeps its own list of accepted managers. connectionManagers gets
        // them only when connectionOpened fires.
        private List<ConnectionManager> connections = new ArrayList<>();

        /**
         * Handle accepted new connection.
         * @param socket new accepted connection socket
         */
        @Override
        public void connectionAccepted(BluetoothSocket socket) {
            ConnectionManager connectionManager = new ConnectionManager(socket, connectionManagerListener);
            connections.add(connectionManager);
            connectionManager.start(); // start waiting for data from this connection
        }

        /**
         * Reset bluetooth name (was changed due to session creation) when no more connections are accepted.
         */
        @Override
        public void stoppedAccepting() {
            // The adapter name is restored only when accepting stops, so the group stays findable
            // under its name until then.
            resetBluetoothName();
        }
    };

    // ----------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public BluetoothGroupManager() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        groupState = GroupState.DISCONNECTED;
    }

    /**
     * Checks location permissions (devices with API level 23 and higher need explicit user permission for bluetooth discovery).
     */
    private void checkBTPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // location permissions are granted.
            int permissionCheck = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionCheck += activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck != 0) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1001); // location handled in next callback
            }
        } else {
            Log.d(LOG_TAG, "checkBTPermissions: No need to check permissions. SDK version < LOLLIPOP.");
        }
    }

    // ---------------- IGroupManager methods ----------------- //

    @Override
    public void createSession(String sessionName, Activity activity) {
        if (bluetoothAdapter == null) {
            Log.d(LOG_TAG, BT_NOT_SUPPORTED_MSG);
            return;
        }

        isMaster = true;
        groupName = sessionName;
        setMyName();

        this.activity = activity;

        checkBTPermissions();
        registerMessageActions();

        // Reset for every new session, so a collision from an earlier attempt cannot block
        // listening now.
        groupNameCollision = false;

        activity.registerReceiver(broadcastReceiverActionFound, new IntentFilter(BluetoothDevice.ACTION_FOUND)); // register that we want to know when new devices found
        activity.registerReceiver(broadcastReceiverDiscoveryFinished, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)); // register that we want to know when discovery is finished
        activity.registerReceiver(broadcastReceiverDiscoverable, new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)); // register that we want to know if discoverable (visible) status changes

        // When Bluetooth was off, bluetoothTurnOn only asks the system to enable it. Discovery
        // then starts from broadcastReceiverStateChanged on STATE_ON, so it must not also start
        // here.
        if (!bluetoothTurnOn(this.activity)) { // bluetooth was already ON, so call startNewDiscovery()
            startNewDiscovery();
        }
    }

    @Override
    public void joinSession(String sessionName, Activity activity) {
        if (bluetoothAdapter == null) {
            Log.d(LOG_TAG, BT_NOT_SUPPORTED_MSG);
            return;
        }

        isMaster = false;
        groupName = sessionName;
        setMyName();

        this.activity = activity;

        checkBTPermissions();
        registerMessageActions();
        // Both flags are reset before the TimeOutCheck thread starts, so a previous join cannot
        // decide this one.
        timeout = false;
        serverFound = false;

        activity.registerReceiver(broadcastReceiverActionFound, new IntentFilter(BluetoothDevice.ACTION_FOUND)); // register that we want to know when new devices found

        if (!bluetoothTurnOn(this.activity)) { // bluetooth was already ON, so call startNewDiscovery()
            startNewDiscovery();
        }

        // Runs independently of discovery. After 8 seconds without a found server it cancels
        // discovery and shows a toast.
        new Thread(new TimeOutCheck()).start();
    }

    @Override
    public void closeSession(Activity activity) {
        if (bluetoothAdapter == null) {
            Log.d(LOG_TAG, BT_NOT_SUPPORTED_MSG);
            return;
        }

        Log.d(LOG_TAG, "closeSession() called");
        // Set before the threads are cancelled, so connectionClosed callbacks from the closing
        // connections see a disconnected state.
        groupState = GroupState.DISCONNECTED;

        if (isMaster) {
            // No server thread exists until startListeningForConnection has run.
            if (serverConnectingThread != null) serverConnectingThread.cancel();
            makeConnectionListenerCallback(IConnectionListener.ConnectionStatus.DISCONNECTED);
        }
        else {
            // No client thread exists until a group server has been found.
            if (clientConnectingThread != null) clientConnectingThread.cancel();
        }

        // With open connections, Bluetooth is switched off later by connectionClosed, once the
        // last one closes.
        if (connectionManagers.isEmpty()) {
            turnBluetoothOff();
        }

        // cancel all connections during communication
        for (ConnectionManager connectionManager : connectionManagers) {
            connectionManager.closeConnection();
        }
    }

    @Override
    public void addConnectionListener(IConnectionListener listener) {
        connectionListenerSet.add(listener);
    }

    @Override
    public void removeConnectionListener(IConnectionListener listener) {
        connectionListenerSet.remove(listener);
    }

    @Override
    public String getSessionName() {
        return groupName;
    }

    // ------------------------------------------------------

    @Override
    public void getConnectedUsers(IGroupMembersListener listener) {
        groupMembersListenerSet.add(listener);
    }

    @Override
    public void getSongSuggestions(IGroupSongSuggestionListener listener) {
        groupSongSuggestionListeners.add(listener);
    }

    /**
     * Register actions to message types.
     */
    private void registerMessageActions() {
        MessageManager messageManager = ManagersFactory.getMessageManager();

        // new group members set received
        messageManager.registerAction(MessageType.MEMBERS_LIST, new IMessageTypeAction() {
            @Override
            public void action(Message message) {
                groupState.setMembers((Set<GroupMember>) message.getPayload());
                refreshListOfMembers();
            }
        });

        // notification about new member incoming (connected to the group, still don't have his own `members list`)
        messageManager.registerAction(MessageType.NEW_MEMBER, new IMessageTypeAction() {
            @Override
            public void action(Message message) {
                // The newcomer is stored under its MAC. The master then brings it up to date:
                // everyone gets the new member list, and only the newcomer gets the chosen song,
                // if any, and the current suggestions.
                groupState.addMember(message.getSenderMAC(), (GroupMember) message.getPayload());
                refreshListOfMembers();

                if (isMaster) {
                    //  notify members that user has joined the group
                    sendBroadcast(new Message(MessageType.MEMBERS_LIST, groupState.getMembers()));

                    // add song that was already chosen by master (because this incoming member joined group later)
                    if (groupState.getSelectedSong() != null)
                        sendMessageTo(new Message(MessageType.CHOSEN_SONG, groupState.getSelectedSong()), message.getSenderMAC());

                    // set song suggestions for new group member
                    sendMessageTo(new Message(MessageType.SONG_SUGGESTION_SET, groupState.getSongSuggestions()), message.getSenderMAC());
                }
            }
        });

        // new accepted song suggestion
        messageManager.registerAction(MessageType.SONG_SUGGESTION, new IMessageTypeAction() {
            @Override
            public void action(Message message) {
                Song songSuggestion = (Song) message.getPayload();
                Log.d(LOG_TAG, "Song Suggestion accepted: " + songSuggestion.getName());

                // false marks a suggestion that came from another member rather than a local vote.
                groupState.suggestSong(songSuggestion, false);
                refreshSetOfSongSuggestions();

                // forward if master
                if (isMaster) {
                    String senderMac = message.getSenderMAC();
                    Log.d(LOG_TAG,"Sender MAC " +  senderMac);
                    // The master relays every message. Clients have a single connection, to the
                    // master. The sender is excluded so it does not get back its own suggestion
                    // and count it twice.
                    sendBroadcastExcept(new Message(MessageType.SONG_SUGGESTION, songSuggestion), senderMac);
                }
            }
        });

        // one user canceled his vote for previously voted song
        messageManager.registerAction(MessageType.CANCEL_VOTE, new IMessageTypeAction() {
            @Override
            public void action(Message message) {
                Song songSuggestion = (Song) message.getPayload();
                Log.d(LOG_TAG, "Votes for song decreased: " + songSuggestion.getName());
                groupState.decreaseVoteCount(songSuggestion);
                refreshSetOfSongSuggestions();

                // forward if master
                if (isMaster) {
                    String senderMac = message.getSenderMAC();
                    Log.d(LOG_TAG,"Sender MAC " +  senderMac);
                    // Relayed the same way as SONG_SUGGESTION, to every client but the one whose
                    // vote was cancelled.
                    sendBroadcastExcept(new Message(MessageType.CANCEL_VOTE, songSuggestion), senderMac);
                }
            }
        });

        // received whole set of song suggestions
        messageManager.registerAction(MessageType.SONG_SUGGESTION_SET, new IMessageTypeAction() {
            @Override
            public void action(Message message) {
                Set<SongSuggestion> suggestions = (Set<SongSuggestion>) message.getPayload();
                // The received set carries vote flags from another device, so this device's own
                // vote flags start cleared.
                for (SongSuggestion ss : suggestions) ss.setIVoted(false);
                groupState.setSongSuggestions(suggestions);
                refreshSetOfSongSuggestions();
            }
        });

        // received choosen song
        messageManager.registerAction(MessageType.CHOSEN_SONG, new IMessageTypeAction() {
            @Override
            public void action(Message message) {
                // The master ignores this message, because only clients apply a song chosen
                // elsewhere.
                if (isMaster) return;

                Song song = (Song) message.getPayload();
                groupState.chooseSong(song);
                refreshSetOfSongSuggestions();

                PushNotificationManager.showPush(activity.getResources().getString(R.string.choose_song_text) + " " + song.getName(), activity.getResources().getString(R.string.choose_song_title));
                // The listener redraws the group's screens, so it runs on the UI thread.
                if (tabActivityListener.isGroupTabActive()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSongChosenListener.songChosen();
                        }
                    });
                }
            }
        });

        // received transpose
        messageManager.registerAction(MessageType.TRANSPOSE, new IMessageTypeAction() {
            @Override
            public void action(Message message) {
                // Only clients apply a transpose. The payload holds only the chords, and they
                // replace those of the song already selected here, so a song must have been chosen
                // first.
                if (isMaster) return;

                ArrayList chords = (ArrayList) message.getPayload();
                Song song = groupState.getSelectedSong();
                song.setChords(chords);
                groupState.setSelectedSong(song);

                // The listener redraws the group's screens, so it runs on the UI thread.
                if (tabActivityListener.isGroupTabActive()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSongTransposedListener.songChosen();
                        }
                    });
                }
            }
        });


        // another user cancels his suggestion -> make it also in my list
        messageManager.registerAction(MessageType.CANCEL_SUGGESTION, new IMessageTypeAction() {
            @Override
            public void action(Message message) {
                Song songSuggestion = (Song) message.getPayload();
                groupState.cancelSuggestion(songSuggestion);
                refreshSetOfSongSuggestions();
            }
        });
    }

    @Override
    public void setTabActivityListener(TabActivityListener tabActivityListener) {
        this.tabActivityListener = tabActivityListener;
    }

    @Override
    public void setGroupFragmentListener(GroupFragmentListener groupFragmentListener){
        this.groupFragmentListener = groupFragmentListener;
    }


    @Override
    public GroupState getGroupState() {
        return groupState;
    }

    /**
     * Starts local download of a song.
     *
     * @param songID song ID
     * @param type type of song
     */
    private void startLocalDownloadOfSong(int songID, ContentType type) {
        // The same action string filters the local receiver and is passed to DownloaderService, so
        // the service's result reaches downloadSongReceiver.
        final String action = SongsActionHandler.ACTION_DOWNLOAD_SONG_BY_ID;

        // add local broadcast
        IntentFilter intentFilter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                downloadSongReceiver,
                intentFilter
        );

        // get DownloaderService intent
        Intent downloaderServiceIntent = DownloaderService.getDownloaderServiceIntent(activity, action);
        downloaderServiceIntent.putExtra("song_id", songID);
        downloaderServiceIntent.putExtra("song_type", type);

        // start downloading service
        activity.startService(downloaderServiceIntent);
    }

    @Override
    public void suggestSong(int songId, ContentType type) {
        startLocalDownloadOfSong(songId, type); // download song

        // prepare callback for suggesting song
        ISongDownloadFinishedListener songDownloadFinishedListener = new ISongDownloadFinishedListener() {
            @Override
            public void onSongDownloadFinished(Song song) {
                // unregister the receiver
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadSongReceiver);

                // A null song means no song arrived, so nothing is suggested or sent.
                if (song == null)
                    return;

                // The suggestion is sent only when groupState accepts it. Otherwise listeners and
                // peers see no change.
                if (groupState.suggestSong(song, true)) {
                    Log.d(LOG_TAG, "Suggested song: " + song.getName());
                    refreshSetOfSongSuggestions();

                    Message messageSuggestion = new Message(MessageType.SONG_SUGGESTION, song);
                    sendBroadcast(messageSuggestion);
                }
            }
        };

        // set callback
        downloadSongReceiver.setListener(songDownloadFinishedListener);
    }

    @Override
    public void voteForSong(Song song) {
        if (song == null)
            return;

        if (groupState.suggestSong(song, true)) {
            Log.d(LOG_TAG, "Suggested song: " + song.getName());
            refreshSetOfSongSuggestions();

            Message messageSuggestion = new Message(MessageType.SONG_SUGGESTION, song);
            sendBroadcast(messageSuggestion);
        }
    }

    @Override
    public boolean cancelMyVoteForSong(Song song) {
        if (song == null)
            return false;

        if (!groupState.getSongSuggestion(song).haveIVoted()) return false;

        // A vote that groupState does not lower is neither refreshed nor broadcast.
        if (!groupState.decreaseVoteCount(song)) return false;
        if (groupState.getSongSuggestion(song) != null) groupState.getSongSuggestion(song).setIVoted(false);

        Log.d(LOG_TAG, "Canceled vote for song: " + song.getName());
        refreshSetOfSongSuggestions();
        sendBroadcast(new Message(MessageType.CANCEL_VOTE, song));

        return true;
    }

    @Override
    public void setSongbookActivityController(SongbookActivityController songbookActivityController) {
        this.songbookActivityController = songbookActivityController;
    }

    public boolean chooseSongHelper(Song song) {
        if (song == null)
            return false;

        // choose from suggestions list
        Log.d(LOG_TAG, "Chosen song: " + song.getName());
        groupState.chooseSong(song);
        refreshSetOfSongSuggestions();

        sendBroadcast(new Message(MessageType.CHOSEN_SONG, song));

        // getRunningTasks(1) returns at most the top task, and its top activity is compared by
        // class name.
        ActivityManager manager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Navigation depends on the top activity of the current task. From any other activity,
        // only the state change and the broadcast happen.
        String runningActivity = manager.getRunningTasks(1).get( 0 ).topActivity.getClassName();

        // if the user is in TabActivity, move to selected song fragment
        if(runningActivity.equals(TabActivity.class.getName())){
            tabActivityListener.setCurrentTab(3);
            groupFragmentListener.setActiveFragment(GroupFragment.TAG_SONG);
        }
        // if the user is in SongbookActivity, move to TabActivity at selected song fragment
        else if(runningActivity.equals(SongbookActivity.class.getName())){
            // SongbookActivity is closed first so the tab activity underneath can show the
            // selected song.
            songbookActivityController.quitActivity();
            tabActivityListener.setCurrentTab(3);
            groupFragmentListener.setActiveFragment(GroupFragment.TAG_SONG);
        }

        return true;
    }

    @Override
    public void chooseSong(int songId, ContentType type) {
        startLocalDownloadOfSong(songId, type); // download song

        // prepare callback for choosing song
        ISongDownloadFinishedListener songDownloadFinishedListener = new ISongDownloadFinishedListener() {
            @Override
            public void onSongDownloadFinished(Song song) {
                // unregister the receiver
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadSongReceiver);
                chooseSongHelper(song);
            }
        };

        // set callback
        downloadSongReceiver.setListener(songDownloadFinishedListener);
    }

    @Override
    public void setOnSongChosenListener(OnSongChangeListener onSongChosenListener) {
        this.onSongChosenListener = onSongChosenListener;
    }

    @Override
    public void setOnSongTransposedListener(OnSongChangeListener onSongTransposedListener) {
        this.onSongTransposedListener = onSongTransposedListener;
    }

    @Override
    public void chooseSong(Song song) {
        if (chooseSongHelper(song)) {
            onSongChosenListener.songChosen();
        }
    }

    @Override
    public void transposeSong(Song song) {
        if (song == null)
            return;

        Log.d(LOG_TAG, "Transposed song: " + song.getName());

        // Only the chords are sent. Receivers apply them to their own selected song, as the
        // TRANSPOSE handler does.
        sendBroadcast(new Message(MessageType.TRANSPOSE, song.getChords()));
        groupState.getSelectedSong().setChords(song.getChords());
        onSongTransposedListener.songChosen();
    }

    @Override
    public void cancelSuggestion(Song song) {
        if (groupState.cancelSuggestion(song)) {
            Log.d(LOG_TAG, "Canceled suggestion for song: " + song.getName());
            refreshSetOfSongSuggestions();

            Message messageCancelSuggestion = new Message(MessageType.CANCEL_SUGGESTION, song);
            sendBroadcast(messageCancelSuggestion);
        }
    }

    // -------------------------------------------------------------------------//

    /**
     * Sets my name. If user not logged in it gives me random number name from interval 0 - 999.
     */
    private void setMyName() {
        if (ManagersFactory.getUserManager().getCurrentUsername() == null) {
            // Anonymous names are "anonym" plus 0 to 999, for example "anonym42", so two anonymous
            // members can get the same name.
            myName = "anonym" + random.nextInt(1000);
        }
        else {
            myName = ManagersFactory.getUserManager().getCurrentUsername();
        }
    }

    /**
     * Server bluetooth name based on group (session_name + _KZ-GROUP).
     * @return bluetooth name as String.
     */
    private String getServerBluetoothName() {
        // For session "Jam" the advertised name is "Jam_KZ-GROUP". Joiners search for exactly this
        // string.
        return getSessionName() + "_KZ-GROUP";
    }

    /**
     * Change bluetooth name to give a name to our created session.
     * @param btName bluetooth name
     */
    private void changeBluetoothName(String btName) {
        // The previous adapter name is kept so resetBluetoothName can restore it when accepting
        // stops.
        bluetoothName = bluetoothAdapter.getName();

        bluetoothAdapter.setName(btName);
        Log.d(LOG_TAG, "Changing bluetooth name from " + bluetoothName + " to " + btName);
    }

    /**
     * Resets bluetooth name after we changes name for our connection.
     */
    private void resetBluetoothName() {
        // null means the name was never changed in this process, so there is nothing to restore.
        if (bluetoothName != null) {
            Log.d(LOG_TAG, "Resetting bluetooth name back to " + bluetoothName);
            bluetoothAdapter.setName(bluetoothName);
        }
    }

    /**
     * Turn blueotooth on.
     * @param activity instance of the activity which is using this manager
     * @return true if we turned it on, false if was already on
     */
    private boolean bluetoothTurnOn(Activity activity) {
        if (!bluetoothAdapter.isEnabled()) { // turn bluetooth on
            Log.d(LOG_TAG, "Turning bluetooth on");
            IntentFilter intent = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED); // wait for state changed event
            activity.registerReceiver(broadcastReceiverStateChanged, intent);
            // Enabling goes through a system request. The outcome arrives as ACTION_STATE_CHANGED,
            // not as a return value.
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            // Remembered so turnBluetoothOff disables only an adapter this app enabled.
            weTurnedBluetoothOn = true;
        } else { // bluetooth was already on
            weTurnedBluetoothOn = false;
        }

        return weTurnedBluetoothOn;
    }

    /**
     * Turn bluetooth discoverable on for specified number of seconds.
     * @param activity instance of the activity which is using this manager
     * @param seconds how long bluetooth will be discoverable
     */
    public void setDiscoverable(Activity activity, int seconds) {
        Log.d(LOG_TAG, "Turning discoverable on for " + seconds);
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, seconds);
        activity.startActivity(discoverableIntent);
    }

    /**
     * Check if bluetooth is currently discoverable.
     * @return true if bluetooth is currently discoverable
     */
    public boolean isDiscoverable() {
        return (bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
    }

    /**
     * Add bluetooth discoverability listener.
     * @param listener DiscoverabilityListener
     */
    public void addDiscoverabilityListener(DiscoverabilityListener listener) {
        discoverabilityListeners.add(listener);
        // A newly added listener gets the current state at once instead of waiting for the next
        // scan mode change.
        makeDiscoverabilityListenerCallback(isDiscoverable());
    }

    /**
     * Remove bluetooth discoverability listener.
     * @param listener DiscoverabilityListener
     */
    public void removeDiscoverabilityListener(DiscoverabilityListener listener) {
        discoverabilityListeners.remove(listener);
    }

    /**
     * Make callbacks for all bluetooth discoverability listeners.
     * @param isDiscoverable true if bluetooth is currently discoverable
     */
    private void makeDiscoverabilityListenerCallback(final boolean isDiscoverable) {
        // Callbacks are dropped while no activity is set. Otherwise each listener runs on the UI
        // thread, because Bluetooth broadcasts and connection threads may call from elsewhere.
        if (activity != null) {
            for (final DiscoverabilityListener listener : discoverabilityListeners) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDiscoverable) listener.isDiscoverable();
                        else listener.isNotDiscoverable();
                    }
                });
            }
        }
    }

    // --------------------------------------------

    /**
     * Turn bluetooth off if it was turned off before this app turned it on.
     */
    private void turnBluetoothOff() {
        if (weTurnedBluetoothOn) {
            // Pairs with the registration in bluetoothTurnOn, which happens only when
            // weTurnedBluetoothOn is true.
            activity.unregisterReceiver(broadcastReceiverStateChanged);
            Log.d(LOG_TAG, "Disabling bluetooth (it was turned off before this app turned it on)");
            bluetoothAdapter.disable();
        }
    }

    /**
     * Start new bluetooth discovery.
     */
    private void startNewDiscovery() {
        // A running discovery is cancelled first so this always starts a fresh scan.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        bluetoothAdapter.startDiscovery();
    }

    /**
     * Sets Bluetooth name to current session name, shows as discoverable & prepares ServerConnectingThread.
     */
    private void startListeningForConnection() {
        Log.d(LOG_TAG, "Creating session - listening for connection");

        if (activity != null) {
            // The master stops reacting to found devices and finished discovery before it
            // advertises the group name itself.
            activity.unregisterReceiver(broadcastReceiverActionFound);
            activity.unregisterReceiver(broadcastReceiverDiscoveryFinished);
        }

        changeBluetoothName(getServerBluetoothName()); // change name to session name
        // Discoverable for 180 seconds. Later joiners can find the group only while it is visible.
        setDiscoverable(activity, 180); // allow others to find us

        //start listening for connections
        try {
            // create SocketAccept for accepting connections
            BluetoothServerSocket serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord(APP_NAME, MY_UUID);

            // start listening
            serverConnectingThread = new ServerConnectingThread(serverSocket, serverSocketConnectionListener);
            serverConnectingThread.start();

            // The master's group state and its own member entry are created only once the server
            // socket exists. If socket creation fails, the state stays as before and no CONNECTED
            // callback is made.
            groupState = new GroupState(groupName, isMaster);
            GroupMember member = new GroupMember(myName, true);
            groupState.addMember(member); // add listening user to this group
            refreshListOfMembers();
            makeConnectionListenerCallback(IConnectionListener.ConnectionStatus.CONNECTED);
        } catch (IOException e) {
            Log.d(LOG_TAG, "Error occurred when creating BluetoothServerSocket", e);
        }
    }

    /**
     * Initiates connection to remote device with given name.
     * @param remoteDevice remote device
     */
    private void connectToGroupServer(BluetoothDevice remoteDevice) {
        // Shares timeoutMutex with TimeOutCheck so that only one outcome happens: either this
        // connects and serverFound stops the timeout, or the timeout has fired and no connection
        // starts.
        synchronized (timeoutMutex) {
            if (timeout) return;
            serverFound = true;
        }

        Log.d(LOG_TAG, "Joining session - trying to connect to group server " + remoteDevice.getName());

        if (activity != null) {
            // Only one server is joined, so later ACTION_FOUND events are ignored from here on.
            activity.unregisterReceiver(broadcastReceiverActionFound);
        }

        try {
            // create instance of BluetoothSocket for connecting to other Device with specified address
            BluetoothSocket socket = remoteDevice.createRfcommSocketToServiceRecord(MY_UUID);

            // start connecting
            clientConnectingThread = new ClientConnectingThread(socket, connectionManagerListener, activity);
            clientConnectingThread.start();
        } catch (IOException e) {
            Log.d(LOG_TAG, "Error occurred when creating BluetoothSocket", e);
        }
    }

    /**
     * Makes callbacks for all connection status listeners set.
     * @param status connection status of bluetooth
     */
    private void makeConnectionListenerCallback(final IConnectionListener.ConnectionStatus status) {
        if (activity != null) {
            for (final IConnectionListener listener : connectionListenerSet) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionChange(status);
                    }
                });
            }
        }
    }

    /**
     * Makes all {@link IGroupMembersListener} callbacks.
     */
    private void refreshListOfMembers() {
        if (activity != null) {
            Log.d(LOG_TAG, "refreshListOfMembers() - calling onGroupMembersChange");
            for (final IGroupMembersListener listener : groupMembersListenerSet) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGroupMembersChange(groupState.getMembers());
                    }
                });
            }
        }
        else {
            Log.d(LOG_TAG, "refreshListOfMembers() - activity is null");
        }
    }

    /**
     * Makes callbacks refresh song suggestions to all listeners subscribed to {@link IGroupSongSuggestionListener}.
     */
    private void refreshSetOfSongSuggestions() {
        if (activity != null) {
            Log.d(LOG_TAG, "refreshSetOfSongSuggestions() - calling onGroupSongSuggestionsChange");
            for (final IGroupSongSuggestionListener listener : groupSongSuggestionListeners) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGroupSongSuggestionsChange(groupState.getSongSuggestions());
                    }
                });
            }
        }
        else {
            Log.d(LOG_TAG, "refreshSetOfSongSuggestions() - activity is null");
        }
    }

    /**
     * Sends broadcast message to all connected users.
     * @param message message (MessageType & payload) to be send
     */
    private void sendBroadcast(Message message) {
        for (ConnectionManager connectionmanager : connectionManagers) {
            try {
                // A write failure on one connection is only logged, and the remaining connections
                // still get the message.
                connectionmanager.write(MessageManager.toString(message));
            } catch (IOException e) {
                Log.d(LOG_TAG, SENDING_BCST_ERR_MSG, e);
            }
        }
    }

    /**
     * Sends broadcast to all connected users except excludedMAC
     * @param message message (MessageType & payload) to be send
     * @param excludedMAC MAC address of user to be excluded
     */
    private void sendBroadcastExcept(Message message, String excludedMAC) {
        for (ConnectionManager connectionmanager : connectionManagers) {
            try {
                // Every connection is written to except the one whose remote address equals
                // excludedMAC.
                if (!connectionmanager.getRemoteDevice().getAddress().equals(excludedMAC)) connectionmanager.write(MessageManager.toString(message));
                else Log.d(LOG_TAG,"Excluded MAC " + connectionmanager.getRemoteDevice().getAddress());
            } catch (IOException e) {
                Log.d(LOG_TAG, SENDING_BCST_ERR_MSG, e);
            }
        }
    }

    /**
     * Sends message to connected user with MAC address
     * @param message message (MessageType & payload) to be send
     * @param memberMAC connected user MAC address
     */
    private void sendMessageTo(Message message, String memberMAC) {
        for (ConnectionManager connectionmanager : connectionManagers) {
            try {
                if (connectionmanager.getRemoteDevice().getAddress().equals(memberMAC)) {
                    connectionmanager.write(MessageManager.toString(message));
                    // One connection per remote address, so the search stops at the first match.
                    // An unknown address sends nothing.
                    break;
                }
            } catch (IOException e) {
                Log.d(LOG_TAG, SENDING_BCST_ERR_MSG, e);
            }
        }
    }

    /**
     * Timeout check for situations where we try to join to room - if we don't find the group server in certain interval, we stop discovery and notify the user.
     */
    private class TimeOutCheck implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(8000); // wait 8 seconds

                synchronized (timeoutMutex) {
                    // serverFound is set only by connectToGroupServer under the same lock, so a
                    // found server makes this a no-op.
                    if (serverFound) return; // server found -> cancel timeout checking

                    Log.d(LOG_TAG, "Timeout, device not found");
                    timeout = true;
                    bluetoothAdapter.cancelDiscovery();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.timeout_bluetooth_connection, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
