package com.syrania.keepsafe.cloud.crypto;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Scrambles the head of a hidden image in place, so it no longer decodes as an image, and
 * restores it to the exact bytes. The transform is its own inverse.
 */
public final class ImageCryptor {
    private static final int HEAD_SIZE = 1024;
    private static final byte[] KEY = "keepsafe.image.cryptor".getBytes();

    public void encrypt(String path) throws IOException {
        transformFile(path);
    }

    public void decrypt(String path) throws IOException {
        transformFile(path);
    }

    /**
     * Decrypts an encrypted file's bytes in memory, for showing it while it stays hidden.
     */
    public byte[] decrypt(byte[] data) {
        // Works on a copy; the caller's array keeps the encrypted bytes.
        byte[] result = data.clone();
        transform(result, result.length);
        return result;
    }

    private static void transformFile(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Only the first HEAD_SIZE bytes change; a shorter file is transformed whole, and an
            // empty one not at all.
            byte[] head = new byte[(int) Math.min(HEAD_SIZE, file.length())];
            file.readFully(head);
            transform(head, head.length);
            file.seek(0);
            file.write(head);
        }
    }

    private static void transform(byte[] data, int length) {
        for (int i = 0; i < Math.min(length, HEAD_SIZE); i++) {
            // XOR with a key byte plus the index is its own inverse, so encrypt and decrypt share
            // it.
            data[i] ^= (byte) (KEY[i % KEY.length] + i);
        }
    }
}
