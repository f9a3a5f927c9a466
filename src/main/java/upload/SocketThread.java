/*
 * Runs a non-blocking TCP client for file uploads on one thread: run loops on a Selector, connects
 * to the air server host on port 50774, frames the UploadMessage that sendMessage last stored, and
 * writes it as a little-endian header followed by an optional payload. Other threads hand messages
 * over through sendMessage, which swaps pendingMessage under the object's lock and wakes the
 * selector. Replies arrive as 8-byte acks that are forwarded to FileUploadManager, and each
 * finished body write asks it for the next chunk or the EOF. On an I/O failure the channel is
 * closed and connectionLost is set, and the loop opens a new channel on a later pass.
 */
package upload;

import aero.panasonic.inflight.crew.services.cmifileupload.FileUpload;
import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadManager;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SocketThread implements Runnable {
    /**
     * The upload this thread serves; while its isTerminating is true, the event loop ignores
     * connect, read and write events.
     */
    public FileUpload _upload;
    /**
     * Static, so every SocketThread shares the host written by the most recent constructor call.
     */
    public static String airServerHost;
    /**
     * Set on each disconnect; onConnect calls connectionReset on FileUploadManager when it is set.
     */
    public boolean connectionLost;
    /**
     * The single message waiting to be framed, guarded by the lock on this, which sendMessage and
     * the framing step in run share; its entries are removed as they are written into the buffers.
     */
    public UploadMessage pendingMessage;
    public InetSocketAddress mAddress;
    /**
     * The four buffers are allocated in run, so they are null until the thread has started.
     */
    public ByteBuffer mInputBuffer;
    public ByteBuffer mInputHeader;
    public ByteBuffer mOutputBuffer;
    public ByteBuffer mOutputHeader;
    public SocketChannel mChannel;
    public final ConcurrentLinkedQueue mQueue;
    public Selector mSelector;
    /**
     * Upper bound in milliseconds on each select, so the loop rechecks mRunning and the channel
     * state at least every 30 seconds.
     */
    public final int mSelectTimeout;
    /**
     * Volatile so that a false written by another thread is seen by the loop, which then closes
     * the channel and the selector and returns.
     */
    public volatile boolean mRunning;
    /**
     * Replaced with a new task on each openChannel and cancelled in onConnect; TimerTask.cancel
     * only prevents a scheduled run.
     */
    public BeginNextUploadTask reconnectTask;
    /**
     * Once true, incoming acks are reported as STATUS_MESSAGE instead of UPLOAD_RESPONSE_MESSAGE.
     */
    public boolean eofSent;
    /**
     * True while mOutputHeader still has to go out; the write handler sends the header before any
     * body bytes.
     */
    public boolean headerPending;
    /**
     * True from framing until the whole message has been written; while it is set, no new
     * pendingMessage is framed.
     */
    public boolean commandInProgress;
    /**
     * Set when a read returns -1; onConnect then starts the next connection with read interest
     * only.
     */
    public boolean serverClosed;

    /**
     * Reads the host name and opens the selector; if Selector.open throws, the IOException is only
     * logged and both mSelector and _upload stay null.
     */
    public SocketThread(FileUpload upload) {
        super();
        mSelectTimeout = 30000;
        mRunning = true;
        mQueue = new ConcurrentLinkedQueue();
        eofSent = false;
        reconnectTask = null;
        try {
            Log.v("e", new StringBuilder("Creating Socket Thread Instance for: ").append(upload.getFileName()).toString());
            SocketThread.airServerHost = HostNameManager.getAirServerHostName();
            mSelector = Selector.open();
            this._upload = upload;
        } catch (IOException e) {
            Log.e("e", new StringBuilder("IOException while opening a channel: ").append(e.getMessage()).toString());
        }

    }

    /**
     * Closes and forgets the current channel; when mChannel is already null it returns at once.
     */
    public final void closeChannel() {
        Log.v("e", "closeChannel ");
        SocketChannel c = this.mChannel;
        if(c == null) {
            return;
        }

        // Close errors are swallowed so that mChannel and mAddress are still cleared; closing the
        // channel also cancels its key with the selector.
        try {
            this.mChannel.close();
        } catch (Exception ignored) {
        }

        // With mChannel null, the next pass of run opens a fresh channel.
        this.mChannel = null;
        this.mAddress = null;
    }

    /**
     * Prepares state for a fresh connection: it drops any reconnect task, allows a new message to
     * be framed, resets the input buffers and, after a lost connection, calls connectionReset.
     */
    public final void onConnect(SelectionKey key) {
        if(this.reconnectTask != null) {
            this.reconnectTask.cancel();
            this.reconnectTask = null;
        }

        // Clearing this lets the next loop pass frame pendingMessage even when the previous
        // command was cut off mid-write.
        this.commandInProgress = false;
        // OP_WRITE while the server is up, OP_READ once it has closed its side
        if(!this.serverClosed) {
            key.interestOps(SelectionKey.OP_WRITE);
        }
        else {
            key.interestOps(SelectionKey.OP_READ);
        }

        this.mInputHeader.clear().limit(4);
        // Any partial ack left from the old connection is discarded here.
        this.mInputBuffer.clear();
        Log.v("e", new StringBuilder("on Connect: ").append(this.connectionLost).toString());
        this.mQueue.clear();
        // On the first connection connectionLost is still false, so connectionReset is skipped.
        if(this.connectionLost) {
            FileUploadManager.getInstance().connectionReset();
        }
    }

    /**
     * Starts a non-blocking connect that completes either at once here or later through
     * finishConnect in run's connectable branch. Any failure closes the channel, so run retries
     * after its next select, at most mSelectTimeout later unless sendMessage wakes it.
     */
    public final void openChannel() {
        Selector selector = this.mSelector;
        try {
            Log.v("e", "Open  socket channel");
            if(this.reconnectTask != null) {
                this.reconnectTask.cancel();
                this.reconnectTask = null;
            }
            // Always true after the lines above, so each call leaves a new BeginNextUploadTask in
            // reconnectTask.
            if(this.reconnectTask == null) {
                this.reconnectTask = new BeginNextUploadTask();
            }


            // The address is rebuilt from the static airServerHost on every attempt.
            this.mAddress = new InetSocketAddress(SocketThread.airServerHost, 50774);
            this.mChannel = selector.provider().openSocketChannel();
            // Non-blocking mode must be set before register, which throws
            // IllegalBlockingModeException for a blocking channel.
            this.mChannel.configureBlocking(false);
            this.mChannel.socket().setKeepAlive(true);
            // With SO_LINGER off, close returns immediately instead of blocking on unsent data.
            this.mChannel.socket().setSoLinger(false, 0);
            this.mChannel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_WRITE);
            Log.v("e", "Channel connecting...1: ");
            // A non-blocking connect returns true only when the connection is made immediately;
            // otherwise it returns false and finishConnect completes it later.
            if(this.mChannel.connect(this.mAddress)) {
                Log.v("e", "Channel connecting...2");
                onConnect(this.mChannel.keyFor(selector));
            }

            Log.v("e", "Channel opened");
        } catch (Exception e) {
            Log.d("e", "Channel open exception: " + String.valueOf(e));
            this.closeChannel();
        }

    }

    /**
     * Hands a message to the run thread; each call overwrites pendingMessage, so only the latest
     * message not yet framed is kept. messageType is only logged, because the kind sent comes from
     * the message's own message_type entry. wakeup makes a blocked select return, so the message
     * is framed without waiting up to 30 seconds.
     */
    public final void sendMessage(UploadMessage transfer, MessageType messageType) {
        Log.v("e", transfer.toString() + " : " + messageType);
        try {
            synchronized (this) { this.pendingMessage = transfer; }
            mSelector.wakeup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the connection for the life of the thread: each pass waits in select, then opens a
     * channel, frames a message or replaces the channel depending on its state, then handles the
     * ready keys; it returns once mRunning is false.
     */
    @Override
    public void run() {
        Log.v("e", "Socket thread started: ");
        mAddress = new InetSocketAddress(SocketThread.airServerHost, 50774);
        Log.v("e", new StringBuilder("mAddress : ").append(mAddress.toString()).toString());
        // The output header holds at most three ints (12 bytes); each read appends up to 572 bytes,
        // and every complete 8-byte ack is parsed.
        this.mInputHeader = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        // Header ints go out little-endian, so sessionId 7 is sent as 07 00 00 00.
        this.mOutputHeader = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        this.mInputBuffer = ByteBuffer.allocate(572);
        this.mOutputBuffer = ByteBuffer.allocate(FileUploadManager.BUFFER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        this.mChannel = null;
        try {
            this.openChannel();
            while(true) {
                // mRunning is checked once per pass, so a stop request takes effect after select
                // returns, within mSelectTimeout.
                if(!this.mRunning) {
                    Log.d("e", "File Upload client stopped.");
                    this.closeChannel();
                    Log.v("e", "closeSelector() ");
                    try {
                        this.mSelector.close();
                    } catch (IOException e) {
                        Log.e("e", new StringBuilder("IOException while closing Selector: ").append(e.getMessage()).toString());
                    }

                    return;
                }

                try {
                    // Returns when a key is ready, wakeup is called or 30 seconds pass; the rest
                    // of the pass runs even when no key is ready.
                    this.mSelector.select(this.mSelectTimeout);
                } catch (IOException e) {
                    // A selector failure stops the loop: continue goes straight to the shutdown
                    // branch above.
                    mRunning = false;
                    continue;
                }

                // Channel state decides the step: no channel means reconnect, a connected channel
                // may take a new message, and one that is neither connected nor connecting gets
                // replaced.
                if(this.mChannel == null) {
                    this.openChannel();
                }
                else if(this.mChannel.isConnected()) {
                    Log.d("e", new StringBuilder("mChannel.isConnected(): ").append(this.mChannel.isConnected()).toString());
                    // Uses the same lock as sendMessage, so pendingMessage cannot be swapped while
                    // its entries are being removed and written.
                    synchronized (this) {
                    UploadMessage messageTransfer = this.pendingMessage;
                    // A message is framed only when no command is still being written, so the
                    // buffers are not overwritten mid-send.
                    if(messageTransfer != null &&
                            !this.pendingMessage.isEmpty() &&
                            !this.commandInProgress) {
                        // Both buffers are reset, dropping anything left from an earlier command.
                        this.mOutputHeader.clear();
                        this.mOutputBuffer.clear();
                        Log.v("e", new StringBuilder("Writing header : ").append(this.pendingMessage.toString()).toString());
                        Log.v("e", new StringBuilder("writeToBuffer() : ").append(this.pendingMessage.get("message_type")).append(", file: ").append(this._upload.getFileName()).toString());
                        // Each message must carry a message_type entry; removing it leaves only
                        // the field entries, which the cases below remove as they write them.
                        switch ((MessageType) this.pendingMessage.remove("message_type")) {
                            // sessionId, then startPosition: at most 8 header bytes and no body; a
                            // missing key just shortens the header.
                            case REQUEST_HEADER:
                            {
                                if(this.pendingMessage.containsKey("sessionId")) {
                                    Log.v("e", String.valueOf(this.pendingMessage.get("sessionId")));
                                    this.mOutputHeader.putInt(((Integer) this.pendingMessage.remove("sessionId")).intValue());
                                }
                                if(this.pendingMessage.containsKey("startPosition")) {
                                    Log.v("e", String.valueOf(this.pendingMessage.get("startPosition")));
                                    this.mOutputHeader.putInt(((Integer) this.pendingMessage.remove("startPosition")).intValue());
                                }
                                break;
                            }
                            // sessionId, startPosition and packetSize fill all 12 header bytes,
                            // with no body.
                            case EOF_PACKET_HEADER:
                            {
                                if(this.pendingMessage.containsKey("sessionId")) {
                                    Log.v("e", String.valueOf(this.pendingMessage.get("sessionId")));
                                    this.mOutputHeader.putInt(((Integer) this.pendingMessage.remove("sessionId")).intValue());
                                }
                                if(this.pendingMessage.containsKey("startPosition")) {
                                    Log.v("e", String.valueOf(this.pendingMessage.get("startPosition")));
                                    this.mOutputHeader.putInt(((Integer) this.pendingMessage.remove("startPosition")).intValue());
                                }
                                if(this.pendingMessage.containsKey("packetSize")) {
                                    Log.v("e", String.valueOf(this.pendingMessage.get("packetSize")));
                                    this.mOutputHeader.putInt(((Integer) this.pendingMessage.remove("packetSize")).intValue());
                                }
                                break;
                            }
                            // For example, sessionId 7, fileOffset 1024 and packetSize 512 become
                            // 07 00 00 00 00 04 00 00 00 02 00 00, followed by the payload as the
                            // body.
                            case PACKET_HEADER:
                            {
                                if(this.pendingMessage.containsKey("sessionId")) {
                                    Log.v("e", String.valueOf(this.pendingMessage.get("sessionId")));
                                    this.mOutputHeader.putInt(((Integer) this.pendingMessage.remove("sessionId")).intValue());
                                }
                                if(this.pendingMessage.containsKey("fileOffset")) {
                                    Log.v("e", String.valueOf(this.pendingMessage.get("fileOffset")));
                                    this.mOutputHeader.putInt(((Integer) this.pendingMessage.remove("fileOffset")).intValue());
                                }
                                if(this.pendingMessage.containsKey("packetSize")) {
                                    Log.v("e", String.valueOf(this.pendingMessage.get("packetSize")));
                                    this.mOutputHeader.putInt(((Integer) this.pendingMessage.remove("packetSize")).intValue());
                                }
                                if(this.pendingMessage.containsKey("payload")) {
                                    // Copies the payload's remaining bytes; a payload larger than
                                    // mOutputBuffer's capacity throws BufferOverflowException,
                                    // which escapes to the outer catch and ends run.
                                    this.mOutputBuffer.put((ByteBuffer) this.pendingMessage.remove("payload"));
                                }
                                break;
                            }
                            // Any other kind writes nothing, so both header and body stay empty.
                            default:
                                break;
                        }
                        // Flip sets each limit to the number of bytes written, so the writes send
                        // exactly the framed bytes; with no payload the body limit is 0.
                        this.mOutputHeader.flip();
                        if(this.mOutputBuffer != null) {
                            this.mOutputBuffer.flip();
                        }
                        SocketChannel c = this.mChannel;
                        if(c != null) {
                            // Adds write interest so the next select reports the channel writable
                            // and the write handler sends the frame.
                            c.keyFor(this.mSelector).interestOps(this.mChannel.keyFor(this.mSelector).interestOps() | SelectionKey.OP_WRITE);
                        }
                        // The header goes first, and commandInProgress blocks further framing
                        // until the write handler clears it.
                        this.headerPending = true;
                        this.commandInProgress = true;
                    }
                    }
                }
                else if(this.mChannel != null &&
                        !this.mChannel.isConnectionPending()) {
                    Log.d("e", new StringBuilder("mChannel.isConnectionPending(): ").append(this.mChannel.isConnectionPending()).toString());
                    // The channel is neither connected nor still connecting, so a new channel is
                    // opened.
                    this.openChannel();
                }

                // Every selected key is handled in turn; the continue statements below move to the
                // next key and never skip the clear at the end.
                Set<SelectionKey> selectedKeys = this.mSelector.selectedKeys();
                Iterator<SelectionKey> iterator = selectedKeys.iterator();
                while(iterator.hasNext()) {
                    SelectionKey key = iterator.next();
                    try {
                        Log.v("e", new StringBuilder("handleIO: ").append(key.isAcceptable()).append(": ").append(key.isConnectable()).append(": ").append(key.isReadable()).append(": ").append(key.isWritable()).toString());
                        // Connectable keys go to finishConnect unless the upload is terminating;
                        // while it is terminating every event is ignored, because the read and
                        // write branches also check isTerminating.
                        if(!key.isConnectable() ||
                                this._upload.isTerminating()) {
                            if(key.isReadable()) {
                                if(!this._upload.isTerminating()) {
                                    int bytesRead = 0;
                                    Log.v("e", " Read Event received:");
                                    Log.v("e", " Reached here 1");
                                    try {
                                        Log.v("e", " Reached here 2");
                                        if(this.mChannel != null) {
                                            // Appends after any partial ack kept by compact, up to
                                            // the free space in the 572-byte buffer.
                                            bytesRead = this.mChannel.read(this.mInputBuffer);
                                            Log.v("e", "Bytes read: " + String.valueOf(bytesRead));
                                        }
                                    } catch (IOException e) {
                                        Log.v("e", "Disconnect 6: ");
                                        Log.e("e", "onDisconnect..!");
                                        this.connectionLost = true;
                                        this.closeChannel();
                                    }

                                    // -1 means the server closed its side; serverClosed makes the
                                    // next onConnect start with read interest.
                                    if(bytesRead == -1) {
                                        this.serverClosed = true;
                                        Log.v("e", "Disconnect 7: ");
                                        Log.e("e", "onDisconnect..!");
                                        this.connectionLost = true;
                                        this.closeChannel();
                                    }
                                    else {
                                        // stop reading, wait for the next write
                                        key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
                                        key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                                        Log.v("e", " Reached here 3");
                                        // Flip exposes the leftover bytes plus the new ones for
                                        // parsing.
                                        this.mInputBuffer.flip();
                                        Log.v("e", " Reached here 4");
                                        // order changes mInputBuffer itself, so it stays
                                        // little-endian for later reads. An incomplete ack stays
                                        // in the buffer until the rest of it arrives.
                                        ByteBuffer input = this.mInputBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                        Log.v("e", new StringBuilder("readFromServer():").append(!this.eofSent).toString());
                                        // Each pass consumes one 8-byte ack as two little-endian
                                        // ints, passed in order because Java evaluates arguments
                                        // left to right; for example, 20 bytes give two acks and
                                        // leave 4 bytes.
                                        while(input.remaining() >= 8) {
                                            // Before sendEof has been called, acks count as upload
                                            // responses; after it, as status replies.
                                            if(!this.eofSent) {
                                                FileUploadManager.getInstance().ackReceived(MessageType.UPLOAD_RESPONSE_MESSAGE, input.getInt(), input.getInt());
                                            }
                                            else {
                                                FileUploadManager.getInstance().ackReceived(MessageType.STATUS_MESSAGE, input.getInt(), input.getInt());
                                            }
                                        }
                                        // compact moves the unread bytes to the front and sets
                                        // position after them, so with 4 left over the next read
                                        // appends at position 4.
                                        input.compact();
                                    }
                                }
                            }
                            else if(key.isWritable() &&
                                    !this._upload.isTerminating()) {
                                Log.v("e", new StringBuilder("Write event received: Is command in progress: ").append(this.commandInProgress).toString());
                                Log.v("e", new StringBuilder("Bytes in mOutputHeader? : ").append(this.mOutputHeader.limit()).toString());
                                Log.v("e", new StringBuilder("Is outputBuffer empty? : ").append(!this.mOutputBuffer.hasRemaining()).toString());
                                int bytesWritten = 0;
                                // With no command pending, write interest is swapped for read
                                // interest; a connected socket is almost always writable, so
                                // keeping OP_WRITE would make every select return at once.
                                if(!this.commandInProgress) {
                                    // nothing to send, switch to reading
                                    Log.v("e", "Write event received....1");
                                    key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                                    key.interestOps(SelectionKey.OP_READ | key.interestOps());
                                }
                                else if(this.headerPending) {
                                    Log.v("e", "Write event received....2");
                                    try {
                                        if(this.mChannel != null) {
                                            bytesWritten = this.mChannel.write(this.mOutputHeader);
                                            Log.v("e", "Bytes written: " + String.valueOf(bytesWritten));
                                        }
                                    } catch (Exception e) {
                                        Log.v("e", new StringBuilder("Got exception while writing: ").append(e.getMessage()).toString());
                                        Log.e("e", "onDisconnect..!");
                                        this.connectionLost = true;
                                        this.closeChannel();
                                    }

                                    // After a partial write the header keeps its position, and the
                                    // next write event resumes from there.
                                    if(this.mOutputHeader.hasRemaining()) {
                                        Log.v("e", "Write event received....3");
                                        continue;
                                    }

                                    // Once the header is done, a command with no body ends here;
                                    // otherwise the body goes out on the next write event, because
                                    // the branches are exclusive.
                                    this.headerPending = false;
                                    if(!this.mOutputBuffer.hasRemaining()) {
                                        Log.v("e", "Write event received....4");
                                        this.commandInProgress = false;
                                        continue;
                                    }
                                }
                                else if(this.mOutputBuffer != null &&
                                        this.mOutputBuffer.hasRemaining()) {
                                    Log.v("e", "Write event received....5");
                                    this.mOutputBuffer.array();

                                    try {
                                        if(this.mChannel != null) {
                                            // Body phase; a non-blocking write may send only part
                                            // of the payload.
                                            bytesWritten = this.mChannel.write(this.mOutputBuffer);
                                        }
                                        // While terminating, neither the next chunk nor the EOF is
                                        // requested.
                                        if(this._upload.isTerminating()) {
                                            continue;
                                        }

                                        // Right after each body write, asks FileUploadManager for
                                        // the next chunk while data remains, or else sends the
                                        // EOF; anything queued meanwhile is framed on a later
                                        // pass, only after commandInProgress is cleared below.
                                        if(FileUploadManager.getInstance().hasRemaining()) {
                                            Log.v("e", "Write event received....6");
                                            FileUploadManager.getInstance().uploadFileContent();
                                        }
                                        else {
                                            Log.v("e", "Write event received....7");
                                            // From here on, acks are reported as STATUS_MESSAGE.
                                            this.eofSent = true;
                                            FileUploadManager.getInstance().sendEof();
                                        }
                                    } catch (IOException e) {
                                        Log.v("e", new StringBuilder("IOException while writing: ").append(e.getMessage()).toString());
                                        Log.e("e", "onDisconnect..!");
                                        this.connectionLost = true;
                                        this.closeChannel();
                                    }

                                    // If payload bytes remain, the command stays in progress and
                                    // the next write event resumes it.
                                    if(this.mOutputBuffer.hasRemaining()) {
                                        continue;
                                    }

                                    // Prepares for the next command, which starts with its header,
                                    // and allows framing again.
                                    this.headerPending = true;
                                    this.commandInProgress = false;
                                }
                                Log.v("e", "Bytes written: " + String.valueOf(bytesWritten));
                            }
                        }
                        else {
                            try {
                                // finishConnect returns false while the handshake is still
                                // pending; the key stays registered and is retried after a later
                                // select.
                                if(this.mChannel == null ||
                                        !this.mChannel.finishConnect()) {
                                    Log.d("e", "Not yet connected.");
                                    continue;
                                }

                                // Connection established: onConnect resets state and calls
                                // connectionReset if an earlier connection was lost.
                                this.onConnect(key);
                                // Write interest is added even after onConnect chose OP_READ: with
                                // serverClosed the set becomes OP_READ | OP_WRITE.
                                key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                                Log.d("e", "connected.");
                                continue;
                            }
                            catch (IOException ex) {
                                Log.e("e", new StringBuilder("onDisconnect..IOException: ").append(ex.getMessage()).toString());
                                Log.e("e", "onDisconnect..!");
                                // A failed connect, such as a refused one, closes the channel so
                                // that the next pass opens a new one.
                                this.connectionLost = true;
                                this.closeChannel();
                            } catch (Exception ex) {
                                Log.e("e", new StringBuilder("onDisconnect..Exception: ").append(ex.getMessage()).toString());
                                Log.e("e", "onDisconnect..!");
                                this.connectionLost = true;
                                this.closeChannel();
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception while handling a key is treated as a disconnect.
                        Log.e("e", new StringBuilder("onDisconnect..while getting Selector key set: ").append(e.getMessage()).toString());
                        Log.e("e", "onDisconnect..!");
                        this.connectionLost = true;
                        this.closeChannel();
                    }
                }

                // The selector never removes keys from the selected set itself, so clearing it
                // keeps handled keys from being processed again after the next select.
                selectedKeys.clear();
            }
        } catch (Exception e) {
            // An exception that escapes a pass, for example from framing a malformed message, is
            // logged and ends run.
            Log.e("e", new StringBuilder(":").append(e.getMessage()).toString());
        }
    }
}
