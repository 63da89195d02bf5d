/*
 * Locates a ZIP file's End of Central Directory record by reading its tail and scanning backwards
 * for the record signature. findEocd first tries the case of no archive comment, then the largest
 * allowed comment, and returns a little-endian slice starting at the record together with the
 * record's offset in the file. The two getters read the central directory size and offset out of
 * that slice, and hasZip64Locator checks the 20 bytes right before the record for the Zip64
 * locator signature.
 */
package com.vivo.mobilead.antifraud.zip;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Util class to locate End of Central Directory Record and offset
 * inside a Zip file.
 */
public final class ZipEndLocator {
    // Read big-endian through RandomAccessFile.readInt()
    private static final int zip64LocatorSignature = 0x504b0607;
    /**
     * The Zip64 locator record is 20 bytes long and sits directly before the EOCD record.
     */
    private static final int zip64LocatorSize = 20;
    private static final int eocdSignature = 0x06054b50;
    private static final int eocdMinSize = 22;
    private static final int maxCommentLength = 65535;
    private static final int cdSizeOffset = 12;
    private static final int cdOffsetOffset = 16;
    private static final int commentLenOffset = 20;

    public static long getCentralDirectoryOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + cdOffsetOffset);
    }

    public static long getCentralDirectorySize(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + cdSizeOffset);
    }

    public static Pair<ByteBuffer, Long> findEocd(RandomAccessFile input) throws IOException {
        if (input.length() < eocdMinSize) {
            return null;
        }
        // Trying a zero-length comment first reads only the last 22 bytes; the larger read of up
        // to 65557 bytes happens only when that fails.
        Pair<ByteBuffer, Long> result = searchEocd(input, 0);
        if (result != null) {
            return result;
        }
        return searchEocd(input, maxCommentLength);
    }

    public static final boolean hasZip64Locator(RandomAccessFile input, long eocdOffset) throws IOException {
        long locatorOffset = eocdOffset - zip64LocatorSize;

        if (locatorOffset < 0) {
            return false;
        }
        // Moves the file pointer, so callers must seek again before any later sequential read.
        input.seek(locatorOffset);
        int signature = input.readInt();
        return signature == zip64LocatorSignature;
    }

    private static Pair<ByteBuffer, Long> searchEocd(RandomAccessFile input, int maxCommentSize) throws IOException {
        if ((maxCommentSize < 0) || (maxCommentSize > maxCommentLength)) {
            throw new IllegalArgumentException(
                    StringDecoder.decode(new byte[]{}, 121) + maxCommentSize);
        }

        long fileSize = input.length();
        if (fileSize < eocdMinSize) {
            return null;
        }
        // Limits the tail read to the file size: for a 100-byte file and a maximum of 65535 this
        // gives 78, so bufSize is 100 and the read starts at offset 0.
        final int maxEOCDSize = (int) Math.min(maxCommentSize, fileSize - eocdMinSize);
        final int bufSize = eocdMinSize + maxEOCDSize;
        final ByteBuffer buf = ByteBuffer.allocate(bufSize);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        long bufOffsetInFile = fileSize - buf.capacity();
        input.seek(bufOffsetInFile);
        input.readFully(buf.array(), buf.arrayOffset(), buf.capacity());
        int eocdOffset = findEocdOffset(buf);
        if (eocdOffset == -1) {
            return null;
        }
        ((Buffer) buf).position(eocdOffset);
        final ByteBuffer eocd = buf.slice();
        eocd.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(eocd, bufOffsetInFile + eocdOffset);
    }

    private static int findEocdOffset(ByteBuffer buf) {
        checkLittleEndian(buf);
        // Despite its name this holds the buffer capacity, not a file offset.
        int bufOffsetInFile = buf.capacity();
        if (bufOffsetInFile < eocdMinSize) {
            // Buffer too small
            return -1;
        }
        int maxCommentSize = Math.min(bufOffsetInFile - eocdMinSize, maxCommentLength);
        // i is the assumed comment length: with capacity 100 and i = 5, the candidate starts at
        // 73, and its comment-length field at 93 must equal 5. This rejects signature bytes that
        // only happen to appear inside a comment.
        for (int i = 0; i <= maxCommentSize; i++) {
            int eocdOffset = bufOffsetInFile - eocdMinSize - i;
            int eocdSignatureCandidate = buf.getInt(eocdOffset);
            if (eocdSignatureCandidate == eocdSignature) {
                int commentLength = readUnsignedShort(buf, eocdOffset + commentLenOffset);
                if (commentLength == i) {
                    return eocdOffset;
                }
            }
        }
        return -1;
    }

    private static long readUnsignedInt(ByteBuffer buffer, int offset) {
        // Masking to long keeps values of 2^31 and above positive, so 0xFFFFFFFF reads as
        // 4294967295.
        return buffer.getInt(offset) & 0xffffffffL;
    }

    private static int readUnsignedShort(ByteBuffer buffer, int offset) {
        return buffer.getShort(offset) & 0xffff;
    }

    private static void checkLittleEndian(ByteBuffer buffer) {
        // Multi-byte fields in ZIP are little-endian, so a buffer in any other byte order would
        // give wrong sizes and offsets.
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(
                    StringDecryptor.decode(new byte[]{}, 242));
        }
    }
}
