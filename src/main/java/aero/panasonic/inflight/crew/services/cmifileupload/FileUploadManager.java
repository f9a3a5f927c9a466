/*
 * Uploads queued files one at a time over a SocketThread, reading each file in chunks and
 * reporting progress to its FileUploadRequest. beginUpload takes the next file from
 * FileUploadRequestQueue, starts a thread and calls upload to send a request header. ackReceived
 * then handles server replies: a 200 upload response leads to sendFilePacket and readFileChunk,
 * and a status reply goes to handleEofAck, which reports the result and moves on through
 * beginNextUpload. The open channel, read position, byte count and current file are instance state
 * of one process-wide singleton and are reset for each file.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import upload.UploadMessage;
import upload.SocketThread;
import upload.MessageType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileUploadManager {

	public static FileUploadManager instance;
	public FileChannel fileChannel;
	public RandomAccessFile randomAccessFile;
	public FileUpload fileUpload;
	public FileUploadRequest fileUploadRequest;
	public int lastBytesRead;
    public long startTime;

	/**
	 * Static handle to the current file's socket thread; sendFilePacket compares against it to
	 * drop packets built for a thread that has since been replaced.
	 */
	public static SocketThread uploadThread;
	public AtomicBoolean uploading;
	public static int BUFFER_SIZE = 10240;

	public long totalBytesRead;

	/**
	 * File position of the next read, set from the server's start position by sendFilePacket and
	 * advanced by each read.
	 */
	public int startPosition;

	public FileUploadManager() {
		startPosition = 0;
		totalBytesRead = 0;
		uploading = null;
		uploading = new AtomicBoolean(false);
	}

	public static synchronized FileUploadManager getInstance() {

		if (instance == null) {
			instance = new FileUploadManager();
		}

		return instance;
	}

	/**
	 * Returns a packet with nothing but a fresh UploadMessage when no file is active. Exceptions
	 * are swallowed, so a partly filled packet can be returned.
	 */
	public final UploadMessage buildPacket(MessageType messageType) {
		UploadMessage packet = new UploadMessage();

		if (fileUpload != null) {
		    Log.v("FileUploadManager", "Getting packet for File: " + fileUpload.getPacketSize() + " : " + messageType);

			try {

				packet.put("message_type", messageType);

				switch (messageType) {
				case REQUEST_HEADER:
					Log.v("FileUploadManager", "Session Id: " + fileUpload.getSessionId());
					Log.v("FileUploadManager", "Start offset: " + fileUpload.getStartOffset());
					packet.put("sessionId", fileUpload.getSessionId());
					packet.put("startPosition", fileUpload.getStartOffset());
					break;

				case PACKET_HEADER:
					Log.v("FileUploadManager", "Session Id: " + fileUpload.getSessionId());
					Log.v("FileUploadManager", "File offset: " + fileUpload.getFileOffset());
					Log.v("FileUploadManager", "Packet Size: " + fileUpload.getPacketSize());
					packet.put("sessionId", fileUpload.getSessionId());
					packet.put("fileOffset", fileUpload.getFileOffset());
					// The payload is put before packetSize because readFileChunk sets the packet
					// size as it reads; in the other order the header would carry the previous
					// chunk's size.
					packet.put("payload", readFileChunk(fileUpload));
					packet.put("packetSize", fileUpload.getPacketSize());
					break;

				case EOF_PACKET_HEADER:
					Log.v("FileUploadManager", "Session Id: " + fileUpload.getSessionId());
					Log.v("FileUploadManager", "File offset: " + fileUpload.getStartOffset());
					Log.v("FileUploadManager", "Packet Size: " + fileUpload.getPacketSize());
					packet.put("sessionId", fileUpload.getSessionId());
					packet.put("startPosition", fileUpload.getStartOffset());
					packet.put("packetSize", fileUpload.getPacketSize());
					break;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return packet;
	}

	/**
	 * STATUS_MESSAGE carries a session id in value and goes to handleEofAck, while
	 * UPLOAD_RESPONSE_MESSAGE carries a start position; statuses not listed are ignored.
	 */
	@ExcludeFromJacocoGeneratedReport
	public void ackReceived(MessageType type, int status, int value) {

		Log.v("FileUploadManager", "Ack received : " + type.name());

		switch (type) {
		case STATUS_MESSAGE:

			handleEofAck(value, status);

			break;

		case UPLOAD_RESPONSE_MESSAGE:

			Log.v("FileUploadManager", "Ack received : Status: " + status + ", startPosition: " + value);

			switch (status) {

			case 200:

				sendFilePacket(value);

				break;

			// 404, 400 and 409 each report the failure and pass -1, so beginNextUpload counts the
			// unsent part of the file as skipped before moving on.
			case 404:
				if (fileUploadRequest != null) {
					Log.v("FileUploadManager", "notifyUploadFailure() ");
					fileUploadRequest.updateFileUploadFailure(status);
				}
				beginNextUpload(-1);

				break;

			case 400:
				if (fileUploadRequest != null) {
					Log.v("FileUploadManager", "notifyUploadFailure() ");
					fileUploadRequest.updateFileUploadFailure(status);
				}
				beginNextUpload(-1);
				break;

			case 409:
				if (fileUploadRequest != null) {
					Log.v("FileUploadManager", "notifyUploadFailure() ");
					fileUploadRequest.updateFileUploadFailure(status);
				}
				beginNextUpload(-1);

				break;

			case 416:
				// Invalid start offset, restart upload from new offset
				this.fileUpload.setStartOffset(value);
				// restart upload
				sendFilePacket(value);

				break;
			}
			break;
		}

	}

	/**
	 * Sets the read position and the header's offset to the same value, so the header describes
	 * the payload. The thread is copied first because building the packet can end the file:
	 * readFileChunk calls beginNextUpload on errors or when nothing is left, which replaces the
	 * static thread. The identity check then drops the stale packet.
	 */
	public final void sendFilePacket(int startPosition) {
		if (fileUpload != null) {

			this.startPosition = startPosition;
			fileUpload.setFileOffset(startPosition);

			MessageType messageType = MessageType.PACKET_HEADER;
			SocketThread thread = uploadThread;
			UploadMessage dto = buildPacket(messageType);
			if (thread != null && thread == uploadThread) {
				thread.sendMessage(dto, messageType);
			}
		}
	}

	/**
	 * A session id of -1 marks a skipped or failed file: the part not yet uploaded (fileSize minus
	 * startOffset) is taken off the request total, and the bytes read so far are reported as the
	 * file's progress. The old thread is flagged to stop before beginUpload starts the next one.
	 */
	@ExcludeFromJacocoGeneratedReport
	public synchronized void beginNextUpload(int sessionId) {

		if (sessionId == -1) { // Set progress for skipped bytes
			Log.v("FileUploadManager", "Bytes read while skipping : " + totalBytesRead + ": filesize : " + fileUpload.getFileSize());
			fileUploadRequest.updateRequestSize(fileUpload.getFileSize() - fileUpload.getStartOffset());
			long bytesRead = totalBytesRead;
			if (fileUploadRequest != null) {
				Log.v("FileUploadManager", "Total bytes read while calculating progress: " + String.valueOf(bytesRead));
				fileUploadRequest.updateFileUploadProgress(fileUpload, bytesRead);
			}
		}

		stopUploadThreadLooper();

		beginUpload();
	}

	/**
	 * Closes the previous file, resets per-file state and takes the next upload and its request
	 * from FileUploadRequestQueue. If either is null nothing is sent and uploading stays false, so
	 * setUpload can start again later. Otherwise the request adds the previous file's bytes to its
	 * progress base, a new SocketThread starts, and upload sends the first header.
	 */
	@ExcludeFromJacocoGeneratedReport
	public synchronized void beginUpload() {

		try {
			Log.v("FileUploadManager", "beginUpload(): ");

			totalBytesRead = 0;
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			randomAccessFile = null;
			fileChannel = null;

			fileUpload = FileUploadRequestQueue.getInstance().getNextFileUpload();
			fileUploadRequest = FileUploadRequestQueue.getInstance().getCurrentFileUploadRequest();
			// Flag guarding against starting concurrent uploads
			uploading.set(fileUploadRequest != null && fileUpload != null);

			Log.v("FileUploadManager", "beginUpload():....111... " + fileUpload + " : " + fileUploadRequest);

			if (fileUploadRequest != null && fileUpload != null) {

				Log.v("FileUploadManager", "beginUpload():....1 ");

				uploading.set(true);

				fileUploadRequest.setRequestProgressBase();
				fileUploadRequest.setCurrentFileUpload(fileUpload);

				// Thread that sends the upload packets
				uploadThread = new SocketThread(fileUpload);
				Thread uploadThreadRef = new Thread(uploadThread);
				uploadThreadRef.start();
				// Send the request header

				upload();
			}

		} catch (Exception e) {
			Log.e("FileUploadManager", "beginUpload(): " + e.getMessage());

		}
	}

	/**
	 * A 200 with a real session id is a finished file and is reported as complete. A 200 with -1
	 * comes from cancel or skip, gets no completion notice, and makes beginNextUpload treat the
	 * rest of the file as skipped. 400, 406 and 500 report a failure and move on; other statuses
	 * are ignored.
	 */
	public final void handleEofAck(int sessionId, int status) {

	    Log.e("FileUploadManager", "End time: " + (System.currentTimeMillis() - startTime));

		LogHelper.appendIntAndLog(sessionId, "FileUploadManager",
				new StringBuilder("EOF Ack received : Status: ").append(status).append(", sessionId: "));

		switch (status) {

		case 200:
			// Status = SUCCESS

			// Check for skipped upload
			if (sessionId != -1) {
				FileUpload completedUpload = fileUpload;
				if (fileUploadRequest != null && completedUpload != null) {

					Log.v("FileUploadManager", "Upload complete: " + completedUpload.getFileName());

					fileUploadRequest.updateFileUploadProgressComplete(completedUpload);
				}
			}

			beginNextUpload(sessionId);

			break;

		case 400:

			if (fileUploadRequest != null) {
				Log.v("FileUploadManager", "notifyUploadFailure() ");
				fileUploadRequest.updateFileUploadFailure(status);
			}
			beginNextUpload(-1);
			break;

		case 406:

			if (fileUploadRequest != null) {
				Log.v("FileUploadManager", "notifyUploadFailure() ");
				fileUploadRequest.updateFileUploadFailure(status);
			}
			beginNextUpload(-1);

			break;

		case 500:
			if (fileUploadRequest != null) {
				Log.v("FileUploadManager", "notifyUploadFailure() ");
				fileUploadRequest.updateFileUploadFailure(status);
			}
			beginNextUpload(-1);

			break;
		}
	}

	/**
	 * Marks the current file as skipped by faking a successful EOF ack with session -1, so the
	 * manager moves to the next queued file.
	 */
	@ExcludeFromJacocoGeneratedReport
	public void cancelCurrentRequest() {

		Log.v("FileUploadManager", "cancelCurrentRequest()");
		if (fileUpload != null && uploadThread != null) {
			handleEofAck(-1, 200);
		}
	}

	@ExcludeFromJacocoGeneratedReport
	public void connectionReset() {

		if (fileUpload != null) {
			upload();
		}
	}

	/**
	 * Reads the next chunk of the file from the current start position.
	 * 
	 */
	public final ByteBuffer readFileChunk(FileUpload fileUpload) {

		Log.v("FileUploadManager", "readFromFile");

		ByteBuffer byteBuffer = null;
		try {

			Log.v("FileUploadManager", "mStartPosition..: " + startPosition);
			// The file is opened on the first chunk after beginUpload has cleared both fields;
			// later chunks reuse the channel.
			if (randomAccessFile == null && (fileChannel == null)) {
				Log.v("FileUploadManager", "readFromFile....1");
				randomAccessFile = new RandomAccessFile(fileUpload.getFilePath(), "r");
				fileChannel = randomAccessFile.getChannel();
			}
			if ((fileChannel.size() - startPosition) > 0) {
				// Reads at most BUFFER_SIZE bytes. With a 25000-byte file, reading at 20480 gives
				// a capacity of 4520, while reading at 0 gives 10240.
				int capacity = ((fileChannel.size() - startPosition) > BUFFER_SIZE) ? BUFFER_SIZE : (int) (fileChannel.size() - startPosition);

				byteBuffer = ByteBuffer.allocate(capacity);
				((Buffer) byteBuffer).clear();
				lastBytesRead = fileChannel.read(byteBuffer, startPosition);
				Log.v("FileUploadManager", "ByteRead = " + byteBuffer.limit());
				this.fileUpload.setPacketSize(lastBytesRead);
				Log.v("FileUploadManager", "readFromFile....2" + this.fileUpload.getPacketSize());
				((Buffer) byteBuffer).flip();

				// The running total for this file, which updateFileUploadProgress divides by
				// fileSize minus startOffset.
				totalBytesRead += lastBytesRead;
				Log.v("FileUploadManager", "Total bytes read = " + totalBytesRead);
				long bytesRead = totalBytesRead;
				if (fileUploadRequest != null) {
					Log.v("FileUploadManager", "Total bytes read while calculating progress: " + String.valueOf(bytesRead));
					fileUploadRequest.updateFileUploadProgress(this.fileUpload, bytesRead);
				}

				startPosition += lastBytesRead;

			} else {
				// Nothing is left at startPosition: this is reported as a 400 failure, the manager
				// moves to the next file, and the payload returned is null.
				if (fileUploadRequest != null) {
					Log.v("FileUploadManager", "notifyUploadFailure() ");
					fileUploadRequest.updateFileUploadFailure(400);
				}
				beginNextUpload(-1);
			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			beginNextUpload(-1);

		} catch (IOException e) {

			e.printStackTrace();
			beginNextUpload(-1);

		}

		return byteBuffer;
	}

	/**
	 * Needs the channel opened by readFileChunk for the current file; an I/O error while reading
	 * its size counts as nothing remaining.
	 */
	public synchronized boolean hasRemaining() {

		try {
			Log.v("FileUploadManager", "hasRemaining() ? " + (startPosition != fileChannel.size()));

			return startPosition != fileChannel.size();

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return false;
	}

	/**
	 * Both fields are set to -1 before building, so the EOF packet carries -1 as startPosition and
	 * packetSize; a running uploadThread is required.
	 */
	@ExcludeFromJacocoGeneratedReport
	public synchronized void sendEof() {

		Log.v("FileUploadManager", "sendEof = " + lastBytesRead);

		this.fileUpload.setStartOffset(-1);
		this.fileUpload.setPacketSize(-1);

		MessageType messageType = MessageType.EOF_PACKET_HEADER;
		UploadMessage dto = buildPacket(messageType);
		uploadThread.sendMessage(dto, messageType);
	}

	/**
	 * compareAndSet lets only one caller start an upload when idle; if the queue is empty,
	 * beginUpload clears the flag again.
	 */
	@ExcludeFromJacocoGeneratedReport
	public void setUpload() {

		Log.v("FileUploadManager", "setUpload(): ");

		if (this.uploading.compareAndSet(false, true)) {
			beginUpload();
		}

	}

	/**
	 * Skips only a file whose bytes read have not reached its size; a fully read file is left to
	 * finish through its EOF ack.
	 */
	@ExcludeFromJacocoGeneratedReport
	public synchronized void skipCurrentFileUpload() {
		Log.v("FileUploadManager", "skipCurrentFileUpload()");

		// Skip if not already complete

		if (fileUpload != null && uploadThread != null) {
			if (totalBytesRead != fileUpload.getFileSize()) {
				handleEofAck(-1, 200);
			}
		}
	}

	@ExcludeFromJacocoGeneratedReport
	public void stopLooper() {
		stopUploadThreadLooper();
		instance = null;
	}

	/**
	 * Flags the old thread to stop while holding its monitor, then clears the static handle and
	 * the uploading flag. Clearing the handle is what makes sendFilePacket drop packets built for
	 * the old thread.
	 */
	@ExcludeFromJacocoGeneratedReport
	public void stopUploadThreadLooper() {
		SocketThread thread = uploadThread;
		// The flags are set under the thread object's monitor when a thread exists.
		if (thread != null) {
			synchronized (thread) {
				thread._upload.setIsTerminating(true);
				thread.mRunning = false;
			}
		}
		// stop the looper for the existing thread
		uploadThread = null;
		uploading.set(false);
	}

	/**
	 * Sends the request header, or EOF if the file has already been fully
	 * uploaded.
	 * 
	 */
	@ExcludeFromJacocoGeneratedReport
	public synchronized void upload() {

	    startTime = System.currentTimeMillis();
	    Log.e("FileUploadManager", "Start time: " + startTime);

		if (fileUpload.getStartOffset() == fileUpload.getFileSize()) {
			sendEof();
		} else {
			MessageType messageType = MessageType.REQUEST_HEADER;
			UploadMessage dto = buildPacket(messageType);
			uploadThread.sendMessage(dto, messageType);
		}
	}

	/**
	 * Sends the next file packet from the current position.
	 * 
	 */
	@ExcludeFromJacocoGeneratedReport
	public synchronized void uploadFileContent() {
		sendFilePacket(startPosition);
	}

}
