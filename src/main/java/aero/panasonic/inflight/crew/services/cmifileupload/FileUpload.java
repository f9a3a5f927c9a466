/*
 * Holds the description and transfer state of one file being uploaded. The name, checksum, size,
 * part number, version and operation type feed the request JSON. Session id, start offset, file
 * offset and packet size go into each header packet, and the manager updates them as it reads
 * chunks. Every field is public and also has a plain getter and setter, so both routes change the
 * same state.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

public class FileUpload {

    public String fileName;
    public String filePath;
    public String partNumber;
    public String version;
    public String operationType;
    public long checksum;
    public long fileSize;
    public int sessionId;
    /**
     * Position the upload resumes from. When it equals fileSize the manager sends EOF instead of a
     * request header, and sendEof sets it to -1 before building the EOF packet.
     */
    public int startOffset;
    public int fileOffset;
    /**
     * Number of bytes in the last chunk read, set by the manager after each read; it is -1 in an
     * EOF packet.
     */
    public int packetSize;
    public int uploadProgressPercent;
    public boolean terminating;

    /**
     * fileOffset, packetSize, uploadProgressPercent and terminating are not set here, so they
     * start at 0 or false.
     */
    public FileUpload(String fileName, String path, String pn, String version, String opTy, long checkSum, long fileSize, int sessionId,
            int startOffset) {
        this.fileName = fileName;
        this.filePath = path;
        this.partNumber = pn;
        this.version = version;
        this.operationType = opTy;
        this.checksum = checkSum;
        this.fileSize = fileSize;
        this.sessionId = sessionId;
        this.startOffset = startOffset;
    }

    public long getChecksum() {
        return checksum;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getOperationType() {
        return operationType;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getUploadProgressPercent() {
        return uploadProgressPercent;
    }

    public String getVersion() {
        return version;
    }

    public boolean isTerminating() {
        return terminating;
    }

    public void setChecksum(long checkSum) {
        this.checksum = checkSum;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fs) {
        this.fileSize = fs;
    }

    public void setIsTerminating(boolean terminating) {
        this.terminating = terminating;
    }

    public void setOperationType(String opType) {
        this.operationType = opType;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public void setPartNumber(String pn) {
        this.partNumber = pn;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setUploadProgressPercent(int progress) {
        this.uploadProgressPercent = progress;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
